/*
 * Event carrying a single boolean flag, which is fixed when the event is constructed.
 */
package com.talvetra.vchat.room.api.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class RoomStateEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final boolean enabled;

    public RoomStateEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
