package com.talvetra.mls;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served
 * by any registry, its native Lua engine is not rebuilt): what a Lua page is started with, its url,
 * the extras handed to the script, whether a loading view shows and whether the script is
 * hot-reloaded. It travels in an activity's extras (toBundle / fromBundle).
 */
public class InitData implements Serializable {
    private static final String KEY = "mls_init_data";

    public String url;
    public Map<String, Object> extras;
    public boolean loadingView;
    public boolean hotReload;

    public InitData(String url) {
        this.url = url;
    }

    public InitData(String url, boolean hotReload) {
        this.url = url;
        this.hotReload = hotReload;
    }

    public InitData showLoadingView(boolean show) {
        loadingView = show;
        return this;
    }

    public static Bundle toBundle(InitData data) {
        Bundle bundle = new Bundle();
        if (data.extras != null && !(data.extras instanceof HashMap)) {
            data.extras = new HashMap<>(data.extras);
        }
        bundle.putSerializable(KEY, data);
        return bundle;
    }

    /**
     * The page data in the extras; extras that carry only a script url under "LUA_URL" (as the
     * app's goto handlers start a page) give page data for that url; null when there is neither.
     */
    public static InitData fromBundle(Bundle bundle) {
        Object data = bundle == null ? null : bundle.getSerializable(KEY);
        if (data instanceof InitData) {
            return (InitData) data;
        }
        String url = bundle == null ? null : bundle.getString("LUA_URL");
        return url == null ? null : new InitData(url);
    }
}
