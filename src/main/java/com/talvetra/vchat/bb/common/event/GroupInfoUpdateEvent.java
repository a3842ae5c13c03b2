package com.talvetra.vchat.bb.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * The profile of a group changed; data is the new profile.
 */
public class GroupInfoUpdateEvent extends BaseEvent {

    /**
     * This is typed as Object, so subscribers must cast it to the profile type they expect.
     */
    private final Object data;

    public GroupInfoUpdateEvent(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
