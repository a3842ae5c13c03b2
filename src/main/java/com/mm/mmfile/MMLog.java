/*
 * Formatting layer over Android's Log. Each method builds its message with String.format when
 * arguments are present, then logs at error, info or debug level.
 */
package com.mm.mmfile;

import android.util.Log;

public class MMLog {
    public static void errorWithFormat(String tag, Throwable t) {
        errorWithFormat(tag, t, "");
    }

    public static void errorWithFormat(String tag, Throwable t, String format, Object... args) {
        String message = format;
        // Calling with no extra arguments yields an empty array rather than null, so the format is
        // still applied. A literal percent sign in it must therefore be escaped.
        if (args != null) {
            message = String.format(format, args);
        }
        Log.e(tag, message);
        // The stack trace is logged as a second, separate error entry.
        Log.e(tag, Log.getStackTraceString(t));
    }

    public static void info(String tag, String format, Object... args) {
        String message = format;
        if (args != null) {
            message = String.format(format, args);
        }
        Log.i(tag, message);
    }

    public static void debug(String tag, String format, Object... args) {
        String message = format;
        if (args != null) {
            message = String.format(format, args);
        }
        Log.d(tag, message);

    }
}
