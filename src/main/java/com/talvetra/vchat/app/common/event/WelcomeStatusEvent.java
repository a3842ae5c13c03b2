package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * The new status of a welcome message: the session and message it belongs to and the status
 * value, which the home screen writes into the cached message.
 */
public final class WelcomeStatusEvent extends BaseEvent {
    private final String sessionId;
    private final String messageId;
    private final String status;

    /**
     * Three Strings in the order session, message, status. A swap still compiles, so keep the
     * order.
     */
    public WelcomeStatusEvent(String sessionId, String messageId, String status) {
        this.sessionId = sessionId;
        this.messageId = messageId;
        this.status = status;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getMessageId() {
        return messageId;
    }

    /**
     * Written into the cached message as given; not validated here.
     */
    public String getStatus() {
        return status;
    }
}
