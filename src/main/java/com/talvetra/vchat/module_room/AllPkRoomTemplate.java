/*
 * Supplies the one shared instance, kept unique by the private constructor, of a room template
 * that delegates to AllPkManager as a RoomModule.
 */
package com.talvetra.vchat.module_room;

import com.talvetra.vchat.module_room.allpk.data.AllPkManager;
import com.talvetra.vchat.roomlink.room.template.RoomModule;

/**
 * 大乱斗房间模版
 */
public final class AllPkRoomTemplate extends DelegatingRoomTemplate{

    public static final AllPkRoomTemplate INSTANCE = new AllPkRoomTemplate();

    private AllPkRoomTemplate() {
        super((RoomModule) AllPkManager.INSTANCE);
    }
}
