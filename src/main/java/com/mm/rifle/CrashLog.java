package com.mm.rifle;

import android.util.Log;

/**
 * Logging of the crash reporter under the tag "Rifle", or the caller's tag for the tag* forms. A
 * message with arguments is a format string. Lines go to sCrashLogImpl when one is set (see
 * Rifle.setLogger), else to Android's Log.
 */
public class CrashLog {
    private static final String TAG = "Rifle";

    public static volatile ICrashLog sCrashLogImpl;

    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        // Without arguments the message is used as is, so a lone '%' in it is printed literally.
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }

    public static void d(String msg, Object... args) {
        tagD(TAG, format(msg, args));
    }

    public static void i(String msg, Object... args) {
        tagI(TAG, format(msg, args));
    }

    public static void e(String msg, Object... args) {
        tagE(TAG, format(msg, args));
    }

    public static void tagD(String tag, String msg) {
        // Read into a local once, so a concurrent Rifle.setLogger can't change or clear the sink
        // between the check and the call.
        ICrashLog impl = sCrashLogImpl;
        if (impl != null) impl.d(tag, msg); else Log.d(tag, msg);
    }

    public static void tagI(String tag, String msg) {
        ICrashLog impl = sCrashLogImpl;
        if (impl != null) impl.i(tag, msg); else Log.i(tag, msg);
    }

    public static void tagW(String tag, String msg) {
        ICrashLog impl = sCrashLogImpl;
        if (impl != null) impl.w(tag, msg); else Log.w(tag, msg);
    }

    public static void tagE(String tag, String msg) {
        ICrashLog impl = sCrashLogImpl;
        if (impl != null) impl.e(tag, msg); else Log.e(tag, msg);
    }

    public static void printErrStackTrace(Throwable t) {
        ICrashLog impl = sCrashLogImpl;
        // The fallback logs an empty message followed by the stack trace.
        if (impl != null) impl.printError(TAG, t); else Log.e(TAG, "", t);
    }
}
