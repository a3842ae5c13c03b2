package com.talvetra.mmutil;

// Stand-in for the vendor's mmutil library (not served): its thread factory, a plain named thread.
public final class MMThreadFactory {
    public static Thread newThread(String name, Runnable runnable) {
        return new Thread(runnable, name);
    }
}
