package com.talvetra.vchat.roomlink.room.entity

import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionRelationBean
import com.talvetra.vchat.module_room.entity.AuctionBuyerInfo
import java.io.Serializable

/**
 * The auction running in a room: the relation put up (its type and days), who put it up, the
 * bidders so far and the winner once it is decided.
 */
data class AuctionItemEntity(
    var item: RoomAuctionRelationBean? = null,
    var providerUserId: String? = null,
    var buyers: MutableList<AuctionBuyerInfo?>? = null,
    var winner: AuctionBuyerInfo? = null
) : Serializable
