package com.talvetra.module_net

/**
 * Time values that the app config hands down from the server: the server's current year and the
 * home list's refresh (frequency) and push (interval) periods, both in seconds.
 */
object ServerTimestampDataHelper {
    /** The server's year ("yyyy"), empty until an app config has been read. */
    @JvmField
    var serverYear: String? = null

    /** Seconds after which the home list is requested again. */
    @JvmField
    var homeFrequency: Int = 0

    /** Seconds between two home updates that a server push may trigger. */
    @JvmField
    var homeInterval: Int = 0

    /** True when more than [homeInterval] seconds have passed since [lastPushTime] (ms). */
    fun overLastPushTime(lastPushTime: Long): Boolean {
        // The elapsed time is truncated to whole seconds. With 12,500 ms elapsed and homeInterval
        // 10, 12 > 10 gives true. With homeInterval 0, as after clear, anything 1 s or older
        // passes.
        return (System.currentTimeMillis() - lastPushTime) / 1000 > homeInterval
    }

    /** Forgets the values of the last app config. */
    fun clear() {
        serverYear = null
        homeFrequency = 0
        homeInterval = 0
    }
}
