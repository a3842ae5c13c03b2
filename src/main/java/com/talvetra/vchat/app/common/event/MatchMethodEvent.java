/*
 * Event carrying one MatchMethodEntity in a final field, which getMatchMethod returns as-is. Its
 * payload has the same shape as MatchResultEvent's, so only the class tells the two apart.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.app.common.api.response.MatchMethodEntity;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class MatchMethodEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;

    private final MatchMethodEntity matchMethod;

    public MatchMethodEvent(MatchMethodEntity mMatchMethod) {
        this.matchMethod = mMatchMethod;
    }

    public final MatchMethodEntity getMatchMethod() {
        return matchMethod;
    }
}
