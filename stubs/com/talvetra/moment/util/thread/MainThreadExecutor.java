// Stand-in for the vendor media SDK (com.talvetra.moment, not served by any registry): runnables posted to the main looper under a tag, dropped all at once by cancel(tag).
package com.talvetra.moment.util.thread;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadExecutor {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThreadExecutor() {
    }

    public static void post(Object tag, Runnable task) {
        HANDLER.postAtTime(task, tag, android.os.SystemClock.uptimeMillis());
    }

    public static void cancel(Object tag) {
        HANDLER.removeCallbacksAndMessages(tag);
    }
}
