package com.talvetra.vchat.bb.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * The member list of a group changed.
 */
public class GroupMemberUpdateEvent extends BaseEvent {

    /**
     * This carries only the group id, not the new members.
     */
    private final String groupId;

    public GroupMemberUpdateEvent(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
