/*
 * Event built from a text and a boolean flag, both stored in private fields.
 * FeedTextFlagEventSubscriber is its handler type.
 */
package com.talvetra.vchat.feed.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class FeedTextFlagEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String text;
    private boolean flag;
    public FeedTextFlagEvent( String text, boolean flag) {
        this.text = text;
        this.flag = flag;
    }
}
