/*
 * Specializes RoomAuctionDataSource so that refreshing only resets the shared
 * AuctionRoomTemplate.confirmExit flag.
 */
package com.talvetra.vchat.module_room.auction

import com.talvetra.vchat.module_room.auction.data.AuctionRoomTemplate
import com.talvetra.vchat.module_room.auction.data.RoomAuctionDataSource

/**
 * 拍卖的数据源
 *
 */
internal class AuctionPanelDataSource : RoomAuctionDataSource() {
    override fun refresh() {
        // The parent refresh is not invoked, so only this flag changes.
        AuctionRoomTemplate.confirmExit = false

    }
}
