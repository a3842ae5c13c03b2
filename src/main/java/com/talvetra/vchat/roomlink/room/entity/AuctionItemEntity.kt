package com.talvetra.vchat.roomlink.room.entity

import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionRelationBean
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionerBean
import com.talvetra.vchat.module_room.entity.AuctionBuyerInfo
import java.io.Serializable

/**
 * The auction running in a room: the relation put up (its type and days), who put it up, the
 * bidders so far and the winner once it is decided; its stage (`AuctionStatus.value`), the countdown's
 * end and state (`CountDownType.type`), the seconds a delay adds, the diamonds towards the relation's
 * upgrade, and the room's host with the badge the panel shows.
 */
data class AuctionItemEntity(
    var item: RoomAuctionRelationBean? = null,
    var providerUserId: String? = null,
    var buyers: MutableList<AuctionBuyerInfo?>? = null,
    var winner: AuctionBuyerInfo? = null,
    var status: String? = null,
    var countDown: Long? = null,
    var countDownStatus: Int? = null,
    var delayedTime: Int? = null,
    var upgradeDiamond: Int? = null,
    var host: RoomAuctionerBean? = null
) : Serializable
