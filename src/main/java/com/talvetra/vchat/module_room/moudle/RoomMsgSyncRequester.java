/*
 * Requests a room's message sync data through RoomApi.syncMessages and passes each stage of the
 * request to a ResponseCallback, with the reply delivered on the Android main thread. A new
 * RoomApi service is created on every call rather than kept, and a null or empty roomId makes the
 * call do nothing, with no callback.
 */
package com.talvetra.vchat.module_room.moudle;

import android.text.TextUtils;

import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.module_room.api.response.RoomMsgSyncResponse;
import com.talvetra.vchat.module_room.api.service.RoomApi;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class RoomMsgSyncRequester {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The listener may be null; each callback checks it, so the request still runs when nobody
     * listens.
     */
    public void syncRoomMessages(String roomId, final ResponseCallback<RoomMsgSyncResponse> listener) {
        if (!PatchProxy.proxy(new Object[]{roomId, listener}, this, changeQuickRedirect, false, 51869, new Class[]{String.class, ResponseCallback.class}, Void.TYPE).isSupported && !TextUtils.isEmpty(roomId)) {
            ServiceLocator.instance.createDefaultService(RoomApi.class).syncMessages(roomId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<VchatResponse<RoomMsgSyncResponse>>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onSubscribe(Disposable d) {
                            // Called on the calling thread while subscribing, before any network
                            // work starts.
                            if (!PatchProxy.proxy(new Object[]{d}, this, changeQuickRedirect, false, 51870, new Class[]{Disposable.class}, Void.TYPE).isSupported && listener != null) {
                                listener.showLoading();
                            }
                        }

                        @Override
                        public void onNext(VchatResponse<RoomMsgSyncResponse> roomMsgSyncFormData) {
                            // The raw VchatResponse is passed on without checking isOk.
                            if (!PatchProxy.proxy(new Object[]{roomMsgSyncFormData}, this, changeQuickRedirect, false, 51871, new Class[]{VchatResponse.class}, Void.TYPE).isSupported && listener != null) {
                                listener.onSuccess(roomMsgSyncFormData);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the listener gets onError without the Throwable, and no
                            // onComplete follows.
                            if (!PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 51872, new Class[]{Throwable.class}, Void.TYPE).isSupported && listener != null) {
                                listener.onError();
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51873, new Class[0], Void.TYPE).isSupported && listener != null) {
                                listener.onComplete();
                            }
                        }
                    });
        }
    }

}
