/*
 * Event carrying a MatchMethodEntity, with the same field and accessor as MatchMethodEvent.
 * Subscribers can tell the two apart only by event class, so they must stay separate types.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.app.common.api.response.MatchMethodEntity;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class MatchResultEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;

    private final MatchMethodEntity matchMethod;

    public MatchResultEvent(MatchMethodEntity mMatchMethod) {
        this.matchMethod = mMatchMethod;
    }

    public final MatchMethodEntity getMatchMethod() {
        return matchMethod;
    }
}
