/*
 * Drives the blind-date room mode panel: a host seat drawn in either a folded or an unfolded
 * layout, a stage strip, one stage-specific member view, an MVP card, a countdown and a candy-gift
 * button. Construction attaches the panel to the shared BlindDateDataStore presenter, requests the
 * blind-date info, inflates and binds views, then calls refreshAll(true). Later updates come from
 * room messages in onRoomMessage and from presenter callbacks, and each one re-reads
 * BlindDateDataStore and RoomMemberManager instead of keeping its own copy of the data. Stage
 * views are swapped by applyStage, which records the stage in stepValue, and mic waves, emotions,
 * VIP icons and mic lookups go to the host seat for the first-mic member and otherwise to
 * whichever stage view is visible. Countdown listeners and presenter bindings are released in
 * onDetachedFromWindow.
 */
package com.talvetra.vchat.module_room.ui

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.entity.RoomVipInfo
import com.talvetra.vchat.app.common.event.UserRelationEvent
import com.talvetra.vchat.bb.common.helper.DecoratorHelper
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.event.EventSubscriber
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.bb.common.widget.SvgaViewUtils
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_gift.view.StrokeTextView
import com.talvetra.vchat.module_room.AuctionAction
import com.talvetra.vchat.module_room.CountDownHandle
import com.talvetra.vchat.module_room.CountDownManager
import com.talvetra.vchat.module_room.CountDownTimer
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.TickListener
import com.talvetra.vchat.module_room.activity.RoomActivity
import com.talvetra.vchat.module_room.auction.data.AuctionActions
import com.talvetra.vchat.module_room.blind_date_v2.BlindDateChooseRelationBackgroundDialog
import com.talvetra.vchat.module_room.blinddate.api.response.BlindDatePresentResponse
import com.talvetra.vchat.module_room.blinddate.contract.BlindDateAction
import com.talvetra.vchat.module_room.blinddate.data.BlindDateDataStore
import com.talvetra.vchat.module_room.dialog.CatchWeddingCandyDialog
import com.talvetra.vchat.module_room.widget.popupwindow.RoomCpHostConsoleWindow
import com.talvetra.vchat.module_room.widget.popupwindow.RoomCpPlayWaysWindow
import com.talvetra.vchat.module_room_template_base.BaseConstraintRoomModePanelView
import com.talvetra.vchat.module_room_template_base.api.response.MicBannedResponse
import com.talvetra.vchat.module_room_template_base.api.response.MicOperateResponse
import com.talvetra.vchat.module_room_template_base.contract.MicOperateView
import com.talvetra.vchat.module_room_template_base.presenter.RoomOnMicGridPresenter
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionImageView
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.roomlink.room.RoomManager
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.talvetra.vchat.roomlink.room.api.response.RoomStopResponse
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.roomlink.room.entity.RoomProfileBean
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper
import java.util.Locale

/**
 * Implements BlindDateAction so the shared presenter can deliver stop, present and
 * countdown-refresh results here, and MicOperateView so RoomOnMicGridPresenter can report apply,
 * ban and unban outcomes.
 */
