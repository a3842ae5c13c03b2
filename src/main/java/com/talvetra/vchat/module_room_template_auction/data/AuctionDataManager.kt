package com.talvetra.vchat.module_room_template_auction.data

import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.module_room_template_common_api.response.AuctionStateV2
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate
import com.talvetra.vchat.roomlink.room.api.response.AuctionItemEntityV2
import com.talvetra.vchat.roomlink.room.api.response.AuctionRoomMemberInfo
import com.talvetra.vchat.roomlink.room.template.RoomModuleManager

/**
 * The auction room's (template V2) current auction, as the last response stored it.
 */
object AuctionDataManager {

    /**
     * save() replaces this whole; every getter reads it directly, and null means no auction.
     */
    private var currentAuction: AuctionItemEntityV2? = null

    /** The stage of the current auction; a stage code that no state has (or no auction) is NOT_BELONG_AUCTION. */
    private var auctionState = AuctionStateV2.NOT_BELONG_AUCTION

    /** Keeps the auction a response brought, and its stage as the state; null clears it. */
    @JvmStatic
    fun save(item: AuctionItemEntityV2?) {
        currentAuction = item
        // Example: save(null), or a stage that matches no AuctionStateV2.state, gives
        // NOT_BELONG_AUCTION.
        auctionState = AuctionStateV2.values().firstOrNull { it.state == item?.stage } ?: AuctionStateV2.NOT_BELONG_AUCTION
    }

    @JvmStatic
    fun getAuctionState(): AuctionStateV2 = auctionState

    /** A state an auction event brings. */
    @JvmStatic
    fun updateState(state: AuctionStateV2) {
        // Changes only the state; currentAuction keeps the last saved response until the next
        // save().
        auctionState = state
    }

    /** Runs the callback of the current state. */
    fun dispatchState(
        sellerSetting: (() -> Unit)? = null, // not an auction
        sellerShow: (() -> Unit)? = null, // not started
        auctionSetting: (() -> Unit)? = null, // in setting
        ktxRateState: (() -> Unit)? = null, // started
        auctionAddState: (() -> Unit)? = null, // host's update count-down
        auctionDoubleState: (() -> Unit)? = null, // in update
        auctionPauseState: (() -> Unit)? = null, // finished
    ) {
        // Every callback is optional; a state whose callback is null does nothing.
        when (auctionState) {
            AuctionStateV2.NOT_BELONG_AUCTION -> sellerSetting?.invoke()
            AuctionStateV2.AUCTION_UN_START -> sellerShow?.invoke()
            AuctionStateV2.AUCTION_IN_SETTING -> auctionSetting?.invoke()
            AuctionStateV2.AUCTION_IN_START -> ktxRateState?.invoke()
            AuctionStateV2.AUCTION_HOST_IN_UPDATE_COUNT_DOWN -> auctionAddState?.invoke()
            AuctionStateV2.AUCTION_IN_UPDATE -> auctionDoubleState?.invoke()
            AuctionStateV2.AUCTION_IN_FINISH -> auctionPauseState?.invoke()
        }
    }

    /** Runs the panel's callback of the current state: applying (not started), setting relations, started. */
    fun observeContentState(
        onIdle: (() -> Unit)? = null,
        onCountDown: (() -> Unit)? = null,
        onApplying: (() -> Unit)? = null,
        onSettingRelations: (() -> Unit)? = null,
        onUpdateCountDown: (() -> Unit)? = null,
        onAuctionStart: (() -> Unit)? = null,
        onAuctionHostInSettingRelationCountDown: (() -> Unit)? = null,
    ) {
        when (auctionState) {
            // No auction and a finished auction both count as idle.
            AuctionStateV2.NOT_BELONG_AUCTION, AuctionStateV2.AUCTION_IN_FINISH -> onIdle?.invoke()
            AuctionStateV2.AUCTION_UN_START -> onApplying?.invoke()
            AuctionStateV2.AUCTION_IN_SETTING -> onSettingRelations?.invoke()
            AuctionStateV2.AUCTION_IN_START -> onAuctionStart?.invoke()
            AuctionStateV2.AUCTION_HOST_IN_UPDATE_COUNT_DOWN -> onUpdateCountDown?.invoke()
            // IN_UPDATE prefers onAuctionHostInSettingRelationCountDown and falls back to
            // onCountDown, which no other state uses.
            AuctionStateV2.AUCTION_IN_UPDATE -> (onAuctionHostInSettingRelationCountDown ?: onCountDown)?.invoke()
        }
    }

