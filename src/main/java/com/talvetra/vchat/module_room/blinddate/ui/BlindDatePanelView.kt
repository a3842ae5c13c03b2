/*
 * Renders the blind-date room mode as a constraint panel: a host seat shown in either a fold or an
 * unfold layout, a stage strip, one of several stage views for the other seats, a countdown, an
 * MVP slot and a wedding-candy button. Its state comes from BlindDateManager.blindDateResponse and
 * from RoomMemberManager's first mic member, which the panel treats as the host seat.
 * refreshPanel(true) rebuilds everything from these two sources. showMessage applies single room
 * events, either to the host seat directly or to the stage view that matches the response's
 * current stage id. Mic, ban and room-stop results arrive through the MicOperateView and contract
 * callbacks while both presenters are attached; detaching unregisters the relation subscriber and
 * cuts the countdown callbacks.
 */
package com.talvetra.vchat.module_room.blinddate.ui

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.entity.RoomVipInfo
import com.talvetra.vchat.app.common.event.UserRelationEvent
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.common.helper.UserListCache
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.event.EventSubscriber
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.bb.common.widget.StrokeTextView
import com.talvetra.vchat.bb.common.widget.SvgaViewUtils
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.blinddate.api.response.BlindDatePresentResponse
import com.talvetra.vchat.module_room.blinddate.contract.BlindDatePanelContract
import com.talvetra.vchat.module_room.blinddate.data.FollowRepository
import com.talvetra.vchat.module_room.blinddate.data.BlindDateCountDownHelper
import com.talvetra.vchat.module_room.blinddate.data.BlindDateManager
import com.talvetra.vchat.module_room.blinddate.data.BlindDateTrigger
import com.talvetra.vchat.module_room.blinddate.data.BlindDateTriggerWrapper
import com.talvetra.vchat.module_room.blinddate.data.IntTrigger
import com.talvetra.vchat.module_room.blinddate.data.IntTriggerWrapper
import com.talvetra.vchat.module_room.blinddate.dialog.CatchWeddingCandyDialog
import com.talvetra.vchat.module_room.blinddate.popupwindow.RoomCpHostConsoleWindow
import com.talvetra.vchat.module_room.blinddate.popupwindow.RoomCpPlayWaysWindow
import com.talvetra.vchat.module_room_template_base.BaseConstraintRoomModePanelView
import com.talvetra.vchat.module_room_template_base.api.response.MicBannedResponse
import com.talvetra.vchat.module_room_template_base.api.response.MicOperateResponse
import com.talvetra.vchat.module_room_template_base.view.MicOperateView
import com.talvetra.vchat.module_room_template_base.presenter.RoomOnMicGridPresenter
import com.talvetra.vchat.module_room_template_base.ui.RoomMicBannedMenuWindow
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionLayout
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.module_room_template_base.widget.VolumeChangeMicAnimationFrameLayout
import com.talvetra.vchat.resources.R
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.talvetra.vchat.roomlink.room.api.response.RoomStopResponse
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.roomlink.room.entity.RoomProfileBean
import com.talvetra.vchat.roomlink.router.ServiceManager as RoomRouterServiceManager
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.util.Locale

/**
 * Dialogs, popups and the member card are shown by casting context to FragmentActivity or
 * AppCompatActivity, so the panel must be created with such an activity context. The hard casts
 * throw ClassCastException for any other context.
 */
