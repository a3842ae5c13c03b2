package com.talvetra.baseutil;

import android.util.Log;

/**
 * Debug log of the media libraries, written to Android's log. {@code pf} is the always-on
 * performance trace, logged at info level.
 */
public final class DebugLog {
    private DebugLog() {
    }

    public static void d(String tag, String msg) {
        // String.valueOf logs a null message as the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void pf(String tag, String msg) {
        // Logged at info level like i, so it shows wherever info shows.
        Log.i(tag, String.valueOf(msg));
    }
}
