/*
 * Sends room moderation requests through one RoomApi service that getRoomApi creates lazily:
 * kicking a user, with an isBan flag, and two manager-role changes. Each request method builds its
 * call from getRoomApi, runs it on the IO scheduler, observes on the main thread and forwards
 * results to a listener that may be null. The methods differ in what they forward:
 * requestRoomAction reports showLoading at start and calls dissMissLoading on completion, while
 * the two role methods report no loading and call onComplete. Unlike the other requesters, none of
 * them checks roomId or userId for emptiness before sending.
 */
package com.talvetra.vchat.module_room.moudle;

import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.module_room.api.response.RoomRoleInfoResponse;
import com.talvetra.vchat.module_room.api.service.RoomApi;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class RoomRoleRequester {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Shared by all three request methods; set by getRoomApi on first use and kept for the life of
     * this object.
     */
    private RoomApi roomApi;

    public void requestRoomAction(String roomId, String userId, boolean isBan, final ResponseCallback<Object> listener) {
        // PatchProxy receives isBan boxed as a Byte, 1 for true and 0 for false, while the
        // declared parameter type stays Boolean.TYPE.
        if (!PatchProxy.proxy(new Object[]{roomId, userId, new Byte(isBan ? (byte) 1 : (byte) 0), listener}, this, changeQuickRedirect, false, 51833, new Class[]{String.class, String.class, Boolean.TYPE, ResponseCallback.class}, Void.TYPE).isSupported) {
            getRoomApi().kickUser(roomId, userId, isBan)
                    .doOnSubscribe(disposable -> {
                        acceptDisposable(disposable);
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<VchatResponse<Object>>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onSubscribe(Disposable d) {
                            // Runs on the calling thread during subscribe, before the request goes
                            // out.
                            if (!PatchProxy.proxy(new Object[]{d}, this, changeQuickRedirect, false, 51838, new Class[]{Disposable.class}, Void.TYPE).isSupported && listener != null) {
                                listener.showLoading();
                            }
                        }

                        @Override
                        public void onNext(VchatResponse<Object> value) {
                            if (!PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 51839, new Class[]{VchatResponse.class}, Void.TYPE).isSupported && listener != null) {
                                listener.onSuccess(value);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error only onError is called, not dissMissLoading, so the
                            // listener's onError has to end its own loading state.
                            if (!PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 51840, new Class[]{Throwable.class}, Void.TYPE).isSupported && listener != null) {
                                listener.onError();
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51841, new Class[0], Void.TYPE).isSupported && listener != null) {
                                // Completion is reported through dissMissLoading rather than
                                // onComplete, unlike the two role methods below.
                                listener.dissMissLoading();
                            }
                        }
                    });
        }
    }

    private static void acceptDisposable(Disposable disposable) throws Exception {

    }

    /**
     * Calls addManager with the same fixed "2" argument that requestRoomRoleOther passes to
     * removeManager, so the two methods form a pair.
     */
    public void requestRoomRole(String roomId, String userId, final ResponseCallback<RoomRoleInfoResponse> listener) {
        if (!PatchProxy.proxy(new Object[]{roomId, userId, listener}, this, changeQuickRedirect, false, 51834, new Class[]{String.class, String.class, ResponseCallback.class}, Void.TYPE).isSupported) {
            getRoomApi().addManager(roomId, userId, "2")
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<VchatResponse<RoomRoleInfoResponse>>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        // No loading callback here; the listener only hears onSuccess, then
                        // onComplete or onError.
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(VchatResponse<RoomRoleInfoResponse> roleInfoResponseVchatResponse) {
                            if (!PatchProxy.proxy(new Object[]{roleInfoResponseVchatResponse}, this, changeQuickRedirect, false, 51843, new Class[]{VchatResponse.class}, Void.TYPE).isSupported && listener != null) {
                                listener.onSuccess(roleInfoResponseVchatResponse);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 51844, new Class[]{Throwable.class}, Void.TYPE).isSupported && listener != null) {
                                listener.onError();
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51845, new Class[0], Void.TYPE).isSupported && listener != null) {
                                listener.onComplete();
                            }
                        }
                    });
        }
    }

    /**
     * Counterpart of requestRoomRole using removeManager; it forwards callbacks the same way and
     * also skips showLoading.
     */
    public void requestRoomRoleOther(String roomId, String userId, final ResponseCallback<RoomRoleInfoResponse> listener) {
        if (!PatchProxy.proxy(new Object[]{roomId, userId, listener}, this, changeQuickRedirect, false, 51835, new Class[]{String.class, String.class, ResponseCallback.class}, Void.TYPE).isSupported) {
            getRoomApi().removeManager(roomId, userId, "2")
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<VchatResponse<RoomRoleInfoResponse>>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(VchatResponse<RoomRoleInfoResponse> roleInfoResponseVchatResponse) {
                            if (!PatchProxy.proxy(new Object[]{roleInfoResponseVchatResponse}, this, changeQuickRedirect, false, 51847, new Class[]{VchatResponse.class}, Void.TYPE).isSupported && listener != null) {
                                listener.onSuccess(roleInfoResponseVchatResponse);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 51848, new Class[]{Throwable.class}, Void.TYPE).isSupported && listener != null) {
                                listener.onError();
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51849, new Class[0], Void.TYPE).isSupported && listener != null) {
                                listener.onComplete();
                            }
                        }
                    });
        }
    }

    /**
     * Lazy getter: the first call creates the service through ServiceLocator and stores it in
     * roomApi, and later calls reuse it; if PatchProxy takes the call, its RoomApi is returned and
     * the field is left untouched.
     */
    private RoomApi getRoomApi() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51837, new Class[0], RoomApi.class);
        if (result.isSupported) {
            return (RoomApi) result.result;
        }
        if (roomApi == null) {
            roomApi = ServiceLocator.instance.createDefaultService(RoomApi.class);
        }
        return roomApi;
    }
}
