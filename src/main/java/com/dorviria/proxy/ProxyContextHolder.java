package com.dorviria.proxy;

import android.content.Context;

/**
 * The application context that the media proxy loads its native libraries with; set by the app
 * before the first ProxyPreload.getInstance.
 */
public class ProxyContextHolder {
    public static Context sContext;

    public static void init(Context context) {
        if (context != null) {
            // Keeps the application context when there is one; a null argument leaves the old
            // value.
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
