package com.talvetra.vchat.bb.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * A group chat was closed (dissolved or left).
 */
public class ImGroupCloseEvent extends BaseEvent {

    private final String groupId;

    /**
     * Whether the group was dissolved or left is not carried, only the group id.
     */
    public ImGroupCloseEvent(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
