/*
 * Turns a click on a member row into a follow request.
 */
package com.talvetra.vchat.module_room.introduce

import com.talvetra.vchat.module_room.entity.RoomProfileCardUserInfo
import com.talvetra.vchat.module_room.introduce.member.MemberListAdapter
import com.talvetra.vchat.roomlink.room.RoomStateManager

internal class ProfileCardCallback(private val host: RoomIntroduceDialog) :
    MemberListAdapter.OnMemberClickListener {
    override fun onMemberClick(member: RoomProfileCardUserInfo?) {
        // The user id is null when the clicked member is null, and the room id comes from the
        // current room state. The last three arguments are always null.
        host.presenter.requestFollow(
            member?.userId, RoomStateManager.getInstance().roomId, null, null, null
        )
    }
}
