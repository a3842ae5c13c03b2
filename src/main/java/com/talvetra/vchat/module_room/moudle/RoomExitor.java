/*
 * Sends room-leaving and profile requests through a lazily created RoomApi, runs each on the io
 * scheduler and delivers results to a ResponseCallback on the main thread. Both exit methods read
 * joinSource from the RoomStateManager singleton at call time, and quitting also reads
 * previousRoomId, so that state must be set before they are called. Each exit step writes a
 * LogReporter entry under the user_exit_room tag with the room id and a millisecond timestamp,
 * tracing send, response, error and completion. The profile batch load follows the same callback
 * pattern without logging.
 */
package com.talvetra.vchat.module_room.moudle;

import com.talvetra.vchat.app.common.VchatLocalErrorType;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.RoomOverResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.framework.util.GsonUtils;
import com.talvetra.vchat.module_room.api.service.RoomApi;
import com.talvetra.vchat.module_room.logging.report.LogReporter;
import com.talvetra.vchat.roomlink.room.RoomStateManager;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class RoomExitor {

    private RoomApi api;

    /**
     * Asks the server to close the room, which the log text marks as the owner closing it. On
     * success callers get onSuccess then onComplete, and on failure they get onError alone.
     */
    public void exitRoom(String roomId, ResponseCallback<RoomOverResponse> callback) {
        // Logged before subscribing, so the send timestamp comes before any response timestamp for
        // the same room id.
        LogReporter.getInstance().log("user_exit_room", "roomid=" + roomId+"房主关闭房间 请求发送的时间是-->" + System.currentTimeMillis(), VchatLocalErrorType.EXIT_ROOM_FLOW);
        getApi().closeRoom(roomId, RoomStateManager.getInstance().joinSource)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<RoomOverResponse>>() {
                    // The Disposable is not stored, so nothing here can cancel the request once it
                    // is subscribed.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VchatResponse<RoomOverResponse> roomOverResponseVchatResponse) {

                        handleResponse(roomOverResponseVchatResponse);
                    }

                    // Logs the response arrival time before forwarding it, whether or not the
                    // response reports success, because the status inside VchatResponse is not
                    // checked here.
                    private void handleResponse(VchatResponse<RoomOverResponse> roomOverResponseVchatResponse) {
                        LogReporter.getInstance().log("user_exit_room", "roomid=" + roomId+"房主关闭房间 请求response的时间是-->onNext=" + System.currentTimeMillis(), VchatLocalErrorType.EXIT_ROOM_FLOW);
                        if (callback != null) {
                            callback.onSuccess(roomOverResponseVchatResponse);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The log call is guarded so that an exception while building or writing
                        // the error entry cannot stop callback.onError below from running.
                        try {
                            LogReporter.getInstance().log("user_exit_room", "roomid=" + roomId + "房主关闭房间 请求onError的时间是-->onError=" + System.currentTimeMillis() + e.toString(), VchatLocalErrorType.EXIT_ROOM_FLOW);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    // Runs after onNext on a successful stream and never follows onError.
                    @Override
                    public void onComplete() {
                        LogReporter.getInstance().log("user_exit_room", "roomid=" + roomId+"房主关闭房间 请求onComplete的时间是-->onError=" + System.currentTimeMillis(), VchatLocalErrorType.EXIT_ROOM_FLOW);
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }


    /**
     * Leaves the room through quitRoom, passing the current room, the previously recorded room id
     * and the join source. Unlike exitRoom, it uses an untyped Object payload.
     */
    public void exitRoomWithSignature(String roomId, ResponseCallback<Object> callback) {
        LogReporter.getInstance().log("user_exit_room", "roomid=" + roomId+" 请求发送的时间是-->" + System.currentTimeMillis(), VchatLocalErrorType.EXIT_ROOM_FLOW);
        // Left empty and serialized with GsonUtils, and its JSON form is sent as the first
        // quitRoom argument.
        HashMap params = new HashMap<>();

        getApi().quitRoom(GsonUtils.toJson(params), roomId, RoomStateManager.getInstance().previousRoomId, RoomStateManager.getInstance().joinSource)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VchatResponse<Object> builderVchatResponse) {
                        handleResponse(builderVchatResponse);
                    }

                    private void handleResponse(VchatResponse<Object> builderVchatResponse) {
                        LogReporter.getInstance().log("user_exit_room", "roomid=" + roomId+" 请求response的时间是-->onNext=" + System.currentTimeMillis(), VchatLocalErrorType.EXIT_ROOM_FLOW);
                        if (callback != null) {
                            callback.onSuccess(builderVchatResponse);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Guarded for the same reason as in exitRoom, so that a logging failure
                        // cannot skip callback.onError.
                        try {
                            LogReporter.getInstance().log("user_exit_room", "roomid=" + roomId + " 请求onError的时间是-->onError=" + System.currentTimeMillis() + e.toString(), VchatLocalErrorType.EXIT_ROOM_FLOW);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        LogReporter.getInstance().log("user_exit_room", "roomid=" + roomId+" 请求onComplete的时间是-->onError=" + System.currentTimeMillis(), VchatLocalErrorType.EXIT_ROOM_FLOW);
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * Loads profile entries for the room through getProfilesBatch and passes the response,
     * unchanged, to the callback. No exit logging is written here.
     */
    public void loadNoCompanionProfiles(String roomId, ResponseCallback<List<BaseProfileNoCompanionResponse.Profile>> callback) {

        getApi().getProfilesBatch(roomId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<List<BaseProfileNoCompanionResponse.Profile>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VchatResponse<List<BaseProfileNoCompanionResponse.Profile>> listVchatResponse) {
                        handleResponse(listVchatResponse);
                    }

                    private void handleResponse(VchatResponse<List<BaseProfileNoCompanionResponse.Profile>> listVchatResponse) {
                        if (callback != null) {
                            callback.onSuccess(listVchatResponse);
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
     * Created on the first call and reused for every later request from this instance.
     */
    private RoomApi getApi() {
        if (api == null) {
            api = ServiceLocator.instance.createDefaultService(RoomApi.class);
        }
        return api;
    }


}
