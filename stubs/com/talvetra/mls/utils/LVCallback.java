package com.talvetra.mls.utils;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served
 * by any registry, its native engine is not rebuilt): a Lua function handed to Java as a callback,
 * called with Java values.
 */
public interface LVCallback {
    void call(Object... params);
}
