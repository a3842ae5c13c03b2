/*
 * Fetches custom room tags from the room API in three ways: by search text, as a plain list, and
 * through the topic-history endpoint for a given tag. Each request hands the raw VchatResponse to
 * a ResponseCallback. Every method builds its request on the RoomApi that getApi creates lazily,
 * runs it on an io thread and delivers the result on the Android main thread, so callback code can
 * touch views. Each emitted response goes to onSuccess and normal termination calls onComplete. A
 * failure calls only onError, and the Throwable itself is not passed on.
 */
package com.talvetra.vchat.module_room.moudle;

import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.module_room.api.service.RoomApi;
import com.talvetra.vchat.module_room.entity.CustomRoomTagListBean;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CustomRoomTagRepository {
    /**
     * Cached service proxy. It is null until the first request goes through getApi, then the same
     * object serves all three methods of this instance.
     */
    private RoomApi apiService;


    /**
     * Sends text to the getProfileTag endpoint. A null callback is allowed because every observer
     * method checks it, so the request still runs and its result is discarded. Nothing is reported
     * to the caller on subscribe, so there is no loading signal here.
     */
    public void searchCustomRoomTags(String text, final ResponseCallback<CustomRoomTagListBean> callback) {
        getApi().getProfileTag(text)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<CustomRoomTagListBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VchatResponse<CustomRoomTagListBean> listVchatResponse) {
                        handleResponse(listVchatResponse);
                    }

                    // Only the fact of failure reaches the caller, and by the Rx contract
                    // onComplete does not follow an error.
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

                    // Forwards the whole VchatResponse wrapper, so the callback has to unwrap the
                    // CustomRoomTagListBean itself.
                    private void handleResponse(VchatResponse<CustomRoomTagListBean> response) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                });
    }

    /**
     * Same pipeline as searchCustomRoomTags but with no query argument, calling getCustomTags.
     */
    public void fetchCustomRoomTags(final ResponseCallback<CustomRoomTagListBean> callback) {
        getApi().getCustomTags()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<CustomRoomTagListBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VchatResponse<CustomRoomTagListBean> listVchatResponse) {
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

                    private void handleResponse(VchatResponse<CustomRoomTagListBean> response) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                });
    }

    /**
     * Passes tag to getTopicHistory, and the result is typed as a CustomRoomTagListBean like the
     * other two methods.
     */
    public void queryCustomRoomTags(String tag, final ResponseCallback<CustomRoomTagListBean> callback) {
        getApi().getTopicHistory(tag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<CustomRoomTagListBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VchatResponse<CustomRoomTagListBean> listVchatResponse) {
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

                    private void handleResponse(VchatResponse<CustomRoomTagListBean> response) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                });
    }

    /**
     * Creates the service through ServiceLocator on the first call only. Later calls return the
     * cached instance.
     */
    private RoomApi getApi() {
        if (apiService == null) {
            apiService = ServiceLocator.instance.createDefaultService(RoomApi.class);
        }
        return apiService;
    }
}
