/*
 * Wraps Android logging so nothing is written unless the static debug flag is set, which is off by
 * default.
 */
package com.talvetra.cosmos.log;

import android.util.Log;

public class DnsLog {
    public static boolean debug = false;

    public static void logInfo(String tag, String message) {
        if (debug) {
            Log.i(tag, message);
        }
    }

    public static void logInfoFormat(String tag, String message, Object... args) {
        if (debug) {
            // Formatting happens only inside the check, so disabled logging skips String.format.
            Log.i(tag, String.format(message, args));
        }
    }

    public static void logError(String tag, Throwable error) {
        if (debug) {
            Log.e(tag, "", error);
        }
    }
}
