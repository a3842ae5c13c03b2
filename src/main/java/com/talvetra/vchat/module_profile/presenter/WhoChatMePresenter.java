/*
 * Presenter for a friend-list screen that issues one FollowRepository.follow request and passes
 * its response to the attached FriendListView's onFriendsLoaded. The view is held in one field
 * that attachView or setView sets and detachView clears, and only onSuccess uses it, checking for
 * null first. All other callback hooks are empty, so loading, failure and error produce no view
 * change.
 */
package com.talvetra.vchat.module_profile.presenter;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.FollowerResponse;
import com.talvetra.vchat.bb.common.follow.FollowRepository;
import com.talvetra.vchat.bb.common.request.FollowRequest;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_profile.view.FriendListView;

public class WhoChatMePresenter extends BasePresenter {

    private FriendListView view;
    private FollowRepository followRepo;

    public WhoChatMePresenter() {
        this.followRepo = new FollowRepository();
    }

    public void setView(FriendListView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // After this, the null check in onSuccess drops a response that arrives later.
        view = null;
    }

    public FriendListView getView() {
        return view;
    }

    @Override
    public MvpView getMvpView() {
        return getView();
    }

    /**
     * attach View
     */
    @Override
    public void attachView(MvpView mvpView) {
        // The cast throws ClassCastException if any view that is not a FriendListView is attached.
        setView((FriendListView) mvpView);
    }

    public void follow(FollowRequest followRequest) {
        // When offline, the request is skipped and showNetworkError is called, whose body is
        // empty, so the call returns with no visible effect.
        if (!DeviceInfo.INSTANCE.isNetworkAvailable()) {
            showNetworkError();
            return;
        }
        followRepo.follow(followRequest, new ResponseCallback<FollowerResponse>() {
            @Override
            public void onSuccess(VchatResponse<FollowerResponse> response) {
                // The response is passed on without an isOk check.
                if (view != null)
                    view.onFriendsLoaded(response);
            }

            @Override
            public void showLoading() {

            }

            @Override
            public void dissMissLoading() {

            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError() {

            }
        });
    }

    public void showNetworkError() {
    }

}
