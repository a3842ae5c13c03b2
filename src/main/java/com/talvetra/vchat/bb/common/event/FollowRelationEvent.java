package com.talvetra.vchat.bb.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * The follow relation with a user changed; profile holds the user id and relation.
 */
public class FollowRelationEvent extends BaseEvent {

    /**
     * This is the poster's own object, not a copy, so later changes to it show through.
     */
    private final com.talvetra.vchat.bb.common.entity.OtherUserProfileBean profile;

    public FollowRelationEvent(com.talvetra.vchat.bb.common.entity.OtherUserProfileBean profile) {
        this.profile = profile;
    }

    public com.talvetra.vchat.bb.common.entity.OtherUserProfileBean getProfile() {
        return profile;
    }
}
