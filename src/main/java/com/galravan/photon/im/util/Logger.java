package com.galravan.photon.im.util;

import android.util.Log;

/**
 * Logging of the IM client. A message with arguments is a format string; debug and info lines are
 * written only after openDebug.
 */
public class Logger {
    private static final String TAG = "PhotonIM";

    /**
     * Volatile so openDebug on one thread is seen by loggers on others. Nothing turns it off
     * again.
     */
    private static volatile boolean debug = false;

    public static void openDebug() {
        debug = true;
    }

    public static void debug(String tag, Object msg, Object... args) {
        if (debug) {
            Log.d(tag(tag), text(msg, args));
        }
    }

    public static void info(String tag, Object msg, Object... args) {
        if (debug) {
            Log.i(tag(tag), text(msg, args));
        }
    }

    /**
     * Warnings and errors are written whether or not debug is open.
     */
    public static void warn(String tag, Object msg, Object... args) {
        Log.w(tag(tag), text(msg, args));
    }

    public static void error(String tag, Object msg, Object... args) {
        if (msg instanceof Throwable) {
            // A Throwable is logged with its stack trace, and any args are ignored.
            Log.e(tag(tag), "", (Throwable) msg);
        } else {
            Log.e(tag(tag), text(msg, args));
        }
    }

    public static void printException(String tag, Throwable t) {
        Log.e(tag(tag), "", t);
    }

    private static String tag(String tag) {
        // A null or empty tag becomes "PhotonIM".
        return tag == null || tag.isEmpty() ? TAG : tag;
    }

    /**
     * Without args the message is not formatted, so a literal % prints as is. A bad format falls
     * back to the raw text, e.g. ("%d", "x") logs "%d".
     */
    private static String text(Object msg, Object... args) {
        String s = String.valueOf(msg);
        if (args == null || args.length == 0) {
            return s;
        }
        try {
            return String.format(s, args);
        } catch (RuntimeException e) {
            return s;
        }
    }
}