    /** Bidding is open or being raised. */
    @JvmStatic
    fun isAuctionActive(): Boolean = auctionState == AuctionStateV2.AUCTION_IN_START ||
        auctionState == AuctionStateV2.AUCTION_HOST_IN_UPDATE_COUNT_DOWN || auctionState == AuctionStateV2.AUCTION_IN_UPDATE

    /** The viewer runs the open auction (the host's upgrade and fail buttons). */
    @JvmStatic
    fun isAuctionRunning(): Boolean = isAuctionActive() && canShowHostFlag()

    /**
     * save() does not reset this flag, nor auctionNoticeShown or lastTipsLevel; they outlive a
     * change of auction.
     */
    private var folded = false

    @JvmStatic
    fun isFolded(): Boolean = folded

    @JvmStatic
    fun setFolded(folded: Boolean) {
        this.folded = folded
    }

    private var auctionNoticeShown = false

    @JvmStatic
    fun isAuctionNoticeShown(): Boolean = auctionNoticeShown

    @JvmStatic
    fun setAuctionNoticeShown(shown: Boolean) {
        auctionNoticeShown = shown
    }

    /**
     * 0 until a tip has been recorded.
     */
    private var lastTipsLevel = 0

    /** The relation level whose tip showed last. */
    @JvmStatic
    fun lastTipsLevel(): Int = lastTipsLevel

    @JvmStatic
    fun updateLastTipsLevel(level: Int) {
        lastTipsLevel = level
    }

    /**
     * Null when there is no account service or no user; every self check below is then false.
     */
    private fun selfId(): String? = ServiceManager.accountRouterService?.getUserId()

    /** The auction's host: its hoster, else the first mic's member. */
    @JvmStatic
    fun getCurrentMember(): RoomMemberInfo? = currentAuction?.hoster?.let { RoomMemberManager.getInstance().getMember(it.userid) }
        ?: RoomMemberManager.getInstance().firstMicMember

    /**
     * This is true even with no auction saved whenever the first mic has a member, because
     * getCurrentMember falls back to that member.
     */
    @JvmStatic
    fun isSeatOccupied(): Boolean = getCurrentMember() != null

    @JvmStatic
    fun getSeller(): AuctionRoomMemberInfo? = currentAuction?.seller

    @JvmStatic
    fun getBuyerList(): List<AuctionRoomMemberInfo>? = currentAuction?.buyers

    /**
     * A null uid is never the seller, even when the seller's userid is null.
     */
    @JvmStatic
    fun isSeller(uid: String?): Boolean = uid != null && currentAuction?.seller?.userid == uid

    /**
     * The comparison with true turns a missing auction or a null buyer list into false.
     */
    @JvmStatic
    fun isBuyer(uid: String?): Boolean = uid != null && currentAuction?.buyers?.any { it.userid == uid } == true

    @JvmStatic
    val isSellerSelf: Boolean
        get() = isSeller(selfId())

    /**
     * A null self id is ruled out first, so a null upgrade user id cannot match it.
     */
    @JvmStatic
    val isUpgradeUserSelf: Boolean
        get() = selfId() != null && currentAuction?.upgradeUser?.userid == selfId()

    /** The viewer sits on the seller seat or a buyer seat. */
    @JvmStatic
    fun isSelfOnAuctionSeat(): Boolean = isSellerSelf || isBuyer(selfId())

    /** The viewer is the bidder who leads (the upgrade user). */
    @JvmStatic
    fun isSelfTopBidder(): Boolean = isUpgradeUserSelf

    /** The viewer is the room's host. */
    @JvmStatic
    fun isHostRole(): Boolean = RoomMemberManager.getInstance().isSelfHost

    /** The viewer is the room's owner. */
    @JvmStatic
    fun isOwnerRole(): Boolean = RoomMemberManager.getInstance().isSelfOwner

    /** The viewer is the auction's host. */
    @JvmStatic
    fun canShowHostFlag(): Boolean = selfId() != null && getCurrentMember()?.userid == selfId()

