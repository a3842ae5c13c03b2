package com.talvetra.vchat.framework

import android.util.Log

/**
 * Hands out the logger that the room panels report resource faults to (tag, message, code);
 * the reports go to the device log.
 */
object ResourceUtil {

    class Logger {
        fun report(tag: String, message: String, code: String) {
            Log.w(tag, "$code $message")
        }
    }

    private val logger = Logger()

    /**
     * Never returns null here. The nullable type only obliges Kotlin callers to use safe calls.
     */
    @JvmStatic
    fun getLogger(): Logger? = logger
}
