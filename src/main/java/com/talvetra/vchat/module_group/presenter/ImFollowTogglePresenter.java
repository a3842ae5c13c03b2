/*
 * Sends follow toggles through FollowActions and reports the outcome to a BatchFollowView that
 * this presenter keeps itself, with attachView, getView and detachView all routed to that field.
 * Each request carries an index chosen by the caller, and on success that index and the request's
 * remoteid are written onto the response data, so a result records which position and user it
 * belongs to. Every callback checks the field for null, so responses that arrive after detachView
 * are dropped.
 */
package com.talvetra.vchat.module_group.presenter;

import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse;
import com.talvetra.vchat.bb.common.request.FollowToggleRequest;
import com.talvetra.vchat.bb.common.view.BatchFollowView;
import com.talvetra.vchat.bb.common.follow.FollowActions;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_group.R;

public class ImFollowTogglePresenter extends BasePresenter {
    private BatchFollowView view;
    private FollowActions followRepository = new FollowActions();

    @Override
    public void attachView(MvpView view) {
        // The cast throws ClassCastException if the view being attached is not a BatchFollowView.
        setView((BatchFollowView) view);
    }

    // The view is kept in this presenter's own field.
    @Override
    public MvpView getView() {
        return getAttachedView();
    }

    public void setView(BatchFollowView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    public BatchFollowView getAttachedView() {
        return view;
    }

    public void toggleFollow(FollowToggleRequest request) {
        // Delegates with index 0, so results from this entry point always carry rankIndex 0.
        toggleFollowAt(request, 0);
    }

    public void toggleFollowAt(final FollowToggleRequest request, final int index) {
        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            if (view != null) {
                view.onLoadStart();
            }
            followRepository.toggleFollow(request, new ResponseCallback<FollowToggleResponse>() {
                @Override
                public void onSuccess(VchatResponse<FollowToggleResponse> resp) {
                    if (view != null) {
                        if (resp.getData() != null) {
                            // For example, toggleFollowAt(req, 3) yields rankIndex 3 and userId
                            // equal to req.remoteid, both taken from values the callback captured
                            // when the request was made.
                            resp.getData().rankIndex = index;
                            resp.getData().userId = request.remoteid;
                        }
                        view.onFollowToggled(resp);
                    }
                }

                @Override
                public void onFailure(String errMsg) {
                    if (view != null) {
                        view.onMessage(errMsg);
                    }
                }

                @Override
                public void onError() {
                    if (view != null) {
                        view.onLoadError();
                    }

                }

                @Override
                public void onComplete() {
                    if (view != null) {
                        view.onLoadFinish();
                    }
                }

                @Override
                public void showLoading() {
                    if (view != null) {
                        view.onLoadStart();
                    }
                }

                @Override
                public void dissMissLoading() {
                    if (view != null) {
                        view.onLoadFinish();
                    }
                }
            });
        } else {
            showNetError();
        }
    }

    public void showNetError() {
        if(view != null){
            // Needs an attached view both to show the message and to resolve the string through
            // its Context; otherwise nothing is shown.
            view.onMessage(view.getContext().getString(R.string.bbc_net_error));
        }
    }
}
