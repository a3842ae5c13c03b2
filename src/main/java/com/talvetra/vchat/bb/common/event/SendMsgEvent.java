package com.talvetra.vchat.bb.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * A text is to be sent in the current chat.
 */
public class SendMsgEvent extends BaseEvent {

    /**
     * The text is kept as given and is not trimmed or checked for empty here.
     */
    private final String text;

    public SendMsgEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
