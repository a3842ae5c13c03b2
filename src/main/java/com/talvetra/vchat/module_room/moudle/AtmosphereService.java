/*
 * Sends the room atmosphere requests (list, close, pick) through RxJava and reports each outcome
 * to a ResponseCallback on the Android main thread. Each public method first lets PatchProxy run a
 * patched body; otherwise it checks its ids, builds AtmosphereApi from ServiceLocator, runs the
 * call on the io scheduler and subscribes an anonymous Observer. That Observer maps onNext,
 * onError and onComplete to onSuccess, onError and dissMissLoading. The three private static
 * helpers are the doOnSubscribe hooks, and they also call showLoading. No state is shared between
 * calls, and the returned subscription is not kept, so nothing here cancels a request.
 */
package com.talvetra.vchat.module_room.moudle;

import android.text.TextUtils;

import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.module_room.api.response.AtmosphereListResponse;
import com.talvetra.vchat.module_room.api.response.AtmospherePickResponse;
import com.talvetra.vchat.module_room.api.response.CloseAtmosphereResponse;
import com.talvetra.vchat.module_room.api.service.AtmosphereApi;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class AtmosphereService {
    /**
     * Static patch redirect read by every PatchProxy.proxy call in this class. When an installed
     * patch reports a call as supported, the original body is skipped entirely.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Loads the atmosphere list for the given id. When str is null or empty, TextUtils.isEmpty is
     * true, so the method returns without sending a request and the callback is never invoked.
     */
    public void queryAtmosphereList(String str, final ResponseCallback<AtmosphereListResponse> responseCallback) {
        if (!PatchProxy.proxy(new Object[]{str, responseCallback}, this, changeQuickRedirect, false, 51587, new Class[]{String.class, ResponseCallback.class}, Void.TYPE).isSupported && !TextUtils.isEmpty(str)) {
            // The doOnSubscribe hook sits before subscribeOn, so it runs on the io thread when the
            // request is subscribed, while the Observer's onSubscribe runs earlier on the calling
            // thread. As a result, showLoading is reached twice per request. observeOn moves
            // onNext, onError and onComplete to the main thread.
            ServiceLocator.instance.createDefaultService(AtmosphereApi.class).getMoodList(str).doOnSubscribe((Consumer<Disposable>) disposable -> onAtmosphereListSubscribe(responseCallback, disposable)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<VchatResponse<AtmosphereListResponse>>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // io.reactivex.Observer
                public void onSubscribe(Disposable disposable) {
                    // A null callback is allowed: every handler checks for it, so the request
                    // still runs but reports nothing.
                    if (!PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 51593, new Class[]{Disposable.class}, Void.TYPE).isSupported && responseCallback != null) {
                        responseCallback.showLoading();
                    }
                }

                @Override // io.reactivex.Observer
                public void onError(Throwable th) {
                    // Rx ends a stream with either onError or onComplete, never both. After a
                    // failure only onError reaches the callback, dissMissLoading is not called
                    // from here, and the Throwable is not passed on.
                    if (!PatchProxy.proxy(new Object[]{th}, this, changeQuickRedirect, false, 51595, new Class[]{Throwable.class}, Void.TYPE).isSupported && responseCallback != null) {
                        responseCallback.onError();
                    }
                }

                @Override // io.reactivex.Observer
                public void onComplete() {
                    // Runs after onNext for a successful single response and closes the loading
                    // state opened in onSubscribe.
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51596, new Class[0], Void.TYPE).isSupported && responseCallback != null) {
                        responseCallback.dissMissLoading();
                    }
                }

                // Any response the server returns is handed to onSuccess as it is. No status code
                // is checked here, so a server-side failure still arrives as onSuccess.
                public void onNext(VchatResponse<AtmosphereListResponse> vchatResponse) {
                    if (!PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 51594, new Class[]{VchatResponse.class}, Void.TYPE).isSupported && responseCallback != null) {
                        responseCallback.onSuccess(vchatResponse);
                    }
                }
            });
        }
    }

    /**
     * doOnSubscribe hook for queryAtmosphereList. It is static, so PatchProxy gets null as its
     * target, and its throws clause matches Consumer.accept.
     */
    private static void onAtmosphereListSubscribe(ResponseCallback responseCallback, Disposable disposable) throws Exception {
        if (!PatchProxy.proxy(new Object[]{responseCallback, disposable}, null, changeQuickRedirect, true, 51592, new Class[]{ResponseCallback.class, Disposable.class}, Void.TYPE).isSupported && responseCallback != null) {
            responseCallback.showLoading();
        }
    }

    /**
     * Closes the atmosphere for the pair of ids. Both str and str2 must be non-empty; otherwise
     * nothing is sent and the callback stays silent. Result handling matches queryAtmosphereList:
     * onSubscribe and the helper both show loading, onNext forwards the response, and onError or
     * onComplete ends the stream.
     */
    public void closeAtmosphere(String str, String str2, final ResponseCallback<CloseAtmosphereResponse> responseCallback) {
        if (!PatchProxy.proxy(new Object[]{str, str2, responseCallback}, this, changeQuickRedirect, false, 51588, new Class[]{String.class, String.class, ResponseCallback.class}, Void.TYPE).isSupported && !TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
            ServiceLocator.instance.createDefaultService(AtmosphereApi.class).stopMood(str, str2).doOnSubscribe((Consumer<Disposable>) disposable -> onCloseAtmosphereSubscribe(responseCallback, disposable)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<VchatResponse<CloseAtmosphereResponse>>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // io.reactivex.Observer
                public void onSubscribe(Disposable disposable) {
                    if (!PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 51598, new Class[]{Disposable.class}, Void.TYPE).isSupported && responseCallback != null) {
                        responseCallback.showLoading();
                    }
                }

                @Override // io.reactivex.Observer
                public void onError(Throwable th) {
                    // On failure only onError is called, so this Observer does not dismiss the
                    // loading state.
                    if (!PatchProxy.proxy(new Object[]{th}, this, changeQuickRedirect, false, 51600, new Class[]{Throwable.class}, Void.TYPE).isSupported && responseCallback != null) {
                        responseCallback.onError();
                    }
                }

                @Override // io.reactivex.Observer
                public void onComplete() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51601, new Class[0], Void.TYPE).isSupported && responseCallback != null) {
                        responseCallback.dissMissLoading();
                    }
                }

                public void onNext(VchatResponse<CloseAtmosphereResponse> vchatResponse) {
                    // The CloseAtmosphereResponse is forwarded without its contents being checked.
                    if (!PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 51599, new Class[]{VchatResponse.class}, Void.TYPE).isSupported && responseCallback != null) {
                        responseCallback.onSuccess(vchatResponse);
                    }
                }
            });
        }
    }

    /**
     * Subscription hook for closeAtmosphere. It runs on the io thread because it comes before
     * subscribeOn.
     */
    private static void onCloseAtmosphereSubscribe(ResponseCallback responseCallback, Disposable disposable) throws Exception {
        if (!PatchProxy.proxy(new Object[]{responseCallback, disposable}, null, changeQuickRedirect, true, 51591, new Class[]{ResponseCallback.class, Disposable.class}, Void.TYPE).isSupported && responseCallback != null) {
            responseCallback.showLoading();
        }
    }

    /**
     * Picks an atmosphere under the same two-id rule as closeAtmosphere: if either id is null or
     * empty, the call is dropped silently. The request goes through pickMood and its result is
     * delivered on the main thread.
     */
    public void pickAtmosphere(String str, String str2, final ResponseCallback<AtmospherePickResponse> responseCallback) {
        if (!PatchProxy.proxy(new Object[]{str, str2, responseCallback}, this, changeQuickRedirect, false, 51589, new Class[]{String.class, String.class, ResponseCallback.class}, Void.TYPE).isSupported && !TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
            ServiceLocator.instance.createDefaultService(AtmosphereApi.class).pickMood(str, str2).doOnSubscribe((Consumer<Disposable>) disposable -> onPickAtmosphereSubscribe(responseCallback, disposable)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<VchatResponse<AtmospherePickResponse>>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // io.reactivex.Observer
                public void onSubscribe(Disposable disposable) {
                    if (!PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 51603, new Class[]{Disposable.class}, Void.TYPE).isSupported && responseCallback != null) {
                        responseCallback.showLoading();
                    }
                }

                @Override // io.reactivex.Observer
                public void onError(Throwable th) {
                    // On the error path the Throwable is discarded and only onError is signalled.
                    if (!PatchProxy.proxy(new Object[]{th}, this, changeQuickRedirect, false, 51605, new Class[]{Throwable.class}, Void.TYPE).isSupported && responseCallback != null) {
                        responseCallback.onError();
                    }
                }

                @Override // io.reactivex.Observer
                public void onComplete() {
                    // Completion follows the single onNext, so dissMissLoading comes after
                    // onSuccess.
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51606, new Class[0], Void.TYPE).isSupported && responseCallback != null) {
                        responseCallback.dissMissLoading();
                    }
                }

                public void onNext(VchatResponse<AtmospherePickResponse> vchatResponse) {
                    if (!PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 51604, new Class[]{VchatResponse.class}, Void.TYPE).isSupported && responseCallback != null) {
                        responseCallback.onSuccess(vchatResponse);
                    }
                }
            });
        }
    }

    /**
     * Subscription hook for pickAtmosphere. Like the other two helpers, it adds a second
     * showLoading call before the response arrives.
     */
    private static void onPickAtmosphereSubscribe(ResponseCallback responseCallback, Disposable disposable) throws Exception {
        if (!PatchProxy.proxy(new Object[]{responseCallback, disposable}, null, changeQuickRedirect, true, 51590, new Class[]{ResponseCallback.class, Disposable.class}, Void.TYPE).isSupported && responseCallback != null) {
            responseCallback.showLoading();
        }
    }
}
