/*
 * Generic event pairing a non-null string type tag with an untyped, nullable payload.
 */
package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.framework.event.BaseEvent

class EventWrapper(val eventType: String, val data: Any?) : BaseEvent() {
    companion object
}
