package com.talvetra.mls.lite.data;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native Lua engine is not rebuilt): which userdata a client registers on its
 * Lua state.
 */
public enum UserdataType {
    ONLY_FULL
}
