package com.mm.rifle;

/**
 * Told when a crash starts to be handled, with its type and stack.
 */
public interface CrashCallback {
    /**
     * Receives the crash's type and its stack as one string.
     */
    void onCrashStart(CrashType crashType, String stack);
}
