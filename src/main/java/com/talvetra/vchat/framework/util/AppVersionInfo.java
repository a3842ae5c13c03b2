package com.talvetra.vchat.framework.util;

import android.os.Build;

/**
 * The system's version figures that the user agent carries: the Android SDK level and the
 * build's incremental version.
 */
public final class AppVersionInfo {
    private AppVersionInfo() {
    }

    /**
     * The SDK level as decimal text, e.g. "33".
     */
    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getBuildVersion() {
        // Build-defined text, not necessarily a number.
        return Build.VERSION.INCREMENTAL;
    }
}
