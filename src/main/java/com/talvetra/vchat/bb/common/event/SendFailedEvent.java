package com.talvetra.vchat.bb.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Posted when a chat message could not be sent, with the failure code.
 */
public class SendFailedEvent extends BaseEvent {

    /**
     * The raw failure code is passed on unchecked.
     */
    private final int code;

    public SendFailedEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
