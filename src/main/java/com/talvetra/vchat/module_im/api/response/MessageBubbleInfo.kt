/*
 * Holds one message bubble style: a text color, left and right bubble and background strings,
 * nullable usage flags and a user id.
 */
package com.talvetra.vchat.module_im.api.response

data class MessageBubbleInfo(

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
)
