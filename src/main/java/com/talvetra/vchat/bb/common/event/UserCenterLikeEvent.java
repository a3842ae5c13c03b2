package com.talvetra.vchat.bb.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * The like of the user's profile was set or removed.
 */
public class UserCenterLikeEvent extends BaseEvent {

    /**
     * This carries the new state, not a toggle, so apply it instead of flipping.
     */
    private final boolean liked;

    public UserCenterLikeEvent(boolean liked) {
        this.liked = liked;
    }

    public boolean isLiked() {
        return liked;
    }
}
