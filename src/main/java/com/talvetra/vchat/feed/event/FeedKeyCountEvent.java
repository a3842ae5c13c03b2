/*
 * Event pairing a string key with a boxed Integer count. The count may be null, so a subscriber
 * should check it before unboxing.
 */
package com.talvetra.vchat.feed.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class FeedKeyCountEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String key;
    private Integer count;
    public FeedKeyCountEvent(String key, Integer count) {
        this.key = key;
        this.count = count;
    }

    public String getKey() {
        return key;
    }

    public Integer getCount() {
        return count;
    }
}
