package com.talvetra.vchat.app.common.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @function 在线成员数据model
 */
data class OnlineMemberResponse(
    var icon: String?,
    var music: String?,
    var count: Int,
    var lists: List<MemberOnlineInfo>?,
    @SerializedName("match_avatars")
    var matchAvatars: List<String>?,
    @SerializedName("match_buttons")
    var matchButtons: List<MatchMethodEntity>?,
    @SerializedName("invite_action")
    var inviteAction: InviteAction
) : Serializable
