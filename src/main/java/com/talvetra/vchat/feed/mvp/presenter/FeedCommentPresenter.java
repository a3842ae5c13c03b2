/*
 * Connects a comment screen to FeedCommentModel. Each public action first checks connectivity,
 * then issues a model request whose callback passes success, failure, error and loading-indicator
 * events to the attached FeedCommentView; offline, it reports a network error instead. The view is
 * attached through setView and cleared by detachView, and every callback checks it for null, so a
 * response that arrives after detach touches no UI. The three comment loads share one
 * AtomicBoolean, set before the request and cleared by later callbacks, and a load started while
 * it is set is skipped; deletes ignore it. Each method first offers the call to a PatchProxy
 * redirect and skips its own body when that redirect reports the call as supported.
 */
package com.talvetra.vchat.feed.mvp.presenter;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.feed.R;
import com.talvetra.vchat.feed.mvp.model.FeedCommentModel;
import com.talvetra.vchat.feed.mvp.comment2.FeedCommentView;
import com.talvetra.vchat.feed.model.data.response.FeedCommentChildListResponse;
import com.talvetra.vchat.feed.model.data.response.FeedCommentDeleteResponse;
import com.talvetra.vchat.feed.model.data.response.FeedCommentListResponse;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.framework.util.NetworkUtil2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.atomic.AtomicBoolean;

public class FeedCommentPresenter extends BasePresenter {

    /**
     * Patch redirect that PatchProxy.proxy consults at the top of each presenter method; when the
     * proxy result is not supported, the method's own body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Created with the presenter and never reassigned in this class, so every request this
     * presenter makes goes through this one model instance.
     */
    private FeedCommentModel model = new FeedCommentModel();

    /**
     * Typed reference to the attached screen, set together with the base class's view in setView
     * and nulled in detachView; callbacks read it when they fire, so null means no screen is
     * attached any more.
     */
    private FeedCommentView view;

    // Guards against overlapping comment list requests
    private AtomicBoolean loading = new AtomicBoolean(false);

