/*
 * Writes log messages to Android logcat at a chosen priority and tag, and logs exceptions as
 * warnings with their stack traces.
 */
package com.talvetra.vchat.magic.toolargetool

import android.util.Log

/**
 * Send log to Android logcat.
 */
class LogcatLogger(private val priority: Int = Log.DEBUG,
                   private val tag: String = "TooLargeTool") : Logger {

    public override fun log(msg: String) {

        Log.println(priority, tag, msg)

    }

    public override fun logException(e: Exception) {

        Log.w(tag, e.message, e)

    }

}
