package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * The relation to a member of the current room changed.
 */
public final class RoomMemberRelationChangedEvent extends BaseEvent {
    private final String userId;
    private final String relation;

    /**
     * Order is userId, then relation. Both are Strings, so a swap compiles. Relation values are
     * not checked.
     */
    public RoomMemberRelationChangedEvent(String userId, String relation) {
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
