package com.talvetra.mls.fun.lt;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native engine is not rebuilt): the Lua-side type helper class; the names of its static methods that scripts call. With
 * no Lua VM here no script calls them.
 */
public class LTTypeUtils {
    public static final String[] methods = {"isString", "isNumber", "isBoolean", "isMap", "isArray", "isNil"};
}
