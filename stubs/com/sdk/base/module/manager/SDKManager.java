package com.sdk.base.module.manager;

import android.content.Context;

/**
 * Stand-in for China Unicom's one-click login SDK (not served by any registry): keeps the app's
 * credentials and cache setting.
 */
public final class SDKManager {
    private static boolean useCache = true;
    private static String appId;

    private SDKManager() {
    }

    public static void setUseCache(boolean use) {
        useCache = use;
    }

    public static void init(Context context, String id, String key) {
        appId = id;
    }
}
