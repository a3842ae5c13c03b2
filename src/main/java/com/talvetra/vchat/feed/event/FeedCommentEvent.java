package com.talvetra.vchat.feed.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * A feed's like changed: the new like status (1 liked), the new like count and the feed id. Posted
 * after a like toggle succeeds, so other screens showing the feed follow it.
 */
public final class FeedCommentEvent extends BaseEvent {
    private final Integer likeStatus;
    private final Integer likeCount;
    private final String feedId;

    public FeedCommentEvent(Integer likeStatus, Integer likeCount, String feedId) {
        this.likeStatus = likeStatus;
        this.likeCount = likeCount;
        this.feedId = feedId;
    }

    public Integer getLikeStatus() {
        return likeStatus;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public String getFeedId() {
        return feedId;
    }
}
