package com.talvetra.mls.lite.data;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served
 * by any registry, its native Lua engine is not rebuilt): the outcome of running a bundle's entry
 * script. With no engine no script runs, so no load ends with one.
 */
public class ScriptResult {
}
