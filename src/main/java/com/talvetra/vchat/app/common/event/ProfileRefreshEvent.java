package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * A profile was refreshed. The IM type-150 notice carries no profile (null); subscribers that need
 * the new profile (its decorators) read it when one is given.
 */
public final class ProfileRefreshEvent extends BaseEvent {
    private final BaseProfileNoCompanionResponse.Profile profile;

    /**
     * Used for the IM type-150 notice; getProfile then returns null.
     */
    public ProfileRefreshEvent() {
        this(null);
    }

    public ProfileRefreshEvent(BaseProfileNoCompanionResponse.Profile profile) {
        this.profile = profile;
    }

    /**
     * Null unless the one-argument constructor got a profile; check it before reading decorators.
     */
    public BaseProfileNoCompanionResponse.Profile getProfile() {
        return profile;
    }
}
