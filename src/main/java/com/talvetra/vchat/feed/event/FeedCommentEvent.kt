package com.talvetra.vchat.feed.event

import com.talvetra.vchat.framework.event.BaseEvent

/**
 * A feed's counts changed: the new like status (1 liked), the new like count and the feed id, as the
 * like toggles post it, so other screens showing the feed follow it. The comment and reply counts are
 * read too (null when the poster gives none).
 */
class FeedCommentEvent(var likeStatus: Int?, var likeCount: Int?, var feedId: String?) : BaseEvent() {
    /**
     * Not constructor parameters: they stay null unless the poster sets them after building the
     * event.
     */
    var commentCount: Int? = null
    var replyCount: Int? = null
}
