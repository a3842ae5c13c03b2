/*
 * Keeps one shared, mutable view of a voice room's auction and decides how auction roles affect
 * leaving a seat or the room. Room messages reach onMessage and replace currentAuction. An
 * auctionOpen message marks the auction running, snapshots it and hides the other templates. An
 * auctionClose message calls hide() and resets the room's function type. refresh() re-derives the
 * running flag from the room layout. The role queries read currentAuction. The leave hooks use
 * those queries to call AuctionApi or to show confirmation dialogs.
 */
package com.talvetra.vchat.module_room.auction.data

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.module_room.auction.api.AuctionApi
import com.talvetra.vchat.module_room.auction.api.AuctionService
import com.talvetra.vchat.module_room.auction.event.AuctionBase
import com.talvetra.vchat.module_room.auction.presenter.RoomAuctionPresenter
import com.talvetra.vchat.roomlink.room.RoomEventListener
import com.talvetra.vchat.roomlink.room.RoomFocusTopicManager
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.RelationGraphManager
import com.talvetra.vchat.roomlink.room.api.response.CPUser
import com.talvetra.vchat.roomlink.room.api.response.CpInfo
import com.talvetra.vchat.roomlink.room.entity.AuctionItemEntity
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.roomlink.room.entity.RoomProfileBean
import com.talvetra.vchat.roomlink.room.ktv.RoomKtvPlayManager
import com.talvetra.vchat.roomlink.room.template.RoomModule
import com.talvetra.vchat.roomlink.room.template.RoomModuleManager
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 拍卖模板
 */
object AuctionRoomTemplate : RoomModule() {

    /**
     * 拍卖是否进行中
     */
    var isAuctionRunning: Boolean = false
        /**
         * Only this object changes the flag. auctionOpen and refresh() set it, and hide() clears
         * it.
         */
        private set

    /**
     * 正在播放哪一场
     */
    var currentAuction: AuctionItemEntity? = null

    /**
     * 提供方ID
     */
    var providerUserId: String? = null

    /**
     * 拍卖开始时的拍卖数据副本
     */
    var previousAuction: AuctionItemEntity? = null

    /**
     * 卖家申请状态
     */
    var sellerApplyStatus: Int = 0

    var sellerApplyPending: Boolean = false

    var confirmExit = false

    /**
     * hide() resets this to false together with the rest of the auction state.
     */
    var auctionPaused = false

    private val auctionApi: AuctionService by lazy {
        ServiceLocator.instance.createDefaultService(AuctionService::class.java)
    }

    //<editor-fold desc="属性">

    /**
     * 获取房间拍卖Presenter
     */
    val presenter: RoomAuctionPresenter by lazy {
        // Created on first access and then shared by every caller, because the holder is a
        // singleton object.
        RoomAuctionPresenter()
    }


    //</editor-fold>


    /**
     * 根据房间资料设置功能类型
     */
    fun applyRoomProfile(profile: RoomProfileBean) {

        // A non-function room gets function type 0. Any other room gets 5, the same value that
        // auctionOpen sets. The two setters run in opposite order in the two branches.
        if (profile.isNotFunctionRoom()) {
            RoomStateManager.getInstance().setFunctionRoomType(false)
            RoomStateManager.getInstance().setFunctionTypeWithFlag(0, false)
        } else {
            RoomStateManager.getInstance().setFunctionTypeWithFlag(5, false)
            RoomStateManager.getInstance().setFunctionRoomType(true)
        }

        // The profile is handed to the state manager only after the function-type flags are
        // updated.
        RoomStateManager.getInstance().onRoomInfoChanged(profile)
        RoomStateManager.getInstance().refreshProfile(profile)
    }



    //<editor-fold desc="拍卖Presenter调用">

    fun startBidding(itemId: String?) {
        // Passes the item id straight to the presenter's stopAuction.
        presenter.stopAuction(itemId)
    }

    fun stopBidding(itemId: String?) {
        presenter.closeAuction(itemId)
    }

    // </editor-fold>

    fun hasAuctionProvider(): Boolean = !TextUtils.isEmpty(currentAuction?.providerUserId)

    /**
     * Plain equality. If there is no self member and no current auction, null equals null and the
     * result is true.
     */
    fun isCurrentUserProvider(): Boolean {
        val self = RoomMemberManager.getInstance().selfMember?.userid
        return self == currentAuction?.providerUserId
    }

    /**
     * A null userId also matches when there is no auction or the provider id is null.
     */
    fun isProvider(userId: String?): Boolean {
        return currentAuction?.providerUserId == userId
    }

    /**
     * 当前用户是否是竞拍者
     */
    fun isCurrentUserBuyer(): Boolean {
        // Drops null buyers and null user ids. With no auction the list is empty, so the result is
        // false. It is also false when the account service is missing.
        val buyerList = currentAuction?.buyers?.mapNotNull {
            it?.userId
        } ?: ArrayList()
        return buyerList.contains(ServiceManager.accountRouterService?.getUserId())
    }

