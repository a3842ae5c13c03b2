/*
 * Adapts an Rx stream of VchatResponse items to a ResponseCallback. Loading is shown when the
 * subscription starts and dismissed on every item, error or completion. Each item goes first to
 * the subclass hook handleNetResponse, then is routed by its error code to success or failure. A
 * failure is also turned into an onError call, so the callback receives the message text as well.
 * Every callback call is skipped when the callback is null.
 */
package com.talvetra.vchat.bb.common.base.net;

import com.talvetra.vchat.framework.util.ToastUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import io.reactivex.observers.DisposableObserver;

public abstract class ResponseObserver<T> extends DisposableObserver {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * When true, error messages are also shown as a toast.
     */
    public boolean logErrors = false;

    public ResponseObserver(ResponseCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onNext(Object t) {
        if (PatchProxy.proxy(new Object[]{t}, this, changeQuickRedirect, false, 16015, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        } else {
            // The unchecked cast means an item that is not a VchatResponse fails here with a
            // ClassCastException.
            handleResponse((VchatResponse<T>) t);
        }
    }

@Override
    public void onStart() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16011, new Class[0], Void.TYPE).isSupported) {
        return;
    }
    super.onStart();
    if (null != callback) {
        callback.showLoading();
    }
}

    public void handleResponse(VchatResponse<T> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 16012, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        if (null != callback) {
            callback.dissMissLoading();
        }
        // A null item is reported as an error with a no-data message instead of reaching the
        // subclass hook.
        if (response == null) {
            onError(new NetWorkException("没有数据"));
        } else {
            // The hook runs before the outcome callbacks, for both ok and failed responses.
            handleNetResponse(response);
            if (response.isOk()) {
                if (null != callback) {
                    callback.onSuccess(response);
                }
            } else {
                if (null != callback) {
                    callback.onFailure(response);
                }
                // Example, ec=3 with em set: onFailure(response) runs, then onError dismisses
                // loading again, passes em to onFailure(String) and calls onComplete.
                onError(new NetWorkException(response.getEm()));
            }
        }
    }

    public abstract void handleNetResponse(VchatResponse<T> response);


    @Override
    public void onError(Throwable e) {
        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 16013, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
            return;
        }
        if (null != callback) {
            callback.dissMissLoading();
        }

        // Only a null throwable reaches callback.onError(); any real exception goes to onFailure
        // with its message, which may itself be null.
        if (e != null) {
            if (null != callback) {
                callback.onFailure(e.getMessage());
            }
            if (logErrors) {
                ToastUtil.showToast(e.getMessage());
            }
        } else {
            if (null != callback) {
                callback.onError();
            }
        }
        if (null != callback) {
            callback.onComplete();
        }

    }

    @Override
    public void onComplete() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16014, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (null != callback) {
            callback.dissMissLoading();
        }
        if (null != callback) {
            callback.onComplete();
        }
    }

    private ResponseCallback<T> callback;
}
