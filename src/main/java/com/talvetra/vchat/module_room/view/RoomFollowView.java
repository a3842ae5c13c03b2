/*
 * Declares callbacks for following in a room: the member list, role info, and the result of
 * toggling follow, each wrapped in a VchatResponse.
 */
package com.talvetra.vchat.module_room.view;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.module_room.api.response.RoomRoleInfoResponse;

import java.util.List;

public interface RoomFollowView extends BaseView {

    /**
     * Receives the same member-list response type as RoomMemberView.onMembersLoaded.
     */
    void onMemberListLoaded(VchatResponse<List<RoomMemberInfo>> listVchatResponse);

    void onFollowRoleLoaded(VchatResponse<RoomRoleInfoResponse> roomRoleInfoResponseVchatResponse);

    void onFollowToggled(VchatResponse<FollowToggleResponse> followToggleResponseVchatResponse);
}
