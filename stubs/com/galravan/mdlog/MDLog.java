package com.galravan.mdlog;

import android.util.Log;

/**
 * Stand-in for the vendor's MDLog logging SDK (not served by any registry): writes to Android's
 * Log, formatting the message with its arguments when there are any, and drops lines below the
 * level set by setLevel (Android's Log priorities, 0 = everything).
 */
public final class MDLog {
    private static volatile int level = 0;

    private MDLog() {
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void v(String tag, String msg, Object... args) {
        log(Log.VERBOSE, tag, msg, args);
    }

    public static void d(String tag, String msg, Object... args) {
        log(Log.DEBUG, tag, msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        log(Log.INFO, tag, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        log(Log.WARN, tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        log(Log.ERROR, tag, msg, args);
    }

    /** Fatal line: written at Android's ASSERT priority. */
    public static void f(String tag, String msg, Object... args) {
        log(Log.ASSERT, tag, msg, args);
    }

    public static void printErrStackTrace(String tag, Throwable t) {
        if (level <= Log.ERROR) {
            Log.e(tag, "", t);
        }
    }

    private static void log(int priority, String tag, String msg, Object... args) {
        if (priority < level) {
            return;
        }
        Throwable t = null;
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            t = (Throwable) args[args.length - 1];
        }
        String text = msg;
        if (msg != null && args != null && args.length > 0 && t == null) {
            try {
                text = String.format(msg, args);
            } catch (RuntimeException ignored) {
                text = msg;
            }
        }
        Log.println(priority, tag, t == null ? String.valueOf(text) : text + '\n' + Log.getStackTraceString(t));
    }
}
