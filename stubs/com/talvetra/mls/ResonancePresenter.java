package com.talvetra.mls;

import android.util.Log;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native engine is not rebuilt): the runtime's script console, here Android's
 * log under the tag "MLN".
 */
public final class ResonancePresenter {
    private static final String TAG = "MLN";

    private ResonancePresenter() {
    }

    public static void log(String text) {
        Log.i(TAG, String.valueOf(text));
    }

    public static void logError(String text) {
        Log.e(TAG, String.valueOf(text));
    }
}
