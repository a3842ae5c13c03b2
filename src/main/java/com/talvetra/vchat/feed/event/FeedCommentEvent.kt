package com.talvetra.vchat.feed.event

import com.talvetra.vchat.framework.event.BaseEvent

/** A feed's comment and reply counts changed (the feed's id with its new counts). */
class FeedCommentEvent(var feedId: String?, var commentCount: Int?, var replyCount: Int?) : BaseEvent()
