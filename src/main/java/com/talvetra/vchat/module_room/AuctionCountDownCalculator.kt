package com.talvetra.vchat.module_room

/** The seconds left until an auction countdown's end (seconds since the epoch); 0 when none or past. */
object AuctionCountDownCalculator {

    @JvmStatic
    fun remainingSeconds(endSeconds: Long?): Int {
        if (endSeconds == null) return 0
        // Milliseconds divided down to whole seconds. For example, an end of 1000 with now at
        // 940500 ms gives 60.
        val left = endSeconds - System.currentTimeMillis() / 1000
        return if (left > 0) left.toInt() else 0
    }
}
