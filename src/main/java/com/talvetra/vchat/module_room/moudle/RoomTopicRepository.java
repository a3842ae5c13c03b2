/*
 * Wraps the topic-focus endpoints of RoomTopicFocusService for one room: picking a topic, closing
 * the focus, getting the next topic, listing focus topics and paging topic themes. Each method
 * first drops the call silently when a required id is null or empty, and in that case the callback
 * is never invoked. Otherwise it subscribes on an io thread, observes on the main thread, calls
 * showLoading on subscribe and forwards the whole VchatResponse to onSuccess. Only pickTopic keeps
 * state across calls: requesting and lastRequestTime together allow one pick at a time and at
 * least 500 ms between the end of one pick and the start of the next. All five methods share the
 * service that getApi creates lazily.
 */
package com.talvetra.vchat.module_room.moudle;

import android.text.TextUtils;

import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.module_room.api.response.RoomTopicCloseResponse;
import com.talvetra.vchat.module_room.api.response.TopicFocusListResponse;
import com.talvetra.vchat.module_room.api.response.TopicListResponse;
import com.talvetra.vchat.module_room.api.response.TopicNextResponse;
import com.talvetra.vchat.module_room.api.service.RoomTopicFocusService;
import com.talvetra.vchat.roomlink.room.api.response.RoomTopicPickResponse;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RoomTopicRepository {
    /**
     * Cached service proxy. It is null until getApi first runs, then reused by every method of
     * this instance.
     */
    private RoomTopicFocusService apiService;
    /**
     * True from the moment a pick is sent until that pick's data, error or completion callback
     * runs. While it is true, further pickTopic calls return without effect.
     */
    private boolean requesting;
    /**
     * Wall-clock milliseconds at which the last pick finished. It starts at 0, so the first pick
     * always passes the 500 ms gate.
     */
    private long lastRequestTime;

    /**
     * TextUtils.isEmpty treats null and zero-length strings alike, so a missing id means no
     * request and no callback at all.
     */
    public void pickTopic(final String roomId, String innerTid, final ResponseCallback<RoomTopicPickResponse> callback) {
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(innerTid)) {
            return;
        }
        // Skips the call while an earlier pick is still in flight. Only the observer below clears
        // this flag.
        if (requesting) {
            return;
        }
        // Ignore requests made within 500 ms of the last finished one
        if (System.currentTimeMillis() - lastRequestTime < 500) {
            // For example, if the last pick finished at 10,000 ms, a call at 10,300 ms gives 300 <
            // 500 and is dropped, while a call at 10,600 ms gives 600 and proceeds.
            return;
        }
        // Set before subscribing so that a second call made during the request is rejected by the
        // busy check above.
        requesting = true;
        getApi().pickFocusTopic(roomId, innerTid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<RoomTopicPickResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(VchatResponse<RoomTopicPickResponse> listVchatResponse) {
                        handleResponse(listVchatResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Error, data and completion each reset both fields, so whichever arrives
                        // first reopens picking and restarts the 500 ms window.
                        lastRequestTime = System.currentTimeMillis();
                        requesting = false;
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // For a normal response this runs after the data callback, so the
                        // timestamp moves forward to completion time and the 500 ms window counts
                        // from here.
                        lastRequestTime = System.currentTimeMillis();
                        requesting = false;
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }

                    // Stamps the time and clears the flag before calling onSuccess. A pickTopic
                    // issued from inside onSuccess therefore sees roughly 0 ms elapsed and is
                    // dropped by the 500 ms gate rather than by the busy flag.
                    private void handleResponse(VchatResponse<RoomTopicPickResponse> response) {
                        lastRequestTime = System.currentTimeMillis();
                        requesting = false;
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                });
    }

    /**
     * Unlike pickTopic, this method and the three below have no busy flag or time gate, so each
     * call sends its own request even when one is already running.
     */
    public void closeTopic(final String roomId, final ResponseCallback<RoomTopicCloseResponse> callback) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        getApi().closeFocus(roomId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<RoomTopicCloseResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(VchatResponse<RoomTopicCloseResponse> listVchatResponse) {
                        handleResponse(listVchatResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The Throwable is dropped, so the caller learns only that the close
                        // failed, and onComplete will not follow.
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

                    // Passes the wrapper unchanged and leaves unwrapping RoomTopicCloseResponse to
                    // the callback.
                    private void handleResponse(VchatResponse<RoomTopicCloseResponse> response) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                });
    }

    /**
     * Both roomId and classifyId must be non-empty, otherwise nothing is sent and the callback
     * stays silent.
     */
    public void nextTopic(final String roomId, final String classifyId, final ResponseCallback<TopicNextResponse> callback) {
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(classifyId)) {
            return;
        }
        getApi().getNextFocus(roomId, classifyId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<TopicNextResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(VchatResponse<TopicNextResponse> listVchatResponse) {
                        handleResponse(listVchatResponse);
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

                    private void handleResponse(VchatResponse<TopicNextResponse> response) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                });
    }

    /**
     * Requests the focus topic list for roomId, with the same empty-id early return and loading
     * signal as the other methods.
     */
    public void getFocusTopics(final String roomId, final ResponseCallback<TopicFocusListResponse> callback) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        getApi().getFocusList(roomId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<TopicFocusListResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(VchatResponse<TopicFocusListResponse> listVchatResponse) {
                        handleResponse(listVchatResponse);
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

                    private void handleResponse(VchatResponse<TopicFocusListResponse> response) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                });
    }

    /**
     * page and pageSize are passed to getTopicThemes unchecked, so zero or negative values reach
     * the server as given.
     */
    public void getTopicList(final String roomId, final String classifyId, final int page, final int pageSize, final ResponseCallback<TopicListResponse> callback) {
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(classifyId)) {
            return;
        }
        getApi().getTopicThemes(roomId, classifyId, page, pageSize).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<TopicListResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(VchatResponse<TopicListResponse> listVchatResponse) {
                        handleResponse(listVchatResponse);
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

                    private void handleResponse(VchatResponse<TopicListResponse> response) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                });
    }

    /**
     * Creates the service through ServiceLocator on the first call only. Later calls return the
     * cached proxy.
     */
    private RoomTopicFocusService getApi() {
        if (apiService == null) {
            apiService = ServiceLocator.instance.createDefaultService(RoomTopicFocusService.class);
        }
        return apiService;
    }
}
