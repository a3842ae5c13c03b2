package com.galravan.photon.im.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class MainThreadExecutor {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        // Always queued, even when called on the main thread; it never runs inline.
        HANDLER.post(runnable);
    }
}
