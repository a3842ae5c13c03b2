package com.dorviria.xeengine.gift;

import android.content.Context;

/**
 * Stand-in for the gift-effect SDK's settings holder of the vendor's XEngine (not served by any
 * registry): one instance that keeps the application it is set up with.
 */
public final class GiftSDKPreferences {
    private static final GiftSDKPreferences INSTANCE = new GiftSDKPreferences();
    private Context context;

    private GiftSDKPreferences() {
    }

    public static GiftSDKPreferences getInstance() {
        return INSTANCE;
    }

    public void init(Context appContext) {
        context = appContext != null ? appContext.getApplicationContext() : null;
    }
}
