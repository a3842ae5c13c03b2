package com.talvetra.vchat.module_group.entity

/**
 * Text color, bubble fields and userId must be non-null, while the rest may be null. Unlike the
 * other entities, this class is not Serializable.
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
) {

}
