package com.talvetra.mls.fun.ud;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served
 * by any registry, its native engine is not rebuilt): a Lua colour value, an ARGB int.
 */
public class UDColor {
    private final int color;

    public UDColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
