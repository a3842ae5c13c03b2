/*
 * Returns a new, empty mutable member list each time this provider is invoked.
 */
package com.talvetra.vchat.module_room_template_auction.widget

import com.talvetra.vchat.roomlink.room.api.response.AuctionRoomMemberInfo

/**
 * 空的成员列表
 */
internal object EmptyMemberListProvider : () -> List<AuctionRoomMemberInfo> {
    override fun invoke(): List<AuctionRoomMemberInfo> = mutableListOf()
}
