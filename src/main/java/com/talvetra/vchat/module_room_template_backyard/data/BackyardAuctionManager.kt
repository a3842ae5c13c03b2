/*
 * Holds the live state of the auction room template, shared by every caller through one singleton:
 * the current auction item, its stage as an AuctionStateV3, and several badge widget ids. Server
 * messages reach onMessage, which either replaces the whole auction through setCurrentAuction or
 * changes one field. setCurrentAuction maps the numeric stage to a state and posts the
 * best-partner tab on the event bus. UI code reads the auction through getters and role checks
 * that match the auction's user ids against RoomMemberManager and the logged-in account. Requests
 * to leave a mic or exit the room pass through the canHandle and handleWithBlock overrides, which
 * choose a toast, a confirm dialog or a direct API call based on the stored state.
 */
package com.talvetra.vchat.module_room_template_backyard.data

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.entity.RoomMicBean
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room_template_backyard.api.BackyardApi
import com.talvetra.vchat.module_room_template_common_api.response.AuctionStateV3
import com.talvetra.vchat.roomlink.event.EventMessage
import com.talvetra.vchat.roomlink.event.PayloadEvent
import com.talvetra.vchat.roomlink.room.RoomEventListener
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.AuctionItemEntityV2
import com.talvetra.vchat.roomlink.room.api.response.AuctionRoomMemberInfo
import com.talvetra.vchat.roomlink.room.api.response.BackyardRelationDTO
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.roomlink.room.template.RoomModule
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * As an object there is one instance per process, so state from one room persists until hide()
 * clears it; refreshAuctionLayout calls hide() whenever the room's layout is not this template.
 */
object BackyardAuctionManager : RoomModule() {

    /**
     * 当前拍卖数据
     */
    private var currentAuction: AuctionItemEntityV2? = null

    /**
     * 是否在拍卖玩法中
     */
    private var auctionLayout = false

    /**
     * 当前拍卖状态
     *
     * 默认为不属于拍卖
     */
    private var auctionState = AuctionStateV3.NOT_BELONG_AUCTION

    /**
     * Changed only through setUpgradeEnabled; hide() resets it to true.
     */
    private var upgradeEnabled = true

    /**
     * 当前竞价阶段持有用户状态
     *
     * 默认值为-1
     */
    private var stageWidgetId = -1

    /**
     * 设置当前阶段状态
     */
    fun setStageWidgetId(widgetId: Int) {
        stageWidgetId = widgetId
    }

    /**
     * 获取当前阶段状态
     */
    fun getStageWidgetId(): Int {
        return stageWidgetId
    }

    /**
     * 返回当前拍卖状态
     */
    fun getAuctionState(): AuctionStateV3 {
        return auctionState
    }

    /**
     * 设置是否允许升温
     */
    fun setUpgradeEnabled(enabled: Boolean) {
        upgradeEnabled = enabled
    }

    /**
     * 是否允许升温
     */
    fun isUpgradeEnabled(): Boolean {
        return upgradeEnabled
    }

    /**
     * 命中的限定关系角标id，默认为-1
     */
    private var hitLimitedRelationWidgetId = -1

    fun setHitLimitedRelationWidgetId(hitLimitedRelationWidgetId: Int) {
        this.hitLimitedRelationWidgetId = hitLimitedRelationWidgetId
    }

    fun getHitLimitedRelationWidgetId(): Int {
        return hitLimitedRelationWidgetId
    }

    /**
     * 升温关系角标id，默认为-1
     */
    private var upgradeRelationWidgetId = -1

    fun setUpgradeRelationWidgetId(upgradeRelationWidgetId: Int) {
        this.upgradeRelationWidgetId = upgradeRelationWidgetId
    }

    fun getUpgradeRelationWidgetId(): Int {
        return upgradeRelationWidgetId
    }

    fun getCurrentAuction(): AuctionItemEntityV2? {
        return currentAuction
    }

    @JvmStatic
    fun isAuctionLayout(): Boolean {
        return auctionLayout
    }

    fun getTop1Message(): String? {
        return currentAuction?.backyardTop1Msg
    }

