/*
 * Immutable event that carries one RoomOverResponse from sender to receivers unchanged.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.bb.common.entity.RoomOverResponse;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class RoomOverEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Keeps the reference given to the constructor; null passes through.
     */
    private final RoomOverResponse roomOver;

    public RoomOverEvent(RoomOverResponse roomOver) {
        this.roomOver = roomOver;
    }

    /**
     * Returns the same object the constructor received, not a copy.
     */
    public RoomOverResponse getRoomOver() {
        return roomOver;
    }
}
