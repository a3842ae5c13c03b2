/*
 * Exposes one eagerly created BlindDateTemplate whose DelegatingRoomTemplate superclass is built
 * from the shared BlindDateManager instance, cast to RoomModule.
 */
package com.talvetra.vchat.module_room;

import com.talvetra.vchat.module_room.blinddate.data.BlindDateManager;
import com.talvetra.vchat.roomlink.room.template.RoomModule;

import kotlin.Metadata;

/**
 * 语音房间模版
 */
@Metadata
public final class BlindDateTemplate extends DelegatingRoomTemplate {
    public static final BlindDateTemplate instance = new BlindDateTemplate();

    private BlindDateTemplate() {
        super((RoomModule) BlindDateManager.INSTANCE);
    }
}
