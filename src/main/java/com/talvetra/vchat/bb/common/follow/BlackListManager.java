/*
 * Sends block-list requests (fetch, add, remove) through a lazily created BlockListApi. Each
 * request runs on the RxJava io scheduler and is observed on the Android main thread. Results go
 * back through an optional ResponseCallback in the order showLoading, then onSuccess for each
 * emitted response, then onError or onComplete. Add and remove also update the app-wide blocked
 * set kept by com.talvetra.vchat.common.helper.BlackListManager, and add posts a TextEvent with
 * the user id. Every callback use is null-checked, so a null callback still sends the request and
 * still updates the local set.
 */
package com.talvetra.vchat.bb.common.follow;

import com.talvetra.vchat.app.common.api.response.AddBlackListResponse;
import com.talvetra.vchat.app.common.api.response.BlackListResponse;
import com.talvetra.vchat.bb.common.api.service.BlockListApi;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.app.common.event.TextEvent;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.framework.event.EventBusUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class BlackListManager {

    /**
     * Created on first use by getApi and reused by all three request methods afterwards.
     */
    private BlockListApi api;

    /**
     * 获取黑名单列表
     *
     * @param callback 回调
     */
    public void fetchBlackList(ResponseCallback<BlackListResponse> callback) {
        // doOnSubscribe fires when the subscription passes through subscribeOn, which happens on
        // the calling thread before the request is scheduled on io. As a result, showLoading runs
        // on the caller's thread ahead of any network work.
        getApi().getBlockList()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe((Consumer<Disposable>) disposable -> showFetchLoading(callback, disposable))
                .subscribe(new Observer<VchatResponse<BlackListResponse>>() {
                    // The Disposable is not stored, so this class has no way to cancel an
                    // in-flight request.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(VchatResponse<BlackListResponse> value) {
                        handleResponse(value);
                    }

                    // The whole VchatResponse wrapper is passed on as is; no status inside it is
                    // checked here before onSuccess.
                    private void handleResponse(VchatResponse<BlackListResponse> value) {
                        if (callback != null) {
                            callback.onSuccess(value);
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
     * The Disposable argument is unused, and the throws clause matches Consumer.accept so the
     * method reference can be used in doOnSubscribe.
     */
    private static void showFetchLoading(final ResponseCallback callback, Disposable disposable) throws Exception {
        if (callback != null) {
            callback.showLoading();
        }
    }

    /**
     * 从黑名单中移除
     *
     * @param userId   用户id
     * @param callback 回调
     */
    public void removeFromBlackList(final String userId, ResponseCallback<Object> callback) {
        // Follows the same thread and callback sequence as fetchBlackList, but on success it also
        // removes the id from the local blocked set.
        getApi().removeBlock(userId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe((Consumer<Disposable>) disposable -> showRemoveLoading(callback, disposable))
                .subscribe(new Observer<VchatResponse<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(VchatResponse<Object> value) {
                        handleResponse(value);
                    }

                    private void handleResponse(VchatResponse<Object> value) {
                        if (callback != null) {
                            callback.onSuccess(value);
                        }
                        // The fully qualified name is needed because the helper class has the same
                        // simple name as this one. It runs after the callback, so the callback
                        // still sees the id in the local set.
                        com.talvetra.vchat.common.helper.BlackListManager.INSTANCE.removeBlocked(userId);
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

    private static void showRemoveLoading(final ResponseCallback callback, Disposable disposable) throws Exception {
        if (callback != null) {
            callback.showLoading();
        }
    }

    /**
     * 添加到黑名单
     *
     * @param userId   用户id
     * @param callback 回调
     */
    public void addToBlackList(final String userId, ResponseCallback<AddBlackListResponse> callback) {
        // Follows the same thread and callback sequence as the other requests; the success path is
        // ordered as described in the comment on handleResponse below.
        getApi().addBlock(userId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe((Consumer<Disposable>) disposable -> showAddLoading(callback, disposable))
                .subscribe(new Observer<VchatResponse<AddBlackListResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(VchatResponse<AddBlackListResponse> value) {
                        handleResponse(value);
                    }

                    // The event goes out first, then the callback, then the local blocked set, so
                    // listeners of TextEvent run before the BlackListManager cache holds the new id.
                    private void handleResponse(VchatResponse<AddBlackListResponse> value) {
                        EventBusUtil.postEvent(new TextEvent(userId));
                        if (callback != null) {
                            callback.onSuccess(value);
                        }
                        com.talvetra.vchat.common.helper.BlackListManager.INSTANCE.addBlocked(userId);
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

    private static void showAddLoading(final ResponseCallback callback, Disposable disposable) throws Exception {
        if (callback != null) {
            callback.showLoading();
        }
    }

    /**
     * The service comes from ServiceLocator.createDefaultService on the first call and is cached
     * in the api field for later calls.
     */
    private BlockListApi getApi() {
        if (api == null) {
            api = ServiceLocator.instance.createDefaultService(BlockListApi.class);
        }
        return api;
    }
}
