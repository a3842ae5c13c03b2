/*
 * Stand-in for the vendor mmutil library's MainThreadHandler: runnables posted to the main looper,
 * optionally under a token object so that all of a token's runnables can be dropped at once.
 */
package com.mm.mmutil.task;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public final class MainThreadHandler {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThreadHandler() {
    }

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static void post(Object token, Runnable runnable) {
        postDelayed(token, runnable, 0);
    }

    public static void postDelayed(Object token, Runnable runnable, long delayMillis) {
        HANDLER.postAtTime(runnable, token, SystemClock.uptimeMillis() + Math.max(0, delayMillis));
    }

    public static void removeCallbacks(Object token, Runnable runnable) {
        HANDLER.removeCallbacks(runnable, token);
    }

    public static void removeCallbacksAndMessages(Object token) {
        if (token != null) {
            HANDLER.removeCallbacksAndMessages(token);
        }
    }

    /** Drops every runnable posted under the token that has not run yet. */
    public static void cancelAllRunnables(Object token) {
        removeCallbacksAndMessages(token);
    }
}
