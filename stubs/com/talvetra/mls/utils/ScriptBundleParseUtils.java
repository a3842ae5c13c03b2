package com.talvetra.mls.utils;

import com.talvetra.mls.wrapper.ScriptBundle;

import java.io.File;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native Lua engine is not rebuilt): makes the bundle of a url from its local
 * directory, which must exist.
 */
public class ScriptBundleParseUtils {
    private static final ScriptBundleParseUtils INSTANCE = new ScriptBundleParseUtils();

    public static ScriptBundleParseUtils getInstance() {
        return INSTANCE;
    }

    public ScriptBundle parse(String url, String localPath) throws ScriptLoadException {
        if (localPath == null || !new File(localPath).exists()) {
            throw new ScriptLoadException("script bundle not found: " + localPath + " (" + url + ")");
        }
        return new ScriptBundle(url, localPath);
    }
}
