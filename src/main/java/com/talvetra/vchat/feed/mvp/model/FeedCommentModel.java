/*
 * Wraps four comment requests around FeedApi: two variants of top-level listing, child listing and
 * deletion. Each method first offers the call to PatchProxy and returns at once if the proxy
 * reports it handled. Otherwise it lazily creates its FeedApi from ServiceLocator, runs the
 * request on the io scheduler and observes it on the Android main thread. The listing methods
 * share feedApi, while deletion uses feedRequestApi; each is created at most once per model
 * instance. Every result goes to the optional ResponseCallback: showLoading on subscribe,
 * onSuccess per item, then dissMissLoading on completion or onError on failure.
 */
package com.talvetra.vchat.feed.mvp.model;

import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.feed.model.data.response.FeedCommentChildListResponse;
import com.talvetra.vchat.feed.model.data.response.FeedCommentDeleteResponse;
import com.talvetra.vchat.feed.model.data.response.FeedCommentListResponse;
import com.talvetra.vchat.feed.api.FeedApi;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class FeedCommentModel {

    /**
     * The hook slot that every PatchProxy.proxy call in this class's own methods receives; nothing
     * in this class assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Kept separate from feedRequestApi because the two come from different ServiceLocator
     * lookups, createDefaultService versus createNewHostService. They are not interchangeable.
     */
    private FeedApi feedApi;
    /**
     * Built lazily by deleteComment only, then reused by later deletions on this instance.
     */
    private FeedApi feedRequestApi;

    /**
     * Requests one page of top-level comments for feedId with the fixed type value "comment".
     * requestIndex, rowsNum, anchorId, commentId and sort pass to listComments unchanged.
     */
    public void loadComments(String feedId, int requestIndex, int rowsNum, String anchorId, String commentId, String sort, ResponseCallback<FeedCommentListResponse> callback) {
        // When the proxy reports the call as handled, the method returns before any network work,
        // and callback hears nothing from this body.
        if (PatchProxy.proxy(new Object[]{feedId, new Integer(requestIndex), new Integer(rowsNum), anchorId, commentId, sort, callback}, this, changeQuickRedirect, false, 23928, new Class[]{String.class, Integer.TYPE, Integer.TYPE, String.class, String.class, String.class, ResponseCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // Created on first use and kept in the field, so later calls from any of the three listing
        // methods reuse the same service.
        if (feedApi == null) {
            feedApi = ServiceLocator.instance.createDefaultService(FeedApi.class);
        }
        // subscribeOn moves the request onto the io scheduler and observeOn brings every Observer
        // method back to the main thread, so callback may update views directly.
        feedApi.listComments(feedId, requestIndex, rowsNum, anchorId, commentId, "comment", sort)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<FeedCommentListResponse>>() {

                    // Each anonymous observer declares its own hook slot, which the PatchProxy
                    // checks in its four methods consult.
                    public static ChangeQuickRedirect changeQuickRedirect;

                    // Runs when the subscription starts, before any data arrives, so showLoading
                    // comes before onSuccess or onError for this request.
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (PatchProxy.proxy(new Object[]{d}, this, changeQuickRedirect, false, 23937, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Every callback use is null-checked, so with a null callback the request
                        // still runs but nothing is reported.
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    // Forwards the whole VchatResponse wrapper without inspecting it; whatever it
                    // carries is left for callback to interpret.
                    @Override
                    public void onNext(VchatResponse<FeedCommentListResponse> response) {
                        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 23938, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        if (callback != null) {
                            callback.onSuccess(response);
                        }

                    }

                    // Request failures arrive here instead of onComplete, and the Throwable goes
                    // no further because callback.onError takes no argument. dissMissLoading is
                    // reached only through onComplete, which RxJava does not call after onError.
                    @Override
                    public void onError(Throwable error) {
                        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 23939, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    // Called once after onNext when the stream ends normally; it is the only place
                    // that hides the loading state.
                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23940, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }

                        if (callback != null) {
                            callback.dissMissLoading();
                        }
                    }
                });
    }

    /**
     * Same request and callback flow as loadComments; the only difference in what is sent is the
     * type value "commentv2" in place of "comment".
     */
    public void loadCommentsV2(String feedId, int requestIndex, int rowsNum, String anchorId, String commentId, String sort, ResponseCallback<FeedCommentListResponse> callback) {
        if (PatchProxy.proxy(new Object[]{feedId, new Integer(requestIndex), new Integer(rowsNum), anchorId, commentId, sort, callback}, this, changeQuickRedirect, false, 23929, new Class[]{String.class, Integer.TYPE, Integer.TYPE, String.class, String.class, String.class, ResponseCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // Shares the lazily created feedApi with loadComments and loadChildComments, so whichever
        // runs first creates it.
        if (feedApi == null) {
            feedApi = ServiceLocator.instance.createDefaultService(FeedApi.class);
        }
        // Example: feedId "f1", requestIndex 0 and rowsNum 20 go out as listComments("f1", 0, 20,
        // anchorId, commentId, "commentv2", sort).
        feedApi.listComments(feedId, requestIndex, rowsNum, anchorId, commentId, "commentv2", sort)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<FeedCommentListResponse>>() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (PatchProxy.proxy(new Object[]{d}, this, changeQuickRedirect, false, 23942, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(VchatResponse<FeedCommentListResponse> response) {
                        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 23943, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        if (callback != null) {
                            callback.onSuccess(response);
                        }

                    }

                    // As in loadComments, the error is not passed on, and only onComplete hides
                    // the loading state.
                    @Override
                    public void onError(Throwable error) {
                        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 23944, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23945, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }

                        if (callback != null) {
                            callback.dissMissLoading();
                        }
                    }
                });
    }

    //获取子评论
    public void loadChildComments(String feedId, int requestIndex, int rowsNum, String anchorId, String commentId, String parentId, String sort, ResponseCallback<FeedCommentChildListResponse> callback) {
        if (PatchProxy.proxy(new Object[]{feedId, new Integer(requestIndex), new Integer(rowsNum), anchorId, commentId, parentId, sort, callback}, this, changeQuickRedirect, false, 23930, new Class[]{String.class, Integer.TYPE, Integer.TYPE, String.class, String.class, String.class, String.class, ResponseCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // Same shared feedApi as the top-level listing methods, not feedRequestApi.
        if (feedApi == null) {
            feedApi = ServiceLocator.instance.createDefaultService(FeedApi.class);
        }
        // Asks listChildComments for one page under parentId with the type value "child". The
        // payload is a FeedCommentChildListResponse, whose lists holds FeedCommentListChildInfo
        // items.
        feedApi.listChildComments(feedId, requestIndex, rowsNum, anchorId, commentId, "child", parentId, sort)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<FeedCommentChildListResponse>>() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (PatchProxy.proxy(new Object[]{d}, this, changeQuickRedirect, false, 23947, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onNext(VchatResponse<FeedCommentChildListResponse> response) {
                        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 23948, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        if (callback != null) {
                            callback.onSuccess(response);
                        }

                    }

                    // On failure only onError fires; the Throwable is dropped, and dissMissLoading
                    // waits for an onComplete that will not follow.
                    @Override
                    public void onError(Throwable error) {
                        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 23949, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23950, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }

                        if (callback != null) {
                            callback.dissMissLoading();
                        }
                    }
                });
    }


    /**
     * Removes the comment with commentId through feedRequestApi. FeedCommentDeleteResponse
     * declares no fields, so the payload type itself carries no data beyond the wrapper.
     */
    public void deleteComment(String commentId, ResponseCallback<FeedCommentDeleteResponse> callback) {
        // If the proxy handles the call, this body sends no removal request and does not notify
        // callback.
        if (PatchProxy.proxy(new Object[]{commentId, callback}, this, changeQuickRedirect, false, 23931, new Class[]{String.class, ResponseCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // Created only on the first deletion; later deletions on this instance reuse it.
        if (feedRequestApi == null) {
            feedRequestApi = ServiceLocator.instance.createNewHostService(FeedApi.class);
        }
        // Same threading as the listing calls: the removal runs on io and the observer runs on the
        // main thread.
        feedRequestApi.removeComment(commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<FeedCommentDeleteResponse>>() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (PatchProxy.proxy(new Object[]{d}, this, changeQuickRedirect, false, 23952, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    // Delivers the wrapped empty payload; callback decides from the wrapper
                    // whether the removal took effect.
                    @Override
                    public void onNext(VchatResponse<FeedCommentDeleteResponse> response) {
                        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 23953, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        if (callback != null) {
                            callback.onSuccess(response);
                        }

                    }

                    // A failed removal reports only callback.onError, with no Throwable and no
                    // dissMissLoading.
                    @Override
                    public void onError(Throwable error) {
                        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 23954, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    // Normal completion after onNext; hides the loading state that onSubscribe
                    // showed.
                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23955, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }

                        if (callback != null) {
                            callback.dissMissLoading();
                        }
                    }
                });
    }

}
