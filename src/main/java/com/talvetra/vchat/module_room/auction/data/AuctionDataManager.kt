/*
 * Holds the auction panel's view of the room auction. Most answers are worked out on every call
 * from AuctionRoomTemplate.currentAuction and the signed-in user's id, so they follow the
 * template's auction as soon as it changes. The apply status is stored in the template itself,
 * while the other flags are plain vars here that the panel sets through their setters. Role checks
 * compare user ids, and any null id or missing auction makes them false.
 */
package com.talvetra.vchat.module_room.auction.data

import com.meldatra.login.api.AccountHelper
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.entity.RoomProfileBean

/**
 * The state of the room's relationship auction (template v1) that its panel reads and sets: the
 * auction itself is `AuctionRoomTemplate.currentAuction`; this holds who the user is in it and the
 * panel's flags.
 */
object AuctionDataManager {

    /** 1 once the seller's application went out (the apply request sets it too). */
    @JvmStatic
    var applyStatus: Int
        get() = AuctionRoomTemplate.sellerApplyStatus
        set(value) {
            // Writes go straight to AuctionRoomTemplate, so this object keeps no copy that could
            // differ from it.
            AuctionRoomTemplate.sellerApplyStatus = value
        }

    /**
     * Any status other than 1, including 0 and unknown codes, counts as not applied.
     */
    @JvmStatic
    val isApplied: Boolean
        get() = applyStatus == 1

    /** The winner's custom relation is already chosen. */
    @JvmStatic
    var isCustomDone: Boolean = false

    private var auctionState = 0
    private var joinRequested = false
    /**
     * Non-null means an application is waiting; isApplying reads only this.
     */
    private var pendingId: String? = null
    private var lastStage: String? = null
    private var auctionStarted = false
    private var auctionEnded = false
    private var auctionFlag = false
    private var auctionInProgress = false
    private var auctionOpened = false
    private var countingDown = false
    private var stateUpdated = false

    private fun selfId(): String? = AccountHelper.getSelfUserId()

    @JvmStatic
    fun hasAuction(): Boolean = AuctionRoomTemplate.currentAuction != null

    @JvmStatic
    fun hasWinner(): Boolean = AuctionRoomTemplate.currentAuction?.winner != null

    /** The user who put the relation up. */
    @JvmStatic
    fun auctionOwnerId(): String? = AuctionRoomTemplate.currentAuction?.providerUserId

    /**
     * The null check matters: with no auction the owner id is null, and without it a null userId
     * would match null and count as seller.
     */
    @JvmStatic
    fun isSeller(userId: String?): Boolean = userId != null && userId == auctionOwnerId()

    /** A bidder of the current auction. */
    @JvmStatic
    fun isRankMember(userId: String?): Boolean =
        userId != null && AuctionRoomTemplate.currentAuction?.buyers?.any { it?.userId == userId } == true

    @JvmStatic
    fun isParticipant(userId: String): Boolean = isSeller(userId) || isRankMember(userId)

    /**
     * The signed-in user counts as on the seat only when they are the one who put the relation up.
     */
    @JvmStatic
    fun isOnAuctionSeat(): Boolean = isSeller(selfId())

    @JvmStatic
    fun isBidder(): Boolean = isRankMember(selfId())

    @JvmStatic
    fun isAuctionHost(): Boolean {
        // A missing host gives null, and the non-null check stops a null self id from matching it.
        val host = AuctionRoomTemplate.currentAuction?.host?.userid
        return host != null && host == selfId()
    }

    /** In the room with an auction, and neither its host, its seller nor a bidder. */
    @JvmStatic
    fun isAuctionGuest(): Boolean = hasAuction() && !isAuctionHost() && !isOnAuctionSeat() && !isBidder()

    /** 0: the user is on a mic and applies directly; 1: the apply goes through the click handler (up the mic first). */
    @JvmStatic
    fun applyMode(): Int = if (RoomMemberManager.getInstance().selfMember?.mic?.isMicOn() == true) 0 else 1

    /** An application waits to be sent (once the user is on the mic). */
    @JvmStatic
    fun isApplying(): Boolean = pendingId != null

    @JvmStatic
    fun setPendingId(id: String?) {
        pendingId = id
    }

    @JvmStatic
    fun setApplyState(state: Int) {
        applyStatus = state
    }

    /** The seat may be left while no bidding runs. */
    @JvmStatic
    fun canLeave(): Boolean = !AuctionRoomTemplate.isAuctionRunning

    /** 0: no join asked yet; 1: asked. */
    @JvmStatic
    fun getJoinState(): Int = if (joinRequested) 1 else 0

    @JvmStatic
    fun setJoinRequested(requested: Boolean) {
        joinRequested = requested
    }

    @JvmStatic
    fun getAuctionState(): Int = auctionState

    @JvmStatic
    fun setAuctionState(state: Int) {
        auctionState = state
    }

    @JvmStatic
    fun getCurrentStage(): String? = AuctionRoomTemplate.currentAuction?.status

    @JvmStatic
    fun setLastStage(stage: String?) {
        lastStage = stage
    }

    /** A bidding auction's default image does not open the new-auction entry. */
    @JvmStatic
    fun isDefaultImageClickDisabled(): Boolean = AuctionRoomTemplate.isAuctionRunning

    /** Ends the room's auction (`auction/behave/over`). */
    @JvmStatic
    fun finishAuction(roomId: String?) {
        // Delegates to the template's presenter; a null room id is passed on as it is.
        AuctionRoomTemplate.presenter.closeAuction(roomId)
    }

    /** The room profile that the stop answer brings. */
    @JvmStatic
    fun updateProfile(profile: RoomProfileBean?) {
        // A null profile leaves the template as it was.
        if (profile != null) AuctionRoomTemplate.applyRoomProfile(profile)
    }

    @JvmStatic
    fun updateState(updated: Boolean) {
        stateUpdated = updated
    }

    @JvmStatic
    fun setAuctionStarted(started: Boolean) {
        auctionStarted = started
    }

    @JvmStatic
    fun setAuctionEnded(ended: Boolean) {
        auctionEnded = ended
    }

    @JvmStatic
    fun setAuctionFlag(flag: Boolean) {
        auctionFlag = flag
    }

    @JvmStatic
    fun setAuctionInProgress(inProgress: Boolean) {
        auctionInProgress = inProgress
    }

    @JvmStatic
    fun setAuctionOpened(opened: Boolean) {
        auctionOpened = opened
    }

    @JvmStatic
    fun setCountingDown(counting: Boolean) {
        countingDown = counting
    }
}
