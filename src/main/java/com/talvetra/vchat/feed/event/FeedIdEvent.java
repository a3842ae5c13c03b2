/*
 * Event carrying a single feed id string, set once in the constructor and read through getFeedId.
 */
package com.talvetra.vchat.feed.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class FeedIdEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String feedId;
    public FeedIdEvent( String feedId) {

        this.feedId = feedId;
    }

    public String getFeedId() {
        return feedId;
    }
}
