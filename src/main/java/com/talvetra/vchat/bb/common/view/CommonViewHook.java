package com.talvetra.vchat.bb.common.view;

import com.talvetra.vchat.app.common.api.response.OtherProfileResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse;
import com.talvetra.vchat.framework.mvp.MvpView;

/**
 * A view showing another user's profile, as OtherUserProfilePresenter drives it: the loaded or
 * refreshed profile, follow results, loading state and login events.
 */
public interface CommonViewHook extends MvpView {
    void onLoginEvent();

    /**
     * Each result carries uid so the view can tell which user's profile it belongs to.
     */
    void onProfileLoaded(String uid, OtherProfileResponse response);

    /** response is null when the request itself failed. */
    void onProfileLoadFailed(String uid, VchatResponse<OtherProfileResponse> response);

    void onProfileRefreshed(String uid, OtherProfileResponse response);

    void onFollowToggled(String uid, VchatResponse<FollowToggleResponse> response);

    /** message is the server's text when the follow did not succeed, else null. */
    void onFollowResult(String uid, boolean success, String message);

    void onRequestError();

    void showLoading();

    void hideLoading();
}
