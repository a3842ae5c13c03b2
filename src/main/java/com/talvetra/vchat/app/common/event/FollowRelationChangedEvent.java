package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Following a user changed the relation to them.
 */
public final class FollowRelationChangedEvent extends BaseEvent {
    private final String userId;
    /**
     * The relation to userId after the follow change, as a string.
     */
    private final String relation;

    public FollowRelationChangedEvent(String userId, String relation) {
        this.userId = userId;
        this.relation = relation;
    }

    public String getUserId() {
        return userId;
    }

    public String getRelation() {
        return relation;
    }
}
