package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * A message arrived; carries its guid.
 */
public final class MessageGuidEvent extends BaseEvent {
    /**
     * Stored unchecked; a null or empty guid passes through to subscribers.
     */
    private final String guid;

    public MessageGuidEvent(String guid) {
        this.guid = guid;
    }

    public String getGuid() {
        return guid;
    }
}
