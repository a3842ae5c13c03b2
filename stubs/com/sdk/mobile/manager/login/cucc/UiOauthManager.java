package com.sdk.mobile.manager.login.cucc;

import android.content.Context;

import com.sdk.base.api.CallBack;

/**
 * Stand-in for China Unicom's one-click login SDK (not served by any registry). There is no
 * carrier gateway here: every login answers onFailed, so the app falls back to its other login
 * ways.
 */
public final class UiOauthManager {
    private static UiOauthManager instance;

    private UiOauthManager() {
    }

    public static synchronized UiOauthManager getInstance(Context context) {
        if (instance == null) {
            instance = new UiOauthManager();
        }
        return instance;
    }

    public <T> void login(int timeoutSeconds, CallBack<T> callBack) {
        if (callBack != null) {
            callBack.onFailed(-1, -1, "carrier login unavailable", null);
        }
    }
}
