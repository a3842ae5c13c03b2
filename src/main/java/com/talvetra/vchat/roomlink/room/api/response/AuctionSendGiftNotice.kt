/*
 * Serializable notice with an integer type and two optional payloads, one for plain send-gift data
 * and one for relation send-gift data.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class AuctionSendGiftNotice(
    val noticeType: Int,
    val sendGift: AuctionV2StartSendGiftInfo?,
    val relationSendGift: AuctionRelationSendGift?
) : Serializable
