package com.talvetra.vchat.bb.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * The unread messages of a group chat changed.
 */
public class ImMessageUnreadEvent extends BaseEvent {

    private final String groupId;
    /**
     * This is typed as Object, so subscribers cast it to the unread type they handle.
     */
    private final Object unreadData;

    public ImMessageUnreadEvent(String groupId, Object unreadData) {
        this.groupId = groupId;
        this.unreadData = unreadData;
    }

    public String getGroupId() {
        return groupId;
    }

    public Object getUnreadData() {
        return unreadData;
    }
}
