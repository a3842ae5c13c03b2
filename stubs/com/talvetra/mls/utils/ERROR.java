package com.talvetra.mls.utils;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native engine is not rebuilt): the kinds of script load failure and their codes.
 */
public enum ERROR {
    FILE_NOT_FOUND(-1001);

    public final int code;

    ERROR(int code) {
        this.code = code;
    }
}
