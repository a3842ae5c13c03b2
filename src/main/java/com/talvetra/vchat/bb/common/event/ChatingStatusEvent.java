package com.talvetra.vchat.bb.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * The chat status with a user changed; status is a code such as 501..504.
 */
public class ChatingStatusEvent extends BaseEvent {

    private final String userId;
    /**
     * This raw code is not checked against any range here, and subscribers interpret it.
     */
    private final int status;

    public ChatingStatusEvent(String userId, int status) {
        this.userId = userId;
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public int getStatus() {
        return status;
    }
}
