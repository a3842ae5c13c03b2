/*
 * Carries a status code, optional message text, reassignable remoteId and source, and an optional
 * gift panel, which is also Serializable.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class MessageCheckSendResponse(
        val status: Int,
        val em: String?,
        var remoteId: String?,
        var source: String?,
        val giftPanel: MessageCheckSendGiftPanel?

):Serializable
