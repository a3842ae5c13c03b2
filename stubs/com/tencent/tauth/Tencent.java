// Stand-in for the QQ Open SDK (com.tencent.tauth). There is no QQ client here to sign in or share
// through, so login and share requests end in onError with code -6 (QQ not installed) and no
// session is ever opened.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    /** Error code of a request that needs the QQ client, which is not installed. */
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    private static boolean permissionGranted;
    private final QQToken token;

    private Tencent(String appId) {
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    /**
     * Always false without calling the listener; the real SDK passes QQ's result to it.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public QQToken getQQToken() {
        return token;
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        notInstalled(listener);
        return ERROR_QQ_NOT_INSTALLED;
    }

    public void logout(Context context) {
        token.setAccessToken(null);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    static void notInstalled(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
        }
    }
}
