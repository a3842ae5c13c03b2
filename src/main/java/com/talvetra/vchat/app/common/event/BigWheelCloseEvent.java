package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * The big-wheel gift sheet closed; 1 when a purchase finished, else 0.
 */
public final class BigWheelCloseEvent extends BaseEvent {
    /**
     * 1 after a finished purchase, else 0.
     */
    private final int code;

    public BigWheelCloseEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
