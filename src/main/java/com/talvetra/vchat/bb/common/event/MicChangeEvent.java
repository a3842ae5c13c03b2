package com.talvetra.vchat.bb.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * The mic seats of the room changed; changed tells whether the user's own seat did.
 */
public class MicChangeEvent extends BaseEvent {

    /**
     * False still means the seats changed, just not the user's own seat.
     */
    private final boolean changed;

    public MicChangeEvent(boolean changed) {
        this.changed = changed;
    }

    public boolean isChanged() {
        return changed;
    }
}