    /**
     * Does nothing while currentAuction is null, so a top-1 message that arrives before any
     * auction data is dropped.
     */
    private fun updateTop1Message(message: String?) {
        currentAuction?.backyardTop1Msg = message
    }

    /**
     * 排行榜图标跳转链接
     */
    @JvmStatic
    fun getRankUrl(): String? {
        return currentAuction?.rankGotoUrl
    }

    /**
     * 刷新拍卖房状态
     */
    @JvmStatic
    fun refreshAuctionLayout() {
        val layoutValue = RoomPlayTemplate.AUCTION_V3_TYPE.getLayoutValue()
        val roomInfo = RoomStateManager.getInstance().roomResponse
        // A null roomResponse or profile gives null on the right side, so the comparison is false
        // and the state is cleared.
        auctionLayout = layoutValue == roomInfo?.profile?.layout
        if (!auctionLayout) {
            hide()
        }
    }

    /**
     * 规则说明链接
     */
    fun getRuleUrl(): String? {
        return currentAuction?.ruleUrl
    }

    fun getHosterInfo(): RoomMemberInfo? {
        /**
         * 主持人默认为一麦用户
         */
        if (currentAuction?.hoster == null) {
            return RoomMemberManager.getInstance().firstMicMember
        }
        return RoomMemberManager.getInstance().getMember(currentAuction?.hoster?.userid)
    }

    /**
     * 主持人的佩饰
     */
    fun getHosterDecorators(): List<String?>? {
        return currentAuction?.hoster?.decorators
    }

    /**
     * 是否是主持人
     */
    fun isSelfHoster(): Boolean {
        val clientUserIds = ServiceManager.accountRouterService?.userId ?: return false
        // Compares against the first mic member, not against currentAuction.hoster, so the result
        // can differ from getHosterInfo when the auction names a hoster.
        return clientUserIds == RoomMemberManager.getInstance().getFirstMicMember()?.userid
    }

    fun isRoomMicLocked(): Boolean {
        // Returns RoomMemberManager's isSelfOwner value directly.
        return RoomMemberManager.getInstance().isSelfOwner
    }

    fun isRoomMuted(): Boolean {
        // Returns RoomMemberManager's isSelfHost value directly.
        return RoomMemberManager.getInstance().isSelfHost
    }

    /**
     * 是否是拍卖房卖家
     */
    fun isSelfSeller(): Boolean {
        // False when there is no logged-in user id, and also when the seller is not found in the
        // room member list.
        val clientUserIds = ServiceManager.accountRouterService?.userId ?: return false
        return clientUserIds == getSellerInfo()?.userid
    }

    /**
     * 判断是否是升温用户
     */
    fun isSelfUpgradeUser(): Boolean {
        val uid = ServiceManager.accountRouterService?.userId ?: return false
        return uid == getUpgradeUserInfo()?.userid
    }

    /**
     * 卖家
     */
    fun getSellerInfo(): RoomMemberInfo? {
        // Looks the seller up in the live member list, so the result is null if the seller has
        // left the room even though currentAuction still names them.
        val info = RoomMemberManager.getInstance().getMember(currentAuction?.seller?.userid)
        return info
    }

    fun getMicBean(uid: String?): RoomMicBean? {
        // A null or empty uid returns null without querying the member manager.
        if (StringUtil.isEmpty(uid)) {
            return null
        }
        return RoomMemberManager.getInstance().getMember(uid)?.mic
    }

    /**
     * 卖家的佩饰
     */
    fun getSellerDecorators(): List<String?>? {
        return currentAuction?.seller?.decorators
    }

    /**
     * 升温用户
     */
    fun getUpgradeUserInfo(): RoomMemberInfo? {
        val info = RoomMemberManager.getInstance().getMember(currentAuction?.upgradeUser?.userid)
        return info
    }

    /**
     * 买家，一个或者多个
     */
    fun getBuyers(): List<AuctionRoomMemberInfo>? {
        return currentAuction?.buyers
    }

