package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Carries two strings.
 */
public final class TwoStringEvent extends BaseEvent {
    private final String first;
    private final String second;

    /**
     * Positional only: sender and subscriber must agree on what first and second hold.
     */
    public TwoStringEvent(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
