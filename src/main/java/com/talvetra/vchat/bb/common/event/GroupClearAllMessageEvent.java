package com.talvetra.vchat.bb.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * All messages of a group chat were cleared.
 */
public class GroupClearAllMessageEvent extends BaseEvent {

    /**
     * Only the group id travels, and subscribers match it against their own group.
     */
    private final String groupId;

    public GroupClearAllMessageEvent(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