    /**
     * 指定ID是否是竞拍者
     */
    fun isBuyer(userId: String): Boolean {
        // False when there is no auction or buyer list, or the list is empty. Otherwise true as
        // soon as any non-null buyer has the same userId.
        return currentAuction?.buyers?.let {
            if (it.isNullOrEmpty()) {
                false
            } else {
                it.any { item ->
                    item?.userId == userId
                }
            }
        } ?: false
    }

    /**
     * Null when there is no auction or provider id. Otherwise it returns whatever the member
     * manager finds for that id.
     */
    fun getProviderMember(): RoomMemberInfo? {
        return currentAuction?.providerUserId?.let {
            RoomMemberManager.getInstance().getMember(it)
        }
    }

    /**
     * Looks up the winner by the winner entry's userId.
     */
    private fun getWinnerMember(): RoomMemberInfo? {
        return currentAuction?.winner?.let {
            RoomMemberManager.getInstance().getMember(it.userId)
        }
    }

    /**
     * The provider goes on the left and the winner on the right. Each missing member or field
     * becomes an empty string, so the result is never null.
     */
    fun getCpInfo(): CpInfo {
        return CpInfo(
            left = CPUser(
                avatar = getProviderMember()?.avatar ?: "",
                name = getProviderMember()?.name ?: "",
                userid = getProviderMember()?.userid ?: "",
                goto = ""
            ),
            right = CPUser(
                avatar = getWinnerMember()?.avatar ?: "",
                name = getWinnerMember()?.name ?: "",
                userid = getWinnerMember()?.userid ?: "",
                goto = ""
            ),
            heartBeat = "",
            bless = 0,
            marryId = ""
        )

    }

    /**
     * True only when the buyer list exists and has at least one entry. Null entries still count.
     */
    fun hasBuyers(): Boolean {
        return currentAuction?.buyers?.let {
            it.isNotEmpty()
        } ?: run {
            false
        }
    }

    /**
     * False when there is no winner or the winner has no userId. Otherwise it compares that id
     * with the logged-in account id.
     */
    fun isCurrentUserWinner(): Boolean {
        val winner = currentAuction?.winner
        winner?.userId?.let {
            return it == ServiceManager.accountRouterService?.getUserId()
        }
        return false
    }


    /**
     * The provider check runs first. A user who is both provider and buyer only gets cancelInvite.
     * Returning true tells the caller that this module handled the user.
     */
    override fun canHandleUser(userId: String): Boolean {
        when {
            isProvider(userId) -> {
                AuctionApi.cancelInvite(RoomStateManager.getInstance().roomId, userId)
                return true
            }
            isBuyer(userId) -> {
                AuctionApi.leaveRoom(RoomStateManager.getInstance().roomId, userId, "1")
                return true
            }
        }
        return false
    }

    /**
     * Checks run in priority order: the host mic comes before the provider role, which comes
     * before the buyer role. Each branch ends the check by returning true.
     */
    override fun canHandleUserInContext(userId: String, context: Context?): Boolean {
        when {
            RoomMemberManager.getInstance().isSelfOnHostMic() -> {
                HAlertDialog.createWithFourTexts(context,
                        "",
                        "离座后将结束本场拍卖\n确认离座？",
                        "等下再离座",
                        "确认",
                        null,
                        { view -> onLeaveConfirmClick(view) }).show()
                return true
            }
            // The provider cancels their own invite at once, with no dialog. An empty id is sent
            // if the account service is absent.
            isCurrentUserProvider() -> {
                AuctionApi.cancelInvite(RoomStateManager.getInstance().roomId,
                        ServiceManager.accountRouterService?.getUserId() ?: "")
                return true
            }
            isCurrentUserBuyer() -> {
                HAlertDialog.createWithFourTexts(context,
                        "",
                        "离座将视为放弃本场竞拍，抢拍值归零",
                        "取消",
                        "确认",
                        null,
                        { view -> onGiveUpClick(view) }).show()
                return true
            }
        }
        return false
    }



    /**
     * The double-click guard stops repeated taps from sending several cancelApply requests.
     */
    private fun onLeaveConfirmClick(view: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }

