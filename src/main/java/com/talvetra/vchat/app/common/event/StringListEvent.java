/*
 * Event carrying a list of string tags held by reference; getTags returns that same list, so any
 * mutation is shared with the sender.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

public final class StringListEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private List<String> tags;

    public StringListEvent(List<String> mTags) {
        tags = mTags;
    }

    public final List<String> getTags() {
        return tags;
    }
}
