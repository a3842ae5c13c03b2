package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Refreshes the feed tab's red dot: whether a new feed arrived, the new feed (its author's avatar),
 * and whether only the unread badge is to be counted again.
 */
public final class FeedRefreshEvent extends BaseEvent {
    private final boolean hasNewFeed;
    /**
     * Holds the new feed's author avatar and goes with hasNewFeed.
     */
    private final String newFeed;
    /**
     * When true, subscribers only count the unread badge again.
     */
    private final boolean badgeOnly;

    public FeedRefreshEvent(boolean hasNewFeed, String newFeed, boolean badgeOnly) {
        this.hasNewFeed = hasNewFeed;
        this.newFeed = newFeed;
        this.badgeOnly = badgeOnly;
    }

    public boolean hasNewFeed() {
        return hasNewFeed;
    }

    public String getNewFeed() {
        return newFeed;
    }

    public boolean isBadgeOnly() {
        return badgeOnly;
    }
}
