package com.talvetra.mls.adapter;

import com.talvetra.mls.wrapper.ScriptBundle;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native engine is not rebuilt): told each script bundle a reader has found.
 */
public interface ScriptLoadListener {
    void onScriptLoaded(ScriptBundle bundle);
}
