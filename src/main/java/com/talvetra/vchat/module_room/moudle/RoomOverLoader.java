/*
 * Ends a room through RoomApi.overRoom, sending the room id with the join source held by
 * RoomStateManager, and reports the outcome to a ResponseCallback typed for RoomOverResponse. The
 * request runs on the io scheduler and its events are observed on the main thread. A static helper
 * handles the doOnSubscribe step, and the anonymous observer forwards the remaining events when
 * the callback is non-null.
 */
package com.talvetra.vchat.module_room.moudle;

import android.text.TextUtils;

import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.RoomOverResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.module_room.api.service.RoomApi;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class RoomOverLoader {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * A null or empty rid returns before any request, so the callback hears nothing. On failure
     * the callback receives onError without dissMissLoading.
     */
    public void finishRoom(String rid, ResponseCallback<RoomOverResponse> callback) {
        if (PatchProxy.proxy(new Object[]{rid, callback}, this, changeQuickRedirect, false, 51875, new Class[]{String.class, ResponseCallback.class}, Void.TYPE).isSupported || TextUtils.isEmpty(rid)) {
            return;
        }
        // joinSource is read when finishRoom is called, as an argument to overRoom, so a later
        // change in RoomStateManager does not alter a request already built.
        ServiceLocator.instance.createDefaultService(RoomApi.class)
                .overRoom(rid, RoomStateManager.getInstance().joinSource)
                .doOnSubscribe((Consumer<Disposable>) disposable -> showLoadingOnSubscribe(callback, disposable))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<RoomOverResponse>>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (PatchProxy.proxy(new Object[]{d}, this, changeQuickRedirect, false, 51877, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            // This runs on finishRoom's calling thread. The static helper also
                            // shows loading, later, from the io thread where the upstream is
                            // subscribed.
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(VchatResponse<RoomOverResponse> roomOverResponseVchatResponse) {
                        if (PatchProxy.proxy(new Object[]{roomOverResponseVchatResponse}, this, changeQuickRedirect, false, 51878, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            // The response is forwarded as received, with no isOk or null-data
                            // check.
                            callback.onSuccess(roomOverResponseVchatResponse);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 51879, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51880, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.dissMissLoading();
                        }
                    }
                });
    }

    /**
     * Being static, this passes null as the PatchProxy target and true where the instance methods
     * pass false. Its showLoading runs on the io thread that subscribeOn provides.
     */
    private static void showLoadingOnSubscribe(ResponseCallback<RoomOverResponse> callback, Disposable d) throws Exception {
        if (PatchProxy.proxy(new Object[]{callback, d}, null, changeQuickRedirect, true, 51876, new Class[]{ResponseCallback.class, Disposable.class}, Void.TYPE).isSupported) {
            return;
        }
        if (callback != null) {
            callback.showLoading();
        }
    }
}
