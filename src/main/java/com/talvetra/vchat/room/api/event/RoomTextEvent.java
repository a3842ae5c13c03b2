/*
 * Event that exposes a text value through getText, for subscribers typed on this event.
 */
package com.talvetra.vchat.room.api.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class RoomTextEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String text;


    public final String getText() {
        return this.text;
    }


}
