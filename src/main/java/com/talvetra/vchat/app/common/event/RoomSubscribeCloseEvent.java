package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * A room subscription page closed; carries the room id.
 */
public final class RoomSubscribeCloseEvent extends BaseEvent {
    /**
     * Names the room whose page closed; stored as given, with no null check.
     */
    private final String roomId;

    public RoomSubscribeCloseEvent(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }
}
