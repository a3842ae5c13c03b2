package com.talvetra.vchat.framework.util;

import android.os.SystemClock;

/**
 * Marks the app's start from the launch screen: the first call records when the app was brought
 * up; later calls (a restart of the launch screen) keep that first time.
 */
public final class AppBootstrap {

    /**
     * 0 means not started; elapsedRealtime counts from boot, so it is above 0 once set.
     */
    private static long startTime;

    private AppBootstrap() {
    }

    public static void start() {
        if (startTime == 0L) {
            startTime = SystemClock.elapsedRealtime();
        }
    }
}
