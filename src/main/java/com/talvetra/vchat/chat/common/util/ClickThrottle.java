package com.talvetra.vchat.chat.common.util;

import android.os.SystemClock;

/**
 * Drops the second of two clicks that come closer together than {@link #MIN_INTERVAL_MS}.
 */
public final class ClickThrottle {
    private static final long MIN_INTERVAL_MS = 500L;
    private static long lastClickTime;

    private ClickThrottle() {
    }

    /** True when the previous click was less than 500 ms ago; each call counts as a click. */
    public static synchronized boolean isRapidClick() {
        long now = SystemClock.elapsedRealtime();
        // The very first click (time still 0) is never rapid. A dropped click still moves the
        // time, so taps every 300 ms are all dropped after the first.
        boolean rapid = lastClickTime != 0L && now - lastClickTime < MIN_INTERVAL_MS;
        lastClickTime = now;
        return rapid;
    }
}
