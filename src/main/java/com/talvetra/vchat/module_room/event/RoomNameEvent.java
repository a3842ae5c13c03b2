/*
 * Event carrying a room title and notice set in the constructor; getTitle is the only accessor
 * defined here.
 */
package com.talvetra.vchat.module_room.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class RoomNameEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private String title;
    private String notice;

    public RoomNameEvent(String title, String notice) {
        this.title = title;
        this.notice = notice;
    }

    public final String getTitle() {
        return title;
    }
}
