/*
 * Event holding a RoomMessage in a final field, kept as the same reference passed to the
 * constructor for the event's whole lifetime.
 */
package com.talvetra.vchat.roomlink.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class RoomMessageSentEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final RoomMessage roomMessage;

    public RoomMessageSentEvent(RoomMessage roomMessage) {
        this.roomMessage = roomMessage;
    }
}
