package com.talvetra.vchat.module_room;

import com.talvetra.vchat.module_room.pick_song.data.PickSongHelper;
import com.talvetra.vchat.roomlink.room.template.RoomModule;

import kotlin.Metadata;

/**
 * 玩法的拼装类
 */
@Metadata
public final class PickSongTemplate extends DelegatingRoomTemplate {
    /**
     * Singleton template delegating all room behaviour to the pick-song module.
     */
    public static final PickSongTemplate instance = new PickSongTemplate();

    private PickSongTemplate() {
        super((RoomModule) PickSongHelper.instance);
    }
}
