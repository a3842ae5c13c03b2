/*
 * Immutable event that attaches a boolean flag to a VchatSession. The flag comes first in the
 * constructor, both fields are final, and getFlag and getSession return exactly what was passed
 * in.
 */
package com.talvetra.vchat.module_im.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.module_im.entity.VchatSession;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class SessionFlagEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private final boolean flag;
    private final VchatSession session;

    public SessionFlagEvent(boolean flag,
                            VchatSession session) {
        this.flag = flag;
        this.session = session;
    }

    public final boolean getFlag() {
        return flag;
    }

    public final VchatSession getSession() {
        return session;
    }

}
