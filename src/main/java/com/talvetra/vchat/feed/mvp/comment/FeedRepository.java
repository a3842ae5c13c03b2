/*
 * Sends five feed requests through FeedApi (deleting a feed, toggling a like, voting, loading
 * activity banners and changing a feed's public mode) and passes each result to a caller's
 * ResponseCallback. Every request method gets the service from getFeedService, which builds it
 * once through ServiceLocator and keeps it in feedService. Each call runs on the io scheduler, and
 * its results arrive on the Android main thread. Each observer maps onSubscribe to showLoading,
 * onNext to onSuccess, onError to onError and onComplete to dissMissLoading, and does nothing when
 * the callback is null. There are two exceptions: deleteFeed adds extra steps on success, and
 * toggleFeedStatus reports an error as a success.
 */
package com.talvetra.vchat.feed.mvp.comment;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.feed.api.FeedApi;
import com.talvetra.vchat.feed.event.FeedIdEvent;
import com.talvetra.vchat.feed.helper.FeedDbHelper;
import com.talvetra.vchat.feed.model.data.response.FeedActivityBannerListResponse;
import com.talvetra.vchat.feed.model.data.response.FeedDeleteResponse;
import com.talvetra.vchat.feed.model.data.response.FeedToggleResponse;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class FeedRepository {
    /**
     * Passed to every PatchProxy.proxy call made directly in this class. Each anonymous observer
     * declares its own field with this name, which shadows this one inside that observer.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stays null until the first getFeedService call. Every request method reads it through that
     * getter, so it is never used before it is created.
     */
    private FeedApi feedService;

    public FeedApi getFeedService() {
        // When PatchProxy reports isSupported, its result is returned as the service, and
        // feedService is neither read nor assigned.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23957, new Class[0], FeedApi.class);
        if (proxy.isSupported) {
            return (FeedApi) proxy.result;
        }
        // The service is created on the first call and reused by every later request on this
        // repository instance.
        if (this.feedService == null) {
            this.feedService = ServiceLocator.instance.createDefaultService(FeedApi.class);
        }
        return this.feedService;
    }

    /**
     * Asks the server to remove feedId. On success it also runs the local clean-up steps in
     * onNext.
     */
    public void deleteFeed(String feedId, ResponseCallback<FeedDeleteResponse> responseCallback) {
        if (!PatchProxy.proxy(new Object[]{feedId, responseCallback}, this, changeQuickRedirect, false, 23958, new Class[]{String.class, ResponseCallback.class}, Void.TYPE).isSupported) {
            // The parameters are not final, so these final copies are what the anonymous observer
            // captures.
            final String deletedFeedId = feedId;
            final ResponseCallback<FeedDeleteResponse> callback = responseCallback;
            // The request runs on the io scheduler. observeOn moves onNext, onError and onComplete
            // to the main thread, so the callback and the toast run where UI work is allowed.
            getFeedService().removeFeed(feedId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<VchatResponse<FeedDeleteResponse>>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSubscribe(Disposable disposable) {
                    // showLoading runs once, when the subscription starts, before any response
                    // arrives.
                    if (!PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 23963, new Class[]{Disposable.class}, Void.TYPE).isSupported && callback != null) {
                        callback.showLoading();
                    }
                }

                @Override
                public void onNext(VchatResponse<FeedDeleteResponse> vchatResponse) {
                    // The toast, event and database delete sit inside the null-callback guard, so
                    // they run only when a callback was passed. No field of vchatResponse is
                    // checked, so any delivered response runs all four steps, in this order.
                    if (!PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 23964, new Class[]{VchatResponse.class}, Void.TYPE).isSupported && callback != null) {
                        callback.onSuccess(vchatResponse);
                        ToastUtil.show("该动态已经删除");
                        // Other components receive the removed id on the event bus. After that,
                        // the stored feed record is deleted asynchronously.
                        EventBusUtil.postEvent(new FeedIdEvent(deletedFeedId));
                        FeedDbHelper.getInstance().deleteFeedInfoAsync(deletedFeedId);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    // An RxJava stream ends with either onError or onComplete, so after an error
                    // this observer never reaches dissMissLoading.
                    if (!PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 23965, new Class[]{Throwable.class}, Void.TYPE).isSupported && callback != null) {
                        callback.onError();
                    }
                }

                @Override
                public void onComplete() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23966, new Class[0], Void.TYPE).isSupported && callback != null) {
                        // This is reached only when the stream completes normally, after onNext.
                        callback.dissMissLoading();
                    }
                }
            });
        }
    }

    /**
     * currentStatus is the status before the toggle, and the callback is handed the flipped value
     * rather than one the server reports. For example, currentStatus 1 yields status 0, while 0
     * (or any value other than 1) yields 1.
     */
    public void toggleFeedStatus(final String feedId, String targetId, final int currentStatus, final ResponseCallback<FeedToggleResponse> responseCallback) {
        if (!PatchProxy.proxy(new Object[]{feedId, targetId, new Integer(currentStatus), responseCallback}, this, changeQuickRedirect, false, 23959, new Class[]{String.class, String.class, Integer.TYPE, ResponseCallback.class}, Void.TYPE).isSupported) {
            // feedId and targetId are forwarded to toggleLike unchanged. currentStatus never goes
            // to the server and is used only to compute the reported status.
            getFeedService().toggleLike(feedId, targetId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<VchatResponse<FeedToggleResponse>>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSubscribe(Disposable disposable) {
                    if (!PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 23968, new Class[]{Disposable.class}, Void.TYPE).isSupported && responseCallback != null) {
                        responseCallback.showLoading();
                    }
                }

                @Override
                public void onNext(VchatResponse<FeedToggleResponse> vchatResponse) {
                    if (!PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 23969, new Class[]{VchatResponse.class}, Void.TYPE).isSupported && responseCallback != null) {
                        // When the response has no data, nothing is overwritten and onSuccess
                        // still receives the response with null data.
                        if (vchatResponse.getData() != null) {
                            // Whatever status the server put in the data is replaced here. A
                            // server reply whose data has status 1 after a call with currentStatus
                            // 1 is reported as 0.
                            if (currentStatus == 1) {
                                vchatResponse.getData().status = 0;
                            } else {
                                vchatResponse.getData().status = 1;
                            }
                        }
                        responseCallback.onSuccess(vchatResponse);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    if (!PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 23970, new Class[]{Throwable.class}, Void.TYPE).isSupported && responseCallback != null) {
                        // On failure, still report the flipped status as a success
                        VchatResponse vchatResponse = new VchatResponse();
                        vchatResponse.setEm("0");
                        // The whole response is built locally from currentStatus alone, with no
                        // server data, using the same flip as onNext.
                        FeedToggleResponse feedToggleResponse = new FeedToggleResponse();
                        if (currentStatus == 1) {
                            feedToggleResponse.status = 0;
                        } else {
                            feedToggleResponse.status = 1;
                        }
                        vchatResponse.setData(feedToggleResponse);
                        // Because the error is turned into onSuccess, callers of this method never
                        // get onError from it.
                        responseCallback.onSuccess(vchatResponse);
                    }
                }

                @Override
                public void onComplete() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23971, new Class[0], Void.TYPE).isSupported && responseCallback != null) {
                        // Loading is dismissed only on normal completion. On the error path above,
                        // showLoading has run but this method is never called.
                        responseCallback.dissMissLoading();
                    }
                }
            });
        }
    }

    /**
     * Forwards feedId and action to doVote without checking them, and passes the server response
     * through unchanged.
     */
    public void sendFeedAction(String feedId, String action, final ResponseCallback<Object> responseCallback) {
        if (!PatchProxy.proxy(new Object[]{feedId, action, responseCallback}, this, changeQuickRedirect, false, 23960, new Class[]{String.class, String.class, ResponseCallback.class}, Void.TYPE).isSupported) {
            getFeedService().doVote(feedId, action).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<VchatResponse<Object>>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSubscribe(Disposable disposable) {
                    // As in the other observers, showLoading is skipped entirely when no callback
                    // was given.
                    if (!PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 23973, new Class[]{Disposable.class}, Void.TYPE).isSupported && responseCallback != null) {
                        responseCallback.showLoading();
                    }
                }

                @Override
                public void onNext(VchatResponse<Object> vchatResponse) {
                    if (!PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 23974, new Class[]{VchatResponse.class}, Void.TYPE).isSupported && responseCallback != null) {
                        // The response is passed on as received; success here means only that a
                        // response arrived, not that its contents were checked.
                        responseCallback.onSuccess(vchatResponse);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    if (!PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 23975, new Class[]{Throwable.class}, Void.TYPE).isSupported && responseCallback != null) {
                        // After this the stream has ended, so dissMissLoading in onComplete does
                        // not run.
                        responseCallback.onError();
                    }
                }

                @Override
                public void onComplete() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23976, new Class[0], Void.TYPE).isSupported && responseCallback != null) {
                        responseCallback.dissMissLoading();
                    }
                }
            });
        }
    }

    /**
     * Takes no arguments; the banner list comes entirely from getBannerList and reaches onSuccess
     * as the server sent it.
     */
    public void loadActivityBanners(final ResponseCallback<FeedActivityBannerListResponse> responseCallback) {
        if (!PatchProxy.proxy(new Object[]{responseCallback}, this, changeQuickRedirect, false, 23961, new Class[]{ResponseCallback.class}, Void.TYPE).isSupported) {
            getFeedService().getBannerList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<VchatResponse<FeedActivityBannerListResponse>>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSubscribe(Disposable disposable) {
                    if (!PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 23978, new Class[]{Disposable.class}, Void.TYPE).isSupported && responseCallback != null) {
                        // Called when the subscription starts, before the banner request returns.
                        responseCallback.showLoading();
                    }
                }

                @Override
                public void onNext(VchatResponse<FeedActivityBannerListResponse> vchatResponse) {
                    if (!PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 23979, new Class[]{VchatResponse.class}, Void.TYPE).isSupported && responseCallback != null) {
                        // No filtering or caching of banners is done here; the caller receives the
                        // full response.
                        responseCallback.onSuccess(vchatResponse);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    if (!PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 23980, new Class[]{Throwable.class}, Void.TYPE).isSupported && responseCallback != null) {
                        // The Throwable is dropped; the callback learns only that the request
                        // failed.
                        responseCallback.onError();
                    }
                }

                @Override
                public void onComplete() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23981, new Class[0], Void.TYPE).isSupported && responseCallback != null) {
                        // Runs after onNext on normal completion, never after onError.
                        responseCallback.dissMissLoading();
                    }
                }
            });
        }
    }

    /**
     * mode is forwarded to updatePublicMode as is, with no range check here, so any int the caller
     * passes reaches the server.
     */
    public void updateFeedState(String feedId, int mode, final ResponseCallback<Object> responseCallback) {
        if (!PatchProxy.proxy(new Object[]{feedId, new Integer(mode), responseCallback}, this, changeQuickRedirect, false, 23962, new Class[]{String.class, Integer.TYPE, ResponseCallback.class}, Void.TYPE).isSupported) {
            getFeedService().updatePublicMode(feedId, mode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<VchatResponse<Object>>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSubscribe(Disposable disposable) {
                    if (!PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 23983, new Class[]{Disposable.class}, Void.TYPE).isSupported && responseCallback != null) {
                        // showLoading is paired with dissMissLoading only on the completion path;
                        // an error ends with onError instead.
                        responseCallback.showLoading();
                    }
                }

                @Override
                public void onNext(VchatResponse<Object> vchatResponse) {
                    if (!PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 23984, new Class[]{VchatResponse.class}, Void.TYPE).isSupported && responseCallback != null) {
                        // The response is passed through without inspection, as in sendFeedAction.
                        responseCallback.onSuccess(vchatResponse);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    if (!PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 23985, new Class[]{Throwable.class}, Void.TYPE).isSupported && responseCallback != null) {
                        // The error's Throwable is not forwarded; only the failure itself is
                        // reported.
                        responseCallback.onError();
                    }
                }

                @Override
                public void onComplete() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23986, new Class[0], Void.TYPE).isSupported && responseCallback != null) {
                        // Called once after a normal finish; the callback must tolerate this never
                        // being called when onError ran instead.
                        responseCallback.dissMissLoading();
                    }
                }
            });
        }
    }
}
