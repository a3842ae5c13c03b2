package com.talvetra.mls;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served
 * by any registry, its native Lua engine is not rebuilt): what a Lua page is started with, its url.
 */
public class InitData {
    public String url;

    public InitData(String url) {
        this.url = url;
    }
}
