package com.talvetra.vchat.bb.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * The relation with a user changed: relation is "follow", "friend", "follower" or "none".
 */
public class RelationChangedEvent extends BaseEvent {

    private final String userId;
    private final String relation;

    public RelationChangedEvent(String userId, String relation) {
        this.userId = userId;
        this.relation = relation;
    }

    /**
     * These accessors lack the get prefix, so callers use userId() and relation(), not getters.
     */
    public String userId() {
        return userId;
    }

    public String relation() {
        return relation;
    }
}
