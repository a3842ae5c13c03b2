package com.talvetra.mls.utils;

import android.content.Context;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native Lua engine is not rebuilt): the application context the runtime was
 * started with, and whether its debug logging is on.
 */
public final class MLNUtils {
    public static boolean debug;
    private static Context context;

    private MLNUtils() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static String getPackageName() {
        return context.getPackageName();
    }
}
