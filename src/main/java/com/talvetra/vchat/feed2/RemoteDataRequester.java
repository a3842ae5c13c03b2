/*
 * Submits a string through AccountApi.publishFeedback and relays the request's life cycle to an
 * optional ResponseCallback. fetchData does nothing for null or empty input; otherwise it asks
 * ServiceLocator for a new service on every call, runs the request on the io scheduler and
 * observes on the main thread. The observer calls showLoading when subscribed, onSuccess for each
 * response, onError on failure and dissMissLoading on completion. No state is kept between calls,
 * so overlapping calls each run their own request.
 */
package com.talvetra.vchat.feed2;

import android.text.TextUtils;

import com.talvetra.vchat.bb.common.api.service.AccountApi;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import io.reactivex.functions.Consumer;
import io.reactivex.Observer;

public class RemoteDataRequester {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Each method checks PatchProxy first and returns at once when a patch handles the call.
     */
    public void fetchData(String str, ResponseCallback<Object> responseCallback) {
        if (PatchProxy.proxy(new Object[]{str, responseCallback}, this, changeQuickRedirect, false, 58749, new Class[]{String.class, ResponseCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // TextUtils.isEmpty is true for both null and "", so such input returns without touching
        // the callback at all.
        if (!TextUtils.isEmpty(str)) {
            // A service is created for each call rather than cached, so nothing is shared between
            // requests.
            ServiceLocator.instance.createDefaultService(AccountApi.class).publishFeedback(str).doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                    if (PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 58755, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    acceptDisposable(disposable);
                }

                // This hook has an empty body, so the doOnSubscribe stage has no effect beyond the
                // patch check.
                public void acceptDisposable(io.reactivex.disposables.Disposable disposable) throws Exception {
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onNext(Object obj) {
                    if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 58754, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // The item is cast to VchatResponse; any other type throws ClassCastException
                    // inside onNext.
                    handleResponse((VchatResponse) obj);
                }

                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    if (PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 58750, new Class[]{io.reactivex.disposables.Disposable.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Loading is shown as soon as the subscription is made, before the request
                    // runs on the io thread.
                    if (responseCallback != null) {
                        responseCallback.showLoading();
                    }
                }

                public void handleResponse(VchatResponse<Object> vchatResponse) {
                    if (PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 58751, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (responseCallback != null) {
                        // Called once per emitted response; with a null callback the response is
                        // discarded.
                        responseCallback.onSuccess(vchatResponse);
                    }
                }

                @Override
                public void onError(Throwable th) {
                    if (PatchProxy.proxy(new Object[]{th}, this, changeQuickRedirect, false, 58752, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Only onError is reported here; dissMissLoading runs only from onComplete,
                    // which does not follow an error.
                    if (responseCallback != null) {
                        responseCallback.onError();
                    }
                }

                @Override
                public void onComplete() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 58753, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (responseCallback != null) {
                        responseCallback.dissMissLoading();
                    }
                }
            });
        }
    }
}
