/*
 * Event wrapping one AbstractRoomVchatMessage, fixed at construction and returned by getMessage.
 * The reference is stored as given, so later changes to that message object show through the
 * event.
 */
package com.talvetra.vchat.roomlink.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.roomlink.room.entity.AbstractRoomVchatMessage;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class MessageEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final AbstractRoomVchatMessage message;

    public MessageEvent(AbstractRoomVchatMessage message) {
        this.message = message;
    }

    public final AbstractRoomVchatMessage getMessage() {
        return this.message;
    }
}
