/*
 * Immutable BaseEvent carrying one zone id string, set by the constructor and returned by
 * getZoneId.
 */
package com.talvetra.vchat.module_room.eventcenter.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class RoomZoneEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Stored as passed, with null allowed.
     */
    private final String zoneId;

    public RoomZoneEvent(String zoneId) {
        super();
        this.zoneId = zoneId;
    }

    public final String getZoneId() {
        return zoneId;
    }

}
