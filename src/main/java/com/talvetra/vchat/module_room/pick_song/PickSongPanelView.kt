/*
 * Runs a room's song-request mode panel: a host seat, a guest seat, a large portrait of whoever is
 * singing now, and a six-slot grid of online singers. It keeps them in step with room messages,
 * event-bus events and mic clicks. Most data sits in shared PickSongHelper state: singJoinInfo,
 * singerMember, pendingSinger and onLineSingerList. bindPanelInitData fills it from PickSongApi,
 * and showMessage re-reads it on room events. Seat clicks go through handleMicClick, which chooses
 * a toast, a ban menu or entering a mic through RoomOnMicGridPresenter. A one-vs-one PK view is
 * inflated on demand and takes the place of the normal layout while it is shown.
 */
package com.talvetra.vchat.module_room.pick_song

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.entity.RoomVipInfo
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.JsonUtil
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.bb.common.widget.ColorfulLightAnimTextView
import com.talvetra.vchat.bb.common.widget.MomoPAGView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.inroompk.data.OneVsOnePkManager
import com.talvetra.vchat.module_room.inroompk.pkwidget.PkOneVsOneBattleView
import com.talvetra.vchat.module_room.inroompk.pkwidget.PkWidgetListener
import com.talvetra.vchat.module_room.pick_song.api.PickSongApi
import com.talvetra.vchat.module_room.pick_song.data.PickSongHelper
import com.talvetra.vchat.module_room.pick_song.dialog.AuctionModeRuleDialog
import com.talvetra.vchat.module_room.pick_song.dialog.HostHelpPickSongDialog
import com.talvetra.vchat.module_room.pick_song.dialog.PickSongDialog
import com.talvetra.vchat.module_room.pick_song.dialog.PickSongListDialog
import com.talvetra.vchat.module_room.pick_song.event.PickSongDialogType
import com.talvetra.vchat.module_room.pick_song.event.PickSongEvent
import com.talvetra.vchat.module_room.pick_song.event.PickSongFlagEvent
import com.talvetra.vchat.module_room.pick_song.event.PickSongStateEvent
import com.talvetra.vchat.module_room.pick_song.event.PickSongTextEvent
import com.talvetra.vchat.module_room.pick_song.subscriber.PickSongDialogSubscriber
import com.talvetra.vchat.module_room.pick_song.subscriber.PickSongFlagSubscriber
import com.talvetra.vchat.module_room.pick_song.subscriber.PickSongStateSubscriber
import com.talvetra.vchat.module_room_template_base.BaseConstraintRoomModePanelView
import com.talvetra.vchat.module_room_template_base.api.response.MicBannedResponse
import com.talvetra.vchat.module_room_template_base.api.response.MicOperateResponse
import com.talvetra.vchat.module_room_template_base.presenter.RoomOnMicGridPresenter
import com.talvetra.vchat.module_room_template_base.ui.RoomMicBannedMenuWindow
import com.talvetra.vchat.module_room_template_base.view.MicOperateView
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionLayout
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.satistics.log.GuardLog
import com.talvetra.vchat.satistics.log.SongOrderTracker
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.talvetra.vchat.v.R
import org.libpag.PAGFile
import java.util.HashMap

/**
 * Implements MicOperateView so that the presenter attached in onAttachedToWindow can report mic
 * enter, ban and unban results back to this panel.
 */
