package com.talvetra.mls.utils;

import android.net.Uri;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native engine is not rebuilt): a Lua page's script URL, parsed: its path and
 * whether it is fetched over the network.
 */
public class ScriptUrl {
    private final String url;
    private final Uri uri;

    public ScriptUrl(String url) {
        this.url = url;
        this.uri = Uri.parse(url == null ? "" : url);
    }

    public String getPath() {
        return uri.getPath();
    }

    public boolean isNetwork() {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public String toString() {
        return url;
    }
}
