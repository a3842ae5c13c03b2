/*
 * Event carrying one enabled flag for TaskCenterBase subscribers; the flag is set in the
 * constructor and afterwards can only be read.
 */
package com.talvetra.vchat.taskcenter;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class TaskCenterEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean enabled;

    public TaskCenterEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }
}
