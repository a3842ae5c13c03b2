package com.talvetra.miolibrary.util

import android.net.TrafficStats
import android.os.Process

/**
 * Download speed of this app, measured from the bytes it receives.
 */
object NetSpeedUtil {

    /**
     * Kilobytes per second received over the next [seconds] seconds; blocks the caller that long.
     * 0 when the system keeps no traffic count.
     */
    fun getNetSpeed(seconds: Int): Long {
        // The traffic count is read as late as possible before the wait. It is also read before
        // checking seconds, so that a bad count returns 0 without blocking.
        val uid = Process.myUid()
        val before = TrafficStats.getUidRxBytes(uid)
        if (before == TrafficStats.UNSUPPORTED.toLong() || seconds <= 0) {
            return 0
        }
        Thread.sleep(seconds * 1000L)
        val after = TrafficStats.getUidRxBytes(uid)
        // A counter that drops gives 0, not a negative speed. For example, 3,145,728 bytes in 3 s
        // gives 3072 KB / 3 = 1024.
        return ((after - before).coerceAtLeast(0) / 1024) / seconds
    }
}
