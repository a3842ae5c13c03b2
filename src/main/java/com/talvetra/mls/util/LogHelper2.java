package com.talvetra.mls.util;

import android.util.Log;

/**
 * The MLN dependency logger's output: lines to Android's log under the given tag.
 */
public final class LogHelper2 {
    private LogHelper2() {
    }

    public static void log(String tag, String msg) {
        // A null message is logged as an empty line.
        Log.i(tag, msg == null ? "" : msg);
    }

    public static void logWithTag(String tag, String msg, String extra) {
        // Unlike log, a null msg shows as the text "null" here; a null extra adds nothing.
        Log.i(tag, (msg == null ? "null" : msg) + (extra == null ? "" : extra));
    }

    public static void logError(Throwable throwable, String msg) {
        // Always logged under this fixed tag, not the caller's.
        Log.e("LogHelper2", msg == null ? "" : msg, throwable);
    }
}
