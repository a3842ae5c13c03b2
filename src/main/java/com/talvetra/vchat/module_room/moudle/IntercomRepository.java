/*
 * Runs four intercom channel requests (join, tuning info, leave and rename), each keyed by a
 * channel string. Every request follows the same path: a Robust patch check, an early return on an
 * empty key, a HertzIntercomApi instance from ServiceLocator, then an RxJava chain that does the
 * network work on the io scheduler and delivers results on the Android main thread. The caller's
 * ResponseCallback sees showLoading on subscription, onSuccess with the whole VchatResponse, and
 * then either dissMissLoading on completion or onError on failure. The repository keeps no state
 * between calls, so the methods can be called in any order.
 */
package com.talvetra.vchat.module_room.moudle;

import android.text.TextUtils;

import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.module_room.api.response.HertzIntercomJoinResponse;
import com.talvetra.vchat.module_room.api.response.HertzIntercomRenameResponse;
import com.talvetra.vchat.module_room.api.response.HertzIntercomTuningResponse;
import com.talvetra.vchat.module_room.api.service.HertzIntercomApi;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class IntercomRepository {
    /**
     * Robust hot-patch hook for this class; every method first hands its arguments to
     * PatchProxy.proxy with this field, and when the result reports isSupported the method returns
     * without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Joins the channel named by str, reporting progress and the result through responseCallback,
     * which may be null and is then simply not notified.
     */
    public void joinIntercom(String str, final ResponseCallback<HertzIntercomJoinResponse> responseCallback) {
        // An empty or null channel key returns here before anything reaches the callback, so the
        // caller gets neither showLoading nor onError and must not wait for one.
        if (PatchProxy.proxy(new Object[]{str, responseCallback},  this, changeQuickRedirect, false, 51647, new Class[]{String.class, ResponseCallback.class}, Void.TYPE).isSupported || TextUtils.isEmpty(str)) {
            return;
        }
        // A service instance is fetched on every call rather than cached, so the repository holds
        // no reference between requests.
        HertzIntercomApi hertzIntercomApi = ServiceLocator.instance.createDefaultService(HertzIntercomApi.class);
        // subscribeOn moves the request to the io scheduler, and observeOn moves all four Observer
        // callbacks below to the main thread, so the callback can touch UI directly.
        hertzIntercomApi.joinChannel(str)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<HertzIntercomJoinResponse>>() {
                    // Patch hook for this anonymous observer, checked separately from the outer
                    // class's hook.
                    public static ChangeQuickRedirect changeQuickRedirect;

                    // Runs as soon as subscribe is called, before the request is scheduled, so
                    // loading is shown right away.
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        if (PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 51651, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (responseCallback != null) {
                            responseCallback.showLoading();
                        }
                    }

                    // The raw VchatResponse is forwarded without checking isOk or data, so the
                    // callback must tell server-side failures apart itself.
                    @Override
                    public void onNext(VchatResponse<HertzIntercomJoinResponse> vchatResponse) {
                        if (PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 51652, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (responseCallback != null) {
                            responseCallback.onSuccess(vchatResponse);
                        }
                    }

                    // The Throwable is not passed on, so the callback only learns that the request
                    // failed; under the RxJava contract onComplete does not follow an error, so
                    // dissMissLoading is not called on this path.
                    @Override
                    public void onError(Throwable th) {
                        if (PatchProxy.proxy(new Object[]{th}, this, changeQuickRedirect, false, 51653, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (responseCallback != null) {
                            responseCallback.onError();
                        }
                    }

                    // Called only after a normal emission, so this is the single place that hides
                    // loading on success.
                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51654, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (responseCallback != null) {
                            responseCallback.dissMissLoading();
                        }
                    }
                });
    }

    /**
     * Fetches tuning info for the channel str, with the same empty-key early return, threading and
     * callback order as joinIntercom.
     */
    public void tuneIntercom(String str, final ResponseCallback<HertzIntercomTuningResponse> responseCallback) {
        if (PatchProxy.proxy(new Object[]{str, responseCallback},  this, changeQuickRedirect, false, 51648, new Class[]{String.class, ResponseCallback.class}, Void.TYPE).isSupported || TextUtils.isEmpty(str)) {
            return;
        }
        HertzIntercomApi hertzIntercomApi = ServiceLocator.instance.createDefaultService(HertzIntercomApi.class);
        // Result type is HertzIntercomTuningResponse, and it reaches the callback wrapped in a
        // VchatResponse.
        hertzIntercomApi.getTuningInfo(str)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<HertzIntercomTuningResponse>>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    // Like joinIntercom, shows loading on the calling thread at subscription time.
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        if (PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 51656, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (responseCallback != null) {
                            responseCallback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(VchatResponse<HertzIntercomTuningResponse> vchatResponse) {
                        if (PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 51657, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (responseCallback != null) {
                            responseCallback.onSuccess(vchatResponse);
                        }
                    }

                    // A network or parsing failure ends here; the callback gets onError and no
                    // dissMissLoading.
                    @Override
                    public void onError(Throwable th) {
                        if (PatchProxy.proxy(new Object[]{th}, this, changeQuickRedirect, false, 51658, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (responseCallback != null) {
                            responseCallback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51659, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (responseCallback != null) {
                            responseCallback.dissMissLoading();
                        }
                    }
                });
    }

    /**
     * Leaves the channel str; the response body is typed as Object, so the callback gets a
     * VchatResponse whose data has no specific shape.
     */
    public void leaveIntercom(String str, final ResponseCallback<Object> responseCallback) {
        if (PatchProxy.proxy(new Object[]{str, responseCallback},  this, changeQuickRedirect, false, 51649, new Class[]{String.class, ResponseCallback.class}, Void.TYPE).isSupported || TextUtils.isEmpty(str)) {
            return;
        }
        HertzIntercomApi hertzIntercomApi = ServiceLocator.instance.createDefaultService(HertzIntercomApi.class);
        // Unlike join and tune, this chain also hooks the subscription to the request itself
        // through doOnSubscribe, which sits upstream of subscribeOn.
        hertzIntercomApi.quitChannel(str)
                .doOnSubscribe(new Consumer<Disposable>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 51666, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (responseCallback != null) {
                            responseCallback.showLoading();
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<Object>>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    // Runs first, on the subscribing thread, before the doOnSubscribe consumer
                    // above fires for the request.
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        if (PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 51661, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (responseCallback != null) {
                            responseCallback.showLoading();
                        }
                    }

                    // Forwards the response unchanged; with an Object payload, callers usually
                    // rely only on the status in VchatResponse.
                    @Override
                    public void onNext(VchatResponse<Object> vchatResponse) {
                        if (PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 51662, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (responseCallback != null) {
                            responseCallback.onSuccess(vchatResponse);
                        }
                    }

                    @Override
                    public void onError(Throwable th) {
                        if (PatchProxy.proxy(new Object[]{th}, this, changeQuickRedirect, false, 51663, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (responseCallback != null) {
                            responseCallback.onError();
                        }
                    }

                    // Hides loading after a successful quit; after an error the callback gets only
                    // onError.
                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51664, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (responseCallback != null) {
                            responseCallback.dissMissLoading();
                        }
                    }
                });
    }

    /**
     * Renames the channel str to str2 and reports the updated channel through responseCallback.
     */
    public void renameIntercom(String str, String str2, final ResponseCallback<HertzIntercomRenameResponse> responseCallback) {
        // Only str is checked, so an empty or null str2 is still sent to renameChannel.
        if (PatchProxy.proxy(new Object[]{str, str2, responseCallback},  this, changeQuickRedirect, false, 51650, new Class[]{String.class, String.class, ResponseCallback.class}, Void.TYPE).isSupported || TextUtils.isEmpty(str)) {
            return;
        }
        HertzIntercomApi hertzIntercomApi = ServiceLocator.instance.createDefaultService(HertzIntercomApi.class);
        // Like leaveIntercom, this chain shows loading from both a doOnSubscribe hook and the
        // Observer's onSubscribe.
        hertzIntercomApi.renameChannel(str, str2)
                .doOnSubscribe(new Consumer<Disposable>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 51673, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (responseCallback != null) {
                            responseCallback.showLoading();
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<HertzIntercomRenameResponse>>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        if (PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 51668, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (responseCallback != null) {
                            responseCallback.showLoading();
                        }
                    }

                    // The full rename result is passed through; whether the rename took effect has
                    // to be read from the VchatResponse.
                    @Override
                    public void onNext(VchatResponse<HertzIntercomRenameResponse> vchatResponse) {
                        if (PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 51669, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (responseCallback != null) {
                            responseCallback.onSuccess(vchatResponse);
                        }
                    }

                    // A failure is reduced to a bare onError call with no cause.
                    @Override
                    public void onError(Throwable th) {
                        if (PatchProxy.proxy(new Object[]{th}, this, changeQuickRedirect, false, 51670, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (responseCallback != null) {
                            responseCallback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51671, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (responseCallback != null) {
                            responseCallback.dissMissLoading();
                        }
                    }
                });
    }
}
