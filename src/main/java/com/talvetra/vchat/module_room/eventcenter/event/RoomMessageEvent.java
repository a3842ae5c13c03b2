/*
 * Immutable BaseEvent carrying one content string, set by the constructor and returned by
 * getContent.
 */
package com.talvetra.vchat.module_room.eventcenter.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class RoomMessageEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Stored as passed, with no null or empty check.
     */
    private final String content;

    public RoomMessageEvent(String content) {
        super();
        this.content = content;
    }

    public final String getContent() {
        return content;
    }


}