class BlindDatePanelView(
    context: Context,
    attrs: AttributeSet?
) : BaseConstraintRoomModePanelView(context, attrs), BlindDateAction, MicOperateView {
    /**
     * The fold* views and the unfold* views below are the same host seat in two layouts; most
     * refresh methods update both copies so that switching with showFoldMode or showUnfoldMode
     * never shows stale data.
     */
    private var foldLayout: View? = null
    private var memberRipple: RippleCircleFrameLayout? = null
    private var foldHostAvatar: PortraitView? = null
    private var foldEmotionView: DynamicEmotionImageView? = null
    /**
     * The host emotion view is not inflated up front; playEmotionOnMic inflates this stub on the
     * first host emotion and caches the result in foldEmotionView, because a ViewStub can only be
     * inflated once.
     */
    private var foldEmotionStub: ViewStub? = null
    private var foldNobodyIcon: ImageView? = null
    private var foldNameTitle: ImageView? = null
    private var foldAuctionIcon: ImageView? = null
    private var foldZeroIcon: ImageView? = null
    private var foldFirstIcon: ImageView? = null
    private var foldThirdIcon: ImageView? = null
    private var foldNameText: TextView? = null
    private var foldStepList: RecyclerView? = null
    private var foldHostUpText: TextView? = null

    private var unfoldHostUpText: TextView? = null
    private var unfoldStepList: RecyclerView? = null
    private var unfoldNameText: TextView? = null
    private var unfoldLayout: View? = null
    private var unfoldRipple: RippleCircleFrameLayout? = null
    private var unfoldHostAvatar: PortraitView? = null
    private var unfoldEmotionView: DynamicEmotionImageView? = null
    private var unfoldEmotionStub: ViewStub? = null
    private var unfoldNobodyIcon: ImageView? = null
    private var unfoldNameTitle: ImageView? = null
    private var unfoldAuctionIcon: ImageView? = null

    /**
     * Icon roles: the zero icons open the host console and are shown only to the host, the first
     * icons open the play-ways window, and the third icons either stop the session (host) or
     * toggle fold mode (others), as set by updateAuctionIcons.
     */
    private var zeroIconUnfold: ImageView? = null
    private var firstIconUnfold: ImageView? = null
    private var thirdIconUnfold: ImageView? = null
    /**
     * The stage containers; applyStage hides all four and then shows the one that matches the
     * current stage.
     */
    private var introduceView: BlindIntroduceView? = null
    private var stepTwoContainer: View? = null
    private var confessionView: BlindConfessionView? = null
    private var holdHandView: BlindHoldHandView? = null
    private var countDownText: TextView? = null
    private var countDownStrokeText: StrokeTextView? = null
    private var countDownTitleText: TextView? = null
    /**
     * The timer and finish handle passed to CountDownManager; refreshCountDown and
     * onDetachedFromWindow clear their listeners before they are replaced or dropped, so an old
     * timer cannot write into these views.
     */
    private var countDownTimer: CountDownTimer? = null
    private var countDownCallback: CountDownHandle? = null
    /**
     * Set to true by every countdown tick and back to false on finish or when no time is left;
     * while it is true, refreshCountDown keeps the running timer unless BlindDateDataStore reports
     * a changed countdown.
     */
    private var waitingForCountdown = false
    /**
     * Step value of the stage last passed to applyStage; the "roomMarryProfile" handler compares
     * it with the new stage to decide between a full stage rebuild and a candy-button refresh
     * only.
     */
    private var stepValue = 0

    private var mvpUserAvatar: PortraitView? = null
    private var mvpNoBodyIcon: ImageView? = null
    private var mvpNameText: TextView? = null
    private var mvpVipMicIcon: ImageView? = null
    private var mvpDiamondText: TextView? = null
    private var candiesPackageView: MomoSVGAImageView? = null
    private var pickCandiesTip: TextView? = null

    /**
     * Mic id and badge used by onCountDownRefresh to build the apply-mic confirmation; this class
     * only reads them, and they are internal so that other classes in the module can set them.
     */
    internal var pendingUserId: String = ""
    internal var pendingBadgeImage: String? = null

    private var micBannedMenu: RoomMicBannedMenuWindow? = null

    /**
     * Declared nullable, but the lazy initializer always yields a BlindDateCallbackImpl bound to
     * this panel; onHostClicked sends every avatar tap through it.
     */
    internal val blindDateCallback: BlindDateCallback? by lazy { BlindDateCallbackImpl(this) }

    private val adapterListener: BlindDateAdapterListenerImpl by lazy { BlindDateAdapterListenerImpl(this) }

    /**
     * Host avatar border colours; refreshHostInfo picks one of the two from the host's sex. They
     * are read from the application context, so they can be resolved while the view is still being
     * constructed.
     */
    private var borderColorMain = ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_FFFFFF)
    private var borderColorAlt = ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_FFFFFF)

    /**
     * One adapter instance is shared by the fold and unfold step lists, so both strips always show
     * the same stage list and current stage.
     */
    private val blindDateStepAdapter: BlindDateStepAdapter by lazy { BlindDateStepAdapter() }

    /**
     * Handles mic requests (applyMic, ban, unban); it is attached in onAttachedToWindow and
     * detached in onDetachedFromWindow, and it reports back through the MicOperateView callbacks
     * below.
     */
    internal val mRoomOnMicGridPresenter: RoomOnMicGridPresenter by lazy { RoomOnMicGridPresenter() }

    private val mOnMicBannedItemClickListener: MicBannedItemClickListener by lazy {
        MicBannedItemClickListener(this)
    }

    /**
     * Reacts to relation changes only for the current first-mic member, and toggles the follow
     * icons in both layouts; relation values other than the four listed leave the icons unchanged.
     */
    private val eventListener: EventSubscriber<UserRelationEvent> = object : EventSubscriber<UserRelationEvent>() {
        override fun onEventMainThread(cn: UserRelationEvent?) {
            super.onEventMainThread(cn)
            // Events without a user id, or received while the host seat is empty, are ignored, so
            // the icons keep their last state.
            if (cn == null) return
            try {
                if (cn.getUserId() == null) return
                if (RoomMemberManager.getInstance().getFirstMicMember()?.userid == null) return
                if (cn.getUserId() == RoomMemberManager.getInstance().getFirstMicMember()?.userid) {
                    when (cn.getRelation()) {
                        "none", "follower" -> if (RoomMemberManager.getInstance().getFirstMicMember()?.isMysteryMen == 1
                            && RoomMemberManager.getInstance().getFirstMicMember()?.mysteryMen != null
                        ) {
                            foldAuctionIcon?.visibility = GONE
                            unfoldAuctionIcon?.visibility = GONE
                        } else {
                            foldAuctionIcon?.visibility = VISIBLE
                            unfoldAuctionIcon?.visibility = VISIBLE
                        }

                        "follow", "friend" -> {
                            foldAuctionIcon?.visibility = GONE
                            unfoldAuctionIcon?.visibility = GONE
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception during the lookup is only printed, so a bad event never reaches
                // the event bus caller.
                e.printStackTrace()
            }
        }
    }

    /**
     * Order matters: the presenter is attached and the info request is sent before any view
     * exists, and bindViews must run before refreshAll, which reads every bound view. The first
     * draw uses whatever BlindDateDataStore already holds, and the fresh data is applied later
     * through room messages.
     */
    init {
        attachPresenters()
        inflateLayout(this.context)
        bindViews()
        refreshAll(true)
    }

    /**
     * Re-attaches both presenters because onDetachedFromWindow detaches them; without this step a
     * panel removed and added again would stop getting results.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mRoomOnMicGridPresenter.attachView(this)
        BlindDateDataStore.getPresenter().attachView(this)
    }

    /**
     * Only failures carrying a non-empty server message are shown; successful mic operations give
     * no feedback here.
     */
    override fun onMicOperateResult(data: VchatResponse<MicOperateResponse>?) {
        if (!data!!.isOk() && !TextUtils.isEmpty(data.getEm())) {
            ToastUtil.show(data.getEm())
        }
    }

    /**
     * On success the panel records the new banned flag in RoomManager, falling back to 0 when
     * isBanned() gives null, and redraws only the introduce view's seats, which read that flag. A
     * failure shows the server message if there is one.
     */
    override fun onMicBannedResult(banResponse: VchatResponse<MicBannedResponse>?) {
        if (banResponse != null && banResponse.isOk()) {
            ToastUtil.show("麦位已封禁，没有小伙伴可以上此麦，再次点击麦位可以解开")
            if (banResponse.data != null) {
                RoomManager.getInstance()
                    .updateMicBanned(banResponse.data!!.number, banResponse.data?.isBanned() ?: 0)
            }
            introduceView?.refreshMembers()
        } else if (!TextUtils.isEmpty(banResponse?.getEm())) {
            ToastUtil.show(banResponse?.getEm())
        }
    }

    /**
     * Mirror of onMicBannedResult for unbanning: it updates the same RoomManager flag and redraws
     * the introduce view's seats.
     */
    override fun onMicUnbannedResult(unbanResponse: VchatResponse<MicBannedResponse>?) {
        if (unbanResponse != null && unbanResponse.isOk()) {
            ToastUtil.show("麦位已解封，小伙伴们可以点击麦位正常上麦了")
            if (unbanResponse.data != null) {
                RoomManager.getInstance()
                    .updateMicBanned(unbanResponse.data!!.number, unbanResponse.data?.isBanned() ?: 0)
            }
            introduceView?.refreshMembers()
        } else if (!TextUtils.isEmpty(unbanResponse?.getEm())) {
            ToastUtil.show(unbanResponse?.getEm())
        }
    }

    /**
     * Builds a new menu on each call, seeded with the seat's current banned state from
     * RoomManager, and shows it through the hosting activity's fragment manager; the hosting
     * context must be a FragmentActivity or the cast throws.
     */
    internal fun showMicBannedMenu(view: View, position: Int) {
        micBannedMenu = RoomMicBannedMenuWindow.newInstance(
            view.context,
            true,
            RoomManager.getInstance().isMicBanned(position),
            position
        )
        micBannedMenu?.setListener(mOnMicBannedItemClickListener)
        micBannedMenu?.setTargetView(view)
        val activity = context as FragmentActivity
        micBannedMenu?.show(activity.supportFragmentManager, "RoomMicBannedMenuWindow")
    }

    /**
     * refreshAll(true) runs again on every refreshPanel, so this check keeps the subscriber from
     * being registered twice.
     */
    private fun registerEventListener() {
        if (eventListener.isRegister()) {
            return
        }
        eventListener.register()
    }

    private fun unregisterEventListener() {
        eventListener.unregister()
    }

    /**
     * Clears the countdown listeners so CountDownManager stops updating detached views. The shared
     * blind-date presenter is detached only while it still points at this panel, so a newer panel
     * that has already attached itself keeps its binding.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterEventListener()
        countDownTimer?.setTickListener(null)
        countDownCallback?.setFinishListener(null)
        mRoomOnMicGridPresenter.detachView()
        if (BlindDateDataStore.getPresenter().view == this) {
            BlindDateDataStore.getPresenter().detachView()
        }
        SvgaViewUtils.releaseViews(candiesPackageView)
    }

    /**
     * Runs during construction, before views exist; the requested data reaches the panel later
     * through the presenter.
     */
    private fun attachPresenters() {
        BlindDateDataStore.getPresenter().attachView(this)
        BlindDateDataStore.requestBlindDateInfo(RoomManager.getInstance().roomId, null)
    }

    /**
     * Re-requests the whole blind-date info for the room; the countdown is redrawn when that data
     * comes back through the usual refresh paths.
     */
    fun refreshCountDownConfig() {
        BlindDateDataStore.requestBlindDateInfo(RoomManager.getInstance().roomId, null)
    }

    /**
     * Inflates without a parent and then sets explicit ConstraintLayout params of -1 by -1, the
     * MATCH_PARENT value, so the panel content fills this view.
     */
    private fun inflateLayout(context: Context?) {
        if (context == null) {
            return
        }
        val view = LayoutInflater.from(context).inflate(R.layout.inflate_bind_date_panel, null, false)
        view?.layoutParams = ConstraintLayout.LayoutParams(-1, -1)
        addView(view)
    }

    /**
     * Resolves which VIP mic icon belongs to uid. The host seat has no icon here, so the host gets
     * nothing; other users are looked up in the visible stage view, and when no stage view is
     * visible, the MVP icon is used only if uid is the MVP.
     */
    override fun refreshVipMicIcon(uid: String?, vipInfo: RoomVipInfo?) {
        val targetView: ImageView? = if (uid == RoomMemberManager.getInstance().getFirstMicMember()?.userid) {
            null
        } else if (introduceView?.visibility == VISIBLE) {
            introduceView?.getVipMicIcon(uid)
        } else if (confessionView?.visibility == VISIBLE) {
            confessionView?.getVipMicIcon(uid)
        } else if (holdHandView?.visibility == VISIBLE) {
            holdHandView?.getVipMicIcon(uid)
        } else {
            val response = BlindDateDataStore.getBlindDateInfo()
            val mvpUid = response?.mvp?.userId
            if (mvpUid == uid) mvpVipMicIcon else null
        }
        if (targetView != null) {
            // The icon is shown only when the VIP info is active and has a non-empty background
            // URL; otherwise the target icon is hidden.
            if (vipInfo != null && vipInfo.getActivate() && !TextUtils.isEmpty(vipInfo.getMicIconBg())) {
                targetView.visibility = VISIBLE
                GlideManagers.with(targetView).load(vipInfo.getMicIconBg()).into(targetView)
            } else {
                targetView.visibility = GONE
            }
        }
    }

    /**
     * Returns the view that other room code should animate for userId: for the host, the ripple
     * container of whichever layout is visible, or null if neither is visible; for anyone else,
     * the seat in the visible stage view.
     */
    override fun findMicViewByUserId(userId: String?): View? {
        if (userId == RoomMemberManager.getInstance().getFirstMicMember()?.userid) {
            if (foldLayout?.visibility == VISIBLE) {
                return memberRipple
            }
            if (unfoldLayout?.visibility == VISIBLE) {
                return unfoldRipple
            }
            return null
        }
        return if (introduceView?.visibility == VISIBLE) {
            introduceView?.getMicView(userId)
        } else if (confessionView?.visibility == VISIBLE) {
            confessionView?.getMicView(userId)
        } else if (holdHandView?.visibility == VISIBLE) {
            holdHandView?.getMicView(userId)
        } else {
            null
        }
    }

    /**
     * refreshAll(false) does nothing; true rebuilds everything from BlindDateDataStore and
     * RoomMemberManager. The step strip is filled before applyStage so the strip and the visible
     * stage view describe the same stage.
     */
    fun refreshAll(isInit: Boolean) {
        if (isInit) {
            setupRecyclersAndClicks()
            registerEventListener()
            setTitle("")
            refreshStepAdapters()

            val currentStageId = BlindDateDataStore.getBlindDateInfo()?.currentStageId
            // Maps the stored stage id to a BlindDateStage; a missing or unknown id falls back to
            // STEP_ZERO_TYPE, which shows the introduce view.
            val currentStage = when (currentStageId) {
                BlindDateStage.STEP_INTRODUCE.getStepValue() -> BlindDateStage.STEP_INTRODUCE
                BlindDateStage.STEP_CHOOSE.getStepValue() -> BlindDateStage.STEP_CHOOSE
                BlindDateStage.STEP_VINDICATE.getStepValue() -> BlindDateStage.STEP_VINDICATE
                BlindDateStage.STEP_HOLD_HANDS.getStepValue() -> BlindDateStage.STEP_HOLD_HANDS
                BlindDateStage.STEP_ZERO_TYPE.getStepValue() -> BlindDateStage.STEP_ZERO_TYPE
                BlindDateStage.STEP_100_TYPE.getStepValue() -> BlindDateStage.STEP_100_TYPE
                else -> BlindDateStage.STEP_ZERO_TYPE
            }
            applyStage(currentStage)

            val hostUser = RoomMemberManager.getInstance().getFirstMicMember()
            val currentAvatar = mainAvatarUrl(hostUser)
            val band = BlindDateDataStore.getBlindDateInfo()?.host?.badgeImage
            refreshHostInfo(currentAvatar, band)
            refreshRipples()
            refreshAuctionVisibility()
            refreshMvpInfo()
            queryUserRelation(RoomMemberManager.getInstance().getFirstMicMember()?.userid)
            // The countdown comes last so it uses the countDownTime of the info already read
            // above.
            refreshCountDown()
        }
    }

    /**
     * Picks the host avatar: a mystery-man host with a mystery avatar shows that avatar, otherwise
     * the real one; with no host, null is passed to UrlUtil.
     */
    private fun mainAvatarUrl(hostUser: RoomMemberInfo?): String? {
        return if (hostUser != null && hostUser.isMysteryMen == 1) {
            if (hostUser.mysteryMen?.avatar != null) {
                UrlUtil.getImageUrl(hostUser.mysteryMen?.avatar, UrlUtil.ImageSizeType.MEDIUM)
            } else {
                UrlUtil.getImageUrl(hostUser.avatar, UrlUtil.ImageSizeType.MEDIUM)
            }
        } else {
            UrlUtil.getImageUrl(if (hostUser != null) hostUser.avatar else null, UrlUtil.ImageSizeType.MEDIUM)
        }
    }

    /**
     * Opens the heartbeat rank through the goto service using the jump data in the blind-date
     * info; nothing happens when the service is unavailable.
     */
    private fun openGotoHeartbeatRank() {
        val service = ServiceManager.gotoHelperService
        if (service != null) {
            val response = BlindDateDataStore.getBlindDateInfo()
            service.gotoAction(context, response?.heartbeatRankGoto)
        }
    }

    /**
     * Both layouts reuse the same child ids for the avatar and the emotion stub, so those two are
     * looked up inside each ripple container rather than on the whole panel.
     */
    fun bindViews() {
        foldLayout = findViewById(R.id.cl_fold_layout)
        memberRipple = findViewById(R.id.iv_member_parent)
        foldHostAvatar = memberRipple?.findViewById(R.id.on_mic_user_avatar_iv)
        foldNobodyIcon = findViewById(R.id.iv_fold_nobody)
        foldNameTitle = findViewById(R.id.iv_name_title)
        foldAuctionIcon = findViewById(R.id.iv_auction_icon)
        foldZeroIcon = findViewById(R.id.iv_icon_zero)
        foldFirstIcon = findViewById(R.id.iv_icon_first)
        foldThirdIcon = findViewById(R.id.iv_icon_third)
        foldNameText = findViewById(R.id.tv_fold_name)
        foldStepList = findViewById(R.id.rlv_fold_step)
        foldHostUpText = findViewById(R.id.tv_fold_host_up)
        foldEmotionStub = memberRipple?.findViewById(R.id.dynamic_emotion_view_stub)

        unfoldHostUpText = findViewById(R.id.tv_unfold_host_up)
        unfoldStepList = findViewById(R.id.rlv_unfold_step)
        unfoldNameText = findViewById(R.id.tv_unfold_name)
        unfoldLayout = findViewById(R.id.cl_unfold_layout)
        unfoldRipple = findViewById(R.id.iv_member_parent_unfold)

        unfoldHostAvatar = unfoldRipple?.findViewById(R.id.on_mic_user_avatar_iv)
        unfoldNobodyIcon = findViewById(R.id.iv_un_fold_nobody)
        unfoldNameTitle = findViewById(R.id.iv_name_title_unfold)
        unfoldAuctionIcon = findViewById(R.id.iv_auction_icon_unfold)
        zeroIconUnfold = findViewById(R.id.iv_icon_zero_unfold)
        firstIconUnfold = findViewById(R.id.iv_icon_first_unfold)
        thirdIconUnfold = findViewById(R.id.iv_icon_third_unfold)

        introduceView = findViewById(R.id.fl_step_1_container_view)
        stepTwoContainer = findViewById(R.id.fl_step_2_container_view)
        confessionView = findViewById(R.id.fl_step_3_container_view)
        holdHandView = findViewById(R.id.fl_step_4_container_view)

        countDownText = findViewById(R.id.tv_count_down)
        countDownStrokeText = findViewById(R.id.tv_count_down_stroke)
        countDownTitleText = findViewById(R.id.tv_count_down_title)
        unfoldEmotionStub = unfoldRipple?.findViewById(R.id.dynamic_emotion_view_stub)
        mvpUserAvatar = findViewById(R.id.civ_mvp_user)
        mvpNoBodyIcon = findViewById(R.id.civ_mvp_user_no_body)
        mvpNameText = findViewById(R.id.tv_mvp_name)
        mvpVipMicIcon = findViewById(R.id.iv_mvp_vip_mic_icon)
        mvpDiamondText = findViewById(R.id.tv_mvp_diamond)
        candiesPackageView = findViewById(R.id.iv_candies_package)
        pickCandiesTip = findViewById(R.id.tv_pick_candies_tip)
    }

    /**
     * Both step lists scroll horizontally and have no item animator, so stage changes redraw
     * without item animations.
     */
    private fun setupRecyclersAndClicks() {
        foldStepList?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        unfoldStepList?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        foldStepList?.itemAnimator = null
        unfoldStepList?.itemAnimator = null
        foldStepList?.adapter = blindDateStepAdapter
        unfoldStepList?.adapter = blindDateStepAdapter

        // Only the unfolded rank entry is guarded against double taps; the folded one opens the
        // rank on every tap.
        findViewById<View?>(R.id.tv_room_cp_unfold_rank)?.setOnClickListener { view ->
            if (DoubleClickInterceptor.isNoDoubleClick(view)) {
                openGotoHeartbeatRank()
            }
        }
        findViewById<View?>(R.id.tv_room_cp_fold_rank)?.setOnClickListener { openGotoHeartbeatRank() }
        foldZeroIcon?.setOnClickListener { openHostConsole() }
        zeroIconUnfold?.setOnClickListener { openHostConsole() }
        foldFirstIcon?.setOnClickListener { openPlayWays() }
        firstIconUnfold?.setOnClickListener { openPlayWays() }
        // Sets the third icons' image and click action for the current host state before the first
        // draw.
        updateAuctionIcons()
        // The host id is read when the avatar is tapped, not at setup time, so a tap always
        // targets whoever holds the host seat at that moment.
        foldHostAvatar?.setOnClickListener { onHostClicked(RoomMemberManager.getInstance().getFirstMicMember()?.userid) }
        unfoldHostAvatar?.setOnClickListener { onHostClicked(RoomMemberManager.getInstance().getFirstMicMember()?.userid) }
        // This MVP listener is replaced by the one refreshMvpInfo installs later in refreshAll.
        mvpUserAvatar?.setOnClickListener {
            onHostClicked(BlindDateDataStore.getBlindDateInfo()?.mvp?.userId)
        }
        candiesPackageView?.setOnClickListener { onPresentClicked() }
        foldHostUpText?.setOnClickListener { showAuctionDialog() }
        unfoldHostUpText?.setOnClickListener { showAuctionDialog() }
        unfoldAuctionIcon?.setOnClickListener { followUser(RoomMemberManager.getInstance().getFirstMicMember()?.userid) }
        foldAuctionIcon?.setOnClickListener { followUser(RoomMemberManager.getInstance().getFirstMicMember()?.userid) }
        unfoldNameTitle?.setOnClickListener { openGoBetweenRank() }
        foldNameTitle?.setOnClickListener { openGoBetweenRank() }
        // Hold-hands and introduce views share one adapter listener, while the confession view
        // only forwards avatar taps to onHostClicked.
        holdHandView?.setIntroduceListener(adapterListener)
        introduceView?.setIntroduceListener(adapterListener)
        confessionView?.setIntroduceListener(object : BlindConfessionView.IntroduceListener {
            override fun onAvatarClick(target: String?) {
                onHostClicked(target)
            }
        })
    }

    /**
     * The serial argument is ignored; each refresh shows the apply-mic confirmation for
     * pendingUserId and pendingBadgeImage.
     */
    override fun onCountDownRefresh(serial: Int) {
        refreshHostAvatars(pendingUserId, pendingBadgeImage)
    }

    /**
     * Builds the confirm title from ids parsed as integers and shown minus one; text that does not
     * parse counts as 1 and so shows 0. Example: hostId "3" with badge "2" appends 1 and then 2.
     */
    private fun dialogTitleFor(hostId: String, badge: String?): String {
        val micLabel = if (RoomManager.getInstance().isAltMicLabel()) "" else ""
        return if (badge != null) {
            val badgeIndex = badge.toIntOrNull() ?: 1
            val hostIndex = hostId.toIntOrNull() ?: 1
            "向" + micLabel + "" + (badgeIndex - 1) + "" + (hostIndex - 1) + ""
        } else {
            val hostIndex = hostId.toIntOrNull() ?: 1
            "向" + micLabel + "" + (hostIndex - 1) + ""
        }
    }

    /**
     * Confirming asks RoomOnMicGridPresenter to apply for mic hostId in the current room; the
     * result arrives in onMicOperateResult.
     */
    internal fun refreshHostAvatars(hostId: String, badge: String?) {
        val dialogTitle = dialogTitleFor(hostId, badge)

        val dialog = HAlertDialog.makeConfirmDialog(context, dialogTitle, null) {
            mRoomOnMicGridPresenter.applyMic(RoomManager.getInstance().roomId, hostId)
        }
        dialog.show()
    }

    /**
     * The host gets the end icon, and tapping it asks to stop the session. Other users get toggle
     * icons: the folded third icon switches to the unfolded layout and the unfolded one switches
     * back.
     */
    private fun updateAuctionIcons() {
        if (RoomMemberManager.getInstance().isSelfHost()) {
            foldThirdIcon?.setImageResource(R.drawable.icon_auction_end)
            thirdIconUnfold?.setImageResource(R.drawable.icon_auction_end)
            foldThirdIcon?.setOnClickListener { showStopConfirm() }
            thirdIconUnfold?.setOnClickListener { showStopConfirm() }
        } else {
            foldThirdIcon?.setImageResource(R.drawable.icon_acution_third_2)
            thirdIconUnfold?.setImageResource(R.drawable.icon_acution_third)
            foldThirdIcon?.setOnClickListener { showUnfoldMode() }
            thirdIconUnfold?.setOnClickListener { showFoldMode() }
        }
    }

    /**
     * Success hands the returned profile to handleRoomStop; a failure shows the server message, or
     * the fallback toast when there is none.
     */
    override fun onRoomStopResponse(response: VchatResponse<RoomStopResponse>?) {
        if (response != null && response.isOk()) {
            val resp = response.data
            handleRoomStop(resp?.profile)
        } else if (!TextUtils.isEmpty(response?.em)) {
            ToastUtil.show(response?.em)
        } else {
            ToastUtil.show("")
        }
    }

    /**
     * The blind-date info is cleared before the new profile is stored, so later reads do not see
     * the finished session; the activity is told only when the context is a RoomActivity.
     */
    private fun handleRoomStop(profile: RoomProfileBean?) {
        BlindDateDataStore.clearBlindDateInfo()
        if (profile != null) {
            BlindDateDataStore.updateRoomProfile(profile)
        }
        if (context is RoomActivity) {
            (context as RoomActivity).onRoomModeStopped()
        }
    }

    /**
     * Any open candy dialog is dismissed first so that only one lives under the
     * "CatchWeddingCandyDialog" tag. When the context is not a FragmentActivity, fm is null and
     * nothing is shown.
     */
    override fun onPresentResponse(response: VchatResponse<BlindDatePresentResponse>?) {
        if (response != null && response.isOk()) {
            dismissCandyDialog()
            val fm = (context as? FragmentActivity)?.supportFragmentManager
            val dialog = CatchWeddingCandyDialog.newInstance(response.data)
            fm?.let { dialog.show(it, "CatchWeddingCandyDialog") }
        } else if (!TextUtils.isEmpty(response?.em)) {
            ToastUtil.show(response?.em)
        }
    }

    /**
     * Finds the dialog by its tag and dismisses it allowing state loss, so it can be called even
     * after the activity has saved its state.
     */
    fun dismissCandyDialog() {
        val fm = (context as? FragmentActivity)?.supportFragmentManager
        val fragment = fm?.findFragmentByTag("CatchWeddingCandyDialog")
        if (fragment is CatchWeddingCandyDialog) {
            fragment.dismissAllowingStateLoss()
        }
    }

    /**
     * Returns true when some view took the wave. The host wave goes to both ripples; otherwise
     * only visible stage views are tried, in order introduce, confession, hold hands, and the
     * first one that accepts uid wins.
     */
    fun refreshMicWave(uid: String?, wave: BaseProfileNoCompanionResponse.MicWave?): Boolean {
        if (RoomMemberManager.getInstance().isHostUser(uid)) {
            unfoldRipple?.setMicWave(wave)
            memberRipple?.setMicWave(wave)
            return true
        }
        if (introduceView?.visibility == VISIBLE && introduceView?.updateMicWave(uid, wave) == true) {
            return true
        }
        if (confessionView?.visibility == VISIBLE && confessionView?.updateMicWave(uid, wave) == true) {
            return true
        }
        return holdHandView?.visibility == VISIBLE && holdHandView?.updateMicWave(uid, wave) == true
    }

    /**
     * Returns true when the emotion was routed. For the host it returns true even when neither
     * layout is visible, in which case the emotion is dropped. openChatRoom runs only when the
     * sender is the current user.
     */
    fun playEmotionOnMic(
        sender: RoomMemberInfo,
        message: RoomEmotionInfo,
        openChatRoom: () -> Unit
    ): Boolean {
        if (RoomMemberManager.getInstance().isHostUser(sender.userid)) {
            // The stub for the visible layout is inflated at most once, and later emotions reuse
            // the cached view; an inflated view of another type leaves the field null.
            val emotionView = if (foldLayout?.visibility == VISIBLE) {
                if (foldEmotionView == null) {
                    foldEmotionView = foldEmotionStub?.inflate() as? DynamicEmotionImageView
                }
                foldEmotionView
            } else if (unfoldLayout?.visibility == VISIBLE) {
                if (unfoldEmotionView == null) {
                    unfoldEmotionView = unfoldEmotionStub?.inflate() as? DynamicEmotionImageView
                }
                unfoldEmotionView
            } else {
                null
            }
            emotionView?.playEmotion(sender, message)
            if (AccountHelper.getSelfUserId() == sender.userid) {
                openChatRoom.invoke()
            }
            return true
        }
        // Other senders are offered only to visible stage views; a false result lets the caller
        // play the emotion elsewhere.
        var consumed = false
        if (introduceView?.visibility == VISIBLE && introduceView?.playEmotion(sender, message) == true) {
            consumed = true
        } else if (confessionView?.visibility == VISIBLE && confessionView?.playEmotion(
                sender,
                message
            ) == true
        ) {
            consumed = true
        } else if (holdHandView?.visibility == VISIBLE && holdHandView?.playEmotion(sender, message) == true) {
            consumed = true
        }
        if (consumed && AccountHelper.getSelfUserId() == sender.userid) {
            openChatRoom.invoke()
        }
        return consumed
    }

    /**
     * Claims the emotion only in blind-date mode; for the current user it also forwards the start
     * to the grid member layout's click listener.
     */
    override fun handleStartOnMicMemberDynamicEmotionAnimation(
        sender: RoomMemberInfo,
        message: RoomEmotionInfo
    ): Boolean {
        return BlindDateDataStore.isBlindDateMode() && playEmotionOnMic(sender, message) {
            val layout = getRoomGridMemberLayout()
            layout?.getMGridMicClickListener()?.onDynamicEmotionStart(message)
        }
    }

    /**
     * In blind-date mode this returns true whatever refreshMicWave returns, so the caller never
     * also draws the wave on its own grid.
     */
    override fun handleMicWave(uid: String, wave: BaseProfileNoCompanionResponse.MicWave?): Boolean {
        if (BlindDateDataStore.isBlindDateMode()) {
            refreshMicWave(uid, wave)
            return true
        }
        return false
    }

    /**
     * Dispatches room events by eventType; unknown types are ignored. The host-seat branches
     * redraw the avatar, icons, ripples and relation, and the others pass the message to the stage
     * view.
     */
    override fun onRoomMessage(ure: RoomMessage?) {
        if (ure == null) {
            return
        }
        when (ure.eventType) {
            "micOffline" -> {
                // An empty host seat means the host went offline, so the seat is redrawn into its
                // empty state; with a host still seated, the message concerns a guest and goes to
                // the stage view without a forced refresh.
                if (RoomMemberManager.getInstance().getFirstMicMember() == null) {
                    val hostUser = RoomMemberManager.getInstance().getFirstMicMember()
                    val currentAvatar = mainAvatarUrl(hostUser)
                    val currentBand = BlindDateDataStore.getBlindDateInfo()?.host?.badgeImage
                    refreshHostInfo(currentAvatar, currentBand)
                    updateAuctionIcons()
                    refreshRipples()
                    refreshAuctionVisibility()
                    queryUserRelation(ure.userid)
                } else {
                    handleMicMessage(ure, false)
                }
            }

            "micKick" -> {
                // Same as micOffline except that ripples are not refreshed for a kicked host.
                if (RoomMemberManager.getInstance().getFirstMicMember() == null) {
                    val hostUser = RoomMemberManager.getInstance().getFirstMicMember()
                    val currentAvatar = mainAvatarUrl(hostUser)
                    val currentBand = BlindDateDataStore.getBlindDateInfo()?.host?.badgeImage
                    refreshHostInfo(currentAvatar, currentBand)
                    updateAuctionIcons()
                    refreshAuctionVisibility()
                    queryUserRelation(ure.userid)
                } else {
                    handleMicMessage(ure, false)
                }
            }

            "roomLeave", "roomKick" -> {
                // The empty-seat redraw runs only when the host seat is now empty; in both cases
                // BlindDateDataStore records the departure before the stage view gets the message,
                // so it sees updated data.
                if (RoomMemberManager.getInstance().getFirstMicMember() == null) {
                    val hostUser = RoomMemberManager.getInstance().getFirstMicMember()
                    val currentAvatar = mainAvatarUrl(hostUser)
                    val currentBand = BlindDateDataStore.getBlindDateInfo()?.host?.badgeImage
                    refreshHostInfo(currentAvatar, currentBand)
                    updateAuctionIcons()
                    refreshRipples()
                    refreshAuctionVisibility()
                    queryUserRelation(ure.userid)
                }
                BlindDateDataStore.handleMemberLeave(ure)
                handleMicMessage(ure, false)
            }

            "roomMarryProfile" -> {
                // Full profile update: host seat, MVP, step strip, countdown and all three stage
                // views are redrawn. This mapping has no STEP_100_TYPE branch, so that id becomes
                // STEP_ZERO_TYPE, which applyStage handles the same way.
                val hostUser = RoomMemberManager.getInstance().getFirstMicMember()
                val currentAvatar = mainAvatarUrl(hostUser)
                val currentBand = BlindDateDataStore.getBlindDateInfo()?.host?.badgeImage
                refreshHostInfo(currentAvatar, currentBand)

                refreshMvpInfo()
                refreshStepAdapters()
                refreshCountDown()
                introduceView?.refreshMembers()
                confessionView?.refreshMembers()
                holdHandView?.refreshData()
                val currentStageId = BlindDateDataStore.getBlindDateInfo()?.currentStageId
                val currentStage = when (currentStageId) {
                    BlindDateStage.STEP_INTRODUCE.getStepValue() -> BlindDateStage.STEP_INTRODUCE
                    BlindDateStage.STEP_CHOOSE.getStepValue() -> BlindDateStage.STEP_CHOOSE
                    BlindDateStage.STEP_VINDICATE.getStepValue() -> BlindDateStage.STEP_VINDICATE
                    BlindDateStage.STEP_HOLD_HANDS.getStepValue() -> BlindDateStage.STEP_HOLD_HANDS
                    else -> BlindDateStage.STEP_ZERO_TYPE
                }

                // 仅当阶段变化时才重建面板
                if (stepValue != currentStage.getStepValue()) {
                    applyStage(currentStage)
                } else {
                    // 阶段未变，仅刷新喜糖按钮
                    val hasPresent = BlindDateDataStore.getBlindDateInfo()?.hasPresent ?: false
                    // Example: staying in hold hands while hasPresent turns true starts the candy
                    // animation for users who have not yet received a present.
                    val inHoldHands = BlindDateDataStore.getBlindDateInfo()?.currentStageId ==
                        BlindDateStage.STEP_HOLD_HANDS.getStepValue()
                    refreshPresentButtons(hasPresent, inHoldHands)
                }
            }

            "micBanned" -> handleMicMessage(ure, false)
            "micUnbanned" -> handleMicMessage(ure, false)
            "micOnline" -> {
                // A host returning to the mic redraws the host seat; a guest coming online forces
                // the stage view to refresh its seats.
                if (ure.userid == RoomMemberManager.getInstance().getFirstMicMember()?.userid) {
                    val hostUser = RoomMemberManager.getInstance().getFirstMicMember()
                    val currentAvatar = mainAvatarUrl(hostUser)
                    val currentBand = BlindDateDataStore.getBlindDateInfo()?.host?.badgeImage
                    refreshHostInfo(currentAvatar, currentBand)

                    updateAuctionIcons()
                    refreshRipples()
                    refreshAuctionVisibility()
                    queryUserRelation(ure.userid)
                } else {
                    handleMicMessage(ure, true)
                }
            }

            "micNumberChange" -> {
                // Like micOnline, but without a relation query, because the host user has not
                // changed.
                if (ure.userid == RoomMemberManager.getInstance().getFirstMicMember()?.userid) {
                    val hostUser = RoomMemberManager.getInstance().getFirstMicMember()
                    val currentAvatar = mainAvatarUrl(hostUser)
                    val currentBand = BlindDateDataStore.getBlindDateInfo()?.host?.badgeImage
                    refreshHostInfo(currentAvatar, currentBand)

                    updateAuctionIcons()
                    refreshRipples()
                    refreshAuctionVisibility()
                } else {
                    handleMicMessage(ure, true)
                }
            }
        }
    }

    /**
     * Introduce, zero, 100 and choose stages all share the introduce view and receive the
     * forceRefresh flag; the confession and hold-hands views take only the message. With no stage
     * id, the message is dropped.
     */
    private fun handleMicMessage(ure: RoomMessage, forceRefresh: Boolean) {
        val currentStageId = BlindDateDataStore.getBlindDateInfo()?.currentStageId
        if (currentStageId == BlindDateStage.STEP_INTRODUCE.getStepValue()) {
            introduceView?.onMicMessage(forceRefresh, ure)
        } else if (currentStageId == BlindDateStage.STEP_ZERO_TYPE.getStepValue() || currentStageId == BlindDateStage.STEP_100_TYPE.getStepValue()) {
            introduceView?.onMicMessage(forceRefresh, ure)
        } else if (currentStageId == BlindDateStage.STEP_CHOOSE.getStepValue()) {
            introduceView?.onMicMessage(forceRefresh, ure)
        } else if (currentStageId == BlindDateStage.STEP_VINDICATE.getStepValue()) {
            confessionView?.onMicMessage(ure)
        } else if (currentStageId == BlindDateStage.STEP_HOLD_HANDS.getStepValue()) {
            holdHandView?.onMicMessage(ure)
        }
    }

    /**
     * Active only during hold hands. If a present exists and the current user is absent from a
     * non-null receive record, the present is fetched and the result arrives in onPresentResponse.
     */
    fun onPresentClicked() {
        val step4Id = BlindDateStage.STEP_HOLD_HANDS.getStepValue()
        val currentStageId = BlindDateDataStore.getBlindDateInfo()?.currentStageId
        if (currentStageId != null && step4Id == currentStageId) {
            if (BlindDateDataStore.getBlindDateInfo()?.hasPresent == true) {
                val presentGetRecord = BlindDateDataStore.getBlindDateInfo()?.presentGetRecord
                if (presentGetRecord != null && !presentGetRecord.contains(AccountHelper.getSelfUserId())) {
                    BlindDateDataStore.getPresenter().fetchPresent()
                    return
                }
            }

            // 检查心动等级是否达到领取要求
            val loveInfo = BlindDateDataStore.getBlindDateInfo()?.loveInfo
            // The last loveInfo entry holds the required heartbeat level. Example: a last
            // stepValue of 5 with cp1heartBeat 3 shows the toast, and a null heartbeat counts as
            // 0; reaching the level without a present does nothing.
            val lastStepInfo = loveInfo?.get(loveInfo.size - 1)
            val stepValue = lastStepInfo?.stepValue ?: 0

            val myHeartBeat = BlindDateDataStore.getBlindDateInfo()?.cp1heartBeat

            if ((myHeartBeat ?: 0) < stepValue) {
                ToastUtil.show("达到指定心动等级才能抢喜糖哦~")
            }
        }
    }

    /**
     * Every avatar tap in the panel goes through here, so changing blindDateCallback changes them
     * all.
     */
    fun onHostClicked(uid: String?) {
        blindDateCallback?.onUserClick(uid)
    }

    /**
     * A null inHoldHands counts as not in hold hands and hides the button and the tip. In hold
     * hands the button is always visible: it animates with the tip only when a present exists and
     * the current user has not received it, and stays static otherwise.
     */
    fun refreshPresentButtons(hasPresent: Boolean, inHoldHands: Boolean?) {
        if (inHoldHands == true) {
            candiesPackageView?.visibility = VISIBLE
            if (hasPresent) {
                val userPresentRecord = BlindDateDataStore.getBlindDateInfo()?.presentGetRecord
                val hasReceivedGift = (userPresentRecord != null)
                        && userPresentRecord.contains(AccountHelper.getSelfUserId())

                if (hasReceivedGift) {
                    // Receiver: show static icon, hide tip
                    showCandiesIdle()
                    pickCandiesTip?.visibility = GONE
                } else {
                    // Non-receiver: play animation, show tip
                    pickCandiesTip?.visibility = VISIBLE
                    playCandiesAnim()
                }
            } else {
                pickCandiesTip?.visibility = GONE
                showCandiesIdle()
            }
        } else {
            candiesPackageView?.visibility = GONE
            pickCandiesTip?.visibility = GONE
            showCandiesIdle()
        }
    }

    /**
     * Animations are stopped before the static drawable is set, so the SVGA frames do not paint
     * over it.
     */
    private fun showCandiesIdle() {
        candiesPackageView?.let { SvgaViewUtils.stopAllAnimations(it) }
        candiesPackageView?.setImageResource(R.drawable.icon_candies)
    }

    /**
     * Skips the call while already animating, so repeated refreshes do not restart the animation.
     */
    private fun playCandiesAnim() {
        if (candiesPackageView?.isAnimating() == true) {
            return
        }
        candiesPackageView?.startSVGAAnim("room_blind_date_candy_gift.svga", -1)
    }

    fun setTitle(title: String) {
        foldNameText?.text = ""
        unfoldNameText?.text = ""
    }

    /**
     * The fold avatar's tag holds the last avatar URL loaded. Both avatars and their decorators
     * reload only on the first call or when the URL changes, so repeated refreshes with the same
     * URL do not reload the image.
     */
    fun refreshHostInfo(avatar: String?, band: String?) {
        val hostUser = RoomMemberManager.getInstance().getFirstMicMember()
        val color = if ("" == hostUser?.sex) {
            borderColorAlt
        } else {
            borderColorMain
        }
        foldHostAvatar?.mCircleImageView?.setBorderColor(color)
        unfoldHostAvatar?.mCircleImageView?.setBorderColor(color)
        if (foldHostAvatar?.getTag(R.id.blind_date_host_avatar_id) == null) {
            foldHostAvatar?.let {
                it.setTag(R.id.blind_date_host_avatar_id, avatar)
                Glide.with(it.mCircleImageView).load(avatar).into(it.mCircleImageView)
                it.setDecorators(decoratorsFor())
            }
            unfoldHostAvatar?.let {
                Glide.with(it.mCircleImageView).load(avatar).into(it.mCircleImageView)
                it.setDecorators(decoratorsFor())
            }
        } else if (foldHostAvatar?.getTag(R.id.blind_date_host_avatar_id) != null &&
            foldHostAvatar?.getTag(R.id.blind_date_host_avatar_id) != avatar
        ) {
            foldHostAvatar?.let {
                it.setTag(R.id.blind_date_host_avatar_id, avatar)
                Glide.with(it.mCircleImageView).load(avatar).into(it.mCircleImageView)
                it.setDecorators(decoratorsFor())
            }
            unfoldHostAvatar?.let {
                Glide.with(it.mCircleImageView).load(avatar).into(it.mCircleImageView)
                it.setDecorators(decoratorsFor())
            }
        }
        if (unfoldNameTitle?.getTag(R.id.blind_date_host_band_id) == null) {
            foldNameTitle?.let {
                it.setTag(R.id.blind_date_host_band_id, band)
                Glide.with(it).load(band).into(it)
            }
            unfoldNameTitle?.let {
                Glide.with(it).load(band).into(it)
            }
        } else if (unfoldNameTitle?.getTag(R.id.blind_date_host_band_id) != null &&
            unfoldNameTitle?.getTag(R.id.blind_date_host_band_id) != band
        ) {
            foldNameTitle?.let {
                it.setTag(R.id.blind_date_host_band_id, band)
                Glide.with(it).load(band).into(it)
            }
            unfoldNameTitle?.let {
                Glide.with(it).load(band).into(it)
            }
        }
        // With a host seated, avatars and name titles show and the empty placeholders hide; with
        // the seat empty, the reverse.
        if (RoomMemberManager.getInstance().getFirstMicMember() != null) {
            foldNobodyIcon?.visibility = GONE
            unfoldNobodyIcon?.visibility = GONE
            foldHostUpText?.visibility = GONE
            unfoldHostUpText?.visibility = GONE
            foldHostAvatar?.visibility = VISIBLE
            unfoldHostAvatar?.visibility = VISIBLE
            foldNameTitle?.visibility = VISIBLE
            unfoldNameTitle?.visibility = VISIBLE
        } else {
            foldNobodyIcon?.visibility = VISIBLE
            unfoldNobodyIcon?.visibility = VISIBLE
            if (RoomMemberManager.getInstance().isSelfAdmin()) {
                foldHostUpText?.visibility = VISIBLE
                unfoldHostUpText?.visibility = VISIBLE
            } else {
                foldHostUpText?.visibility = GONE
                unfoldHostUpText?.visibility = GONE
            }
            foldHostAvatar?.visibility = GONE
            unfoldHostAvatar?.visibility = GONE
            foldNameTitle?.visibility = GONE
            unfoldNameTitle?.visibility = GONE
        }
        // This final rule overrides the admin check above: the take-host text shows only for an
        // admin who is not the host while the seat is empty; for example, a host who is also an
        // admin never sees it.
        if (!RoomMemberManager.getInstance().isSelfAdmin()
            || RoomMemberManager.getInstance().isSelfHost()
            || RoomMemberManager.getInstance().getFirstMicMember() != null
        ) {
            foldHostUpText?.visibility = GONE
            unfoldHostUpText?.visibility = GONE
        } else {
            foldHostUpText?.visibility = VISIBLE
            unfoldHostUpText?.visibility = VISIBLE
        }
    }

    /**
     * Uses the host member's own decorators, and falls back to DecoratorHelper's map keyed by the
     * host user id when that list is null or empty.
     */
    private fun decoratorsFor(): List<String>? {
        val decorator = RoomMemberManager.getInstance().getFirstMicMember()?.decorators
        return if (decorator.isNullOrEmpty()) {
            DecoratorHelper.getDecoratorMap()[RoomMemberManager.getInstance().getFirstMicMember()?.userid]
        } else {
            RoomMemberManager.getInstance().getFirstMicMember()?.decorators
        }
    }

    /**
     * The candy buttons follow the stored currentStageId, not the stage argument, so a caller
     * passing another stage still gets candy state for the real stage. stepValue is recorded
     * before the views switch.
     */
    fun applyStage(stage: BlindDateStage) {
        introduceView?.visibility = GONE
        stepTwoContainer?.visibility = GONE
        confessionView?.visibility = GONE
        holdHandView?.visibility = GONE

        val hasPresent = BlindDateDataStore.getBlindDateInfo()?.hasPresent ?: false
        val inHoldHands = BlindDateDataStore.getBlindDateInfo()?.currentStageId ==
            BlindDateStage.STEP_HOLD_HANDS.getStepValue()
        refreshPresentButtons(hasPresent, inHoldHands)
        stepValue = stage.getStepValue()
        when (stage) {
            BlindDateStage.STEP_INTRODUCE -> {
                introduceView?.visibility = VISIBLE
                introduceView?.refreshMembers()
            }

            // Leaving for the zero or 100 stage also closes any open candy dialog.
            BlindDateStage.STEP_ZERO_TYPE, BlindDateStage.STEP_100_TYPE -> {
                introduceView?.visibility = VISIBLE
                introduceView?.refreshMembers()
                dismissCandyDialog()
            }

            BlindDateStage.STEP_CHOOSE -> {
                stepTwoContainer?.visibility = GONE
                introduceView?.visibility = VISIBLE
                introduceView?.refreshMembers()
            }

            BlindDateStage.STEP_VINDICATE -> {
                confessionView?.visibility = VISIBLE
            }

            // Entering hold hands closes the relation background dialog if one is open; this cast
            // requires the context to be an AppCompatActivity.
            BlindDateStage.STEP_HOLD_HANDS -> {
                holdHandView?.visibility = VISIBLE
                holdHandView?.refreshData()
                val fm = (context as AppCompatActivity).supportFragmentManager
                val fragment = fm.findFragmentByTag("BlindDateChooseRelationBackgroundDialog")
                if (fragment is BlindDateChooseRelationBackgroundDialog) {
                    fragment.dismissAllowingStateLoss()
                }
            }

            else -> {
            }
        }
    }

    /**
     * Because the adapter is shared, this one call updates both step strips.
     */
    fun refreshStepAdapters() {
        blindDateStepAdapter.setStageList(BlindDateDataStore.getBlindDateInfo()?.stageInfo)
        blindDateStepAdapter.setCurrentStageId(BlindDateDataStore.getBlindDateInfo()?.currentStageId)
    }

    /**
     * Passes the current blind-date info to the console window; it needs an AppCompatActivity
     * context.
     */
    fun openHostConsole() {
        val fm = (context as AppCompatActivity).supportFragmentManager
        RoomCpHostConsoleWindow(BlindDateDataStore.getBlindDateInfo())
            .show(fm, "RoomCpHosterConsoleWindow")
    }

    fun openPlayWays() {
        val fm = (context as AppCompatActivity).supportFragmentManager
        RoomCpPlayWaysWindow().show(fm, "RoomCpPlayWaysWindow")
    }

    /**
     * Only one ripple runs at a time: the hidden one is stopped and the visible one gets the host
     * uid and current mic wave.
     */
    fun showFoldMode() {
        unfoldLayout?.visibility = GONE
        foldLayout?.visibility = VISIBLE
        unfoldRipple?.stopRipple()
        memberRipple?.setUid(RoomMemberManager.getInstance().getFirstMicMember()?.uid)
        memberRipple?.setMicWave(RoomMemberManager.getInstance().getFirstMicMember()?.micwave)
    }

    fun showUnfoldMode() {
        unfoldLayout?.visibility = VISIBLE
        foldLayout?.visibility = GONE
        memberRipple?.stopRipple()
        unfoldRipple?.setUid(RoomMemberManager.getInstance().getFirstMicMember()?.uid)
        unfoldRipple?.setMicWave(RoomMemberManager.getInstance().getFirstMicMember()?.micwave)
    }

    /**
     * The click handler resolves the MVP when tapped: an MVP present in the room opens the user
     * through onHostClicked, otherwise a goto action is sent through the goto service.
     */
    fun refreshMvpInfo() {
        mvpUserAvatar?.setOnClickListener {
            val mvpUid = BlindDateDataStore.getBlindDateInfo()?.mvp?.userId
            if (mvpUid != null) {
                if (RoomMemberManager.getInstance().getRoomMember(mvpUid) != null) {
                    onHostClicked(mvpUid)
                } else {
                    val builder = StringBuilder()
                    builder.append("").append(mvpUid).append(", \\\"source\\\":\\\"\\\"}\"\n")
                        .append("  }\n")
                        .append("}")
                    val service = ServiceManager.gotoHelperService
                    service?.gotoAction(context, builder.toString())
                }
            }
        }
        val mvpId = BlindDateDataStore.getBlindDateInfo()?.mvp?.userId
        // The MVP card is filled only from mic members, so an MVP not on a mic shows the empty
        // state even when the info names one.
        val mvpInfo = RoomMemberManager.getInstance().getMicMember(mvpId)

        if (mvpInfo == null) {
            mvpUserAvatar?.visibility = GONE
            mvpDiamondText?.visibility = GONE
            mvpNameText?.visibility = VISIBLE
            mvpNameText?.text = ""
            mvpVipMicIcon?.visibility = GONE
            mvpNoBodyIcon?.visibility = VISIBLE
        } else {
            mvpUserAvatar?.visibility = VISIBLE
            mvpDiamondText?.visibility = VISIBLE
            mvpNameText?.visibility = VISIBLE
            mvpNoBodyIcon?.visibility = GONE
            // The avatar follows the same mystery-man rule as mainAvatarUrl, with a 1 dp border,
            // the no-body drawable set through the request options, and decorators taken from
            // DecoratorHelper.
            mvpUserAvatar?.let { holder ->
                val avatar: String? =
                    if (mvpInfo.isMysteryMen == 1) {
                        if (mvpInfo.mysteryMen?.avatar != null) {
                            UrlUtil.getImageUrl(
                                mvpInfo.mysteryMen?.avatar,
                                UrlUtil.ImageSizeType.MEDIUM
                            )
                        } else {
                            UrlUtil.getImageUrl(mvpInfo.avatar, UrlUtil.ImageSizeType.MEDIUM)
                        }
                    } else {
                        UrlUtil.getImageUrl(mvpInfo.avatar, UrlUtil.ImageSizeType.MEDIUM)
                    }
                holder.mCircleImageView.setBorderColor(Color.parseColor(""))
                holder.mCircleImageView.setBorderWidth(1.dpToPx())
                Glide.with(holder).load(avatar)
                    .apply(
                        RequestOptions()
                            .c(R.drawable.icon_mvp_no_body)
                    ).into(holder.mCircleImageView)
                holder.setDecorators(DecoratorHelper.getDecoratorMap()[mvpInfo.userid])
            }
            // A mystery MVP with a nickname shows that nickname and hides the VIP icon; otherwise
            // the real name shows, and the VIP icon loads micIconBg only when isShowMicVipIcon
            // allows it for this viewer.
            mvpNameText?.let { nameText ->
                if (mvpInfo.isMysteryMen == 1
                    && mvpInfo.mysteryMen?.nickName != null
                ) {
                    mvpVipMicIcon?.visibility = GONE
                    nameText.text = mvpInfo.mysteryMen?.nickName
                } else {
                    mvpVipMicIcon?.visibility = VISIBLE
                    val vipInfo = mvpInfo.roomVipInfo
                    var url: String? = ""
                    if (vipInfo != null && vipInfo.isShowMicVipIcon(mvpInfo.userid == AccountHelper.getSelfUserId())) {
                        url = vipInfo.micIconBg
                    }
                    mvpVipMicIcon?.let {
                        GlideManagers.with(it).load(url).into(it)
                    }
                    nameText.text = mvpInfo.name
                }
            }
            val mvp = BlindDateDataStore.getBlindDateInfo()?.mvp
            mvpDiamondText?.text = mvp?.contribution.toString()
        }
    }

    /**
     * countDownTime is an absolute epoch time in ms; a missing or negative value shows "00:00" and
     * cancels the shared CountDownManager. Seconds are the truncated difference from now: a target
     * 95,500 ms ahead gives 95, shown through formatCountdown, while 8 shows as plain "8".
     */
    fun refreshCountDown() {
        val countDownTime = BlindDateDataStore.getBlindDateInfo()?.countDownTime ?: -1L
        if (countDownTime < 0) {
            countDownTitleText?.visibility = VISIBLE
            countDownText?.visibility = VISIBLE
            countDownStrokeText?.visibility = GONE
            countDownText?.text = "00:00"
            CountDownManager.cancel()
            return
        }
        val targetMs = BlindDateDataStore.getBlindDateInfo()?.countDownTime ?: 0L
        val diffMs = targetMs - System.currentTimeMillis()
        val seconds = diffMs / 1000
        if (seconds > 0) {
            // Keeps a running timer through repeated refreshes unless the data store reports a new
            // countdown, so the timer does not restart on every room message.
            if (waitingForCountdown && !BlindDateDataStore.isCountDownChanged()) {
                return
            }
            countDownTitleText?.visibility = VISIBLE
            countDownText?.visibility = VISIBLE
            countDownStrokeText?.visibility = GONE
            if (seconds <= 10) {
                countDownText?.text = seconds.toString()
                countDownStrokeText?.text = seconds.toString()
            } else {
                countDownText?.text = formatCountdown(seconds)
                countDownStrokeText?.text = formatCountdown(seconds)
            }
            // Old listeners are cleared before the new timer is built, so a timer that is still
            // ticking cannot write into these views after the restart.
            countDownTimer?.setTickListener(null)
            countDownCallback?.setFinishListener(null)
            countDownTimer = CountDownTimer(object : TickListener {
                // At 10 seconds or less only the stroked text shows, and at 0 the title and both
                // texts hide; above 10 the plain text shows formatted time. Each tick marks the
                // countdown as running.
                override fun onTick(i: Int) {
                    val s: String
                    if (i <= 10) {
                        countDownTitleText?.visibility = VISIBLE
                        countDownStrokeText?.visibility = VISIBLE
                        countDownText?.visibility = GONE
                        s = i.toLong().toString()
                        if (i == 0) {
                            countDownTitleText?.visibility = GONE
                            countDownText?.visibility = GONE
                            countDownStrokeText?.visibility = GONE
                        }
                    } else {
                        countDownTitleText?.visibility = VISIBLE
                        countDownStrokeText?.visibility = GONE
                        countDownText?.visibility = VISIBLE
                        s = formatCountdown(i.toLong())
                    }
                    countDownText?.text = s
                    countDownStrokeText?.text = s
                    waitingForCountdown = true
                }
            })
            countDownCallback = CountDownHandle(object : AuctionAction {
                override fun onFinish() {
                    waitingForCountdown = false
                }
            })
            CountDownManager.start(seconds.toInt(), countDownTimer, countDownCallback)
        } else {
            // An expired target hides the whole countdown and clears the running flag, so the next
            // valid target starts a new timer.
            countDownTitleText?.visibility = GONE
            countDownText?.visibility = GONE
            countDownStrokeText?.visibility = GONE
            waitingForCountdown = false
        }
    }

    /**
     * The second callback stops the session. If building or showing the dialog throws, the session
     * is stopped at once without confirmation.
     */
    fun showStopConfirm() {
        try {
            HAlertDialog.makeDialog(
                context, "关闭后将结束本场相亲", "", "",
                { }, { BlindDateDataStore.stopBlindDate() }
            ).show()
        } catch (e: Exception) {
            e.printStackTrace()
            BlindDateDataStore.stopBlindDate()
        }
    }

    /**
     * With the seat empty both ripples stop and clear animations; otherwise only the visible
     * layout's ripple gets the host uid and wave. Ripple colour is then chosen from the host's
     * sex.
     */
    fun refreshRipples() {
        if (RoomMemberManager.getInstance().getFirstMicMember() == null) {
            unfoldRipple?.stopRipple()
            unfoldRipple?.clearAnimation()
            memberRipple?.stopRipple()
            memberRipple?.clearAnimation()
        } else {
            if (unfoldLayout?.visibility == VISIBLE) {
                unfoldRipple?.setUid(RoomMemberManager.getInstance().getFirstMicMember()?.uid)
                unfoldRipple?.setMicWave(RoomMemberManager.getInstance().getFirstMicMember()?.micwave)
            } else if (foldLayout?.visibility == VISIBLE) {
                memberRipple?.setUid(RoomMemberManager.getInstance().getFirstMicMember()?.uid)
                memberRipple?.setMicWave(RoomMemberManager.getInstance().getFirstMicMember()?.micwave)
            }
        }
        if ("" == RoomMemberManager.getInstance().getFirstMicMember()?.sex) {
            unfoldRipple?.setRippleColor(255, 0, 189, 255)
            memberRipple?.setRippleColor(255, 0, 189, 255)
        } else {
            unfoldRipple?.setRippleColor(255, 244, 79, 73)
            memberRipple?.setRippleColor(255, 244, 79, 73)
        }
    }

    /**
     * Opens the go-between rank from the info's jump data when the goto service is available;
     * otherwise nothing happens.
     */
    fun openGoBetweenRank() {
        val service = ServiceManager.gotoHelperService
        if (service != null) {
            val response = BlindDateDataStore.getBlindDateInfo()
            service.gotoAction(context, response?.goBetweenRankGoto)
        }
    }

    /**
     * The host-console icons are shown only to the room host.
     */
    fun refreshAuctionVisibility() {
        if (RoomMemberManager.getInstance().isSelfHost()) {
            zeroIconUnfold?.visibility = VISIBLE
            foldZeroIcon?.visibility = VISIBLE
        } else {
            zeroIconUnfold?.visibility = GONE
            foldZeroIcon?.visibility = GONE
        }
    }

    /**
     * Picks the argument set by range: under 60 passes seconds, under 3600 minutes and seconds,
     * otherwise hours, minutes and seconds. Example: 3725 passes 1, 2 and 5, and 75 passes 1 and
     * 15.
     */
    private fun formatCountdown(seconds: Long): String {
        return when {
            seconds <= 0 -> ""
            seconds < 60 -> String.format(Locale.getDefault(), "", seconds % 60)
            seconds < 3600 -> String.format("", seconds / 60, seconds % 60)
            else -> String.format("", seconds / 3600, (seconds % 3600) / 60, seconds % 60)
        }
    }

    /**
     * Skips the follow only for another user who is on a mic as a mystery man with a mystery
     * profile; users not on a mic, and the current user, are followed.
     */
    fun followUser(uid: String?) {
        // 如果不是自己，检查是否开启神秘人
        if (AccountHelper.getSelfUserId() != uid) {
            val userInfo = RoomMemberManager.getInstance().getMicMember(uid)
            if (userInfo != null && userInfo.isMysteryMen == 1 &&
                RoomMemberManager.getInstance().getMicMember(uid)?.mysteryMen != null
            ) {
                // 神秘人不做关注操作
                return
            }
        }
        AuctionActions.follow(uid, { })
    }

    /**
     * Queries the relation of whoever holds the host seat at call time and passes an empty
     * callback, so any visible change comes from elsewhere, such as eventListener.
     */
    fun queryUserRelation(uid: String?) {
        AuctionActions.queryRelation(RoomMemberManager.getInstance().getFirstMicMember()?.userid, { })
    }

    /**
     * Normally asks through RoomManager's apply-host dialog; if showing it throws, the host
     * application is sent directly with no confirmation.
     */
    fun showAuctionDialog() {
        try {
            RoomManager.getInstance()
                .showApplyHostDialog(context, object : CommonConfirmDialog.ConfirmClickListener {})
        } catch (e: Exception) {
            e.printStackTrace()
            AuctionActions.applyHost(RoomManager.getInstance().roomId)
        }
    }

    /**
     * Pause, mode change and resume need no work in this panel.
     */
    override fun onPanelPause() {
    }

    override fun onPanelModeChanged(mode: Int) {
    }

    override fun onPanelResume() {
    }

    /**
     * Redraws from cached data at once, then requests fresh info so later updates can correct it.
     */
    override fun refreshPanel() {
        refreshAll(true)
        refreshCountDownConfig()
    }

    companion object
}
