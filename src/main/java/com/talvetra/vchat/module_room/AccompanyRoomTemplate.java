/*
 * Supplies the one shared instance, kept unique by the private constructor, of a room template
 * that delegates to AccompanyRoomController viewed as a RoomModule.
 */
package com.talvetra.vchat.module_room;

import com.talvetra.vchat.module_room.accompany.hatmode.AccompanyRoomController;
import com.talvetra.vchat.roomlink.room.template.RoomModule;

/**
 * 陪练房间模版
 */
public final class AccompanyRoomTemplate extends DelegatingRoomTemplate {

    public static final AccompanyRoomTemplate INSTANCE = new AccompanyRoomTemplate();

    private AccompanyRoomTemplate() {
        super((RoomModule) AccompanyRoomController.INSTANCE);
    }
}
