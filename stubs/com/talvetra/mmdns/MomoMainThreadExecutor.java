package com.talvetra.mmdns;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Stand-in for the main-thread executor of the vendor's MMDNS SDK (not served by any registry):
 * runs tasks on the main looper; tasks posted with a tag can be cancelled together by that tag.
 */
public final class MomoMainThreadExecutor {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MomoMainThreadExecutor() {
    }

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static void postDelayed(Object tag, Runnable runnable, long delayMillis) {
        HANDLER.postAtTime(runnable, tag, SystemClock.uptimeMillis() + delayMillis);
    }

    public static void cancelAllRunnables(Object tag) {
        if (tag != null) {
            HANDLER.removeCallbacksAndMessages(tag);
        }
    }
}
