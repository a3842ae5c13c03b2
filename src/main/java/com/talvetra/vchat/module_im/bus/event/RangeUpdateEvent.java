package com.talvetra.vchat.module_im.bus.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * The other user's distance text changed, for the one-to-one chat to show.
 */
public final class RangeUpdateEvent extends BaseEvent {

    /**
     * Set once and never changed after the event is posted; it may be null.
     */
    private final String range;

    public RangeUpdateEvent(String range) {
        this.range = range;
    }

    public String getRange() {
        return range;
    }
}
