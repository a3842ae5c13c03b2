/*
 * Defines an event type based on BaseEvent that carries two integers, first defaulting to 0 and
 * second to -1.
 */
package com.talvetra.vchat.module_room.event

import com.talvetra.vchat.framework.event.BaseEvent
import com.meituan.robust.ChangeQuickRedirect

class BoxUpdateEvent(val first:Int = 0 ,val second:Int = -1) : BaseEvent() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
