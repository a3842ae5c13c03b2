package com.talvetra.utils.tools;

/**
 * Loads a native library of the app by its short name.
 */
public final class NativeLibLoader {
    private NativeLibLoader() {
    }

    /**
     * Pass the name without the lib prefix or .so suffix; a missing library throws
     * UnsatisfiedLinkError.
     */
    public static void loadLibrary(String name) {
        System.loadLibrary(name);
    }
}
