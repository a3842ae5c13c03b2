package com.talvetra.vchat.bb.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * A gift is to be sent from the chat, with the parameters of the request.
 */
public class GiftSendEvent extends BaseEvent {

    /**
     * The map itself is stored, not a copy, so later changes by the poster are seen.
     */
    private final java.util.Map<String, String> params;

    public GiftSendEvent(java.util.Map<String, String> params) {
        this.params = params;
    }

    public java.util.Map<String, String> getParams() {
        return params;
    }
}
