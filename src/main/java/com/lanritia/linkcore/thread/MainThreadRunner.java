package com.lanritia.linkcore.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the link's callbacks on the main thread.
 */
public class MainThreadRunner {
    /**
     * Bound to the main looper, so posted runnables run on the main thread whatever thread posts
     * them.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }
}
