package com.mm.rifle.symbols;

import com.mm.rifle.CrashCallback;
import com.mm.rifle.CrashType;

/**
 * The crash callback of a native crash: passes it to the app's callback, if there is one.
 */
public class NativeCrashInterpolator implements CrashCallback {
    private final CrashCallback callback;

    public NativeCrashInterpolator(CrashCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCrashStart(CrashType crashType, String stack) {
        // The callback may be null, and then a crash start goes nowhere.
        if (callback != null) {
            callback.onCrashStart(crashType, stack);
        }
    }
}
