package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * The number of people on the mics, as text.
 */
public final class MicCountEvent extends BaseEvent {
    /**
     * Kept as text; nothing here checks that it is numeric.
     */
    private final String count;

    public MicCountEvent(String count) {
        this.count = count;
    }

    public String getCount() {
        return count;
    }
}
