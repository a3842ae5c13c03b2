/*
 * Event carrying one boolean flag, set in the constructor and read through isEnabled; the class
 * has no setter.
 */
package com.talvetra.vchat.module_room.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class RoomFlagEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean enabled;

    public RoomFlagEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
