package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Carries the room's member total, as text.
 */
public final class MemberCountEvent extends BaseEvent {
    /**
     * Stored as given and never parsed; nothing checks it for null.
     */
    private final String value;

    public MemberCountEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
