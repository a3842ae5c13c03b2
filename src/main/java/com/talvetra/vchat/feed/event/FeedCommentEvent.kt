package com.talvetra.vchat.feed.event

import com.talvetra.vchat.framework.event.BaseEvent

/**
 * A feed's like changed: the new like status (1 liked), the new like count and the feed id, as the
 * like toggles post it, so other screens showing the feed follow it.
 */
class FeedCommentEvent(var likeStatus: Int?, var likeCount: Int?, var feedId: String?) : BaseEvent()
