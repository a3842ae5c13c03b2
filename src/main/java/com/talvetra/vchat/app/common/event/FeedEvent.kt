/*
 * Event wrapping a single FeedInfo, kept private inside the class.
 */
package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.bb.common.entity.feed.FeedInfo
import com.talvetra.vchat.framework.event.BaseEvent

class FeedEvent(private var feedinfo: FeedInfo) : BaseEvent()
