/*
 * Wraps the follow service calls (follow toggle, pinning and unpinning a feed, and a per-room
 * batch follow query) in RxJava chains that subscribe on the io scheduler and deliver results on
 * the Android main thread. Each public method gets its service from ServiceLocator, reports
 * loading, success and failure to an optional ResponseCallback, and returns without any callback
 * when its key input is missing. The toggle path also fans its result out: it stamps the target id
 * into the response, logs a stat, posts event-bus events, and pushes the new relation into the
 * user-helper service, the room-members service and KeyedListenerRegistry. The class has no
 * fields; the state it touches lives in ServiceManager, EventConfig and the registry.
 */
package com.talvetra.vchat.bb.common.follow;

import android.text.TextUtils;

import com.talvetra.vchat.bb.common.api.service.FollowApi;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.FollowBatchInfo;
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse;
import com.talvetra.vchat.app.common.event.EventConfig;
import com.talvetra.vchat.app.common.event.TwoStringEvent02;
import com.talvetra.vchat.app.common.event.TwoStringEvent03;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.bb.common.request.FollowToggleRequest;
import com.talvetra.vchat.bb.common.request.PinFeedToggleRequest;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.bb.common.service.StatLogService;
import com.talvetra.vchat.bb.common.widget.KeyedListenerRegistry;
import com.talvetra.vchat.framework.event.EventBusUtil;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;

import org.reactivestreams.Subscription;

/**
 * 关注相关的操作封装，调用网络请求进行关注、取关。
 * 统一处理状态变化，通知 UI 更新或其他逻辑。
 */
public class FollowActions {
    // 关注或取关
    public void toggleFollow(FollowToggleRequest request, final ResponseCallback<FollowToggleResponse> responseCallback) {
        // A null request ends the call here with no callback at all, so neither loading nor
        // failure is ever reported for it.
        if (request == null) {
            return;
        }

        // The five request fields are passed by position and must follow the parameter order
        // declared by FollowApi.toggleFollow.
        Flowable<VchatResponse<FollowToggleResponse>> observable = ServiceLocator.instance.createDefaultService(FollowApi.class)
                .toggleFollow(request.remoteid,
                        request.roomid,
                        request.source,
                        request.traceId,
                        request.scenePosition);

        // doOnSubscribe sits above subscribeOn, so the showLoading it triggers runs on an
        // io-scheduler thread, while onNext, onError and onComplete run on the main thread after
        // observeOn.
        observable
                .doOnSubscribe((subscription) -> showLoadingForSubscription(responseCallback, subscription))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<VchatResponse<FollowToggleResponse>>() {
                    @Override
                    public void onNext(VchatResponse<FollowToggleResponse> response) {
                        handleToggleResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures reach onFailure as the throwable's toString text; an error ends
                        // the stream, so onComplete and its dissMissLoading do not follow this
                        // call.
                        if (responseCallback != null) {
                            responseCallback.onFailure(e.toString());
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (responseCallback != null) {
                            responseCallback.dissMissLoading();
                        }
                    }

                    // The steps run in a fixed order: user id stamp, stat, callback, global
                    // events, cached relation, room-owner relation, then keyed listeners.
                    // onSuccess therefore already sees userId set, but the shared relation caches
                    // below still hold the old value while it runs.
                    private void handleToggleResponse(VchatResponse<FollowToggleResponse> response) {
                        if (response != null && response.getData() != null) {
                            // Copying remoteid into the data lets onSuccess and later readers know
                            // which user this result belongs to.
                            response.getData().userId = request.remoteid;
                        }
                        // Statistics are reported only for ok responses with data. The callback below runs
                        // even for failed or null responses, so onSuccess must inspect isOk()
                        // itself.
                        if (response != null && response.isOk() && response.getData() != null) {
                            logFollowStat(request, response);
                        }
                        if (responseCallback != null) {
                            responseCallback.onSuccess(response);
                        }
                        if (response != null && response.getData() != null) {
                            // The follower count is handed to EventConfig.Companion before the
                            // EventConfig(0) event is posted, so subscribers can read the new
                            // value when the event arrives; this block runs even when isOk() is
                            // false, as long as data exists.
                            EventConfig.Companion.setFirstText(response.getData().follow_count);
                            EventBusUtil.postEvent(new EventConfig(0));
                            EventBusUtil.postEvent(new TwoStringEvent02(request.remoteid,response.getData().relation));
                        }
                        // The cached relation is written whenever a target id exists, even for
                        // failed responses; a null response, missing data or an empty relation all
                        // write "none" for that id.
                        if (!TextUtils.isEmpty(request.remoteid)) {
                            String relation = "none";
                            if (response != null && response.getData() != null && !TextUtils.isEmpty(response.getData().relation)) {
                                relation = response.getData().relation;
                            }
                            if (ServiceManager.vchatUserHelperService != null) {
                                ServiceManager.vchatUserHelperService.updateRelation(request.remoteid, relation);
                            }
                        }
                        // The room's self relation changes only for ok responses whose target is
                        // the owner according to roomMembersHelperService; TwoStringEvent03 then
                        // carries the owner id and the new relation.
                        if (response != null && response.isOk() && response.getData() != null && ServiceManager.roomMembersHelperService != null && ServiceManager.roomMembersHelperService.isOwnerId(request.remoteid)) {
                            String newRelation = response.getData().relation;
                            ServiceManager.roomMembersHelperService.setSelfRelation(newRelation);
                            EventBusUtil.postEvent(new TwoStringEvent03(request.remoteid,newRelation));
                        }

                        if (response != null && response.getData() != null) {
                            // Listeners keyed by the target id get the raw relation, which may be
                            // null or empty, unlike the "none" fallback given to the user-helper
                            // service above.
                            KeyedListenerRegistry.notifyListeners(request.remoteid, response.getData().relation);
                        }

                    }
                });
    }

