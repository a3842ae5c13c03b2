/*
 * Immutable event carrying one Profile, the type nested in BaseProfileNoCompanionResponse, from
 * sender to receivers.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class ProfileEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds the caller's Profile reference as is; null is not rejected.
     */
    private final BaseProfileNoCompanionResponse.Profile profile;
    public ProfileEvent(BaseProfileNoCompanionResponse.Profile profile) {
        this.profile = profile;
    }
    /**
     * Hands back the stored reference, so receivers share one Profile object with the sender.
     */
    public BaseProfileNoCompanionResponse.Profile getProfile() {
        return profile;
    }
}
