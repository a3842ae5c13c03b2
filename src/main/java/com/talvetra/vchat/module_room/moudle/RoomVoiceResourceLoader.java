/*
 * Fetches a room's built-in messages through RoomMessageService and passes the response to a
 * ResponseCallback. The service is created lazily and kept on the instance. The call is subscribed
 * on the io scheduler and observed on the main thread, and each observer event is forwarded when
 * the callback is non-null.
 */
package com.talvetra.vchat.module_room.moudle;

import android.text.TextUtils;

import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.module_room.api.response.RoomVoiceResourceResponse;
import com.talvetra.vchat.module_room.api.service.RoomMessageService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class RoomVoiceResourceLoader {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * This stays null until the first loadVoiceResource call with a non-empty rid, and is then
     * reused for each later call on this instance.
     */
    private RoomMessageService voiceResourceApi;

    public void loadVoiceResource(String rid, final ResponseCallback<RoomVoiceResourceResponse> callback) {
        // A null or empty rid returns before the service is created or the callback is told
        // anything.
        if (PatchProxy.proxy(new Object[]{rid, callback}, this, changeQuickRedirect, false, 51912, new Class[]{String.class, ResponseCallback.class}, Void.TYPE).isSupported || TextUtils.isEmpty(rid)) {
            return;
        }
        if (voiceResourceApi == null) {
            voiceResourceApi = ServiceLocator.instance.createDefaultService(RoomMessageService.class);
        }
        // The doOnSubscribe consumer only delegates to onSubscribeAction, whose body is empty, so
        // this step does not touch the callback. Loading is shown by the observer's onSubscribe
        // instead.
        voiceResourceApi.getBuiltInMessages(rid).doOnSubscribe(new Consumer<Disposable>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void accept(Disposable disposable) throws Exception {
                if (PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 51918, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                    return;
                }
                onSubscribeAction(disposable);
            }

            // This runs on the io thread when the request is subscribed, because doOnSubscribe
            // sits above subscribeOn.
            public void onSubscribeAction(Disposable disposable) throws Exception {

            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<VchatResponse<RoomVoiceResourceResponse>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSubscribe(Disposable d) {
                if (PatchProxy.proxy(new Object[]{d}, this, changeQuickRedirect, false, 51913, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                    return;
                }
                // This runs on the thread that called loadVoiceResource, before the request is
                // scheduled.
                if (callback != null) {
                    callback.showLoading();
                }
            }

            @Override
            public void onNext(VchatResponse<RoomVoiceResourceResponse> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 51914, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The response is forwarded without checking isOk or its data.
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            // Errors dismiss loading and then call onError; otherwise dissMissLoading comes from
            // onComplete.
            @Override
            public void onError(Throwable e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 51915, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (callback != null) {
                    callback.dissMissLoading();
                    callback.onError();
                }
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51916, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // On success this follows onSuccess, so the callback sees showLoading, onSuccess
                // and dissMissLoading in that order.
                if (callback != null) {
                    callback.dissMissLoading();
                }
            }
        });
    }
}
