package com.talvetra.vchat.bb.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * A like of a voice card, with the data the chat shows for it.
 */
public class VoiceLikeEvent extends BaseEvent {

    /**
     * Untyped, so a subscriber must cast it to the type the poster used.
     */
    private final Object data;

    public VoiceLikeEvent(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
