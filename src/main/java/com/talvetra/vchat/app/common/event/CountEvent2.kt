/*
 * Event carrying one read-only integer count; the class is open, so subclasses may extend it.
 */
package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.framework.event.BaseEvent

open class CountEvent2(val count: Int) : BaseEvent() {
    companion object
}
