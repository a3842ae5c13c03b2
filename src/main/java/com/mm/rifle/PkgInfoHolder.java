package com.mm.rifle;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's version name and code, read once from the package manager ("" when unreadable).
 */
public class PkgInfoHolder {
    /**
     * Cached after the first successful read.
     */
    private static PackageInfo info;

    private static synchronized PackageInfo info(Context context) {
        // A null context or a NameNotFoundException leaves the cache empty, and the next call
        // tries again.
        if (info == null && context != null) {
            try {
                info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                CrashLog.printErrStackTrace(e);
            }
        }
        return info;
    }

    public static String versionName(Context context) {
        PackageInfo pi = info(context);
        return pi == null || pi.versionName == null ? "" : pi.versionName;
    }

    @SuppressWarnings("deprecation")
    public static String versionCode(Context context) {
        PackageInfo pi = info(context);
        // The int versionCode as a decimal string, for example 42 becomes "42".
        return pi == null ? "" : String.valueOf(pi.versionCode);
    }
}