    /**
     * 卖家存在、关系名不为空且有关系礼物时返回 true
     */
    fun hasRelationGift(): Boolean {
        // All three conditions must hold: the seller is found in the room, the relation name is
        // not empty, and giftVO is not null.
        val receiver = getSellerInfo() ?: return false
        val relationName = currentAuction?.backyardRelationDTO?.relationName
        if (StringUtil.isEmpty(relationName)) {
            return false
        }
        val giftVO = currentAuction?.backyardRelationDTO?.giftVO
        if (giftVO != null) {
            return true
        }
        return false
    }

    fun getRelationName(): String? {
        return currentAuction?.backyardRelationDTO?.relationName
    }

    fun getBackyardRelation(): BackyardRelationDTO? {
        return currentAuction?.backyardRelationDTO
    }

    fun isSelfBuyer(): Boolean {
        val uid = ServiceManager.accountRouterService?.userId
        return isBuyer(uid)
    }

    fun hasHoster(): Boolean {
        return currentAuction?.hoster != null
    }

    fun isHosterMysteryMan(): Boolean {
        return currentAuction?.hoster?.isMysteryMen == 1
    }

    fun isSellerMysteryMan(): Boolean {
        return currentAuction?.seller?.isMysteryMen == 1
    }

    fun isSeller(uid: String?): Boolean {
        // When there is no auction or no seller, the left side is null, so only a null uid
        // matches.
        return currentAuction?.seller?.userid == uid
    }

    fun isBuyer(uid: String?): Boolean {
        // Scans every buyer with no early exit. A missing auction or a null or empty buyer list
        // gives false.
        var result: Boolean = false
        currentAuction?.buyers?.forEach { member ->
            if (member.userid == uid) {
                result = true
            }
        }
        return result
    }

    fun getMiniBackgroundUrl(): String? {
        return currentAuction?.miniBackgroundUrl
    }

    fun getBackgroundUrl(): String? {
        return currentAuction?.backgroundUrl
    }

    fun getHosterIconUrl(): String? {
        return currentAuction?.hoster?.hosterLevel?.iconUrl
    }

    fun getHosterIconGoto(): String? {
        return currentAuction?.hoster?.hosterLevel?.iconGoto
    }

    /**
     * 设置当前拍卖信息，并记录当前拍卖状态
     */
    fun setCurrentAuction(auctionInfo: AuctionItemEntityV2?) {
        this.currentAuction = auctionInfo
        // Stamps the start time on the object passed in, so each auction set here, including ones
        // from messages, restarts the upgrade countdown from now.
        currentAuction?.let {
            /**
             * 记录倒计时开始时间
             */
            it.upgradeStartCountDownTime = System.currentTimeMillis()
        }
        val stage = auctionInfo?.stage
        // A null auction, a null stage, or a stage number not listed here all map to
        // NOT_BELONG_AUCTION.
        auctionState = when (stage) {
            AuctionStateV3.NOT_BELONG_AUCTION.state -> AuctionStateV3.NOT_BELONG_AUCTION
            AuctionStateV3.AUCTION_UN_START.state -> AuctionStateV3.AUCTION_UN_START
            AuctionStateV3.AUCTION_IN_SETTING.state -> AuctionStateV3.AUCTION_IN_SETTING
            AuctionStateV3.AUCTION_IN_START.state -> AuctionStateV3.AUCTION_IN_START
            AuctionStateV3.AUCTION_HOST_IN_UPDATE_COUNT_DOWN.state -> AuctionStateV3.AUCTION_HOST_IN_UPDATE_COUNT_DOWN
            AuctionStateV3.AUCTION_IN_UPDATE.state -> AuctionStateV3.AUCTION_IN_UPDATE
            AuctionStateV3.AUCTION_IN_FINISH.state -> AuctionStateV3.AUCTION_IN_FINISH
            else -> AuctionStateV3.NOT_BELONG_AUCTION
        }
        // Posts even when the auction is null, with a null payload, so subscribers are notified on
        // every set.
        EventBusUtil.postEvent(
            PayloadEvent(
                currentAuction?.bestPartnerTab
            )
        )
    }

