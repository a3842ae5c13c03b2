package com.talvetra.vchat.bb.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * A user started or stopped (cancel) viewing a profile.
 */
public class ViewingProfileStatusEvent extends BaseEvent {

    private final String userId;
    /**
     * True when the user stopped viewing the profile, false when viewing started.
     */
    private final boolean cancel;

    public ViewingProfileStatusEvent(String userId, boolean cancel) {
        this.userId = userId;
        this.cancel = cancel;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isCancel() {
        return cancel;
    }
}
