package com.talvetra.vchat.module_group.entity

import java.io.Serializable

/**
 * Text color, bubble fields and userId must be non-null, while the rest may be null. Serializable
 * so it can be written as part of a serializable GroupProfileMemberInfo.
 */
data class GroupBubbleInfo(
        var id: String?,
        var textColor: String,
        var leftBubble: String,
        var leftBubbleBackground: String,
        var rightBubble: String,
        var rightBubbleBackground: String,
        var isUsed: Boolean?,
        var canBeUsed: Boolean?,
        var userId: String,
        var vipCardType: String?,
        var name: String?,
        var image: String?
) : Serializable {

}