    fun getUpgradeWorthText(): String? {
        // A missing auction or a null upgradeWorth gives the text "0".
        val upgradeWorth = currentAuction?.upgradeWorth ?: 0
        return upgradeWorth.toString()
    }

    /**
     * Counts above 9999 become ten-thousands with two truncated decimals and a "w" suffix. For
     * example, 12345 gives d=1, d1=2345, x=2, y=345, z=3, which formats as "1.23w". Likewise 19999
     * gives "1.99w" with no rounding up, and 10000 gives "1.00w". Counts of 9999 or less,
     * including negative ones, are returned as plain digits.
     */
    fun formatCount(count: Int): String {
        var result = ""
        if (count > 9999) {
            val d = count / 10000
            val d1 = count % 10000
            val x = d1 / 1000
            val y = d1 % 1000
            val z = y / 100
            result = "$d.$x${z}w"
        } else {
            result = count.toString()
        }
        return result
    }

    /**
     * 根据拍卖状态分发对应的回调
     */
    fun dispatchByState(
        notBelongAuction: (() -> Unit)? = null,
        auctionUnStart: (() -> Unit)? = null,
        auctionInSetting: (() -> Unit)? = null,
        auctionInStart: (() -> Unit)? = null,
        auctionHostInUpdateCountDown: (() -> Unit)? = null,
        auctionInUpdate: (() -> Unit)? = null,
        auctionInFinish: (() -> Unit)? = null
    ) {
        // Each state runs at most its own callback, and a null callback leaves that state with no
        // action.
        when (auctionState) {
            AuctionStateV3.NOT_BELONG_AUCTION -> notBelongAuction?.invoke()
            AuctionStateV3.AUCTION_UN_START -> auctionUnStart?.invoke()
            AuctionStateV3.AUCTION_IN_SETTING -> auctionInSetting?.invoke()
            AuctionStateV3.AUCTION_IN_START -> auctionInStart?.invoke()
            AuctionStateV3.AUCTION_HOST_IN_UPDATE_COUNT_DOWN -> auctionHostInUpdateCountDown?.invoke()
            AuctionStateV3.AUCTION_IN_UPDATE -> auctionInUpdate?.invoke()
            AuctionStateV3.AUCTION_IN_FINISH -> auctionInFinish?.invoke()
        }
    }

    fun getAuctionId(): String? {
        return currentAuction?.auctionId
    }

    override fun getModuleId(): Int {
        // Uses the same layout value that refreshAuctionLayout compares against the room profile.
        return RoomPlayTemplate.AUCTION_V3_TYPE.getLayoutValue()
    }

    override fun activate() {
        // Sends a notify request for the current room id and ignores the callback result.
        BackyardApi.notifyRoomWithCallback(RoomStateManager.getInstance().roomId, null) {
        }
    }

    override fun canHandleMessage(roomMessage: RoomMessage): Boolean {
        return false
    }

    /**
     * The userId here is another member being removed from a mic. A buyer who is not also the
     * seller gets a toast and the request is consumed. For the seller, a confirm dialog appears
     * only while the auction is in AUCTION_IN_START; in every other state refreshRoom is called at
     * once. Returns true for buyers and sellers, false for everyone else.
     */
    override fun canHandleUser(userId: String): Boolean {
        if (isBuyer(userId) && !isSeller(userId)) {
            ToastUtil.show("当前在抢拍位，不支持下麦")
            return true
        }
        if (isSeller(userId)) {
            notifyAuctionInStart { isStart ->
                if (isStart) {
                    // No context is passed in here, so the top activity is used. If it is not a
                    // FragmentActivity, no dialog appears, yet the method still returns true.
                    val topActivity = ActivityTracker.getTopActivity()
                    if (topActivity is FragmentActivity) {
                        topActivity.supportFragmentManager?.let {
                            CommonConfirmDialog.factory.show(
                                it,
                                "AuctionV2LayoutUnSupport",
                                "抱下麦提醒",
                                "当前在拍卖位，抱下麦将导致本场流拍",
                                null,
                                object : CommonConfirmDialog.ClickListener {
                                    override fun onClick(view: View) {
                                        // Runs only after the user confirms; this refreshRoom call
                                        // passes the target userId.
                                        BackyardApi.refreshRoom(RoomStateManager.getInstance().roomId, userId)
                                    }
                                },
                                "取消",
                                "确认",
                                false,
                                true,
                                false
                            )
                        }
                    }
                } else {
                    BackyardApi.refreshRoom(RoomStateManager.getInstance().roomId, userId)
                }
            }
            return true
        }
        return false
    }

