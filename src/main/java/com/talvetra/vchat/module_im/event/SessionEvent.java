/*
 * Immutable event pairing a session ID string with a VchatSession object. Both are final and set
 * together in the constructor, and nothing here checks that the ID matches the session or that
 * either is non-null.
 */
package com.talvetra.vchat.module_im.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.module_im.entity.VchatSession;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class SessionEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private final String sessionId;
    private final VchatSession session;

    public SessionEvent(String sessionId,
                        VchatSession session) {
        this.sessionId = sessionId;
        this.session = session;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final VchatSession getSession() {
        return session;
    }

}
