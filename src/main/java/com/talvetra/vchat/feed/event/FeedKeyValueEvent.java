/*
 * Event pairing a string key with a string value. Both are fixed at construction and exposed
 * through getters to FeedKeyValueEventSubscriber handlers.
 */
package com.talvetra.vchat.feed.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class FeedKeyValueEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String key;
    private String value;
    public FeedKeyValueEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
