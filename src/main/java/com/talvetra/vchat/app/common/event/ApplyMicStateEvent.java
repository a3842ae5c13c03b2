package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Whether a mic application is pending.
 */
public final class ApplyMicStateEvent extends BaseEvent {
    /**
     * True while the mic application is pending; false once it no longer is.
     */
    private final boolean applying;

    public ApplyMicStateEvent(boolean applying) {
        this.applying = applying;
    }

    public boolean isApplying() {
        return applying;
    }
}
