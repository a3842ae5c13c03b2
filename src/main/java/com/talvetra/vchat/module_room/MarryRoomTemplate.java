/*
 * Supplies the one shared instance, kept unique by the private constructor, of a room template
 * that delegates to MarryStateManager as a RoomModule.
 */
package com.talvetra.vchat.module_room;

import com.talvetra.vchat.module_room.marry.data.MarryStateManager;
import com.talvetra.vchat.roomlink.room.template.RoomModule;

/**
 * 婚礼房间模版
 */
public final class MarryRoomTemplate extends DelegatingRoomTemplate {

    public static final MarryRoomTemplate INSTANCE = new MarryRoomTemplate();

    private MarryRoomTemplate() {
        super((RoomModule) MarryStateManager.INSTANCE);
    }
}
