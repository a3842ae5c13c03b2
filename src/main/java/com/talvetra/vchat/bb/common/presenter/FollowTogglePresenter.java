/*
 * Sends follow toggles and batch-follow queries through a FollowActions instance and relays each
 * callback to the attached BatchFollowView. Both request methods check DeviceInfo for network
 * first; without it they go to showNetError and send nothing. With network, onLoadStart is raised
 * before sending, and the anonymous callbacks map success, failure, error and completion onto
 * onFollowToggled or onFollowBatchLoaded, onMessage, onLoadError and onLoadFinish. The view field
 * is the only shared state: attachView sets it, detachView clears it, and every callback checks it
 * for null because a reply may arrive after detach.
 */
package com.talvetra.vchat.bb.common.presenter;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.R;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.FollowBatchInfo;
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse;
import com.talvetra.vchat.bb.common.follow.FollowActions;
import com.talvetra.vchat.bb.common.request.FollowToggleRequest;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.bb.common.view.BatchFollowView;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class FollowTogglePresenter extends BasePresenter {
    /**
     * Static hook passed to the PatchProxy.proxy guard at the top of the guarded methods; when the
     * guard reports isSupported, the method returns at once and its own body does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null before attachView and after detachView; every use below checks it for null before
     * calling the view.
     */
    private BatchFollowView view;
    /**
     * Created with the presenter and used for both toggleFollowAt and loadFollowBatch.
     */
    private FollowActions service = new FollowActions();

    @Override
    public void attachView(MvpView a_) {
        if (PatchProxy.proxy(new Object[]{a_}, this, changeQuickRedirect, false, 18524, new Class[]{MvpView.class}, Void.TYPE).isSupported) {
            return;
        }
        // Casts to BatchFollowView and forwards to the typed overload, so attaching any other
        // MvpView throws ClassCastException here.
        this.attachView((BatchFollowView)a_);
    }

    @Override
    public MvpView getMvpView() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18523, new Class[0], MvpView.class);
        if (patchProxyResult.isSupported) {
            return (MvpView)patchProxyResult.result;
        }
        // Returns the same reference as getView, so BasePresenter sees the view held in this
        // class's own field.
        return this.getView();
    }

    public void attachView(BatchFollowView b1) {
        this.view = b1;
    }

    @Override
    public void detachView() {
        // Only drops the reference; a request already sent still calls back, and the callbacks'
        // null checks then discard its result.
        this.view = null;
    }

    public BatchFollowView getView() {
        return this.view;
    }

    public void toggleFollow(FollowToggleRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 18519, new Class[]{FollowToggleRequest.class}, Void.TYPE).isSupported) {
            return;
        }
        // Position 0 means a successful reply is stamped with rankIndex 0.
        this.toggleFollowAt(request, 0);
    }

    /**
     * The position is not sent with the request; the callback captures it and writes it into the
     * reply.
     */
    public void toggleFollowAt(FollowToggleRequest request, int position) {
        if (PatchProxy.proxy(new Object[]{request, position}, this, changeQuickRedirect, false, 18520, new Class[]{FollowToggleRequest.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            if (this.view != null) {
                // The callback's showLoading also raises onLoadStart, so the view may see it more
                // than once for one request.
                this.view.onLoadStart();
            }
            this.service.toggleFollow(request, new ResponseCallback<FollowToggleResponse>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(VchatResponse<FollowToggleResponse> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 18525, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // With no view attached, the reply is dropped before any stamping.
                    if (FollowTogglePresenter.this.view != null) {
                        if (response.getData() != null) {
                            // Stamps the reply with the row and user it was made for:
                            // toggleFollowAt(req, 3) with req.remoteid "u1" gives data with
                            // rankIndex 3 and userId "u1". A reply without data is passed on
                            // unstamped.
                            response.getData().rankIndex = position;
                            response.getData().userId = request.remoteid;
                        }
                        FollowTogglePresenter.this.view.onFollowToggled(response);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 18526, new Class[]{String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (FollowTogglePresenter.this.view != null) {
                        FollowTogglePresenter.this.view.onMessage(msg);
                    }
                }

                @Override
                public void onError() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18527, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (FollowTogglePresenter.this.view != null) {
                        FollowTogglePresenter.this.view.onLoadError();
                    }
                }

                @Override
                public void onComplete() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18528, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (FollowTogglePresenter.this.view != null) {
                        // onComplete and dissMissLoading both end in onLoadFinish, so the view may
                        // receive it more than once per request.
                        FollowTogglePresenter.this.view.onLoadFinish();
                    }
                }

                @Override
                public void showLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18529, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (FollowTogglePresenter.this.view != null) {
                        FollowTogglePresenter.this.view.onLoadStart();
                    }
                }

                @Override
                public void dissMissLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18530, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (FollowTogglePresenter.this.view != null) {
                        FollowTogglePresenter.this.view.onLoadFinish();
                    }
                }
            });
        } else {
            // No network: the view gets the error message and no onLoadStart or later callbacks
            // for this call.
            this.showNetError();
        }
    }

    public void loadFollowBatch(String remote, String fid, String scene) {
        if (PatchProxy.proxy(new Object[]{remote, fid, scene}, this, changeQuickRedirect, false, 18521, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            if (this.view != null) {
                this.view.onLoadStart();
            }
            // remote, fid and scene go to the query as given; the loaded list is not kept here and
            // lives only in the response handed to the view.
            this.service.queryFollowBatch(remote, fid, scene, new ResponseCallback<List<FollowBatchInfo>>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(VchatResponse<List<FollowBatchInfo>> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 18531, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Logged before, and apart from, the view check, so the count is tracked even
                    // after detach; a null list logs nothing. A reply with three entries logs 3.
                    if (response.getData() != null) {
                        ServiceManager.statLogService.trackFollowAll(Integer.valueOf(response.getData().size()));
                    }
                    if (FollowTogglePresenter.this.view != null) {
                        FollowTogglePresenter.this.view.onFollowBatchLoaded(response);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 18532, new Class[]{String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (FollowTogglePresenter.this.view != null) {
                        FollowTogglePresenter.this.view.onMessage(msg);
                    }
                }

                @Override
                public void onError() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18533, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (FollowTogglePresenter.this.view != null) {
                        FollowTogglePresenter.this.view.onLoadError();
                    }
                }

                @Override
                public void onComplete() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18534, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (FollowTogglePresenter.this.view != null) {
                        FollowTogglePresenter.this.view.onLoadFinish();
                    }
                }

                @Override
                public void showLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18535, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (FollowTogglePresenter.this.view != null) {
                        FollowTogglePresenter.this.view.onLoadStart();
                    }
                }

                @Override
                public void dissMissLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18536, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (FollowTogglePresenter.this.view != null) {
                        FollowTogglePresenter.this.view.onLoadFinish();
                    }
                }
            });
        } else {
            this.showNetError();
        }
    }

    public void showNetError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18522, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.view != null) {
            // Needs the view's Context to resolve the bbc_net_error string, so with no view
            // attached nothing is shown.
            this.view.onMessage((String)this.view.getContext().getString(R.string.bbc_net_error));
        }
    }
}
