/*
 * Immutable BaseEvent carrying one room id string, set by the constructor and returned by
 * getRoomId.
 */
package com.talvetra.vchat.module_room.eventcenter.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class RoomIdEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Stored as passed, with null accepted.
     */
    private final String roomId;

    public RoomIdEvent(String roomId) {
        super();
        this.roomId = roomId;
    }

    public final String getRoomId() {
        return roomId;
    }


}
