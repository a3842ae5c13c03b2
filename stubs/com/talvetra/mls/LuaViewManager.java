package com.talvetra.mls;

import android.content.Context;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native engine is not rebuilt): the object bound to a Lua page's globals, which
 * tells the bridges the context (usually the activity) the page runs in.
 */
public class LuaViewManager {
    public Context context;

    public LuaViewManager(Context context) {
        this.context = context;
    }
}
