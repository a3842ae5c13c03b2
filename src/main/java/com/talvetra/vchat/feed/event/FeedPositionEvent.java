/*
 * Event carrying one boxed Integer position in a final field. A subscriber that unboxes it must
 * guard against a null position.
 */
package com.talvetra.vchat.feed.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class FeedPositionEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final Integer position;
    public FeedPositionEvent(Integer position) {
        this.position = position;
    }

    public final Integer getPosition() {
        return position;
    }
}
