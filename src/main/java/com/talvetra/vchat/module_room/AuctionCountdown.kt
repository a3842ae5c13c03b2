package com.talvetra.vchat.module_room

/**
 * An auction countdown's display side: hands each tick to its listener; a cleared listener (the
 * panel's detach or rebind) gets nothing more.
 */
class AuctionCountdown(private var listener: AuctionCountdownListener?) {

    fun setListener(listener: AuctionCountdownListener?) {
        this.listener = listener
    }

    /**
     * Ticks after the listener is cleared are dropped, but the dispatcher's countdown keeps
     * running.
     */
    fun tick(secondsLeft: Int) {
        listener?.onTick(secondsLeft)
    }
}
