package com.mm.rifle;

import android.content.Context;

/**
 * Decisions shared by the collectors: whether an error raised while the reporter itself works is
 * swallowed, and the strategy used when the caller gives none.
 */
public class CrashHelper {

    /**
     * Logs an error of the reporter's own code; it is swallowed (true) in release builds, so the
     * reporter never takes the app down, and passed on (false) while debugging.
     */
    public static boolean onRifleCrash(Throwable e) {
        CrashLog.printErrStackTrace(e);
        // Global.debuggable is read at each call, so it follows what Rifle.init set.
        return !Global.debuggable;
    }

    /** The strategy's defaults, with version and channel read from the package. */
    public static UserStrategy defaultStrategy(Context context) {
        // Version values are "" when the package info can't be read. Every other field keeps the
        // Builder's default.
        return new UserStrategy.Builder()
                .versionName(PkgInfoHolder.versionName(context))
                .versionCode(PkgInfoHolder.versionCode(context))
                .build();
    }
}
