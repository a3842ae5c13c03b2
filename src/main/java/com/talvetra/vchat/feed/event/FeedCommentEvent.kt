package com.talvetra.vchat.feed.event

import com.talvetra.vchat.framework.event.BaseEvent

/**
 * A feed's comment count changed: the feed, its place in the list that posted it, and the new count
 * (a missing index or count is read as 0).
 */
class FeedCommentEvent(var feedId: String?, var index: Int?, var count: Int?) : BaseEvent()
