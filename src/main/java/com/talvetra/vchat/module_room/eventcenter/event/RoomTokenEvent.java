/*
 * Immutable BaseEvent carrying one token string, set by the constructor and returned by getToken.
 */
package com.talvetra.vchat.module_room.eventcenter.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class RoomTokenEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Stored as passed, with null allowed.
     */
    private final String token;

    public RoomTokenEvent(String token) {
        super();
        this.token = token;
    }

    public final String getToken() {
        return token;
    }
}
