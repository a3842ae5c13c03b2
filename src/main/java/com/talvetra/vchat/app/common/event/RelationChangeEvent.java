package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * The relation to a user changed: the account that changed it and the user.
 */
public final class RelationChangeEvent extends BaseEvent {
    private final String secret;
    private final String userId;

    /**
     * Order is the changing account, then the user. Both are Strings, so a swap still compiles.
     */
    public RelationChangeEvent(String secret, String userId) {
        this.secret = secret;
        this.userId = userId;
    }

    public String getSecret() {
        return secret;
    }

    public String getUserId() {
        return userId;
    }
}
