package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

/**
 *
 * @Description:房间内竞拍结束数据
 */
data class RoomAuctionEndInfo(
    var participants: List<Participant>? = null,
    var auctionRelationData: AuctionRelationData? = null,
    ) : Serializable {
}
