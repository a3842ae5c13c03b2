package com.talvetra.vchat.module_room.eventcenter.event

import com.talvetra.vchat.framework.event.BaseEvent

/** The seller's apply state of the room's auction changed (0: not applied). */
class AuctionEvent(private val applyState: Int) : BaseEvent() {
    /**
     * A getter function is needed because the constructor property is private.
     */
    fun applyState(): Int = applyState
}
