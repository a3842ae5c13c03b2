package com.talvetra.vchat.roomlink.room.entity

import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionRelationBean
import com.talvetra.vchat.module_room.diamondgift.bean.GiftPanelCustom
import java.io.Serializable

/**
 * The gift panel of an auction: the relation being bid on, the gift chosen as the starting
 * price, the gifts that can be bid with and the text telling how far a bid is from the top.
 */
data class AuctionGiftPanel(
    var item: RoomAuctionRelationBean? = null,
    var selectGift: GiftPanelCustom? = null,
    var gifts: List<GiftPanelCustom>? = null,
    var diffText: String? = null
) : Serializable
