package com.talvetra.vchat.framework.util;

import com.talvetra.vchat.app.AppInitializer;

/**
 * Makes sure the app's start-up has run when the launcher shows for a logged-in user: the first
 * call runs AppInitializer.initApp, later calls find it done (initApp runs its body once).
 */
public final class AppBootstrap {

    private AppBootstrap() {
    }

    public static void start() {
        AppInitializer.initApp();
    }
}
