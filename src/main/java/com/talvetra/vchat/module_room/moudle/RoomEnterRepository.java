/*
 * Sends room create and room enter requests and relays each result to a caller-supplied
 * ResponseCallback on the main thread, with the request itself run on the io scheduler. createRoom
 * forwards the caller's parameter map unchanged. enterRoom first declines while a match call is
 * busy. It then derives an analytics scene from the map, adds fixed transfer and ext parameters,
 * and records a click event before the request and an enter event once a successful response
 * carries a room tag. The two private static helpers exist only to show loading from the
 * doOnSubscribe lambdas.
 */
package com.talvetra.vchat.module_room.moudle;

import android.text.TextUtils;

import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.framework.util.GsonUtils;
import com.talvetra.vchat.module_room.api.service.RoomApi;
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse;
import com.talvetra.vchat.satistics.log.EventTracker;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class RoomEnterRepository {
    /**
     * Robust hot-patch hook shared by the instance methods and the two static helpers; the helpers
     * pass null as the target and true as the static flag.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Creates and joins a room by passing the caller's parameter map straight to joinCabin, with
     * no validation, so a null map reaches the API as is.
     */
    public void createRoom(Map<String, String> map, final ResponseCallback<CreatAndJoinRoomResponse> responseCallback) {
        if (PatchProxy.proxy(new Object[]{map, responseCallback},  this, changeQuickRedirect, false, 51676, new Class[]{Map.class, ResponseCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        RoomApi roomApi = ServiceLocator.instance.createDefaultService(RoomApi.class);
        // The lambda delegates to a static helper, so showLoading fires on the request
        // subscription and again in the Observer's onSubscribe.
        roomApi.joinCabin(map)
                .doOnSubscribe((Consumer<Disposable>) disposable -> showLoadingOnCreateSubscribe(responseCallback, disposable))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<CreatAndJoinRoomResponse>>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        if (PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 51684, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (responseCallback != null) {
                            responseCallback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(VchatResponse<CreatAndJoinRoomResponse> vchatResponse) {
                        if (PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 51685, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (responseCallback != null) {
                            responseCallback.onSuccess(vchatResponse);
                        }
                    }

                    // The failure cause is dropped and dissMissLoading is not called after an
                    // error.
                    @Override
                    public void onError(Throwable th) {
                        if (PatchProxy.proxy(new Object[]{th}, this, changeQuickRedirect, false, 51686, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (responseCallback != null) {
                            responseCallback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51687, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (responseCallback != null) {
                            responseCallback.dissMissLoading();
                        }
                    }
                });
    }

    /**
     * Static so the lambda captures only the callback; the disposable is taken only to match
     * Consumer and to feed the patch check.
     */
    private static void showLoadingOnCreateSubscribe(ResponseCallback<?> responseCallback, Disposable disposable) throws Exception {
        if (PatchProxy.proxy(new Object[]{responseCallback, disposable}, null, changeQuickRedirect, true, 51677, new Class[]{ResponseCallback.class, Disposable.class}, Void.TYPE).isSupported) {
            return;
        }
        if (responseCallback != null) {
            responseCallback.showLoading();
        }
    }

    /**
     * Enters an existing room using the caller's map, which must be non-null and mutable because
     * keys are read from it and then written into it.
     */
    public void enterRoom(Map<String, String> map, final ResponseCallback<CreatAndJoinRoomResponse> responseCallback) {
        if (PatchProxy.proxy(new Object[]{map, responseCallback},  this, changeQuickRedirect, false, 51675, new Class[]{Map.class, ResponseCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // Entering a room is skipped while a soul match is in progress
        if (ServiceManager.soulMatchHelperService != null && ServiceManager.soulMatchHelperService.isCallBusy()) {
            // This return happens before any callback call, so the caller sees no loading and no
            // error when entry is declined.
            return;
        }
        // Raw HashMap of analytics fields, captured by the observer below so the enter event can
        // reuse the scene chosen here.
        final HashMap hashMap = new HashMap();
        // Scene selection: any "secet" key wins and gives "outside"; otherwise a non-empty
        // "source" is copied, for example source "home" gives scene "home"; with neither key the
        // map stays empty.
        if (map.containsKey("secet")) {
            hashMap.put("scene", "outside");
        } else if (map.containsKey("source") && !TextUtils.isEmpty(map.get("source"))) {
            String str = map.get("source");
            if (str == null) {
                str = "";
            }
            hashMap.put("scene", str);
        }
        // The click event is recorded only when a scene was derived, using the derived scene map.
        if (hashMap.containsKey("scene")) {
            EventTracker.INSTANCE.recordEvent("roomEnterClick", hashMap);
        }
        // These writes overwrite any caller values for "is_transfer" and "ext" and stay visible in
        // the caller's map after the call; an unmodifiable map would throw here.
        map.put("is_transfer", "0");
        map.put("ext", GsonUtils.toJson(new HashMap()));
        RoomApi roomApi = ServiceLocator.instance.createDefaultService(RoomApi.class);
        // Same threading and callback order as createRoom, but against joinRoom with the augmented
        // map.
        roomApi.joinRoom(map)
                .doOnSubscribe((Consumer<Disposable>) disposable -> showLoadingOnEnterSubscribe(responseCallback, disposable))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<CreatAndJoinRoomResponse>>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        if (PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 51679, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (responseCallback != null) {
                            responseCallback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(VchatResponse<CreatAndJoinRoomResponse> vchatResponse) {
                        if (PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 51680, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // The enter event needs an ok response with a non-empty profile tagid; for
                        // example scene "home" with tagid "5" records roomEnter with scene "home"
                        // and room_type "5".
                        if (vchatResponse != null && vchatResponse.isOk() && vchatResponse.getData() != null && vchatResponse.getData().profile != null && !TextUtils.isEmpty(vchatResponse.getData().profile.tagid)) {
                            // Without a derived scene no enter event is sent, which matches the
                            // click event above.
                            if (hashMap.containsKey("scene")) {
                                hashMap.put("room_type", vchatResponse.getData().profile.tagid);
                                EventTracker.INSTANCE.recordEvent("roomEnter", hashMap);
                            }
                        }
                        // The callback is notified whether or not the response was ok; the
                        // analytics step above does not filter it.
                        if (responseCallback != null) {
                            responseCallback.onSuccess(vchatResponse);
                        }
                    }

                    @Override
                    public void onError(Throwable th) {
                        if (PatchProxy.proxy(new Object[]{th}, this, changeQuickRedirect, false, 51681, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // A transport failure records no analytics and gives the callback only
                        // onError.
                        if (responseCallback != null) {
                            responseCallback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51682, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (responseCallback != null) {
                            responseCallback.dissMissLoading();
                        }
                    }
                });
    }

    /**
     * Twin of showLoadingOnCreateSubscribe, with its own patch id, used by enterRoom's
     * doOnSubscribe lambda.
     */
    private static void showLoadingOnEnterSubscribe(ResponseCallback<?> responseCallback, Disposable disposable) throws Exception {
        if (PatchProxy.proxy(new Object[]{responseCallback, disposable}, null, changeQuickRedirect, true, 51678, new Class[]{ResponseCallback.class, Disposable.class}, Void.TYPE).isSupported) {
            return;
        }
        if (responseCallback != null) {
            responseCallback.showLoading();
        }
    }
}
