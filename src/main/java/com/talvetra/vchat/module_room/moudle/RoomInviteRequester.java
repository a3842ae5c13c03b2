/*
 * Sends two room requests through RoomApi and passes each result to a ResponseCallback: one takes
 * a room id and a user id, the other a room id alone. Both methods build the same chain. The
 * service comes from ServiceLocator, the call is subscribed on the io scheduler and observed on
 * the Android main thread, and an anonymous observer forwards each event to the callback when it
 * is non-null. An empty rid ends either call at once, before any request or callback. Every
 * method, including those in the anonymous classes, first asks Robust's PatchProxy whether a
 * redirect claims it, and skips its own body if one does.
 */
package com.talvetra.vchat.module_room.moudle;

import android.text.TextUtils;

import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.module_room.api.service.RoomApi;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Holds no instance state, so each call builds its own request chain and nothing is shared between
 * calls.
 */
public class RoomInviteRequester {
    /**
     * This is Robust's redirect hook for this class; PatchProxy reads it with each method's id,
     * and while it holds no redirect the original bodies run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Sends setRoomOvert for rid and uid, but only rid is checked, so a null or empty uid goes
     * into the request as given. The callback gets showLoading, then onSuccess for the response
     * and dissMissLoading on completion, or onError if the request fails.
     */
    public void sendInviteRequest(String rid, String uid, ResponseCallback<Object> callback) {
        // The order of this condition matters: PatchProxy is asked first, and rid is tested only
        // when it declines. A null or empty rid returns without notifying the callback.
        if (PatchProxy.proxy(new Object[]{rid, uid, callback}, this, changeQuickRedirect, false, 51882, new Class[]{String.class, String.class, ResponseCallback.class}, Void.TYPE).isSupported || TextUtils.isEmpty(rid)) {
            return;
        }
        // Uses getService here, while clearRoomFirePower uses getCachedService.
        ServiceLocator.instance.createDefaultService(RoomApi.class)
                .setRoomOvert(rid, uid)
                .doOnSubscribe(new Consumer<Disposable>() {
                    // This field shadows the outer changeQuickRedirect, so the PatchProxy calls
                    // inside this anonymous class read this field, not RoomInviteRequester's.
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 51890, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Because doOnSubscribe sits above subscribeOn, this runs on an io thread
                        // once the request is subscribed. The observer's onSubscribe has already
                        // shown loading on the caller's thread by then, so the callback gets
                        // showLoading twice.
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<Object>>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (PatchProxy.proxy(new Object[]{d}, this, changeQuickRedirect, false, 51884, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(VchatResponse<Object> response) {
                        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 51885, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // This is delivered on the main thread. The whole VchatResponse is passed
                        // on without checking isOk or its data.
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 51886, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // The Throwable is dropped and dissMissLoading is not sent on this path,
                        // since onComplete never follows onError; a failed request ends with
                        // onError alone.
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51887, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        // This is reached after onNext on success, so loading is dismissed after
                        // the result has been delivered.
                        if (callback != null) {
                            callback.dissMissLoading();
                        }
                    }
                });
    }

    /**
     * Sends clearFirePower for the room; an empty rid returns without notifying the
     * callback.
     */
    public void clearRoomFirePower(String rid, ResponseCallback<Object> callback) {
        if (PatchProxy.proxy(new Object[]{rid, callback}, this, changeQuickRedirect, false, 51883, new Class[]{String.class, ResponseCallback.class}, Void.TYPE).isSupported || TextUtils.isEmpty(rid)) {
            return;
        }
        // A new RoomApi service is made on each call through the same ServiceLocator factory as
        // sendInviteRequest; from here the chain and the callback order match that method.
        ServiceLocator.instance.createDefaultService(RoomApi.class).clearFirePower(rid)
                .doOnSubscribe(new Consumer<Disposable>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 51897, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<Object>>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (PatchProxy.proxy(new Object[]{d}, this, changeQuickRedirect, false, 51891, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(VchatResponse<Object> response) {
                        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 51892, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 51893, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51894, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.dissMissLoading();
                        }
                    }
                });
    }
}
