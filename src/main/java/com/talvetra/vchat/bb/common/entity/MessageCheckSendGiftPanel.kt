/*
 * Holds a gift panel's nullable text fields and gift list in read-only properties; Serializable,
 * so each gift entry must serialize too.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class MessageCheckSendGiftPanel(
        val title: String?,
        val content: String?,
        val category: String?,
        val coin: String?,
        val gifts: List<MessageCheckSendGiftInfo>?
) : Serializable
