/*
 * Sends several kinds of report requests with images, and loads a list of reasons, for a
 * ReasonView screen, then relays each network outcome back to that screen. Apart from the plain
 * accessors setView, detachView and getAttachedView, each public method and each callback method
 * first offers its call to PatchProxy and runs its own body only when the result is not supported.
 * Each submit method claims the shared submitting flag, checks the network, and then hands its
 * arguments to one FeedActionService method along with an anonymous ResponseCallback. Those
 * callbacks clear the flag on success, failure or error, and forward results, errors and loading
 * changes to whichever view is attached when they fire. loadReasons follows the same path but does
 * not use the flag.
 */
package com.talvetra.vchat.presenter;

import com.talvetra.vchat.R;
import com.talvetra.vchat.settings.ReasonView;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.UploadFeedImageInfo;
import com.talvetra.vchat.entity.ActionRequestEntity;
import com.talvetra.vchat.entity.ReasonEntity;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.feed2.FeedActionService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds at most one ReasonView at a time. Results reach a screen only if attachView or setView has
 * stored that screen before the callback fires, because every callback forwards only to a non-null
 * view.
 */
public class ReportPresenter extends BasePresenter {
    /**
     * Static hook that every PatchProxy.proxy call in this class reads, including the calls inside
     * the anonymous callbacks, which declare no field of their own. Nothing in this class assigns
     * it, so it holds whatever redirect has been installed from outside, or null.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The screen that receives every outcome. It is null before attachView or setView and after
     * detachView. Callbacks read it when they fire, not when the request was sent, so a view
     * attached while a request is pending still receives that request's result.
     */
    private ReasonView view;
    /**
     * One service per presenter, created along with it and reused by every submit method and by
     * loadReasons.
     */
    private FeedActionService api = new FeedActionService();
    /**
     * A single guard shared by all submit methods rather than one per kind of request. While any
     * submission is pending, every submit call is ignored, whatever its kind. loadReasons never
     * reads it.
     */
    private AtomicBoolean submitting = new AtomicBoolean(false);

