/*
 * Event carrying one boolean flag, fixed at construction and read through getEnabled.
 */
package com.meldatra.login.event;

import com.talvetra.vchat.framework.event.BaseEvent;

import kotlin.Metadata;

@Metadata
public final class LoginStateEvent extends BaseEvent {

    private final boolean enabled;

    public LoginStateEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }
}
