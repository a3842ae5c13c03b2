/*
 * Runs an optional suspending callback on GlobalScope after delayTime milliseconds, naming the
 * current worker thread first.
 */
package com.talvetra.vchat.chat.common.util

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object ThreadDispatcher2 {

    fun launch(
        callback: LaunchCallback?,
        delayTime: Long = 0L,
        threadName: String = "GlobalScope-Thread-Default"
    ) {
        GlobalScope.launch {
            // After a nonzero delay the callback may resume on a different pooled thread than the
            // one renamed here.
            Thread.currentThread().name = threadName

            delay(delayTime)
            callback?.launch()
        }
    }

    interface LaunchCallback {
        suspend fun launch()
    }
}
