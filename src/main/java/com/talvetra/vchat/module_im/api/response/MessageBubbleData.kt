/*
 * Pairs a mutable, nullable bubble list with a nullable ViewMember.
 */
package com.talvetra.vchat.module_im.api.response

data class MessageBubbleData(
    var bubbles: MutableList<MessageBubbleInfo>?,
    var vipMember: ViewMember?
)
