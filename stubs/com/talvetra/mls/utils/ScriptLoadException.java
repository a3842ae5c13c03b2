package com.talvetra.mls.utils;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native Lua engine is not rebuilt): a script bundle could not be found, read or
 * run.
 */
public class ScriptLoadException extends Exception {
    public ScriptLoadException(String message) {
        super(message);
    }
}
