/*
 * Loads room members and runs a role request for a room through RoomApi, relaying each stage of
 * the request to a ResponseCallback. Both methods share one pattern: give up silently on empty
 * ids, create their RoomApi service on first use and keep it in a field, run the call on the IO
 * scheduler and deliver results on the main thread. The listener sees showLoading when the
 * subscription starts, then onSuccess with the raw response, then either onComplete or onError,
 * never both. No Disposable is returned, so callers learn of progress only through the listener.
 */
package com.talvetra.vchat.module_room.moudle;

import android.text.TextUtils;

import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.module_room.api.response.RoomRoleInfoResponse;
import com.talvetra.vchat.module_room.api.service.RoomApi;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

import io.reactivex.disposables.Disposable;

public class RoomMemberRequester {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Used only by loadRoomMembers; created on its first call and reused for later pages.
     */
    private RoomApi memberApi;
    /**
     * Used only by loadRoomRole; a separate instance from memberApi, created on that method's
     * first call.
     */
    private RoomApi roleApi;

    public void loadRoomMembers(String roomId, String lastMemberId, final ResponseCallback<List<RoomMemberInfo>> listener) {
        // The empty-roomId check sits in the same condition as the PatchProxy check, so an empty
        // or null roomId returns with no request and no listener callback at all.
        if (!PatchProxy.proxy(new Object[]{roomId, lastMemberId, listener}, this, changeQuickRedirect, false, 51851, new Class[]{String.class, String.class, ResponseCallback.class}, Void.TYPE).isSupported && !TextUtils.isEmpty(roomId)) {
            if (memberApi == null) {
                memberApi = ServiceLocator.instance.createDefaultService(RoomApi.class);
            }
            memberApi.getMemberList(roomId, lastMemberId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.Observer<VchatResponse<List<RoomMemberInfo>>>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onSubscribe(Disposable d) {
                            // Runs synchronously on the calling thread during subscribe, before
                            // the request is sent, so the loading state appears immediately.
                            if (!PatchProxy.proxy(new Object[]{d}, this, changeQuickRedirect, false, 51854, new Class[]{Disposable.class}, Void.TYPE).isSupported && listener != null) {
                                listener.showLoading();
                            }
                        }

                        @Override
                        public void onNext(VchatResponse<List<RoomMemberInfo>> listVchatResponse) {
                            // The whole VchatResponse is passed on without checking isOk, so the
                            // listener has to inspect its status itself.
                            if (!PatchProxy.proxy(new Object[]{listVchatResponse}, this, changeQuickRedirect, false, 51855, new Class[]{VchatResponse.class}, Void.TYPE).isSupported && listener != null) {
                                listener.onSuccess(listVchatResponse);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The Throwable is not passed on, and onComplete will not follow an
                            // error, so a listener that ends its loading state in onComplete must
                            // also do so here.
                            if (!PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 51856, new Class[]{Throwable.class}, Void.TYPE).isSupported && listener != null) {
                                listener.onError();
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51857, new Class[0], Void.TYPE).isSupported && listener != null) {
                                listener.onComplete();
                            }
                        }
                    });
        }
    }

    public void loadRoomRole(String roomId, String userId, final ResponseCallback<RoomRoleInfoResponse> listener) {
        // Both roomId and userId must be non-empty; otherwise nothing is sent and the listener is
        // never called.
        if (!PatchProxy.proxy(new Object[]{roomId, userId, listener}, this, changeQuickRedirect, false, 51853, new Class[]{String.class, String.class, ResponseCallback.class}, Void.TYPE).isSupported && !TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(userId)) {
            if (roleApi == null) {
                roleApi = ServiceLocator.instance.createDefaultService(RoomApi.class);
            }
            roleApi.removeManager(roomId, userId, "2")
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.Observer<VchatResponse<RoomRoleInfoResponse>>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        // The callbacks below relay to the listener exactly as in loadRoomMembers:
                        // showLoading at subscribe, the raw response in onSuccess, then onComplete
                        // or onError.
                        @Override
                        public void onSubscribe(Disposable d) {
                            if (!PatchProxy.proxy(new Object[]{d}, this, changeQuickRedirect, false, 51864, new Class[]{Disposable.class}, Void.TYPE).isSupported && listener != null) {
                                listener.showLoading();
                            }
                        }

                        @Override
                        public void onNext(VchatResponse<RoomRoleInfoResponse> listVchatResponse) {
                            if (!PatchProxy.proxy(new Object[]{listVchatResponse}, this, changeQuickRedirect, false, 51865, new Class[]{VchatResponse.class}, Void.TYPE).isSupported && listener != null) {
                                listener.onSuccess(listVchatResponse);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 51866, new Class[]{Throwable.class}, Void.TYPE).isSupported && listener != null) {
                                listener.onError();
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51867, new Class[0], Void.TYPE).isSupported && listener != null) {
                                listener.onComplete();
                            }
                        }
                    });
        }
    }

}
