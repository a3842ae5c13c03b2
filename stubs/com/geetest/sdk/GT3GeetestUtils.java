package com.geetest.sdk;

import android.content.Context;

/**
 * Stand-in for the Geetest GT3 captcha SDK. There is no captcha service here: the custom flow
 * starts by reporting the button click (so the app requests its API1 data), and showing the
 * captcha then ends in onFailed, so no verification ever passes. The dialog calls show nothing.
 */
public class GT3GeetestUtils {
    private final Context context;
    private GT3ConfigBean config;

    public GT3GeetestUtils(Context context) {
        this.context = context;
    }

    public void init(GT3ConfigBean config) {
        this.config = config;
    }

    public void startCustomFlow() {
        GT3Listener listener = listener();
        if (listener != null) {
            listener.onButtonClick();
        }
    }

    public void getGeetest() {
        GT3Listener listener = listener();
        if (listener != null) {
            listener.onFailed(new GT3ErrorBean("-1", "captcha service not available"));
        }
    }

    public void showSuccessDialog() {
        GT3Listener listener = listener();
        if (listener != null) {
            listener.onSuccess("");
        }
    }

    public void showFailedDialog() {
    }

    public void changeDialogLayout() {
    }

    public void dismissGeetestDialog() {
    }

    public void destory() {
        config = null;
    }

    private GT3Listener listener() {
        return config == null ? null : config.getListener();
    }
}
