package com.talvetra.vchat.module_group.entity

import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import java.io.Serializable

/**
 * Java serialization throws on write if any non-null nested value isn't Serializable. The var
 * fields can change after construction, which changes equals and hashCode.
 */
data class GroupProfileMemberInfo(
        val userId: String?,
        val userName: String?,
        val avatar: String?,
        var role: String?,
        val score: String?,
        val avatarFrame: List<String>?,
        var userActive: Int,
        var roomGoto: String?,
        var selected: Boolean = false,
        var inRoom: Int = 0,
        val wealthIcon: GroupMemberBadgeInfo? = null,
        val charmIcon: GroupMemberBadgeInfo? = null,
        val starIcon: GroupMemberBadgeInfo? = null,
        val roomModeName: String? = null,
        val lordLabel: BaseProfileNoCompanionResponse.RichFamilyInfo? = null,
        var bubble: GroupBubbleInfo? = null
): Serializable
