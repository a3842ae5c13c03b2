package com.talvetra.vchat.module_room.moudle;

import com.google.gson.reflect.TypeToken;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.BroadcastInfo;
import com.talvetra.vchat.bb.common.factory.CachedRequestHelper;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.module_room.api.request.RoomRecommendRequest;
import com.talvetra.vchat.module_room.api.response.RoomRecommendResponse;
import com.talvetra.vchat.module_room.api.service.RoomApi;
import com.talvetra.vchat.module_room.logging.report.LogReporter;
import com.talvetra.vchat.module_room.model.BroadcastApi;
import com.talvetra.vchat.module_room.netlibrary.ResponseObserver;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the recommended-room list, optionally through a response cache, and the broadcast list.
 */
public class RoomRecommendLoader {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Filled lazily by getRoomApi and kept for later calls.
     */
    private RoomApi roomApi;

    /**
     * A null request returns before any callback call; withCache decides whether
     * CachedRequestHelper may serve a stored response.
     */
    public void loadRecommendRooms(RoomRecommendRequest request, boolean withCache, final ResponseCallback<RoomRecommendResponse> callback) {
        if (PatchProxy.proxy(new Object[]{request, new Byte(withCache ? (byte) 1 : 0), callback}, this, changeQuickRedirect, false, 51898, new Class[]{RoomRecommendRequest.class, Boolean.TYPE, ResponseCallback.class}, Void.TYPE).isSupported || request == null) {
            return;
        }
        // Start time for the 300 ms slow-request check in onNext and onError.
        final long startTime = System.currentTimeMillis();
        // These params go to CachedRequestHelper with the "room/home/index" path for cache
        // handling; index and count are turned into strings, for example 20 becomes "20".
        Map<String, String> params = new HashMap<>();
        params.put("type", request.type);
        params.put("index", request.index + "");
        params.put("count", request.count + "");
        params.put("frequency", request.frequency);
        params.put("sort", request.sort);
        params.put("roomMode", request.roomMode);
        params.put("source", request.source);
        // The network call also sends the current getRoomNewRecommend value from
        // VchatCloundConfig, which is not among the params given to the cache helper.
        Observable<VchatResponse<RoomRecommendResponse>> netObservable = getRoomApi().getRecommendRooms(
                request.type,
                request.index,
                request.count,
                request.frequency,
                request.sort,
                request.roomMode,
                VchatCloundConfig.INSTANCE.getRoomNewRecommend(),
                request.source);

        // An anonymous TypeToken keeps the generic type so the cache helper can parse the full
        // VchatResponse<RoomRecommendResponse>.
        TypeToken<VchatResponse<RoomRecommendResponse>> typeToken = new TypeToken<VchatResponse<RoomRecommendResponse>>() {
        };

        CachedRequestHelper.withCache(netObservable, typeToken.getType(), withCache, "room/home/index", params,
                disposable -> showLoadingOnSubscribe(callback, disposable),
                io.reactivex.schedulers.Schedulers.io(), io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), new ResponseObserver<RoomRecommendResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSubscribe(Disposable d) {
                if (PatchProxy.proxy(new Object[]{d}, this, changeQuickRedirect, false, 51902, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The super calls keep ResponseObserver's own handling running before the callback
                // is notified.
                super.onSubscribe(d);
                if (callback != null) {
                    callback.showLoading();
                }
            }

            @Override
            public void onNext(VchatResponse<RoomRecommendResponse> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 51903, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onNext(response);
                if (callback != null) {
                    // The size is logged only when the response, its data and its lists are all
                    // non-null; success is reported in every case.
                    if (response != null && response.getData() != null && response.getData().lists != null) {
                        VLog.info("RoomFragment", "roomNewRecommend data:" + response.getData().lists.size());
                    }
                    callback.onSuccess(response);
                    // Requests slower than 300 ms trigger a report flush
                    if (System.currentTimeMillis() - startTime > 300) {
                        LogReporter.getInstance().flush();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 51904, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onError(e);
                if (callback != null) {
                    callback.onError();
                }
                if (System.currentTimeMillis() - startTime > 300) {
                    LogReporter.getInstance().flush();
                }
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51905, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                super.onComplete();
                if (callback != null) {
                    callback.dissMissLoading();
                }
            }
        });
    }

    private static void showLoadingOnSubscribe(ResponseCallback<RoomRecommendResponse> callback, Disposable d) throws Exception {
        if (PatchProxy.proxy(new Object[]{callback, d}, null, changeQuickRedirect, true, 51901, new Class[]{ResponseCallback.class, Disposable.class}, Void.TYPE).isSupported) {
            return;
        }
        if (callback != null) {
            callback.showLoading();
        }
    }

    /**
     * Broadcasts count as a success only when the response is non-null, isOk and has data;
     * anything else goes to onError.
     */
    public void loadBroadcasts(final ResponseCallback<List<BroadcastInfo>> callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 51899, new Class[]{ResponseCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // The "100" argument is sent to queryBroadcasts as given.
        ServiceLocator.instance.createDefaultService(BroadcastApi.class)
                .queryBroadcasts("100")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<List<BroadcastInfo>>>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (PatchProxy.proxy(new Object[]{d}, this, changeQuickRedirect, false, 51907, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(VchatResponse<List<BroadcastInfo>> response) {
                        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 51908, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (response != null && response.isOk()) {
                            if (response.getData() != null) {
                                if (callback != null) {
                                    callback.onSuccess(response);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError();
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onError();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 51909, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51910, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.dissMissLoading();
                        }
                    }
                });
    }

    /**
     * A Robust patch can supply the RoomApi; otherwise the cached service is fetched once and
     * reused.
     */
    private RoomApi getRoomApi() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51900, new Class[0], RoomApi.class);
        if (result.isSupported) {
            return (RoomApi) result.result;
        }
        if (roomApi == null) {
            roomApi = ServiceLocator.instance.createDefaultService(RoomApi.class);
        }
        return roomApi;
    }
}
