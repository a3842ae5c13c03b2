package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Asks the feed list to refresh: whether to scroll to the top, a new avatar, and whether to reload.
 */
public final class FeedRefreshEvent extends BaseEvent {
    private final boolean toTop;
    private final String avatar;
    private final boolean reload;

    public FeedRefreshEvent(boolean toTop, String avatar, boolean reload) {
        this.toTop = toTop;
        this.avatar = avatar;
        this.reload = reload;
    }

    public boolean isToTop() {
        return toTop;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isReload() {
        return reload;
    }
}
