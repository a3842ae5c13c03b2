package com.dorviria.justicecenter;

import android.content.Context;

import com.dorviria.justicecenter.callback.OnAsyncJusticeCallback;
import com.dorviria.justicecenter.callback.OnPreloadCallback;

/**
 * Stand-in for the vendor's JusticeCenter SDK (not served by any registry), which downloads the
 * content-check models of a scene and creates detectors from them. There is no model service
 * here: preloading and creating a detector answer onFailed.
 */
public final class JusticeCenter {
    private static Context context;
    private static String appId;

    private JusticeCenter() {
    }

    public static void init(Context appContext, String id) {
        context = appContext != null ? appContext.getApplicationContext() : null;
        appId = id;
    }

    public static void preloadByScene(String sceneId, OnPreloadCallback callback) {
        if (callback != null) {
            callback.onFailed(failure(sceneId));
        }
    }

    public static void asyncNewJusticeBySceneID(String sceneId, OnAsyncJusticeCallback callback) {
        if (callback != null) {
            callback.onFailed(failure(sceneId));
        }
    }

    private static String failure(String sceneId) {
        return context == null ? "JusticeCenter not initialized" : "no model resources for scene " + sceneId;
    }
}