class BlindDatePanelView(context: Context, attr: AttributeSet?) : BaseConstraintRoomModePanelView(context, attr),
    BlindDatePanelContract,
    MicOperateView {

    companion object

    /**
     * Fold and unfold are two alternative layouts of the host seat. Most host updates write to
     * both, so whichever becomes visible is already current. Mic-wave, uid and ripple bindings go
     * only to the visible one.
     */
    private var foldLayout: View? = null

    private var foldMemberParent: RippleCircleFrameLayout? = null
    private var foldAvatar: PortraitView? = null
    private var foldEmotionLayout: DynamicEmotionLayout? = null
    private var foldEmotionStub: ViewStub? = null

    private var foldNobodyIcon: ImageView? = null
    private var foldTitleIcon: ImageView? = null
    /**
     * Follow button for the host seat. The relation subscriber and the click handlers in
     * initListeners use it together with unfoldAuctionIcon, and both are always set to the same
     * visibility.
     */
    internal var foldAuctionIcon: ImageView? = null
    private var foldZeroIcon: ImageView? = null
    private var foldFirstIcon: ImageView? = null
    private var foldThirdIcon: ImageView? = null
    private var foldName: TextView? = null
    private var foldStepList: RecyclerView? = null
    private var foldHostUp: TextView? = null
    private var unfoldHostUp: TextView? = null
    private var unfoldStepList: RecyclerView? = null
    private var unfoldName: TextView? = null

    private var unfoldLayout: View? = null

    private var unfoldMemberParent: RippleCircleFrameLayout? = null
    /**
     * Volume animations for the fold and unfold host seats. Only the visible one is bound to the
     * host uid; showFold, showUnfold and refreshHostMic reset the other.
     */
    var volumeChangeMicAnimationFrameLayout: VolumeChangeMicAnimationFrameLayout? = null
    var volumeChangeMicAnimationFrameLayoutUnfold: VolumeChangeMicAnimationFrameLayout? = null
    private var unfoldAvatar: PortraitView? = null
    private var unfoldEmotionLayout: DynamicEmotionLayout? = null
    private var unfoldEmotionStub: ViewStub? = null
    private var unfoldNobodyIcon: ImageView? = null
    private var unfoldTitleIcon: ImageView? = null
    internal var unfoldAuctionIcon: ImageView? = null
    private var unfoldZeroIcon: ImageView? = null
    private var unfoldFirstIcon: ImageView? = null
    private var unfoldThirdIcon: ImageView? = null

    /**
     * Stage containers. In every stage handled by changeStage one of introduceView, confessionView
     * or holdHandView is left visible and step2Container stays hidden. The user lookups in
     * findView, showVipInfo, updateMicWave and showEmotion query only the visible one.
     */
    private var introduceView: BlindIntroduceView? = null
    private var step2Container: View? = null
    private var confessionView: BlindConfessionView? = null
    private var holdHandView: BlindHoldHandView? = null

    /**
     * countDownText shows the time normally. countDownStroke replaces it during the last ten ticks
     * of a running countdown.
     */
    private var countDownText: TextView? = null
    private var countDownStroke: StrokeTextView? = null
    private var countDownTitle: TextView? = null

    private var mvpAvatar: PortraitView? = null
    private var mvpNobodyIcon: ImageView? = null
    private var mvpName: TextView? = null
    private var mvpVipIcon: ImageView? = null
    private var mvpDiamond: TextView? = null
    private var candiesView: MomoSVGAImageView? = null
    private var pickCandiesTip: TextView? = null

    /**
     * Step value of the stage last applied by changeStage. The roomMarryProfile event compares
     * against it to skip re-applying a stage that has not changed.
     */
    private var currentStepValue: Int = 0
    /**
     * Read only by onInviteMic, which passes them to showInviteDialog.
     */
    internal var badgeUrl: String? = null
    internal var avatarUrl: String = ""
    /**
     * Lazily built callback whose showUserCard opens the member card for the given user in the
     * current room. It is reached through onUserClick from every avatar click in the panel.
     */
    internal val blindDateCallback: BlindDateCallback? by lazy {
        object : BlindDateCallback(this@BlindDatePanelView) {
            override fun showUserCard(userId: String?) {
                RoomRouterServiceManager.roomBehaveService?.showMemberCard((context as FragmentActivity).supportFragmentManager,
                    RoomMemberManager.getInstance().getMember(userId), RoomStateManager.getInstance().roomId)
            }
        }
    }
    /**
     * One listener instance that the hold-hand and introduce stage views share for their avatar
     * clicks.
     */
    private val adapterListener: BlindIntroduceView.IntroduceListener by lazy { AdapterListener(this) }
    /**
     * setHostInfo picks between these two border colours using the host's sex field. Both are read
     * from the application context at construction.
     */
    private var alternateBorderColor = ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_FFFFFF)
    private var defaultBorderColor = ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_FFFFFF)

    /**
     * A single adapter instance is attached to both the fold and the unfold step lists. One
     * replaceStages or updateSelection call therefore updates both lists.
     */
    private val blindDateStepAdapter: BlindDateStageAdapter by lazy { BlindDateStageAdapter() }

    /**
     * Attached in onAttachedToWindow and detached in onDetachedFromWindow. It sends enterMic and
     * delivers the MicOperateView callbacks below.
     */
    private val mRoomOnMicGridPresenter: RoomOnMicGridPresenter by lazy { RoomOnMicGridPresenter() }

    /** The mic presenter, which the seat menu's actions use. */
    val micGridPresenter: RoomOnMicGridPresenter
        get() = mRoomOnMicGridPresenter

    /**
     * Created lazily and reused by every ban menu that showMicBannedMenu creates.
     */
    private val mOnMicBannedItemClickListener: RoomMicBannedMenuWindow.MenuActionListener by lazy {
        MicBannedItemClickListener(this)
    }

    /**
     * Tracks the current user's relation to the host seat user and toggles both follow icons.
     * Events about anyone else are ignored, and so are events that arrive while the host seat is
     * empty.
     */
    private val eventSubscriber = object : EventSubscriber<UserRelationEvent>() {
        override fun onEventMainThread(e: UserRelationEvent?) {
            super.onEventMainThread(e)
            if (e == null) return
            try {
                if (e.userId == null)
                    return
                if (RoomMemberManager.getInstance().getFirstMicMember()?.userid == null)
                    return
                if (e.userId != RoomMemberManager.getInstance().getFirstMicMember()?.userid) return
                // follow and friend hide the follow button. none and follower show it, unless the
                // host is a mystery member with mystery data; followUser also refuses to follow
                // such a member. Other relation values change nothing.
                when (e.relation) {
                    "follow", "friend" -> {
                        unfoldAuctionIcon?.visibility = View.GONE
                        foldAuctionIcon?.visibility = View.GONE
                    }
                    "none", "follower" -> if (RoomMemberManager.getInstance().getFirstMicMember()?.isMysteryMen == 1 &&
                        RoomMemberManager.getInstance().getFirstMicMember()?.mysteryMen != null
                    ) {
                        unfoldAuctionIcon?.visibility = View.GONE
                        foldAuctionIcon?.visibility = View.GONE
                    } else {
                        unfoldAuctionIcon?.visibility = View.VISIBLE
                        foldAuctionIcon?.visibility = View.VISIBLE
                    }
                }

            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

    }

    /**
     * Holds the most recent ban menu; each showMicBannedMenu call replaces it.
     */
    private var micBannedMenu: RoomMicBannedMenuWindow? = null

    /**
     * Set by every countdown tick and cleared by the finish trigger. While it is set,
     * refreshCountDown leaves the running countdown alone unless
     * BlindDateManager.isTimeGapExceeded is true.
     */
    private var countDownPending = false

    /**
     * Current tick and finish wrappers handed to BlindDateCountDownHelper. Their delegates are set
     * to null before replacement and on detach, so callbacks from an old countdown no longer reach
     * this view.
     */
    private var countDownTick: IntTriggerWrapper? = null

    private var countDownFinish: BlindDateTriggerWrapper? = null

    /**
     * The order matters. The presenter is attached and data fetching starts first. The layout is
     * then inflated, because initView's findViewById calls need the inflated tree, and
     * refreshPanel runs only once the views are bound.
     */
    init {
        // 设置数据，初始化布局
        initBlindDateData()
        inflateLayout(context)
        initView()
        refreshPanel(true)
    }

    /**
     * On failure with a server message, the message is toasted; success is silent. The response is
     * dereferenced with !!, so it must not be null.
     */
    override fun onMicOperated(response: VchatResponse<MicOperateResponse>?) {
        if (!response!!.isOk && !TextUtils.isEmpty(response.em)) {
            ToastUtil.show(response.em)
        }
    }

    /**
     * On success, the seat's banned flag is stored in RoomStateManager and the introduce view
     * redraws its seats; isBanned defaults to 0 when absent. On failure a non-empty message is
     * toasted, otherwise nothing happens.
     */
    override fun onMicBanned(response: VchatResponse<MicBannedResponse>?) {
        if (response != null && response.isOk) {
            ToastUtil.show("麦位已封禁，没有小伙伴可以上此麦，再次点击麦位可以解开")
            response.data?.let {
                RoomStateManager.getInstance().setMicBanned(it.number, response.data?.isBanned ?: 0)
            }
            introduceView?.refreshMembers()
        } else if (!TextUtils.isEmpty(response?.em)) {
            ToastUtil.show(response?.em)
        }
    }

    /**
     * Same flow as onMicBanned with the unban toast. The flag written comes from the response, so
     * RoomStateManager holds whatever value the server returned.
     */
    override fun onMicUnbanned(response: VchatResponse<MicBannedResponse>?) {
        if (response != null && response.isOk) {
            ToastUtil.show("麦位已解封，小伙伴们可以点击麦位正常上麦了")
            response.data?.let {
                RoomStateManager.getInstance().setMicBanned(it.number, response.data?.isBanned ?: 0)
            }
            introduceView?.refreshMembers()
        } else if (!TextUtils.isEmpty(response?.em)) {
            ToastUtil.show(response?.em)
        }
    }

    /**
     * Attaches both presenters each time the view enters a window, pairing with the detach calls
     * in onDetachedFromWindow.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mRoomOnMicGridPresenter.attachView(this)
        BlindDateManager.presenter.attachView(this)
    }

    /**
     * toint is the seat number. The menu is told whether that seat is banned right now, gets the
     * seat view and the shared listener, and is shown through the activity's fragment manager.
     */
    internal fun showMicBannedMenu(v: View, toint: Int) {
        micBannedMenu = RoomMicBannedMenuWindow.newInstance(
            v.context, true, RoomStateManager.getInstance().isMicBanned(toint), toint
        )
        micBannedMenu?.setListener(mOnMicBannedItemClickListener)
        micBannedMenu?.setMicView(v)
        val activity = context as FragmentActivity
        micBannedMenu?.show(activity.supportFragmentManager, "RoomMicBannedMenuWindow")
    }

    /**
     * refreshPanel(true) can run more than once (refreshMic calls it), so the isRegister check
     * keeps the subscriber from being registered twice.
     */
    private fun registerRelationSubscriber() {
        if (eventSubscriber.isRegister) return
        eventSubscriber.register()
    }

    private fun unregisterRelationSubscriber() {
        eventSubscriber.unregister()
    }

    /**
     * BlindDateManager.presenter is detached only while it still points at this view, so a panel
     * that attached later keeps its binding. Clearing both countdown delegates stops helper
     * callbacks from touching views that are off screen.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterRelationSubscriber()
        countDownTick?.setDelegate(null)
        countDownFinish?.setDelegate(null)
        mRoomOnMicGridPresenter.detachView()
        if (BlindDateManager.presenter.getView() == this) BlindDateManager.presenter.detachView()
        SvgaViewUtils.releaseViews(candiesView)
    }

    /**
     * Runs before inflation. It attaches the shared presenter and starts the relation-reward fetch
     * for the current room with a null second argument.
     */
    private fun initBlindDateData() {
        BlindDateManager.presenter.attachView(this)
        BlindDateManager.fetchRelationReward(RoomStateManager.getInstance().roomId, null)
    }

    fun refreshBlindDateInfo() {
        BlindDateManager.fetchRelationReward(RoomStateManager.getInstance().roomId, null)
    }

    private fun inflateLayout(context: Context?) {
        context ?: return
        // The view is inflated without a parent, so no layout params come from the XML root.
        // Match-parent ConstraintLayout params are set before addView.
        val view = LayoutInflater.from(context).inflate(R.layout.inflate_bind_date_panel, null, false)
        view?.layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        addView(view)
    }

    /**
     * The host seat user is skipped. The icon is looked up in the visible stage view in the order
     * introduce, confession, hold-hand, and the MVP icon is used only when none of them is visible
     * and the user is the MVP. If no icon is found nothing changes. Otherwise the icon shows
     * micIconBg when the VIP is active and has one, and is hidden in every other case.
     */
    override fun showVipInfo(userId: String?, vipInfo: RoomVipInfo?) {
        var planVipIcon: ImageView? = null
        if (userId == RoomMemberManager.getInstance().getFirstMicMember()?.userid) return
        if (introduceView?.visibility == VISIBLE) {
            planVipIcon = introduceView?.findMicIconByUserId(userId)
        } else if (confessionView?.visibility == VISIBLE) {
            planVipIcon = confessionView?.findMicIconView(userId)
        } else if (holdHandView?.visibility == VISIBLE) {
            planVipIcon = holdHandView?.findMemberImageView(userId)
        } else if (BlindDateManager.blindDateResponse?.mvp?.userId == userId) {
            planVipIcon = mvpVipIcon
        }

        if (planVipIcon != null) {
            if (vipInfo?.activate == true && !TextUtils.isEmpty(vipInfo.micIconBg)) {
                planVipIcon.visibility = VISIBLE
                GlideManagers.with(planVipIcon).load(vipInfo.micIconBg).into(planVipIcon)
            } else {
                planVipIcon.visibility = GONE
            }
        }
    }


    /**
     * The host seat user maps to the member parent of whichever host layout is visible, or to null
     * if neither is. When the host seat is empty, a null userId also takes this branch. Other
     * users are looked up in the visible stage view, and the result is null when no stage view is
     * visible.
     */
    override fun findView(userId: String?): View? {
        if (userId == RoomMemberManager.getInstance().getFirstMicMember()?.userid) {
            return when {
                foldLayout?.visibility == VISIBLE -> {
                    foldMemberParent
                }
                unfoldLayout?.visibility == VISIBLE -> {
                    unfoldMemberParent
                }
                else -> {
                    null
                }
            }
        }

        if (introduceView?.visibility == VISIBLE) {
            return introduceView?.findViewByUserId(userId)
        } else if (confessionView?.visibility == VISIBLE) {
            return confessionView?.findMemberView(userId)
        } else if (holdHandView?.visibility == VISIBLE) {
            return holdHandView?.findMemberView(userId)
        }
        return null
    }

    /**
     * Only a true argument does anything. Stage ids map to BlindDateStage values, and a missing or
     * unknown id falls back to STEP_ZERO_TYPE. For example, a currentStageId equal to
     * STEP_VINDICATE.stepValue leaves the confession view visible.
     */
    fun refreshPanel(isX: Boolean) {
        if (isX) {
            // initListeners runs before refreshMvp below, so refreshMvp replaces the MVP avatar
            // click listener set here.
            initListeners()
            registerRelationSubscriber()
            setTitle("")
            refreshStepList()
            val stage = when (BlindDateManager.blindDateResponse?.currentStageId) {
                null -> BlindDateStage.STEP_ZERO_TYPE
                BlindDateStage.STEP_INTRODUCE.stepValue -> BlindDateStage.STEP_INTRODUCE
                BlindDateStage.STEP_CHOOSE.stepValue -> BlindDateStage.STEP_CHOOSE
                BlindDateStage.STEP_VINDICATE.stepValue -> BlindDateStage.STEP_VINDICATE
                BlindDateStage.STEP_HOLD_HANDS.stepValue -> BlindDateStage.STEP_HOLD_HANDS
                BlindDateStage.STEP_ZERO_TYPE.stepValue -> BlindDateStage.STEP_ZERO_TYPE
                BlindDateStage.STEP_100_TYPE.stepValue -> BlindDateStage.STEP_100_TYPE
                else -> BlindDateStage.STEP_ZERO_TYPE
            }
            changeStage(stage)

            // A mystery host with a mystery avatar shows that avatar; every other case uses the
            // real avatar. Both are requested at MEDIUM size.
            val avatar = if (RoomMemberManager.getInstance().getFirstMicMember()?.isMysteryMen == 1) {
                //匹配前和匹配后的头像切换MysteryMen
                if (RoomMemberManager.getInstance().getFirstMicMember()?.mysteryMen?.avatar != null) {
                    UrlUtil.getImageUrl(
                        RoomMemberManager.getInstance().getFirstMicMember()?.mysteryMen?.avatar,
                        UrlUtil.ImageSizeType.MEDIUM
                    )
                } else {
                    UrlUtil.getImageUrl(RoomMemberManager.getInstance().getFirstMicMember()?.avatar, UrlUtil.ImageSizeType.MEDIUM)
                }
            } else {
                UrlUtil.getImageUrl(RoomMemberManager.getInstance().getFirstMicMember()?.avatar, UrlUtil.ImageSizeType.MEDIUM)
            }

            // The first argument is this avatar URL, which setHostInfo loads and keeps as a tag on
            // the fold avatar.
            setHostInfo(avatar, BlindDateManager.blindDateResponse?.host?.badgeImage)
            refreshHostMic()
            refreshHostIcons()
            refreshMvp()
            // The relation answer drives the follow buttons, in the same way as the relation
            // subscriber.
            queryUserRelation(RoomMemberManager.getInstance().getFirstMicMember()?.userid)
            refreshCountDown()
        }
    }


    /**
     * 打开心动排行榜
     */
    private fun openHeartbeatRank() {
        ServiceManager.gotoHelperService?.gotoPage(
            context, BlindDateManager.blindDateResponse?.heartbeatRankGoto
        )
    }

    /**
     * The fold and unfold avatars share the id on_mic_user_avatar_iv, and so do the two emotion
     * stubs. Each is therefore looked up inside its own member parent, because a lookup from the
     * panel root returns only the first match.
     */
    override fun initView() {
        foldLayout = findViewById(R.id.cl_fold_layout)

        foldMemberParent = findViewById(R.id.iv_member_parent)
        foldAvatar = foldMemberParent?.findViewById(R.id.on_mic_user_avatar_iv)
        foldNobodyIcon = findViewById(R.id.iv_fold_nobody)
        foldTitleIcon = findViewById(R.id.iv_name_title)
        foldAuctionIcon = findViewById(R.id.iv_auction_icon)
        foldZeroIcon = findViewById(R.id.iv_icon_zero)
        foldFirstIcon = findViewById(R.id.iv_icon_first)
        foldThirdIcon = findViewById(R.id.iv_icon_third)
        foldName = findViewById(R.id.tv_fold_name)
        foldStepList = findViewById(R.id.rlv_fold_step)
        foldHostUp = findViewById(R.id.tv_fold_host_up)
        foldEmotionStub = foldMemberParent?.findViewById(R.id.dynamic_emotion_view_stub)

        unfoldHostUp = findViewById(R.id.tv_unfold_host_up)
        unfoldStepList = findViewById(R.id.rlv_unfold_step)
        unfoldName = findViewById(R.id.tv_unfold_name)

        unfoldLayout = findViewById(R.id.cl_unfold_layout)
        unfoldMemberParent = findViewById(R.id.iv_member_parent_unfold)
        volumeChangeMicAnimationFrameLayout = findViewById(R.id.volume_change_mic_animation_frame_layout)
        volumeChangeMicAnimationFrameLayoutUnfold = findViewById(R.id.volume_change_mic_animation_frame_layout_unfold)
        unfoldAvatar = unfoldMemberParent?.findViewById(R.id.on_mic_user_avatar_iv)
        unfoldNobodyIcon = findViewById(R.id.iv_un_fold_nobody)
        unfoldTitleIcon = findViewById(R.id.iv_name_title_unfold)
        unfoldAuctionIcon = findViewById(R.id.iv_auction_icon_unfold)
        unfoldZeroIcon = findViewById(R.id.iv_icon_zero_unfold)
        unfoldFirstIcon = findViewById(R.id.iv_icon_first_unfold)
        unfoldThirdIcon = findViewById(R.id.iv_icon_third_unfold)

        introduceView = findViewById(R.id.fl_step_1_container_view)
        step2Container = findViewById(R.id.fl_step_2_container_view)
        confessionView = findViewById(R.id.fl_step_3_container_view)
        holdHandView = findViewById(R.id.fl_step_4_container_view)

        countDownText = findViewById(R.id.tv_count_down)
        countDownStroke = findViewById(R.id.tv_count_down_stroke)
        countDownTitle = findViewById(R.id.tv_count_down_title)

        unfoldEmotionStub = unfoldMemberParent?.findViewById(R.id.dynamic_emotion_view_stub)

        //MVP
        mvpAvatar = findViewById(R.id.civ_mvp_user)
        mvpNobodyIcon = findViewById(R.id.civ_mvp_user_no_body)
        mvpName = findViewById(R.id.tv_mvp_name)
        mvpVipIcon = findViewById(R.id.iv_mvp_vip_mic_icon)
        mvpDiamond = findViewById(R.id.tv_mvp_diamond)

        //喜糖
        candiesView = findViewById(R.id.iv_candies_package)
        pickCandiesTip = findViewById(R.id.tv_pick_candies_tip)
    }

    private fun initListeners() {
        // Both step lists scroll horizontally and have item animations turned off.
        foldStepList?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        unfoldStepList?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        foldStepList?.itemAnimator = null
        unfoldStepList?.itemAnimator = null

        foldStepList?.adapter = blindDateStepAdapter
        unfoldStepList?.adapter = blindDateStepAdapter

        // Only the unfold rank entry goes through DoubleClickInterceptor; both entries open the
        // heartbeat rank page from the response.
        findViewById<View>(R.id.tv_room_cp_unfold_rank)?.setOnClickListener {
            if (DoubleClickInterceptor.isNoDoubleClick(it)) {
                openHeartbeatRank()
            }
        }
        findViewById<View>(R.id.tv_room_cp_fold_rank)?.setOnClickListener {
            openHeartbeatRank()

        }
        // The zero icons open the host console. refreshHostIcons makes them visible to the host
        // only.
        foldZeroIcon?.setOnClickListener {
            showHostConsole()
        }
        unfoldZeroIcon?.setOnClickListener {
            showHostConsole()
        }

        foldFirstIcon?.setOnClickListener {
            showPlayWays()
        }
        unfoldFirstIcon?.setOnClickListener {
            showPlayWays()
        }
        // What the third icon does depends on whether the current user is host. It is set in
        // refreshThirdIcon, which the mic events in showMessage call again.
        refreshThirdIcon()
        foldAvatar?.setOnClickListener {
            onUserClick(RoomMemberManager.getInstance().getFirstMicMember()?.userid)
        }
        unfoldAvatar?.setOnClickListener {
            onUserClick(RoomMemberManager.getInstance().getFirstMicMember()?.userid)
        }
        mvpAvatar?.setOnClickListener {
            onUserClick(BlindDateManager.blindDateResponse?.mvp?.userId)
        }
        candiesView?.setOnClickListener {
            onCandiesClick()
        }
        foldHostUp?.setOnClickListener {
            hostOnMic()
        }
        unfoldHostUp?.setOnClickListener {
            hostOnMic()
        }
        unfoldAuctionIcon?.setOnClickListener {
            followUser(RoomMemberManager.getInstance().getFirstMicMember()?.userid)
        }
        foldAuctionIcon?.setOnClickListener {
            followUser(RoomMemberManager.getInstance().getFirstMicMember()?.userid)
        }
        unfoldTitleIcon?.setOnClickListener {
            openGoBetweenRank()
        }
        foldTitleIcon?.setOnClickListener {
            openGoBetweenRank()
        }
        // 各阶段点击头像的逻辑
        holdHandView?.introduceListener = adapterListener
        introduceView?.introduceListener = adapterListener
        confessionView?.introduceListener = (object : BlindConfessionView.IntroduceListener {
            override fun onUserSelected(userId: String?) {
                onUserClick(userId)
            }
        })
    }

    /**
     * The seat number in data is not used. The dialog is built from the stored avatarUrl and
     * badgeUrl.
     */
    override fun onInviteMic(data: Int) {
        showInviteDialog(avatarUrl, badgeUrl)
    }

    // 弹出上麦确认框，确认后申请上对应麦位
    internal fun showInviteDialog(userId: String, badgeId: String?) {
        // Each argument is parsed as an integer and lowered by one; non-numeric text counts as 1
        // and is shown as 0. For example, userId "4" with badgeId "2" appends 1 and then 3 after
        // the prefix. Confirming sends enterMic for the current room with userId.
        val mode = if (RoomStateManager.getInstance().isPermanentRoom()) "" else ""
        val describe = if (badgeId != null) {
            "向$mode${(badgeId.toIntOrNull() ?: 1) - 1}${(userId.toIntOrNull() ?: 1) - 1}"
        } else {
            "向$mode${(userId.toIntOrNull() ?: 1) - 1}"
        }
        HAlertDialog.createWithMessage(context, describe, null) {
            mRoomOnMicGridPresenter.enterMic(RoomStateManager.getInstance().roomId, userId)
        }.show()
    }

    /**
     * A host gets the end icon, which opens showCloseDialog. Other users get toggle icons: the
     * fold layout's icon switches to unfold, and the unfold layout's icon switches to fold.
     */
    private fun refreshThirdIcon() {
        if (RoomMemberManager.getInstance().isSelfHost()) {
            foldThirdIcon?.setImageResource(R.drawable.icon_auction_end)
            unfoldThirdIcon?.setImageResource(R.drawable.icon_auction_end)
            foldThirdIcon?.setOnClickListener {
                showCloseDialog()
            }
            unfoldThirdIcon?.setOnClickListener {
                showCloseDialog()
            }
        } else {
            foldThirdIcon?.setImageResource(R.drawable.icon_acution_third_2)
            unfoldThirdIcon?.setImageResource(R.drawable.icon_acution_third)
            foldThirdIcon?.setOnClickListener {
                showUnfold()
            }
            unfoldThirdIcon?.setOnClickListener {
                showFold()
            }
        }
    }

    /**
     * The title argument is not used; both name views are cleared.
     */
    override fun setTitle(title: String) {
        foldName?.text = ""
        unfoldName?.text = ""
    }

    /**
     * Callers pass the avatar URL as userId. The fold avatar's tag stores the last URL loaded.
     * Both avatars are reloaded only when that tag is null or differs, so repeated refreshes with
     * the same URL do not restart Glide. Decorators come from the member, or from UserListCache
     * when the member's list is null or empty.
     */
    override fun setHostInfo(userId: String?, internalImageUrl: String?) {
        val user = RoomMemberManager.getInstance().getFirstMicMember()
        if (user?.sex == "") {
            foldAvatar?.mCircleImageView?.borderColor = defaultBorderColor
            unfoldAvatar?.mCircleImageView?.borderColor = defaultBorderColor
        } else {
            foldAvatar?.mCircleImageView?.borderColor = alternateBorderColor
            unfoldAvatar?.mCircleImageView?.borderColor = alternateBorderColor
        }

        if (foldAvatar?.getTag(R.id.blind_date_host_avatar_id) == null) {
            foldAvatar?.apply {
                setTag(R.id.blind_date_host_avatar_id, userId)
                Glide.with(mCircleImageView).load(userId).into(mCircleImageView)
                setDecorators(user?.decorators?.takeIf { it.isNotEmpty() } ?: UserListCache.INSTANCE.userGroups[user?.userid])
            }
            unfoldAvatar?.apply {
                Glide.with(mCircleImageView).load(userId).into(mCircleImageView)
                setDecorators(user?.decorators?.takeIf { it.isNotEmpty() } ?: UserListCache.INSTANCE.userGroups[user?.userid])
            }
        } else if (foldAvatar?.getTag(R.id.blind_date_host_avatar_id) != userId) {
            foldAvatar?.apply {
                setTag(R.id.blind_date_host_avatar_id, userId)
                Glide.with(mCircleImageView).load(userId).into(mCircleImageView)
                setDecorators(user?.decorators?.takeIf { it.isNotEmpty() } ?: UserListCache.INSTANCE.userGroups[user?.userid])
            }
            unfoldAvatar?.apply {
                Glide.with(mCircleImageView).load(userId).into(mCircleImageView)
                setDecorators(user?.decorators?.takeIf { it.isNotEmpty() } ?: UserListCache.INSTANCE.userGroups[user?.userid])
            }
        }

        // The badge image is loaded into both title icons after a tag check of the same kind.
        if (unfoldTitleIcon?.getTag(R.id.blind_date_host_band_id) == null) {
            foldTitleIcon?.apply {
                setTag(R.id.blind_date_host_band_id, internalImageUrl)
                Glide.with(this).load(internalImageUrl).into(this)
            }
            unfoldTitleIcon?.apply {
                Glide.with(this).load(internalImageUrl).into(this)
            }
        } else if (unfoldTitleIcon?.getTag(R.id.blind_date_host_band_id) != null) {
            if (unfoldTitleIcon?.getTag(R.id.blind_date_host_band_id) != internalImageUrl) {
                foldTitleIcon?.apply {
                    setTag(R.id.blind_date_host_band_id, internalImageUrl)
                    Glide.with(this).load(internalImageUrl).into(this)
                }
                unfoldTitleIcon?.apply {
                    Glide.with(this).load(internalImageUrl).into(this)
                }
            }
        }

        // With a host seat user, the avatars and badges show and the empty-seat icons hide.
        // Without one, the empty-seat icons show and the avatars and badges hide.
        RoomMemberManager.getInstance().getFirstMicMember()?.let {
            foldNobodyIcon?.visibility = GONE
            unfoldNobodyIcon?.visibility = GONE

            foldHostUp?.visibility = GONE
            unfoldHostUp?.visibility = GONE

            foldAvatar?.visibility = VISIBLE
            unfoldAvatar?.visibility = VISIBLE
            foldTitleIcon?.visibility = VISIBLE
            unfoldTitleIcon?.visibility = VISIBLE
        } ?: run {
            foldNobodyIcon?.visibility = VISIBLE
            unfoldNobodyIcon?.visibility = VISIBLE

            val visible = if (RoomMemberManager.getInstance().isSelfManager()) VISIBLE else GONE
            foldHostUp?.visibility = visible
            unfoldHostUp?.visibility = visible

            foldAvatar?.visibility = GONE
            unfoldAvatar?.visibility = GONE
            foldTitleIcon?.visibility = GONE
            unfoldTitleIcon?.visibility = GONE
        }

        // This block sets the host-up buttons last and overrides the visibility chosen above. They
        // show only for a manager who is not the host while the host seat is empty. For example, a
        // user who is both host and manager does not see them.
        if (RoomMemberManager.getInstance().isSelfManager() && !RoomMemberManager.getInstance().isSelfHost() &&
            RoomMemberManager.getInstance().getFirstMicMember() == null
        ) {
            foldHostUp?.visibility = VISIBLE
            unfoldHostUp?.visibility = VISIBLE
        } else {
            foldHostUp?.visibility = GONE
            unfoldHostUp?.visibility = GONE
        }
    }

    /**
     * All stage containers are hidden first, so only the chosen one ends up visible. The candy
     * button follows the response's current stage id rather than the argument. currentStepValue is
     * updated before the stage view is shown.
     */
    override fun changeStage(blindDateStage: BlindDateStage) {
        introduceView?.visibility = GONE
        step2Container?.visibility = GONE
        confessionView?.visibility = GONE
        holdHandView?.visibility = GONE
        updateCandies(
            BlindDateManager.blindDateResponse?.hasPresent ?: false,
            BlindDateStage.STEP_HOLD_HANDS.stepValue == BlindDateManager.blindDateResponse?.currentStageId
        )
        currentStepValue = blindDateStage.stepValue
        when (blindDateStage) {
            BlindDateStage.STEP_INTRODUCE -> {
                introduceView?.visibility = VISIBLE
                introduceView?.refreshMembers()
            }
            // The choose stage reuses the introduce view.
            BlindDateStage.STEP_CHOOSE -> {
                step2Container?.visibility = GONE
                introduceView?.visibility = VISIBLE
                introduceView?.refreshMembers()
            }
            BlindDateStage.STEP_VINDICATE -> { // 表白阶段
                confessionView?.visibility = VISIBLE
            }
            BlindDateStage.STEP_HOLD_HANDS -> { // 拉手阶段
                holdHandView?.visibility = VISIBLE
                holdHandView?.updateHoldHandData()
                // Entering hold-hands closes any open relation background dialog.
                // dismissAllowingStateLoss avoids the exception a plain dismiss throws after the
                // activity has saved its state.
                val activity = context as AppCompatActivity
                (activity.supportFragmentManager.findFragmentByTag("BlindDateChooseRelationBackgroundDialog") as? DialogFragment)?.dismissAllowingStateLoss()
            }
            // Idle stages show the introduce view and close any open candy result dialog.
            BlindDateStage.STEP_ZERO_TYPE, BlindDateStage.STEP_100_TYPE -> {
                introduceView?.visibility = VISIBLE
                introduceView?.refreshMembers()
                dismissCatchCandyDialog()
            }
        }
    }

    override fun refreshStepList() {
        // Passes a mutable copy of stageInfo (null when absent) and then highlights the current
        // stage id.
        blindDateStepAdapter.replaceStages(BlindDateManager.blindDateResponse?.stageInfo?.toMutableList())
        blindDateStepAdapter.updateSelection(BlindDateManager.blindDateResponse?.currentStageId)
    }

    /**
     * Hands the current response snapshot to the console window.
     */
    override fun showHostConsole() {
        val activity = context as AppCompatActivity
        RoomCpHostConsoleWindow(BlindDateManager.blindDateResponse).show(activity.supportFragmentManager, "RoomCpHosterConsoleWindow")
    }

    override fun showPlayWays() {
        val activity = context as AppCompatActivity
        RoomCpPlayWaysWindow().show(activity.supportFragmentManager, "RoomCpPlayWaysWindow")
    }

    /**
     * The hidden unfold seat's ripple and volume animation are stopped before uid and mic wave are
     * bound to the fold seat, so only the visible layout animates.
     */
    override fun showFold() {
        unfoldLayout?.visibility = View.GONE
        foldLayout?.visibility = View.VISIBLE
        unfoldMemberParent?.stopRipple()
        volumeChangeMicAnimationFrameLayoutUnfold?.reset()

        volumeChangeMicAnimationFrameLayout?.setUid(RoomMemberManager.getInstance().getFirstMicMember()?.uid)
        foldMemberParent?.setUid(RoomMemberManager.getInstance().getFirstMicMember()?.uid)
        foldMemberParent?.setMicWave(RoomMemberManager.getInstance().getFirstMicMember()?.micwave)
    }

    /**
     * Mirror of showFold: the fold seat is stopped and reset, and the unfold seat gets the host
     * uid and wave.
     */
    override fun showUnfold() {
        unfoldLayout?.visibility = View.VISIBLE
        foldLayout?.visibility = View.GONE
        foldMemberParent?.stopRipple()
        volumeChangeMicAnimationFrameLayout?.reset()

        volumeChangeMicAnimationFrameLayoutUnfold?.setUid(RoomMemberManager.getInstance().getFirstMicMember()?.uid)
        unfoldMemberParent?.setUid(RoomMemberManager.getInstance().getFirstMicMember()?.uid)
        unfoldMemberParent?.setMicWave(RoomMemberManager.getInstance().getFirstMicMember()?.micwave)
    }

    /**
     * Acts only in the hold-hands stage. If a present exists and the current user id is not in
     * presentGetRecord, the present is requested; a null record skips this branch. Otherwise
     * cp1heartBeat is compared with the stepValue of the last loveInfo entry (0 when the list is
     * null), and a toast names the required level when the heartbeat is below it. For example,
     * heart 300 against step 520 shows the toast.
     */
    override fun onCandiesClick() {
        if (BlindDateStage.STEP_HOLD_HANDS.stepValue == BlindDateManager.blindDateResponse?.currentStageId) {
            if (BlindDateManager.blindDateResponse?.hasPresent == true &&
                BlindDateManager.blindDateResponse?.presentGetRecord?.let {
                    ServiceManager.accountRouterService?.getUserId() !in it
                } == true
            ) {
                BlindDateManager.presenter.loadPresent()
                return
            }
            val list = BlindDateManager.blindDateResponse?.loveInfo
            val stepValue = list?.get(list.size - 1)?.stepValue ?: 0
            val heart = BlindDateManager.blindDateResponse?.cp1heartBeat ?: 0
            if (heart < stepValue) {
                ToastUtil.show("达到指定心动等级才能抢喜糖哦~")
            }
        }
    }

    override fun onUserClick(userId: String?) {
        blindDateCallback?.showUserCard(userId)
    }

    /**
     * The current user can always toggle. For any other user, a mystery member who carries mystery
     * data is not followed. The callback gets the id, or an empty string for null.
     */
    override fun followUser(userId: String?) {
        if (ServiceManager.accountRouterService?.getUserId() != userId) {
            if (RoomMemberManager.getInstance().getMember(userId)?.isMysteryMen == 1 &&
                RoomMemberManager.getInstance().getMember(userId)?.mysteryMen != null
            ) return
        }
        FollowRepository.toggleFollow(userId, FollowUserCallback(userId ?: "", this))
    }

    /**
     * The relation is always queried for the current host seat user; the argument only goes to the
     * callback.
     */
    override fun queryUserRelation(userId: String?) {
        FollowRepository.queryRelation(RoomMemberManager.getInstance().getFirstMicMember()?.userid,
            QueryUserRelationCallback(userId ?: "", this))
    }

    /**
     * When isBegun is true, the candy button shows. A present the user has already picked shows
     * the still icon without a tip, an unpicked present shows the tip and the animation, and no
     * present shows the still icon. In every other case the button and tip hide and the animation
     * stops.
     */
    override fun updateCandies(isCandies: Boolean, isBegun: Boolean?) {
        if (isBegun == true) {
            candiesView?.visibility = View.VISIBLE
            if (isCandies && BlindDateManager.blindDateResponse?.presentGetRecord?.let {
                    ServiceManager.accountRouterService?.getUserId() in it
                } == true) {
                stopCandiesAnim()
                pickCandiesTip?.visibility = View.GONE
            } else {
                if (isCandies) {
                    pickCandiesTip?.visibility = View.VISIBLE
                    startCandiesAnim()
                } else {
                    pickCandiesTip?.visibility = View.GONE
                    stopCandiesAnim()
                }
            }
        } else {
            candiesView?.visibility = View.GONE
            pickCandiesTip?.visibility = View.GONE
            stopCandiesAnim()
        }
    }

    /**
     * countDownTime is a deadline in epoch milliseconds. A missing or negative value shows the
     * fixed 00:00 text and cancels any countdown in the helper.
     */
    override fun refreshCountDown() {
        val countDownTime = BlindDateManager.blindDateResponse?.countDownTime ?: -1L
        if (countDownTime < 0L) {
            countDownTitle?.visibility = VISIBLE
            countDownText?.visibility = VISIBLE
            countDownStroke?.visibility = GONE
            countDownText?.text = "00:00"
            BlindDateCountDownHelper.cancelCountDown()
            return
        }
        // Remaining whole seconds by integer division. For example, a deadline 65,400 ms ahead
        // gives 65, which is shown through formatTime; 7 would be shown as plain digits.
        val remain = ((BlindDateManager.blindDateResponse?.countDownTime ?: 0L) - System.currentTimeMillis()) / 1000
        if (remain > 0) {
            // A countdown that has already ticked is not restarted by later refreshes unless
            // BlindDateManager reports that the time gap was exceeded.
            if (countDownPending && !BlindDateManager.isTimeGapExceeded) return
            countDownTitle?.visibility = VISIBLE
            countDownText?.visibility = VISIBLE
            countDownStroke?.visibility = GONE
            if (remain <= 10) {
                countDownText?.text = remain.toString()
                countDownStroke?.text = remain.toString()
            } else {
                countDownText?.text = formatTime(remain)
                countDownStroke?.text = formatTime(remain)
            }
            // The old wrappers lose their delegates first, so ticks from a previous countdown
            // cannot write to these views.
            countDownTick?.setDelegate(null)
            countDownFinish?.setDelegate(null)
            countDownTick = IntTriggerWrapper(object : IntTrigger() {
                // At or below 10 the stroke view replaces the normal text, and at 0 all three
                // views hide. Every tick sets countDownPending.
                override fun accept(millis: Int) {
                    var time = ""
                    if (millis <= 10) {
                        countDownTitle?.visibility = View.VISIBLE
                        countDownStroke?.visibility = View.VISIBLE
                        countDownText?.visibility = View.GONE
                        time = millis.toLong().toString()
                        if (millis == 0) {
                            countDownTitle?.visibility = View.GONE
                            countDownText?.visibility = View.GONE
                            countDownStroke?.visibility = View.GONE
                        }
                    } else {
                        countDownTitle?.visibility = View.VISIBLE
                        countDownStroke?.visibility = View.GONE
                        countDownText?.visibility = View.VISIBLE
                        time = formatTime(millis.toLong())
                    }
                    countDownText?.text = time
                    countDownStroke?.text = time
                    countDownPending = true
                }
            })
            // Clearing countDownPending at the finish lets the next refresh start a new countdown.
            countDownFinish = BlindDateTriggerWrapper(object : BlindDateTrigger() {
                override fun execute() {
                    countDownPending = false
                }
            })
            // remain is known to be positive here and is narrowed to Int for the helper.
            BlindDateCountDownHelper.blindDateCountDownStart(remain.toInt(), countDownTick, countDownFinish)
        } else {
            // A deadline that has already passed hides the countdown and clears the pending flag.
            countDownTitle?.visibility = GONE
            countDownText?.visibility = GONE
            countDownStroke?.visibility = GONE
            countDownPending = false
        }
    }

    /**
     * The first button callback does nothing and the second calls BlindDateManager.loadRoomData().
     * If building or showing the dialog throws, the exception is logged and loadRoomData runs
     * directly.
     */
    override fun showCloseDialog() {
        try {
            HAlertDialog.createWithThreeTexts(context,
                "关闭后将结束本场相亲",
                "",
                "",
                { },
                { BlindDateManager.loadRoomData() }).show()
        } catch (ex: Exception) {
            ex.printStackTrace()
            BlindDateManager.loadRoomData()
        }
    }

    /**
     * With an empty host seat, ripples, volume animations and view animations on both layouts are
     * stopped. Otherwise uid and mic wave bind to whichever layout is visible. The ripple colour
     * is then picked from two ARGB values using the host's sex field.
     */
    override fun refreshHostMic() {
        if (RoomMemberManager.getInstance().getFirstMicMember() == null) {
            unfoldMemberParent?.stopRipple()
            volumeChangeMicAnimationFrameLayoutUnfold?.reset()
            volumeChangeMicAnimationFrameLayout?.reset()
            unfoldMemberParent?.clearAnimation()
            foldMemberParent?.stopRipple()
            foldMemberParent?.clearAnimation()
        } else {
            if (unfoldLayout?.visibility == VISIBLE) {
                volumeChangeMicAnimationFrameLayoutUnfold?.setUid(RoomMemberManager.getInstance().getFirstMicMember()?.uid)
                unfoldMemberParent?.setUid(RoomMemberManager.getInstance().getFirstMicMember()?.uid)
                unfoldMemberParent?.setMicWave(RoomMemberManager.getInstance().getFirstMicMember()?.micwave)
            } else if (foldLayout?.visibility == VISIBLE) {
                foldMemberParent?.setUid(RoomMemberManager.getInstance().getFirstMicMember()?.uid)
                volumeChangeMicAnimationFrameLayout?.setUid(RoomMemberManager.getInstance().getFirstMicMember()?.uid)
                foldMemberParent?.setMicWave(RoomMemberManager.getInstance().getFirstMicMember()?.micwave)
            }
        }
        if (RoomMemberManager.getInstance().getFirstMicMember()?.sex == "") {
            unfoldMemberParent?.setArgbColor(255, 0, 189, 255)
            foldMemberParent?.setArgbColor(255, 0, 189, 255)
        } else {
            unfoldMemberParent?.setArgbColor(255, 244, 79, 73)
            foldMemberParent?.setArgbColor(255, 244, 79, 73)
        }
    }


    /**
     * Opens the page named by goBetweenRankGoto from the current response; both title icons lead
     * here.
     */
    override fun openGoBetweenRank() {
        ServiceManager.gotoHelperService?.gotoPage(context, BlindDateManager.blindDateResponse?.goBetweenRankGoto)
    }

    /**
     * The host console icons are shown only to the host.
     */
    override fun refreshHostIcons() {
        if (RoomMemberManager.getInstance().isSelfHost()) {
            unfoldZeroIcon?.visibility = View.VISIBLE
            foldZeroIcon?.visibility = View.VISIBLE
        } else {
            unfoldZeroIcon?.visibility = View.GONE
            foldZeroIcon?.visibility = View.GONE
        }
    }

    /**
     * The branch is chosen by the seconds value: 0 or less, under 60 (passes seconds), under 3600
     * (passes minutes and seconds), or longer (passes hours, minutes and seconds). For example,
     * 3725 takes the last branch with 1, 2 and 5.
     */
    private fun formatTime(remaining: Long): String {
        return when {
            remaining <= 0L -> ""
            remaining < 60L -> String.format(Locale.getDefault(), "", remaining % 60L)
            remaining < 3600L -> String.format("", remaining / 60L, remaining % 60L)
            else -> String.format("", remaining / 3600L, remaining % 3600L / 60L, remaining % 60L)
        }
    }

    /**
     * A successful stop hands the returned profile to the private overload. A failure toasts the
     * server message if there is one, and a fixed toast otherwise.
     */
    override fun onRoomStopped(response: VchatResponse<RoomStopResponse>?) {
        if (response != null && response.isOk) {
            onRoomStopped(response.data?.profile)
        } else if (!TextUtils.isEmpty(response?.em)) {
            ToastUtil.show(response?.em)
        } else {
            ToastUtil.show("")
        }
    }

    /**
     * Hides the blind-date mode, applies the new profile when one is present, and then asks the
     * room to refresh.
     */
    private fun onRoomStopped(data: RoomProfileBean?) {
        BlindDateManager.hide()
        data?.let { BlindDateManager.applyRoomProfile(data) }
        RoomRouterServiceManager.roomBehaveService?.refreshRoom()
    }

    /**
     * Stops every SVGA animation on the candy view and restores the still candy drawable.
     */
    private fun stopCandiesAnim() {
        candiesView?.let { SvgaViewUtils.stopAllAnimations(it) }
        candiesView?.setImageResource(R.drawable.icon_candies)
    }

    /**
     * Returns early while the view is already animating, so repeated updateCandies calls do not
     * restart the animation.
     */
    private fun startCandiesAnim() {
        if (candiesView?.isAnimating == true) return
        candiesView?.startSVGAAnim("room_blind_date_candy_gift.svga", -1)
    }

    /**
     * Any open candy dialog is dismissed before the new one is shown, so at most one stays on
     * screen. Nothing is shown when context is not a FragmentActivity.
     */
    override fun onPresentSent(response: VchatResponse<BlindDatePresentResponse>?) {
        if (response != null && response.isOk) {
            dismissCatchCandyDialog()
            val manager = (context as? FragmentActivity)?.supportFragmentManager
            val dialog = CatchWeddingCandyDialog.newInstance(response.data)
            if (manager != null) {
                dialog.show(manager, "CatchWeddingCandyDialog")
            }
        } else if (!TextUtils.isEmpty(response?.em)) ToastUtil.show(response?.em)
    }

    /**
     * Looks up the candy result dialog by its tag and dismisses it. This has no effect when the
     * dialog is absent or context is not a FragmentActivity.
     */
    fun dismissCatchCandyDialog() {
        (context as? FragmentActivity)?.supportFragmentManager?.apply {
            (findFragmentByTag("CatchWeddingCandyDialog") as? CatchWeddingCandyDialog)?.dismissAllowingStateLoss()
        }
    }

    /**
     * 更新对应麦位的声浪
     */
    fun updateMicWave(uid: String?, micWave: BaseProfileNoCompanionResponse.MicWave?): Boolean {
        // The host seat is checked first, and both host layouts get the wave. Then each visible
        // stage view is tried in turn, stopping at the first one that accepts the uid. Returns
        // false when no seat matched.
        if (RoomMemberManager.getInstance().isOnHostMic(uid)) {
            unfoldMemberParent?.setMicWave(micWave)
            foldMemberParent?.setMicWave(micWave)
            return true
        }
        if (introduceView?.visibility == VISIBLE) {
            introduceView?.let {
                if (it.updateMicWave(uid, micWave)) return true
            }
        }
        if (confessionView?.visibility == VISIBLE) {
            confessionView?.let {
                if (it.updateMicWave(uid, micWave)) return true
            }
        }
        if (holdHandView?.visibility == VISIBLE) {
            holdHandView?.let {
                if (it.updateMicWave(uid, micWave)) return true
            }
        }
        return false
    }

    /**
     * While the mode is enabled this returns true even when updateMicWave found no seat. It
     * returns false when the mode is disabled.
     */
    override fun hasMicWave(userId: String, micWave: BaseProfileNoCompanionResponse.MicWave?): Boolean {
        if (BlindDateManager.isEnabled()) {
            updateMicWave(userId, micWave)
            return true
        }
        return false
    }

    /**
     * 在对应麦位上展示表情。
     * @param block                自己的表情展示后的回调
     */
    fun showEmotion(
        roomMemberInfo: RoomMemberInfo,
        roomEmotionInfo: RoomEmotionInfo,
        block: () -> Unit
    ): Boolean {
        // For the host seat, the emotion layout of the visible host layout is inflated from its
        // stub on first use and cached. A ViewStub can be inflated only once, hence the null
        // check. This branch returns true even when neither host layout is visible.
        if (RoomMemberManager.getInstance().isOnHostMic(roomMemberInfo.userid)) {
            val emotionLayout = if (foldLayout?.visibility == VISIBLE) {
                if (foldEmotionLayout == null) foldEmotionLayout = foldEmotionStub?.inflate() as? DynamicEmotionLayout
                foldEmotionLayout
            } else if (unfoldLayout?.visibility == VISIBLE) {
                if (unfoldEmotionLayout == null) unfoldEmotionLayout = unfoldEmotionStub?.inflate() as? DynamicEmotionLayout
                unfoldEmotionLayout
            } else {
                null
            }
            emotionLayout?.showEmotion(roomMemberInfo, roomEmotionInfo)
            // 自己的表情单独处理
            if (ServiceManager.accountRouterService?.getUserId() == roomMemberInfo.userid) block()
            return true
        } else {
            // For other users, the first visible stage view that displays the emotion wins. The
            // callback runs only for the current user, and only when the emotion was displayed.
            var display = false
            if (introduceView?.visibility == VISIBLE && introduceView?.updateEmotion(roomMemberInfo, roomEmotionInfo) == true) {
                display = true
            } else if (confessionView?.visibility == VISIBLE && confessionView?.updateEmotion(roomMemberInfo, roomEmotionInfo) == true) {
                display = true
            } else if (holdHandView?.visibility == VISIBLE && holdHandView?.showMemberEmotion(roomMemberInfo, roomEmotionInfo) == true) {
                display = true
            }
            if (display) {
                // 自己的表情单独处理
                if (ServiceManager.accountRouterService?.getUserId() == roomMemberInfo.userid) block()
            }
            return display
        }
    }

    override fun hasEmotion(
        roomMemberInfo: RoomMemberInfo,
        roomEmotionInfo: RoomEmotionInfo
    ): Boolean {
        // Short-circuits when the mode is disabled. The callback forwards the emotion to the
        // grid's click listener.
        return BlindDateManager.isEnabled() && showEmotion(roomMemberInfo, roomEmotionInfo) {
            roomGridMemberLayout?.mGridMicClickListener?.onEmotionReceived(roomEmotionInfo)
        }
    }

    /**
     * Events about the host seat refresh the host views directly and return. Events about other
     * seats go to the current stage view through dispatchMemberMessage. Unlisted event types are
     * ignored.
     */
    override fun showMessage(msg: RoomMessage?) {
        if (msg == null) return
        val eventType = msg.eventType ?: return
        when (eventType) {
            "micBanned", "micUnbanned" -> dispatchMemberMessage(msg, false)
            "micOnline" -> {
                // micOnline for the host seat user refreshes host info, the third icon, the mic
                // bindings, the host icons and the relation.
                if (msg.userid == RoomMemberManager.getInstance().getFirstMicMember()?.userid) {
                    val avatar = if (RoomMemberManager.getInstance().getFirstMicMember()?.isMysteryMen == 1) {
                        if (RoomMemberManager.getInstance().getFirstMicMember()?.mysteryMen?.avatar != null) {
                            UrlUtil.getImageUrl(
                                RoomMemberManager.getInstance().getFirstMicMember()?.mysteryMen?.avatar,
                                UrlUtil.ImageSizeType.MEDIUM
                            )
                        } else {
                            UrlUtil.getImageUrl(RoomMemberManager.getInstance().getFirstMicMember()?.avatar, UrlUtil.ImageSizeType.MEDIUM)
                        }
                    } else {
                        UrlUtil.getImageUrl(RoomMemberManager.getInstance().getFirstMicMember()?.avatar, UrlUtil.ImageSizeType.MEDIUM)
                    }
                    setHostInfo(avatar, BlindDateManager.blindDateResponse?.host?.badgeImage)
                    refreshThirdIcon()
                    refreshHostMic()
                    refreshHostIcons()
                    queryUserRelation(msg.userid)
                    return
                }
                dispatchMemberMessage(msg, true) //通知给特定的成员进入麦位
            }
            "roomMarryProfile" -> {
                // roomMarryProfile carries new blind-date data. Host, MVP, steps, countdown and
                // all three stage views are refreshed before the stage is resolved.
                val avatar = if (RoomMemberManager.getInstance().getFirstMicMember()?.isMysteryMen == 1) {
                    if (RoomMemberManager.getInstance().getFirstMicMember()?.mysteryMen?.avatar != null) {
                        UrlUtil.getImageUrl(
                            RoomMemberManager.getInstance().getFirstMicMember()?.mysteryMen?.avatar,
                            UrlUtil.ImageSizeType.MEDIUM
                        )
                    } else {
                        UrlUtil.getImageUrl(RoomMemberManager.getInstance().getFirstMicMember()?.avatar, UrlUtil.ImageSizeType.MEDIUM)
                    }
                } else {
                    UrlUtil.getImageUrl(RoomMemberManager.getInstance().getFirstMicMember()?.avatar, UrlUtil.ImageSizeType.MEDIUM)
                }
                setHostInfo(avatar, BlindDateManager.blindDateResponse?.host?.badgeImage)
                refreshMvp()
                refreshStepList()
                refreshCountDown()
                introduceView?.refreshMembers()
                confessionView?.refreshMembers()
                holdHandView?.updateHoldHandData()
                // Unlike refreshPanel, there is no case for STEP_100_TYPE here, so that id and any
                // unknown one map to STEP_ZERO_TYPE.
                val stage = when (BlindDateManager.blindDateResponse?.currentStageId) {
                    BlindDateStage.STEP_INTRODUCE.stepValue -> BlindDateStage.STEP_INTRODUCE
                    BlindDateStage.STEP_CHOOSE.stepValue -> BlindDateStage.STEP_CHOOSE
                    BlindDateStage.STEP_VINDICATE.stepValue -> BlindDateStage.STEP_VINDICATE
                    BlindDateStage.STEP_HOLD_HANDS.stepValue -> BlindDateStage.STEP_HOLD_HANDS
                    else -> BlindDateStage.STEP_ZERO_TYPE
                }
                // An unchanged stage only updates the candy button, which avoids changeStage's
                // hide-and-show and member refresh.
                if (currentStepValue == stage.stepValue) {
                    updateCandies(
                        BlindDateManager.blindDateResponse?.hasPresent ?: false,
                        BlindDateStage.STEP_HOLD_HANDS.stepValue == BlindDateManager.blindDateResponse?.currentStageId
                    )
                    return
                }
                changeStage(stage)
            }
            "micOffline" -> {
                // After an offline event, an empty host seat means the host left, so the host
                // views are redrawn. Otherwise the seat that went offline belonged to another
                // member.
                if (RoomMemberManager.getInstance().getFirstMicMember() == null) {
                    val avatar = if (RoomMemberManager.getInstance().getFirstMicMember()?.isMysteryMen == 1) {
                        if (RoomMemberManager.getInstance().getFirstMicMember()?.mysteryMen?.avatar != null) {
                            UrlUtil.getImageUrl(
                                RoomMemberManager.getInstance().getFirstMicMember()?.mysteryMen?.avatar,
                                UrlUtil.ImageSizeType.MEDIUM
                            )
                        } else {
                            UrlUtil.getImageUrl(RoomMemberManager.getInstance().getFirstMicMember()?.avatar, UrlUtil.ImageSizeType.MEDIUM)
                        }
                    } else {
                        UrlUtil.getImageUrl(RoomMemberManager.getInstance().getFirstMicMember()?.avatar, UrlUtil.ImageSizeType.MEDIUM)
                    }
                    setHostInfo(avatar, BlindDateManager.blindDateResponse?.host?.badgeImage)
                    refreshThirdIcon()
                    refreshHostMic()
                    refreshHostIcons()
                    queryUserRelation(msg.userid)
                    return
                }
                dispatchMemberMessage(msg, false) //通知给特定的成员离开麦位
            }
            "micKick" -> {
                // Same as micOffline, except that refreshHostMic is not called.
                if (RoomMemberManager.getInstance().getFirstMicMember() == null) {
                    val avatar = if (RoomMemberManager.getInstance().getFirstMicMember()?.isMysteryMen == 1) {
                        if (RoomMemberManager.getInstance().getFirstMicMember()?.mysteryMen?.avatar != null) {
                            UrlUtil.getImageUrl(
                                RoomMemberManager.getInstance().getFirstMicMember()?.mysteryMen?.avatar,
                                UrlUtil.ImageSizeType.MEDIUM
                            )
                        } else {
                            UrlUtil.getImageUrl(RoomMemberManager.getInstance().getFirstMicMember()?.avatar, UrlUtil.ImageSizeType.MEDIUM)
                        }
                    } else {
                        UrlUtil.getImageUrl(RoomMemberManager.getInstance().getFirstMicMember()?.avatar, UrlUtil.ImageSizeType.MEDIUM)
                    }
                    setHostInfo(avatar, BlindDateManager.blindDateResponse?.host?.badgeImage)
                    refreshThirdIcon()
                    refreshHostIcons()
                    queryUserRelation(msg.userid)
                    return
                }
                dispatchMemberMessage(msg, false) //通知给特定的成员离开麦位
            }
            "micNumberChange" -> {
                // A seat change involving the host seat user redraws the host views without a
                // relation query.
                if (msg.userid == RoomMemberManager.getInstance().getFirstMicMember()?.userid) {
                    val avatar = if (RoomMemberManager.getInstance().getFirstMicMember()?.isMysteryMen == 1) {
                        if (RoomMemberManager.getInstance().getFirstMicMember()?.mysteryMen?.avatar != null) {
                            UrlUtil.getImageUrl(
                                RoomMemberManager.getInstance().getFirstMicMember()?.mysteryMen?.avatar,
                                UrlUtil.ImageSizeType.MEDIUM
                            )
                        } else {
                            UrlUtil.getImageUrl(RoomMemberManager.getInstance().getFirstMicMember()?.avatar, UrlUtil.ImageSizeType.MEDIUM)
                        }
                    } else {
                        UrlUtil.getImageUrl(RoomMemberManager.getInstance().getFirstMicMember()?.avatar, UrlUtil.ImageSizeType.MEDIUM)
                    }
                    setHostInfo(avatar, BlindDateManager.blindDateResponse?.host?.badgeImage)
                    refreshThirdIcon()
                    refreshHostMic()
                    refreshHostIcons()
                    return
                }
                dispatchMemberMessage(msg, true) //通知给特定的成员进入麦位
            }
            "roomLeave", "roomKick" -> {
                // Host views refresh only when the host seat is empty.
                // BlindDateManager.onMicOffline and the stage dispatch run for every leave or
                // kick.
                if (RoomMemberManager.getInstance().getFirstMicMember() == null) {
                    val avatar = if (RoomMemberManager.getInstance().getFirstMicMember()?.isMysteryMen == 1) {
                        if (RoomMemberManager.getInstance().getFirstMicMember()?.mysteryMen?.avatar != null) {
                            UrlUtil.getImageUrl(
                                RoomMemberManager.getInstance().getFirstMicMember()?.mysteryMen?.avatar,
                                UrlUtil.ImageSizeType.MEDIUM
                            )
                        } else {
                            UrlUtil.getImageUrl(RoomMemberManager.getInstance().getFirstMicMember()?.avatar, UrlUtil.ImageSizeType.MEDIUM)
                        }
                    } else {
                        UrlUtil.getImageUrl(RoomMemberManager.getInstance().getFirstMicMember()?.avatar, UrlUtil.ImageSizeType.MEDIUM)
                    }
                    setHostInfo(avatar, BlindDateManager.blindDateResponse?.host?.badgeImage)
                    refreshThirdIcon()
                    refreshHostMic()
                    refreshHostIcons()
                    queryUserRelation(msg.userid)
                }
                BlindDateManager.onMicOffline(msg)
                dispatchMemberMessage(msg, false)
            }
            else -> {
            }
        }
    }

    /**
     * Routes by the response's current stage id rather than currentStepValue. Introduce, choose,
     * zero and 100 stages go to the introduce view; the confession and hold-hand views get the
     * message without isJoin; a null or other id drops it.
     */
    private fun dispatchMemberMessage(msg: RoomMessage, isJoin: Boolean) {
        val stepValue = BlindDateManager.blindDateResponse?.currentStageId
        if (stepValue == BlindDateStage.STEP_INTRODUCE.stepValue) {
            introduceView?.onMessageReceived(isJoin, msg)
        } else if (stepValue == BlindDateStage.STEP_ZERO_TYPE.stepValue || stepValue == BlindDateStage.STEP_100_TYPE.stepValue) {
            introduceView?.onMessageReceived(isJoin, msg)
        } else if (stepValue == BlindDateStage.STEP_CHOOSE.stepValue) {
            introduceView?.onMessageReceived(isJoin, msg)
        } else if (stepValue == BlindDateStage.STEP_VINDICATE.stepValue) {
            confessionView?.handleRoomMessage(msg)
        } else if (stepValue == BlindDateStage.STEP_HOLD_HANDS.stepValue) {
            holdHandView?.onMicUpdated(msg)
        }
    }

    /**
     * If showing the confirm dialog throws, the error is logged and FollowRepository.storeRelation
     * is called with the room id.
     */
    override fun hostOnMic() {
        try {
            RoomStateManager.getInstance().showConfirmDialog(context, ConfirmEndListener())
        } catch (ex: Exception) {
            ex.printStackTrace()
            FollowRepository.storeRelation(RoomStateManager.getInstance().roomId)
        }
    }

    /**
     * This click listener replaces the one set in initListeners. An MVP who is still in the room
     * opens the member card; otherwise a goto string built around the user id is opened.
     */
    override fun refreshMvp() {
        mvpAvatar?.setOnClickListener {
            val userId = BlindDateManager.blindDateResponse?.mvp?.userId
            userId?.let {
                if (RoomMemberManager.getInstance().getMember(userId) != null) {
                    onUserClick(userId)
                } else {
                    val json = "" + userId + ", \\\"source\\\":\\\"\\\"}\"\n  }\n}"
                    ServiceManager.gotoHelperService?.gotoPage(context, json)
                }
            }
        }
        val uid = BlindDateManager.blindDateResponse?.mvp?.userId
        // The MVP is shown only while RoomMemberManager knows them as a member. Otherwise the
        // empty slot shows and the name is cleared.
        val mvpMember = RoomMemberManager.getInstance().getMember(uid)
        if (mvpMember == null) {
            mvpAvatar?.visibility = GONE
            mvpDiamond?.visibility = GONE
            mvpName?.visibility = VISIBLE
            mvpName?.text = ""
            mvpVipIcon?.visibility = GONE
            mvpNobodyIcon?.visibility = VISIBLE
        } else {
            mvpAvatar?.visibility = VISIBLE
            mvpDiamond?.visibility = VISIBLE
            mvpName?.visibility = VISIBLE
            mvpNobodyIcon?.visibility = GONE
            mvpAvatar?.apply {
                // A mystery member shows the mystery avatar when one is present. The avatar gets a
                // 1 dp border and the empty-slot drawable as its placeholder.
                val avatar = if (mvpMember.isMysteryMen == 1 && mvpMember.mysteryMen?.avatar != null) {
                    UrlUtil.getImageUrl(mvpMember.mysteryMen?.avatar, UrlUtil.ImageSizeType.MEDIUM)
                } else {
                    UrlUtil.getImageUrl(mvpMember.avatar, UrlUtil.ImageSizeType.MEDIUM)
                }
                mCircleImageView.borderColor = Color.parseColor("")
                mCircleImageView.borderWidth = dpToPx(1)
                Glide.with(this).load(avatar)
                    .apply(RequestOptions().placeholder(R.drawable.icon_mvp_no_body))
                    .into(mCircleImageView)
                setDecorators(UserListCache.INSTANCE.userGroups[mvpMember.userid])
            }
            // A mystery member with a mystery nickname shows that name and hides the VIP icon.
            // Otherwise the icon shows, and it loads micIconBg only when isShowMicVipIcon allows
            // it for this viewer.
            mvpName?.text = if (mvpMember.isMysteryMen == 1 && mvpMember.mysteryMen?.nickName != null) {
                mvpVipIcon?.visibility = GONE
                mvpMember.mysteryMen?.nickName
            } else {
                mvpVipIcon?.visibility = VISIBLE
                val show =
                    mvpMember.roomVipInfo?.isShowMicVipIcon(mvpMember.userid == ServiceManager.accountRouterService?.getUserId())
                        ?: false
                var iconBg: String? = ""
                if (show) iconBg = mvpMember.roomVipInfo?.micIconBg
                mvpVipIcon?.let {
                    GlideManagers.with(it).load(iconBg).into(it)
                }
                mvpMember.name
            }
            mvpDiamond?.text = BlindDateManager.blindDateResponse?.mvp?.contribution.toString()
        }
    }

    /**
     * A full panel rebuild, followed by a fresh relation-reward fetch for the room.
     */
    override fun refreshMic() {
        refreshPanel(true)
        refreshBlindDateInfo()
    }

    override fun hideMicView() {
    }

    override fun refreshOnMicMemberView(count: Int) {
    }

    override fun clearMicState() {
    }
}
