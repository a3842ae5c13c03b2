/*
 * Callbacks report a verification's outcome: another step, success, validation failure with a url,
 * server error, or other error.
 */
package com.veldavan.face.network.callback;

public interface VerifyCallback {

    void onNextVerify(int style, String message);

    void onSuccess();

    void onValidateFail(String resultCode, String url, String message);

    void onServerError(String resultCode, String message);

    void onError(String resultCode, String message);
}
