/*
 * Event carrying one int count, set in the constructor and read through getCount; nothing in this
 * class changes it later.
 */
package com.talvetra.vchat.module_room.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class RoomCountEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private int count;

    public RoomCountEvent(int count) {
        this.count = count;
    }

    public final int getCount() {
        return count;
    }
}
