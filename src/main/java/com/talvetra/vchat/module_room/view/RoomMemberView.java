/*
 * Declares the callbacks of a room member view: settled users, members, role info, friends, a
 * profile card, an updated role, and changed additional properties.
 */
package com.talvetra.vchat.module_room.view;

import com.talvetra.vchat.app.common.api.response.FriendListResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.AdditionalProperties;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_room.api.response.RoomProfileCardResponse;
import com.talvetra.vchat.module_room.api.response.RoomRoleInfoResponse;
import com.talvetra.vchat.module_room.api.response.RoomSettleUserListResponse;

import java.util.List;

public interface RoomMemberView extends MvpView {
    void onSettleUsersLoaded(VchatResponse<RoomSettleUserListResponse> response);

    void onMembersLoaded(VchatResponse<List<RoomMemberInfo>> response);

    void onRoleInfoLoaded(VchatResponse<RoomRoleInfoResponse> response);

    void onFriendListLoaded(VchatResponse<FriendListResponse> response);

    void onProfileCardLoaded(VchatResponse<RoomProfileCardResponse> response);

    /**
     * An updated role arrives in the same RoomRoleInfoResponse type as loaded role info.
     */
    void onRoleUpdated(VchatResponse<RoomRoleInfoResponse> response);

    /**
     * Unlike the other callbacks here, this one receives a bare entity with no response wrapper.
     */
    void onPropertiesUpdated(AdditionalProperties properties);
}
