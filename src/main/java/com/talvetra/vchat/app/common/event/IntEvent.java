package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Carries one int code.
 */
public final class IntEvent extends BaseEvent {
    /**
     * The meaning of the code is agreed between poster and subscribers only.
     */
    private final int value;

    public IntEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
