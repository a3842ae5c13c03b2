package com.talvetra.vchat.module_room

/** Runs its action when the countdown it is started with ends; a cleared action runs nothing. */
class AuctionActionHandler(private var action: AuctionAction?) {

    fun setAction(action: AuctionAction?) {
        this.action = action
    }

    /**
     * Same as setAction; a null clears the action, so run does nothing.
     */
    fun setListener(action: AuctionAction?) {
        setAction(action)
    }

    fun run() {
        action?.action()
    }
}
