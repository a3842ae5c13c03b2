package com.talvetra.vchat.module_room

/** A task run when an auction countdown ends. */
interface AuctionAction {
    /**
     * The action's name, separate from what it runs.
     */
    fun getActionName(): String
    /**
     * Run by AuctionActionHandler.run when the dispatcher's countdown reaches zero.
     */
    fun action()
}
