package com.talvetra.vchat.module_room.auction.data

import com.talvetra.vchat.module_room.auction.api.AuctionApi

/**
 * The relationship auction (template v1) panel's countdown and relation requests.
 */
object AuctionDataStore {

    /** Adds the seconds to the running countdown (`auction/behave/startdelayedcountdown`). */
    @JvmStatic
    fun addDelay(roomId: String?, seconds: Int) {
        // Passes roomId and seconds on to the API unchanged; nothing is checked here.
        AuctionApi.updateStatus(roomId, seconds)
    }

    /** Starts the bidding countdown (`auction/behave/startcountdown`). */
    @JvmStatic
    fun openCountdown(roomId: String?) {
        AuctionApi.quitQueue(roomId)
    }

    /** Leaves the auction seat with the given type (`auction/buyer/leave`) when the confirm dialog cannot show. */
    @JvmStatic
    fun reportAuctionState(roomId: String?, userId: String?, type: String) = AuctionActions.requestJoin(roomId, userId, type)

    /** Whether the user is followed (the relation the card needs). */
    @JvmStatic
    fun checkRelation(userId: String?, block: (Boolean) -> Unit) {
        // The block receives the followed state that the API callback reports.
        AuctionApi.checkFollowed(userId, block)
    }

    /** The bid icon of a user without auction permission: loads the room's auction settings, then the block. */
    @JvmStatic
    fun loadAuctionInfo(userId: String?, silent: Boolean, block: () -> Unit) {
        // The room id comes from the current room state, not from the arguments; the block runs
        // from the query callback.
        AuctionActions.queryAuctionState(com.talvetra.vchat.roomlink.room.RoomStateManager.getInstance().roomId, silent) { block() }
    }

    /** The relation icon beside a user who is not followed: follows the user, then the block. */
    @JvmStatic
    fun showRelationPanel(userId: String?, block: () -> Unit) {
        // The block runs from the follow callback, not right away.
        AuctionApi.toggleFollow(userId, { block() })
    }
}
