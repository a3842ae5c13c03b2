package com.talvetra.mls.adapter;

import com.talvetra.mls.utils.ScriptLoadInfo;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native engine is not rebuilt): what finds and reads a Lua page's script, and the version of what it read.
 */
public interface ScriptReader {
    String getScriptVersion();

    void loadScript(ScriptLoadInfo info);
}