class PickSongPanelView(context: Context, attributeSet: AttributeSet?) :
    BaseConstraintRoomModePanelView(context, attributeSet), MicOperateView {

    /**
     * Grid of singer slots that initSingerList binds to onLineSingerAdapter. Several methods scan
     * its children by their PickSongOnLineMember tag to find a user's slot.
     */
    private var singerList: RecyclerView? = null
    /**
     * Song-count area. setPickSongCount gives it songListClickListener, so tapping it opens the
     * song list dialog.
     */
    private var hasOrderSongLayout: LinearLayout? = null
    /**
     * Song-request entrance. Clicking it goes through onPickSongEntranceClick, which posts a
     * PickSongStateEvent.
     */
    private var pickSongLayout: LinearLayout? = null

    /**
     * Replaced by a new window on every showMicBanned call, so only the latest menu is held here.
     */
    private var micBannedMenuWindow: RoomMicBannedMenuWindow? = null

    /**
     * Hidden by showPkBattle and made visible again by hidePkBattle, so the normal seats and the
     * PK view are not shown together.
     */
    private var allChildLayoutGroup: Group? = null
    private var pkBattleViewStub: ViewStub? = null //pk容器
    /**
     * Stays null until showPkBattle first inflates the stub. After that the same instance is
     * reused and may be set as OneVsOnePkManager.countdownListener.
     */
    private var pkBattleView: PkOneVsOneBattleView? = null //pk视图

    /**
     * Visible only while singJoinInfo has no singingUserId. PK mode hides it, and a
     * PickSongFlagEvent can switch it either way.
     */
    private var defaultBgImage: AppCompatImageView? = null //默认背景

    /**
     * findView returns this frame for the host, and showGuestEmotionWave feeds it the host's mic
     * wave.
     */
    private var hostRipple: RippleCircleFrameLayout? = null //上座Ripple
    private var hostAvatar: PortraitView? = null //上座头像
    /**
     * Only looked up when the host first receives an emotion in showHostEmotion.
     */
    private var dynamicEmotionViewStub: ViewStub? = null //emoji容器
    /**
     * Null until the first emotion for this seat, then reused and made visible again on later
     * emotions.
     */
    private var hostEmotionLayout: DynamicEmotionLayout? = null
    private var guestEmotionLayout: DynamicEmotionLayout? = null
    private var hostFlagIcon: AppCompatImageView? = null
    private var hostFlagText: AppCompatTextView? = null //主持人标识
    /**
     * Shows the host level image in place of hostFlagText when the host label is approved (see
     * refreshTitle).
     */
    private var hostTagIcon: ImageView? = null
    private var hostNobodyIcon: AppCompatImageView? = null //空位

    private var guestRipple: RippleCircleFrameLayout? = null
    private var guestAvatar: PortraitView? = null
    /**
     * Follows the current singer through refreshSpeakingUser, not the seated guest, so it can show
     * a different person than guestAvatar.
     */
    private var guestBigPortrait: PortraitView? = null //嘉宾上座图

    /**
     * The fans and guard animations take turns in playFansAndGuardPag. Both are released in
     * onDetachedFromWindow, and hidePags releases them while either is playing.
     */
    private var fansPag: MomoPAGView? = null
    private var guardPag: MomoPAGView? = null

    private var guestBigName: ColorfulLightAnimTextView? = null //嘉宾名
    private var guestVipMicIcon: ImageView? = null //嘉宾标识
    private var guestEmotionViewStub: ViewStub? = null //emoji容器
    private var guestFlagText: AppCompatTextView? = null //嘉宾标识
    private var guestNobodyIcon: AppCompatImageView? = null //空位
    /**
     * Shown in place of the empty guest icon when mic 2 is banned and no singer is seated
     * (refreshJoinButton).
     */
    private var guestBannedText: AppCompatTextView? = null //嘉宾被封

    private var pickSongRuleIcon: AppCompatImageView? = null //玩法说明

    private var hasPickNumText: AppCompatTextView? = null //已点歌

    /**
     * Each dialog is created on first use and then reused. All of them are shown under the tag
     * pick_song_panel.
     */
    private val ruleDialog by lazy {
        AuctionModeRuleDialog()
    }

    private val pickSongListDialog by lazy {
        PickSongListDialog()
    }

    private val pickSongDialog by lazy {
        PickSongDialog()
    }
    /**
     * Opened by the dialog event listener when a PickSongEvent is enabled but carries an empty
     * title.
     */
    internal val hostHelpPickSongDialog by lazy {
        HostHelpPickSongDialog()
    }

    /**
     * Handles PickSongStateEvent, including the ones onPickSongEntranceClick posts. The wait and
     * pick types need a host on mic and then run a role check for the host's user id. The list
     * type swaps the pick dialog for the song list dialog.
     */
    private val pickSongEventListener: PickSongStateSubscriber = object :
        PickSongStateSubscriber() {
        override fun onEventMainThread(event: PickSongStateEvent?) {
            super.onEventMainThread(event)
            when (event?.state) {
                PickSongDialogType.WAIT_PICK_SONG_TYPE.value -> {
                    // Returns early with a toast so that authRole is only called while a host is
                    // seated, which is what the !! below relies on.
                    if (PickSongHelper.getHostMember() == null) {
                        ToastUtil.show("主持人未上麦，无法点歌")
                        return
                    }
                    val hostMember = PickSongHelper.getHostMember()
                    // Only the host's user id and this panel go to the callback. The event itself
                    // is not passed in this branch.
                    PickSongApi.authRole(hostMember!!.userid, PickSongRoleCheckCallback(this@PickSongPanelView))
                }
                PickSongDialogType.HAS_PICK_SONG_LIST_TYPE.value -> {
                    // The pick dialog is dismissed first so that the list dialog is the only one
                    // in front.
                    pickSongDialog.dismissAllowingStateLoss()
                    (context.findActivity() as? AppCompatActivity)?.supportFragmentManager?.let {
                        pickSongListDialog.show(
                            it,
                            "pick_song_panel"
                        )
                    }
                }
                PickSongDialogType.PICK_SONG_TYPE.value -> {
                    if (PickSongHelper.getHostMember() == null) {
                        ToastUtil.show("主持人未上麦，无法点歌")
                        return
                    }
                    val hostMember = PickSongHelper.getHostMember()
                    // Unlike the wait branch, this hands the whole event to the callback together
                    // with this panel.
                    PickSongApi.authRole(hostMember!!.userid, PickSongEventCallback(this@PickSongPanelView, event!!))
                }
            }
        }
    }

    /**
     * Turns a PickSongEvent into one of three outcomes. If it is enabled, the pick dialog opens
     * for event.title, or the host-help dialog if the title is empty. If isTop is set, the song
     * list dialog opens. Otherwise the list dialog closes and the pick dialog reopens. Example:
     * isEnabled true, empty title and no error opens hostHelpPickSongDialog.
     */
    private inner class PickSongDialogEventListener : PickSongDialogSubscriber() {
        override fun onEventMainThread(event: PickSongEvent?) {
            super.onEventMainThread(event)
            //能否点歌
            val error: String? = PickSongHelper.getOrderSongError(event?.title)
            // A null event fails both this check and the isTop check, so it falls to the last
            // branch and is treated like a disabled event.
            if (event?.isEnabled == true) {
                //可以点歌
                if (TextUtils.isEmpty(error)) {
                    //跳转到点歌页面
                    context.findActivity()?.let {
                        (it as? AppCompatActivity)?.supportFragmentManager?.let { manager ->
                            if (!TextUtils.isEmpty(event.title)) {
                                // The event title is passed to the dialog as the singer user id.
                                pickSongDialog.setSingerUserId(event.title)
                                pickSongDialog.show(manager, "pick_song_panel")
                            } else {
                                hostHelpPickSongDialog.show(manager, "pick_song_panel")
                            }
                        }
                    }

                } else {
                    // Shown when getOrderSongError returns a non-empty message. The dialog stays
                    // closed in that case.
                    ToastUtil.show(error)
                }
            } else if (event?.isTop == true) {
                //关闭点歌框，弹出我的点歌弹框
                pickSongDialog.dismissAllowingStateLoss()
                // The pick dialog was dismissed just above, so this swaps it for the user's own
                // song list.
                context.findActivity()?.let {
                    (it as? AppCompatActivity)?.supportFragmentManager?.let { it1 ->
                        pickSongListDialog.show(
                            it1,
                            "pick_song_panel"
                        )
                    }
                }
            } else {
                // Same error gate as the enabled branch. This path closes the list dialog before
                // the pick dialog opens for event.title.
                if (TextUtils.isEmpty(error)) {
                    pickSongListDialog.dismissAllowingStateLoss()
                    context.findActivity()?.let {
                        (it as? AppCompatActivity)?.supportFragmentManager?.let { it1 ->
                            pickSongDialog.setSingerUserId(event?.title)
                            pickSongDialog.show(
                                it1,
                                "pick_song_panel"
                            )
                        }
                    }
                } else {
                    ToastUtil.show(error)
                }
            }
        }
    }

    /**
     * A true flag shows the default background. A false flag or a null event hides it.
     */
    private inner class MicVisibilityListener : PickSongFlagSubscriber() {
        override fun onEventMainThread(event: PickSongFlagEvent?) {
            super.onEventMainThread(event)
            // event?.flag == true treats a missing event or flag as false.
            val visible = event?.flag == true
            defaultBgImage?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Both menu actions behave the same: each calls handleMicClick with the menu's position as the
     * mic number.
     */
    private inner class MicBannedItemClickListener :
        RoomMicBannedMenuWindow.MenuActionListener {
        override fun onFirstItemAction(view: View?, position: Int) {
            // Passing a position makes handleMicClick use view itself as the anchor rather than a
            // tagged view.
            handleMicClick(view, position)
        }

        override fun onSecondItemAction(view: View?, position: Int) {
            handleMicClick(view, position)
        }
    }

    /**
     * Nested without a reference to the panel. Confirming requests the host mic for the current
     * room id.
     */
    private class ConfirmListener : CommonConfirmDialog.ClickListener {
        override fun onClick(view: View) {
            PickSongApi.roomMicHosterUp(RoomStateManager.getInstance().roomId)
        }
    }

    /**
     * Created eagerly so that registerEvents in init can register it right away.
     */
    private val pickSongDialogEventListener = PickSongDialogEventListener()

    /**
     * Lazy, so it is first built in initSingerList after the views have been looked up.
     */
    private val onLineSingerAdapter by lazy { OnLineSingerAdapter() }

    /**
     * Double clicks are filtered before the tracker reports and before the song list dialog is
     * shown.
     */
    private val songListClickListener =
        View.OnClickListener {
            // 动作打点
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@OnClickListener
            }
            SongOrderTracker.INSTANCE.reportSelectSongClick()
            (context.findActivity() as? AppCompatActivity)?.supportFragmentManager?.let { it1 ->
                pickSongListDialog.show(
                    it1,
                    "pick_song_panel"
                )
            }

        }

    /**
     * Uses singJoinInfo.rulePic when it is non-empty, otherwise a fixed image address. The dialog
     * is then shown with the rule title.
     */
    private val ruleClickListener = View.OnClickListener {
        context.findActivity()?.let {
            (it as? AppCompatActivity)?.supportFragmentManager?.let { it1 ->
                val url: String? = if (TextUtils.isEmpty(PickSongHelper.singJoinInfo?.rulePic)) {
                    "https://static.example/s1/u/ebghgae/pick_song_rule.png"
                } else {
                    PickSongHelper.singJoinInfo?.rulePic
                }
                ruleDialog.setContent("点唱玩法说明", url)
                ruleDialog.show(it1, "pick_song_panel")
            }
        }
    }

    /**
     * Set on the empty host icon and host label in refreshOnMicHost, so tapping an empty host seat
     * requests the host mic.
     */
    private val hostPickClickListener = View.OnClickListener {
        applyForHostMic()
    }

    /**
     * In handleMicClick the guest seat is mic number 2, and refreshJoinButton tags the banned
     * label with the same number.
     */
    private val guestMicClickListener = View.OnClickListener {
        handleMicClick(it, 2)
    }

    /**
     * Read from the grid layout on first access and then kept. Whatever was read the first time is
     * reused for every later mic click.
     */
    private val roomGridMicClickListener by lazy { roomGridMemberLayout?.mGridMicClickListener }

    /**
     * Views keep their user id under pick_song_mode_user_id. A tag that is not a String is
     * ignored.
     */
    private val userProfileClickListener = View.OnClickListener {
        val userId = it.getTag(R.id.pick_song_mode_user_id)
        if (userId is String) {
            gotoUserProfile(userId, false)
        }
    }

    /**
     * The user id is kept on the PAG view under its own view id. origin is 3 in custom mode and 2
     * otherwise.
     */
    private val fansClickListener = View.OnClickListener {
        val userId = it.getTag(R.id.pag_fans)
        if (userId is String) {
            // Type 1 marks the fans bubble. guardClickListener logs type 2 for the guard bubble.
            GuardLog.INSTANCE.logSpecialModeFansGuardBubbleClick("1", userId)
            val params: MutableMap<String, Any?> = HashMap<String, Any?>()
            params["source"] = "1"
            params["origin"] = if (RoomStateManager.getInstance().isCustomMode) 3 else 2
            params["remoteId"] = userId
            JsonUtil.sendGotoCommand(context, "goto_fans_group_main_page", params)
        }
    }

    /**
     * Mirrors fansClickListener, but logs type 2 and opens the guard group page.
     */
    private val guardClickListener = View.OnClickListener {
        val userId = it.getTag(R.id.pag_guard)
        if (userId is String) {
            GuardLog.INSTANCE.logSpecialModeFansGuardBubbleClick("2", userId)
            val params: MutableMap<String, Any?> = HashMap<String, Any?>()
            params["source"] = "1"
            params["origin"] = if (RoomStateManager.getInstance().isCustomMode) 3 else 2
            params["remoteId"] = userId
            JsonUtil.sendGotoCommand(context, "goto_defend_group_main_page", params)
        }
    }

    /**
     * Passes a null position, so handleMicClick reads both the mic number and the anchor view from
     * the clicked view's tags.
     */
    private val micClickListener: View.OnClickListener = View.OnClickListener { v ->
        handleMicClick(v, null)
    }

    private val pickSongEntranceClickListener = View.OnClickListener {
        onPickSongEntranceClick(it)
    }

    /**
     * Attached in onAttachedToWindow and detached in onDetachedFromWindow. It performs enterMic
     * for handleMicClick.
     */
    internal val mRoomOnMicGridPresenter by lazy {
        RoomOnMicGridPresenter()
    }

    /**
     * Built from the top-level class of the same name with this panel as its argument, not from
     * the inner class declared above.
     */
    private val mOnMicBannedItemClickListener by lazy { com.talvetra.vchat.module_room.pick_song.MicBannedItemClickListener(this) }

    private val micVisibilityListener = MicVisibilityListener()

    /**
     * The subscribers are registered before the views are inflated, and init runs last because it
     * reads the view fields that initViews fills.
     */
    init {
        registerEvents()
        initViews(context)
        init()
    }

    /**
     * Allowed only while mic mode or PK is active. A user who is neither host nor owner must
     * confirm a dialog first. If showing that dialog throws, the host mic request is sent
     * directly.
     */
    private fun applyForHostMic() {
        if (!(PickSongHelper.isMicEnabled() || PickSongHelper.isPkActive())) {
            ToastUtil.show("非主持人不能上主持位")
            return
        }
        if (!RoomMemberManager.getInstance().isSelfHostOrRoomOwner()) {
            //申请上麦
            try {
                // ConfirmListener sends the same roomMicHosterUp request once the user confirms.
                RoomStateManager.getInstance()
                    .showConfirmDialog(context, ConfirmListener())
            } catch (e: Exception) {
                e.printStackTrace()
                PickSongApi.roomMicHosterUp(RoomStateManager.getInstance().roomId)
            }
        } else {
            PickSongApi.roomMicHosterUp(RoomStateManager.getInstance().roomId)
        }
    }

    /**
     * These three subscribers are the ones onDetachedFromWindow unregisters.
     */
    private fun registerEvents() {
        micVisibilityListener.register()
        pickSongDialogEventListener.register()
        pickSongEventListener.register()
    }

    private fun init() {
        bindPanelInitData()
        initMicInfo()
    }

    /**
     * The callback stores the response as PickSongHelper.singJoinInfo, then redraws the count, the
     * singer grid and the big portrait. If the response arrives later, initMicInfo, which runs
     * right after this call, first draws with the previous singJoinInfo.
     */
    private fun bindPanelInitData() {
        PickSongApi.pickSongBasicInfo(
            RoomStateManager.getInstance().roomId
        ) { response ->
            //赋值数据
            PickSongHelper.singJoinInfo = response
            setPickSongCount(java.lang.String.valueOf(PickSongHelper.singJoinInfo?.songCount))
            refreshOnLineSingers()
            refreshSpeakingUser()
        }
    }

    /**
     * Inflates the panel layout at full size and then looks up the child views. If a lookup
     * throws, the exception is printed and the fields after it stay null.
     */
    private fun initViews(context: Context?) {
        (context ?: return)
        val inflater = LayoutInflater.from(context)
        val pickSongView = inflater.inflate(R.layout.inflate_pick_song, null, false)
        pickSongView?.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        addView(pickSongView)
        try {
            // Looked up on the panel itself. At construction the panel has no parent yet, so
            // rootView below resolves to the panel as well.
            allChildLayoutGroup = findViewById(R.id.ping_song_all_child_layout_group)
            defaultBgImage = rootView?.findViewById(R.id.iv_default_bg)
            hostRipple = rootView?.findViewById(R.id.rcf_ripple_host)
            hostAvatar = rootView?.findViewById(R.id.on_mic_user_avatar_iv)
            pkBattleViewStub = rootView?.findViewById(R.id.pk_pick_player_battle_view_stub)
            hostFlagIcon = rootView?.findViewById(R.id.iv_unfold_host_flag)
            hostFlagText = rootView?.findViewById(R.id.iv_unfold_host_text_flag)
            hostTagIcon = rootView?.findViewById(R.id.iv_host_tag_icon)
            hostNobodyIcon = rootView?.findViewById(R.id.pv_unfold_host_nobody)
            guestRipple = rootView?.findViewById(R.id.rcf_ripple_guest)
            // Looked up inside guestRipple because the host avatar uses the same id and a search
            // from rootView returns the first match.
            guestAvatar = guestRipple?.findViewById(R.id.on_mic_user_avatar_iv)
            guestBigPortrait = rootView?.findViewById(R.id.pv_guest_big_portrait)
            fansPag = rootView?.findViewById(R.id.pag_fans)
            guardPag = rootView?.findViewById(R.id.pag_guard)
            guestBigName = rootView?.findViewById(R.id.tv_guest_big_name)
            guestVipMicIcon = rootView?.findViewById(R.id.iv_guest_big_vip_mic_icon)
            guestEmotionViewStub = rootView?.findViewById(R.id.unfold_dynamic_emotion_view_stub_guest)
            guestFlagText = rootView?.findViewById(R.id.iv_unfold_host_text_flag_guest)
            guestNobodyIcon = rootView?.findViewById(R.id.pv_unfold_host_nobody_guest)
            guestBannedText = rootView?.findViewById(R.id.tv_guest_baned)
            pickSongRuleIcon = rootView?.findViewById(R.id.iv_pick_song_rule)
            hasPickNumText = rootView?.findViewById(R.id.tv_has_pick_num)
            hasOrderSongLayout = rootView?.findViewById(R.id.ll_has_order_song)
            pickSongLayout = rootView?.findViewById(R.id.ll_pick_song)
            singerList = rootView?.findViewById(R.id.rlv_singers)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The presenter needs this view attached before mic clicks can call enterMic.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mRoomOnMicGridPresenter.attachView(this)
    }

    /**
     * Undoes what registerEvents, onAttachedToWindow and playFansAndGuardPag set up.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        micVisibilityListener.unregister()
        pickSongDialogEventListener.unregister()
        pickSongEventListener.unregister()
        mRoomOnMicGridPresenter.detachView()
        fansPag?.release()
        guardPag?.release()
        // The countdown listener is cleared only if it still points at this panel's PK view, so a
        // listener set elsewhere is left alone.
        if (OneVsOnePkManager.countdownListener == pkBattleView) {
            OneVsOnePkManager.countdownListener = null
        }
    }

    /**
     * Full redraw, also used by refreshMic. The count, icons, grid, host and guest seats, join
     * button, big portrait and entrance are all rebound from the current helper state.
     */
    private fun initMicInfo() {
        setPickSongCount(java.lang.String.valueOf(PickSongHelper.singJoinInfo?.songCount))
        initIcon()
        initSingerList()
        refreshOnMicHost()
        refreshOnMicGuest()
        refreshJoinButton()
        refreshSpeakingUser()
        initPickSongEntrance()
    }

    private fun initIcon() {
        pickSongRuleIcon?.setOnClickListener(ruleClickListener)
    }

    private fun initPickSongEntrance() {
        pickSongLayout?.setOnClickListener(pickSongEntranceClickListener)
    }

    /**
     * Six columns match the adapter's fixed count of six, so every slot sits in one row.
     */
    private fun initSingerList() {
        singerList?.layoutManager =
            GridLayoutManager(context, 6)
        singerList?.adapter = onLineSingerAdapter
        onLineSingerAdapter.refreshOnLineSingers()
    }

    private fun refreshOnLineSingers() {
        onLineSingerAdapter.refreshOnLineSingers()
    }

    /**
     * Only failures are shown: a null or not-ok response produces a toast when em is non-empty,
     * and success is silent.
     */
    override fun onMicOperated(response: VchatResponse<MicOperateResponse>?) {
        if (response == null || !response.isOk) {
            if (!TextUtils.isEmpty(response?.em)) {
                ToastUtil.show(response?.em)
            }
        }
    }

    //麦位被封禁
    override fun onMicBanned(response: VchatResponse<MicBannedResponse?>?) {
        // Mics 1 and 2 only update the room state. Singer slots start at mic 3, so the slot index
        // is number - 3. Example: banning mic 5 marks onLineSingerList[2] as MIC_BANED and redraws
        // item 2.
        if (response != null && response.isOk) {
            ToastUtil.show("麦位已封禁，没有小伙伴可以上此麦，再次点击麦位可以解开")
            response.data?.let {
                val number = it.number
                RoomStateManager.getInstance().setMicBanned(number, it.isBanned)
                if (number >= 3) {
                    var ind: Int = number - 3
                    if (ind < 0) ind = 0
                    //如果点的就是歌手
                    PickSongHelper.onLineSingerList[ind].pickSongOnLineMemberEnum =
                        PickSongHelper.PickSongOnLineMemberEnum.MIC_BANED
                    // Only that one item is redrawn, so the rest of the grid keeps its current
                    // binding.
                    onLineSingerAdapter.notifyItemChanged(ind)
                }
            }
        } else {
            if (!TextUtils.isEmpty(response?.em)) {
                ToastUtil.show(response?.em)
            }
        }
    }

    //麦位已解封
    override fun onMicUnbanned(response: VchatResponse<MicBannedResponse?>?) {
        // Mirror of onMicBanned. Example: unbanning mic 4 sets onLineSingerList[1] back to
        // MIC_EMPTY.
        if (response != null && response.isOk) {
            ToastUtil.show("麦位已解封，小伙伴们可以点击麦位正常上麦了")
            response.data?.let {
                val number = it.number
                RoomStateManager.getInstance().setMicBanned(number, it.isBanned)
                //如果点的是歌手
                if (number >= 3) {
                    PickSongHelper.onLineSingerList[number - 3].pickSongOnLineMemberEnum =
                        PickSongHelper.PickSongOnLineMemberEnum.MIC_EMPTY
                    onLineSingerAdapter.notifyItemChanged(number - 3)
                }
            }
        } else {
            if (!TextUtils.isEmpty(response?.em)) {
                ToastUtil.show(response?.em)
            }
        }
    }

    /**
     * Returns true whenever song mode is active, so callers treat the wave as handled here even
     * when no matching seat or grid item is found.
     */
    override fun hasMicWave(
        userId: String,
        wave: BaseProfileNoCompanionResponse.MicWave?
    ): Boolean {
        if (PickSongHelper.getPickSongActive()) {
            showGuestEmotionWave(userId, wave)
            return true
        }
        return false
    }

    /**
     * Routing order: a visible PK view gets the first chance, then the host seat, then the grid
     * for anyone who is not the seated singer, and finally the guest seat. The callback forwards
     * the emotion to the grid click listener, and each show method runs it only when the sender is
     * the current user.
     */
    override fun hasEmotion(
        roomMemberInfo: RoomMemberInfo,
        roomEmotionInfo: RoomEmotionInfo
    ): Boolean {
        if (PickSongHelper.getPickSongActive()) {
            if (showPkEmotion(roomMemberInfo.userid, roomEmotionInfo) {
                    roomGridMemberLayout?.mGridMicClickListener?.onEmotionReceived(roomEmotionInfo)
                }) {
                return true
            }
            // showHostEmotion returns true in every case, so a host emotion always stops here.
            if (roomMemberInfo.userid == PickSongHelper.getHostMember()?.userid) {
                if (showHostEmotion(roomMemberInfo, roomEmotionInfo) {
                        roomGridMemberLayout?.mGridMicClickListener?.onEmotionReceived(roomEmotionInfo)
                    }) {
                    return true
                }
            } else if (roomMemberInfo.userid != PickSongHelper.singerMember?.userid) {
                showSingerEmotion(roomMemberInfo, roomEmotionInfo) {
                    roomGridMemberLayout?.mGridMicClickListener?.onEmotionReceived(roomEmotionInfo)
                }
                return true
            } else if (showGuestEmotion(roomMemberInfo, roomEmotionInfo) {
                    roomGridMemberLayout?.mGridMicClickListener?.onEmotionReceived(roomEmotionInfo)
                }) {
                return true
            }
        }
        return false
    }

    /**
     * String codes arriving from outside drive the PK view and the entrance click. Unknown codes
     * are ignored.
     */
    override fun executeEventAction(code: String?, info: Any?) {
        when (code) {
            "startOneVsOnePk" -> {
                showPkBattle()
            }

            "refreshPickSongOneVsOnePk" -> {
                refreshPkBattle()
            }

            "closeOneVsOnePk" -> {
                hidePkBattle()
            }
            "pickSongEntranceClick" -> {
                // info is expected to be the clicked View. Any other type becomes null.
                onPickSongEntranceClick(info as? View)
            }
        }
    }

    /**
     * Updates the affected parts of the panel by event type, then forwards every message to a
     * visible PK view.
     */
    override fun showMessage(message: RoomMessage?) {
        if (message == null) {
            return
        }

        when (message.eventType) {
            "micBanned", "micUnbanned" -> {
                refreshJoinButton()
                onLineSingerAdapter.refreshOnLineSingers()
            }
            "micOnline", "roomLeave", "roomKick", "micOffline", "micKick" -> {
                // Dialogs close only when the host has left the mic (see dismissDialogs). The
                // seats and the grid are redrawn for every membership change.
                dismissDialogs()
                refreshOnMicHost()
                refreshOnMicGuest()
                onLineSingerAdapter.refreshOnLineSingers()
            }
            "hostLevelChange" -> {
                // Only the host label and level image depend on the host level.
                refreshTitle()
            }
            "micNumberChange" -> {
                onLineSingerAdapter.refreshOnLineSingers()
            }
            "roomPickSongBasicsInfoUpdate" -> {
                // singJoinInfo is read as it is here, so this relies on it already holding the
                // updated info when this message arrives.
                setPickSongCount(java.lang.String.valueOf(PickSongHelper.singJoinInfo?.songCount))
                refreshOnLineSingers()
                refreshSpeakingUser()
                // The background shows only while nobody is singing. The text event carries the
                // singer id, which may be null.
                if (PickSongHelper.singJoinInfo?.singingUserId == null) {
                    defaultBgImage?.visibility = View.VISIBLE
                } else {
                    defaultBgImage?.visibility = View.GONE
                }
                EventBusUtil.postEvent(PickSongTextEvent(PickSongHelper.singJoinInfo?.singingUserId))
            }
        }

        // Runs after the panel's own handling, for every message type including ones not handled
        // above.
        if (pkBattleView != null && pkBattleView?.visibility == View.VISIBLE) {
            pkBattleView?.onRoomMessage(message)
        }
    }

    /**
     * An approved host label replaces the host text with its level image. Otherwise the plain host
     * text is shown and the image is hidden.
     */
    private fun refreshTitle() {
        if (RoomStateManager.getInstance().hasHostLabelApproved()) {
            hostFlagText?.visibility = View.GONE
            hostTagIcon?.visibility = View.VISIBLE
            loadAvatar(RoomStateManager.getInstance().hostLabel?.levelUrl, hostTagIcon)
        } else {
            hostFlagText?.visibility = View.VISIBLE
            hostFlagText?.text = "主持人"
            hostTagIcon?.visibility = View.GONE
        }
    }

    /**
     * The banned label is tagged as mic 2, with itself as the anchor, so micClickListener lets
     * handleMicClick resolve both. Visibility changes only while no singer is seated. With a
     * seated singer the guest views are left as refreshOnMicGuest set them.
     */
    private fun refreshJoinButton() {
        val banned = RoomStateManager.getInstance().isMicBanned(2)
        guestBannedText?.setTag(R.id.pick_song_mode_mic_num_id, 2)
        guestBannedText?.setTag(R.id.pick_song_mode_view, guestBannedText)
        guestBannedText?.setOnClickListener(micClickListener)

        if (PickSongHelper.singerMember == null) {
            if (banned) {
                guestFlagText?.visibility = View.GONE
                guestBannedText?.visibility = View.VISIBLE
                guestNobodyIcon?.visibility = View.GONE
            } else {
                guestFlagText?.visibility = View.VISIBLE
                guestBannedText?.visibility = View.GONE
                guestNobodyIcon?.visibility = View.VISIBLE
            }
        }

    }

    /**
     * The host and the seated singer resolve to null, so nothing changes for them here. For anyone
     * else the grid children are scanned by tag, and if several match the last one wins. The big
     * portrait's VIP icon is handled in refreshSpeakingUser instead.
     */
    override fun showVipInfo(userid: String?, info: RoomVipInfo?) {
        val vipImg: ImageView? = if (userid == PickSongHelper.getHostMember()?.userid) {
            //主持人上座
            null
        } else if (userid == PickSongHelper.singerMember?.userid) {
            //嘉宾上座
            null
        } else {
            var findView: ImageView? = null
            singerList?.let { list ->
                for (i in 0 until list.childCount) {
                    val child = list.getChildAt(i)
                    if (child.tag is PickSongHelper.PickSongOnLineMember) {
                        val member = (child.tag as PickSongHelper.PickSongOnLineMember).roomMember
                        if (member?.userid != null && member.userid == userid) {
                            findView = child.findViewById(R.id.iv_vip_mic_icon)
                        }
                    }
                }
            }
            findView
        }

        vipImg?.let {
            // The icon shows only when info is non-null, active and has a non-empty micIconBg.
            // Otherwise it is hidden.
            if (info != null && info.activate && !TextUtils.isEmpty(info.micIconBg)) {
                it.visibility = View.VISIBLE
                GlideManagers.with(it).load(info.micIconBg).into(it)
            } else {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * Only acts when no host is on mic, and then closes whichever of the three song dialogs are
     * showing.
     */
    private fun dismissDialogs() {
        if (PickSongHelper.getHostMember() == null) {
            if (hostHelpPickSongDialog.dialog?.isShowing == true) {
                hostHelpPickSongDialog.dismissAllowingStateLoss()
            }
            if (pickSongDialog.dialog?.isShowing == true) {
                pickSongDialog.dismissAllowingStateLoss()
            }
            if (pickSongListDialog.dialog?.isShowing == true) {
                pickSongListDialog.dismissAllowingStateLoss()
            }
        }
    }

    /**
     * The stub can be inflated only once, so the result is cached in pkBattleView and later calls
     * just register, show and refresh it. The cast relies on the stub's layout root being a
     * PkOneVsOneBattleView.
     */
    private fun showPkBattle() {
        allChildLayoutGroup?.visibility = View.GONE
        defaultBgImage?.visibility = View.GONE
        if (pkBattleView == null) {
            pkBattleView = (pkBattleViewStub?.inflate()) as PkOneVsOneBattleView
            // Member taps open the profile stored as the view's tag, and mic taps go to
            // handleMicClick with an explicit mic number.
            pkBattleView?.onMemberItemClickListener = object :
                PkWidgetListener {
                override fun bindView(memberView: View) {
                    onMemberViewClick(memberView)
                }

                override fun bindViewAt(
                    view: View,
                    mic: Int
                ) {
                    handleMicClick(view, mic)
                }
            }

        }
        // Set on every show so that PK countdown updates reach this view.
        pkBattleView?.let { OneVsOnePkManager.countdownListener = it }
        pkBattleView?.visibility = View.VISIBLE
        pkBattleView?.refresh()
        // The PK view reuses the panel's song-list and entrance click handlers.
        pkBattleView?.setPickSongListeners(songListClickListener, pickSongEntranceClickListener)
    }

    /**
     * && binds tighter than ||, so the view shows when PK is active, or when pick mode is on and
     * the owner is on mic. Example: pkActive false, pickMode true, owner off mic calls
     * hidePkBattle.
     */
    private fun refreshPkBattle() {
        if (OneVsOnePkManager.pkActive || OneVsOnePkManager.pickMode && RoomMemberManager.getInstance().isOwnerOnMic) {
            if (pkBattleView == null || pkBattleView?.visibility != View.VISIBLE) {
                showPkBattle()
            } else {
                pkBattleView?.refresh()
            }
        } else {
            hidePkBattle()
        }
    }

    override fun refreshMic() {
        initMicInfo()
    }

    /**
     * Only stops animations of a visible PK view. The rest of the panel is not touched.
     */
    override fun hideMicView() {
        pkBattleView?.let {
            if (it.visibility == View.VISIBLE) {
                it.stopAnimations()
            }
        }
    }

    override fun clearMicState() {
    }

    override fun refreshOnMicMemberView(state: Int) {
    }

    /**
     * Restores the normal layout, shows the default background only when nobody is singing, and
     * redraws the big portrait.
     */
    fun hidePkBattle() {
        allChildLayoutGroup?.visibility = View.VISIBLE
        if (PickSongHelper.singJoinInfo?.singingUserId == null) {
            defaultBgImage?.visibility = View.VISIBLE
        }
        pkBattleView?.visibility = View.GONE
        refreshSpeakingUser()
    }

    private fun refreshSpeakingUser() {
        // pendingSinger is cached in the helper. It is filled from singingUserId when empty or stale, and
        // cleared once singingUserId is null, so the big portrait follows the current singer.
        var memberInfo = PickSongHelper.pendingSinger
        // Example: cached A while singingUserId is B reloads B from RoomMemberManager. Cached A
        // with singingUserId null falls to the else branch and clears the cache.
        if (memberInfo == null || (PickSongHelper.singJoinInfo?.singingUserId != null &&
                    memberInfo.userid != PickSongHelper.singJoinInfo?.singingUserId)
        ) {
            memberInfo =
                RoomMemberManager.getInstance().getMember(PickSongHelper.singJoinInfo?.singingUserId)
            PickSongHelper.pendingSinger = memberInfo
        } else if (PickSongHelper.singJoinInfo?.singingUserId == null) {
            PickSongHelper.pendingSinger = null
            memberInfo = null
        }

        // With no singer, the portrait, name, VIP icon and PAG bubbles are all hidden.
        if (memberInfo == null) {
            guestBigPortrait?.visibility = View.GONE
            hidePags()
            guestBigName?.visibility = View.GONE
            guestVipMicIcon?.visibility = View.GONE
        } else {
            // Tagged with the user id so that userProfileClickListener can open the singer's
            // profile.
            guestBigPortrait?.setTag(R.id.pick_song_mode_user_id, memberInfo.userid)
            guestBigPortrait?.setOnClickListener(userProfileClickListener)
            guestBigPortrait?.visibility = View.VISIBLE
            guestBigName?.visibility = View.VISIBLE
            // The fans and guard bubbles play only when the fans group is enabled and the singer
            // is not the current user.
            if (RoomStateManager.getInstance().isFansGroupEnabled) {
                if (!TextUtils.equals(ServiceManager.accountRouterService?.userId, memberInfo.userid)) {
                    playFansAndGuardPag(memberInfo.userid)
                } else {
                    hidePags()
                }
            } else {
                hidePags()
            }
            // Mystery members show their mystery avatar and nickname, and their VIP icon is
            // hidden.
            if (memberInfo.isMysteryMen == 1 && memberInfo.mysteryMen != null) {
                val s = UrlUtil.getAlbumImageUrl(
                    memberInfo.mysteryMen?.avatar,
                    UrlUtil.ImageSizeType.MEDIUM
                )
                loadAvatar(s, guestBigPortrait?.mCircleImageView)
                guestBigName?.text = memberInfo.mysteryMen.nickName
                guestVipMicIcon?.visibility = View.GONE
            } else {
                val s = UrlUtil.getAlbumImageUrl(
                    memberInfo.avatar,
                    UrlUtil.ImageSizeType.MEDIUM
                )
                loadAvatar(s, guestBigPortrait?.mCircleImageView)
                guestBigName?.setColorfulName(memberInfo.name, memberInfo.colorfulName)
                // The member is fetched again from RoomMemberManager for its VIP info.
                // isShowMicVipIcon is told whether the singer is the current user.
                val member: RoomMemberInfo? =
                    RoomMemberManager.getInstance().getMember(memberInfo.userid)
                val vipShow = member?.roomVipInfo?.isShowMicVipIcon(
                    ServiceManager.accountRouterService?.userId == memberInfo.userid
                ) == true
                if (vipShow) {
                    guestVipMicIcon?.visibility = View.VISIBLE
                    guestVipMicIcon?.let {
                        GlideManagers.with(it).load(member?.roomVipInfo?.micIconBg).into(it)
                    }
                } else {
                    guestVipMicIcon?.visibility = View.GONE
                }
            }
            guestBigPortrait?.setDecorators(memberInfo.decorators)
        }
    }

    /**
     * Draws the guest seat from PickSongHelper.singerMember. A seated singer is shown only while a
     * host is on mic. Without a host the singer is cleared from the helper and the seat is drawn
     * empty.
     */
    private fun refreshOnMicGuest() {
        val member: RoomMemberInfo? = PickSongHelper.singerMember
        guestFlagText?.visibility = View.VISIBLE
        guestFlagText?.text = "嘉宾"

        if (member == null) {
            guestNobodyIcon?.visibility = View.VISIBLE
            guestAvatar?.visibility = View.GONE
            guestRipple?.stopRipple()
            guestRipple?.release()
            // The empty icon becomes a click target for mic 2 through guestMicClickListener.
            guestNobodyIcon?.setOnClickListener(guestMicClickListener)
        } else {
            val hostMember: RoomMemberInfo? = PickSongHelper.getHostMember()
            if (hostMember == null) {
                // This writes to shared helper state, so later readers such as findView and
                // hasEmotion also see no singer.
                PickSongHelper.singerMember = null
                guestNobodyIcon?.visibility = View.VISIBLE
                guestAvatar?.visibility = View.GONE
                guestRipple?.stopRipple()
                guestRipple?.release()
                guestNobodyIcon?.setOnClickListener(guestMicClickListener)
            } else {
                guestAvatar?.setTag(R.id.pick_song_mode_user_id, member.userid)
                guestAvatar?.setOnClickListener(userProfileClickListener)
                guestNobodyIcon?.visibility = View.GONE
                guestAvatar?.visibility = View.VISIBLE
                val s: String? = if (member.isMysteryMen == 1 && member.mysteryMen != null) {
                    UrlUtil.getAlbumImageUrl(
                        member.mysteryMen?.avatar,
                        UrlUtil.ImageSizeType.MEDIUM
                    )
                } else {
                    UrlUtil.getAlbumImageUrl(
                        member.avatar,
                        UrlUtil.ImageSizeType.MEDIUM
                    )
                }
                loadAvatar(s, guestAvatar?.mCircleImageView)
                guestAvatar?.setDecorators(member.decorators)
                // The ripple gets the uid and initial wave. Later waves arrive through
                // showGuestEmotionWave.
                guestRipple?.setUid(member.uid)
                guestRipple?.setMicWave(member.micwave)
            }

        }
        // Runs last so the banned or empty state reflects the singerMember that may have been
        // cleared above.
        refreshJoinButton()
    }

    /**
     * 点击麦位处理.
     *
     * @param v        View
     * @param position 麦位号，为null时读取v中携带的位置.
     */
    private fun handleMicClick(v: View?, position: Int?) {
        // The mic number is read from the tag first, and an explicit position overrides it. If
        // neither is an Int, x stays 0. Example: circleBg tagged 4 and clicked through
        // micClickListener gives x=4.
        var x = 0
        val mic: Any? = v?.getTag(R.id.pick_song_mode_mic_num_id)
        if (mic != null && mic is Int) {
            x = mic
        }

        if (position != null) {
            x = position
        }

        // With an explicit position the clicked view itself is the anchor. Otherwise the view
        // stored under pick_song_mode_view is used, and a missing tag ends the method without any
        // effect.
        val view: Any? = if (position == null) v?.getTag(R.id.pick_song_mode_view) else v

        if (view is View) {
            // Decision order: with no host, only toasts or nothing happen. A current-user host
            // with banning enabled gets the ban menu. A banned mic gets the menu in mic or PK
            // mode, otherwise a toast. Any other case enters the mic if the grid allows it.
            if (PickSongHelper.getHostMember() == null) {
                //无主持人
                if (RoomMemberManager.getInstance().isSelfHostOrOwner) {
                    //自己是主持人
                    if (x != 1) {
                        //点的不是主持位
                        ToastUtil.show("当前无主持，不可申请上麦")
                    }
                } else {
                    //自己不是主持人
                    if (x == 1) {
                        //点的是主持位
                        ToastUtil.show("你无权上主持位")
                    } else {
                        //点的不是主持位
                        ToastUtil.show("当前无主持，不可申请上麦")
                    }
                }
            } else if (PickSongHelper.isCurrentUserHost() == true && RoomStateManager.getInstance().isMicBannedEnabled
            ) {
                //管理判断
                //自己是主持人，且开启了封麦,则进行封麦操作
                showMicBanned(view, x)
            } else if (RoomStateManager.getInstance().isMicBanned(x)) {
                //麦位封锁判断
                if (PickSongHelper.isMicEnabled() || PickSongHelper.isPkActive()) {
                    // Lets the user unban or ban from the menu while mic or PK mode is on, even
                    // though they are not the host.
                    showMicBanned(view, x)
                } else {
                    ToastUtil.show("当前麦位已封禁")
                }
            } else if (roomGridMicClickListener?.isMicButtonEnabled == true) {

                //麦位空闲判断，可以点击麦位
                if (RoomStateManager.getInstance().getPlayTypeCode(x) == RoomStateManager.TYPE_CODE_3 && context.findActivity() is FragmentActivity) {
                    //拦截当前麦位点击，弹出确认弹框，用户确认再申请上麦
                    PickSongHelper
                        .applyForSinger(context, object : CommonConfirmDialog.ClickListener {
                            override fun onClick(v: View) {
                                mRoomOnMicGridPresenter.enterMic(
                                    RoomStateManager.getInstance().roomId,
                                    x.toString()
                                )
                            }
                        })
                } else {
                    //不拦截，走正常申请上麦流程
                    mRoomOnMicGridPresenter.enterMic(
                        RoomStateManager.getInstance().roomId,
                        x.toString()
                    )
                }
            }
        }
    }

    /**
     * A new menu window is made on each call with the mic's current banned state. showNow needs an
     * AppCompatActivity's fragment manager, so nothing shows in other contexts.
     */
    private fun showMicBanned(view: View, micNum: Int) {
        micBannedMenuWindow = RoomMicBannedMenuWindow.newInstance(
            view.context,
            false,
            RoomStateManager.getInstance().isMicBanned(micNum),
            micNum
        )
        micBannedMenuWindow?.setListener(mOnMicBannedItemClickListener)
        micBannedMenuWindow?.setMicView(view)
        micBannedMenuWindow?.updateBannedState(RoomStateManager.getInstance().isMicBanned(micNum))
        (context?.findActivity() as? AppCompatActivity)?.supportFragmentManager?.let {
            // showNow adds the menu synchronously, unlike the dialogs elsewhere that use show.
            micBannedMenuWindow?.showNow(it, "Tag")
        }
    }

    /**
     * Draws the host seat from PickSongHelper.getHostMember. The empty state makes the icon and
     * label request the host mic. A seated host gets the avatar, decorators, ripple and a profile
     * click.
     */
    private fun refreshOnMicHost() {
        val member = PickSongHelper.getHostMember()
        if (member == null) {
            hostFlagText?.visibility = View.VISIBLE
            hostTagIcon?.visibility = View.GONE
            hostNobodyIcon?.visibility = View.VISIBLE
            hostAvatar?.visibility = View.GONE
            // The empty-seat label depends on the mode: mic or PK active shows the take-seat text,
            // otherwise the host text.
            if (PickSongHelper.isMicEnabled() || PickSongHelper.isPkActive()) {
                hostFlagText?.text = "上座"
            } else {
                hostFlagText?.text = "主持人"
            }

            hostNobodyIcon?.setOnClickListener(hostPickClickListener)
            hostFlagText?.setOnClickListener(hostPickClickListener)
            hostRipple?.stopRipple()
            hostRipple?.release()
        } else {
            // refreshTitle decides between the host text and the approved level image.
            refreshTitle()
            hostNobodyIcon?.visibility = View.GONE
            hostAvatar?.visibility = View.VISIBLE
            val s: String? = if (member.isMysteryMen == 1 && member.mysteryMen != null) {
                UrlUtil.getAlbumImageUrl(
                    member.mysteryMen.avatar,
                    UrlUtil.ImageSizeType.MEDIUM
                )
            } else {
                UrlUtil.getAlbumImageUrl(
                    member.avatar,
                    UrlUtil.ImageSizeType.MEDIUM
                )
            }
            loadAvatar(s, hostAvatar?.mCircleImageView)
            hostAvatar?.setDecorators(member.decorators)
            hostRipple?.setUid(member.uid)
            hostRipple?.setMicWave(member.micwave)
            hostAvatar?.setTag(R.id.pick_song_mode_user_id, member.userid)
            hostAvatar?.setOnClickListener(userProfileClickListener)
        }

    }

    //通用的加载头像
    private fun loadAvatar(url: String?, imageView: ImageView?, default: Int? = -1) {
        // A null view is skipped. A default of -1 or null means no placeholder or error image, and
        // every caller in this panel passes only two arguments.
        if (imageView != null) {
            val builder = Glide.with(imageView).load(url)
            val options = if (default != null && -1 != default) {
                RequestOptions().placeholder(default).error(default)
            } else {
                RequestOptions()
            }
            builder.apply(options).into(imageView)
        }
    }

    /**
     * When remote is set, only a null id or the current user's own id gets through. Every caller
     * in this panel passes false.
     */
    private fun gotoUserProfile(userId: String?, remote: Boolean) {
        if (remote && userId != null && userId != ServiceManager.accountRouterService?.userId) {
            ToastUtil.show("无法查看神秘人具体资料")
            return
        }
        try {
            // The user id is concatenated into a fixed goto command payload, which the goto helper
            // service opens. Any exception is printed and swallowed.
            val arguments = ("{\"m\":{\"t\":\"\\u67e5\\u770b\\u8be6\\u60c5\",\"a\":\"goto_user_profile_lite\",\"prm\":\"{\\\"userid\\\":\\\""
                    + userId
                    + "\\\"}\",\"a_id\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}")
            ServiceManager.gotoHelperService?.gotoPage(context, arguments)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Used by the PK view. The member is read from the view tag, and a tag that is not a
     * RoomMemberInfo is ignored.
     */
    private fun onMemberViewClick(
        view: View
    ) {
        if (view.tag !is RoomMemberInfo) {
            return
        }
        val member: RoomMemberInfo = view.tag as RoomMemberInfo
        gotoUserProfile(member.userid, false)
    }

    //更新对应麦位的音波
    private fun showGuestEmotionWave(userId: String?, micWave: BaseProfileNoCompanionResponse.MicWave?) {
        // A null wave does nothing. The host and the seated singer update their seat ripples. Any
        // other user id is searched among the grid children by tag, and the first match updates
        // its ripple.
        if (micWave == null) {
            return
        }
        when (userId) {
            PickSongHelper.getHostMember()?.userid -> {
                hostRipple?.setMicWave(micWave)
                return
            }
            PickSongHelper.singerMember?.userid -> {
                guestRipple?.setMicWave(micWave)
                return
            }
            else -> {
                singerList?.let { list ->
                    for (i in 0 until list.childCount) {
                        val child = list.getChildAt(i)
                        if (child.tag is PickSongHelper.PickSongOnLineMember) {
                            val member =
                                (child.tag as PickSongHelper.PickSongOnLineMember).roomMember
                            if (member?.userid != null && member.userid == userId) {
                                val ripple =
                                    child.findViewById<RippleCircleFrameLayout>(R.id.rcf_ripple_host)
                                        ?: return
                                ripple.setMicWave(micWave)
                                return
                            }
                        }
                    }
                }
                return
            }
        }
    }

    /**
     * Returns false when the PK view is absent or hidden, which lets hasEmotion fall through to
     * the seats.
     */
    private fun showPkEmotion(userId: String?, info: RoomEmotionInfo, callback: () -> Unit): Boolean {
        var shown = false
        if (pkBattleView != null && pkBattleView?.visibility == View.VISIBLE) {
            shown = pkBattleView?.playEmotion(userId, info, callback) ?: false
        }
        return shown
    }

    /**
     * Returns true in every case, even when the host ripple is hidden and nothing is shown, so
     * hasEmotion stops here for the host.
     */
    private fun showHostEmotion(
        info: RoomMemberInfo,
        emotionInfo: RoomEmotionInfo,
        callback: () -> Unit
    ): Boolean {
        val layout: DynamicEmotionLayout? = if (hostRipple?.visibility != View.VISIBLE) {
            null
        } else {
            if (hostEmotionLayout == null) {
                dynamicEmotionViewStub = rootView?.findViewById(R.id.unfold_dynamic_emotion_view_stub)
                // The stub is inflated once. Later calls only make the layout visible again.
                hostEmotionLayout = dynamicEmotionViewStub?.inflate() as DynamicEmotionLayout
            } else {
                hostEmotionLayout?.visibility = View.VISIBLE
            }
            hostEmotionLayout
        }
        layout?.showEmotion(info, emotionInfo)
        if (ServiceManager.accountRouterService?.userId == info.userid) {
            callback()
        }
        return true
    }

    /**
     * Same flow as showHostEmotion for the guest ripple, and it also returns true whether or not
     * anything was shown.
     */
    private fun showGuestEmotion(
        info: RoomMemberInfo,
        emotionInfo: RoomEmotionInfo,
        callback: () -> Unit
    ): Boolean {
        val layout: DynamicEmotionLayout? = if (guestRipple?.visibility != View.VISIBLE) {
            null
        } else {
            if (guestEmotionLayout == null) {
                guestEmotionViewStub = rootView?.findViewById(R.id.unfold_dynamic_emotion_view_stub_guest)
                guestEmotionLayout = guestEmotionViewStub?.inflate() as DynamicEmotionLayout
            } else {
                guestEmotionLayout?.visibility = View.VISIBLE
            }
            guestEmotionLayout
        }
        layout?.showEmotion(info, emotionInfo)
        if (ServiceManager.accountRouterService?.userId == info.userid) {
            callback()
        }
        return true
    }

    /**
     * Finds the grid item whose tag member matches the sender. The inflated emotion layout is
     * looked up first, and the item's stub is inflated only if it is missing. Returns after the
     * first match.
     */
    private fun showSingerEmotion(
        info: RoomMemberInfo,
        emotionInfo: RoomEmotionInfo,
        callback: () -> Unit
    ) {
        singerList?.let { list ->
            for (i in 0 until list.childCount) {
                val child = list.getChildAt(i)
                val member = child.tag as? PickSongHelper.PickSongOnLineMember
                if (member != null && member.roomMember?.userid != null && member.roomMember?.userid == info.userid) {
                    val layout = (child.findViewById<View>(R.id.dynamic_emotion_image_view)
                        ?: child.findViewById<ViewStub>(R.id.unfold_dynamic_emotion_view_stub)
                            .inflate()) as DynamicEmotionLayout
                    if (layout.visibility != View.VISIBLE) {
                        layout.visibility = View.VISIBLE
                    }
                    // The member taken from the grid tag is shown, not the sender info passed in.
                    member.roomMember?.let { layout.showEmotion(it, emotionInfo) }
                    if (ServiceManager.accountRouterService?.userId == info.userid) {
                        callback()
                    }
                    return
                }
            }
        }
    }

    /**
     * Loads each composition from assets once. Then the fans bubble plays once, and at its end the
     * guard bubble plays while fans hides. When guard ends, fans plays again, and each show is
     * logged as type 1 or 2. The user id is re-tagged on every call for the click handlers.
     */
    private fun playFansAndGuardPag(userId: String?) {
        if (fansPag?.composition == null) {
            val file = PAGFile.Load(
                context?.assets,
                "all_singing_fans.pag"
            )
            fansPag?.composition = file
            fansPag?.repeatCount = 1
        }
        if (guardPag?.composition == null) {
            val file = PAGFile.Load(
                context?.assets,
                "all_singing_guard.pag"
            )
            guardPag?.composition = file
            guardPag?.repeatCount = 1
        }
        fansPag?.setTag(R.id.pag_fans, userId)
        fansPag?.setOnClickListener(fansClickListener)
        guardPag?.setTag(R.id.pag_guard, userId)
        guardPag?.setOnClickListener(guardClickListener)
        fansPag?.visibility = View.VISIBLE
        // The guard bubble stays hidden and stopped until the fans animation ends.
        guardPag?.visibility = View.GONE
        GuardLog.INSTANCE.logSpecialModeFansGuardBubbleShow("1", userId)
        guardPag?.stop()
        fansPag?.play()
        fansPag?.setOnPAGViewAnimationListener(object : MomoPAGView.OnPAGViewAnimationListener {
            override fun onAnimationEnd() {
                guardPag?.play()
                GuardLog.INSTANCE.logSpecialModeFansGuardBubbleShow("2", userId)
                fansPag?.visibility = View.GONE
                guardPag?.visibility = View.VISIBLE
            }

            override fun onAnimationStart() {}
            override fun onAnimationCancel() {}
        })
        guardPag?.setOnPAGViewAnimationListener(object : MomoPAGView.OnPAGViewAnimationListener {
            override fun onAnimationEnd() {
                fansPag?.play()
                GuardLog.INSTANCE.logSpecialModeFansGuardBubbleShow("1", userId)
                guardPag?.visibility = View.GONE
                fansPag?.visibility = View.VISIBLE
            }

            override fun onAnimationStart() {}
            override fun onAnimationCancel() {}
        })
    }

    /**
     * Releases both views only if either is playing, then hides both.
     */
    private fun hidePags() {
        if (fansPag?.isPlaying == true || guardPag?.isPlaying == true) {
            fansPag?.release()
            guardPag?.release()
        }
        fansPag?.visibility = View.GONE
        guardPag?.visibility = View.GONE
    }

    /**
     * Resolves a user's on-screen view. A visible PK view answers first, then the host and guest
     * ripples, then the ripple inside the matching grid item. The result is null when nothing
     * matches.
     */
    override fun findView(userId: String?): View? {
        if (pkBattleView != null && pkBattleView?.visibility == View.VISIBLE) {
            return pkBattleView?.findMemberView(userId)
        }
        when (userId) {
            PickSongHelper.getHostMember()?.userid -> {
                return hostRipple
            }
            PickSongHelper.singerMember?.userid -> {
                return guestRipple
            }
            else -> {
                singerList?.let { list ->
                    for (i in 0 until list.childCount) {
                        val child = list.getChildAt(i)
                        if (child.tag is PickSongHelper.PickSongOnLineMember) {
                            val member =
                                (child.tag as PickSongHelper.PickSongOnLineMember).roomMember
                            if (member?.userid != null && member.userid == userId) {
                                return child.findViewById(R.id.rcf_ripple_host)
                            }
                        }
                    }
                }
                return null
            }
        }
    }

    /**
     * Empty text becomes 0. Both click listeners are set again on every call.
     */
    private fun setPickSongCount(num: String) {
        hasPickNumText?.text = if (TextUtils.isEmpty(num)) "0" else num
        ViewUtil.applyFont(context, hasPickNumText)
        hasOrderSongLayout?.setOnClickListener(songListClickListener)
        hasPickNumText?.setOnClickListener(songListClickListener)
    }

    /**
     * The error is checked with a null title. event.extra becomes the singer id and event.text the
     * search user id before the pick dialog is shown.
     */
    internal fun onPickSongEvent(event: PickSongStateEvent) {
        //能否点歌
        val error: String? = PickSongHelper.getOrderSongError(null)
        if (TextUtils.isEmpty(error)) {
            context?.findActivity()?.let {
                (it as? AppCompatActivity)?.supportFragmentManager?.let { it1 ->
                    pickSongDialog.setSingerUserId(event.extra)
                    pickSongDialog.setSearchUserId(event.text)
                    pickSongDialog.show(it1, "pick_song_panel")
                }
            }
        } else {
            ToastUtil.show(error)
        }
    }

    /***
     * 点歌按钮点击
     */
    private fun onPickSongEntranceClick(v: View?) {
        // 动作打点
        if (PickSongHelper.getPickSongActive()) {
            SongOrderTracker.INSTANCE.reportOrderSongClick()
        }
        // Hosts get the wait type and everyone else the pick type, both carrying the current user
        // id. pickSongEventListener above handles the result.
        EventBusUtil.postEvent(
            PickSongStateEvent(
                if (PickSongHelper.isCurrentUserHost() == true) PickSongDialogType.WAIT_PICK_SONG_TYPE.value else PickSongDialogType.PICK_SONG_TYPE.value,
                ServiceManager.accountRouterService?.userId,
                null
            )
        )
    }

    /**
     * Fixed six items backed by PickSongHelper.onLineSingerList. refreshOnLineSingers rebuilds the
     * helper's list and then redraws every item.
     */
    inner class OnLineSingerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        fun refreshOnLineSingers() {
            PickSongHelper.refreshOnLineSingers()
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflate =
                LayoutInflater.from(parent.context).inflate(R.layout.item_online_singer, parent, false)
            return SingerViewHolder(inflate)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is SingerViewHolder) {
                // An empty list is filled before indexing. Positions run 0 to 5, so the helper
                // list must hold at least six entries.
                if (PickSongHelper.onLineSingerList.size == 0) {
                    PickSongHelper.initOnLineSingers()
                }
                holder.bind(PickSongHelper.onLineSingerList[position])
            }
        }

        override fun getItemCount(): Int {
            // Matches the six grid columns.
            return 6
        }

        /**
         * Holds one slot's views: three groups for the empty, banned and occupied states, plus the
         * avatar, ripple, name, sound value and singing flag.
         */
        inner class SingerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val groupEmptyMic: Group? = itemView.findViewById(R.id.group_empty_mic)
            private val groupBannedMic: Group? = itemView.findViewById(R.id.group_banned_mic)
            private val groupOnMic: Group? = itemView.findViewById(R.id.group_on_mic)
            private val emptyMicName: AppCompatTextView? = itemView.findViewById(R.id.tv_empty_mic_name)

            private val hostRippleView: RippleCircleFrameLayout? = itemView.findViewById(R.id.rcf_ripple_host)
            private val onMicAvatar: PortraitView? = itemView.findViewById(R.id.on_mic_user_avatar_iv) //头像
            private val unfoldEmotionStub: ViewStub? = itemView.findViewById(R.id.unfold_dynamic_emotion_view_stub)
            private val singingFlag: AppCompatTextView? = itemView.findViewById(R.id.iv_unfold_host_text_flag)
            private val nameView: ColorfulLightAnimTextView? = itemView.findViewById(R.id.tv_name)
            private val songValueView: AppCompatTextView? = itemView.findViewById(R.id.tv_song_value)
            private val circleBg: View? = itemView.findViewById(R.id.view_circle_bg)
            private val bannedDesc: AppCompatTextView? = itemView.findViewById(R.id.tv_banned_desc)
            private val songMicIcon: AppCompatImageView? = itemView.findViewById(R.id.iv_song_mic)
            private val vipMicIcon: ImageView? = itemView.findViewById(R.id.iv_vip_mic_icon)

            /**
             * Holders are reused, so all three groups and the ripple are reset first. Then exactly
             * one group is shown per enum value, and none for a null member or enum.
             */
            fun bind(member: PickSongHelper.PickSongOnLineMember?) {
                // The tag is what showVipInfo, showGuestEmotionWave, showSingerEmotion and
                // findView match on.
                itemView.tag = member
                // The slot label is one-based: position 0 shows singer 1.
                emptyMicName?.text = "歌手${adapterPosition + 1}"
                groupEmptyMic?.visibility = View.GONE
                groupBannedMic?.visibility = View.GONE
                groupOnMic?.visibility = View.GONE
                hostRippleView?.stopRipple()
                if (!TextUtils.isEmpty(member?.roomMember?.userid)) {
                    onMicAvatar?.setTag(
                        R.id.pick_song_mode_user_id,
                        member?.roomMember?.userid
                    )
                    onMicAvatar?.setOnClickListener(userProfileClickListener)
                }

                circleBg?.setTag(
                    R.id.pick_song_mode_view,
                    circleBg
                )
                // applyMicNum is the number handleMicClick reads. circleBg is tagged as its own
                // anchor view just above.
                circleBg?.setTag(
                    R.id.pick_song_mode_mic_num_id,
                    member?.applyMicNum
                )
                circleBg?.setOnClickListener(micClickListener)

                when (member?.pickSongOnLineMemberEnum) {
                    PickSongHelper.PickSongOnLineMemberEnum.MIC_EMPTY -> {
                        circleBg?.visibility = View.VISIBLE
                        groupEmptyMic?.visibility = View.VISIBLE
                        emptyMicName?.setTextColor(
                            AppEnvironment.getColor(R.color.color_FFFFFF)
                        )
                        emptyMicName?.visibility = View.VISIBLE
                    }
                    PickSongHelper.PickSongOnLineMemberEnum.MIC_BANED -> {
                        groupBannedMic?.visibility = View.VISIBLE
                        circleBg?.visibility = View.VISIBLE
                        emptyMicName?.setTextColor(
                            AppEnvironment.getColor(R.color.color_20_percent_FFFFFF)
                        )
                        emptyMicName?.visibility = View.VISIBLE
                    }
                    PickSongHelper.PickSongOnLineMemberEnum.MIC_HAS_MEMBER -> {
                        circleBg?.visibility = View.GONE
                        groupOnMic?.visibility = View.VISIBLE
                        emptyMicName?.setTextColor(
                            AppEnvironment.getColor(R.color.color_FFFFFF)
                        )
                        emptyMicName?.visibility = View.GONE

                        // The enum matched on member?, so member is non-null here.
                        onBindOnMic(member!!)
                    }
                    else -> {
                    }
                }

            }

            /**
             * Draws an occupied slot: the avatar and ripple, then either the mystery identity or
             * the real name with its VIP icon, the sound value, and a singing or preparing flag.
             */
            private fun onBindOnMic(member: PickSongHelper.PickSongOnLineMember) {
                val s: String? = if (member.roomMember?.isMysteryMen == 1 && member.roomMember?.mysteryMen != null) {
                    UrlUtil.getAlbumImageUrl(
                        member.roomMember?.mysteryMen?.avatar,
                        UrlUtil.ImageSizeType.MEDIUM
                    )
                } else {
                    UrlUtil.getAlbumImageUrl(
                        member.roomMember?.avatar,
                        UrlUtil.ImageSizeType.MEDIUM
                    )
                }
                loadAvatar(s, onMicAvatar?.mCircleImageView)
                onMicAvatar?.setDecorators(member.roomMember?.decorators)
                //ripple
                hostRippleView?.setUid(member.roomMember?.uid)
                hostRippleView?.setMicWave(member.roomMember?.micwave)
                if (member.roomMember?.isMysteryMen == 1 && member.roomMember?.mysteryMen != null) {
                    vipMicIcon?.visibility = View.GONE
                    nameView?.text = member.roomMember?.mysteryMen?.nickName
                } else {
                    val roomMember: RoomMemberInfo? =
                        RoomMemberManager.getInstance().getMember(member.roomMember?.userid)
                    val vipShow = roomMember?.roomVipInfo?.isShowMicVipIcon(
                        ServiceManager.accountRouterService?.userId == roomMember?.userid
                    ) == true
                    // An empty string when the icon should not show, so the isEmpty check below
                    // hides the view.
                    val micIconBg: String? = if (vipShow) roomMember?.roomVipInfo?.micIconBg else ""
                    if (!TextUtils.isEmpty(micIconBg)) {
                        vipMicIcon?.visibility = View.VISIBLE
                        vipMicIcon?.let { GlideManagers.with(it).load(micIconBg).into(it) }
                    } else {
                        vipMicIcon?.visibility = View.GONE
                    }
                    nameView?.setColorfulName(member.roomMember?.name, member.roomMember?.colorfulName)
                }
                ViewUtil.applyFont(context, songValueView)
                // Sound values come from singJoinInfo.flowList keyed by user id, and a user
                // missing from it shows 0. Example: flowList holds (u1, 12) and the member is u1,
                // so the text is 12.
                val songValues = PickSongHelper.singJoinInfo
                    ?.flowList?.associate { it.userId to it.soundValue }
                    ?: mapOf<String, Int>()
                songValueView?.text =
                    (songValues[member.roomMember?.userid]?.toInt() ?: 0).toString()
                member.roomMember?.soundValue.toString()
                //坑位
                val singingUid = PickSongHelper.singJoinInfo?.singingUserId
                // Singing is checked before preparing, so if both ids were the same user the
                // singing flag would show.
                when (member.roomMember?.userid) {
                    singingUid -> {
                        singingFlag?.setBackgroundResource(R.drawable.shape_pick_singing_song)
                        singingFlag?.visibility = View.VISIBLE
                        singingFlag?.text = "演唱中"
                    }
                    PickSongHelper.singJoinInfo?.preparingUseId -> {
                        singingFlag?.setBackgroundResource(R.drawable.shape_pick_singing_song_ready)
                        singingFlag?.visibility = View.VISIBLE
                        singingFlag?.text = "准备中"
                    }
                    else -> {
                        singingFlag?.visibility = View.GONE
                        singingFlag?.text = ""
                    }
                }
            }
        }

    }
}
