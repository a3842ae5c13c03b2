/*
 * Callback contract for a screen showing another user's profile. It receives parsed profile data
 * with a source type, the raw network response, follow-toggle results with a status, generic
 * action outcomes, and a request to close itself.
 */
package com.talvetra.vchat.module_room.oldstyle;

import com.talvetra.vchat.app.common.api.response.OtherProfileResponse;
import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse;

public interface OtherProfileView extends BaseView {
    //个人资料
    void onProfileLoaded(OtherProfileResponse profileResponse, int fromType);
    //个人资料网络请求
    void onProfileResponse(VchatResponse<OtherProfileResponse> response);
    //关注状态
    void onFollowToggled(VchatResponse<FollowToggleResponse> response, int status);
    //操作结果
    void onActionResult(boolean success, int code, String message);
    //Dismiss
    void dismissProfile();
}
