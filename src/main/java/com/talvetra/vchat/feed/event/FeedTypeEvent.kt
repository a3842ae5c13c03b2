/*
 * Event carrying a nullable type id and tag plus a Boolean flag, false by default.
 */
package com.talvetra.vchat.feed.event

import com.talvetra.vchat.framework.event.BaseEvent
import com.meituan.robust.ChangeQuickRedirect

class FeedTypeEvent(var typeId: Int?, var tag: String?, var flag: Boolean = false) : BaseEvent() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
