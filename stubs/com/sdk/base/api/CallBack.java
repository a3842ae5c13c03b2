package com.sdk.base.api;

/**
 * Stand-in for China Unicom's one-click login SDK (not served by any registry): the outcome of a
 * login request.
 */
public interface CallBack<T> {
    void onSuccess(int resultCode, String resultMsg, int status, T data, String seq);

    void onFailed(int resultCode, int status, String resultMsg, String seq);
}