    /**
     * The cast makes the call resolve to the setView(FeedCommentView) overload, which does the
     * storing; a view that does not implement FeedCommentView makes the cast throw
     * ClassCastException before anything is stored.
     */
    @Override
    public void setView(MvpView view) {
        // PatchProxy.proxy offers the call and its arguments to changeQuickRedirect; a supported
        // result means a patch has handled the call, so the method returns without running its
        // body.
        if(PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 24005, new Class[]{MvpView.class}, Void.TYPE).isSupported){
            return;
        }
        this.setView((FeedCommentView) view);
    }

    /**
     * Returns the typed field rather than asking the base class, so after detachView this yields
     * null.
     */
    @Override
    public MvpView getMvpView() {
        // For a method with a return value, the patched result arrives in result.result and is
        // cast to the declared type.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24004, new Class[0], MvpView.class);
        if(result.isSupported){
            return (MvpView) result.result;
        }
        return this.getView();
    }

    /**
     * Stores the view twice: the base class receives it through super.setView, and the field keeps
     * it with its FeedCommentView type so callbacks can call onCommentsLoaded and the other screen
     * methods without a cast.
     */
    public void setView(FeedCommentView view) {
        if(PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 23996, new Class[]{FeedCommentView.class}, Void.TYPE).isSupported){
            return;
        }
        super.setView(view);
        this.view = view;
    }


    /**
     * Clears the field after the base detach; any request still pending then finds view null in
     * its callbacks and drops its result.
     */
    @Override
    public void detachView() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23997, new Class[0], Void.TYPE).isSupported){
            return;
        }
        super.detachView();
        this.view = null;
    }

    public FeedCommentView getView() {
        return view;
    }

    /**
     * Shows the bbc_net_error string, resolved through the view's own Context; with no view
     * attached nothing is shown.
     */
    @Override
    public void onNetworkError() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23998, new Class[0], Void.TYPE).isSupported){
            return;
        }
        if (view != null) {
            view.showError(view.getContext().getString(R.string.bbc_net_error));
        }
    }

    /**
     * Deletes one comment by commentId. feedId is not sent to the model; the callback captures it
     * and hands it back with commentId in onCommentDeleted. Unlike the loads, this does not touch
     * the loading flag, so a delete can run alongside a list load or another delete.
     */
    public void deleteComment(String feedId, String commentId) {
        if(PatchProxy.proxy(new Object[]{feedId, commentId}, this, changeQuickRedirect, false, 24000, new Class[]{String.class, String.class}, Void.TYPE).isSupported){
            return;
        }
        // Offline, no request is made and onNetworkError reports the problem instead.
        if (NetworkUtil2.isNetworkAvailable()) {
            model.deleteComment(commentId, new ResponseCallback<FeedCommentDeleteResponse>() {

                // Inside this callback the name changeQuickRedirect resolves to this static field,
                // which shadows the presenter's, so the callback's methods are redirected
                // separately from the presenter's.
                public static ChangeQuickRedirect changeQuickRedirect;

                // Passes the response on whatever its payload; no status inside it is checked
                // here.
                @Override
                public void onSuccess(VchatResponse<FeedCommentDeleteResponse> response) {
                    if(PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 24012, new Class[]{VchatResponse.class}, Void.TYPE).isSupported){
                        return;
                    }
                    if (view != null) {
                        view.onCommentDeleted(response, feedId, commentId);
                    }
                }

                // The failure text from the model is shown unchanged.
                @Override
                public void onFailure(String error) {
                    if(PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 24013, new Class[]{String.class}, Void.TYPE).isSupported){
                        return;
                    }
                    if (view != null) {
                        view.showError(error);
                    }
                }

                // onError carries no message, so it goes to the view's generic onRequestError
                // rather than showError.
                @Override
                public void onError() {
                    if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24014, new Class[0], Void.TYPE).isSupported){
                        return;
                    }
                    if (view != null) {
                        view.onRequestError();
                    }
                }

                // Both onComplete and dissMissLoading hide the indicator, so hideLoadingView can
                // be called more than once for one request.
                @Override
                public void onComplete() {
                    if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24015, new Class[0], Void.TYPE).isSupported){
                        return;
                    }
                    if (view != null) {
                        view.hideLoadingView();
                    }
                }

                @Override
                public void showLoading() {
                    if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24016, new Class[0], Void.TYPE).isSupported){
                        return;
                    }
                    if (view != null) {
                        view.showLoadingView();
                    }
                }

                @Override
                public void dissMissLoading() {
                    if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24017, new Class[0], Void.TYPE).isSupported){
                        return;
                    }
                    if (view != null) {
                        view.hideLoadingView();
                    }
                }
            });
        } else {
            onNetworkError();
        }
    }


    /**
     * Fetches a page of top-level comments through the model's loadCommentsV2, passing offset,
     * limit, the anchor ids and sort through unchanged; results land in onCommentsLoaded.
     */
    public void loadComments(String feedId, int offset, int limit, String anchorId, String anchorUserId, String sort) {
        if(PatchProxy.proxy(new Object[]{feedId, offset, limit, anchorId, anchorUserId, sort}, this, changeQuickRedirect, false, 24001, new Class[]{String.class, Integer.TYPE, Integer.TYPE, String.class, String.class, String.class}, Void.TYPE).isSupported){
            return;
        }
        if (NetworkUtil2.isNetworkAvailable()) {
            // compareAndSet claims the shared flag atomically. If a list load, reload or child
            // load still holds it, the call returns false and this method ends with no request, no
            // callback and no error shown. Example: loadChildComments sets the flag to true; a
            // scroll then calls loadComments, compareAndSet(false, true) fails, and that page is
            // never requested.
            if (loading.compareAndSet(false, true)) {
                model.loadCommentsV2(feedId, offset, limit, anchorId, anchorUserId, sort,
                        new ResponseCallback<FeedCommentListResponse>() {

                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onSuccess(VchatResponse<FeedCommentListResponse> response) {
                                if(PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 24018, new Class[]{VchatResponse.class}, Void.TYPE).isSupported){
                                    return;
                                }
                                if (view != null) {
                                    view.onCommentsLoaded(response);
                                }
                                // Cleared after the view is updated. onSuccess, onFailure,
                                // onError, onComplete and dissMissLoading each clear it, and
                                // setting false when it is already false changes nothing, so the
                                // next load can claim it.
                                loading.set(false);
                            }

                            @Override
                            public void onFailure(String error) {
                                if(PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 24019, new Class[]{String.class}, Void.TYPE).isSupported){
                                    return;
                                }
                                if (view != null) {
                                    view.showError(error);
                                }
                                loading.set(false);
                            }

                            @Override
                            public void onError() {
                                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24020, new Class[0], Void.TYPE).isSupported){
                                    return;
                                }
                                if (view != null) {
                                    view.onRequestError();
                                }
                                loading.set(false);
                            }

                            @Override
                            public void onComplete() {
                                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24021, new Class[0], Void.TYPE).isSupported){
                                    return;
                                }
                                if (view != null) {
                                    view.hideLoadingView();
                                }
                                loading.set(false);
                            }

                            // The only callback here that leaves the flag set, since showing the
                            // indicator does not end the request.
                            @Override
                            public void showLoading() {
                                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24022, new Class[0], Void.TYPE).isSupported){
                                    return;
                                }
                                if (view != null) {
                                    view.showLoadingView();
                                }
                            }

                            // Clears the flag as well as hiding the indicator, so a new load can
                            // start once the model dismisses loading, even if no other callback
                            // has arrived yet.
                            @Override
                            public void dissMissLoading() {
                                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24023, new Class[0], Void.TYPE).isSupported){
                                    return;
                                }
                                if (view != null) {
                                    view.hideLoadingView();
                                }
                                loading.set(false);
                            }
                        });
            }
        } else {
            onNetworkError();
        }
    }

    /**
     * Takes the same parameters and uses the same flag handling and view callbacks as
     * loadComments, but goes through the model's loadComments instead of loadCommentsV2. Both
     * deliver to onCommentsLoaded, so the view cannot tell which of the two produced a response.
     */
    public void reloadComments(String feedId, int offset, int limit, String anchorId, String anchorUserId, String sort) {
        if(PatchProxy.proxy(new Object[]{feedId, offset, limit, anchorId, anchorUserId, sort}, this, changeQuickRedirect, false, 24002, new Class[]{String.class, Integer.TYPE, Integer.TYPE, String.class, String.class, String.class}, Void.TYPE).isSupported){
            return;
        }
        if (NetworkUtil2.isNetworkAvailable()) {
            // Shares the flag with the other loads, so a reload requested while any load is
            // pending is dropped, not queued.
            if (loading.compareAndSet(false, true)) {
                model.loadComments(feedId, offset, limit, anchorId, anchorUserId, sort, new ResponseCallback<FeedCommentListResponse>() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(VchatResponse<FeedCommentListResponse> response) {
                        if(PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 24024, new Class[]{VchatResponse.class}, Void.TYPE).isSupported){
                            return;
                        }
                        if (view != null) {
                            view.onCommentsLoaded(response);
                        }
                        loading.set(false);
                    }

                    @Override
                    public void onFailure(String error) {
                        if(PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 24025, new Class[]{String.class}, Void.TYPE).isSupported){
                            return;
                        }
                        if (view != null) {
                            view.showError(error);
                        }
                        loading.set(false);
                    }

                    @Override
                    public void onError() {
                        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24026, new Class[0], Void.TYPE).isSupported){
                            return;
                        }
                        if (view != null) {
                            view.onRequestError();
                        }
                        loading.set(false);
                    }

                    @Override
                    public void onComplete() {
                        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24027, new Class[0], Void.TYPE).isSupported){
                            return;
                        }
                        if (view != null) {
                            view.hideLoadingView();
                        }
                        // The flag is released on completion even if the view has detached, so a
                        // later presenter call is not blocked.
                        loading.set(false);
                    }

                    @Override
                    public void showLoading() {
                        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24028, new Class[0], Void.TYPE).isSupported){
                            return;
                        }
                        if (view != null) {
                            view.showLoadingView();
                        }
                    }

                    @Override
                    public void dissMissLoading() {
                        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24029, new Class[0], Void.TYPE).isSupported){
                            return;
                        }
                        if (view != null) {
                            view.hideLoadingView();
                        }
                        loading.set(false);
                    }
                });
            }
        } else {
            onNetworkError();
        }
    }

    /**
     * Loads the replies under one comment. The argument order differs from the list loads:
     * anchorId comes first, and conversationId and commentId are added. commentId goes to the
     * model and is also handed to the view as the parentId of onChildCommentsLoaded.
     */
    public void loadChildComments(String anchorId, int offset, int limit, String anchorUserId, String conversationId, String commentId, String sort) {
        if(PatchProxy.proxy(new Object[]{anchorId, offset, limit, anchorUserId, conversationId, commentId, sort}, this, changeQuickRedirect, false, 24003, new Class[]{String.class, Integer.TYPE, Integer.TYPE, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported){
            return;
        }
        if (NetworkUtil2.isNetworkAvailable()) {
            // Uses the same flag as the top-level loads, so expanding replies while a page is
            // loading, or loading a page while replies are pending, drops the later request.
            if (loading.compareAndSet(false, true)) {
                model.loadChildComments(anchorId, offset, limit, anchorUserId, conversationId, commentId, sort,
                        new ResponseCallback<FeedCommentChildListResponse>() {

                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onSuccess(VchatResponse<FeedCommentChildListResponse> response) {
                                if(PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 24030, new Class[]{VchatResponse.class}, Void.TYPE).isSupported){
                                    return;
                                }
                                if (view != null) {
                                    // The commentId captured from the enclosing call tells the
                                    // view which parent these replies belong to.
                                    view.onChildCommentsLoaded(response, commentId);
                                }
                                loading.set(false);
                            }

                            @Override
                            public void onFailure(String error) {
                                if(PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 24031, new Class[]{String.class}, Void.TYPE).isSupported){
                                    return;
                                }
                                if (view != null) {
                                    view.showError(error);
                                }
                                loading.set(false);
                            }

                            @Override
                            public void onError() {
                                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24032, new Class[0], Void.TYPE).isSupported){
                                    return;
                                }
                                if (view != null) {
                                    view.onRequestError();
                                }
                                loading.set(false);
                            }

                            @Override
                            public void onComplete() {
                                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24033, new Class[0], Void.TYPE).isSupported){
                                    return;
                                }
                                if (view != null) {
                                    view.hideLoadingView();
                                }
                                loading.set(false);
                            }

                            @Override
                            public void showLoading() {
                                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24034, new Class[0], Void.TYPE).isSupported){
                                    return;
                                }
                                if (view != null) {
                                    view.showLoadingView();
                                }
                            }

                            @Override
                            public void dissMissLoading() {
                                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24035, new Class[0], Void.TYPE).isSupported){
                                    return;
                                }
                                if (view != null) {
                                    view.hideLoadingView();
                                }
                                // As in the list loads, dismissing the indicator also frees the
                                // flag for the next request.
                                loading.set(false);
                            }
                        });
            }
        } else {
            // Offline, child loads neither claim the flag nor call the model; onNetworkError
            // reports the problem instead.
            onNetworkError();
        }
    }

}
