package com.talvetra.mls;

import android.content.Context;

import com.talvetra.mls.utils.MLNUtils;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native engine is not rebuilt): the runtime's entry; init keeps the context and debug switch and hands out the manager
 * that the app registers its classes and adapters on.
 */
public final class MLNEngine {
    public static boolean debug;

    private MLNEngine() {
    }

    public static MLNManager init(Context context, boolean debugMode) {
        debug = debugMode;
        MLNUtils.init(context);
        return MLNManager.getInstance();
    }
}
