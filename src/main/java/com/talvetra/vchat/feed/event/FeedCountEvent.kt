/*
 * Event carrying a single integer count, zero by default, as a BaseEvent subclass.
 */
package com.talvetra.vchat.feed.event

import com.talvetra.vchat.framework.event.BaseEvent
import com.meituan.robust.ChangeQuickRedirect

class FeedCountEvent(val count: Int = 0) : BaseEvent() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
