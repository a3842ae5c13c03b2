/*
 * Event carrying the FeedInfo of a feed item, as a BaseEvent subclass named for updates.
 */
package com.talvetra.vchat.feed.event

import com.talvetra.vchat.bb.common.entity.feed.FeedInfo
import com.talvetra.vchat.framework.event.BaseEvent
import com.meituan.robust.ChangeQuickRedirect

class FeedUpdateEvent (var feedinfo: FeedInfo):BaseEvent(){
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
