package com.mm.rifle;

/**
 * Called from the native collector with a native crash.
 */
public interface NativeCrashCallback {
    /**
     * Called from native code, so its name and signature must stay as they are.
     */
    void onCrash(NativeCrashDescriptor descriptor);
}
