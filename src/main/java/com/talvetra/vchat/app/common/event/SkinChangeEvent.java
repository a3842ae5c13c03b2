package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * The skin changed; true when a skin is on.
 */
public final class SkinChangeEvent extends BaseEvent {
    /**
     * Fixed at construction; false means no skin is on.
     */
    private final boolean enabled;

    public SkinChangeEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
