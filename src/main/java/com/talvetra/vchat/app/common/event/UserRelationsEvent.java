/*
 * Event carrying a target id with a list of UserRelation entries, the type nested in
 * BaseProfileNoCompanionResponse; both are stored as given and returned by their getters.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;
import java.util.List;

public final class UserRelationsEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String targetId;
    /**
     * Holds the caller's list object, not a copy, so later changes to that list show through
     * getRelations.
     */
    private final List<BaseProfileNoCompanionResponse.UserRelation> relations;

    /**
     * The wildcard parameter lets callers pass a list of any UserRelation subtype without
     * converting it first.
     */
    public UserRelationsEvent(String targetId, List<? extends BaseProfileNoCompanionResponse.UserRelation> relations) {
        this.targetId = targetId;
        // The cast only changes the static type and copies nothing; a null list passes through as
        // null.
        this.relations = (List<BaseProfileNoCompanionResponse.UserRelation>) relations;
    }

    public String getTargetId() {
        return targetId;
    }

    public List<BaseProfileNoCompanionResponse.UserRelation> getRelations() {
        return relations;
    }
}