    /**
     * Declared to throw Exception so it fits RxJava's Consumer signature for the doOnSubscribe
     * lambda.
     */
    private static void showLoadingForSubscription(ResponseCallback responseCallback, Subscription d) throws Exception {
        if (responseCallback != null) {
            responseCallback.showLoading();
        }
    }

    /**
     * Like toggleFollow, a null request returns before any callback is made.
     */
    public void pinFeed(PinFeedToggleRequest request, final ResponseCallback<Object> callback) {
        if (request == null) {
            return;
        }
        Observable<VchatResponse<Object>> observable = ServiceLocator.instance.createDefaultService(FollowApi.class)
                .pinFeed(request.feedId);

        // showLoading is requested twice per subscription: here on an io thread and again from
        // onSubscribe on the subscribing thread, so the callback should tolerate repeated calls.
        observable
                .doOnSubscribe((disposable -> showPinLoading(callback, disposable)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(VchatResponse<Object> response) {
                        handlePinResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFailure(e.toString());
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.dissMissLoading();
                        }
                    }

                    // Any non-null response, including one whose isOk() is false, goes to
                    // onSuccess; only a null response maps to onError, which carries no message.
                    private void handlePinResponse(VchatResponse<Object> response) {
                        if (response != null) {
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError();
                            }
                        }
                    }
                });
    }

    private static void showPinLoading(ResponseCallback callback, Disposable disposable) throws Exception {
        if (callback != null) {
            callback.showLoading();
        }
    }

    /**
     * Same flow as pinFeed, against FollowApi.unpinFeed, with the same double loading call and the
     * same success and error mapping.
     */
    public void unpinFeed(PinFeedToggleRequest request, final ResponseCallback<Object> callback) {
        if (request == null) {
            return;
        }
        Observable<VchatResponse<Object>> observable = ServiceLocator.instance.createDefaultService(FollowApi.class)
                .unpinFeed(request.feedId);

        observable
        .doOnSubscribe((disposable -> showUnpinLoading(callback, disposable)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(VchatResponse<Object> response) {
                        handleUnpinResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFailure(e.toString());
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.dissMissLoading();
                        }
                    }

                    // As with pinning, the callback must check isOk() itself, because server-side
                    // failures still arrive through onSuccess.
                    private void handleUnpinResponse(VchatResponse<Object> response) {
                        if (response != null) {
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError();
                            }
                        }
                    }
                });
    }

    private static void showUnpinLoading(ResponseCallback callback, Disposable disposable) throws Exception {
        if (callback != null) {
            callback.showLoading();
        }
    }

    /**
     * Only roomId is required; an empty roomId returns with no callbacks, while remoteId and
     * source are forwarded as given, even if empty.
     */
    public void queryFollowBatch(String remoteId, String roomId, String source, final ResponseCallback<List<FollowBatchInfo>> callback) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        // batchFollowInfo takes roomId first and remoteId second, the reverse of this method's own
        // parameter order.
        Observable<VchatResponse<List<FollowBatchInfo>>> observable =
                ServiceLocator.instance.createDefaultService(FollowApi.class).batchFollowInfo(roomId, remoteId, source);

        observable
        .doOnSubscribe((disposable -> showLoadingForDisposable(callback, disposable)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<List<FollowBatchInfo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(VchatResponse<List<FollowBatchInfo>> response) {
                        handleBatchResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike the toggle and pin paths, errors here go to onError with no
                        // message rather than to onFailure.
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

                    // The callback sees the response before followBatch stores the list, so shared
                    // user data is updated only after onSuccess returns.
                    private void handleBatchResponse(VchatResponse<List<FollowBatchInfo>> response) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                        if (ServiceManager.vchatUserHelperService != null) {
                            // The list is handed over as the server returned it, with no isOk()
                            // check.
                            ServiceManager.vchatUserHelperService.followBatch(response.getData());
                        }
                    }
                });
    }

    private static void showLoadingForDisposable(ResponseCallback callback, Disposable disposable) throws Exception {
        if (callback != null) {
            callback.showLoading();
        }
    }

    /**
     * Reached only from the toggle handler after isOk() and non-null data are confirmed, so
     * getData() is not null here.
     */
    private void logFollowStat(FollowToggleRequest request, VchatResponse<FollowToggleResponse> response) {
        // An empty relation is reported as not following
        boolean isFollowing = false;

        if (!TextUtils.isEmpty(response.getData().relation)) {
            String relation;

            // Relation strings are first mapped to codes 0 to 3, with -1 for any other value.
            switch (response.getData().relation) {
                case "follow":
                    relation = "0";
                    break;
                case "friend":
                    relation = "1";
                    break;
                case "follower":
                    relation = "2";
                    break;
                case "none":
                    relation = "3";
                    break;
                default:
                    relation = "-1";
                    break;
            }

            // Only codes 2 and 3 count as not following: "follow" gives 0 and true, "follower"
            // gives 2 and false, and an unknown relation gives -1 and true.
            isFollowing = !(relation.equals("2") || relation.equals("3"));
        }

        // 上报统计接口
        StatLogService statLogService = ServiceManager.statLogService;
        if ( statLogService != null){
            // scenePosition comes straight from the request, so the stat carries the same position
            // that was sent to the server.
            statLogService.trackFollowPosition(isFollowing,request.scenePosition);
        }

    }
}