    @Override
    public void attachView(MvpView view) {
        // PatchProxy.proxy receives the arguments, their types and the return type. When its
        // result isSupported, the redirect has handled the call and this body is skipped. The same
        // opening check starts every hooked method below.
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 59052, new Class[]{MvpView.class}, Void.TYPE).isSupported) {
            return;
        }
        // Because of this cast, only a ReasonView can be attached; passing any other MvpView
        // throws ClassCastException here.
        setView((ReasonView) view);
    }

    @Override
    public MvpView getView() {
        // Unlike the void methods, this one uses the proxy result's value: when it is supported,
        // result.result is cast and returned instead of the field.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59051, new Class[0], MvpView.class);
        if (result.isSupported) {
            return (MvpView) result.result;
        }
        // Delegates to getAttachedView, so it returns null whenever no view is attached.
        return getAttachedView();
    }

    /**
     * Has no PatchProxy hook, so it always stores its argument, null included; storing null has
     * the same effect as detachView.
     */
    public void setView(ReasonView view) {
        this.view = view;
    }

    /**
     * Pending requests keep running after this. Their callbacks still clear submitting but skip
     * every view call, so their results are dropped.
     */
    @Override
    public void detachView() {
        this.view = null;
    }

    public ReasonView getAttachedView() {
        return this.view;
    }

    /**
     * Used when the device is offline before any request is sent. The message is looked up through
     * the view's own Context, which is why nothing happens while no view is attached.
     */
    public void showNetError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59038, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (view != null) {
            view.showError(view.getContext().getString(R.string.bbc_net_error));
        }
    }

    /**
     * Sends through sendActionWithPhotosSecondary. Every submit method below repeats this
     * structure: guard, network check, then a callback that clears the guard. They differ only in
     * the FeedActionService method they call and, for submitReportWithImages, in the image list
     * type. imageUrls is passed on as given; nothing here checks it for null or emptiness.
     */
    public void submitReport(ActionRequestEntity requestEntity, List<String> imageUrls) {
        if (PatchProxy.proxy(new Object[]{requestEntity, imageUrls}, this, changeQuickRedirect, false, 59039, new Class[]{ActionRequestEntity.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        // compareAndSet makes the check and the claim one atomic step. Example: with two quick
        // taps, the first turns false into true and sends. The second finds true, gets false back,
        // and returns without sending anything or telling the view.
        if (submitting.compareAndSet(false, true)) {
            // The flag is already claimed at this point, so each branch below has to lead to it
            // being cleared again: the offline branch clears it directly, and the online branch
            // relies on an outcome callback.
            if (DeviceInfo.INSTANCE.isNetworkAvailable()) {

                // Because the callback is anonymous, it holds a reference to this presenter for as
                // long as the service keeps the callback.
                api.sendActionWithPhotosSecondary(requestEntity, imageUrls, new ResponseCallback<Object>() {
                    @Override
                    public void onSuccess(VchatResponse<Object> response) {
                        // Inside the callback, this refers to the callback object, while
                        // changeQuickRedirect still resolves to the presenter's static field.
                        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 59053, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // The guard is cleared before the view is told, so a view that submits
                        // again from inside onReasonSubmitted passes compareAndSet.
                        ReportPresenter.this.submitting.set(false);
                        if (view != null) {
                            view.onReasonSubmitted(response);
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        if (PatchProxy.proxy(new Object[]{errMsg}, this, changeQuickRedirect, false, 59054, new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // The server's message goes to showError unchanged; unlike showNetError,
                        // no string resource is involved.
                        ReportPresenter.this.submitting.set(false);
                        if (view != null) {
                            view.showError(errMsg);
                        }
                    }

                    @Override
                    public void onError() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59055, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        // onError carries no message, so the view's onRequestFailed decides what
                        // to show. The guard is cleared here just as in onSuccess and onFailure.
                        ReportPresenter.this.submitting.set(false);
                        if (view != null) {
                           view.onRequestFailed();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59056, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        // onComplete, and dissMissLoading below, both call onLoadingFinished.
                        // The view may therefore receive onLoadingFinished twice
                        // for one request.
                        if (view != null) {
                             view.onLoadingFinished();
                        }
                    }

                    @Override
                    public void showLoading() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59057, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (view != null) {
                             view.showLoading();
                        }
                    }

                    @Override
                    public void dissMissLoading() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59058, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (view != null) {
                            view.onLoadingFinished();
                        }
                    }
                });
            } else {
                // Offline case: the guard claimed above is released at once, so a later attempt,
                // for example after reconnecting, passes compareAndSet again. No request is sent
                // and no ResponseCallback method runs, so the view gets no showLoading either.
                this.submitting.set(false);
                this.showNetError();
            }
        }

    }
    /**
     * Same flow as submitReport, sent through sendActionWithPhotosUpdate. Because the guard is
     * shared, calling this while a submitReport request is pending does nothing, and the reverse
     * is also true.
     */
    public void submitAppeal(ActionRequestEntity requestEntity, List<String> imageUrls) {
        if (PatchProxy.proxy(new Object[]{requestEntity, imageUrls}, this, changeQuickRedirect, false, 59040, new Class[]{ActionRequestEntity.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (submitting.compareAndSet(false, true)) {
            if (DeviceInfo.INSTANCE.isNetworkAvailable()) {

                // Results arrive through the same view methods that submitReport uses, so the
                // callback alone does not tell the view which submit method produced an
                // onReasonSubmitted.
                api.sendActionWithPhotosUpdate(requestEntity, imageUrls, new ResponseCallback<Object>() {
                    @Override
                    public void onSuccess(VchatResponse<Object> response) {
                        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 59077, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        ReportPresenter.this.submitting.set(false);
                        if (view != null) {
                            // The whole VchatResponse is handed over; the presenter does not
                            // inspect its status or payload, so any success handling is up to the
                            // view.
                            view.onReasonSubmitted(response);
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        if (PatchProxy.proxy(new Object[]{errMsg}, this, changeQuickRedirect, false, 59078, new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        ReportPresenter.this.submitting.set(false);
                        if (view != null) {
                            view.showError(errMsg);
                        }
                    }

                    @Override
                    public void onError() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59079, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        ReportPresenter.this.submitting.set(false);
                        if (view != null) {
                             view.onRequestFailed();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59080, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (view != null) {
                             view.onLoadingFinished();
                        }
                    }

                    @Override
                    public void showLoading() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59081, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (view != null) {
                             view.showLoading();
                        }
                    }

                    @Override
                    public void dissMissLoading() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59082, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (view != null) {
                            view.onLoadingFinished();
                        }
                    }
                });
            } else {
                this.submitting.set(false);
                this.showNetError();
            }
        }

    }

    /**
     * Same guarded flow, sent through sendActionWithPhotos. The method returns as soon as the
     * request is handed over, and the outcome arrives later through the callback below.
     */
    public void submitComplaint(ActionRequestEntity requestEntity, List<String> imageUrls) {
        if (PatchProxy.proxy(new Object[]{requestEntity, imageUrls}, this, changeQuickRedirect, false, 59041, new Class[]{ActionRequestEntity.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        // The method returns nothing, so a caller cannot tell whether this call was ignored
        // because another submission was pending.
        if (submitting.compareAndSet(false, true)) {
            if (DeviceInfo.INSTANCE.isNetworkAvailable()) {

                api.sendActionWithPhotos(requestEntity, imageUrls, new ResponseCallback<Object>() {
                    @Override
                    public void onSuccess(VchatResponse<Object> response) {
                        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 59083, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        ReportPresenter.this.submitting.set(false);
                        if (view != null) {
                            view.onReasonSubmitted(response);
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        if (PatchProxy.proxy(new Object[]{errMsg}, this, changeQuickRedirect, false, 59084, new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        ReportPresenter.this.submitting.set(false);
                        if (view != null) {
                            view.showError(errMsg);
                        }
                    }

                    @Override
                    public void onError() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59085, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        ReportPresenter.this.submitting.set(false);
                        if (view != null) {
                             view.onRequestFailed();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // onComplete only ends the loading state. It leaves submitting alone, so
                        // the guard depends on one of onSuccess, onFailure or onError having run
                        // for this request.
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59086, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (view != null) {
                             view.onLoadingFinished();
                        }
                    }

                    @Override
                    public void showLoading() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59087, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (view != null) {
                             view.showLoading();
                        }
                    }

                    @Override
                    public void dissMissLoading() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59088, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (view != null) {
                            view.onLoadingFinished();
                        }
                    }
                });
            } else {
                this.submitting.set(false);
                this.showNetError();
            }
        }

    }

    /**
     * Same guarded flow, sent through sendActionWithPhotosCancel. requestEntity is never read or
     * changed here; it goes to the service exactly as received.
     */
    public void submitReportTypeD(ActionRequestEntity requestEntity, List<String> imageUrls) {
        if (PatchProxy.proxy(new Object[]{requestEntity, imageUrls}, this, changeQuickRedirect, false, 59042, new Class[]{ActionRequestEntity.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (submitting.compareAndSet(false, true)) {
            if (DeviceInfo.INSTANCE.isNetworkAvailable()) {

                api.sendActionWithPhotosCancel(requestEntity, imageUrls, new ResponseCallback<Object>() {
                    @Override
                    public void onSuccess(VchatResponse<Object> response) {
                        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 59089, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        ReportPresenter.this.submitting.set(false);
                        if (view != null) {
                            view.onReasonSubmitted(response);
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        if (PatchProxy.proxy(new Object[]{errMsg}, this, changeQuickRedirect, false, 59090, new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        ReportPresenter.this.submitting.set(false);
                        if (view != null) {
                            view.showError(errMsg);
                        }
                    }

                    @Override
                    public void onError() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59091, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        ReportPresenter.this.submitting.set(false);
                        if (view != null) {
                             view.onRequestFailed();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59092, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (view != null) {
                             view.onLoadingFinished();
                        }
                    }

                    @Override
                    public void showLoading() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59093, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        // If a view is attached only after showLoading fired, it misses that call
                        // but still gets onLoadingFinished from onComplete or dissMissLoading.
                        if (view != null) {
                             view.showLoading();
                        }
                    }

                    @Override
                    public void dissMissLoading() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59094, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (view != null) {
                            view.onLoadingFinished();
                        }
                    }
                });
            } else {
                this.submitting.set(false);
                this.showNetError();
            }
        }

    }

    /**
     * Same guarded flow, sent through sendActionWithPhotosSubmit, with the same imageUrls list of
     * strings as the other submit methods except submitReportWithImages.
     */
    public void submitVoiceReport(ActionRequestEntity requestEntity, List<String> imageUrls) {
        if (PatchProxy.proxy(new Object[]{requestEntity, imageUrls}, this, changeQuickRedirect, false, 59043, new Class[]{ActionRequestEntity.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (submitting.compareAndSet(false, true)) {
            if (DeviceInfo.INSTANCE.isNetworkAvailable()) {

                api.sendActionWithPhotosSubmit(requestEntity, imageUrls, new ResponseCallback<Object>() {
                    @Override
                    public void onSuccess(VchatResponse<Object> response) {
                        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 59095, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        ReportPresenter.this.submitting.set(false);
                        if (view != null) {
                            view.onReasonSubmitted(response);
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        if (PatchProxy.proxy(new Object[]{errMsg}, this, changeQuickRedirect, false, 59096, new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Failure and error take different view paths: onFailure passes a message
                        // to showError, while onError calls onRequestFailed with nothing. Both
                        // release the guard.
                        ReportPresenter.this.submitting.set(false);
                        if (view != null) {
                            view.showError(errMsg);
                        }
                    }

                    @Override
                    public void onError() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59097, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        ReportPresenter.this.submitting.set(false);
                        if (view != null) {
                             view.onRequestFailed();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59098, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (view != null) {
                             view.onLoadingFinished();
                        }
                    }

                    @Override
                    public void showLoading() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59099, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (view != null) {
                             view.showLoading();
                        }
                    }

                    @Override
                    public void dissMissLoading() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59100, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (view != null) {
                            view.onLoadingFinished();
                        }
                    }
                });
            } else {
                this.submitting.set(false);
                this.showNetError();
            }
        }

    }

    /**
     * Same guarded flow, sent through sendActionWithPhotosReject.
     */
    public void submitReportTypeF(ActionRequestEntity requestEntity, List<String> imageUrls) {
        if (PatchProxy.proxy(new Object[]{requestEntity, imageUrls}, this, changeQuickRedirect, false, 59044, new Class[]{ActionRequestEntity.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        // Example with the shared guard: if submitReportTypeF is called while a submitComplaint
        // request is pending, this check fails and the report is dropped without any message to
        // the view.
        if (submitting.compareAndSet(false, true)) {
            if (DeviceInfo.INSTANCE.isNetworkAvailable()) {

                api.sendActionWithPhotosReject(requestEntity, imageUrls, new ResponseCallback<Object>() {
                    @Override
                    public void onSuccess(VchatResponse<Object> response) {
                        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 59101, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        ReportPresenter.this.submitting.set(false);
                        if (view != null) {
                            view.onReasonSubmitted(response);
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        if (PatchProxy.proxy(new Object[]{errMsg}, this, changeQuickRedirect, false, 59102, new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        ReportPresenter.this.submitting.set(false);
                        if (view != null) {
                            view.showError(errMsg);
                        }
                    }

                    @Override
                    public void onError() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59103, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        // Clearing happens even when the view is gone, so a later presenter call
                        // can still submit after a detach and reattach.
                        ReportPresenter.this.submitting.set(false);
                        if (view != null) {
                        view.onRequestFailed();
                    }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59104, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (view != null) {
                             view.onLoadingFinished();
                        }
                    }

                    @Override
                    public void showLoading() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59105, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (view != null) {
                             view.showLoading();
                        }
                    }

                    @Override
                    public void dissMissLoading() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59106, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (view != null) {
                            view.onLoadingFinished();
                        }
                    }
                });
            } else {
                this.submitting.set(false);
                this.showNetError();
            }
        }

    }

    /**
     * Same guarded flow, sent through sendActionWithPhotosQuery.
     */
    public void submitGroupJoinReport(ActionRequestEntity requestEntity, List<String> imageUrls) {
        if (PatchProxy.proxy(new Object[]{requestEntity, imageUrls}, this, changeQuickRedirect, false, 59045, new Class[]{ActionRequestEntity.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (submitting.compareAndSet(false, true)) {
            if (DeviceInfo.INSTANCE.isNetworkAvailable()) {

                api.sendActionWithPhotosQuery(requestEntity, imageUrls, new ResponseCallback<Object>() {
                    @Override
                    public void onSuccess(VchatResponse<Object> response) {
                        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 59107, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Each outcome callback clears the guard with set(false) instead of
                        // compareAndSet, so it releases the flag no matter which submission
                        // claimed it.
                        ReportPresenter.this.submitting.set(false);
                        if (view != null) {
                            view.onReasonSubmitted(response);
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        if (PatchProxy.proxy(new Object[]{errMsg}, this, changeQuickRedirect, false, 59108, new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        ReportPresenter.this.submitting.set(false);
                        if (view != null) {
                            view.showError(errMsg);
                        }
                    }

                    @Override
                    public void onError() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59109, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        ReportPresenter.this.submitting.set(false);
                        if (view != null) {
                             view.onRequestFailed();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59110, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (view != null) {
                             view.onLoadingFinished();
                        }
                    }

                    @Override
                    public void showLoading() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59111, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (view != null) {
                             view.showLoading();
                        }
                    }

                    @Override
                    public void dissMissLoading() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59112, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (view != null) {
                            view.onLoadingFinished();
                        }
                    }
                });
            } else {
                this.submitting.set(false);
                this.showNetError();
            }
        }

    }

    /**
     * Same guarded flow, sent through sendActionWithPhotosRemove.
     */
    public void submitGroupHeadReport(ActionRequestEntity requestEntity, List<String> imageUrls) {
        if (PatchProxy.proxy(new Object[]{requestEntity, imageUrls}, this, changeQuickRedirect, false, 59046, new Class[]{ActionRequestEntity.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (submitting.compareAndSet(false, true)) {
            if (DeviceInfo.INSTANCE.isNetworkAvailable()) {

                api.sendActionWithPhotosRemove(requestEntity, imageUrls, new ResponseCallback<Object>() {
                    @Override
                    public void onSuccess(VchatResponse<Object> response) {
                        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 59113, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // After this reset, the next submit call of any kind can claim the guard,
                        // even before onComplete or dissMissLoading has ended the loading state.
                        ReportPresenter.this.submitting.set(false);
                        if (view != null) {
                            view.onReasonSubmitted(response);
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        if (PatchProxy.proxy(new Object[]{errMsg}, this, changeQuickRedirect, false, 59114, new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        ReportPresenter.this.submitting.set(false);
                        if (view != null) {
                            view.showError(errMsg);
                        }
                    }

                    @Override
                    public void onError() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59115, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        ReportPresenter.this.submitting.set(false);
                        if (view != null) {
                             view.onRequestFailed();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59116, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (view != null) {
                             view.onLoadingFinished();
                        }
                    }

                    @Override
                    public void showLoading() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59117, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (view != null) {
                             view.showLoading();
                        }
                    }

                    @Override
                    public void dissMissLoading() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59118, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (view != null) {
                            view.onLoadingFinished();
                        }
                    }
                });
            } else {
                this.submitting.set(false);
                this.showNetError();
            }
        }

    }

    /**
     * Same guarded flow, sent through sendActionWithPhotosReport.
     */
    public void submitGroupNameReport(ActionRequestEntity requestEntity, List<String> imageUrls) {
        if (PatchProxy.proxy(new Object[]{requestEntity, imageUrls}, this, changeQuickRedirect, false, 59047, new Class[]{ActionRequestEntity.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (submitting.compareAndSet(false, true)) {
            if (DeviceInfo.INSTANCE.isNetworkAvailable()) {

                api.sendActionWithPhotosReport(requestEntity, imageUrls, new ResponseCallback<Object>() {
                    @Override
                    public void onSuccess(VchatResponse<Object> response) {
                        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 59119, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        ReportPresenter.this.submitting.set(false);
                        if (view != null) {
                            view.onReasonSubmitted(response);
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        if (PatchProxy.proxy(new Object[]{errMsg}, this, changeQuickRedirect, false, 59120, new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        ReportPresenter.this.submitting.set(false);
                        if (view != null) {
                            view.showError(errMsg);
                        }
                    }

                    @Override
                    public void onError() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59121, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        ReportPresenter.this.submitting.set(false);
                        if (view != null) {
                             view.onRequestFailed();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59122, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (view != null) {
                             view.onLoadingFinished();
                        }
                    }

                    @Override
                    public void showLoading() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59123, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (view != null) {
                             view.showLoading();
                        }
                    }

                    @Override
                    public void dissMissLoading() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59124, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (view != null) {
                            view.onLoadingFinished();
                        }
                    }
                });
            } else {
                // The offline branch runs synchronously inside this call, so the view receives
                // showError before submitGroupNameReport returns, while online outcomes arrive
                // later.
                this.submitting.set(false);
                this.showNetError();
            }
        }

    }

    /**
     * Same guarded flow, sent through sendActionWithPhotosConfirm.
     */
    public void submitGroupMessageReport(ActionRequestEntity requestEntity, List<String> imageUrls) {
        if (PatchProxy.proxy(new Object[]{requestEntity, imageUrls}, this, changeQuickRedirect, false, 59048, new Class[]{ActionRequestEntity.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (submitting.compareAndSet(false, true)) {
            if (DeviceInfo.INSTANCE.isNetworkAvailable()) {

                api.sendActionWithPhotosConfirm(requestEntity, imageUrls, new ResponseCallback<Object>() {
                    @Override
                    public void onSuccess(VchatResponse<Object> response) {
                        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 59059, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Every submit method's onSuccess ends in the same view call, so the view
                        // handles all of these request kinds with a single onReasonSubmitted.
                        ReportPresenter.this.submitting.set(false);
                        if (view != null) {
                            view.onReasonSubmitted(response);
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        if (PatchProxy.proxy(new Object[]{errMsg}, this, changeQuickRedirect, false, 59060, new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        ReportPresenter.this.submitting.set(false);
                        if (view != null) {
                            view.showError(errMsg);
                        }
                    }

                    @Override
                    public void onError() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59061, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        ReportPresenter.this.submitting.set(false);
                        if (view != null) {
                             view.onRequestFailed();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59062, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (view != null) {
                             view.onLoadingFinished();
                        }
                    }

                    @Override
                    public void showLoading() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59063, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (view != null) {
                             view.showLoading();
                        }
                    }

                    @Override
                    public void dissMissLoading() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59064, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (view != null) {
                            view.onLoadingFinished();
                        }
                    }
                });
            } else {
                this.submitting.set(false);
                this.showNetError();
            }
        }

    }

    /**
     * Fetches the list of reasons for type. Unlike the submit methods it takes no guard, so
     * repeated calls each start a fetch, and each answer reaches onReasonsLoaded in whatever order
     * the callbacks fire.
     */
    public void loadReasons(String type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 59049, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            // type is passed through unread; the callback's response carries a list of
            // ReasonEntity rather than Object.
            api.fetchReasons(type, new ResponseCallback<List<ReasonEntity>>() {
                @Override
                public void onSuccess(VchatResponse<List<ReasonEntity>> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 59065, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) {
                        // The whole response, list included, goes to the view; this method does
                        // not check for an empty or missing list.
                        view.onReasonsLoaded(response);
                    }
                }

                @Override
                public void onFailure(String errMsg) {
                    if (PatchProxy.proxy(new Object[]{errMsg}, this, changeQuickRedirect, false, 59066, new Class[]{String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) {
                        view.showError(errMsg);
                    }
                }

                @Override
                public void onError() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59067, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // Nothing needs resetting here because loadReasons never claimed the flag;
                    // only the view is told.
                    if (view != null) {
                         view.onRequestFailed();
                    }
                }

                @Override
                public void onComplete() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59068, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) {
                         view.onLoadingFinished();
                    }
                }

                @Override
                public void showLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59069, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) {
                         view.showLoading();
                    }
                }

                @Override
                public void dissMissLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59070, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) {
                        view.onLoadingFinished();
                    }
                }
            });
        } else {
            // Offline case: with no guard to release, only the network error message is shown,
            // through the view's Context.
            this.showNetError();
        }

    }

    /**
     * Same guarded flow, but the images are UploadFeedImageInfo objects rather than strings, and
     * they go to sendFeedImages. This method shares the submitting guard with all the other submit
     * methods.
     */
    public void submitReportWithImages(ActionRequestEntity requestEntity
            , List<UploadFeedImageInfo> imageUrls) {
        if (PatchProxy.proxy(new Object[]{requestEntity, imageUrls}, this, changeQuickRedirect, false, 59050, new Class[]{ActionRequestEntity.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (submitting.compareAndSet(false, true)) {
            if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
                api.sendFeedImages(requestEntity, imageUrls, new ResponseCallback<Object>() {
                    @Override
                    public void onSuccess(VchatResponse<Object> response) {
                        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 59071, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // As in the other submit methods, the guard is released before the view is
                        // called, and onReasonSubmitted receives the response unexamined.
                        ReportPresenter.this.submitting.set(false);
                        if (view != null) {
                            view.onReasonSubmitted(response);
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        if (PatchProxy.proxy(new Object[]{errMsg}, this, changeQuickRedirect, false, 59072, new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        ReportPresenter.this.submitting.set(false);
                        if (view != null) {
                            view.showError(errMsg);
                        }
                    }

                    @Override
                    public void onError() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59073, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        ReportPresenter.this.submitting.set(false);
                        if (view != null) {
                            view.onRequestFailed();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59074, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (view != null) {
                             view.onLoadingFinished();
                        }
                    }

                    @Override
                    public void showLoading() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59075, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (view != null) {
                             view.showLoading();
                        }
                    }

                    @Override
                    public void dissMissLoading() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59076, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (view != null) {
                            view.onLoadingFinished();
                        }
                    }
                });
            } else {
                // Offline case: the guard is released and the network error shown, matching every
                // other submit method, so a retry after reconnecting is accepted.
                this.submitting.set(false);
                this.showNetError();
            }
        }

    }


}
