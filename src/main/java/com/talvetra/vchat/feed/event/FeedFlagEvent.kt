/*
 * Event carrying one Boolean flag, false by default, as a BaseEvent subclass.
 */
package com.talvetra.vchat.feed.event

import com.talvetra.vchat.framework.event.BaseEvent
import com.meituan.robust.ChangeQuickRedirect

class FeedFlagEvent(var flag: Boolean = false) : BaseEvent() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
