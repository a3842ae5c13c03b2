/*
 * Event carrying a nullable count, with an empty named companion object.
 */
package com.talvetra.vchat.roomlink.event

import com.talvetra.vchat.framework.event.BaseEvent

class CountEvent(val count: Int?) : BaseEvent() {
    companion object CountEventCompanion
}
