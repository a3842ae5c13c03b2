package com.talvetra.obvavio.tools;

import android.content.Context;

/**
 * The application context the device-id SDK reads its system services and files from; set once
 * by init before the helpers run.
 */
public class MContext {
    private static Context context;

    public static void init(Context ctx) {
        // A null context leaves the earlier one in place; getContext is null until the first init.
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }
}
