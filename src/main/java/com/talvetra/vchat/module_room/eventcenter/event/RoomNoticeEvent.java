/*
 * Immutable BaseEvent carrying one text string, set by the constructor and returned by getText.
 */
package com.talvetra.vchat.module_room.eventcenter.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class RoomNoticeEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Stored as passed, with null allowed.
     */
    private final String text;

    public RoomNoticeEvent(String text) {
        super();
        this.text = text;
    }

    public final String getText() {
        return text;
    }
}