    /**
     * The userId argument is not read; every check concerns the current user. The order matters: a
     * user on the host mic is handled first, then the seller, then buyers. In the host case, idle
     * states show a dialog whose confirm posts the room_hoster_mic_down event. In other states a
     * toast appears, and its text depends on isSelfHoster.
     */
    override fun canHandleUserInContext(userId: String, context: Context?): Boolean {
        if (RoomMemberManager.getInstance().isSelfOnHostMic) {
            notifyAuctionIdle { isIdle ->
                if (isIdle) {
                    (context as? FragmentActivity)?.supportFragmentManager?.let {
                        CommonConfirmDialog.factory.show(it,
                            "AuctionV2LayoutUnSupport",
                            "下麦提醒",
                            "主持人下麦将结束本场",
                            null,
                            object : CommonConfirmDialog.ClickListener {
                                override fun onClick(view: View) {
                                    EventBusUtil.postEvent(
                                        EventMessage(
                                            "room_hoster_mic_down",
                                            null
                                        )
                                    )
                                }
                            },
                            "取消",
                            "确认",
                            false,
                            true,
                            false
                        )
                    }
                } else if (isSelfHoster()) {
                    ToastUtil.show("抢拍中，不可下麦")
                } else {
                    ToastUtil.show("当前在抢拍位，不支持主动下麦")
                }
            }
            return true
        }
        if (isSelfSeller()) {
            notifyAuctionInStart { isStart ->
                if (isStart) {
                    (context as? FragmentActivity)?.supportFragmentManager?.let {
                        CommonConfirmDialog.factory.show(it,
                            "AuctionV2LayoutUnSupport",
                            "下麦提醒",
                            "当前在拍卖位，下麦将导致本场流拍",
                            null,
                            object : CommonConfirmDialog.ClickListener {
                                override fun onClick(view: View) {
                                    // Unlike canHandleUser, this call passes null instead of a
                                    // user id, because the current user is the one leaving the
                                    // mic.
                                    BackyardApi.refreshRoom(RoomStateManager.getInstance().roomId, null)
                                }
                            },
                            "取消",
                            "确认",
                            false,
                            true,
                            false
                        )
                    }
                } else {
                    BackyardApi.refreshRoom(RoomStateManager.getInstance().roomId, null)
                }
            }
            return true
        }
        if (isSelfBuyer()) {
            ToastUtil.show("当前在抢拍位，不支持主动下麦")
            return true
        }
        return false
    }

