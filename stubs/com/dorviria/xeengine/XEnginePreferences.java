package com.dorviria.xeengine;

import android.content.Context;

/**
 * Stand-in for the vendor's XEngine effect engine set-up (not served by any registry). It keeps
 * the application and the app id it is started with; there is no engine here, so nothing renders.
 */
public final class XEnginePreferences {
    private static Context context;
    private static String appId;
    private static boolean debug;

    private XEnginePreferences() {
    }

    public static void initSDK(Context appContext, String id, String secret, boolean isDebug) {
        context = appContext != null ? appContext.getApplicationContext() : null;
        appId = id;
        debug = isDebug;
    }
}
