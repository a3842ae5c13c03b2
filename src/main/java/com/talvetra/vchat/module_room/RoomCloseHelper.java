/*
 * Ends the user's stay in the current room. An owner closes the room on the server and anyone else
 * quits it, both through RoomApi on an io thread, with results delivered on the main thread.
 * confirmCloseRoom first checks whether a room is joined and asks owners to confirm; closeRoom
 * sends the request and then releases the room locally without waiting for the answer. Success is
 * reported to CloseResultListener as true and records the room id in RoomStateManager.savedRoomId,
 * while a failed response or an error reports false.
 */
package com.talvetra.vchat.module_room;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.dialog2.CloseResultListener;
import com.talvetra.vchat.bb.common.entity.RoomOverResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog;
import com.talvetra.vchat.framework.util.GsonUtils;
import com.talvetra.vchat.module_room.activity.RoomActivity;
import com.talvetra.vchat.module_room.api.service.RoomApi;
import com.talvetra.vchat.roomlink.RoomLanriTiaHelper;
import com.talvetra.vchat.roomlink.event.CodeEvent;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RoomCloseHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The listener may be null, and every callback checks it. With no RoomApi or an empty room id,
     * no request is sent and the listener is never called, yet the room is still released below.
     */
    public static void closeRoom(final CloseResultListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, null, changeQuickRedirect, true, 41996, new Class[]{CloseResultListener.class}, Void.TYPE).isSupported) {
            return;
        }
        RoomApi api = ServiceLocator.instance.createDefaultService(RoomApi.class);
        // Captured once, so savedRoomId later gets the id the request was made for, even if
        // RoomStateManager has changed by then.
        final String roomId = RoomStateManager.getInstance().roomId;
        if (api != null && !TextUtils.isEmpty(roomId)) {
            // Ownership picks closeRoom or quitRoom; both send joinSource from RoomStateManager.
            if (RoomMemberManager.getInstance().isSelfOwner()) {
                api.closeRoom(roomId, RoomStateManager.getInstance().joinSource)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            // The Disposable is not kept, so nothing here can cancel the request.
                            @Override
                            public void onSubscribe(Disposable disposable) {

                            }

                            // Any response that is not isOk, whatever its error code, reports
                            // false; the code is only logged.
                            public void handleResponse(VchatResponse<RoomOverResponse> response) {
                                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 41999, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                VLog.info("RoomCloseHelper", "closeRoom:" + response.getEc());
                                if (response.isOk()) {
                                    RoomStateManager.getInstance().savedRoomId = roomId;
                                    if (listener != null) {
                                        listener.closeResult(true);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.closeResult(false);
                                    }
                                }
                            }

                            @Override
                            public void onNext(Object value) {
                                if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 42001, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                // The Observer is raw, so onNext receives Object and casts it to
                                // VchatResponse before handling it.
                                handleResponse((VchatResponse) value);
                            }

                            // A transport or parsing error reports false, the same as a failed
                            // response.
                            @Override
                            public void onError(Throwable e) {
                                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 42000, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                if (listener != null) {
                                    listener.closeResult(false);
                                }
                                VLog.info("RoomCloseHelper", "closeRoom error:" + e.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } else {
                // The request body is the JSON of an empty map; quitRoom also sends previousRoomId
                // alongside the current id.
                Map<String, Object> map = new HashMap<>();
                api.quitRoom(GsonUtils.toJson(map), roomId, RoomStateManager.getInstance().previousRoomId, RoomStateManager.getInstance().joinSource).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            public void handleResponse(VchatResponse<Object> response) {
                                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 42002, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                VLog.info("RoomCloseHelper", "exitRoom:" + response.getEc());
                                if (response.isOk()) {
                                    RoomStateManager.getInstance().savedRoomId = roomId;
                                    if (listener != null) {
                                        listener.closeResult(true);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.closeResult(false);
                                    }
                                }
                            }

                            @Override
                            public void onNext(Object value) {
                                if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 42004, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                handleResponse((VchatResponse) value);
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 42003, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                VLog.info("RoomCloseHelper", "exitRoom error:" + e.getMessage());
                                if (listener != null) {
                                    listener.closeResult(false);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        }

        // This runs as soon as the request has been started, so the room is released locally
        // before the server answers. It also runs when no request was sent at all.
        RoomActivity.releaseRoom();
        // CodeEvent with code 1 is posted only when RoomLanriTiaHelper.isRoomActivityActive()
        // returns true.
        if (RoomLanriTiaHelper.getInstance().isRoomActivityActive()) {
            EventBusUtil.postEvent(new CodeEvent(1, null));
        }
    }

    public static void confirmCloseRoom(Context context, final CloseResultListener listener) {
        if (PatchProxy.proxy(new Object[]{context, listener}, null, changeQuickRedirect, true, 41997, new Class[]{Context.class, CloseResultListener.class}, Void.TYPE).isSupported) {
            return;
        }

        // Not being in a room counts as success: the listener hears true at once, and no dialog,
        // request or release happens.
        if (!RoomStateManager.getInstance().isRoomJoined()) {
            if (listener != null) {
                listener.closeResult(true);
            }
            return;
        }
        // Owners see a confirmation dialog first, and only the callback passed as the last
        // argument continues to closeRoomAfterConfirm.
        if (RoomMemberManager.getInstance().isSelfOwner()) {
            HAlertDialog.createWithThreeTexts(context, "加入语音连麦小屋会导致你创建的房间解散,是否要解散房间", "取消", "确定", null, (view) -> {
                closeRoomAfterConfirm(listener, view);
            }).show();
        } else {
            // Other members skip the dialog and go straight to closeRoom.
            closeRoom(listener);
        }
    }

    private static void closeRoomAfterConfirm(final CloseResultListener listener, View view) {
        if (PatchProxy.proxy(new Object[]{listener, view}, null, changeQuickRedirect, true, 41998, new Class[]{CloseResultListener.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Taps rejected by DoubleClickInterceptor return here, so a quick double tap sends one
        // close request rather than two.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        closeRoom(listener);
    }
}
