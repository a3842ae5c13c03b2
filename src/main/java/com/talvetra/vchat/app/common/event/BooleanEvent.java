/*
 * Event carrying one boolean set at construction and read through getEnabled; nothing reassigns
 * the field after the constructor.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class BooleanEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean enabled;

    public BooleanEvent(boolean booleanParam) {
        enabled = booleanParam;
    }

    public final boolean getEnabled() {
        return enabled;
    }
}
