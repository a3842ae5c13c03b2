/*
 * Start and stop only write a log line under an error tag, and the context is unused.
 */
package com.talvetra.vchat.app

import android.content.Context
import com.talvetra.vchat.framework.log.VLog

object BadgeUpdateAlarm {

    fun startAlarm(context: Context) {
        VLog.error("BadgeUpdateAlarm", "start")
    }

    fun stopAlarm(context: Context) {
        VLog.error("BadgeUpdateAlarm", "close")
    }
}
