/*
 * Supplies the one shared instance, kept unique by the private constructor, of a room template
 * that delegates to GroupPKWidgetHelper viewed as a RoomModule.
 */
package com.talvetra.vchat.module_room;

import com.talvetra.vchat.module_room.inroompk.data.GroupPKWidgetHelper;
import com.talvetra.vchat.roomlink.room.template.RoomModule;

/**
 * 房内 PK 房间模板
 */
public final class InRoomPkRoomTemplate extends DelegatingRoomTemplate {

    public static final InRoomPkRoomTemplate INSTANCE = new InRoomPkRoomTemplate();

    private InRoomPkRoomTemplate() {
        super((RoomModule) GroupPKWidgetHelper.INSTANCE);
    }
}
