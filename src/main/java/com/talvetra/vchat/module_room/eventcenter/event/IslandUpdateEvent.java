/*
 * Immutable BaseEvent wrapping one RoomMessage.IslandUpdateInfo, the update type nested in
 * RoomMessage, set once in the constructor.
 */
package com.talvetra.vchat.module_room.eventcenter.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;
import com.meituan.robust.ChangeQuickRedirect;

public final class IslandUpdateEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Reference kept exactly as passed, with no copy or null check.
     */
    private final RoomMessage.IslandUpdateInfo islandUpdateInfo;

    public IslandUpdateEvent(RoomMessage.IslandUpdateInfo islandUpdateInfo) {
        super();
        this.islandUpdateInfo = islandUpdateInfo;
    }

}
