/*
 * View callbacks for a screen that lists followers and also sends a message check, with each of
 * the two results arriving through its own method.
 */
package com.talvetra.vchat.module_profile.view;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.FollowerResponse;
import com.talvetra.vchat.bb.common.entity.MessageCheckSendResponse;

public interface FollowerMessageView extends BaseView {
    void onFollowersLoaded(VchatResponse<FollowerResponse> response);

    /**
     * The message-check result arrives unwrapped, unlike the follower list, which comes inside a
     * VchatResponse.
     */
    void onMessageCheckSent(MessageCheckSendResponse response);
}
