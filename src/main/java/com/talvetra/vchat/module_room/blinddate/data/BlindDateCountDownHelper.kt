/*
 * Runs one shared countdown that ticks once per second, delivering each remaining value and then a
 * final end callback on the main thread.
 */
package com.talvetra.vchat.module_room.blinddate.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object BlindDateCountDownHelper {

    private var job: Job? = null

    fun blindDateCountDownStart(totalTime: Int, countDownTime: IntTrigger?, countDownEnd: BlindDateTrigger?) {
        // A non-positive total returns at once and leaves any running countdown untouched.
        if (totalTime <= 0) return
        // Only one countdown runs at a time, because a new start cancels the active one and its
        // callbacks stop.
        job?.run {
            if (isActive) cancel()
        }
        job = GlobalScope.launch {
            // One tick per second, reporting totalTime down to 0 on the main thread
            for (time in totalTime downTo 0) {
                // The delay comes before each report, so a total of 3 reports 3, 2, 1, 0 over four
                // seconds, and the end callback fires only if the job was not cancelled first.
                delay(1000)
                withContext(Dispatchers.Main) {
                    countDownTime?.accept(time)
                }
            }
            withContext(Dispatchers.Main) {
                countDownEnd?.execute()
            }
            job?.cancel()
        }
    }

    fun cancelCountDown() {
        job?.run {
            if (isActive) cancel()
        }
    }
}
