/*
 * Event carrying an enabled flag set in the constructor and read through isEnabled; no method of
 * the class changes it afterward.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import lombok.Getter;

public final class EnabledEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    @Getter private boolean enabled;

    public EnabledEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
