package com.talvetra.vchat.bb.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * A new message arrived in a group chat.
 */
public class ImGroupNewMessageEvent extends BaseEvent {

    private final String groupId;
    /**
     * This is typed as Object, so subscribers cast it to the message type they handle.
     */
    private final Object message;

    public ImGroupNewMessageEvent(String groupId, Object message) {
        this.groupId = groupId;
        this.message = message;
    }

    public String getGroupId() {
        return groupId;
    }

    public Object getMessage() {
        return message;
    }
}
