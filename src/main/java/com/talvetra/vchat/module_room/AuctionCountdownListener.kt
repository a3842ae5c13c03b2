package com.talvetra.vchat.module_room

/** Gets each second of an auction countdown: the seconds left. */
interface AuctionCountdownListener {
    /**
     * timestamp is the seconds left, 0 on the last tick, not a time.
     */
    fun onTick(timestamp: Int)
}
