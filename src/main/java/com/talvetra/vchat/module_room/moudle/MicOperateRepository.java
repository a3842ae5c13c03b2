/*
 * Wraps the mic-seat calls of MicApi as RxJava requests and reports each result to a
 * ResponseCallback. Each public method picks one of two MicApi instances, built lazily and cached
 * in fields. It starts the request on the io scheduler and delivers results on the Android main
 * thread. Several methods also act on the response themselves: they show a success toast through
 * RoomStateManager or post BooleanEvent03 or KickEvent through EventBusUtil. The only state kept
 * between calls is the two cached services and requestDisposable. That field lets requestMic
 * replace its own earlier request and lets cancelPendingRequest abort one.
 */
package com.talvetra.vchat.module_room.moudle;

import android.text.TextUtils;

import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.app.common.event.BooleanEvent03;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.module_room_template_base.api.service.MicApi;
import com.talvetra.vchat.module_room_template_base.api.response.MicBannedResponse;
import com.talvetra.vchat.module_room_template_base.api.response.MicOperateResponse;
import com.talvetra.vchat.roomlink.event.KickEvent;
import com.talvetra.vchat.roomlink.room.RoomStateManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * ================================================
 * # : 麦位操作API
 * ================================================
 */
public class MicOperateRepository {

    /**
     * Holds the subscription of the latest requestMic call only. It is set in that call's
     * onSubscribe and is used to drop an older in-flight request, either before a new one starts
     * or from cancelPendingRequest. Other methods keep no handle, so their requests cannot be
     * cancelled from this class.
     */
    private Disposable requestDisposable;
    /**
     * Built on first use from ServiceLocator's default service; only operateMic and
     * queryMicBanStatus go through it.
     */
    private MicApi micApi;
    /**
     * Built on first use through createNewHostService; every other request method goes through
     * this instance.
     */
    private MicApi micApiAlt;


    private MicApi getMicApi(){
        if (micApi == null){
            micApi = ServiceLocator.instance.createDefaultService(MicApi.class);
        }
        return micApi;
    }

    private MicApi getMicApiAlt(){
        if (micApiAlt == null){
            micApiAlt = ServiceLocator.instance.createNewHostService(MicApi.class);
        }
        return micApiAlt;
    }

