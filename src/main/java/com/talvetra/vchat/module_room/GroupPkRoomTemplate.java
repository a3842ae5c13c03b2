/*
 * Supplies the one shared instance, kept unique by the private constructor, of a room template
 * that delegates to GroupPkController as a RoomModule.
 */
package com.talvetra.vchat.module_room;

import com.talvetra.vchat.module_room.grouppk.data.GroupPkController;
import com.talvetra.vchat.roomlink.room.template.RoomModule;

/**
 * 团战房间模版
 */
public final class GroupPkRoomTemplate extends DelegatingRoomTemplate {

    public static final GroupPkRoomTemplate INSTANCE = new GroupPkRoomTemplate();

    private GroupPkRoomTemplate() {
        super((RoomModule) GroupPkController.INSTANCE);
    }
}
