package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Asks for the voice identification result again; value is the guid of the result it is for, or
 * empty for any result.
 */
public final class VoiceIdentityRefreshEvent extends BaseEvent {
    /**
     * Stored as given; the constructor does not turn null into empty.
     */
    private final String value;

    public VoiceIdentityRefreshEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
