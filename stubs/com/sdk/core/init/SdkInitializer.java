package com.sdk.core.init;

import android.app.Application;

/**
 * Stand-in for the start-up entry of the com.sdk SDK (not served by any registry): keeps
 * the application that the SDK was started with.
 */
public final class SdkInitializer {
    private static Application application;

    private SdkInitializer() {
    }

    public static void init(Application app) {
        application = app;
    }
}
