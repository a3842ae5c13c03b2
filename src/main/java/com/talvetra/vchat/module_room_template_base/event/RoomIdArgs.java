/*
 * Immutable event carrying one room id string, fixed at construction and read through getRoomId.
 */
package com.talvetra.vchat.module_room_template_base.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class RoomIdArgs extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stored as given, with no null or empty check, so subscribers must handle either.
     */
    private final String roomId;

    public RoomIdArgs(String roomId) {
        super();
        this.roomId = roomId;
    }

    public final String getRoomId() {
        return this.roomId;
    }
}
