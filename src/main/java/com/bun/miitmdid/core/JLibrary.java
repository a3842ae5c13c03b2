package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Entry of the OAID SDK's native library: JLibraryHelper stores the context and class loader the
 * library reads, loads it, then calls its init entry a().
 */
public final class JLibrary {
    /**
     * Static so the native library can read them; set before a() is called.
     */
    public static Context context;
    public static ClassLoader classLoader;

    private JLibrary() {
    }

    public static native void a();
}
