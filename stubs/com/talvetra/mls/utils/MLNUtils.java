package com.talvetra.mls.utils;

import android.content.Context;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native Lua engine is not rebuilt): the application context the runtime was
 * started with, whether its debug logging is on, and its main-thread runner.
 */
public final class MLNUtils {
    public static boolean debug;
    /** Whether the app runs against the test environment (test CDN for offline bundles). */
    public static boolean isTestEnv;
    private static Context context;

    private MLNUtils() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    /** Turns on the runtime's debug logging. */
    public static void openDebug() {
        debug = true;
    }

    /** Runs the task on the main thread: at once when called there, else posted to it. */
    public static void runOnUiThread(Runnable task) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    private static final android.os.Handler MAIN = new android.os.Handler(android.os.Looper.getMainLooper());

    public static String getPackageName() {
        return context.getPackageName();
    }
}