        AuctionApi.cancelApply(RoomStateManager.getInstance().roomId)
    }


    /**
     * Makes the same leaveRoom call as the buyer branch of canHandleUser, with "1", but for the
     * current account.
     */
    private fun onGiveUpClick(view: View) {
        AuctionApi.leaveRoom(RoomStateManager.getInstance().roomId,
                ServiceManager.accountRouterService?.getUserId() ?: "", "1")
    }

    /**
     * Buyers must confirm first, and the block runs with "exitWithConfirm" only on confirm.
     * Everyone else gets "auctionList" at once. If there is neither a context nor a top activity,
     * nothing runs, yet true is still returned.
     */
    override fun handleWithBlock(context: Context?, block: String.() -> Unit): Boolean {
        if (isCurrentUserBuyer()) {
            val showContext = context ?: ActivityTracker.getTopActivity()

            showContext?.let {
                HAlertDialog.createWithTwoTexts(
                        it,
                        "退出房间",
                        "离座将视为放弃本场竞拍，抢拍值归零。确认离开吗？",
                        null,
                        { view ->
                            onExitConfirmClick(block, view)
                        }).show()
            }
        } else {
            block.invoke("auctionList")
        }
        return true
    }

    /**
     * The string receiver tells the caller's block which exit path was taken.
     */
    private fun onExitConfirmClick(block: String.() -> Unit, view: View) {
        block.invoke("exitWithConfirm")
    }

    //<editor-fold desc="RoomModule实现">
    override fun activate() {
    }


    override fun onMessage(roomMessage: RoomMessage, listener: RoomEventListener?) {
        when (roomMessage.eventType) {
            "micOnline" -> {
                // On micOnline the auction is taken only while the auction runs, so a mic
                // event arriving after hide() does not restore a stale auction.
                if (isAuctionRunning) {
                    currentAuction = roomMessage.auction
                }
            }

            "auctionHostLevel",//主播等级
            "auctionRelation",//CP关系
            "auctionRelationScore",//CP分数
            "auctionCustom",//自定义
            "auctionBuyerLists",//拍卖买家
            "auctionStatus",//拍卖状态
            "auctionLeaveMic",//下麦
            "auctionCountDown",//倒计时
            "auctionEndAnimation",//结束动画
            "auctionSetUpAfter",//拍卖设置完成后
            "auctionContentSetUpOk" -> {
                // Each of these events replaces the whole auction with the message's copy, which
                // may be null.
                currentAuction = roomMessage.auction
            }
            "auctionUpMic" -> {//上麦
                // The provider id is overwritten only by a non-empty value, so an earlier provider
                // survives a message without one. currentAuction is replaced in either case.
                if (!TextUtils.isEmpty(roomMessage.auction?.providerUserId)) {
                    providerUserId = roomMessage.auction?.providerUserId
                }
                currentAuction = roomMessage.auction

                // Seats changed, so the on-mic pairs are fetched again.
                RelationGraphManager.fetchOnMicPairs()
            }
            "auctionClose" -> {
                // hide() clears the running flag and auction state before the function type is
                // reset to 0 and the close event is posted, so subscribers see the module already
                // disabled.
                hide()
                RoomStateManager.getInstance().setFunctionType(0)
                RoomStateManager.getInstance().setFunctionRoomType(false)
                EventBusUtil.postEvent(AuctionBase())
            }
            "auctionOpen" -> {
                // Type 5 is also the value that applyRoomProfile sets for function rooms.
                RoomStateManager.getInstance().setFunctionType(5)
                isAuctionRunning = true
                currentAuction = roomMessage.auction
                try {
                    // A JSON round trip gives previousAuction its own object, so later changes to
                    // currentAuction do not reach it. If the round trip fails, the error is
                    // swallowed and the old snapshot stays.
                    previousAuction = GsonUtils.fromJson(GsonUtils.toJson(roomMessage.auction), AuctionItemEntity::class.java)
                } catch (e: Throwable) {

                }

                // KTV playback and the focus topic are cleared when an auction opens.
                RoomKtvPlayManager.getInstance().releaseKtv()
                RoomFocusTopicManager.getInstance().reset()

                // 隐藏其他模板
                RoomModuleManager.hideExcept(RoomPlayTemplate.AUCTION_V1_TYPE.layoutValue)

                // The record-audio permission is requested only when no listener is passed.
                if (listener == null) {
                    RoomOpenAuctionRecordAudioPermissionHelper().requestPermission()
                }
            }
        }
    }

    /**
     * The template's layout value serves as the module id. refresh() compares the room layout
     * against it.
     */
    override fun getModuleId(): Int {
        return RoomPlayTemplate.AUCTION_V1_TYPE.layoutValue
    }

    override fun isEnabled(): Boolean {
        return isAuctionRunning
    }

    /**
     * Always false in this module.
     */
    override fun canHandleMessage(roomMessage: RoomMessage): Boolean {
        return false
    }

    override fun refresh() {
        val roomProfile = RoomStateManager.getInstance().roomResponse
        // The auction runs only when the room layout equals this module's id. In any other layout,
        // hide() clears all auction state.
        isAuctionRunning = roomProfile?.profile?.layout == getModuleId()
        if (!isAuctionRunning) {
            hide()
        }
    }

    /**
     * Reloads currentAuction from the stored room response instead of clearing it.
     * sellerApplyStatus is updated only when that response exists.
     */
    override fun deactivate() {
        currentAuction = RoomStateManager.getInstance().roomResponse?.auction
        RoomStateManager.getInstance().roomResponse?.let {
            sellerApplyStatus = it.auction_is_seller_apply
        }
    }

    /**
     * previousAuction, sellerApplyStatus and the presenter are left as they are.
     */
    override fun hide() {
        isAuctionRunning = false
        currentAuction = null
        auctionPaused = false
        providerUserId = null
    }
    //</editor-fold>
}
