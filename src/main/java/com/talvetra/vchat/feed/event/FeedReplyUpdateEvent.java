package com.talvetra.vchat.feed.event;

import com.talvetra.vchat.feed.model.data.response.FeedCommentResponse;
import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * A reply under a feed's comment changed: the feed id, the comment id, the feed's new comment count
 * and the reply.
 */
public final class FeedReplyUpdateEvent extends BaseEvent {
    /**
     * Set once in the constructor and never changed. Nothing here checks for null, so any of them
     * may be null.
     */
    private final String feedId;
    private final String commentId;
    /**
     * Boxed, so subscribers that unbox the new comment count must check it for null first.
     */
    private final Integer count;
    private final FeedCommentResponse replyInfo;

    public FeedReplyUpdateEvent(String feedId, String commentId, Integer count, FeedCommentResponse replyInfo) {
        this.feedId = feedId;
        this.commentId = commentId;
        this.count = count;
        this.replyInfo = replyInfo;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getCommentId() {
        return commentId;
    }

    public Integer getCount() {
        return count;
    }

    public FeedCommentResponse getReplyInfo() {
        return replyInfo;
    }
}
