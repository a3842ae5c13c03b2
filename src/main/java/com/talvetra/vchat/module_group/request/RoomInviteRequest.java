/*
 * Sends room and group invite requests and reports the outcome through a ResponseCallback. Each
 * request method obtains a fresh service from ServiceLocator.instance, runs the call on the io
 * scheduler and observes it on the Android main thread. An inline Observer there maps onSubscribe
 * to showLoading, onNext to onSuccess, onError to onError and onComplete to dissMissLoading, and
 * each of these first checks that the callback is not null. inviteToRoom does no work itself and
 * hands its arguments to inviteJoinRoom.
 */
package com.talvetra.vchat.module_group.request;

import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.module_group.api.response.InviteJoinRoomResponse;
import com.talvetra.vchat.module_group.api.service.GroupInviteApi;
import com.talvetra.vchat.module_group.api.service.RoomInviteApi;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class RoomInviteRequest {

    /**
     * Robust patch hook shared by every method and inner class here; a loaded patch can take over
     * any guarded call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Delegates to inviteJoinRoom, putting roomId in the levelLimit slot, mcNumber in the uidLimit
     * slot and null in the roomId slot. For example, inviteToRoom("r1","m1","q",cb) becomes
     * inviteJoinRoom("r1","m1",null,"q",cb).
     */
    public void inviteToRoom(String roomId, String mcNumber, String question, final ResponseCallback<InviteJoinRoomResponse> callback) {
        // When a patch reports isSupported, the delegation below is skipped and the callback
        // receives no call from this method.
        if (PatchProxy.proxy(new Object[]{roomId, mcNumber, question, callback}, this, changeQuickRedirect, false, 32198, new Class[]{String.class, String.class, String.class, ResponseCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        inviteJoinRoom(roomId, mcNumber, null, question, callback);
    }

    /**
     * Passes levelLimit, uidLimit, roomId and question to RoomInviteApi.inviteToRoom in the order
     * they arrive, null values included.
     */
    public void inviteJoinRoom(String levelLimit, String uidLimit, String roomId, String question, final ResponseCallback<InviteJoinRoomResponse> callback) {
        if (PatchProxy.proxy(new Object[]{levelLimit, uidLimit, roomId, question, callback}, this, changeQuickRedirect, false, 32199, new Class[]{String.class, String.class, String.class, String.class, ResponseCallback.class}, Void.TYPE).isSupported) {
            return;
        }

        // A new RoomInviteApi is obtained on every call rather than cached, unlike the lazy field
        // in CompanionRequest.
        ServiceLocator.instance.createDefaultService(RoomInviteApi.class).inviteToRoom(levelLimit, uidLimit, roomId, question).doOnSubscribe(new Consumer() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void accept(Object obj) throws Exception {
                if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 32206, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The Consumer is raw, so the Disposable arrives typed as Object and has to be
                // cast.
                onDisposable((Disposable) obj);
            }

            public void onDisposable(Disposable d) throws Exception {
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onNext(Object obj) {
                if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 32205, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The raw Observer receives Object, so the cast to VchatResponse fixes the type
                // that handleResponse expects.
                handleResponse((VchatResponse) obj);
            }

            // RxJava calls onSubscribe before any result, so showLoading reaches the callback
            // ahead of onSuccess or onError.
            @Override
            public void onSubscribe(Disposable d) {
                if (PatchProxy.proxy(new Object[]{d}, this, changeQuickRedirect, false, 32201, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (callback != null) {
                    callback.showLoading();
                }
            }

            public void handleResponse(VchatResponse<InviteJoinRoomResponse> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 32202, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 32203, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                // After onError, RxJava does not call onComplete, so dissMissLoading is not sent
                // for a failed invite.
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32204, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Reached only when the stream ends normally, after any onSuccess deliveries.
                if (callback != null) {
                    callback.dissMissLoading();
                }
            }
        });
    }

    /**
     * Calls GroupInviteApi.inviteToGroup with roomId, maid and null as its third argument. The
     * subscription and callback mapping match inviteJoinRoom.
     */
    public void joinRoomByInvite(String roomId, String maid, String question, final ResponseCallback<InviteJoinRoomResponse> callback) {
        if (PatchProxy.proxy(new Object[]{roomId, maid, question, callback}, this, changeQuickRedirect, false, 32200, new Class[]{String.class, String.class, String.class, ResponseCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // Like inviteJoinRoom, this builds a new service on each call and runs the request on io
        // with results observed on the main thread.
        ServiceLocator.instance.createDefaultService(GroupInviteApi.class).inviteToGroup(roomId, maid, null).doOnSubscribe(new Consumer() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void accept(Object obj) throws Exception {
                if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 32212, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                onDisposable((Disposable) obj);
            }

            public void onDisposable(Disposable d) throws Exception {
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onNext(Object obj) {
                if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 32211, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                handleResponse((VchatResponse) obj);
            }

            @Override
            public void onSubscribe(Disposable d) {
                if (PatchProxy.proxy(new Object[]{d}, this, changeQuickRedirect, false, 32207, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                    return;
                }
                // showLoading is sent first, once per subscription, and is guarded against a null
                // callback like every other forward.
                if (callback != null) {
                    callback.showLoading();
                }
            }

            public void handleResponse(VchatResponse<InviteJoinRoomResponse> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 32208, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 32209, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                // RxJava does not follow onError with onComplete, so after a failure the callback
                // receives onError but no dissMissLoading.
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32210, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (callback != null) {
                    callback.dissMissLoading();
                }
            }
        });
    }

}
