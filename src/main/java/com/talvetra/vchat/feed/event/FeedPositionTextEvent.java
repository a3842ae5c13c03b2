/*
 * Event type that exposes a position and a text through getters, handled by
 * FeedPositionTextEventSubscriber subclasses.
 */
package com.talvetra.vchat.feed.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class FeedPositionTextEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Integer position;
    private String text;

    public Integer getPosition() {
        return position;
    }

    public String getText() {
        return text;
    }
}
