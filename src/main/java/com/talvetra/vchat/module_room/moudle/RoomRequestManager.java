/*
 * Sends room network requests for creating a room, the call behind closeRoom, editing the room
 * profile and fetching a random topic, and relays each outcome to an optional ResponseCallback.
 * Every request runs on the RxJava io scheduler and delivers results on the Android main thread,
 * so callback methods may update UI. Each public method subscribes an anonymous Observer that
 * forwards a response as onSuccess and a failure as onError, with every callback use guarded by a
 * null check. Room creation also records analytics events and reports failures through
 * LogReporter.
 */
package com.talvetra.vchat.module_room.moudle;

import com.talvetra.vchat.app.common.VchatLocalErrorType;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.module_room.api.request.CreatRoomRequest;
import com.talvetra.vchat.module_room.api.response.RoomRandomTopic;
import com.talvetra.vchat.module_room.api.service.RoomApi;
import com.talvetra.vchat.module_room.logging.report.LogReporter;
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse;
import com.talvetra.vchat.roomlink.room.api.response.RoomProfileEditResponse;
import com.talvetra.vchat.satistics.log.EventTracker;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class RoomRequestManager {
    /**
     * Created on first use by getTopicApi and used only by getRandomTopic.
     */
    private RoomApi topicApi;
    /**
     * Created on first use by getRoomApi and shared by createRoom, closeRoom and editRoomProfile.
     */
    private RoomApi roomApi;


    /**
     * When the match service reports a busy call, or the request is null, this returns without
     * touching the callback, so the caller gets no loading, success or error signal in those
     * cases.
     */
    public void createRoom(CreatRoomRequest creatRoomRequest, final ResponseCallback<CreatAndJoinRoomResponse> callback) {
        // 匹配进行中时不创建房间
        if (ServiceManager.soulMatchHelperService != null && ServiceManager.soulMatchHelperService.isCallBusy()) {
            return;
        }
        if (creatRoomRequest != null) {
            // The observer below captures this map, so the click event and the later roomCreate
            // event carry the same room_type and scene values.
            final Map<String, String> params = new HashMap<>();
            params.put("room_type", creatRoomRequest.tagid);
            params.put("scene", creatRoomRequest.src);
            EventTracker.INSTANCE.recordEvent("roomCreateClick", params);
            // The request fields are passed by position and must stay in the order
            // RoomApi.createRoom declares its parameters.
            getRoomApi().createRoom(creatRoomRequest.topic,
                    creatRoomRequest.tagid,
                    creatRoomRequest.permission,
                    creatRoomRequest.remoteids,
                    creatRoomRequest.mic_free,
                    creatRoomRequest.stage,
                    creatRoomRequest.isCustom,
                    creatRoomRequest.roomName
            ).doOnSubscribe(disposable -> showLoadingOnCreate(callback, disposable))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                    observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<VchatResponse<CreatAndJoinRoomResponse>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            if (callback != null) {
                                callback.showLoading();
                            }
                        }

                        @Override
                        public void onNext(VchatResponse<CreatAndJoinRoomResponse> response) {
                            // Recorded once for each delivered response, before the callback sees
                            // it.
                            EventTracker.INSTANCE.recordEvent("roomCreate", params);
                            if (callback != null) {
                                // The whole VchatResponse wrapper is handed on, and unwrapping it
                                // is left to the callback.
                                callback.onSuccess(response);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (callback != null) {
                                // Only the callback is notified here; the throwable goes to the
                                // log below and not to the caller.
                                callback.onError();
                            }
                            /**
                             * 打印错误日志
                             */
                            LogReporter.getInstance().log("creat_room_error", "创建房间接口错误--->" + e.toString(), VchatLocalErrorType.ERROR_CREAT_ROOM);
                            // Flushing right after logging pushes the creation error out at once
                            // instead of leaving it buffered.
                            LogReporter.getInstance().flush();
                        }

                        @Override
                        public void onComplete() {
                            if (callback != null) {
                                // Loading is dismissed only when the stream completes after its
                                // response.
                                callback.dissMissLoading();
                            }
                        }
                    });

        }
    }

    /**
     * Serves as the doOnSubscribe consumer: the disposable is ignored, and the throws clause
     * matches the consumer's accept signature.
     */
    private static void showLoadingOnCreate(ResponseCallback callback, Disposable disposable) throws Exception {
        if (callback != null) {
            callback.showLoading();
        }
    }

    /**
     * Sends the openRoomTag request with the same loading lifecycle as createRoom, but with no
     * busy check, analytics or error logging.
     */
    public void closeRoom(final ResponseCallback<Object> callback) {
        getRoomApi().openRoomTag().
                doOnSubscribe(disposable -> showLoadingOnSubscribe(callback, disposable))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(VchatResponse<Object> response) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.dissMissLoading();
                        }
                    }
                });
    }

    /**
     * Same role as showLoadingOnCreate, used as the doOnSubscribe consumer for closeRoom.
     */
    private static void showLoadingOnSubscribe(ResponseCallback callback, Disposable disposable) throws Exception {
        if (callback != null) {
            callback.showLoading();
        }


    }

    /**
     * The three values go to editRoomTag unchanged, and no loading is shown; completion reaches
     * the callback as onComplete rather than dissMissLoading.
     */
    public void editRoomProfile(String topic, String mic_free, String wallpaper, final ResponseCallback<RoomProfileEditResponse> callback) {
        getRoomApi().editRoomTag(topic, mic_free, wallpaper)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<RoomProfileEditResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(VchatResponse<RoomProfileEditResponse> response) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }


    /**
     * Same shape as editRoomProfile, but it goes through the separate topicApi instance; tagid is
     * forwarded as given.
     */
    public void getRandomTopic(String tagid, final ResponseCallback<RoomRandomTopic> callback) {
        getTopicApi().getRandomTopic(tagid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<RoomRandomTopic>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VchatResponse<RoomRandomTopic> response) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }


    /**
     * The first call asks ServiceLocator for a RoomApi and caches it, and later calls reuse that
     * object.
     */
    private RoomApi getTopicApi() {
        if (topicApi == null) {
            topicApi = ServiceLocator.instance.createDefaultService(RoomApi.class);
        }
        return topicApi;
    }


    /**
     * Builds the same RoomApi type as getTopicApi but keeps it in its own field, so the two
     * getters hold separate instances.
     */
    private RoomApi getRoomApi() {
        if (roomApi == null) {
            roomApi = ServiceLocator.instance.createDefaultService(RoomApi.class);
        }
        return roomApi;
    }


}
