package com.talvetra.mls.utils;

import com.talvetra.mls.InitData;
import com.talvetra.mls.maker.MakerScope;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native engine is not rebuilt): one load of a Lua page's script: the page data, flags (bit 1: the bundle was found broken),
 * a local script path that replaces the URL (hot reload), and the maker told the result.
 */
public class ScriptLoadInfo {
    public final InitData data;
    public int flags;
    public String localPath;
    public MakerScope callback;

    public ScriptLoadInfo(InitData data) {
        this.data = data;
    }

    public ScriptLoadInfo withCallback(MakerScope callback) {
        this.callback = callback;
        return this;
    }
}
