/*
 * Draws the auction room's panel: the host seat, the seller and winning buyer, a three-row bidder
 * ranking, level progress, a countdown and role-dependent buttons, and turns taps into
 * AuctionClickEvent calls or AuctionActions and AuctionDataStore requests. Room messages enter
 * through showMessage, which maps each event type onto a partial update or onto
 * totalInitAuctionState, the full redraw that reads AuctionRoomTemplate.currentAuction and
 * AuctionDataManager flags. Two event-bus subscribers are registered at construction and on
 * attach, and removed on detach; they update the follow icons and the apply button. Mic waves and
 * emotions reach seat views by user id, matched against view tags or chosen by which panel is
 * visible.
 */
package com.talvetra.vchat.module_room.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.module_room.auction.data.AuctionDataManager
import com.talvetra.vchat.module_room.auction.data.AuctionRoomTemplate
import com.talvetra.vchat.module_room_template_base.BaseConstraintRoomModePanelView
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.module_room.auction.view.RoomStopView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.module_room.RoomModeController
import com.talvetra.vchat.module_room.RoomModeListener
import com.talvetra.vchat.module_room_template_auction.auction.AuctionClickEvent
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionImageView
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.bb.common.event.RelationChangedEvent
import com.talvetra.vchat.bb.common.subscriber.RelationEventSubscriber
import com.talvetra.vchat.module_room.auction.data.AuctionActions
import com.talvetra.vchat.module_room.eventcenter.event.AuctionEvent
import com.talvetra.vchat.module_room.eventcenter.subscriber.AuctionEventSubscriber
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.entity.AuctionStatus
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper
import android.text.TextUtils
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.module_room.AuctionAction
import com.talvetra.vchat.module_room.AuctionActionHandler
import com.talvetra.vchat.module_room.AuctionCountdown
import com.talvetra.vchat.module_room.AuctionCountdownListener
import com.talvetra.vchat.module_room.AuctionDispatcher
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.roomlink.room.entity.AuctionItemEntity
import java.util.Locale
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.widget.SvgaViewUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.AuctionCountDownCalculator
import com.talvetra.vchat.module_room.activity.RoomActivity
import com.talvetra.vchat.roomlink.room.api.response.RoomStopResponse
import com.talvetra.vchat.roomlink.room.entity.LevelInfoEntity
import com.talvetra.vchat.module_room.auction.data.AuctionDataStore
import com.talvetra.vchat.bb.common.dimen.getDrawable
import com.talvetra.vchat.framework.ResourceUtil
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.roomlink.room.entity.CountDownType
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import android.widget.Toast
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import android.view.ViewStub
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse.MicWave
import android.graphics.Color
import android.view.ViewGroup
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView
import com.talvetra.vchat.bb.common.widget.RoundTextView
import com.talvetra.vchat.module_room.entity.AuctionBuyerInfo

/**
 * Serves as the RoomStopView of AuctionRoomTemplate.presenter. initData and onAttachedToWindow
 * attach it, and onDetachedFromWindow detaches it only while the presenter still points at this
 * instance, so a panel attached later keeps its attachment.
 */
class AuctionPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseConstraintRoomModePanelView(context, attrs), RoomStopView {
    // UI 控件
    private var badgeImageView: ImageView? = null
    private var badgeBackgroundIcon: ImageView? = null
    /**
     * Shared by the apply, countdown, leave and owner-apply flows. The auction subscriber,
     * updateCountDownButton, the auctionLeaveMic branch of showMessage and the notOpened block of
     * totalInitAuctionState each rewrite its text, selected state and click listener, so whichever
     * of them ran last decides what a tap does.
     */
    internal var applyButton: TextView? = null

