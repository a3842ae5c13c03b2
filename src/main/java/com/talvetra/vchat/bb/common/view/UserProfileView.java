package com.talvetra.vchat.bb.common.view;

import android.content.Context;

import com.talvetra.vchat.app.common.api.response.UserProfileResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.framework.mvp.MvpView;

/**
 * A view that shows the current user's profile as UserProfilePresenter loads it.
 */
public interface UserProfileView extends MvpView {
    void onUserProfileLoaded(VchatResponse<UserProfileResponse> response);

    /**
     * Takes no argument, so the view cannot tell why loading failed.
     */
    void onUserProfileLoadFailed();

    void showLoading();

    void hideLoading();

    void showError(String message);

    Context getContext();
}
