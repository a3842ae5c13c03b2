package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Switches like-matching on or off.
 */
public final class LikeMatchEnableEvent extends BaseEvent {
    /**
     * Fixed at construction; true switches like-matching on, false switches it off.
     */
    private final boolean enabled;

    public LikeMatchEnableEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
