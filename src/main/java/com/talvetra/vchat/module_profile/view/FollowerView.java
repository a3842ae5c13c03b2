/*
 * View callback, on BaseView, that receives the follower list wrapped in a VchatResponse, together
 * with its status and error message.
 */
package com.talvetra.vchat.module_profile.view;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.FollowerResponse;

public interface FollowerView extends BaseView {

    void onFollowersLoaded(VchatResponse<FollowerResponse> response);
}
