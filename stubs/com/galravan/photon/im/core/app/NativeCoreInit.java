package com.galravan.photon.im.core.app;

// Stand-in for the Photon IM native engine's start-up (JNI, not served): there is no native
// library to set up here, init() only records that it ran.
public final class NativeCoreInit {
    private static volatile boolean initialized;

    public static void init() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
