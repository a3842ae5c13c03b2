/*
 * Callbacks a ResponseObserver drives: onSuccess and onFailure(String) must be implemented, while
 * the failed-response, error, completion and loading hooks default to doing nothing.
 */
package com.talvetra.vchat.bb.common.base.net;

import com.meituan.robust.ChangeQuickRedirect;

public abstract class ResponseCallback<T> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 网络请求成功
     */
    public abstract void onSuccess(VchatResponse<T> response);
    /**
     * 业务逻辑返回失败
     */
     public void onFailure(VchatResponse<T> response) {
     }
     public abstract void onFailure(String errorInfo);
     public void onError() {
     }
     public void onComplete() {
     }
    public void showLoading() {
    }
    public void dissMissLoading() {
    }
}