    /**
     * Always returns true. Buyers must confirm first and then get block("exitWithConfirm");
     * everyone else gets block("backYardList") immediately. If both the context and the top
     * activity are null, block is never called for a buyer.
     */
    override fun handleWithBlock(context: Context?, block: (String) -> Unit): Boolean {
        if (isSelfBuyer()) {
            val ctx = context ?: ActivityTracker.getTopActivity()
            ctx?.let {
                HAlertDialog.createWithTwoTexts(it,
                    "退出房间提醒",
                    "当前正在抢拍流程，退出房间可能会抢拍失败，确认退出房间么？",
                    null
                ) { view ->
                    if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                        return@createWithTwoTexts
                    }
                    block("exitWithConfirm")
                }.show()
            }
        } else {
            block("backYardList")
        }
        return true
    }

    override fun onMessage(roomMessage: RoomMessage, roomEventListener: RoomEventListener?) {
        when (roomMessage.eventType) {
            "backyardSyncLimitedRelation" -> {
                // A hitWidgetId that is not numeric exits onMessage and leaves both the field and
                // the auction unchanged; for example, "12" is stored as 12.
                hitLimitedRelationWidgetId = roomMessage.hitWidgetId.toIntOrNull() ?: return
                // Copied into the auction item as well; with no current auction, only the manager
                // field changes.
                currentAuction?.hitLimitedRelationWidgetId = getHitLimitedRelationWidgetId()
            }
            "backyardUpgradeRelation" -> {
                // Cleared to -1 whatever the message carries.
                upgradeRelationWidgetId = -1
            }
            "backyardSuccessFinish",
            "backyardFailFinish" -> {
                // Success and failure are handled the same way: the hit badge is cleared before
                // the auction data from the message replaces the current data and its stage.
                hitLimitedRelationWidgetId = -1
                setCurrentAuction(roomMessage.backYardInfo)
            }
            "backyardStage2Start" -> {
                // Turns the template on without checking the room layout, unlike
                // refreshAuctionLayout.
                auctionLayout = true
                hitLimitedRelationWidgetId = -1
            }
            "backyardTop1MsgChange" -> {
                updateTop1Message(roomMessage.msg)
            }

            "backyardChange" -> {
                setCurrentAuction(roomMessage.backYardInfo)
            }
        }
    }

    override fun refresh() {
        // Can turn the template off, and then hide() clears all stored auction data.
        refreshAuctionLayout()
    }

    override fun isEnabled(): Boolean {
        return auctionLayout
    }

    override fun hide() {
        // Restores the stored fields to the defaults they start with; upgradeRelationWidgetId is
        // left as it is.
        auctionLayout = false
        upgradeEnabled = true
        auctionState = AuctionStateV3.NOT_BELONG_AUCTION
        currentAuction = null
        hitLimitedRelationWidgetId = -1
        stageWidgetId = -1
    }

    override fun deactivate() {
    }

    /**
     * Calls the callback synchronously, exactly once, and passes true only in AUCTION_IN_START.
     */
    private fun notifyAuctionInStart(isStart: (Boolean) -> Unit) {
        when (auctionState) {
            AuctionStateV3.NOT_BELONG_AUCTION -> {
                isStart(false)
            }

            AuctionStateV3.AUCTION_UN_START -> {
                isStart(false)
            }

            AuctionStateV3.AUCTION_IN_SETTING -> {
                isStart(false)
            }

            AuctionStateV3.AUCTION_IN_START -> {
                isStart(true)
            }

            AuctionStateV3.AUCTION_HOST_IN_UPDATE_COUNT_DOWN -> {
                isStart(false)
            }

            AuctionStateV3.AUCTION_IN_UPDATE -> {
                isStart(false)
            }

            AuctionStateV3.AUCTION_IN_FINISH -> {
                isStart(false)
            }
        }
    }

    /**
     * 当前拍卖状态下主持人是否可以下麦
     */
    private fun notifyAuctionIdle(isRemoveHost: (Boolean) -> Unit) {
        // Passes true for NOT_BELONG_AUCTION, AUCTION_UN_START, AUCTION_IN_SETTING and
        // AUCTION_IN_FINISH, and false for the three bidding and upgrade stages; the callback runs
        // synchronously, exactly once.
        when (auctionState) {
            AuctionStateV3.NOT_BELONG_AUCTION -> {
                isRemoveHost(true)
            }

            AuctionStateV3.AUCTION_UN_START -> {
                isRemoveHost(true)
            }

            AuctionStateV3.AUCTION_IN_SETTING -> {
                isRemoveHost(true)
            }

            AuctionStateV3.AUCTION_IN_START -> {
                isRemoveHost(false)
            }

            AuctionStateV3.AUCTION_HOST_IN_UPDATE_COUNT_DOWN -> {
                isRemoveHost(false)
            }

            AuctionStateV3.AUCTION_IN_UPDATE -> {
                isRemoveHost(false)
            }

            AuctionStateV3.AUCTION_IN_FINISH -> {
                isRemoveHost(true)
            }
        }
    }

}
