/*
 * Serializable payload for sending a gift in an auction relation, holding gift details, an added
 * relation worth, level text, remaining-time text, and seller, buyer and relation data.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class AuctionRelationSendGift(
    val tips: String?,
    val categoryId: String?,   //礼物分类id
    val giftId: String?,
    val giftName: String?,
    val giftIcon: String?,
    val giftPrice: String?,
    val relationWorth: Int,  //增值
    val level: String?,
    val levelName: String?,
    val remainTimeText: String?,
    val seller: AuctionV2StartSendGiftSellerInfo?,
    val buyer: AuctionV2StartSendGiftSellerInfo?,
    val relation: AuctionRelationSendGiftRelation?,
):Serializable
