package com.talvetra.vchat.framework.util;

import android.os.SystemClock;

/**
 * Drops repeated clicks: a click is allowed when at least 500 ms passed since the last allowed one.
 */
public class ClickGuard {

    private static final long INTERVAL_MS = 500;
    /**
     * Shared by every caller, so an allowed click anywhere blocks clicks everywhere for 500 ms.
     */
    private static long lastClickTime;

    public static synchronized boolean isAllowed() {
        long now = SystemClock.elapsedRealtime();
        // Example: last 1000, now 1400 gives false; now 1500 gives true.
        if (now - lastClickTime < INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean isClickAllowed() {
        return isAllowed();
    }

    public static boolean allowClick() {
        return isAllowed();
    }

    public static boolean isNotFastClick() {
        return isAllowed();
    }
}
