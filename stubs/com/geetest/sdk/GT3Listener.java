package com.geetest.sdk;

/**
 * Stand-in for the Geetest GT3 captcha SDK's flow callbacks.
 */
public abstract class GT3Listener {
    public abstract void onDialogReady(String s);

    public abstract void onDialogResult(String result);

    public abstract void onStatistics(String result);

    public abstract void onClosed(int num);

    public abstract void onSuccess(String result);

    public abstract void onFailed(GT3ErrorBean errorBean);

    public abstract void onButtonClick();

    public abstract void onReceiveCaptchaCode(int code);
}
