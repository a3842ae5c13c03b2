package com.talvetra.mls;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served
 * by any registry, its native engine is not rebuilt): the kinds of entries a module's registration
 * table lists, single instances (SingleClassHolder) and value converters (CovertSpec).
 */
public class MLNManager {
    public static class SingleClassHolder {
    }

    public static class CovertSpec {
    }
}
