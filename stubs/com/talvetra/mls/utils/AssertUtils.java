package com.talvetra.mls.utils;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native engine is not rebuilt): argument checks.
 */
public final class AssertUtils {
    private AssertUtils() {
    }

    public static void assertNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException("must not be null");
        }
    }
}
