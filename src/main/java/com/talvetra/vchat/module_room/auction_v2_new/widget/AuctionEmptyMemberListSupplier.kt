/*
 * Supplies a new, empty, mutable member list on each call, wherever a list factory is expected.
 */
package com.talvetra.vchat.module_room.auction_v2_new.widget

import com.talvetra.vchat.roomlink.room.api.response.AuctionRoomMemberInfo

object AuctionEmptyMemberListSupplier : () -> List<AuctionRoomMemberInfo> {
    override fun invoke(): List<AuctionRoomMemberInfo> = arrayListOf()
}
