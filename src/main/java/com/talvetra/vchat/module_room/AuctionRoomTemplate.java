/*
 * Supplies the one shared instance of a room template that delegates to the auction package's
 * AuctionRoomTemplate singleton.
 */
package com.talvetra.vchat.module_room;

import com.talvetra.vchat.roomlink.room.template.RoomModule;

/**
 * 拍卖房间模版
 */
public final class AuctionRoomTemplate extends DelegatingRoomTemplate {
    public static final AuctionRoomTemplate INSTANCE = new AuctionRoomTemplate();

    private AuctionRoomTemplate() {
        // Fully qualified because this class has the same simple name, AuctionRoomTemplate.
        super((RoomModule) com.talvetra.vchat.module_room.auction.data.AuctionRoomTemplate.INSTANCE);
    }
}
