/*
 * Event that carries one VoiceIdentitySonic object from sender to receivers, returned unchanged by
 * getIdentity.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.bb.common.entity.VoiceIdentitySonic;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class VoiceIdentityEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Not final, but assigned only in the constructor; a null identity is accepted.
     */
    private VoiceIdentitySonic identity;

    public VoiceIdentityEvent(VoiceIdentitySonic identity) {
        this.identity = identity;
    }

    /**
     * Returns the stored reference itself, so every receiver shares the same object.
     */
    public VoiceIdentitySonic getIdentity() {
        return identity;
    }
}
