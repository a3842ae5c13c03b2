package com.talvetra.mls.utils;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native engine is not rebuilt): switches of the script loader; the check that a
 * cached bundle still holds its entry file is on unless turned off.
 */
public final class LoaderSwitch {
    private static volatile boolean cacheCheckDisabled;

    private LoaderSwitch() {
    }

    public static boolean isCacheCheckDisabled() {
        return cacheCheckDisabled;
    }

    public static void setCacheCheckDisabled(boolean disabled) {
        cacheCheckDisabled = disabled;
    }
}
