/*
 * Immutable BaseEvent linking a user id to a UserRightEntity; the constructor stores both, and
 * getUserId and getUserRight return them.
 */
package com.talvetra.vchat.module_room.eventcenter.event;

import com.talvetra.vchat.bb.common.entity.UserRightEntity;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class UserRightChangedEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;

    private final String userId;

    /**
     * Same object reference the caller passed, so later changes to that entity show through this
     * event.
     */
    private final UserRightEntity userRight;


    public UserRightChangedEvent(String userId, UserRightEntity userRight) {
        super();
        this.userId = userId;
        this.userRight = userRight;
    }

    public final String getUserId() {
        return userId;
    }

    public final UserRightEntity getUserRight() {
        return userRight;
    }
}