    /**
     * Reacts to follow-relation changes. For the self user it toggles the two follow icons; for
     * the current auction's provider it toggles the badge image and rewrites the provider's name
     * label. Relations other than the four named strings change nothing.
     */
    private var auctionEventReceiver = object : RelationEventSubscriber() {

        override fun onEventMainThread(event: RelationChangedEvent?) {
            super.onEventMainThread(event)
            if (event == null) {
                return
            }
            try {
                if (event.userId() == null) {
                    return
                }
                // Without a self member no comparison can be made, so the event is dropped; the
                // provider branch further down is skipped too in that case.
                if (RoomMemberManager.getInstance().selfMember?.userid == null) {
                    return
                }
                // The self check comes first, so when the self user is also the auction's provider
                // only the follow-icon branch runs.
                if (event.userId() == RoomMemberManager.getInstance().selfMember?.userid) {
                    when (event.relation()) {
                        "follow", "friend" -> {
                            // A follow or friend relation already exists, so both follow icons are
                            // hidden.
                            getIconRightOf(this@AuctionPanelView)?.visibility = View.GONE
                            getIconLeftOf(this@AuctionPanelView)?.visibility = View.GONE
                        }
                        "none", "follower" -> {
                            // 神秘人不显示关注按钮
                            if (RoomMemberManager.getInstance().selfMember?.isMysteryMen == 1 &&
                                    RoomMemberManager.getInstance().selfMember?.mysteryMen != null) {
                                getIconRightOf(this@AuctionPanelView)?.visibility = View.GONE
                                getIconLeftOf(this@AuctionPanelView)?.visibility = View.GONE
                            } else {
                                // A self member who is not a mystery member and has no relation
                                // yet sees both follow icons.
                                getIconRightOf(this@AuctionPanelView)?.visibility = View.VISIBLE
                                getIconLeftOf(this@AuctionPanelView)?.visibility = View.VISIBLE
                            }
                        }
                        else -> {
                        }
                    }
                } else if (event.userId() == AuctionRoomTemplate.currentAuction?.providerUserId) {
                    // Provider branch: a follow or friend relation hides the badge image; "none"
                    // or "follower" may show it and always shows the provider's name label.
                    when (event.relation()) {
                        "follow", "friend" -> {
                            getIconBadgeLeftOf(this@AuctionPanelView)?.visibility = View.GONE
                        }
                        "none", "follower" -> {
                            // The badge is shown only when the host icon's visibility is GONE;
                            // when that view is visible or null the badge keeps whatever
                            // visibility it had.
                            if (getHostIconOf(this@AuctionPanelView)?.visibility == View.GONE) {
                                getIconBadgeLeftOf(this@AuctionPanelView)?.visibility = View.VISIBLE
                            }
                            // The provider is looked up in RoomMemberManager on each read; when
                            // the provider is not a room member every lookup yields null and the
                            // label gets null text.
                            getHostTextOf(this@AuctionPanelView)?.visibility = View.VISIBLE
                            // 神秘人优先显示神秘人昵称
                            getHostTextOf(this@AuctionPanelView)?.text =
                                if (RoomMemberManager.getInstance()?.getMember(AuctionRoomTemplate.currentAuction?.providerUserId)?.isMysteryMen == 1 &&
                                        RoomMemberManager.getInstance()?.getMember(AuctionRoomTemplate.currentAuction?.providerUserId)?.mysteryMen?.nickName != null) {
                                    RoomMemberManager.getInstance()?.getMember(AuctionRoomTemplate.currentAuction?.providerUserId)?.mysteryMen?.nickName
                                } else {
                                    RoomMemberManager.getInstance()?.getMember(AuctionRoomTemplate.currentAuction?.providerUserId)?.name
                                }
                        }
                        else -> {
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception from the lookups or view updates is printed and the event is
                // dropped, so the icons stay as they were.
                e.printStackTrace()
            }
        }
    }

    /**
     * Keeps applyButton in step with the self user's apply state, for everyone except the current
     * auction's provider, whose button is left to the other flows.
     */
    private var callback = object : AuctionEventSubscriber() {

        override fun onEventMainThread(event: AuctionEvent?) {
            super.onEventMainThread(event)
            if (event == null) {
                return
            }
            if (AccountHelper.getSelfUserId() != AuctionRoomTemplate.currentAuction?.providerUserId) {
                // applyState 0 means not yet applied: the button reads "申请", is selected and
                // applies on tap. Any other value shows "已申请", unselected, and withdraws on tap.
                if (event.applyState() == 0) {
                    this@AuctionPanelView.applyButton?.text = "申请"
                    this@AuctionPanelView.applyButton?.isSelected = true
                    // The listener is replaced on each event, so only the handler for the most
                    // recent state stays attached.
                    this@AuctionPanelView.applyButton?.setOnClickListener {
                        onApplyClick(this@AuctionPanelView, it)
                    }
                } else {
                    this@AuctionPanelView.applyButton?.text = "已申请"
                    this@AuctionPanelView.applyButton?.isSelected = false
                    this@AuctionPanelView.applyButton?.setOnClickListener {
                        onCancelClick(this@AuctionPanelView, it)
                    }
                }
            }
        }

        // applyMode selects the path: 0 sends the apply request here and lets
        // ApplyButtonStateUpdater switch the label when the answer is true; 1 hands the tap to
        // auctionClickEvent.onApplyButtonClick; any other mode does nothing.
        private fun onApplyClick(view: AuctionPanelView, it: View) {
            // The tap is ignored when isNoDoubleClick returns false for this view.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)){
                return
            }
            if (AuctionDataManager.applyMode() == 0) {
                AuctionActions.requestApply(RoomStateManager.getInstance().roomId, false, ApplyButtonStateUpdater(view))
            } else if (AuctionDataManager.applyMode() == 1) {
                view.auctionClickEvent.onApplyButtonClick()
            }
        }

        // Has no double-tap check, unlike onApplyClick. In mode 1 the withdraw tap reaches the
        // same onApplyButtonClick that applying uses; modes other than 0 and 1 do nothing.
        private fun onCancelClick(view: AuctionPanelView, it: View) {
            if (AuctionDataManager.applyMode() == 0) {
                // The cancel path calls requestApply with the true flag to withdraw the
                // application; the callback resets the button on success.
                AuctionActions.requestApply(RoomStateManager.getInstance().roomId, true, ApplyStateResetLambda(view))
            } else if (AuctionDataManager.applyMode() == 1) {
                view.auctionClickEvent.onApplyButtonClick()
            }
        }
    }

    /**
     * Called from initState during construction and again from onAttachedToWindow, so the
     * registration checks keep a constructed-then-attached panel from registering twice.
     */
    private fun registerListeners() {
        // Returns as soon as the relation subscriber is registered, without checking the auction
        // subscriber; both are registered here and unregistered together in unregisterListeners,
        // so their states move together.
        if (auctionEventReceiver.isRegister()) return
        auctionEventReceiver.register()
        if (callback.isRegister()) return
        callback.register()
    }

    /**
     * Called from onDetachedFromWindow; a later onAttachedToWindow registers both again, so a
     * detached and reattached panel receives events once more.
     */
    private fun unregisterListeners() {
        auctionEventReceiver.unregister()
        callback.unregister()
    }

    // While the auction mode is active every mic wave is consumed, even for users outside the auction.
    override fun hasMicWave(userId: String, wave: BaseProfileNoCompanionResponse.MicWave?): Boolean {
        // With no auction running the method returns false and the caller handles the wave itself.
        if (!AuctionRoomTemplate.isAuctionRunning) return false
        // Order matters: a self user who is also a buyer or ranked member only updates the self
        // ripple. A null wave still reaches applyOwnMicWave for the self user, but the let calls
        // skip it for buyers and ranked members.
        when {
            RoomMemberManager.getInstance().isSelfUser(userId) -> applyOwnMicWave(wave)
            AuctionRoomTemplate.isBuyer(userId) -> wave?.let { applyMicWave(it) }
            AuctionDataManager.isRankMember(userId) -> wave?.let { applyMicWaveByUser(userId, it) }
        }
        return true
    }

    /**
     * Uses the same self, buyer, rank-member order as hasMicWave, but a user matching none returns
     * false so the caller can show the emotion on its own seat views.
     */
    override fun hasEmotion(memberInfo: RoomMemberInfo, emotionInfo: RoomEmotionInfo): Boolean {
        if (!AuctionRoomTemplate.isAuctionRunning) return false
        when {
            RoomMemberManager.getInstance().isSelfUser(memberInfo.userid) -> {
                showEmotionForMember(memberInfo, emotionInfo) {
                    // Each show helper runs this callback only when the emotion belongs to
                    // AccountHelper.getSelfUserId(), so the grid listener hears only about the
                    // self user's own emotions.
                    roomGridMemberLayout?.mGridMicClickListener?.onEmotionReceived(emotionInfo)
                }
            }
            AuctionRoomTemplate.isBuyer(memberInfo.userid) -> {
                showBuyerEmotion(memberInfo, emotionInfo) {
                    roomGridMemberLayout?.mGridMicClickListener?.onEmotionReceived(emotionInfo)
                }
            }
            AuctionDataManager.isRankMember(memberInfo.userid) -> {
                showRankEmotion(memberInfo, emotionInfo) {
                    roomGridMemberLayout?.mGridMicClickListener?.onEmotionReceived(emotionInfo)
                }
            }
            else -> {
                return false
            }
        }
        return true
    }

    /**
     * A null message and unknown event types leave the panel as it is. Most branches end in
     * refreshState, the full redraw; the others touch only the part their event changes.
     */
    override fun showMessage(msg: RoomMessage?) {
        if (msg == null) return
        when (msg.eventType) {
            "auctionOpen" -> clearPanel()
            "auctionClose" -> resetView()
            "micOnline" -> {
                // The self user coming on mic first switches to the active panel and binds the
                // self ripple, then redraws everything; another user's mic only redraws the level
                // progress, and only while an auction exists.
                if (msg.userid == RoomMemberManager.getInstance().selfMember?.userid) {
                    refreshMicRipple()
                    refreshState()
                } else {
                    if (AuctionRoomTemplate.currentAuction == null) return
                    refreshPanelState()
                }
            }
            "micOffline" -> {
                // Acts only when the self member is gone: the panel redraws and both badge images
                // hide. Another user going offline changes nothing here.
                if (RoomMemberManager.getInstance().selfMember == null) {
                    refreshState()
                    badgeImageView?.setVisibility(View.GONE)
                    badgeBackgroundIcon?.setVisibility(View.GONE)
                }
            }
            "auctionRelationScore" -> updateLevelInfo()
            "auctionContentSetUpOk" -> refreshState()
            "auctionSetUpAfter" -> {
                // The opened flag is written first, then refreshPanel redraws with notOpened =
                // true; the notOpened block in totalInitAuctionState writes that flag as well.
                handleSetUpAfter(msg)
                refreshPanel()
            }
            "auctionUpMic" -> {
                // When the mic-up arrives while the self user is applying, the pending application
                // is handed to auctionClickEvent.onApplyClick after the redraw.
                refreshState()
                if (AuctionDataManager.isApplying()) {
                    auctionClickEvent.onApplyClick()
                }
            }
            "auctionLeaveMic" -> {
                // Leaving the mic while applying resets the button to its state-0 look and writes
                // 0 into AuctionDataManager, the same state the auction subscriber shows as "申请".
                refreshState()
                if (AuctionDataManager.isApplying()) {
                    applyButton?.text = "申请"
                    applyButton?.isSelected = true
                    AuctionDataManager.setApplyState(0)
                }
            }
            "auctionStatus" -> refreshState()
            "auctionHostLevel" -> refreshPanelState()
            "auctionHostUpMic" -> refreshState()
            "auctionCustom" -> {
                // Rebinds the list or the level progress by status, refreshes the diamond label
                // and then marks the auction in progress.
                updateByAuctionStatus()
                updateUpgradeDiamondAndStep()
                AuctionDataManager.setAuctionInProgress(true)
            }
            "auctionCountDown" -> {
                // The counting flag is set before updateCountDown runs; updateCountDown starts no
                // timer when no seconds remain, but the flag is set regardless.
                AuctionDataManager.setCountingDown(true)
                updateCountDown()
            }
            "auctionBuyerLists" -> {
                // A new buyer list rebinds the rows or the progress by status, then the role
                // buttons, then the countdown button, in that order.
                updateByAuctionStatus()
                refreshButtons()
                updateCountDownButton()
            }
            "auctionHostLeaveMic" -> {
                // The host leaving redraws the panel and stops every ripple, the five seat ripples
                // included; the end-animation branch below stops only the two bid ripples.
                resetView()
                stopRipples(true)
            }
            "auctionEndAnimation" -> {
                // resetAuction redraws in the notOpened layout; the in-progress flag is cleared
                // only after that redraw.
                resetAuction()
                stopRipples(false)
                AuctionDataManager.setAuctionInProgress(false)
            }
            "auctionRelation" -> refreshState()
        }
    }

    /**
     * Holds click and dialog helpers that take the panel as a parameter instead of using this;
     * most begin with the PatchProxy check explained at onBidClick.
     */
    companion object {
        /**
         * Only the current winner who has not finished the custom step reaches onCustomClick. A
         * non-winner, or a winner whose custom step is done, is only reported to the resource
         * logger under "auction_custom"; the button does nothing visible then.
         */
        private fun onBidClick(auctionPanelView: AuctionPanelView, view: View?) {
            // The body runs only when PatchProxy.proxy reports isSupported false, which is the
            // case while changeQuickRedirect is null; a redirect that claims this method id takes
            // the call instead. Companion helpers pass null and true as the static target,
            // instance methods pass this and false.
            if (!PatchProxy.proxy(arrayOf<Any?>(auctionPanelView, view), null, changeQuickRedirect, true, 45346, arrayOf<Class<*>?>(AuctionPanelView::class.java, View::class.java), Void.TYPE).isSupported) {
                val currentUserId = AccountHelper.getSelfUserId()
                // A null current auction or winner gives a null winner id, which never equals a
                // non-null self id, so the report branch runs.
                if (currentUserId != AuctionRoomTemplate.currentAuction?.winner?.userId) {
                    val resourLogger = ResourceUtil.getLogger()
                    resourLogger?.report("auction_custom", "self is not winner , winner id is " + AuctionRoomTemplate.currentAuction?.winner?.userId, "90003")
                } else if (AuctionDataManager.isCustomDone) {
                    val resourLogger = ResourceUtil.getLogger()
                    resourLogger?.report("auction_custom", "self is winner , winner id is ${AuctionRoomTemplate.currentAuction?.winner?.userId} but has custom done ," + "flag is ${AuctionDataManager.isCustomDone} ", "90003")
                } else {
                    auctionPanelView.auctionClickEvent.onCustomClick()
                }
            }
        }

        private fun showNotStartedToast(view: View) {
            if (!PatchProxy.proxy(arrayOf<Any?>(view), null, changeQuickRedirect, true, 45347, arrayOf<Class<*>?>(View::class.java), Void.TYPE).isSupported) {
                ToastUtil.show("拍卖未开始")
            }
        }

        /**
         * Bound by updateCountDownButton for AUCTION. A running countdown gets delayedTime more
         * seconds through addDelay, 300 when unset; an already delayed one disables the button and
         * shows the started toast; any other status, null included, enables the button and opens
         * the countdown.
         */
        private fun onCountDownToggle(auctionPanelView: AuctionPanelView, view: View?) {
            if (!PatchProxy.proxy(arrayOf<Any?>(auctionPanelView, view), null, changeQuickRedirect, true, 45348, arrayOf<Class<*>?>(AuctionPanelView::class.java, View::class.java), Void.TYPE).isSupported) {
                when (AuctionRoomTemplate.currentAuction?.countDownStatus) {
                    CountDownType.COUNT_DOWN_TYPE.type -> {
                        // The room id and the delay go to AuctionDataStore; this method does not
                        // touch the button in the running case.
                        AuctionDataStore.addDelay(RoomStateManager.getInstance().roomId, AuctionRoomTemplate.currentAuction?.delayedTime?:300)
                    }
                    // Once delayed, the countdown cannot be extended again from here; only the
                    // toast appears.
                    CountDownType.DELAY_TYPE.type -> {
                        auctionPanelView.applyButton?.isSelected = false
                        auctionPanelView.applyButton?.isClickable = false
                        ToastUtil.show("倒计时已开启")
                    }
                    else -> {
                        auctionPanelView.applyButton?.isSelected = true
                        auctionPanelView.applyButton?.isClickable = true
                        AuctionDataStore.openCountdown(RoomStateManager.getInstance().roomId)
                    }
                }
            }
        }

        /**
         * Bound by updateCountDownButton for UPGRADE. It has the same three cases as
         * onCountDownToggle; the only difference is that the running-countdown case also reselects
         * and enables the button before asking for the delay.
         */
        private fun onCountDownSwitch(auctionPanelView: AuctionPanelView, view: View?) {
            if (!PatchProxy.proxy(arrayOf<Any?>(auctionPanelView, view), null, changeQuickRedirect, true, 45349, arrayOf<Class<*>?>(AuctionPanelView::class.java, View::class.java), Void.TYPE).isSupported) {
                when (AuctionRoomTemplate.currentAuction?.countDownStatus) {
                    CountDownType.COUNT_DOWN_TYPE.type -> {
                        auctionPanelView.applyButton?.isSelected = true
                        auctionPanelView.applyButton?.isClickable = true
                        AuctionDataStore.addDelay(RoomStateManager.getInstance().roomId, AuctionRoomTemplate.currentAuction?.delayedTime?:300)
                    }
                    CountDownType.DELAY_TYPE.type -> {
                        auctionPanelView.applyButton?.isSelected = false
                        auctionPanelView.applyButton?.isClickable = false
                        ToastUtil.show("倒计时已开启")
                    }
                    else -> {
                        auctionPanelView.applyButton?.isSelected = true
                        auctionPanelView.applyButton?.isClickable = true
                        AuctionDataStore.openCountdown(RoomStateManager.getInstance().roomId)
                    }
                }
            }
        }

        // Only installs the toast listener; the toast appears on the following click.
        private fun onNotStartedClick(auctionPanelView: AuctionPanelView, view: View?) {
            if (!PatchProxy.proxy(arrayOf<Any?>(auctionPanelView, view), null, changeQuickRedirect, true, 45351, arrayOf<Class<*>?>(AuctionPanelView::class.java, View::class.java), Void.TYPE).isSupported) {
                auctionPanelView.applyButton?.setOnClickListener(View.OnClickListener { v -> onNotStartedTap(v) })
            }
        }

        /**
         * Shown by refreshButtons' last branch, and by the listener that onNotStartedClick
         * installs for the FINISH status.
         */
        private fun onNotStartedTap(view: View) {
            if (!PatchProxy.proxy(arrayOf<Any?>(view), null, changeQuickRedirect, true, 45350, arrayOf<Class<*>?>(View::class.java), Void.TYPE).isSupported) {
                ToastUtil.show("拍卖未开始")
            }
        }

        /**
         * Bound by updateCountDownButton for any status outside the four known ones, null
         * included.
         */
        private fun onNotStartedTapAlt(view: View) {
            if (!PatchProxy.proxy(arrayOf<Any?>(view), null, changeQuickRedirect, true, 45352, arrayOf<Class<*>?>(View::class.java), Void.TYPE).isSupported) {
                ToastUtil.show("拍卖未开始")
            }
        }

        /**
         * Shown to a host-mic user who canLeave. The first listener passed is null, so the cancel
         * button only closes the dialog, and the confirm button runs joinAuction.
         */
        private fun showLeaveConfirmDialog(auctionPanelView: AuctionPanelView, str: String, view: View) {
            if (!PatchProxy.proxy(arrayOf<Any?>(auctionPanelView, str, view), null, changeQuickRedirect, true, 45354, arrayOf<Class<*>?>(AuctionPanelView::class.java, String::class.java, View::class.java), Void.TYPE).isSupported) {
                try {
                    // The title argument is empty; str is the message and "取消" and "确认" are the
                    // two button texts.
                    HAlertDialog.createWithFourTexts(auctionPanelView.context, "", str, "取消", "确认", null, View.OnClickListener { v -> joinAuction(v) }).show()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Leave the seat directly when the dialog cannot be shown
                    AuctionDataManager.setAuctionFlag(true)
                    AuctionDataStore.reportAuctionState(RoomStateManager.getInstance().roomId, AccountHelper.getSelfUserId(), "1")
                }
            }
        }
    

        // Hot-fix redirect hook checked at the start of every method.
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        
        /**
         * Confirm action of showLeaveConfirmDialog.
         */
        private fun joinAuction(view: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view),
                    null,
                    changeQuickRedirect,
                    true,
                    45353,
                    arrayOf<Class<*>>(View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            // The join flag is set before the request is sent, so it is already true while the
            // request is pending.
            AuctionDataManager.setJoinRequested(true)
            AuctionActions.requestJoin(RoomStateManager.getInstance().roomId, AccountHelper.getSelfUserId(), "1")
        }
        
        /**
         * Bound for a host-mic user with applyStatus 1. joinState 0 first queries the room's
         * auction state with RightCornerCallback7 receiving the answer; joinState 1 goes straight
         * to onAuctionEntryClick; any other value does nothing.
         */
        @JvmStatic
        private fun onLeftAuctionCornerClick(view1: AuctionPanelView, view2: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view1, view2),
                    null,
                    changeQuickRedirect,
                    true,
                    45355,
                    arrayOf<Class<*>>(AuctionPanelView::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            if (AuctionDataManager.getJoinState() == 0) {
                AuctionActions.queryAuctionState(RoomStateManager.getInstance().roomId, false, RightCornerCallback7(view1))
            } else if (AuctionDataManager.getJoinState() == 1) {
                view1.auctionClickEvent.onAuctionEntryClick()
            }
        }
        
        /**
         * Same join-state split as onLeftAuctionCornerClick, bound for a host-mic user with
         * applyStatus 0, with RightCornerCallback8 receiving the answer.
         */
        @JvmStatic
        private fun onRightAuctionCornerClick(view1: AuctionPanelView, view2: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view1, view2),
                    null,
                    changeQuickRedirect,
                    true,
                    45356,
                    arrayOf<Class<*>>(AuctionPanelView::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            if (AuctionDataManager.getJoinState() == 0) {
                AuctionActions.queryAuctionState(RoomStateManager.getInstance().roomId, false, RightCornerCallback8(view1))
            } else if (AuctionDataManager.getJoinState() == 1) {
                view1.auctionClickEvent.onAuctionEntryClick()
            }
        }
        
        /**
         * Shown to a user who has applied and canLeave. The confirm button runs
         * joinAuctionAfterConfirm; if building or showing the dialog throws, the same two calls
         * run at once without asking.
         */
        @JvmStatic
        private fun showAuctionJoinDialog(view1: AuctionPanelView, s: String, view2: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view1, s, view2),
                    null,
                    changeQuickRedirect,
                    true,
                    45358,
                    arrayOf<Class<*>>(AuctionPanelView::class.java, String::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            try {
                // The first listener is null, so cancel only closes the dialog.
                HAlertDialog.createWithFourTexts(view1.context, "", s, "取消", "确认", null, { view3 ->
                    joinAuctionAfterConfirm(view3)
                }).show()
            } catch (e: Exception) {
                e.printStackTrace()
                AuctionDataManager.setJoinRequested(true)
                AuctionActions.requestJoin(RoomStateManager.getInstance().roomId, AccountHelper.getSelfUserId(), "1")
            }
        }
        
        /**
         * Same flag-then-request order as joinAuction, reached from showAuctionJoinDialog.
         */
        @JvmStatic
        private fun joinAuctionAfterConfirm(view: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view),
                    null,
                    changeQuickRedirect,
                    true,
                    45357,
                    arrayOf<Class<*>>(View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            AuctionDataManager.setJoinRequested(true)
            AuctionActions.requestJoin(RoomStateManager.getInstance().roomId, AccountHelper.getSelfUserId(), "1")
        }
        
        /**
         * Bound for a user who has applied but cannot leave yet: the tap goes straight to the
         * entry handler.
         */
        @JvmStatic
        private fun onEnterClick(view1: AuctionPanelView, view2: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view1, view2),
                    null,
                    changeQuickRedirect,
                    true,
                    45359,
                    arrayOf<Class<*>>(AuctionPanelView::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            view1.auctionClickEvent.onAuctionEntryClick()
        }
        
        /**
         * Shown to a user who canLeave without having applied; otherwise it behaves like
         * showAuctionJoinDialog, with joinAuctionAfterRetryConfirm as its confirm action.
         */
        @JvmStatic
        private fun showAuctionJoinConfirmDialog(view1: AuctionPanelView, s: String, view2: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view1, s, view2),
                    null,
                    changeQuickRedirect,
                    true,
                    45361,
                    arrayOf<Class<*>>(AuctionPanelView::class.java, String::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            try {
                HAlertDialog.createWithFourTexts(view1.context, "", s, "取消", "确认", null, { view3 ->
                    joinAuctionAfterRetryConfirm(view3)
                }).show()
            } catch (e: Exception) {
                e.printStackTrace()
                AuctionDataManager.setJoinRequested(true)
                AuctionActions.requestJoin(RoomStateManager.getInstance().roomId, AccountHelper.getSelfUserId(), "1")
            }
        }
        
        /**
         * Confirm action of showAuctionJoinConfirmDialog, with the same flag-then-request order as
         * joinAuction.
         */
        @JvmStatic
        private fun joinAuctionAfterRetryConfirm(view: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view),
                    null,
                    changeQuickRedirect,
                    true,
                    45360,
                    arrayOf<Class<*>>(View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            AuctionDataManager.setJoinRequested(true)
            AuctionActions.requestJoin(RoomStateManager.getInstance().roomId, AccountHelper.getSelfUserId(), "1")
        }
        
        /**
         * Bound for a user off both mics, not applied and unable to leave, with applyStatus 1;
         * RightCornerCallback12 receives the query's answer.
         */
        @JvmStatic
        private fun onThirdAuctionCornerClick(view1: AuctionPanelView, view2: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view1, view2),
                    null,
                    changeQuickRedirect,
                    true,
                    45362,
                    arrayOf<Class<*>>(AuctionPanelView::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            if (AuctionDataManager.getJoinState() == 0) {
                AuctionActions.queryAuctionState(RoomStateManager.getInstance().roomId, false, RightCornerCallback12(view1))
            } else if (AuctionDataManager.getJoinState() == 1) {
                view1.auctionClickEvent.onAuctionEntryClick()
            }
        }
        
        /**
         * The applyStatus 0 counterpart of onThirdAuctionCornerClick, with RightCornerCallback13
         * receiving the answer.
         */
        @JvmStatic
        private fun onFourthAuctionCornerClick(view1: AuctionPanelView, view2: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view1, view2),
                    null,
                    changeQuickRedirect,
                    true,
                    45363,
                    arrayOf<Class<*>>(AuctionPanelView::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            if (AuctionDataManager.getJoinState() == 0) {
                AuctionActions.queryAuctionState(RoomStateManager.getInstance().roomId, false, RightCornerCallback13(view1))
            } else if (AuctionDataManager.getJoinState() == 1) {
                view1.auctionClickEvent.onAuctionEntryClick()
            }
        }
        
        /**
         * bindCornerButtons wires four corner views to these four helpers: avatarImage and
         * closeView reach onCornerIconClick, arrowImage and coinIcon reach onAuctionEntryClick.
         */
        @JvmStatic
        private fun onPrimaryButtonClick(view1: AuctionPanelView, view2: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view1, view2),
                    null,
                    changeQuickRedirect,
                    true,
                    45364,
                    arrayOf<Class<*>>(AuctionPanelView::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            view1.auctionClickEvent.onCornerIconClick()
        }
        
        /**
         * Bound to arrowImage by bindCornerButtons.
         */
        @JvmStatic
        private fun onSecondaryButtonClick(view1: AuctionPanelView, view2: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view1, view2),
                    null,
                    changeQuickRedirect,
                    true,
                    45365,
                    arrayOf<Class<*>>(AuctionPanelView::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            view1.auctionClickEvent.onAuctionEntryClick()
        }
        
        @JvmStatic
        private fun onTertiaryButtonClick(view1: AuctionPanelView, view2: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view1, view2),
                    null,
                    changeQuickRedirect,
                    true,
                    45366,
                    arrayOf<Class<*>>(AuctionPanelView::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            view1.auctionClickEvent.onAuctionEntryClick()
        }
        
        @JvmStatic
        private fun onQuaternaryButtonClick(view1: AuctionPanelView, view2: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view1, view2),
                    null,
                    changeQuickRedirect,
                    true,
                    45367,
                    arrayOf<Class<*>>(AuctionPanelView::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            view1.auctionClickEvent.onCornerIconClick()
        }
        
        /**
         * Bound for host users only, by bindCornerButtons. If the dialog cannot be built or shown,
         * the auction is finished at once without asking.
         */
        @JvmStatic
        private fun showCloseAuctionDialog(view1: AuctionPanelView, view2: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view1, view2),
                    null,
                    changeQuickRedirect,
                    true,
                    45369,
                    arrayOf<Class<*>>(AuctionPanelView::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            try {
                // The message comes first, then the two button texts; the first listener is the
                // do-nothing cancel and the second, closeAuction, ends the auction.
                HAlertDialog.createWithThreeTexts(view1.context, "关闭后将结束本场拍卖", "等下再关闭", "确认", { view3 ->
                    onCloseAuctionDialogCancel(view3)
                }, { view3 ->
                    closeAuction(view3)
                }).show()
            } catch (e: Exception) {
                e.printStackTrace()
                AuctionDataManager.finishAuction(RoomStateManager.getInstance().roomId)
            }
        }
        
        /**
         * Confirm action of showCloseAuctionDialog: finishes the auction for the current room id.
         */
        @JvmStatic
        private fun closeAuction(view: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view),
                    null,
                    changeQuickRedirect,
                    true,
                    45368,
                    arrayOf<Class<*>>(View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            AuctionDataManager.finishAuction(RoomStateManager.getInstance().roomId)
        }
        
        /**
         * Same dialog as showCloseAuctionDialog; it is reached from the crown icon and from every
         * "结束本场" button in refreshButtons, and likewise finishes the auction at once when the
         * dialog throws.
         */
        @JvmStatic
        private fun showFinishAuctionDialog(view1: AuctionPanelView, view2: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view1, view2),
                    null,
                    changeQuickRedirect,
                    true,
                    45371,
                    arrayOf<Class<*>>(AuctionPanelView::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            try {
                HAlertDialog.createWithThreeTexts(view1.context, "关闭后将结束本场拍卖", "等下再关闭", "确认", { view3 ->
                    onFinishAuctionDialogCancel(view3)
                }, { view3 ->
                    closeAuctionConfirmed(view3)
                }).show()
            } catch (e: Exception) {
                e.printStackTrace()
                AuctionDataManager.finishAuction(RoomStateManager.getInstance().roomId)
            }
        }
        
        /** The close and finish dialogs' cancel buttons: the dialog closes and the auction goes on. */
        private fun onCloseAuctionDialogCancel(view: View) {}

        private fun onFinishAuctionDialogCancel(view: View) {}

        /**
         * Confirm action of showFinishAuctionDialog.
         */
        @JvmStatic
        private fun closeAuctionConfirmed(view: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view),
                    null,
                    changeQuickRedirect,
                    true,
                    45370,
                    arrayOf<Class<*>>(View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            AuctionDataManager.finishAuction(RoomStateManager.getInstance().roomId)
        }
        
        /**
         * Bound to the left corner button for non-host users. findView and showEmotionForMember
         * choose their views by which of contentView and activePanel is visible, so both
         * visibilities must change together here.
         */
        @JvmStatic
        private fun switchToActivePanel(view1: AuctionPanelView, view2: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view1, view2),
                    null,
                    changeQuickRedirect,
                    true,
                    45372,
                    arrayOf<Class<*>>(AuctionPanelView::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            // The self ripple moves with the panel: bidRipple stops, and rippleLayout2 takes the
            // self member's uid and wave.
            view1.contentView?.visibility = View.GONE
            view1.activePanel?.visibility = View.VISIBLE
            view1.bidRipple?.stopRipple()
            view1.rippleLayout2?.setUid(RoomMemberManager.getInstance().selfMember?.uid)
            view1.rippleLayout2?.setMicWave(RoomMemberManager.getInstance().selfMember?.micwave)
        }
        
        /**
         * Reverse of switchToActivePanel, bound to the crown icon for non-host users: contentView
         * shows and bidRipple takes the self ripple.
         */
        @JvmStatic
        private fun switchToContentPanel(view1: AuctionPanelView, view2: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view1, view2),
                    null,
                    changeQuickRedirect,
                    true,
                    45373,
                    arrayOf<Class<*>>(AuctionPanelView::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            view1.contentView?.visibility = View.VISIBLE
            view1.activePanel?.visibility = View.GONE
            view1.rippleLayout2?.stopRipple()
            view1.bidRipple?.setUid(RoomMemberManager.getInstance().selfMember?.uid)
            view1.bidRipple?.setMicWave(RoomMemberManager.getInstance().selfMember?.micwave)
        }
        
        /**
         * updateStatusViews binds priceText to this helper and boardEnterUnfoldView to
         * onRightActionClick; both open the board.
         */
        @JvmStatic
        private fun onLeftActionClick(view1: AuctionPanelView, view2: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view1, view2),
                    null,
                    changeQuickRedirect,
                    true,
                    45374,
                    arrayOf<Class<*>>(AuctionPanelView::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            view1.auctionClickEvent.onBoardClick()
        }
        
        @JvmStatic
        private fun onRightActionClick(view1: AuctionPanelView, view2: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view1, view2),
                    null,
                    changeQuickRedirect,
                    true,
                    45375,
                    arrayOf<Class<*>>(AuctionPanelView::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            view1.auctionClickEvent.onBoardClick()
        }
    
    }

    private var titleText: TextView? = null
    private var titleLayout: View? = null
    private var contentLayout: View? = null
    private var leftIcon: ImageView? = null
    private var rightIcon: ImageView? = null
    private var auctionProgressView: AuctionCustomPbView? = null

    private var memberList: RecyclerView? = null

    private var firstSeatRipple: RippleCircleFrameLayout? = null
    private var firstSeatPortrait: PortraitView? = null
    private var firstSeatImage: ImageView? = null
    private var firstSeatText: TextView? = null
    private var firstSeatSecondImage: ImageView? = null
    private var firstSeatSecondText: TextView? = null
    private var firstSeatThirdImage: ImageView? = null
    private var firstSeatFourthImage: ImageView? = null

    private var secondSeatRipple: RippleCircleFrameLayout? = null
    private var secondSeatPortrait: PortraitView? = null
    private var secondSeatText: TextView? = null
    private var secondSeatImage: ImageView? = null
    private var secondSeatSecondImage: ImageView? = null
    private var secondSeatSecondText: TextView? = null
    private var secondSeatThirdImage: ImageView? = null
    private var secondSeatFourthImage: ImageView? = null
    private var secondSeatThirdText: TextView? = null
    private var secondSeatFourthText: TextView? = null
    private var secondSeatFifthText: TextView? = null
    private var secondSeatSixthText: TextView? = null
    private var secondSeatSeventhText: TextView? = null
    private var secondSeatView: View? = null

    private var thirdSeatRipple: RippleCircleFrameLayout? = null
    private var thirdSeatText: TextView? = null
    private var thirdSeatPortrait: PortraitView? = null
    private var thirdSeatImage: ImageView? = null
    private var thirdSeatSecondText: TextView? = null
    private var thirdSeatView: View? = null
    private var thirdSeatSecondView: View? = null
    private var thirdSeatSecondImage: ImageView? = null
    private var thirdSeatThirdText: TextView? = null
    private var thirdSeatFourthText: TextView? = null
    private var thirdSeatThirdImage: ImageView? = null
    private var thirdSeatFifthText: TextView? = null
    private var thirdSeatSixthText: TextView? = null
    private var thirdSeatSeventhText: TextView? = null
    private var thirdSeatThirdView: View? = null

    private var fourthSeatRipple: RippleCircleFrameLayout? = null
    private var fourthSeatPortrait: PortraitView? = null
    private var fourthSeatText: TextView? = null
    private var fourthSeatView: View? = null

    private var fifthSeatRipple: RippleCircleFrameLayout? = null
    private var fifthSeatPortrait: PortraitView? = null
    private var fifthSeatText: TextView? = null
    private var fifthSeatView: View? = null

    private var firstEffectView: MomoSVGAImageView? = null
    private var firstEffectText: TextView? = null
    private var secondEffectText: TextView? = null
    private var secondEffectView: MomoSVGAImageView? = null
    private var thirdEffectView: MomoSVGAImageView? = null

    private var firstExtraIcon: ImageView? = null
    private var secondExtraIcon: ImageView? = null
    private var thirdExtraIcon: ImageView? = null
    private var fourthExtraIcon: ImageView? = null
    private var fifthExtraIcon: ImageView? = null

    // One emotion view per seat
    private var firstSeatEmotion: DynamicEmotionImageView? = null
    private var secondSeatEmotion: DynamicEmotionImageView? = null
    private var thirdSeatEmotion: DynamicEmotionImageView? = null
    private var fourthSeatEmotion: DynamicEmotionImageView? = null
    private var fifthSeatEmotion: DynamicEmotionImageView? = null

    /**
     * Created in initData, which runs before initViews hands it to memberList.
     */
    private var adapter: BuyerAdapter? = null

    /**
     * 操作事件
     */
    private val auctionClickEvent: AuctionClickEvent by lazy {
        // Built on first use, so the adapter's row callback, the subscribers and every click
        // handler share this one forwarder.
        AuctionMicEventForwarder(this)
    }

    private var roomModeController: RoomModeController? = null
    private var roomModeListener: RoomModeListener? = null
    private var roomId: String? = null
    private var closeIcon: ImageView? = null
    private var auctionIconView: ImageView? = null
    private var titleText3: TextView? = null
    private var nameText: TextView? = null
    private var priceText: TextView? = null
    private var hintText: TextView? = null
    private var buyerNameText: TextView? = null

    /**
     * The order matters: initData creates the adapter that initViews gives to memberList, and
     * initState needs the subscribers declared above. Kotlin runs property initializers and init
     * blocks in source order, so a property declared below this block receives its initializer's
     * value only after these three calls have returned.
     */
    init {
        initData()
        initViews(context)
        initState()
    }

    /**
     * Also attaches this panel to the presenter; onAttachedToWindow repeats the attach, so either
     * call leaves this panel as the presenter's view.
     */
    private fun initData() {
        // A row tap passes the buyer's user id, possibly null, to onItemClick.
        adapter = BuyerAdapter {
            item -> auctionClickEvent.onItemClick(item)
        }
        AuctionRoomTemplate.presenter.attachView(this)
    }


    /**
     * Marks the auction in progress and registers the subscribers before checking the status.
     */
    private fun initState() {
        setAuctioning()
        registerListeners()
        // A panel built after its auction has finished starts from resetAuction's notOpened state
        // instead of the live one.
        if (AuctionStatus.FINISH.value == AuctionRoomTemplate.currentAuction?.status) {
            resetAuction()
        }
    }

    /**
     * Answer handler for an apply request from onApplyClick: on true the button switches to the
     * applied look; on false it is left as it was.
     */
    private class ApplyButtonStateUpdater(private val outer: AuctionPanelView) : Function1<Boolean, Unit> {
        override operator fun invoke(result: Boolean) {
            if (result) {
                outer.applyButton?.text = "已申请"
                outer.applyButton?.isSelected = false
            }
        }
    }

    /**
     * Answer handler for the withdraw request from onCancelClick: null or false leaves the button
     * unchanged; only true restores "申请" and the selected state.
     */
    private class ApplyStateResetLambda(private val outer: AuctionPanelView) : Function1<Boolean?, Unit?> {
        override fun invoke(result: Boolean?) {
            if (result == true) {
                outer.applyButton?.text = "申请"
                outer.applyButton?.isSelected = true
            }
        }
    }
    private var relationLeftNameView: TextView? = null

    /**
     * The running countdown; bindAuctionState replaces it and first cuts the old one off from its
     * listener, and onDetachedFromWindow clears its listener.
     */
    private var roomContext: AuctionCountdown? = null
    /**
     * The countdown's end action, replaced together with roomContext in bindAuctionState.
     */
    private var auctionStateListener: AuctionActionHandler? = null

    private var tvAuctionApplyOrEnd: TextView? = null
    private var layoutFold: View? = null
    private var layoutUnfold: View? = null
    private var ivIconThird: ImageView? = null
    private var ivIconThirdUnfold: ImageView? = null
    private var progressStep: AuctionCustomPbView? = null
    private var liveRv: RecyclerView? = null
    private var ivMemberParent: RippleCircleFrameLayout? = null
    private var ivOnMicAvatar: PortraitView? = null
    private var ivFoldNobody: ImageView? = null
    private var tvNameTitle: TextView? = null
    private var ivNameTitle: ImageView? = null
    private var tvAuctionCurrentPrice: TextView? = null
    private var ivIconSecond: ImageView? = null
    private var ivIconFirst: ImageView? = null
    private var ivMemberParentUnfold: RippleCircleFrameLayout? = null
    private var ivOnMicAvatarUnFold: PortraitView? = null
    private var tvNameTitleUnfold: TextView? = null
    private var ivNameTitleUnfold: ImageView? = null
    private var ivUnFoldNobody: ImageView? = null
    private var tvAuctionBoardEnterUnfold: TextView? = null
    private var ivIconSecondUnfold: ImageView? = null
    private var ivIconFirstUnfold: ImageView? = null
    private var tvAuctionBigState: TextView? = null
    private var tvAuctionCountDownShow: TextView? = null
    private var tvAuctionBoardSetting: TextView? = null
    private var tvAuctionBoardStart: TextView? = null
    private var tvAuctionBoardRelationUpdate: TextView? = null
    private var relationUpdateView: View? = null
    private var relationPPrePortraitView: RippleCircleFrameLayout? = null
    private var relationPPrePortraiName: TextView? = null
    private var relationPPrePortraitImage: PortraitView? = null
    private var relationPLPDefaultView: ImageView? = null
    private var relationPLDesc: TextView? = null
    private var relationPLeft: View? = null
    private var relationPRight: View? = null
    private var relationPLRelationIcon: ImageView? = null
    private var relationPRDesc: TextView? = null
    private var relationPRRightDesc: TextView? = null
    private var relationPRIcon: ImageView? = null
    private var relationPRRightPriceView: TextView? = null
    private var relationAuctionEndView: TextView? = null
    private var relationUpdateAlertView: TextView? = null
    private var relationPreLFramLayout: View? = null
    private var relationPreRippleLayout: RippleCircleFrameLayout? = null
    private var relationPreLPPortrait: PortraitView? = null
    private var relationPreRFramLayout: View? = null
    private var relationPreRippleLayout2: RippleCircleFrameLayout? = null
    private var relationPreRPPortrait: PortraitView? = null
    private var smallHeartView: View? = null
    private var bigHeartView: MomoSVGAImageView? = null
    private var relationDescView: TextView? = null
    private var relationResultView: TextView? = null
    private var leftArrowView: MomoSVGAImageView? = null
    private var rightArrowView: MomoSVGAImageView? = null
    private var auctionIconUnfoldView: ImageView? = null
    private var sellerRelationView: ImageView? = null
    private var foldBg: ImageView? = null
    private var unFoldBg: ImageView? = null

    /**
     * UI数据初始化
     */
    private fun initViews(context: Context?) {
        // Without a context nothing is inflated, and every view field keeps its null value.
        if (context == null)
            return
        // Inflated without a parent and then given MATCH_PARENT constraint params, so the layout
        // fills this panel; the findViewById calls below search it once addView has made it a
        // child.
        val panelView =
            LayoutInflater.from(context).inflate(R.layout.inflate_aution_panel, null, false)
        panelView?.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        addView(panelView)

        customPbView = findViewById(R.id.progress_step)
        memberList = findViewById(R.id.rlv_auction_guest)
        layoutFold = findViewById(R.id.cl_fold_layout)
        layoutUnfold = findViewById(R.id.cl_unfold_layout)

        ivIconThird = findViewById(R.id.iv_icon_third)
        ivIconThirdUnfold = findViewById(R.id.iv_icon_third_unfold)
        applyButton = findViewById(R.id.tv_auction_apply_or_end)

        ivMemberParent = findViewById(R.id.iv_member_parent)
        avatarView = findViewById(R.id.on_mic_user_avatar_iv)
        ivFoldNobody = findViewById(R.id.iv_fold_nobody)
        nameText = findViewById(R.id.tv_name_title)
        badgeImageView = findViewById(R.id.iv_name_title)
        priceText = findViewById(R.id.tv_auction_board_enter)
        ivIconSecond = findViewById(R.id.iv_icon_second)
        ivIconFirst = findViewById(R.id.iv_icon_first)

        ivMemberParentUnfold = findViewById(R.id.iv_member_parent_unfold)
        avatarPortrait = findViewById(R.id.on_mic_user_avatar_iv_unfold)
        ivUnFoldNobody = findViewById(R.id.iv_un_fold_nobody)
        hintText = findViewById(R.id.tv_name_title_unfold)
        badgeBackgroundIcon = findViewById(R.id.iv_name_title_unfold)
        boardEnterUnfoldView = findViewById(R.id.tv_auction_board_enter_unfold)
        ivIconFirstUnfold = findViewById(R.id.iv_icon_first_unfold)
        ivIconSecondUnfold = findViewById(R.id.iv_icon_second_unfold)

        titleText3 = findViewById(R.id.tv_auction_big_state)
        tvAuctionCountDownShow = findViewById(R.id.tv_auction_count_down_show)
        titleText = findViewById(R.id.tv_auction_board_setting)

        //开始页 拍卖台信息
        subtitleText = findViewById(R.id.tv_auction_board_start)
        //关系更新提醒
        tvAuctionBoardRelationUpdate = findViewById(R.id.tv_auction_board_relation_update)
        //开启关系更新后 整个关系模块父view
        boardParentView = findViewById(R.id.ll_auction_board_parent)

        //关系建立前：  拍卖师view
        relationPPrePortraitView = findViewById(R.id.seller_rippcle_parent)
        //拍卖师名字
        relationPPrePortraiName = findViewById(R.id.tv_seller_name)

        //关系建立后：左侧view
        relationPLeft = findViewById(R.id.ll_left_orgin)
        //关系建立后： 右侧view
        relationPRight = findViewById(R.id.ll_right_orgin)
        relationPPrePortraitImage = findViewById(R.id.seller_portrait_view)
        relationPLPDefaultView = findViewById(R.id.seller_portrait_defalut_view)
        auctionItemLabel = findViewById(R.id.tv_left_desc)
        auctionItemImageView = findViewById(R.id.iv_auction_item)
        bidPriceText = findViewById(R.id.tv_no_start_desc)
        bidCountText = findViewById(R.id.tv_right_desc)
        auctionStartPriceView = findViewById(R.id.iv_auction_start_price)
        countdownText = findViewById(R.id.tv_no_start_desc_right)

        //心动中: 左侧view
        relationPreLFramLayout = findViewById(R.id.relation_left_rippcle_parent)
        configRippleLayout = findViewById(R.id.relation_left_ripple_layout)
        leftPortrait = findViewById(R.id.relation_left_rippcle_portrait_view)
        relationLeftNameView = findViewById(R.id.tv_relation_left_name)

        //心动中: 右侧view
        relationPreRFramLayout = findViewById(R.id.relation_right_rippcle_parent)
        auctionRippleLayout = findViewById(R.id.relation_right_ripple_layout)
        buyerPortrait = findViewById(R.id.relation_right_rippcle_portrait_view)
        buyerNameText = findViewById(R.id.tv_relation_right_name)

        //心动中: 心动view
        smallHeartView = findViewById(R.id.relation_center_big_heart)
        bigHeartView = findViewById(R.id.iv_relation_center_heart)
        relationDescView = findViewById(R.id.tv_relation_value)
        relationResultView = findViewById(R.id.tv_relation_center_desc)

        // The heart and the two arrow animations start here at construction; no redraw restarts
        // them.
        bigHeartView?.startSVGAAnim("room_auction_heart_big.svga", -1)

        //心动中: 箭头动画
        leftArrowView = findViewById(R.id.svga_left_arrow)
        rightArrowView = findViewById(R.id.svga_right_arrow)
        leftArrowView?.startSVGAAnim("room_auction_arrow_left.svga", -1)
        rightArrowView?.startSVGAAnim("room_auction_arrow_right.svga", -1)

        //收起态： 竞拍品icon
        auctionIconView = findViewById(R.id.iv_auction_icon)
        //拍卖中那个拍品icon
        auctionIconUnfoldView = findViewById(R.id.iv_auction_icon_unfold)
        //关系建立 间 售卖品icon
        sellerRelationView = findViewById(R.id.iv_auction_seller_relation)
        //关系建立 间 竞拍结束
        auctionEndView = findViewById(R.id.tv_auction_end)
        //关系建立中的 关系更新提示
        auctionRelationUpdateView = findViewById(R.id.tv_auction_relation_update)

        //收起状态 bg
        foldBackgroundImage = findViewById(R.id.iv_fold_mode_background)
        //拍卖中展开状态 bg
        backgroundImage = findViewById(R.id.iv_un_fold_mode_background)

        // Horizontal list for the three ranking rows the adapter always reports.
        memberList?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        memberList?.adapter = adapter
    }

    /**
     * 头像 显示处理
     */
    private fun bindAuctionSellerInfo(sellerAvatarStr: String?) {

        // The provider's ripple gets uid and wave first, whether or not an avatar is given, and
        // the heart view hides. A null provider id becomes "" for these lookups.
        relationPPrePortraitView?.visibility = View.VISIBLE
        relationPPrePortraitView?.setUid(
            RoomMemberManager.getInstance()
                .getMember(AuctionRoomTemplate.currentAuction?.providerUserId ?: "")?.uid
        )
        relationPPrePortraitView?.setMicWave(
            RoomMemberManager.getInstance()
                .getMember(AuctionRoomTemplate.currentAuction?.providerUserId ?: "")?.micwave
        )
        smallHeartView?.visibility = View.GONE

        // A null or empty avatar shows the default portrait and hides the real portrait, the name
        // and the seller's item icon.
        if (TextUtils.isEmpty(sellerAvatarStr)) {
            relationPPrePortraitImage?.visibility = View.GONE
            relationPPrePortraiName?.visibility = View.GONE

            relationPLPDefaultView?.visibility = View.VISIBLE
            sellerRelationView?.visibility = View.GONE
        } else {
            relationPPrePortraitImage?.visibility = View.VISIBLE
            relationPPrePortraiName?.visibility = View.VISIBLE

            relationPLPDefaultView?.visibility = View.GONE

            val options = RequestOptions()
                .placeholder(R.drawable.icon_auction_portrait_defalut)
                .error(R.drawable.icon_auction_portrait_defalut)

            // Glide loads into the portrait's inner circle image, with the default portrait as
            // placeholder and as error image.
            relationPPrePortraitImage?.mCircleImageView?.let {
                Glide.with(it).load(sellerAvatarStr).apply(options).into(it)
            }
            //拍卖师
            //请求装扮
            try {
                // Decorators arrive in a callback; an exception from the service call is printed,
                // and the portrait keeps whatever decorators it had.
                ServiceManager.vchatUserHelperService?.fetchDecorators(AuctionRoomTemplate.currentAuction?.providerUserId) {
                    relationPPrePortraitImage?.setDecorators(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The mystery nickname is used only when the provider is marked as a mystery member
            // and that nickname is set; otherwise the member name, which is null when the provider
            // is not a room member.
            relationPPrePortraiName?.text = if (RoomMemberManager.getInstance()
                    ?.getMember(AuctionRoomTemplate.currentAuction?.providerUserId)?.isMysteryMen == 1
                && RoomMemberManager.getInstance()
                    ?.getMember(AuctionRoomTemplate.currentAuction?.providerUserId)?.mysteryMen?.nickName != null
            ) {
                RoomMemberManager.getInstance()
                    ?.getMember(AuctionRoomTemplate.currentAuction?.providerUserId)?.mysteryMen?.nickName
            } else {
                RoomMemberManager.getInstance()
                    ?.getMember(AuctionRoomTemplate.currentAuction?.providerUserId)?.name
            }

            // Tapping the seller portrait opens the provider through onClick, ignoring repeated
            // taps.
            relationPPrePortraitImage?.setOnClickListener { v ->
                if (!DoubleClickInterceptor.isNoDoubleClick(v)) return@setOnClickListener
                auctionClickEvent.onClick(AuctionRoomTemplate.currentAuction?.providerUserId)
            }
        }
    }


    /**
     * 拍卖流程里 状态
     */
    private fun bindAuctionState(auctionUpdateTime: Int) {
        // Each call replaces the previous countdown: the old AuctionCountdown and
        // AuctionActionHandler are first cut off from their listener and action, so a superseded
        // timer no longer writes to the label.
        tvAuctionCountDownShow?.visibility = View.VISIBLE
        roomContext?.setListener(null)
        auctionStateListener?.setAction(null)
        roomContext = AuctionCountdown(object : AuctionCountdownListener {
            override fun onTick(timestamp: Int) {
                // Each tick writes the seconds left as mm:ss through resolveBidText, for example
                // 125 gives "02:05", and then marks the state updated in AuctionDataManager.
                val priceIcon = resolveBidText(timestamp.toLong())

                tvAuctionCountDownShow?.text = priceIcon

                AuctionDataManager.updateState(true)
            }
        })
        // The end action has a name and an empty body, so reaching the timeout does nothing
        // visible here.
        auctionStateListener = AuctionActionHandler(object : AuctionAction {
            override fun getActionName(): String {
                return "拍卖结束超时任务"
            }

            override fun action() {
            }
        })
        // auctionUpdateTime is the remaining seconds from updateCountDown, which calls this only
        // when that value is above 0.
        AuctionDispatcher.start(auctionUpdateTime, roomContext, auctionStateListener)
    }

    private var auctionStartPriceView: ImageView? = null // 起拍价图标
    private var auctionItemLabel: TextView? = null
    private var auctionItemImageView: ImageView? = null
    private var leftPortrait: PortraitView? = null
    private var bidPriceText: TextView? = null
    private var bidCountText: TextView? = null
    private var customPbView: AuctionCustomPbView? = null
    private var panelHeader: View? = null
    private var panelFooter: View? = null
    private var ruleText: TextView? = null
    private var tipText: TextView? = null

    private var configRippleLayout: RippleCircleFrameLayout? = null
    private var auctionRippleLayout: RippleCircleFrameLayout? = null

    private var buyerPortrait: PortraitView? = null
    private var countdownText: TextView? = null

    /**
     * Snapshot of the host badge image taken by resetAuction; handleNewHostPortraitInfo shows it
     * for a finished auction.
     */
    private var badgeImageUrl: String? = null

    /**
     * 格式化倒计时（格式：「倒计时: XX:XX」）
     */
    private fun formatCountdown(elapsedSeconds: Long): String {
        // Examples: 0 or less gives "00:00", 45 gives "00:45", 125 gives "02:05", 3725 gives
        // "01:02:05". Only the first format passes Locale.getDefault(); the other two use the
        // default-locale overload.
        val timeStr = when {
            elapsedSeconds <= 0 -> "00:00"
            elapsedSeconds < 60 -> String.format(Locale.getDefault(), "00:%02d", elapsedSeconds % 60)
            elapsedSeconds < 3600 -> String.format("%02d:%02d", elapsedSeconds / 60, elapsedSeconds % 60)
            else -> String.format("%02d:%02d:%02d", elapsedSeconds / 3600, (elapsedSeconds % 3600) / 60, elapsedSeconds % 60)
        }
        return "倒计时: $timeStr"
    }

    /**
     * 更新拍卖物品信息
     */
    private fun updateItemInfo(item: AuctionItemEntity?) {
        // A null type name, which includes a null item, selects the not-opened placeholders; the
        // else branch still reads the item through ?. calls.
        val typeName = item?.item?.typeInfo?.name
        if (typeName == null) {
            auctionItemLabel?.text = "拍卖物"
            auctionItemLabel?.visibility = View.VISIBLE
            auctionItemImageView?.visibility = View.GONE
            bidPriceText?.text = "未开启"
            bidCountText?.text = "起拍价"
            bidCountText?.visibility = View.VISIBLE
            auctionStartPriceView?.visibility = View.GONE
            countdownText?.text = "未开启"
        } else {
            auctionItemLabel?.visibility = View.GONE
            auctionItemImageView?.visibility = View.VISIBLE
            // With duration 7 the label reads "7天" followed by the type name; a null duration is
            // printed as the text "null" by the string template.
            bidPriceText?.text = "${item?.item?.duration}天${item?.item?.typeInfo?.name}"
            auctionItemImageView?.let {
                Glide.with(it).load(item?.item?.typeInfo?.image).into(it)
            } //设置图片

            bidCountText?.visibility = View.GONE
            auctionStartPriceView?.visibility = View.VISIBLE
            // The price label is the diamond count followed by "钻"; 520 gives "520钻".
            val price = "${item?.item?.auctionDiamond}钻"
            countdownText?.text = price

            // auctionStartPriceView loads item.image, while auctionItemImageView above loads
            // typeInfo.image.
            auctionStartPriceView?.let {
                Glide.with(it).load(item?.item?.image).into(it)
            }
        }
    }

    /**
     * 绑定卖方和竞拍人信息
     */
    private fun bindRelationSellerAndBuyer() {
        // 卖方信息
        val roomData = AuctionRoomTemplate.currentAuction
        // Each absent piece returns early: with no provider id or no provider member neither side
        // is bound; with no winner or no winner member only the seller side is bound.
        val hostUid = roomData?.providerUserId
        if (TextUtils.isEmpty(hostUid)) return

        // 获取卖方信息
        val memberManager = RoomMemberManager.getInstance()
        val leftUser = memberManager?.getMember(hostUid)
        if (leftUser == null) return

        // 设置卖方昵称和头像
        if (leftUser.isMysteryMen == 1 && leftUser.mysteryMen?.nickName != null) {
            relationLeftNameView?.text = leftUser.mysteryMen?.nickName
        } else {
            relationLeftNameView?.text = leftUser.name
        }
        // A mystery provider's own avatar is used only when it is set; otherwise the member
        // avatar, both at MEDIUM size through getImageUrl.
        val leftAvatarUrl = if (leftUser.isMysteryMen == 1 && leftUser.mysteryMen?.avatar != null) {
            UrlUtil.getImageUrl(leftUser.mysteryMen?.avatar, UrlUtil.ImageSizeType.MEDIUM)
        } else {
            UrlUtil.getImageUrl(leftUser.avatar, UrlUtil.ImageSizeType.MEDIUM)
        }
        val leftOptions = RequestOptions()
            .placeholder(R.drawable.icon_auction_portrait_defalut)
            .error(R.drawable.icon_auction_portrait_defalut)

        leftPortrait?.mCircleImageView?.let {
            Glide.with(it)
                .load(leftAvatarUrl)
                .apply(leftOptions)
                .into(it)
        }
        // The decorators arrive in a callback; a failing call only prints its exception.
        try {
            ServiceManager.vchatUserHelperService?.fetchDecorators(hostUid) { icons ->
                leftPortrait?.setDecorators(icons)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The tag holds the provider's user id; findView, applyMicWaveByUser and showRankEmotion
        // match user ids against it to reach configRippleLayout and the left emotion view.
        leftPortrait?.tag = leftUser.userid
        configRippleLayout?.setUid(leftUser.uid)
        configRippleLayout?.setMicWave(leftUser.micwave)
        leftPortrait?.setOnClickListener {
            auctionClickEvent.onAvatarClick(leftUser.userid)
        }

        // 获取竞拍人信息（当前最高出价者）
        val buyerUid = AuctionRoomTemplate.currentAuction?.winner?.userId
        // The seller side is already bound when this returns, so a panel without a winner still
        // shows the seller.
        if (TextUtils.isEmpty(buyerUid)) return

        val buyer = RoomMemberManager.getInstance()?.getMember(buyerUid)
        if (buyer == null) return

        // 设置竞拍人昵称和头像
        if (buyer.isMysteryMen == 1 && buyer.mysteryMen?.nickName != null) {
            buyerNameText?.text = buyer.mysteryMen?.nickName
        } else {
            buyerNameText?.text = buyer.name
        }
        val buyerAvatarUrl = if (buyer.isMysteryMen == 1 && buyer.mysteryMen?.avatar != null) {
            UrlUtil.getImageUrl(buyer.mysteryMen?.avatar, UrlUtil.ImageSizeType.MEDIUM)
        } else {
            UrlUtil.getImageUrl(buyer.avatar, UrlUtil.ImageSizeType.MEDIUM)
        }
        // The buyer portrait reuses the seller's request options with the same default
        // placeholder.
        buyerPortrait?.mCircleImageView?.let {
            Glide.with(it)
                .load(buyerAvatarUrl)
                .apply(leftOptions)
                .into(it)
        }
        try {
            ServiceManager.vchatUserHelperService?.fetchDecorators(buyerUid) { icons ->
                buyerPortrait?.setDecorators(icons)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Tagged like the seller, so the same lookups reach auctionRippleLayout and the right
        // emotion view.
        buyerPortrait?.tag = buyer.userid
        auctionRippleLayout?.setUid(buyer.uid)
        auctionRippleLayout?.setMicWave(buyer.micwave)
        buyerPortrait?.setOnClickListener {
            auctionClickEvent.onAvatarClick(buyer.userid)
        }
    }

    /**
     * 绑定竞拍人列表
     */
    private fun bindBuyerList() {
        // Shows the ranking list in place of the progress bar before reading any data, so the list
        // shows even with no buyers.
        memberList?.visibility = View.VISIBLE
        customPbView?.visibility = View.GONE

        // 从拍卖数据获取竞拍人列表
        val auctionItemEntity = AuctionRoomTemplate.currentAuction
        val buyers = auctionItemEntity?.buyers
        // The loop writes index, nickname and avatar URL into the entities of currentAuction
        // itself, so every holder of those entities sees the new values. Null entries are skipped
        // but still count toward the index.
        buyers?.forEachIndexed { index, buyer ->
            if (buyer == null) return@forEachIndexed
            // noBodyDesc gets the list position as text; the third entry gets "2".
            buyer.noBodyDesc = "$index"
            val member = RoomMemberManager.getInstance()?.getMember(buyer.userId)
            buyer.nickName = member?.name
            buyer.avatarUrl = UrlUtil.getImageUrl(member?.avatar, UrlUtil.ImageSizeType.MEDIUM)
        }
        // setBuyers compares only user ids and diamonds, so a change of nickname or avatar alone
        // does not rebind the rows.
        adapter?.setBuyers(buyers)
    }

    /**
     * 重置拍卖
     */
    private fun resetAuction() {
        // Clears the started and ended flags, the progress bar's reached level and the stage, then
        // redraws with notOpened = true.
        AuctionDataManager.setAuctionStarted(false)
        AuctionDataManager.setAuctionEnded(false)

        customPbView?.clearReachCustomLevel()

        val roomData = AuctionRoomTemplate.currentAuction
        // Taken before the redraw so that handleNewHostPortraitInfo can show this badge for FINISH
        // instead of the live host badge.
        badgeImageUrl = roomData?.host?.badge?.image

        // The current stage is stored as the last stage before the redraw reads the data again.
        AuctionDataManager.setLastStage(AuctionDataManager.getCurrentStage())
        refreshState(true)
    }

    /**
     * 显示等级进度
     */
    private fun updateLevelInfo() {
        // Shows the progress bar in place of the ranking list even when the method then returns
        // early for lack of levels.
        customPbView?.visibility = View.VISIBLE
        memberList?.visibility = View.GONE

        val levels = AuctionRoomTemplate.currentAuction?.item?.typeInfo?.levelInfos
        // A null or empty list, or a null last entry, reaches the early return.
        val currentLevel = levels?.lastOrNull() ?: return
        // A null upgradeDiamond counts as 0, which calcLevelProgress maps to 0 for any level list.
        val upgradeDiamond = AuctionRoomTemplate.currentAuction?.upgradeDiamond ?: 0

        // The bar gets its own copy of the level list.
        customPbView?.setLevelList(levels.toMutableList())
        val percentage = calcLevelProgress(upgradeDiamond, levels)
        // The second argument is the last level's step value, the top of the scale.
        customPbView?.updateProgress(percentage, currentLevel.stepValue.toInt())

        // The diamond label is refreshed after the bar.
        this.updateUpgradeDiamondAndStep()
    }
    private var subtitleText: TextView? = null
    private var rippleLayout: RippleCircleFrameLayout? = null
    private var countText: TextView? = null
    private var ownerPortrait: PortraitView? = null
    private var bidIconView: ImageView? = null
    private var auctionEndView: TextView? = null
    private var auctionRelationUpdateView: TextView? = null
    private var ownerDivider: View? = null
    private var ownerEffect: MomoSVGAImageView? = null
    private var auctionStartSvgaView: MomoSVGAImageView? = null
    private var auctionLightSvgaView: MomoSVGAImageView? = null
    private var foldBackgroundImage: ImageView? = null
    private var backgroundImage: ImageView? = null
    private var contentView: View? = null
    private var bidRipple: RippleCircleFrameLayout? = null
    private var rippleLayout2: RippleCircleFrameLayout? = null
    private var avatarPortrait: PortraitView? = null
    private var arrowView: ImageView? = null
    private var arrowImage: ImageView? = null
    private var closeView: ImageView? = null
    private var timeText: TextView? = null

    // Maps a value onto the level scale, where the levels are spread evenly up to the last step value.
    private fun calcLevelProgress(value: Int, list: List<LevelInfoEntity?>?): Int {
        // A value below the first step gives 0 and one at or above the last step gives the last
        // step. In between, the first index whose step exceeds the value picks the segment, and
        // the result is that segment's start on an even scale: with steps 0, 100, 200, 300, value
        // 150 stops at index 2 and returns 300 / 3 * 1 = 100, and value 250 returns 200.
        if (list == null) return 0
        val minLevel = list.firstOrNull()
        val maxLevel = list.lastOrNull()
        if (minLevel == null || maxLevel == null) return 0
        try {
            if (value < minLevel.stepValue.toInt()) return 0
            // A one-level list ends here or at the check above, so the list.size - 1 divisor
            // further down is never 0.
            if (value >= maxLevel.stepValue.toInt()) return maxLevel.stepValue.toInt()
            list.forEachIndexed { index, levelInfoEntity ->
                if (levelInfoEntity == null || index == 0) return@forEachIndexed
                // list[index] is levelInfoEntity itself, already checked non-null above.
                val nextInfoEntity = list[index]!!
                if (value < nextInfoEntity.stepValue.toInt()) {
                    val preInfoEntity = list[index - 1]
                    // A null previous entry gives 0.
                    if (preInfoEntity?.stepValue == null) {
                        return 0
                    }
                    // The step width is integer division done before the float multiply: a last
                    // step of 250 over four levels gives 83 per segment.
                    return ((maxLevel.stepValue.toInt() / (list.size - 1)) * 1f * (index - 1)).toInt()
                }
            }
        } catch (e: Exception) {
            // Any exception falls through to the final return 0.
            e.printStackTrace()
        }
        return 0
    }

    /**
     * No timer starts when the remaining seconds are 0 or less, and in that case the previous
     * timer, if any, is not replaced.
     */
    private fun updateCountDown() {
        val status = AuctionRoomTemplate.currentAuction
        val total = AuctionCountDownCalculator.remainingSeconds(status?.countDown)
        if (total <= 0) return
        bindAuctionState(total)
    }

    /**
     * An empty or null id returns null, which handleNewHostPortraitInfo treats as an empty host
     * seat. A mystery member's own avatar is preferred when set; a member lookup that finds nobody
     * passes a null avatar to buildUrl.
     */
    private fun getAvatarUrl(s: String?): String? {
        if (!TextUtils.isEmpty(s)) {
            val memberInfo = RoomMemberManager.getInstance()?.getMember(s)
            if (memberInfo != null && memberInfo.isMysteryMen == 1 && memberInfo.mysteryMen?.avatar != null) {
                return UrlUtil.buildUrl(memberInfo.mysteryMen?.avatar, UrlUtil.ImageSizeType.MEDIUM)
            }
            return UrlUtil.buildUrl(
                memberInfo?.avatar,
                UrlUtil.ImageSizeType.MEDIUM
            )
        }
        return null
    }

    /**
     * The full redraw without the notOpened block; clearPanel follows it with resetAuction's
     * notOpened redraw.
     */
    private fun resetView() {
        totalInitAuctionState()
    }

    /**
     * Answer to the room-stop request. A null response and a non-ok one both end in a toast, with
     * the server's em text preferred over the generic network message.
     */
    override fun onRoomStopSuccess(response: VchatResponse<RoomStopResponse>?) {
        if (response == null) {
            ToastUtil.show("网络错误，请重试")
            return
        }
        if (response.isOk) {
            // On success the profile is stored in AuctionDataManager before the refresh, which
            // runs only when the context is a RoomActivity.
            val entity = response.data.profile
            AuctionDataManager.updateProfile(entity)
            if (context is RoomActivity) {
                (context as RoomActivity).apply {
                    refreshSeats()
                    refreshPanel()
                }
            }
        } else {
            if (!TextUtils.isEmpty(response.em)) {
                ToastUtil.show(response.em)
            } else {
                ToastUtil.show("网络错误，请重试")
            }
        }
    }

    /**
     * Reaching this callback with an ok response shows nothing; a null response falls to the
     * generic toast.
     */
    override fun onRoomStopFailure(response: VchatResponse<RoomStopResponse>?) {
        if (response?.isOk == true) return
        if (response?.isOk == false && !TextUtils.isEmpty(response.em)) {
            ToastUtil.show(response.em)
        } else {
            ToastUtil.show("网络错误，请重试")
        }
    }

    /**
     * Reattaching makes this view the presenter's view again, even if another panel took that
     * place meanwhile, and registers the subscribers again; registerListeners skips whatever is
     * already registered.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        AuctionRoomTemplate.presenter.attachView(this)
        registerListeners()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaches only while the presenter still holds this view, so a panel attached later is
        // not cut off.
        if (AuctionRoomTemplate.presenter.getMvpView() == this) {
            AuctionRoomTemplate.presenter.detachView()
        }
        // The countdown's and the end action's listeners are cleared so that neither calls into
        // this view after it leaves the window.
        roomContext?.setListener(null)
        auctionStateListener?.setListener(null)
        unregisterListeners()
        // The three SVGA views are released here and in hideMicView.
        SvgaViewUtils.releaseViews(auctionStartSvgaView, auctionLightSvgaView, ownerEffect)
    }

    /**
     * The full redraw, reached through refreshState, resetView and refreshPanel.
     * updateCountDownButton binds applyButton, and with notOpened the owner branch below
     * overwrites it. refreshButtons runs directly and through updateActionButtons, and once more
     * in the notOpened block, so that last run decides titleText3.
     */
    fun totalInitAuctionState(notOpened: Boolean = false) {
        refreshPanelState()
        updateStatusViews()
        bindCornerButtons()
        updateCountDownButton()
        updateActionButtons()
        updateStatusVisibility()
        refreshButtons()
        updateByAuctionStatus()
        bindDefaultImageClick()
        updateSvgByStatus()
        handleNewAuctionRelationView()
        loadBackgrounds()
        // updateCountDown runs last, so while seconds remain every full redraw replaces the timer
        // with a new one started from the reported remaining time.
        updateCountDown()

        // notOpened hides the timer, the progress bar and the two end buttons, shows titleText3
        // and writes "未开启" into both price labels; ownerDivider shows only during UPGRADE.
        if (notOpened) {
            timeText?.visibility = GONE
            customPbView?.visibility = GONE
            auctionEndView?.visibility = GONE
            auctionRelationUpdateView?.visibility = GONE
            ownerDivider?.visibility =
                if (AuctionStatus.UPGRADE.value == AuctionRoomTemplate.currentAuction?.status) VISIBLE else GONE
            titleText3?.visibility = VISIBLE
            countdownText?.text = "未开启"
            bidPriceText?.text = "未开启"
            // The opened flag is cleared on every notOpened redraw, including those from
            // refreshPanel and resetAuction.
            AuctionDataManager.setAuctionOpened(false)

            refreshButtons()
            // Only the auction owner's applyButton is rebound here; for everyone else it keeps
            // what updateCountDownButton set.
            if (AccountHelper.getSelfUserId() == AuctionDataManager.auctionOwnerId()) {
                AuctionDataManager.setAuctionState(0)
                applyButton?.text = "申请"
                applyButton?.isSelected = true
                applyButton?.setOnClickListener {
                    // Auction state 0 sends applyAuction and redraws the buttons when it answers;
                    // 1 goes to handleClick; any other state sends nothing.
                    if (AuctionDataManager.getAuctionState() == 0) {
                        AuctionActions.applyAuction(
                            RoomStateManager.getInstance().roomId,
                            false
                        ) { refreshButtons() }
                    } else if (AuctionDataManager.getAuctionState() ==
                        1
                    ) {
                        auctionClickEvent.handleClick()
                    }
                    // The pending id is cleared on every tap, whatever the state.
                    AuctionDataManager.setPendingId(null)
                }
            }
        }
    }

    /**
     * Overloads the countdown binder by parameter type: this one always stops the seller and
     * relation ripples, stops the two bid ripples only when asked, and then rebinds the ranking
     * rows.
     */
    private fun bindAuctionState(stopBidRipples: Boolean) {
        if (stopBidRipples) {
            bidRipple?.stopRipple()
            rippleLayout2?.stopRipple()
        }
        rippleLayout?.stopRipple()
        configRippleLayout?.stopRipple()
        auctionRippleLayout?.stopRipple()
        // refresh rebinds every row, which reads each buyer's uid and wave again.
        adapter?.refresh()
    }

    /**
     * Each background has its own placeholder and error drawable, shown while loading or when the
     * URL is null or fails.
     */
    private fun loadBackgrounds() {
        val options: RequestOptions = RequestOptions().placeholder(R.drawable.bg_auction_smal_pic)
            .error(R.drawable.bg_auction_smal_pic)
        val cardOptions: RequestOptions = RequestOptions().placeholder(R.drawable.bg_card_auction)
            .error(R.drawable.bg_card_auction)
        // The fold background loads through the application context, so that request is not tied
        // to this view's lifecycle; the unfold background below uses its ImageView.
        foldBackgroundImage?.let {
            Glide.with(DeviceInfo.getAppContext2())
                .load(AuctionRoomTemplate.currentAuction?.item?.foldModeBackGround)
                .apply(options)
                .into(
                    it
                )
        }
        backgroundImage?.let {
            Glide.with(it).load(AuctionRoomTemplate.currentAuction?.item?.backGround).apply(cardOptions)
                .into(
                    it
                )
        }
    }
    private var auctionImageView: ImageView? = null
    private var activePanel: View? = null
    private var avatarImage: ImageView? = null

    /**
     * Both checks answer through callbacks. For the self user a true answer shows the two relation
     * icons, hidden for a mystery member, and binds both to the relation panel; a false answer
     * hides them.
     */
    private fun handleNewAuctionRelationView() {
        AuctionDataStore.checkRelation(RoomMemberManager.getInstance().selfMember?.userid) { haveCard ->
            if (haveCard) {
                // 神秘人不显示关系图标
                if (RoomMemberManager.getInstance().selfMember?.isMysteryMen == 1 && RoomMemberManager.getInstance().selfMember?.mysteryMen != null) {
                    getIconRightOf(this@AuctionPanelView)?.visibility = View.GONE
                    getIconLeftOf(this@AuctionPanelView)?.visibility = View.GONE

                } else {
                    getIconRightOf(this@AuctionPanelView)?.visibility = View.VISIBLE
                    getIconLeftOf(this@AuctionPanelView)?.visibility = View.VISIBLE
                }

                // The right icon ignores repeated taps, the left one does not; both open the self
                // user's relation panel with an empty callback.
                getIconRightOf(this@AuctionPanelView)?.setOnClickListener { v ->
                    if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                        return@setOnClickListener
                    }
                    AuctionDataStore.showRelationPanel(RoomMemberManager.getInstance().selfMember?.userid, {})
                }
                getIconLeftOf(this@AuctionPanelView)?.setOnClickListener {
                    AuctionDataStore.showRelationPanel(RoomMemberManager.getInstance().selfMember?.userid, {})
                }

            } else {
                getIconRightOf(this@AuctionPanelView)?.visibility = View.GONE
                getIconLeftOf(this@AuctionPanelView)?.visibility = View.GONE
            }
        }

        // 拍卖方头像可见时才处理拍卖方的关系图标
        if (ownerPortrait?.visibility == View.VISIBLE) {
            // Runs only while ownerPortrait is visible. A true answer shows the badge only while
            // the host icon is GONE, as the relation subscriber does; a false answer hides it.
            AuctionDataStore.checkRelation(AuctionRoomTemplate.currentAuction?.providerUserId) { isProvider ->
                if (isProvider) {
                    if (getHostIconOf(this@AuctionPanelView)?.visibility == View.GONE) {
                        getIconBadgeLeftOf(this@AuctionPanelView)?.visibility = View.VISIBLE
                    }
                } else {
                    getIconBadgeLeftOf(this@AuctionPanelView)?.visibility = View.GONE
                }
            }
            auctionImageView?.setOnClickListener {
                AuctionDataStore.showRelationPanel(AuctionRoomTemplate.currentAuction?.providerUserId, {})
            }
        } else {
            // With the owner portrait not visible the relation image hides and no provider check
            // is made.
            auctionImageView?.visibility = View.GONE
        }
    }

    /**
     * The same panel switch as switchToActivePanel, run for the self user's micOnline message.
     */
    private fun refreshMicRipple() {
        contentView?.visibility = View.GONE
        activePanel?.visibility = View.VISIBLE

        bidRipple?.stopRipple()

        rippleLayout2?.setUid(RoomMemberManager.getInstance().selfMember?.uid)
        rippleLayout2?.setMicWave(RoomMemberManager.getInstance().selfMember?.micwave)
    }

    /**
     * CONFIG, AUCTION and any unknown or null status show the start and light animations; UPGRADE
     * and FINISH show ownerEffect instead.
     */
    private fun updateSvgByStatus() {

        when (AuctionRoomTemplate.currentAuction?.status) {
            AuctionStatus.CONFIG.value -> {
                auctionStartSvgaView?.visibility = VISIBLE
                auctionLightSvgaView?.visibility = VISIBLE
                ownerEffect?.visibility = GONE
            }

            AuctionStatus.AUCTION.value -> {
                auctionStartSvgaView?.visibility = VISIBLE
                auctionLightSvgaView?.visibility = VISIBLE
                ownerEffect?.visibility = GONE
            }

            AuctionStatus.UPGRADE.value -> {
                auctionStartSvgaView?.visibility = GONE
                auctionLightSvgaView?.visibility = GONE
                ownerEffect?.visibility = VISIBLE
            }
            AuctionStatus.FINISH.value -> {
                auctionStartSvgaView?.visibility = GONE
                auctionLightSvgaView?.visibility = GONE
                ownerEffect?.visibility = VISIBLE
            }
            else -> {
                auctionStartSvgaView?.visibility = VISIBLE
                auctionLightSvgaView?.visibility = VISIBLE
                ownerEffect?.visibility = GONE
            }
        }
    }

    /**
     * When the disabled flag is set the listener is left as it was.
     */
    private fun handleNewAuctionDefaultImageClick() {
        if (AuctionDataManager.isDefaultImageClickDisabled()) {
            return
        }

        // Hosts and room owners get the auction click; everyone else requests the self user's
        // auction info with an empty callback.
        if (RoomMemberManager.getInstance().isSelfHostOrRoomOwner()) {
            bidIconView?.setOnClickListener {
                auctionClickEvent.onAuctionClick()
            }
        } else {
            bidIconView?.setOnClickListener {
                AuctionDataStore.loadAuctionInfo(AccountHelper.getSelfUserId(), false) { }
            }
        }
    }

    /**
     * UPGRADE and FINISH show level progress; every other status, null included, shows the buyer
     * list.
     */
    private fun updateByAuctionStatus() {

        when (AuctionRoomTemplate.currentAuction?.status) {
            AuctionStatus.CONFIG.value -> {
                bindBuyerList()
            }

            AuctionStatus.AUCTION.value -> {
                bindBuyerList()
            }

            AuctionStatus.UPGRADE.value -> {
                updateLevelInfo()
            }
            AuctionStatus.FINISH.value -> {
                updateLevelInfo()
            }
            else -> {
                bindBuyerList()
            }
        }
    }
    private var avatarView: PortraitView? = null

    /**
     * 刷新拍卖按钮状态
     */
    private fun refreshButtons() {
        // The first matching role decides: self on mic, then on the auction seat, then on the host
        // mic, then bidder, then any listener while an auction exists, then nobody with no
        // auction. Inside each role the status picks titleText3's text, background and handler.
        val userOnMic = RoomMemberManager.getInstance().isSelfOnMic()
        if (userOnMic) {
            // A mic user with a status none of the checks below name keeps the button as it was.
            if (AuctionDataManager.hasAuction()) {
                val status = AuctionRoomTemplate.currentAuction?.status
                // CONFIG also writes "设置中" into both price labels, as every role's CONFIG case
                // does.
                if (status == AuctionStatus.CONFIG.value) {
                    titleText3?.visibility = View.VISIBLE
                    auctionEndView?.visibility = View.GONE
                    auctionRelationUpdateView?.visibility = View.GONE
                    titleText3?.background = getDrawable(R.drawable.shape_auction_apply_bg_normal)
                    titleText3?.text = "拍卖设置中"
                    titleText3?.setOnClickListener { onMicConfiguringClick(it) }
                    countdownText?.text = "设置中"
                    bidPriceText?.text = "设置中"
                } else if (status == AuctionStatus.UPGRADE.value) {
                    titleText3?.visibility = View.VISIBLE
                    auctionEndView?.visibility = View.GONE
                    auctionRelationUpdateView?.visibility = View.GONE
                    titleText3?.background = getDrawable(R.drawable.shape_auction_apply_bg_normal)
                    titleText3?.text = "结束本场"
                    titleText3?.setOnClickListener { onMicUpgradeEndClick(it) }
                } else if (status == AuctionStatus.AUCTION.value || status == AuctionStatus.FINISH.value) {
                    // With a winner the mic user gets two buttons, end and relation upgrade, in
                    // place of titleText3.
                    if (AuctionDataManager.hasWinner()) {
                        // 显示结束本场与关系升级两个按钮
                        titleText3?.visibility = View.GONE
                        auctionEndView?.visibility = View.VISIBLE
                        auctionRelationUpdateView?.visibility = View.VISIBLE
                        auctionEndView?.background = getDrawable(R.drawable.shape_auction_apply_bg_normal)
                        auctionEndView?.text = "结束本场"
                        auctionEndView?.setOnClickListener { onMicEndAuctionClick(it) }
                        auctionRelationUpdateView?.background = getDrawable(R.drawable.shape_auction_apply_bg)
                        auctionRelationUpdateView?.text = "关系升级"
                        auctionRelationUpdateView?.setOnClickListener { onMicRelationUpgradeClick(it) }
                    } else {
                        titleText3?.visibility = View.VISIBLE
                        auctionEndView?.visibility = View.GONE
                        auctionRelationUpdateView?.visibility = View.GONE
                        titleText3?.background = getDrawable(R.drawable.shape_auction_apply_bg_normal)
                        titleText3?.text = "结束本场"
                        titleText3?.setOnClickListener { onMicEndClick(it) }
                    }
                }
            } else {
                // No auction: the mic user brings someone onto the auction seat through the grid's
                // mic click.
                titleText3?.visibility = View.VISIBLE
                auctionEndView?.visibility = View.GONE
                auctionRelationUpdateView?.visibility = View.GONE
                titleText3?.background = getDrawable(R.drawable.shape_auction_apply_bg)
                titleText3?.text = "抱人上拍卖位"
                titleText3?.setOnClickListener { onInviteToSeatClick(this, it) }
            }
        } else if (AuctionDataManager.isOnAuctionSeat()) {
            // For the auction-seat user a status none of the four checks names leaves the button
            // as it was.
            if (AuctionDataManager.hasAuction()) {
                val status = AuctionRoomTemplate.currentAuction?.status
                // The auction-seat user sets the auction up in CONFIG and bids in AUCTION; in
                // UPGRADE and FINISH the button reads "升级关系" whether or not that user won.
                if (status == AuctionStatus.CONFIG.value) {
                    titleText3?.visibility = View.VISIBLE
                    auctionEndView?.visibility = View.GONE
                    auctionRelationUpdateView?.visibility = View.GONE
                    titleText3?.background = getDrawable(R.drawable.shape_auction_apply_bg)
                    titleText3?.text = "请设置拍卖"
                    titleText3?.setOnClickListener { onSetupAuctionClick(this, it) }
                    countdownText?.text = "设置中"
                    bidPriceText?.text = "设置中"
                } else if (status == AuctionStatus.AUCTION.value) {
                    titleText3?.visibility = View.VISIBLE
                    auctionEndView?.visibility = View.GONE
                    auctionRelationUpdateView?.visibility = View.GONE
                    titleText3?.text = "点击抢拍"
                    titleText3?.background = getDrawable(R.drawable.shape_auction_apply_bg)
                    titleText3?.setOnClickListener { onLevelClick(this, it) }
                } else if (status == AuctionStatus.UPGRADE.value) {
                    titleText3?.visibility = View.VISIBLE
                    auctionEndView?.visibility = View.GONE
                    auctionRelationUpdateView?.visibility = View.GONE
                    titleText3?.text = "升级关系"
                    titleText3?.background = getDrawable(R.drawable.shape_auction_apply_bg)
                    titleText3?.setOnClickListener { onPayClick(this, it) }
                } else if (status == AuctionStatus.FINISH.value) {
                    titleText3?.visibility = View.VISIBLE
                    auctionEndView?.visibility = View.GONE
                    auctionRelationUpdateView?.visibility = View.GONE
                    titleText3?.text = "升级关系"
                    titleText3?.background = getDrawable(R.drawable.shape_auction_apply_bg)
                    titleText3?.setOnClickListener { onRaiseClick(this, it) }
                }
            } else {
                titleText3?.visibility = View.VISIBLE
                auctionEndView?.visibility = View.GONE
                auctionRelationUpdateView?.visibility = View.GONE
                titleText3?.background = getDrawable(R.drawable.shape_auction_apply_bg)
                titleText3?.text = "申请上拍卖位"
                titleText3?.setOnClickListener { onApplyForSeatClick(this, it) }
            }
        } else if (RoomMemberManager.getInstance().isSelfOnHostMic()) {
            // Host-mic user: the same CONFIG and AUCTION cases as the others, and a winner check
            // in UPGRADE.
            if (AuctionDataManager.hasAuction()) {
                val status = AuctionRoomTemplate.currentAuction?.status
                if (status == AuctionStatus.CONFIG.value) {
                    titleText3?.visibility = View.VISIBLE
                    auctionEndView?.visibility = View.GONE
                    auctionRelationUpdateView?.visibility = View.GONE
                    titleText3?.background = getDrawable(R.drawable.shape_auction_apply_bg_normal)
                    titleText3?.text = "拍卖设置中"
                    titleText3?.setOnClickListener { onStageConfiguringClick(it) }
                    countdownText?.text = "设置中"
                    bidPriceText?.text = "设置中"
                } else if (status == AuctionStatus.AUCTION.value) {
                    titleText3?.visibility = View.VISIBLE
                    auctionEndView?.visibility = View.GONE
                    auctionRelationUpdateView?.visibility = View.GONE
                    titleText3?.text = "点击抢拍"
                    titleText3?.background = getDrawable(R.drawable.shape_auction_apply_bg)
                    titleText3?.setOnClickListener { onStageBidClick(this, it) }
                } else if (status == AuctionStatus.UPGRADE.value) {
                    // In UPGRADE only the winner is offered the upgrade; everyone else gets "送祝福",
                    // which opens the provider's card.
                    if (AuctionRoomTemplate.isCurrentUserWinner()) {
                        titleText3?.visibility = View.VISIBLE
                        auctionEndView?.visibility = View.GONE
                        auctionRelationUpdateView?.visibility = View.GONE
                        titleText3?.text = "升级关系"
                        titleText3?.background = getDrawable(R.drawable.shape_auction_apply_bg)
                        titleText3?.setOnClickListener { onStageUpgradeClick(this, it) }
                    } else {
                        titleText3?.visibility = View.VISIBLE
                        auctionEndView?.visibility = View.GONE
                        auctionRelationUpdateView?.visibility = View.GONE
                        titleText3?.text = "送祝福"
                        titleText3?.background = getDrawable(R.drawable.shape_auction_apply_bg)
                        titleText3?.setOnClickListener { onConfirmClick(this, it) }
                    }
                } else if (status == AuctionStatus.FINISH.value) {
                    // 拍卖结束时不改变按钮
                }
            } else {
                titleText3?.visibility = View.VISIBLE
                auctionEndView?.visibility = View.GONE
                auctionRelationUpdateView?.visibility = View.GONE
                titleText3?.background = getDrawable(R.drawable.shape_auction_apply_bg)
                titleText3?.text = "申请上拍卖位"
                titleText3?.setOnClickListener { onStepClick(this, it) }
            }
        } else if (AuctionDataManager.isBidder()) {
            // Bidder role: like the host-mic user, but the winner check also applies in FINISH.
            if (AuctionDataManager.hasAuction()) {
                val status = AuctionRoomTemplate.currentAuction?.status
                if (status == AuctionStatus.CONFIG.value) {
                    titleText3?.visibility = View.VISIBLE
                    auctionEndView?.visibility = View.GONE
                    auctionRelationUpdateView?.visibility = View.GONE
                    titleText3?.background =
                        getDrawable(R.drawable.shape_auction_apply_bg_normal)
                    titleText3?.text = "拍卖设置中"
                    titleText3?.setOnClickListener { onBidderConfiguringClick(it) }
                    countdownText?.text = "设置中"
                    bidPriceText?.text = "设置中"
                } else if (status == AuctionStatus.AUCTION.value) {
                    titleText3?.visibility = View.VISIBLE
                    auctionEndView?.visibility = View.GONE
                    auctionRelationUpdateView?.visibility = View.GONE
                    titleText3?.text = "点击抢拍"
                    titleText3?.background = getDrawable(R.drawable.shape_auction_apply_bg)
                    titleText3?.setOnClickListener { onRetryClick(this, it) }
                } else if (status == AuctionStatus.UPGRADE.value) {
                    // Winner and non-winner get the upgrade and the provider card as for the
                    // host-mic user.
                    if (AuctionRoomTemplate.isCurrentUserWinner()) {
                        titleText3?.visibility = View.VISIBLE
                        auctionEndView?.visibility = View.GONE
                        auctionRelationUpdateView?.visibility = View.GONE
                        titleText3?.text = "升级关系"
                        titleText3?.background =
                            getDrawable(R.drawable.shape_auction_apply_bg)
                        titleText3?.setOnClickListener { onSkipClick(this, it) }
                    } else {
                        titleText3?.visibility = View.VISIBLE
                        auctionEndView?.visibility = View.GONE
                        auctionRelationUpdateView?.visibility = View.GONE
                        titleText3?.text = "送祝福"
                        titleText3?.background =
                            getDrawable(R.drawable.shape_auction_apply_bg)
                        titleText3?.setOnClickListener { onAcceptClick(this, it) }
                    }
                } else if (status == AuctionStatus.FINISH.value) {
                    if (AuctionRoomTemplate.isCurrentUserWinner()) {
                        titleText3?.visibility = View.VISIBLE
                        auctionEndView?.visibility = View.GONE
                        auctionRelationUpdateView?.visibility = View.GONE
                        titleText3?.text = "升级关系"
                        titleText3?.background =
                            getDrawable(R.drawable.shape_auction_apply_bg)
                        titleText3?.setOnClickListener { onDeclineClick(this, it) }
                    } else {
                        titleText3?.visibility = View.VISIBLE
                        auctionEndView?.visibility = View.GONE
                        auctionRelationUpdateView?.visibility = View.GONE
                        titleText3?.text = "送祝福"
                        titleText3?.background =
                            getDrawable(R.drawable.shape_auction_apply_bg)
                        titleText3?.setOnClickListener { onRankClick(this, it) }
                    }
                }
            } else {
                titleText3?.visibility = View.VISIBLE
                auctionEndView?.visibility = View.GONE
                auctionRelationUpdateView?.visibility = View.GONE
                titleText3?.background = getDrawable(R.drawable.shape_auction_apply_bg)
                titleText3?.text = "申请上拍卖位"
                titleText3?.setOnClickListener { onSubmitClick(this, it) }
            }
        } else if (AuctionDataManager.hasAuction()) {
            // A listener with no role while an auction exists: same cases as a bidder.
            val status = AuctionRoomTemplate.currentAuction?.status
            if (status == AuctionStatus.CONFIG.value) {
                titleText3?.visibility = View.VISIBLE
                auctionEndView?.visibility = View.GONE
                auctionRelationUpdateView?.visibility = View.GONE
                titleText3?.background = getDrawable(R.drawable.shape_auction_apply_bg_normal)
                titleText3?.text = "拍卖设置中"
                titleText3?.setOnClickListener { onAudienceConfiguringClick(it) }
                countdownText?.text = "设置中"
                bidPriceText?.text = "设置中"
            } else if (status == AuctionStatus.AUCTION.value) {
                titleText3?.visibility = View.VISIBLE
                auctionEndView?.visibility = View.GONE
                auctionRelationUpdateView?.visibility = View.GONE
                titleText3?.text = "点击抢拍"
                titleText3?.background = getDrawable(R.drawable.shape_auction_apply_bg)
                titleText3?.setOnClickListener { onAudienceBidClick(this, it) }
            } else if (status == AuctionStatus.UPGRADE.value) {
                // The winner check decides between upgrade and "送祝福" in UPGRADE, and again in
                // FINISH below.
                if (AuctionRoomTemplate.isCurrentUserWinner()) {
                    titleText3?.visibility = View.VISIBLE
                    auctionEndView?.visibility = View.GONE
                    auctionRelationUpdateView?.visibility = View.GONE
                    titleText3?.text = "升级关系"
                    titleText3?.background = getDrawable(R.drawable.shape_auction_apply_bg)
                    titleText3?.setOnClickListener { onAudienceUpgradeClick(this, it) }
                } else {
                    titleText3?.visibility = View.VISIBLE
                    auctionEndView?.visibility = View.GONE
                    auctionRelationUpdateView?.visibility = View.GONE
                    titleText3?.text = "送祝福"
                    titleText3?.background = getDrawable(R.drawable.shape_auction_apply_bg)
                    titleText3?.setOnClickListener { onAudienceBlessClick(this, it) }
                }
            } else if (status == AuctionStatus.FINISH.value) {
                if (AuctionRoomTemplate.isCurrentUserWinner()) {
                    titleText3?.visibility = View.VISIBLE
                    auctionEndView?.visibility = View.GONE
                    auctionRelationUpdateView?.visibility = View.GONE
                    titleText3?.text = "升级关系"
                    titleText3?.background = getDrawable(R.drawable.shape_auction_apply_bg)
                    titleText3?.setOnClickListener { onHelpClick(this, it) }
                } else {
                    titleText3?.visibility = View.VISIBLE
                    auctionEndView?.visibility = View.GONE
                    auctionRelationUpdateView?.visibility = View.GONE
                    titleText3?.text = "送祝福"
                    titleText3?.background = getDrawable(R.drawable.shape_auction_apply_bg)
                    titleText3?.setOnClickListener { onDetailClick(this, it) }
                }
            }
        } else {
            // No auction and no role: a tap shows the not-started toast.
            titleText3?.visibility = View.VISIBLE
            auctionEndView?.visibility = View.GONE
            auctionRelationUpdateView?.visibility = View.GONE
            titleText3?.background = getDrawable(R.drawable.shape_auction_apply_bg)
            titleText3?.text = "申请上拍卖位"
            titleText3?.setOnClickListener { onNotStartedTap(it) }
        }
    }
    private var boardParentView: View? = null
    private var titleText2: TextView?=null
    private var bidContainer: View?=null
    private var actionButton: TextView?=null

    /**
     * Clears the text and sets the custom-button drawable.
     */
    private fun updateActionButton() {
        // The instance-method form of the PatchProxy check: this is the target and the static flag
        // is false.
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 45298, arrayOf<Class<*>?>(), Void.TYPE).isSupported) {
            return
        }
        actionButton?.text = ""
        actionButton?.background = DeviceInfo.getDrawable(R.drawable.icon_btn_zdy)
    }

    /**
     * Binds applyButton by role: a mic user gets the countdown control, a host-mic user and
     * everyone else get leave or apply states. In each non-mic path canLeave is checked before the
     * apply flags, so a user who may leave sees "离座".
     */
    private fun updateCountDownButton() {
        if (!PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 45299, arrayOf<Class<*>?>(), Void.TYPE).isSupported) {
            if (RoomMemberManager.getInstance().isSelfOnMic()) {
                // 获取当前物品的倒计时时间（以秒为单位）
                val delayedTime = AuctionRoomTemplate.currentAuction?.delayedTime ?: 300
                // 将延时时间从秒转换为分钟
                val delayTimeInMinutes = delayedTime / 60
                if (applyButton != null) {
                    val countDownType = AuctionRoomTemplate.currentAuction?.countDownStatus
                    // Running and delayed countdowns both show the add-time text; the default type
                    // and any other value show "开启倒计时".
                    applyButton?.text = when (countDownType) {
                        CountDownType.COUNT_DOWN_TYPE.type -> "加时${delayTimeInMinutes}min"
                        CountDownType.DELAY_TYPE.type -> "加时${delayTimeInMinutes}min"
                        CountDownType.DEFALUT_TYPE.type -> "开启倒计时"
                        else -> "开启倒计时"
                    }
                }

                // The status then sets the button's selected and clickable state and picks the tap
                // handler.
                when (AuctionRoomTemplate.currentAuction?.status) {
                    AuctionStatus.CONFIG.value -> {
                        applyButton?.isSelected = false
                        applyButton?.isClickable = false
                        applyButton?.setOnClickListener(View.OnClickListener { view ->
                            showNotStartedToast(view)
                        })
                    }
                    AuctionStatus.AUCTION.value -> {
                        // A delayed countdown leaves the button unselected; any other countdown
                        // type makes it selected. The tap goes to onCountDownToggle.
                        if(CountDownType.DELAY_TYPE.type == AuctionRoomTemplate.currentAuction?.countDownStatus){
                        applyButton?.isSelected = false
                        applyButton?.isClickable = false
                        }else{
                            applyButton?.isSelected = true
                            applyButton?.isClickable = true
                        }
                        applyButton?.setOnClickListener(View.OnClickListener { view->
                            onCountDownToggle(this, view)
                        })
                    }
                    AuctionStatus.UPGRADE.value -> {
                        // The same selection rule as AUCTION, with the tap going to
                        // onCountDownSwitch instead.
                        if(CountDownType.DELAY_TYPE.type == AuctionRoomTemplate.currentAuction?.countDownStatus){
                            applyButton?.isSelected = false
                            applyButton?.isClickable = false
                        }else{
                            applyButton?.isSelected = true
                            applyButton?.isClickable = true
                        }
                        applyButton?.setOnClickListener(View.OnClickListener { view->
                            onCountDownSwitch(this, view)
                        })
                    }
                    // FINISH binds onNotStartedClick, which only installs the toast listener for a
                    // later tap.
                    AuctionStatus.FINISH.value -> {
                        applyButton?.isSelected = false
                        applyButton?.isClickable = false
                        applyButton?.setOnClickListener(View.OnClickListener { view->
                            onNotStartedClick(this, view)
                        })
                    }
                    else -> {
                        applyButton?.isSelected = false
                        applyButton?.isClickable = false
                        applyButton?.setOnClickListener(View.OnClickListener { view ->
                            onNotStartedTapAlt(view)
                        })
                    }
                }
            } else if (RoomMemberManager.getInstance().isSelfOnHostMic()) {
                // Host-mic user: leaving comes first, then the applied flag, then applyStatus 1 or
                // 0.
                if (AuctionDataManager.canLeave()) {
                    applyButton?.text = "离座"
                    applyButton?.isSelected = true
                    // The leave dialog's confirm runs joinAuction.
                    applyButton?.setOnClickListener(View.OnClickListener { v -> showLeaveConfirmDialog(this, "离座将视为放弃本场竞拍，抢拍值归零", v) })
                } else if (AuctionDataManager.isApplied) {
                    applyButton?.text = "已申请"
                    applyButton?.isSelected = false
                } else if (AuctionDataManager.applyStatus == 1) {
                    applyButton?.text = "已申请"
                    applyButton?.isSelected = false
                    applyButton?.setOnClickListener(View.OnClickListener { view -> onLeftAuctionCornerClick(this, view) })
                } else if (AuctionDataManager.applyStatus == 0) {
                    applyButton?.text = "申请"
                    applyButton?.isSelected = true
                    applyButton?.setOnClickListener(View.OnClickListener { view -> onRightAuctionCornerClick(this, view) })
                }
            } else if (AuctionDataManager.isApplied) {
                // A user who has applied but is not on either mic: leave when allowed, otherwise
                // the applied label with onEnterClick.
                if (AuctionDataManager.canLeave()) {
                    applyButton?.text = "离座"
                    applyButton?.isSelected = true
                    applyButton?.setOnClickListener(View.OnClickListener { v -> showAuctionJoinDialog(this, "离座将视为放弃本场竞拍，抢拍值归零", v) })
                } else {
                    applyButton?.text = "已申请"
                    applyButton?.setOnClickListener(View.OnClickListener { v -> onEnterClick(this, v) })
                }
            } else if (AuctionDataManager.canLeave()) {
                // Someone who may leave without having applied gets the retry variant of the leave
                // dialog.
                applyButton?.text = "离座"
                applyButton?.isSelected = true
                applyButton?.setOnClickListener(View.OnClickListener { v -> showAuctionJoinConfirmDialog(this, "离座将视为放弃本场竞拍，抢拍值归零", v) })
            } else if (AuctionDataManager.applyStatus == 1) {
                // Otherwise applyStatus picks the applied or apply look, each with its own corner
                // handler.
                applyButton?.text = "已申请"
                applyButton?.isSelected = false
                applyButton?.setOnClickListener(View.OnClickListener { view -> onThirdAuctionCornerClick(this, view) })
            } else if (AuctionDataManager.applyStatus == 0) {
                applyButton?.text = "申请"
                applyButton?.isSelected = true
                applyButton?.setOnClickListener(View.OnClickListener { view -> onFourthAuctionCornerClick(this, view) })
            }
        }
    }
    private var labelText: TextView? = null
    private var portraitView: PortraitView? = null
    private var iconView: ImageView? = null
    private var infoText: TextView? = null
    private var overlayView: View? = null
    private var footerView: View? = null
    private var badgeView: ImageView? = null
    private var headerText: TextView? = null
    private var leftCornerButton: ImageView? = null
    private var crownIcon: ImageView? = null
    private var recyclerView: RecyclerView? = null
    private var stateIcon: ImageView? = null
    private var coinIcon: ImageView? = null
    private var secondPortraitView: PortraitView? = null
    private var detailText: TextView? = null
    private var boardEnterUnfoldView: TextView? = null

    /**
     * Host users get the end icon on both corners, each opening a close dialog; everyone else gets
     * the third icons, which switch between the active and content panels.
     */
    private fun bindCornerButtons() {
        if (PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                changeQuickRedirect,
                false,
                45300,
                arrayOfNulls(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // The four other corner views get their handlers regardless of role.
        avatarImage?.setOnClickListener { view: View -> onPrimaryButtonClick(this, view) }
        arrowImage?.setOnClickListener { view: View -> onSecondaryButtonClick(this, view) }
        coinIcon?.setOnClickListener { view: View -> onTertiaryButtonClick(this, view) }
        closeView?.setOnClickListener { view: View -> onQuaternaryButtonClick(this, view) }
        if (RoomMemberManager.getInstance().isSelfHost()) {
            leftCornerButton?.setImageResource(R.drawable.icon_auction_end)
            crownIcon?.setImageResource(R.drawable.icon_auction_end)
            leftCornerButton?.setOnClickListener { view: View -> showCloseAuctionDialog(this, view) }
            crownIcon?.setOnClickListener { view: View -> showFinishAuctionDialog(this, view) }
        } else {
            leftCornerButton?.setImageResource(R.drawable.icon_acution_third_2)
            crownIcon?.setImageResource(R.drawable.icon_acution_third)
            leftCornerButton?.setOnClickListener { view: View -> switchToActivePanel(this, view) }
            crownIcon?.setOnClickListener { view: View -> switchToContentPanel(this, view) }
        }
    }

    /**
     * The three step labels are selected in order: CONFIG selects the first, AUCTION the first
     * two, UPGRADE and FINISH all three; any other status hides the whole board.
     */
    private fun updateStatusViews() {
        if (PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                changeQuickRedirect,
                false,
                45301,
                arrayOfNulls(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // The board is shown first and hidden again only in the last branch.
        boardParentView?.visibility = VISIBLE
        val status = AuctionRoomTemplate.currentAuction?.status
        if (status == AuctionStatus.CONFIG.value) {
            titleText?.isSelected = true
            subtitleText?.isSelected = false
            titleText2?.isSelected = false
        } else if (status == AuctionStatus.AUCTION.value) {
            titleText?.isSelected = true
            subtitleText?.isSelected = true
            titleText2?.isSelected = false
        } else if (status == AuctionStatus.UPGRADE.value) {
            titleText?.isSelected = true
            subtitleText?.isSelected = true
            titleText2?.isSelected = true
        } else if (status == AuctionStatus.FINISH.value) {
            titleText?.isSelected = true
            subtitleText?.isSelected = true
            titleText2?.isSelected = true
        } else {
            boardParentView?.visibility = GONE
        }
        // Both board entries are bound whatever the status.
        priceText?.setOnClickListener { view: View -> onLeftActionClick(this, view) }
        boardEnterUnfoldView?.setOnClickListener { view: View -> onRightActionClick(this, view) }
    }

    /**
     * Draws the host seat by the self user's role: on the host mic it offers leaving; a host or
     * owner with an empty seat gets "上座" and the take-seat dialog; auction hosts, guests and
     * everyone else see the host badge, and tapping the empty seat shows the no-permission toast.
     * Each branch then binds the first mic member's avatar the same way.
     */
    private fun handleNewHostPortraitInfo() {
        // Self on the host mic: both labels read "离座" and both lead to leaveHostSeat.
        if (RoomMemberManager.getInstance().isSelfOnHostMic()) {
            nameText?.text = "离座"
            hintText?.text = "离座"
            hintText?.visibility = View.VISIBLE
            nameText?.visibility = View.VISIBLE
            nameText?.setOnClickListener { leaveHostSeat() }
            hintText?.setOnClickListener { leaveHostSeat() }

            // An empty avatar URL means an empty host seat: the close and arrow views show,
            // avatars, badges and auction icons hide, and both ripples stop.
            val avatarUrl = getAvatarUrl(RoomMemberManager.getInstance()?.getFirstMicMember()?.userid)
            //主持位没有头像时显示空座位
            if (TextUtils.isEmpty(avatarUrl)) {
                closeIcon?.visibility = View.VISIBLE
                arrowView?.visibility = View.VISIBLE
                badgeBackgroundIcon?.visibility = View.GONE
                badgeImageView?.visibility = View.GONE
                auctionIconView?.visibility = View.GONE
                auctionIconUnfoldView?.visibility = View.GONE
                avatarView?.visibility = View.GONE
                avatarPortrait?.visibility = View.GONE
                rippleLayout2?.stopRipple()
                rippleLayout?.stopRipple()
            } else {
                closeIcon?.visibility = View.GONE
                arrowView?.visibility = View.GONE
                avatarView?.visibility = View.VISIBLE
                avatarPortrait?.visibility = View.VISIBLE
                // The first mic member's uid and wave go to rippleLayout2.
                rippleLayout2?.apply {
                    setUid(RoomMemberManager.getInstance()?.getFirstMicMember()?.uid)
                }
                rippleLayout2?.apply {
                    setMicWave(RoomMemberManager.getInstance()?.getFirstMicMember()?.micwave)
                }
                // Avatar taps open the first mic member's card, looked up at tap time.
                avatarPortrait?.setOnClickListener { showPortrait(RoomMemberManager.getInstance()?.getFirstMicMember()) }
                avatarView?.setOnClickListener { showPortrait(RoomMemberManager.getInstance()?.getFirstMicMember()) }

                var options = RequestOptions().placeholder(R.drawable.icon_auction_portrait_defalut).error(R.drawable.icon_auction_portrait_defalut)

                avatarView?.getMCircleImageView()?.let {
                    Glide.with(it)
                        .load(avatarUrl)
                        .apply(options)
                        .into(it)
                }
                avatarPortrait?.getMCircleImageView()?.let {
                    Glide.with(it)
                        .load(avatarUrl)
                        .apply(options)
                        .into(it)
                }
                // Decorators arrive in a callback for both portraits; a failing call only prints
                // its exception.
                try {
                    val vchatUserHelperService = ServiceManager.vchatUserHelperService
                    if (vchatUserHelperService != null) {
                        vchatUserHelperService.fetchDecorators(
                            RoomMemberManager.getInstance()?.getFirstMicMember()?.userid) { statusModels ->
                            avatarView?.setDecorators(statusModels)
                            avatarPortrait?.setDecorators(statusModels)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if(RoomMemberManager.getInstance().isSelfHostOrOwner()){
            // A host or owner facing an empty seat gets the take-seat prompt on four views; with a
            // seated member the badge replaces the labels instead.
            if(RoomMemberManager.getInstance().getFirstMicMember()==null){
                val takeSeatTip = "确认上主持位?"
                nameText?.text = "上座"
                hintText?.text = "上座"
                hintText?.visibility = View.VISIBLE
                nameText?.visibility = View.VISIBLE
                badgeImageView?.visibility = View.GONE
                badgeBackgroundIcon?.visibility = View.GONE
                closeIcon?.setOnClickListener { showTakeHostSeatDialog(takeSeatTip) }
                arrowView?.setOnClickListener { showTakeHostSeatDialog(takeSeatTip) }
                nameText?.setOnClickListener { showTakeHostSeatDialog(takeSeatTip) }
                hintText?.setOnClickListener { showTakeHostSeatDialog(takeSeatTip) }
            }else{
                hintText?.visibility = View.GONE
                nameText?.visibility =  View.GONE
                var options = RequestOptions()
                val image = AuctionRoomTemplate.currentAuction?.host?.badge?.image
                badgeImageView?.let {
                    Glide.with(it).load(image).apply(options).into(it)
                }
                badgeBackgroundIcon?.let {
                    Glide.with(it).load(image).apply(options).into(it)
                }
                badgeImageView?.visibility = View.VISIBLE
                badgeBackgroundIcon?.visibility = View.VISIBLE
            }
            // The avatar binding below runs for both cases above, so an empty seat also ends with
            // the close and arrow views shown.
            val avatarUrl = getAvatarUrl(RoomMemberManager.getInstance()?.getFirstMicMember()?.userid)
            //主持位没有头像时显示空座位
            if (TextUtils.isEmpty(avatarUrl)) {
                closeIcon?.visibility = View.VISIBLE
                arrowView?.visibility = View.VISIBLE
                badgeBackgroundIcon?.visibility = View.GONE
                badgeImageView?.visibility = View.GONE
                auctionIconView?.visibility = View.GONE
                auctionIconUnfoldView?.visibility = View.GONE
                avatarView?.visibility = View.GONE
                avatarPortrait?.visibility = View.GONE
                rippleLayout2?.stopRipple()
                rippleLayout?.stopRipple()
            } else {
                closeIcon?.visibility = View.GONE
                arrowView?.visibility = View.GONE
                avatarView?.visibility = View.VISIBLE
                avatarPortrait?.visibility = View.VISIBLE
                rippleLayout2?.apply {
                    setUid(RoomMemberManager.getInstance()?.getFirstMicMember()?.uid)
                }
                rippleLayout2?.apply {
                    setMicWave(RoomMemberManager.getInstance()?.getFirstMicMember()?.micwave)
                }
                avatarPortrait?.setOnClickListener { showPortrait(RoomMemberManager.getInstance()?.getFirstMicMember()) }
                avatarView?.setOnClickListener { showPortrait(RoomMemberManager.getInstance()?.getFirstMicMember()) }

                var options = RequestOptions().placeholder(R.drawable.icon_auction_portrait_defalut).error(R.drawable.icon_auction_portrait_defalut)

                avatarView?.getMCircleImageView()?.let {
                    Glide.with(it)
                        .load(avatarUrl)
                        .apply(options)
                        .into(it)
                }
                avatarPortrait?.getMCircleImageView()?.let {
                    Glide.with(it)
                        .load(avatarUrl)
                        .apply(options)
                        .into(it)
                }
                try {
                    val vchatUserHelperService = ServiceManager.vchatUserHelperService
                    if (vchatUserHelperService != null) {
                        vchatUserHelperService.fetchDecorators(
                            RoomMemberManager.getInstance()?.getFirstMicMember()?.userid) { statusModels ->
                            avatarView?.setDecorators(statusModels)
                            avatarPortrait?.setDecorators(statusModels)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (AuctionDataManager.isAuctionHost()) {
            // The badge name is written into both labels, which are then hidden; the empty
            // listeners replace any earlier take-seat or leave handler.
            nameText?.text = AuctionRoomTemplate.currentAuction?.host?.badge?.name
            hintText?.text = AuctionRoomTemplate.currentAuction?.host?.badge?.name
            hintText?.visibility = View.GONE
            nameText?.visibility =  View.GONE
            nameText?.setOnClickListener { }
            hintText?.setOnClickListener { }
            var options = RequestOptions()
            val image = AuctionRoomTemplate.currentAuction?.host?.badge?.image
            badgeImageView?.let {
                Glide.with(it).load(image).apply(options).into(it)
            }
            badgeBackgroundIcon?.let {
                Glide.with(it).load(image).apply(options).into(it)
            }
            badgeImageView?.visibility = View.VISIBLE
            badgeBackgroundIcon?.visibility = View.VISIBLE
            badgeImageView?.setOnClickListener { }
            badgeBackgroundIcon?.setOnClickListener { }
            val avatarUrl = getAvatarUrl(RoomMemberManager.getInstance()?.getFirstMicMember()?.userid)
            //主持位没有头像时显示空座位
            if (TextUtils.isEmpty(avatarUrl)) {
                closeIcon?.visibility = View.VISIBLE
                arrowView?.visibility = View.VISIBLE
                badgeBackgroundIcon?.visibility = View.GONE
                badgeImageView?.visibility = View.GONE
                auctionIconView?.visibility = View.GONE
                auctionIconUnfoldView?.visibility = View.GONE
                avatarView?.visibility = View.GONE
                avatarPortrait?.visibility = View.GONE
                rippleLayout2?.stopRipple()
                rippleLayout?.stopRipple()
            } else {
                closeIcon?.visibility = View.GONE
                arrowView?.visibility = View.GONE
                avatarView?.visibility = View.VISIBLE
                avatarPortrait?.visibility = View.VISIBLE
                rippleLayout2?.apply {
                    setUid(RoomMemberManager.getInstance()?.getFirstMicMember()?.uid)
                }
                rippleLayout2?.apply {
                    setMicWave(RoomMemberManager.getInstance()?.getFirstMicMember()?.micwave)
                }
                avatarPortrait?.setOnClickListener { showPortrait(RoomMemberManager.getInstance()?.getFirstMicMember()) }
                avatarView?.setOnClickListener { showPortrait(RoomMemberManager.getInstance()?.getFirstMicMember()) }

                var options2 = RequestOptions().placeholder(R.drawable.icon_auction_portrait_defalut).error(R.drawable.icon_auction_portrait_defalut)

                avatarView?.getMCircleImageView()?.let {
                    Glide.with(it)
                        .load(avatarUrl)
                        .apply(options2)
                        .into(it)
                }
                avatarPortrait?.getMCircleImageView()?.let {
                    Glide.with(it)
                        .load(avatarUrl)
                        .apply(options2)
                        .into(it)
                }
                try {
                    val vchatUserHelperService = ServiceManager.vchatUserHelperService
                    if (vchatUserHelperService != null) {
                        vchatUserHelperService.fetchDecorators(
                            RoomMemberManager.getInstance()?.getFirstMicMember()?.userid) { statusModels ->
                            avatarView?.setDecorators(statusModels)
                            avatarPortrait?.setDecorators(statusModels)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // For auction hosts, guests and everyone else, tapping the empty-seat views only shows
            // this toast.
            val noPermissionTip = "你无权上主持位"
            closeIcon?.setOnClickListener { Toast.makeText(it.context, noPermissionTip, Toast.LENGTH_SHORT).show() }
            arrowView?.setOnClickListener { Toast.makeText(it.context, noPermissionTip, Toast.LENGTH_SHORT).show() }
        } else if (AuctionDataManager.isAuctionGuest()) {
            // Auction guests get the same badge and avatar binding as auction hosts.
            nameText?.text = AuctionRoomTemplate.currentAuction?.host?.badge?.name
            hintText?.text = AuctionRoomTemplate.currentAuction?.host?.badge?.name
            hintText?.visibility = View.GONE
            nameText?.visibility =  View.GONE
            nameText?.setOnClickListener { }
            hintText?.setOnClickListener { }
            var options = RequestOptions()
            val image = AuctionRoomTemplate.currentAuction?.host?.badge?.image
            badgeImageView?.let {
                Glide.with(it).load(image).apply(options).into(it)
            }
            badgeBackgroundIcon?.let {
                Glide.with(it).load(image).apply(options).into(it)
            }
            badgeImageView?.visibility = View.VISIBLE
            badgeBackgroundIcon?.visibility = View.VISIBLE
            badgeImageView?.setOnClickListener { }
            badgeBackgroundIcon?.setOnClickListener { }
            val avatarUrl = getAvatarUrl(RoomMemberManager.getInstance()?.getFirstMicMember()?.userid)
            //主持位没有头像时显示空座位
            if (TextUtils.isEmpty(avatarUrl)) {
                closeIcon?.visibility = View.VISIBLE
                arrowView?.visibility = View.VISIBLE
                badgeBackgroundIcon?.visibility = View.GONE
                badgeImageView?.visibility = View.GONE
                auctionIconView?.visibility = View.GONE
                auctionIconUnfoldView?.visibility = View.GONE
                avatarView?.visibility = View.GONE
                avatarPortrait?.visibility = View.GONE
                rippleLayout2?.stopRipple()
                rippleLayout?.stopRipple()
            } else {
                closeIcon?.visibility = View.GONE
                arrowView?.visibility = View.GONE
                avatarView?.visibility = View.VISIBLE
                avatarPortrait?.visibility = View.VISIBLE
                rippleLayout2?.apply {
                    setUid(RoomMemberManager.getInstance()?.getFirstMicMember()?.uid)
                }
                rippleLayout2?.apply {
                    setMicWave(RoomMemberManager.getInstance()?.getFirstMicMember()?.micwave)
                }
                avatarPortrait?.setOnClickListener { showPortrait(RoomMemberManager.getInstance()?.getFirstMicMember()) }
                avatarView?.setOnClickListener { showPortrait(RoomMemberManager.getInstance()?.getFirstMicMember()) }

                var options2 = RequestOptions().placeholder(R.drawable.icon_auction_portrait_defalut).error(R.drawable.icon_auction_portrait_defalut)

                avatarView?.getMCircleImageView()?.let {
                    Glide.with(it)
                        .load(avatarUrl)
                        .apply(options2)
                        .into(it)
                }
                avatarPortrait?.getMCircleImageView()?.let {
                    Glide.with(it)
                        .load(avatarUrl)
                        .apply(options2)
                        .into(it)
                }
                try {
                    val vchatUserHelperService = ServiceManager.vchatUserHelperService
                    if (vchatUserHelperService != null) {
                        vchatUserHelperService.fetchDecorators(
                            RoomMemberManager.getInstance()?.getFirstMicMember()?.userid) { statusModels ->
                            avatarView?.setDecorators(statusModels)
                            avatarPortrait?.setDecorators(statusModels)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val noPermissionTip = "你无权上主持位"
            closeIcon?.setOnClickListener { Toast.makeText(it.context, noPermissionTip, Toast.LENGTH_SHORT).show() }
            arrowView?.setOnClickListener { Toast.makeText(it.context, noPermissionTip, Toast.LENGTH_SHORT).show() }
        }else{
            // Anyone else: the same binding, except that the badge image depends on the status.
            nameText?.text = AuctionRoomTemplate.currentAuction?.host?.badge?.name
            hintText?.text = AuctionRoomTemplate.currentAuction?.host?.badge?.name
            hintText?.visibility = View.GONE
            nameText?.visibility =  View.GONE
            nameText?.setOnClickListener { }
            hintText?.setOnClickListener { }
            var imageUrl : String? = null
            // A finished auction shows the badge snapshot taken by resetAuction rather than the
            // live host badge.
            if(AuctionStatus.FINISH.value == AuctionRoomTemplate.currentAuction?.status){
                imageUrl = badgeImageUrl
            }else{
                imageUrl = AuctionRoomTemplate.currentAuction?.host?.badge?.image
            }
            var options = RequestOptions()
            badgeImageView?.let {
                Glide.with(it).load(imageUrl).apply(options).into(it)
            }
            badgeBackgroundIcon?.let {
                Glide.with(it).load(imageUrl).apply(options).into(it)
            }
            badgeImageView?.visibility = View.VISIBLE
            badgeBackgroundIcon?.visibility = View.VISIBLE
            badgeImageView?.setOnClickListener { }
            badgeBackgroundIcon?.setOnClickListener { }
            val avatarUrl = getAvatarUrl(RoomMemberManager.getInstance()?.getFirstMicMember()?.userid)
            //主持位没有头像时显示空座位
            if (TextUtils.isEmpty(avatarUrl)) {
                closeIcon?.visibility = View.VISIBLE
                arrowView?.visibility = View.VISIBLE
                badgeBackgroundIcon?.visibility = View.GONE
                badgeImageView?.visibility = View.GONE
                auctionIconView?.visibility = View.GONE
                auctionIconUnfoldView?.visibility = View.GONE
                avatarView?.visibility = View.GONE
                avatarPortrait?.visibility = View.GONE
                rippleLayout2?.stopRipple()
                rippleLayout?.stopRipple()
            } else {
                closeIcon?.visibility = View.GONE
                arrowView?.visibility = View.GONE
                avatarView?.visibility = View.VISIBLE
                avatarPortrait?.visibility = View.VISIBLE
                rippleLayout2?.apply {
                    setUid(RoomMemberManager.getInstance()?.getFirstMicMember()?.uid)
                }
                rippleLayout2?.apply {
                    setMicWave(RoomMemberManager.getInstance()?.getFirstMicMember()?.micwave)
                }
                avatarPortrait?.setOnClickListener { showPortrait(RoomMemberManager.getInstance()?.getFirstMicMember()) }
                avatarView?.setOnClickListener { showPortrait(RoomMemberManager.getInstance()?.getFirstMicMember()) }

                var options2 = RequestOptions().placeholder(R.drawable.icon_auction_portrait_defalut).error(R.drawable.icon_auction_portrait_defalut)

                avatarView?.getMCircleImageView()?.let {
                    Glide.with(it)
                        .load(avatarUrl)
                        .apply(options2)
                        .into(it)
                }
                avatarPortrait?.getMCircleImageView()?.let {
                    Glide.with(it)
                        .load(avatarUrl)
                        .apply(options2)
                        .into(it)
                }
                try {
                    val vchatUserHelperService = ServiceManager.vchatUserHelperService
                    if (vchatUserHelperService != null) {
                        vchatUserHelperService.fetchDecorators(
                            RoomMemberManager.getInstance()?.getFirstMicMember()?.userid) { statusModels ->
                            avatarView?.setDecorators(statusModels)
                            avatarPortrait?.setDecorators(statusModels)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val noPermissionTip = "你无权上主持位"
            closeIcon?.setOnClickListener { Toast.makeText(it.context, noPermissionTip, Toast.LENGTH_SHORT).show() }
            arrowView?.setOnClickListener { Toast.makeText(it.context, noPermissionTip, Toast.LENGTH_SHORT).show() }
        }
    }
    private var finishedStatusView: View? = null

    /**
     * Reached through leaveHostSeat. The dialog's cancel runs onStayClick and its confirm runs
     * confirmLeave, which sends leaveSeat for the room.
     */
    private fun onLeaveClick(panelView: AuctionPanelView, view: View) {
        try {
            HAlertDialog.createWithThreeTexts(
                panelView.context,
                "离座后将结束本场拍卖\n确认离座？",
                "等下再离座",
                "确认",
                { b -> onStayClick(b) },
                { b -> confirmLeave(b) }
            ).show()
        } catch (e: Exception) {
            e.printStackTrace()
            // 弹窗无法展示时直接离座
            AuctionActions.leaveSeat(RoomStateManager.getInstance().roomId)
        }
    }

    private fun confirmLeave(view: View) {
        AuctionActions.leaveSeat(RoomStateManager.getInstance().roomId)
    }

    /**
     * Same dialog as onLeaveClick, with onStayClickAlt and confirmLeaveAlt as its listeners.
     */
    private fun onLeaveClickAlt(panelView: AuctionPanelView, view: View) {
        try {
            HAlertDialog.createWithThreeTexts(
                panelView.context,
                "离座后将结束本场拍卖\n确认离座？",
                "等下再离座",
                "确认",
                { b -> onStayClickAlt(b) },
                { b -> confirmLeaveAlt(b) }
            ).show()
        } catch (e: Exception) {
            e.printStackTrace()
            AuctionActions.leaveSeat(RoomStateManager.getInstance().roomId)
        }
    }

    private fun confirmLeaveAlt(view: View) {
        AuctionActions.leaveSeat(RoomStateManager.getInstance().roomId)
    }

    /**
     * onAuctionClick1 through onAuctionClick10 each open the self user's card by passing the self
     * member's user id to onClick.
     */
    private fun onAuctionClick1(panelView: AuctionPanelView, view: View) {
        panelView.auctionClickEvent.onClick(RoomMemberManager.getInstance()?.selfMember?.userid)
    }

    private fun onAuctionClick2(panelView: AuctionPanelView, view: View) {
        panelView.auctionClickEvent.onClick(RoomMemberManager.getInstance()?.selfMember?.userid)
    }

    /**
     * The confirm click sends submitConfirm; if the dialog cannot be shown, submitConfirm is sent
     * without asking.
     */
    private fun onAuctionConfirmClick(panelView: AuctionPanelView, view: View) {
        try {
            RoomStateManager.getInstance().showConfirmDialog(panelView.context, object : CommonConfirmDialog.ClickListener {
                override fun onClick(view: View) {
                    AuctionActions.submitConfirm(RoomStateManager.getInstance().roomId)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            AuctionActions.submitConfirm(RoomStateManager.getInstance().roomId)
        }
    }

    /**
     * Messages reach the forwarder only while the room's auction function is on.
     */
    private fun handleRoomMessage(message: RoomMessage) {
        if (!RoomStateManager.getInstance().isAuctionFunction()) return
        auctionClickEvent.onRoomMessage(message)
    }

    /**
     * The message text is the caller's; the positive listener is cancelConfirmed, and if the
     * dialog cannot be built or shown, submitConfirm is sent at once.
     */
    private fun showCancelDialog(panelView: AuctionPanelView, text: String, view: View) {
        try {
            HAlertDialog.createWithThreeTexts(
                panelView.context,
                text,
                "取消",
                "确认",
                { b -> onCancelClick(b) },
                { b -> cancelConfirmed(b) }
            ).show()
        } catch (e: Exception) {
            e.printStackTrace()
            AuctionActions.submitConfirm(RoomStateManager.getInstance().roomId)
        }
    }

    private fun cancelConfirmed(view: View) {
        AuctionActions.submitConfirm(RoomStateManager.getInstance().roomId)
    }

    /**
     * Same as showCancelDialog, with onCancelClick2 and cancelConfirmed2 as listeners.
     */
    private fun showCancelDialog2(panelView: AuctionPanelView, text: String, view: View) {
        try {
            HAlertDialog.createWithThreeTexts(
                panelView.context,
                text,
                "取消",
                "确认",
                { b -> onCancelClick2(b) },
                { b -> cancelConfirmed2(b) }
            ).show()
        } catch (e: Exception) {
            e.printStackTrace()
            AuctionActions.submitConfirm(RoomStateManager.getInstance().roomId)
        }
    }

    private fun cancelConfirmed2(view: View) {
        AuctionActions.submitConfirm(RoomStateManager.getInstance().roomId)
    }

    /**
     * Same as showCancelDialog, with onCancelClick3 and cancelConfirmed3 as listeners.
     */
    private fun showCancelDialog3(panelView: AuctionPanelView, text: String, view: View) {
        try {
            HAlertDialog.createWithThreeTexts(
                panelView.context,
                text,
                "取消",
                "确认",
                { b -> onCancelClick3(b) },
                { b -> cancelConfirmed3(b) }
            ).show()
        } catch (e: Exception) {
            e.printStackTrace()
            AuctionActions.submitConfirm(RoomStateManager.getInstance().roomId)
        }
    }

    private fun cancelConfirmed3(view: View) {
        AuctionActions.submitConfirm(RoomStateManager.getInstance().roomId)
    }

    private fun onAuctionClick3(panelView: AuctionPanelView, view: View) {
        panelView.auctionClickEvent.onClick(RoomMemberManager.getInstance()?.selfMember?.userid)
    }

    private fun onAuctionClick4(panelView: AuctionPanelView, view: View) {
        panelView.auctionClickEvent.onClick(RoomMemberManager.getInstance()?.selfMember?.userid)
    }

    private fun onAuctionClick5(panelView: AuctionPanelView, view: View) {
        panelView.auctionClickEvent.onClick(RoomMemberManager.getInstance()?.selfMember?.userid)
    }

    private fun onAuctionClick6(panelView: AuctionPanelView, view: View) {
        panelView.auctionClickEvent.onClick(RoomMemberManager.getInstance()?.selfMember?.userid)
    }

    /**
     * showMessageToast1 through showMessageToast6 only show the given text; the view argument is
     * not read.
     */
    private fun showMessageToast1(message: String, view: View) {
        ToastUtil.show(message)
    }

    private fun showMessageToast2(message: String, view: View) {
        ToastUtil.show(message)
    }

    private fun onAuctionClick7(panelView: AuctionPanelView, view: View) {
        panelView.auctionClickEvent.onClick(RoomMemberManager.getInstance()?.selfMember?.userid)
    }

    private fun onAuctionClick8(panelView: AuctionPanelView, view: View) {
        panelView.auctionClickEvent.onClick(RoomMemberManager.getInstance()?.selfMember?.userid)
    }

    private fun showMessageToast3(message: String, view: View) {
        ToastUtil.show(message)
    }

    private fun showMessageToast4(message: String, view: View) {
        ToastUtil.show(message)
    }

    private fun onAuctionClick9(panelView: AuctionPanelView, view: View) {
        panelView.auctionClickEvent.onClick(RoomMemberManager.getInstance()?.selfMember?.userid)
    }

    private fun onAuctionClick10(panelView: AuctionPanelView, view: View) {
        panelView.auctionClickEvent.onClick(RoomMemberManager.getInstance()?.selfMember?.userid)
    }

    private fun showMessageToast5(message: String, view: View) {
        ToastUtil.show(message)
    }

    private fun showMessageToast6(message: String, view: View) {
        ToastUtil.show(message)
    }

    // =========================================================================
    // 获取用户对应的麦位 View
    // =========================================================================

    override fun findView(userId: String?): View? {
        // Returns the view a wave or emotion effect should attach to for userId, or null when that
        // user has no view on screen.
        val currentUserId = RoomMemberManager.getInstance().selfMember?.userid

        // 1. 当前用户自己：根据 activePanel 和 contentView 的可见性选择波纹容器
        if (userId == currentUserId) {
            // For the self user the visible panel decides: the active panel's ripple, then the
            // content panel's, else null.
            return when {
                activePanel?.visibility == View.VISIBLE -> rippleLayout2
                contentView?.visibility == View.VISIBLE -> bidRipple
                else -> null
            }
        }

        // A seller gets the seller ripple while it is visible, otherwise the left relation ripple,
        // and null when neither is visible.
        if (AuctionDataManager.isSeller(userId)) {
            return when {
                rippleLayout?.visibility == View.VISIBLE -> rippleLayout
                configRippleLayout?.visibility == View.VISIBLE -> configRippleLayout
                else -> null
            }
        }

        // A null id is checked as "", and anyone who is not a participant gets null.
        if (!AuctionDataManager.isParticipant(userId ?: "")) return null

        return when {
            // The tags set in bindRelationSellerAndBuyer pick the two relation ripples; otherwise
            // the ranking rows are searched by the tag onBindViewHolder sets.
            leftPortrait?.tag == userId -> configRippleLayout
            buyerPortrait?.tag == userId -> auctionRippleLayout
            else -> {
                // 在 RecyclerView 中按 tag 查找
                memberList?.let { recycler ->
                    for (i in 0 until recycler.childCount) {
                        val child = recycler.getChildAt(i)
                        // The matching row itself is returned, not the ripple inside it; only rows
                        // currently laid out are searched.
                        if ((child.tag as? String) == userId) return child
                    }
                }
                null
            }
        }
    }

    // 更新自己麦位的波纹
    private fun applyMicWaveToUser(micWave: BaseProfileNoCompanionResponse.MicWave?) {
        // Writes the wave to both self ripples, whichever panel is showing.
        rippleLayout2?.setMicWave(micWave)
        bidRipple?.setMicWave(micWave)
    }
    private var buyerLeftEmotion: DynamicEmotionImageView? = null
    private var buyerRightEmotion: DynamicEmotionImageView? = null
    private var emotionFirst: DynamicEmotionImageView? = null
    private var emotionSecond: DynamicEmotionImageView? = null
    private var emotionThird: DynamicEmotionImageView? = null
    private var bidBarView: View? = null

    // ===== 座位麦克风波纹分发 =====
    // 卖家座位可见时给卖家波纹，否则给左侧买家波纹
    fun applyMicWave(wave: MicWave) {
        // Called from hasMicWave for buyers; each call writes the wave to one ripple only.
        if (rippleLayout?.visibility == View.VISIBLE) {
            rippleLayout?.setMicWave(wave)
        } else {
            configRippleLayout?.setMicWave(wave)
        }
    }

    private fun applyMicWaveByUser(userId: String, wave: MicWave) {
        // A null tag never matches, because userId is non-null; a user matching neither tag is
        // looked for among the ranking rows.
        when (userId) {
            leftPortrait?.tag as? String -> configRippleLayout?.setMicWave(wave)
            buyerPortrait?.tag as? String -> auctionRippleLayout?.setMicWave(wave)
            else -> memberList?.let { list ->
                for (i in 0 until list.childCount) {
                    val child = list.getChildAt(i)
                    if (userId == child.tag) {
                        // The wave goes to the row's own ripple, and the loop stops at the first
                        // matching row.
                        child.findViewById<RippleCircleFrameLayout>(R.id.iv_member_parent)
                            ?.setMicWave(wave)
                        break
                    }
                }
            }
        }
    }

    // ===== 动态表情分发 =====
    private fun showEmotionForMember(
        info: RoomMemberInfo, emotion: RoomEmotionInfo, onCurrentUser: () -> Unit
    ) {
        // Each emotion view comes from a ViewStub inflated on first use and kept in a field; a
        // ViewStub can be inflated only once, so later calls reuse the field and make it visible
        // again. With neither panel visible nothing is shown.
        val imageView = when {
            activePanel?.visibility == View.VISIBLE -> emotionSecond?.apply { visibility = View.VISIBLE }
                ?: (findViewById<ViewStub>(R.id.unfold_dynamic_emotion_view_stub).inflate() as DynamicEmotionImageView)
                    .also { emotionSecond = it }
            contentView?.visibility == View.VISIBLE -> emotionFirst?.apply { visibility = View.VISIBLE }
                ?: (findViewById<ViewStub>(R.id.fold_dynamic_emotion_view_stub).inflate() as DynamicEmotionImageView)
                    .also { emotionFirst = it }
            else -> null
        }

        imageView?.showEmotion(info, emotion)
        // The callback runs for the self user's emotion even when no view was found.
        if (AccountHelper.getSelfUserId() == info.userid) onCurrentUser()
    }

    private fun showBuyerEmotion(
        info: RoomMemberInfo, emotion: RoomEmotionInfo, onCurrentUser: () -> Unit
    ) {
        // A hidden seller ripple puts the emotion on the left buyer view, a visible one on the
        // seller view; both stubs are inflated once and cached like the self views.
        val imageView = if (rippleLayout?.visibility != View.VISIBLE) {
            buyerLeftEmotion?.apply { visibility = View.VISIBLE }
                ?: (findViewById<ViewStub>(R.id.buyer_left_dynamic_emotion_view_stub).inflate() as DynamicEmotionImageView)
                    .also { buyerLeftEmotion = it }
        } else {
            emotionThird?.apply { visibility = View.VISIBLE }
                ?: (findViewById<ViewStub>(R.id.seller_dynamic_emotion_view_stub).inflate() as DynamicEmotionImageView)
                    .also { emotionThird = it }
        }

        imageView?.showEmotion(info, emotion)
        if (AccountHelper.getSelfUserId() == info.userid) {
            onCurrentUser()
        }
    }

    private fun showRankEmotion(
        info: RoomMemberInfo, emotion: RoomEmotionInfo, onCurrentUser: () -> Unit
    ) {
        // The left and right portrait tags pick their emotion views; for a ranking row an already
        // inflated emotion view is reused, or the row's own stub is inflated.
        val imageView: DynamicEmotionImageView? = when (info.userid) {
            leftPortrait?.tag as? String -> buyerLeftEmotion?.apply { visibility = View.VISIBLE }
                ?: (findViewById<ViewStub>(R.id.buyer_left_dynamic_emotion_view_stub).inflate() as DynamicEmotionImageView)
                    .also { buyerLeftEmotion = it }
            buyerPortrait?.tag as? String -> buyerRightEmotion?.apply { visibility = View.VISIBLE }
                ?: (findViewById<ViewStub>(R.id.buyer_right_dynamic_emotion_view_stub).inflate() as DynamicEmotionImageView)
                    .also { buyerRightEmotion = it }
            else -> {
                var view: DynamicEmotionImageView? = null
                memberList?.let { list ->
                    for (i in 0 until list.childCount) {
                        val child = list.getChildAt(i)
                        if ((child.tag as? String) == info.userid) {
                            var existing =
                                child.findViewById<DynamicEmotionImageView>(R.id.dynamic_emotion_image_view)
                            // A row's stub is inflated only when the row has no emotion view yet;
                            // a failed cast leaves the view null.
                            if (existing == null) {
                                existing =
                                    child.findViewById<ViewStub>(R.id.buyer_rank_dynamic_emotion_view_stub).inflate() as? DynamicEmotionImageView
                            }
                            view = existing
                            break
                        }
                    }
                }
                view
            }
        }

        // A user matching nothing gets no emotion, but the callback still runs for the self user.
        imageView?.showEmotion(info, emotion)
        if (AccountHelper.getSelfUserId() == info.userid) onCurrentUser()
    }

    /**
     * Releases the same three SVGA views as onDetachedFromWindow.
     */
    override fun hideMicView() {
        SvgaViewUtils.releaseViews(auctionStartSvgaView, auctionLightSvgaView, ownerEffect)
    }


    // The button states' handlers (refreshButtons): each does what the text its state sets names.

    /** "拍卖设置中": the auction is being set up; nothing to do yet. */
    private fun onMicConfiguringClick(v: View) = ToastUtil.show("拍卖设置中")
    /**
     * Each role's CONFIG handler only shows the same toast.
     */
    private fun onStageConfiguringClick(v: View) = ToastUtil.show("拍卖设置中")
    private fun onBidderConfiguringClick(v: View) = ToastUtil.show("拍卖设置中")
    private fun onAudienceConfiguringClick(v: View) = ToastUtil.show("拍卖设置中")

    /** "结束本场": asks, then ends the auction. */
    private fun onMicUpgradeEndClick(v: View) = showFinishAuctionDialog(this, v)
    /**
     * Each end handler opens the same finish dialog.
     */
    private fun onMicEndAuctionClick(v: View) = showFinishAuctionDialog(this, v)
    private fun onMicEndClick(v: View) = showFinishAuctionDialog(this, v)

    /** "关系升级" / "升级关系": asks, then sends the relation upgrade (submitConfirm). */
    private fun onMicRelationUpgradeClick(v: View) = showCancelDialog(this, "确认升级关系？", v)
    /**
     * Each upgrade handler opens the same confirm dialog with the same text.
     */
    private fun onPayClick(panel: AuctionPanelView, v: View) = showCancelDialog(panel, "确认升级关系？", v)
    private fun onRaiseClick(panel: AuctionPanelView, v: View) = showCancelDialog(panel, "确认升级关系？", v)
    private fun onStageUpgradeClick(panel: AuctionPanelView, v: View) = showCancelDialog(panel, "确认升级关系？", v)
    private fun onSkipClick(panel: AuctionPanelView, v: View) = showCancelDialog(panel, "确认升级关系？", v)
    private fun onDeclineClick(panel: AuctionPanelView, v: View) = showCancelDialog(panel, "确认升级关系？", v)
    private fun onAudienceUpgradeClick(panel: AuctionPanelView, v: View) = showCancelDialog(panel, "确认升级关系？", v)
    private fun onHelpClick(panel: AuctionPanelView, v: View) = showCancelDialog(panel, "确认升级关系？", v)

    /** "抱人上拍卖位": the host opens the auction seat's mic menu. */
    private fun onInviteToSeatClick(panel: AuctionPanelView, v: View) {
        // The grid's mic click receives the tapped view and the auction seat's position.
        panel.getRoomGridMemberLayout()?.mGridMicClickListener?.onMicClick(v, 1)
    }

    /** "请设置拍卖": loads the room's auction settings, then refreshes the panel. */
    private fun onSetupAuctionClick(panel: AuctionPanelView, v: View) {
        // The query's answer redraws the panel, whatever it reports.
        AuctionActions.queryAuctionState(RoomStateManager.getInstance().roomId, false) { panel.refreshState() }
    }

    /** "点击抢拍": the bid. */
    private fun onLevelClick(panel: AuctionPanelView, v: View) = onBidClick(panel, v)
    /**
     * Each role's bid handler goes through onBidClick, which lets only the winner through.
     */
    private fun onStageBidClick(panel: AuctionPanelView, v: View) = onBidClick(panel, v)
    private fun onRetryClick(panel: AuctionPanelView, v: View) = onBidClick(panel, v)
    private fun onAudienceBidClick(panel: AuctionPanelView, v: View) = onBidClick(panel, v)

    /** "申请上拍卖位": the seller's application (auction/seller/apply). */
    private fun onApplyForSeatClick(panel: AuctionPanelView, v: View) = applyForSeat(panel)
    /**
     * Three role handlers share applyForSeat.
     */
    private fun onStepClick(panel: AuctionPanelView, v: View) = applyForSeat(panel)
    private fun onSubmitClick(panel: AuctionPanelView, v: View) = applyForSeat(panel)

    /**
     * The answer triggers a full redraw, whatever it reports.
     */
    private fun applyForSeat(panel: AuctionPanelView) {
        AuctionActions.requestApply(RoomStateManager.getInstance().roomId, false) { panel.refreshState() }
    }

    /** "送祝福": the provider's card, from which a gift is sent. */
    private fun onConfirmClick(panel: AuctionPanelView, v: View) = panel.auctionClickEvent.onClick(AuctionRoomTemplate.currentAuction?.providerUserId)
    /**
     * Each "送祝福" handler opens the provider's card; a null provider id is passed as it is.
     */
    private fun onAcceptClick(panel: AuctionPanelView, v: View) = panel.auctionClickEvent.onClick(AuctionRoomTemplate.currentAuction?.providerUserId)
    private fun onRankClick(panel: AuctionPanelView, v: View) = panel.auctionClickEvent.onClick(AuctionRoomTemplate.currentAuction?.providerUserId)
    private fun onAudienceBlessClick(panel: AuctionPanelView, v: View) = panel.auctionClickEvent.onClick(AuctionRoomTemplate.currentAuction?.providerUserId)
    private fun onDetailClick(panel: AuctionPanelView, v: View) = panel.auctionClickEvent.onClick(AuctionRoomTemplate.currentAuction?.providerUserId)

    /** The dialogs' cancel buttons: the dialog closes and nothing is sent. */
    private fun onStayClick(v: View) {}
    /**
     * These listeners are empty, so closing a dialog through them sends nothing.
     */
    private fun onStayClickAlt(v: View) {}
    private fun onCancelClick(v: View) {}
    private fun onCancelClick2(v: View) {}
    private fun onCancelClick3(v: View) {}

    /** The whole state refresh; the messages that change the auction call it. */
    private fun refreshState(notOpened: Boolean = false) = totalInitAuctionState(notOpened)

    /** A seat's user card. */
    private fun showPortrait(member: RoomMemberInfo?) = auctionClickEvent.onAvatarClick(member?.userid)

    /** Stops the bid ripples, and the seats' ripples too when [all]. */
    private fun stopRipples(all: Boolean) {
        // The two bid ripples always stop; the five seat ripples stop only when all is true.
        bidRipple?.stopRipple()
        rippleLayout2?.stopRipple()
        if (all) {
            for (ripple in listOf(firstSeatRipple, secondSeatRipple, thirdSeatRipple, fourthSeatRipple, fifthSeatRipple)) {
                ripple?.stopRipple()
            }
        }
    }

    /** Asks, then takes the host seat (the host's up-mic request). */
    private fun showTakeHostSeatDialog(tip: String) {
        // Cancel does nothing; confirm calls AuctionApi.stopAuction for the current room. There is
        // no try/catch here, so an exception from building or showing the dialog reaches the
        // caller.
        HAlertDialog.createWithThreeTexts(context, tip, "取消", "确认", { }, {
            com.talvetra.vchat.module_room.auction.api.AuctionApi.stopAuction(RoomStateManager.getInstance().roomId)
        }).show()
    }

    /**
     * These accessors let the subscriber objects and the relation checks reach the panel's icon
     * fields.
     */
    private fun getIconLeftOf(view: AuctionPanelView): ImageView? = view.leftIcon
    private fun getIconRightOf(view: AuctionPanelView): ImageView? = view.rightIcon
    private fun getIconBadgeLeftOf(view: AuctionPanelView): ImageView? = view.badgeImageView

    /** The level progress, which the host level message changes. */
    private fun refreshPanelState() = updateLevelInfo()

    /** A new auction opens: the panel starts from its empty state. */
    private fun clearPanel() {
        // Two full redraws run in turn; resetAuction's notOpened redraw is the one left on screen.
        resetView()
        resetAuction()
    }

    /** The panel is in an auction from its first state on. */
    private fun setAuctioning() = AuctionDataManager.setAuctionInProgress(true)

    /** The self user's mic wave on the self ripple (as refreshMicRipple sets it). */
    private fun applyOwnMicWave(wave: BaseProfileNoCompanionResponse.MicWave?) {
        rippleLayout2?.setMicWave(wave)
    }

    /** The countdown label: the seconds left as mm:ss. */
    private fun resolveBidText(seconds: Long): String =
        String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60)

    /**
     * The host icon's visibility gates the badge in both the relation subscriber and
     * handleNewAuctionRelationView.
     */
    private fun getHostIconOf(view: AuctionPanelView): ImageView? = view.auctionIconView
    private fun getHostTextOf(view: AuctionPanelView): TextView? = view.relationLeftNameView

    /** A seat's user changed: the panel redraws from the auction. */
    override fun refreshOnMicMemberView(position: Int) = refreshPanel()

    override fun clearMicState() = stopRipples(true)

    /** The auction panel shows no VIP badge. */
    override fun showVipInfo(remote: String?, info: com.talvetra.vchat.bb.common.entity.RoomVipInfo?) {}

    /** The auction was set up: it is open from now on (the panel refreshes after). */
    private fun handleSetUpAfter(msg: RoomMessage?) = AuctionDataManager.setAuctionOpened(true)

    /** The relation upgrade's diamonds beside the level progress. */
    private fun updateUpgradeDiamondAndStep() {
        // A null upgradeDiamond shows "0钻".
        tvAuctionBoardRelationUpdate?.text = "${AuctionRoomTemplate.currentAuction?.upgradeDiamond ?: 0}钻"
    }

    /**
     * Called from totalInitAuctionState, which also calls refreshButtons directly.
     */
    private fun updateActionButtons() = refreshButtons()

    /**
     * Called from totalInitAuctionState, which also calls updateStatusViews directly.
     */
    private fun updateStatusVisibility() = updateStatusViews()

    /** The empty seat's picture applies for the seat; the apply label follows the answer. */
    private fun bindDefaultImageClick() {
        // Both empty-seat pictures send the apply request; the callback receives 1 when the answer
        // is true and 0 otherwise.
        for (image in listOf(ivFoldNobody, ivUnFoldNobody)) {
            image?.setOnClickListener {
                AuctionActions.requestApply(RoomStateManager.getInstance().roomId, false) { ok ->
                    DefaultImageClickCallback(this)(if (ok) 1 else 0)
                }
            }
        }
    }

    /** The host leaves the seat, after the leave dialog. */
    private fun leaveHostSeat() = onLeaveClick(this, this)

    /**
     * The public entry to the full redraw, always with notOpened set.
     */
    fun refreshPanel() {
        refreshState(true)
    }

    /** The room shows the panel: its full redraw. */
    override fun refreshMic() = refreshPanel()

    /**
     * Always shows three ranking rows; rows past the end of the buyer list show placeholders. The
     * block receives the tapped buyer's user id.
     */
    class BuyerAdapter(private val block: (String?) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * 旧的用户Id
         */
        private var previousUserId: String? = null

        /**
         * 新的用户Id
         */
        private var currentUserId: String? = null

        /**
         * 竞拍用户列表
         */
        private var buyers: MutableList<AuctionBuyerInfo?> = arrayListOf()

        /**
         * 刷新成员列表
         */
        fun refresh()  {
            // Rebinds every row, which reads each buyer's uid and wave again.
            notifyDataSetChanged()
        }
        // The list is copied into buyers, so later edits to the caller's list do not reach the
        // adapter until the next call.
        fun setBuyers(list: MutableList<AuctionBuyerInfo?>?) {
            // null clears the rows, notifying only when something was shown.
            if(list == null) {
                if(buyers.size > 0) {
                    buyers.clear()
                    notifyDataSetChanged()
                }
            } else {
                //发生改变才需要刷新
                if(list.size != buyers.size) {
                    buyers.clear()
                    buyers.addAll(list)
                    notifyDataSetChanged()
                } else {
                    // Same size: the first index whose user id or diamond differs replaces the
                    // whole list and notifies once. [A:10, B:5] followed by [A:10, B:8] differs at
                    // index 1; equal lists keep the old entries and skip the notify.
                    for(i in list.indices) {
                        if(list[i]?.userId != buyers[i]?.userId || buyers[i]?.diamond != list[i]?.diamond) {
                            buyers.clear()
                            buyers.addAll(list)
                            notifyDataSetChanged()
                            break
                        }
                    }
                }
            }
            // previousUserId and currentUserId track the first-place user across calls and change
            // only when the list is non-empty.
            if(buyers.size > 0) {
                previousUserId = currentUserId
                currentUserId = buyers[0]?.userId
            }
        }

        // onBindViewHolder fills the positions past the list with placeholders.
        override fun getItemCount(): Int {
            //按照规定数目展示
            return 3
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // Each row inflates the board layout without attaching it; the RecyclerView adds it.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.include_aution_board_layout, parent, false)
            return BuyerViewHolder(view)
        }

        // Every path below sets the row's visible state, because recycled holders keep what the
        // previous bind set.
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            //如果不满3个人，需要占位
            val holder = holder as BuyerViewHolder
            // Rows with a buyer carry the buyer's user id as itemView.tag for findView,
            // applyMicWaveByUser and showRankEmotion; placeholder rows clear the tag and stop
            // their ripple.
            if(buyers.size > position) {
                holder.itemView.tag = buyers[position]?.userId
                val memberView = holder.getAvatarFrame()
                val member = RoomMemberManager.getInstance().getMember(buyers[position]?.userId)
                memberView?.setUid(member?.uid)
                memberView?.setMicWave(member?.micwave)
            } else {
                holder.itemView.tag =   null
                holder.getAvatarFrame()?.stopRipple()
            }
            // An empty list and a position past its end both show the "虚位以待" placeholder; only the
            // empty case also sets the default portrait drawable.
            if(buyers.size == 0) {
                holder.getNameView()?.text = "虚位以待"
                holder.getDefaultAvatarView()?.visibility = View.VISIBLE
                holder.getDefaultAvatarView()?.setImageResource(R.drawable.icon_auction_portrait_defalut)
                holder.getPortraitView()?.visibility = View.GONE
                holder.getRankView()?.text = "${position + 1}"
                holder.getDiamondView()?.visibility = View.GONE
                holder.getSmallStarView()?.visibility = View.GONE
                holder.getAvatarFrame()?.stopRipple()
            } else if (position > buyers.size - 1) {
                //如果是多出的位置，显示占位
                holder.getNameView()?.text = "虚位以待"
                holder.getDefaultAvatarView()?.visibility = View.VISIBLE
                holder.getPortraitView()?.visibility = View.GONE
                holder.getRankView()?.text = "${position + 1}"
                holder.getAvatarFrame()?.stopRipple()
                holder.getDiamondView()?.visibility = View.GONE
                holder.getSmallStarView()?.visibility = View.GONE

            } else {
                // A null entry returns here, before the rank text and colour are set.
                val buyerInfo = buyers[position] ?: return
                // An entry with an empty user id shows as a placeholder but still gets its rank.
                if (TextUtils.isEmpty(buyerInfo.userId)) {
                    holder.getNameView()?.text = "虚位以待"
                    holder.getDefaultAvatarView()?.visibility = View.VISIBLE
                    holder.getPortraitView()?.visibility = View.GONE
                    holder.getDiamondView()?.visibility = View.GONE
                    holder.getSmallStarView()?.visibility = View.GONE
                    holder.getAvatarFrame()?.stopRipple()
                } else {
                    // A mystery member's nickname replaces buyerInfo.nickName when set.
                    if (RoomMemberManager.getInstance().getMember(buyerInfo.userId)?.isMysteryMen==1){
                        if (RoomMemberManager.getInstance().getMember(buyerInfo.userId)
                                ?.mysteryMen?.nickName == null
                        ) {
                            holder.getNameView()?.text = buyerInfo.nickName
                        } else {
                            holder.getNameView()?.text =
                                RoomMemberManager.getInstance()
                                    .getMember(buyerInfo.userId)?.mysteryMen?.nickName
                        }
                    } else {
                        holder.getNameView()?.text = buyerInfo.nickName
                    }
                    // The default portrait hides and the ripple binds to the member's uid and
                    // wave.
                    holder.getDefaultAvatarView()?.visibility = View.GONE
                    holder.getAvatarFrame()?.setUid(
                        RoomMemberManager.getInstance()
                            .getMember(buyerInfo.userId)?.uid
                    )
                    holder.getAvatarFrame()?.setMicWave(
                        RoomMemberManager.getInstance()
                            .getMember(buyerInfo.userId)?.micwave
                    )
                    holder.getPortraitView()?.visibility = View.VISIBLE
                    holder.getDiamondView()?.visibility = View.VISIBLE
                    // The diamond text is shown as the entry stores it.
                    holder.getDiamondView()?.text = buyerInfo.diamond

                    // Only the first row starts the star animation.
                    if(position == 0) {
                        holder.getSmallStarView()?.visibility = View.VISIBLE
                        holder.getSmallStarView()?.startSVGAAnim("room_auction_small_stars.svga", - 1)
                    }
                    val imageView = holder.getPortraitView()?.mCircleImageView
                    if (imageView != null) {
                        val requestOptions = RequestOptions()
                        // A mystery member's own avatar, built with toImageUrl at MEDIUM size,
                        // replaces the avatarUrl bindBuyerList stored.
                        if (RoomMemberManager.getInstance().getMember(buyerInfo.userId)?.isMysteryMen==1&&
                                RoomMemberManager.getInstance().getMember(buyerInfo.userId)?.mysteryMen?.avatar != null) {
                                Glide.with(imageView)
                                    .load(
                                        UrlUtil.toImageUrl(
                                            RoomMemberManager.getInstance().getMember(buyerInfo.userId)?.mysteryMen?.avatar, UrlUtil.ImageSizeType.MEDIUM
                                        )
                                    )
                                    .apply(requestOptions)
                                    .into(imageView)
                            } else {
                                Glide.with(imageView).load(buyerInfo.avatarUrl).apply(requestOptions)
                                    .into(imageView)
                            }
                    }

                    try {
                        // DecoratorsUpdater receives this holder's decorators when the service
                        // answers; a failing call only prints its exception.
                        ServiceManager.vchatUserHelperService?.fetchDecorators(
                            buyers[position]?.userId,
                            DecoratorsUpdater(holder)
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    holder.getPortraitView()?.setOnClickListener {
                        if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                            return@setOnClickListener
                        }
                        // The buyer is read again from position at tap time, so block gets the id
                        // that is in the list then, not at bind time.
                        val auctionBuyerInfo = buyers.get(position)

                        block.invoke(auctionBuyerInfo?.userId)
                    }
                }
                // The rank is position + 1, so the rows read 1, 2 and 3.
                holder.getRankView()?.text = "${position + 1}"
            }
            //颜色切换
            val color = when (position) {
                // Each of the three positions has its own rank badge colour; the else branch
                // repeats position 0's.
                0 -> Color.parseColor("#ff9600")
                1 -> Color.parseColor("#848cff")
                2 -> Color.parseColor("#84c3ff")
                else -> Color.parseColor("#ff9600")
            }
            holder.getRankView()?.setNormal_backgroud(color)

        }

        // Looks each row view up once, when the holder is created; any of them is null if the
        // layout lacks its id, hence the ?. calls in onBindViewHolder.
        class BuyerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val avatarFrame: RippleCircleFrameLayout? =
                itemView.findViewById(R.id.iv_member_parent)

            private val portraitView: PortraitView? =
                itemView.findViewById(R.id.on_mic_user_avatar_iv)

            /**
             * 排名
             */
            private val rankView: RoundTextView? =
                itemView.findViewById(R.id.tv_name_title)

            /**
             * 用户名字
             */
            private val nameView: TextView? =
                itemView.findViewById(R.id.tv_name)

            /**
             * 默认头像
             */
            private val defaultAvatarView: ImageView? =
                itemView.findViewById(R.id.on_mic_user_avatar_iv_defalut)

            /**
             * 竞拍钻石
             */
            private val diamondView: TextView? =
                itemView.findViewById(R.id.tv_buyer_diamond)

            /**
             * 动画
             */
            private val smallStarView: MomoSVGARVFixImageView? =
                itemView.findViewById(R.id.svga_small_star)

            fun getAvatarFrame() : RippleCircleFrameLayout? {
                return avatarFrame
            }

            fun getPortraitView(): PortraitView? {
                return portraitView
            }

            fun getDefaultAvatarView() : ImageView? {
                return defaultAvatarView
            }

            fun getRankView(): RoundTextView?  {
                return rankView
            }

            fun getNameView() : TextView? {
                return nameView
            }

            fun getDiamondView() : TextView? {
                return diamondView
            }

            fun getSmallStarView() : MomoSVGARVFixImageView? {
                return smallStarView
            }

        }

    }

}
