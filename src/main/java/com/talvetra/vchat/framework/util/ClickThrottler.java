package com.talvetra.vchat.framework.util;

import android.os.SystemClock;

/**
 * Lets one action through per interval: checkInterval is true when at least intervalMs passed
 * since the last call that returned true.
 */
public final class ClickThrottler {

    private static long lastPassTime;

    private ClickThrottler() {
    }

    public static synchronized boolean checkInterval(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        // 0 means nothing passed yet, so the first call passes whatever intervalMs is. One time is
        // shared by all callers and intervals.
        if (lastPassTime != 0L && now - lastPassTime < intervalMs) {
            return false;
        }
        lastPassTime = now;
        return true;
    }
}
