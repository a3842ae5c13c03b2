/*
 * Event carrying an alias together with an enabled flag. The fields are not final, but only the
 * constructor assigns them here, so each instance keeps the values it was built with.
 */
package com.talvetra.vchat.module_im.anonymous;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class AnonymousStatus extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String alias;
    private boolean enabled;

    public AnonymousStatus(String alias, boolean enabled) {
        this.alias = alias;
        this.enabled = enabled;
    }

    public final String getAlias() {
        return this.alias;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
