package com.mm.rifle;

import com.mm.rifle.log.CrashEventManager;

/**
 * Registered by Rifle.init: passes entering and leaving the app to the crash event log.
 */
public class AppEventListener implements PageManager.IAppEventListener {
    /**
     * Each callback only forwards to the shared CrashEventManager; nothing is kept here.
     */
    @Override
    public void onEnterApp() {
        CrashEventManager.getInstance().onEnterApp();
    }

    @Override
    public void onExitApp() {
        CrashEventManager.getInstance().onExitApp();
    }
}
