/*
 * Exposes one eagerly created AuctionTemplate whose DelegatingRoomTemplate superclass is built
 * from the shared AuctionRoomTemplate instance, cast to RoomModule.
 */
package com.talvetra.vchat.module_room;

import com.talvetra.vchat.module_room.auction.data.AuctionRoomTemplate;
import com.talvetra.vchat.roomlink.room.template.RoomModule;

import kotlin.Metadata;

/**
 * 拍卖房间的拼装类
 */
@Metadata
public final class AuctionTemplate extends DelegatingRoomTemplate {
    public static final AuctionTemplate INSTANCE = new AuctionTemplate();

    private AuctionTemplate() {
        super((RoomModule) AuctionRoomTemplate.INSTANCE);
    }
}