    /** The host sits as a mystery man. */
    @JvmStatic
    fun isSellerMode(): Boolean = getCurrentMember()?.isMysteryMen == 1

    /** The seller sits as a mystery man. */
    @JvmStatic
    fun isMysteryEnabled(): Boolean = currentAuction?.seller?.isMysteryMen == 1

    /** The viewer is the seller, who sets the relation. */
    @JvmStatic
    fun isMysteryMode(): Boolean = isSellerSelf

    /** The host or the seller may set the relation while the auction allows a limited relation. */
    @JvmStatic
    fun canSetRelation(): Boolean = canShowHostFlag() || isSellerSelf

    /** The viewer may manage the mic, so sees the apply list. */
    @JvmStatic
    fun isApplyListEnabled(): Boolean = RoomMemberManager.getInstance().isSelfHostOrOwner

    /**
     * Both a missing auction and a null flag give false.
     */
    @JvmStatic
    fun isRelationHitEnabled(): Boolean = currentAuction?.allowLimitRelation == true

    /** Delays the auction still allows. */
    @JvmStatic
    fun getRemainingLimitCount(): Int = (currentAuction?.maxDelayCount ?: 0) - (currentAuction?.delayCount ?: 0)

    @JvmStatic
    fun isWeekStarMode(): Boolean = currentAuction?.weekStar == true

    @JvmStatic
    fun getWeekStarLogoUrl(): String? = currentAuction?.weekStarIcon

    @JvmStatic
    fun getNormalLogoText(): String? = currentAuction?.title

    @JvmStatic
    fun getFoldBgUrl(): String? = currentAuction?.miniBackgroundUrl

    @JvmStatic
    fun getUnfoldBgUrl(): String? = currentAuction?.backgroundUrl

    @JvmStatic
    fun getHostFlagUrl(): String? = currentAuction?.hoster?.hosterLevel?.iconUrl

    @JvmStatic
    fun getAuctionGotoUrl(): String? = currentAuction?.hoster?.hosterLevel?.iconGoto

    @JvmStatic
    fun getMicDecorators(): List<String>? = currentAuction?.hoster?.decorators

    @JvmStatic
    fun getDecorators(): List<String>? = currentAuction?.seller?.decorators

    /** The auction's worth, as the seller's total. */
    @JvmStatic
    fun getPriceText(): String = (currentAuction?.curWorth ?: 0).toString()

    /** The relation the seller set. */
    @JvmStatic
    fun getSellerStateText(): String? = currentAuction?.relation?.name ?: currentAuction?.relationName

    /**
     * The same "0" that getPriceText gives when there is no auction.
     */
    @JvmStatic
    fun getDefaultWorthText(): String = "0"

    @JvmStatic
    fun getCurrentAuction(): AuctionItemEntityV2? = currentAuction

    @JvmStatic
    fun getAuctionId(): String? = currentAuction?.auctionId

    /** Whether the room runs the auction template (V2). */
    @JvmStatic
    fun isAuctionLayout(): Boolean = RoomModuleManager.isEnabledById(RoomPlayTemplate.AUCTION_V2_TYPE.layoutValue)

    /** The rule picture of the current auction, shown when a rule dialog is given none. */
    @JvmStatic
    fun getDefaultRuleImage(): String? = currentAuction?.ruleUrl

    /** The relation background the server hits by default, from the limited-relation panel; -1 before it loads. */
    private var defaultHitWidgetId = -1

    /** The relation background chosen for the auction; -1 while none is chosen. */
    private var hitWidgetId = -1

    /**
     * No range check: any int is stored, including -1, which marks the value as not loaded again.
     */
    @JvmStatic
    fun setDefaultHitWidgetId(widgetId: Int) {
        defaultHitWidgetId = widgetId
    }

    @JvmStatic
    fun getDefaultHitWidgetId(): Int = defaultHitWidgetId

    @JvmStatic
    fun getHitWidgetId(): Int = hitWidgetId

    /**
     * No range check; storing -1 marks no background as chosen.
     */
    @JvmStatic
    fun setHitWidgetId(widgetId: Int) {
        hitWidgetId = widgetId
    }
}
