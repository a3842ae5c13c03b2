package com.galravan.photon.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The app that hosts the push SDK: its context, its package name and whether it is a debug build.
 * Set once by PhotonPushManager.init.
 */
public class AppInfo {
    public static volatile boolean debug;
    private static volatile Context context;

    public static void init(Context ctx) {
        // Keeps the application context when there is one, so a passed Activity is not held by
        // this static field.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // Follows the debuggable flag of the app's manifest.
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static Context getContext() {
        return context;
    }

    public static String getPackageName() {
        // Empty string before init.
        return context == null ? "" : context.getPackageName();
    }
}
