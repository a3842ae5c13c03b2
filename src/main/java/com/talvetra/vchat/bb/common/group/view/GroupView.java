/*
 * Callbacks that GroupCreatShareInvitePresenter uses to deliver results, one per request type, on
 * top of the error and loading methods inherited through BaseView. Each receives the whole
 * VchatResponse rather than only its data.
 */
package com.talvetra.vchat.bb.common.group.view;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.group.api.response.GroupListResponse;
import com.talvetra.vchat.bb.common.group.api.response.GroupNewListResponse;
import com.talvetra.vchat.bb.common.group.api.response.InviteJoinGroupResponse;
import com.talvetra.vchat.bb.common.group.entity.VchatGroupInfo;

import java.util.List;

public interface GroupView extends BaseView {
    void onGroupListLoaded(VchatResponse<GroupListResponse> response);

    /**
     * roomId is the value createGroup was called with, returned next to the response.
     */
    void onGroupCreated(String roomId,VchatResponse<VchatGroupInfo> response);

    void onUserGroupListLoaded(VchatResponse<GroupNewListResponse> response);

    /**
     * The payload type has no fields, so only the VchatResponse wrapper carries information.
     */
    void onInviteResult(VchatResponse<InviteJoinGroupResponse> response);

    /**
     * Receives the member list of the room passed to loadRoomMembers.
     */
    void onRoomMembersLoaded(VchatResponse<List<RoomMemberInfo>> response);


}