    /**
     * 开关麦克风
     *
     * @param roomId   　　　房间ID
     * @param pos      　  　麦位信息
     * @param commd  　　　　命令
     * @param callback 　　　回调
     */
    public void operateMic(String roomId, String pos, String commd, String validData, ResponseCallback<MicOperateResponse> callback) {
        // Sends roomId, pos, commd and validData through openMic on the default service. All work
        // in handleResponse, including the toast, is skipped when callback is null.
        getMicApi().openMic(roomId, pos, commd, validData)
                .doOnSubscribe(disposable -> {
                    if (callback != null) {
                        callback.showLoading();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<MicOperateResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(VchatResponse<MicOperateResponse> micOperateResponseVchatResponse) {
                        // onNext runs on the main thread because of observeOn and hands the
                        // response to the helper below.
                        handleResponse(micOperateResponseVchatResponse);
                    }

                    public void handleResponse(VchatResponse<MicOperateResponse> response){
                        if (callback != null) {
                            // onSuccess is called before isOk is checked, so a failing response
                            // reaches both onSuccess and then onFailure with the message from
                            // getEm.
                            callback.onSuccess(response);

                            if (response.isOk()) {
                                //开麦成功
                                try{
                                    // Integer.valueOf throws NumberFormatException for a null,
                                    // empty or non-numeric pos, and the catch turns that into a
                                    // toast with no position. For example, pos "4" shows the toast
                                    // for 4, while pos "" falls through to
                                    // showApplySuccessToast(null).
                                    Integer pos_int = Integer.valueOf(pos);
                                    RoomStateManager.getInstance().showApplySuccessToast(pos_int);
                                }catch (Exception e){
                                    RoomStateManager.getInstance().showApplySuccessToast(null);
                                }
                            }else{
                                callback.onFailure(response.getEm());
                            }
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            // RxJava ends a stream with either onError or onComplete, never both,
                            // so after a failure this observer does not reach dissMissLoading.
                            callback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            // Runs only after the stream completes normally, on the main thread.
                            callback.dissMissLoading();
                        }

                    }
                });
    }
    public void operateMicWithCode(String roomId, String pos, String source, ResponseCallback<MicOperateResponse> callback) {
        // Applies for a seat through applyMic on the host service and passes pos and source
        // unchanged. Every response goes to onSuccess first; the events and toast that follow
        // depend on isOk and the error code.
        getMicApiAlt().applyMic(roomId, pos, source)
                .doOnSubscribe(disposable -> {
                    if (callback != null) {
                        callback.showLoading();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<MicOperateResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(VchatResponse<MicOperateResponse> micOperateResponseVchatResponse) {
                        handleResponse(micOperateResponseVchatResponse);
                    }

                    public void handleResponse(VchatResponse<MicOperateResponse> response){
                        if (callback != null) {
                            callback.onSuccess(response);
                            if (response.isOk()) {

                                // Posted before the toast step, so listeners get it even when pos
                                // cannot be parsed.
                                EventBusUtil.postEvent(new BooleanEvent03(true));
                                //开麦成功
                                try{
                                    // A null or empty pos skips parsing and shows the toast
                                    // without a position. A non-numeric value such as "x" throws
                                    // in valueOf and reaches the same null toast through the
                                    // catch.
                                    if (!TextUtils.isEmpty(pos)){
                                        Integer pos_int = Integer.valueOf(pos);
                                        RoomStateManager.getInstance().showApplySuccessToast(pos_int);
                                    }else{
                                        RoomStateManager.getInstance().showApplySuccessToast(null);
                                    }
                                }catch (Exception e){
                                    RoomStateManager.getInstance().showApplySuccessToast(null);
                                }
                            }else{
                                // Error code 10002 posts BooleanEvent03(true), just as success
                                // does. Any other failing code, for example 10001, posts KickEvent
                                // instead. This method never calls onFailure.
                                if (response.getEc() == 10002) {
                                    EventBusUtil.postEvent(new BooleanEvent03(true));
                                }else{
                                    EventBusUtil.postEvent(new KickEvent());
                                }
                            }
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
                        // Loading is dismissed only here, after normal completion, as in
                        // operateMic.
                        if (callback != null) {
                            callback.dissMissLoading();
                        }

                    }
                });
    }


    public void queryMicStatus(String roomId, ResponseCallback<MicOperateResponse> callback) {
        // Calls applyMic on the host service with the fixed pos "2" and the joinSource currently
        // held by RoomStateManager, so the request depends on that shared state at call time.
        getMicApiAlt().applyMic(roomId, "2", RoomStateManager.getInstance().joinSource)
                .doOnSubscribe(disposable -> {
                    if (callback != null) {
                        callback.showLoading();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<MicOperateResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(VchatResponse<MicOperateResponse> micOperateResponseVchatResponse) {
                        handleResponse(micOperateResponseVchatResponse);
                    }

                    public void handleResponse(VchatResponse<MicOperateResponse> response){
                        if (callback != null) {
                            callback.onSuccess(response);
                            if (response.isOk()) {

                                // On success the toast never carries a position, and
                                // BooleanEvent03(true) is posted after it.
                                RoomStateManager.getInstance().showApplySuccessToast(null);
                                EventBusUtil.postEvent(new BooleanEvent03(true));
                            }else{
                                // Unlike operateMicWithCode, a failing code other than 10002 posts
                                // nothing, leaving the callback's onSuccess as the caller's only
                                // signal.
                                if (response.getEc() == 10002) {
                                    EventBusUtil.postEvent(new BooleanEvent03(true));
                                }
                            }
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

    public void cancelMic(String roomId, ResponseCallback<MicOperateResponse> callback) {
        // Calls hosterUp on the host service with only the room id. Every response goes to
        // onSuccess whatever its isOk value, with no toast or event.
        getMicApiAlt().hosterUp(roomId)
                .doOnSubscribe(disposable -> {
                    if (callback != null) {
                        callback.showLoading();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<MicOperateResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(VchatResponse<MicOperateResponse> micOperateResponseVchatResponse) {
                        handleResponse(micOperateResponseVchatResponse);
                    }

                    // No check is made here, so interpreting the response is left entirely to the
                    // callback.
                    public void handleResponse(VchatResponse<MicOperateResponse> response){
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

    public void changeMicPosition(String roomId, String userId, int ncType, String targetpos, ResponseCallback<MicOperateResponse> callback) {
        // Sends userId, ncType and targetpos through inviteMicWithRole on the host service.
        getMicApiAlt().inviteMicWithRole(roomId, userId, ncType, targetpos)
                .doOnSubscribe(disposable -> {
                    if (callback != null) {
                        callback.showLoading();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<MicOperateResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(VchatResponse<MicOperateResponse> micOperateResponseVchatResponse) {
                        handleResponse(micOperateResponseVchatResponse);
                    }

                    public void handleResponse(VchatResponse<MicOperateResponse> response){
                        if (callback != null) {
                            // A null response is reported through onError instead of onSuccess;
                            // lockMic and requestMic make the same check.
                            if (response != null) {
                                callback.onSuccess(response);
                            }else{
                                callback.onError();
                            }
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

    public void lockMic(String roomId, String userId, int ncType, ResponseCallback<MicOperateResponse> callback) {
        // Calls inviteMic on the host service with userId and ncType but no target position;
        // results are handled as in changeMicPosition.
        getMicApiAlt().inviteMic(roomId, userId, ncType)
                .doOnSubscribe(disposable -> {
                    if (callback != null) {
                        callback.showLoading();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<MicOperateResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(VchatResponse<MicOperateResponse> micOperateResponseVchatResponse) {
                        handleResponse(micOperateResponseVchatResponse);
                    }

                    public void handleResponse(VchatResponse<MicOperateResponse> response){
                        if (callback != null) {
                            if (response != null) {
                                callback.onSuccess(response);
                            }else{
                                callback.onError();
                            }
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
     * 请求麦克风
     *
     * @param roomId
     * @param userId
     * @param message 附带的消息
     */
    public void requestMic(String roomId, String userId, String message, ResponseCallback<MicOperateResponse> callback) {
        // Disposes any request still held from an earlier requestMic call, so at most one of these
        // is in flight. The older one then delivers no further callbacks, including
        // dissMissLoading.
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
        // Cleared here and filled again in onSubscribe. That runs synchronously inside subscribe
        // on the calling thread, before the io work starts, so the field holds the new request
        // once this method returns.
        requestDisposable = null;
        // The request itself goes through muteMic on the host service and carries the message
        // text.
        getMicApiAlt().muteMic(roomId, userId, message)
                .doOnSubscribe(disposable -> {
                    if (callback != null) {
                        callback.showLoading();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<MicOperateResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Storing d is what lets cancelPendingRequest and the next requestMic call
                        // dispose this request.
                        requestDisposable = d;
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(VchatResponse<MicOperateResponse> response) {
                        // The null check sits directly in onNext here rather than in a
                        // handleResponse helper, with the same outcome as in lockMic.
                        if (callback != null) {
                            if (response != null) {
                                callback.onSuccess(response);
                            }else{
                                callback.onError();
                            }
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
                        // The field still holds this finished Disposable afterwards. Disposing it
                        // later from cancelPendingRequest or requestMic has no effect on a
                        // completed stream.
                        if (callback != null) {
                            callback.dissMissLoading();
                        }
                    }
                });
    }


    public void queryMicState(String roomId, String private_code, ResponseCallback<MicOperateResponse> callback) {
        // Calls closeMic on the host service with roomId and private_code. This method and the
        // three after it set no loading hooks and end by forwarding onComplete to the callback
        // instead of dissMissLoading.
        getMicApiAlt().closeMic(roomId, private_code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<MicOperateResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VchatResponse<MicOperateResponse> micOperateResponseVchatResponse) {
                        handleResponse(micOperateResponseVchatResponse);
                    }

                    public void handleResponse(VchatResponse<MicOperateResponse> response){
                        if (callback != null) {
                            // Every response is passed on unchecked, including ones whose isOk is
                            // false.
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

    public void cancelPendingRequestMic(String roomId, String userId, ResponseCallback<MicOperateResponse> callback) {
        // Calls hosterDown on the host service with room and user ids. It does not touch
        // requestDisposable, so a request started by requestMic keeps running.
        getMicApiAlt().hosterDown(roomId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<MicOperateResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VchatResponse<MicOperateResponse> response) {
                        handleResponse(response);
                    }

                    public void handleResponse(VchatResponse<MicOperateResponse> response){
                        if (callback != null) {
                            // The same pass-through handling as queryMicState: no isOk check, no
                            // toast and no event.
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


    public void muteMic(String roomId, String userId, String message, ResponseCallback<MicOperateResponse> callback) {
        // Sends userId and message through kickMic on the host service. Responses reach onSuccess
        // without any isOk or null check.
        getMicApiAlt().kickMic(roomId, userId, message)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<MicOperateResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VchatResponse<MicOperateResponse> response) {
                        handleResponse(response);
                    }

                    public void handleResponse(VchatResponse<MicOperateResponse> response){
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
                            // Completion goes to the callback's onComplete; nothing here shows or
                            // dismisses loading.
                            callback.onComplete();
                        }
                    }
                });
    }


    public void queryMicBanStatus(String roomId, String userid, ResponseCallback<MicBannedResponse> callback) {
        // Besides operateMic, this is the only method on the default service. It returns
        // MicBannedResponse, so callers need a ResponseCallback typed for that response.
        getMicApi().bannedMic(roomId, userid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<MicBannedResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VchatResponse<MicBannedResponse> response) {
                        handleResponse(response);
                    }

                    public void handleResponse(VchatResponse<MicBannedResponse>response){
                        if (callback != null) {
                            // The ban status is not read here; the callback interprets it.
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
     * 取消麦克风请求
     */
    public void cancelPendingRequest() {
        // Affects only a request started by requestMic. After dispose, its observer receives no
        // onNext, onError or onComplete, so dissMissLoading is not called for that request. With
        // nothing pending, the call does nothing.
        if (requestDisposable != null) {
            requestDisposable.dispose();
            // Cleared so a repeated call, or the next requestMic, finds nothing left to dispose.
            requestDisposable = null;
        }
    }
}
