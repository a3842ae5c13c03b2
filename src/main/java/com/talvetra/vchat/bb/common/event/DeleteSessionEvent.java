package com.talvetra.vchat.bb.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Posted when the chat session with a user is to be removed from the session list.
 */
public class DeleteSessionEvent extends BaseEvent {

    /**
     * Only the user id travels, and the session must be found by it.
     */
    private final String userId;

    public DeleteSessionEvent(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
