/*
 * Immutable event that keeps three values together: a boolean top, the VchatSession it applies to,
 * and a VchatResponse typed with ToggleTopSessionResponse.
 */
package com.talvetra.vchat.module_im.event;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.module_im.api.response.ToggleTopSessionResponse;
import com.talvetra.vchat.module_im.entity.VchatSession;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class ToggleTopSessionEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private final boolean top;
    private final VchatSession session;
    private final VchatResponse<ToggleTopSessionResponse> response;

    /**
     * All three values are stored as given. A subscriber gets the flag, the session and the
     * response from one event. Nothing here checks the response for null or for success.
     */
    public ToggleTopSessionEvent(boolean top,
                                 VchatSession session,
                                 VchatResponse<ToggleTopSessionResponse> response) {
        this.top = top;
        this.session = session;
        this.response = response;
    }

    public final boolean getTop() {
        return top;
    }

    public final VchatSession getSession() {
        return session;
    }

    public final VchatResponse<ToggleTopSessionResponse> getResponse() {
        return response;
    }

}
