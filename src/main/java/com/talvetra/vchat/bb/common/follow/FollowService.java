/*
 * Sends two follow-related requests through a FollowApi service obtained from ServiceLocator: a
 * paged follower list query and a removeFollower call for one user id. Each request runs on the
 * RxJava io scheduler and delivers its results on the Android main thread to an optional
 * ResponseCallback. The callback gets showLoading at subscription, onSuccess for each response,
 * then dissMissLoading, followed by onError only on failure. When a removeFollower response
 * carries data, the follower count is stored on EventConfig and an EventConfig(1) event is posted
 * on the event bus.
 */
package com.talvetra.vchat.bb.common.follow;

import com.talvetra.vchat.bb.common.api.service.FollowApi;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse;
import com.talvetra.vchat.bb.common.entity.FollowerResponse;
import com.talvetra.vchat.app.common.event.EventConfig;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.bb.common.request.FollowerRequest;
import com.talvetra.vchat.framework.event.EventBusUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class FollowService {

    public void fetchFollowers(FollowerRequest followerRequest, ResponseCallback<FollowerResponse> callback) {

        // With a null request nothing is sent and the callback is never invoked, so a caller
        // waiting for dissMissLoading gets no signal.
        if (followerRequest != null) {
            // remoteId, index and count are passed to the API unchanged; no range check is done
            // here.
            ServiceLocator.instance.createDefaultService(FollowApi.class)
                    .getFollowerList(followerRequest.remoteId, followerRequest.index, followerRequest.count)
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            if (callback != null) {
                                callback.showLoading();
                            }
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<VchatResponse<FollowerResponse>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    if (callback != null) {
                        callback.showLoading();
                    }
                }

                // Every emitted response goes to onSuccess whatever its status or data; no
                // filtering happens at this level.
                @Override
                public void onNext(VchatResponse<FollowerResponse> followerResponseVchatResponse) {
                    handleResponse(followerResponseVchatResponse);
                }

                // This helper is not part of the Observer interface and is reached only from
                // onNext.
                public void handleResponse(VchatResponse<FollowerResponse> followerResponseVchatResponse) {
                    if (callback != null) {
                        callback.onSuccess(followerResponseVchatResponse);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // RxJava delivers either onError or onComplete, never both, so on failure
                    // dissMissLoading is called from here.
                    if (callback != null) {
                        callback.dissMissLoading();
                        callback.onError();
                    }
                }

                @Override
                public void onComplete() {
                    // A null callback is allowed everywhere, so the request can be fired without
                    // any listener.
                    if (callback != null) {
                        callback.dissMissLoading();
                    }
                }
            });
        }
    }

    /**
     * userId is passed on without a null check, and the request always goes out, unlike
     * fetchFollowers.
     */
    public void toggleFollow(String userId, ResponseCallback<FollowToggleResponse> callback) {
        ServiceLocator.instance.createDefaultService(FollowApi.class)
                .removeFollower(userId)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<VchatResponse<FollowToggleResponse>>() {
            // Loading here is shown only through the doOnSubscribe hook above.
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(VchatResponse<FollowToggleResponse> toggleResponse) {
                handleResponse(toggleResponse);
            }

            public void handleResponse(VchatResponse<FollowToggleResponse> toggleResponse) {
                if (callback != null) {
                    // onSuccess runs before the event is posted, so the callback sees the response
                    // before any event listener does.
                    callback.onSuccess(toggleResponse);
                }

                // A null response or null data still reaches onSuccess but skips the count update
                // and the event.
                if (toggleResponse != null && toggleResponse.getData() != null) {
                    // 去拿服务器的数字来显示
                    EventConfig.Companion.setSecondText(toggleResponse.getData().follower_count);
                    // The count is stored before posting, so a handler that reads it while
                    // handling this event gets the server's value.
                    EventBusUtil.postEvent(new EventConfig(1));
                }
            }

            @Override
            public void onError(Throwable e) {
                // On failure loading is hidden first, then onError is called with no details of
                // the throwable.
                if (callback != null) {
                    callback.dissMissLoading();
                    callback.onError();
                }
            }

            @Override
            public void onComplete() {
                // Reached after a successful response, so loading is hidden only after onSuccess
                // and any event have run.
                if (callback != null) {
                    callback.dissMissLoading();
                }
            }
        });
    }
}
