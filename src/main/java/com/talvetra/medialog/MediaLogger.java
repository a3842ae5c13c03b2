package com.talvetra.medialog;

import android.util.Log;

/**
 * Writes media-pipeline log lines to Android's log: a plain line, a line that names its caller,
 * and a line that names its caller and source line (the callers build those texts).
 */
public final class MediaLogger {
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logCaller(String tag, String message) {
        // The prefixes tell the three kinds apart; all go out at info level.
        Log.i(tag, "[caller] " + message);
    }

    public static void logWithLine(String tag, String message) {
        Log.i(tag, "[line] " + message);
    }
}
