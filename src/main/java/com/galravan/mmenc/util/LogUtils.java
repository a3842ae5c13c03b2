package com.galravan.mmenc.util;

import android.util.Log;

/**
 * Logging of the API encryption module; lines are written only while DEBUG is on.
 */
public class LogUtils {
    private static final String TAG = "MMEnc";

    /**
     * Public and mutable; off by default, so e and printErrStackTrace write nothing until it is
     * set.
     */
    public static boolean DEBUG = false;

    public static void e(String msg) {
        if (DEBUG) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void printErrStackTrace(Throwable t) {
        if (DEBUG) {
            Log.e(TAG, "", t);
        }
    }
}
