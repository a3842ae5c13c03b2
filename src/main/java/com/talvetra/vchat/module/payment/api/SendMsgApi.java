/*
 * Sends an SMS captcha request through AccountApi and relays the outcome to a ResponseCallback.
 * The request runs on the io scheduler and its results are delivered on the Android main thread.
 * The callback's showLoading runs at subscribe time, onSuccess runs for each non-null response,
 * and onComplete dismisses the loading state. Errors reach the callback only as a bare onError()
 * call.
 */
package com.talvetra.vchat.module.payment.api;

import com.talvetra.vchat.bb.common.api.request.SendMsgRequest;
import com.talvetra.vchat.app.common.api.response.SendMsgResponse;
import com.talvetra.vchat.bb.common.api.service.AccountApi;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SendMsgApi {
    /**
     * When PatchProxy is handed a non-null redirect, it may take over a method call. A supported
     * result makes the method skip its normal body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * A null request does nothing at all and never touches the callback. A null callback is
     * allowed and simply receives nothing.
     */
    public void sendMsgCode(SendMsgRequest sendMsgRequest, ResponseCallback<SendMsgResponse> responseCallback) {
        if (!PatchProxy.proxy(new Object[]{sendMsgRequest, responseCallback}, this, changeQuickRedirect, false, 30649, new Class[]{SendMsgRequest.class, ResponseCallback.class}, Void.TYPE).isSupported && sendMsgRequest != null) {
            // A new AccountApi service is created on every call, not cached.
            AccountApi accountApi = ServiceLocator.instance.createDefaultService(AccountApi.class);
            // showLoading happens in doOnSubscribe, so it runs as soon as subscribe is called,
            // before the request goes out. observeOn makes every callback method below run on the
            // main thread.
            accountApi.sendCaptcha(sendMsgRequest.phone, sendMsgRequest.country, sendMsgRequest.type, sendMsgRequest.geetToken).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void accept(Object obj) throws Exception {
                    // Bridges the raw Consumer signature to the typed overload below by casting to
                    // Disposable.
                    if (!PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 30656, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        accept((Disposable) obj);
                    }
                }

                public void accept(Disposable disposable) throws Exception {
                    if (!PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 30655, new Class[]{Disposable.class}, Void.TYPE).isSupported && responseCallback != null) {
                        responseCallback.showLoading();
                    }
                }
            }).subscribe(new Observer() {
                public static ChangeQuickRedirect changeQuickRedirect;

                // The Disposable is not kept, so this class offers no way to cancel the request.
                @Override
                public void onSubscribe(Disposable disposable) {
                }

                public void handleResult(VchatResponse<SendMsgResponse> vchatResponse) {
                    // Null responses are dropped silently, so onSuccess always gets a non-null
                    // VchatResponse.
                    if (!PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 30651, new Class[]{VchatResponse.class}, Void.TYPE).isSupported && responseCallback != null && vchatResponse != null) {
                        responseCallback.onSuccess(vchatResponse);
                    }
                }

                @Override
                public void onNext(Object obj) {
                    // Casts to the raw VchatResponse; a payload of another type would fail here
                    // with ClassCastException.
                    if (!PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 30654, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        handleResult((VchatResponse) obj);
                    }
                }

                @Override
                public void onComplete() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30653, new Class[0], Void.TYPE).isSupported && responseCallback != null) {
                        responseCallback.dissMissLoading();
                    }
                }

                @Override
                public void onError(Throwable th) {
                    // The Throwable is not passed on, so the callback cannot tell a network error
                    // from any other error.
                    if (!PatchProxy.proxy(new Object[]{th}, this, changeQuickRedirect, false, 30652, new Class[]{Throwable.class}, Void.TYPE).isSupported && responseCallback != null) {
                        responseCallback.onError();
                    }
                }
            });
        }
    }
}
