/*
 * Event wrapping a RoomMessage for subscribers such as RoomMessageEventHandler, which is typed to
 * this class. The message reference is stored as given and exposed by getRoomMessage.
 */
package com.talvetra.vchat.roomlink.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class RoomMessageEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final RoomMessage roomMessage;

    public RoomMessageEvent(RoomMessage roomMessage) {
        this.roomMessage = roomMessage;
    }

    public final RoomMessage getRoomMessage() {
        return this.roomMessage;
    }
}
