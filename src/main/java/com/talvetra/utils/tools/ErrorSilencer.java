package com.talvetra.utils.tools;

import android.util.Log;

/**
 * Where an error is to be swallowed: it is only logged.
 */
public final class ErrorSilencer {
    private static final String TAG = "ErrorSilencer";

    private ErrorSilencer() {
    }

    /**
     * Null is skipped; only toString is logged, with no stack trace.
     */
    public static void ignoreError(Throwable error) {
        if (error != null) {
            Log.w(TAG, "ignored: " + error);
        }
    }
}
