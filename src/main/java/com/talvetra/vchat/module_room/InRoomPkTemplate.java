/*
 * Exposes one eagerly created InRoomPkTemplate whose DelegatingRoomTemplate superclass is built
 * from the shared OneVsOnePkManager instance, cast to RoomModule.
 */
package com.talvetra.vchat.module_room;

import com.talvetra.vchat.module_room.inroompk.data.OneVsOnePkManager;
import com.talvetra.vchat.roomlink.room.template.RoomModule;

import kotlin.Metadata;

/**
 * 房间内部pk玩法的拼装类
 */
@Metadata
public final class InRoomPkTemplate extends DelegatingRoomTemplate {
    public static final InRoomPkTemplate instance = new InRoomPkTemplate();

    private InRoomPkTemplate() {
        super((RoomModule) OneVsOnePkManager.INSTANCE);
    }
}
