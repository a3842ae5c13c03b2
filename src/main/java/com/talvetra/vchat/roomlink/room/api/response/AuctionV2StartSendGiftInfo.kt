/*
 * Groups gift, category, seller, relation, title and button image fields, each nullable, into one
 * Serializable value.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class AuctionV2StartSendGiftInfo(
    val categoryId: String?,
    val giftId: String?,
    val seller: AuctionV2StartSendGiftSellerInfo?,
    val relation: AuctionV2StartSendGiftRelation?,
    val title: String?,
    val buttonPicUrl: String?
) : Serializable
