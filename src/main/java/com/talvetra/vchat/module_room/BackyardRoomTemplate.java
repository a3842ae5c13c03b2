/*
 * Supplies the one shared instance, kept unique by the private constructor, of a room template
 * that delegates to BackyardAuctionManager viewed as a RoomModule.
 */
package com.talvetra.vchat.module_room;

import com.talvetra.vchat.module_room_template_backyard.data.BackyardAuctionManager;
import com.talvetra.vchat.roomlink.room.template.RoomModule;

/**
 * 后花园房间模版
 */
public final class BackyardRoomTemplate extends DelegatingRoomTemplate {
    public static final BackyardRoomTemplate INSTANCE = new BackyardRoomTemplate();

    private BackyardRoomTemplate() {
        super((RoomModule) BackyardAuctionManager.INSTANCE);
    }
}
