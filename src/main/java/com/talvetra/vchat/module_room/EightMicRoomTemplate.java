/*
 * Supplies the one shared instance, kept unique by the private constructor, of a room template
 * that delegates to MicRoomTemplate viewed as a RoomModule.
 */
package com.talvetra.vchat.module_room;

import com.talvetra.vchat.module_room.eightmic.b.MicRoomTemplate;
import com.talvetra.vchat.roomlink.room.template.RoomModule;

/**
 * 八人麦位房间模板
 */
public final class EightMicRoomTemplate extends DelegatingRoomTemplate{

    public static final EightMicRoomTemplate INSTANCE = new EightMicRoomTemplate();

    private EightMicRoomTemplate() {
        super((RoomModule) MicRoomTemplate.INSTANCE);
    }
}
