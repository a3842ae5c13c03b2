/*
 * Fetches followers for a FollowerView through FollowService, allowing only one request at a time.
 * loadFollowers claims the requesting flag, checks the network, shows loading and passes the
 * request to fetchFollowers. Each callback forwards to the view, and the flag is cleared on
 * success, failure, error or when the network is unavailable. The view sits in this class's own
 * field, set by attachView and cleared by detachView. Each callback checks that field for null, so
 * results that arrive after detach are dropped.
 */
package com.talvetra.vchat.module_profile.presenter;


import com.talvetra.vchat.module_profile.R;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.FollowerResponse;
import com.talvetra.vchat.bb.common.follow.FollowService;
import com.talvetra.vchat.bb.common.request.FollowerRequest;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_profile.view.FollowerView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Extends the raw BasePresenter and overrides attachView, getMvpView and detachView so they read
 * and write the view field declared here.
 */
public class FollowersPresenter extends BasePresenter {
    public static ChangeQuickRedirect changeQuickRedirect;

    private FollowerView view;
    private FollowService followService = new FollowService();
    /**
     * True while a fetch is in flight; loadFollowers uses compareAndSet on it to turn overlapping
     * calls into no-ops.
     */
    private AtomicBoolean requesting = new AtomicBoolean(false);

    @Override
    public void attachView(MvpView view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 39047, new Class[]{MvpView.class}, Void.TYPE).isSupported) {
            return;
        }
        // The cast means attaching an MvpView that is not a FollowerView throws
        // ClassCastException.
        setView((FollowerView) view);
    }

    @Override
    public MvpView getMvpView() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39046, new Class[0], MvpView.class);
        if (patchProxyResult.isSupported) {
            return (MvpView) patchProxyResult.result;
        }
        // Returns the local field, so code that calls getMvpView gets the same view the callbacks
        // below use.
        return getView();
    }

    public void setView(FollowerView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // After this runs, every callback skips the view, but a fetch already running still
        // finishes and clears requesting.
        this.view = null;
    }

    public FollowerView getView() {
        return view;
    }

    public void loadFollowers(FollowerRequest request) {
        // If a patch handles the call, requesting is never claimed and no fetch starts.
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 39044, new Class[]{FollowerRequest.class}, Void.TYPE).isSupported) {
            return;
        }
        // Example: on two quick calls, the first swaps false to true and proceeds. The second
        // finds true, fails the swap and returns without doing anything until a callback sets the
        // flag back to false.
        if (requesting.compareAndSet(false, true)) {
            if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
                if (view != null) {
                    view.showLoading();
                }
                followService.fetchFollowers(request, new ResponseCallback<FollowerResponse>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(VchatResponse<FollowerResponse> response) {
                        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 39048, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // The flag is cleared before the view is touched, so a new load can start
                        // even when the view has been detached.
                        requesting.set(false);
                        if (view != null) {
                            view.onFollowersLoaded(response);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 39049, new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        requesting.set(false);
                        if (view != null) {
                            view.showError(msg);
                        }
                    }

                    @Override
                    public void onError() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39050, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        // On error the view gets onRequestFailed. onComplete and
                        // dissMissLoading call onLoadingFinished.
                        requesting.set(false);
                        if (view != null) {
                            view.onRequestFailed();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39051, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (view != null) {
                            view.onLoadingFinished();
                        }
                    }

                    @Override
                    public void showLoading() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39052, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (view != null) {
                            view.showLoading();
                        }
                    }

                    @Override
                    public void dissMissLoading() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39053, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (view != null) {
                            view.onLoadingFinished();
                        }
                    }
                });
            } else {
                // Cleared before the error is shown, so a later call can retry once the network
                // returns.
                requesting.set(false);
                showNetError();
            }
        }
    }


    public void showNetError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39045, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (view != null) {
            // Needs the view's Context to read the module's bbc_net_error string resource; with no
            // view attached, nothing is shown.
            view.showError(view.getContext().getString(R.string.bbc_net_error));
        }
    }
}
