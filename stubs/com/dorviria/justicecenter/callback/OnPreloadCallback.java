package com.dorviria.justicecenter.callback;

import com.dorviria.justicecenter.resource.ResResult;

import java.util.Map;

/**
 * Stand-in callback of the vendor's JusticeCenter SDK (not served by any registry): the result of
 * preloading the model resources of a scene, by resource path, or the reason it failed.
 */
public interface OnPreloadCallback {
    void onPreloadCallback(Map<String, ResResult> results);

    void onFailed(String errmsg);
}
