package com.talvetra.mls;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native engine is not rebuilt): whether the native JSON library is opened with
 * the others, and the loader of the runtime's native libraries (true once a library is loaded).
 */
public final class JsonUtil {
    public static boolean openJson = true;

    private JsonUtil() {
    }

    public static boolean loadLibrary(String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
