package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * The relation to a user changed; the relation may be null.
 */
public final class UserRelationChangedEvent extends BaseEvent {
    private final String userId;
    /**
     * May be null; check it before comparing it or calling methods on it.
     */
    private final String relation;

    public UserRelationChangedEvent(String userId, String relation) {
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
