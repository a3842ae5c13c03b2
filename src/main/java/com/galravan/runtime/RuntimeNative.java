package com.galravan.runtime;

/**
 * Entry into the runtime's native library.
 */
class RuntimeNative {
    /**
     * The native library must be loaded first, or this call throws UnsatisfiedLinkError.
     */
    static native boolean nativeRun64bit();
}
