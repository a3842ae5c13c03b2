/*
 * Immutable BaseEvent carrying one name string, set by the constructor and returned by getName.
 */
package com.talvetra.vchat.module_room.eventcenter.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class RoomTipEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Stored as passed, with null allowed.
     */
    private final String name;


    public RoomTipEvent(String name) {
        super();
        this.name = name;
    }

    public final String getName() {
        return name;
    }
}
