package com.talvetra.vchat.module_im.eventbus.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.module_im.entity.VchatMessage;

/**
 * A top floating notice (message content type 52) for the home screen to show.
 */
public final class TopNoticeEvent extends BaseEvent {

    /**
     * Set once in the constructor and never changed. The constructor does not check for null, so
     * getMessage can return null.
     */
    private final VchatMessage message;

    public TopNoticeEvent(VchatMessage message) {
        this.message = message;
    }

    public VchatMessage getMessage() {
        return message;
    }
}
