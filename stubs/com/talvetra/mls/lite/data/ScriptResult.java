package com.talvetra.mls.lite.data;

import com.talvetra.mls.wrapper.ScriptBundle;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served
 * by any registry, its native Lua engine is not rebuilt): the outcome of running a bundle's entry script.
 */
public class ScriptResult {
    private final ScriptBundle bundle;

    public ScriptResult(ScriptBundle bundle) {
        this.bundle = bundle;
    }

    public ScriptBundle getBundle() {
        return bundle;
    }
}
