/*
 * Friend-list view callback that extends MvpView directly rather than BaseView, and receives
 * friends as a FollowerResponse.
 */
package com.talvetra.vchat.module_profile.view;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.FollowerResponse;
import com.talvetra.vchat.framework.mvp.MvpView;

public interface FriendListView extends MvpView {

    void onFriendsLoaded(VchatResponse<FollowerResponse> response);

}
