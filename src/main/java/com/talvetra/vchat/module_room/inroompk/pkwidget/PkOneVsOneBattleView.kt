/*
 * Hosts the in-room one-versus-one PK panel and switches between a player-picking panel and the
 * live battle panel, whose content comes from the shared OneVsOnePkManager state. After inflation,
 * bindViews caches every child view and initViews wires the bottom candidate list and the buttons.
 * Callers then drive updates through refresh, refreshViews, onRoomMessage and the countdown
 * callbacks. refresh runs the stage, seat, MVP and score steps in turn, and each step reads
 * pkData, RoomMemberManager and RoomStateManager directly instead of taking arguments. Fans and
 * guard PAG bubbles, result animations and the centre index animation are started and stopped from
 * the stage refresh.
 */
package com.talvetra.vchat.module_room.inroompk.pkwidget

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.JsonUtil
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.ColorfulLightAnimTextView
import com.talvetra.vchat.bb.common.widget.MomoPAGView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_room.inroompk.PkPickPlayerView
import com.talvetra.vchat.module_room.inroompk.data.OneVsOnePkManager
import com.talvetra.vchat.module_room.inroompk.data.OneVsOnePkStageEnum
import com.talvetra.vchat.module_room.inroompk.data.PkCountDownListener
import com.talvetra.vchat.module_room.inroompk.decoration.MemberAdapter
import com.talvetra.vchat.module_room.inroompk.decoration.PkItemOffsetDecoration
import com.talvetra.vchat.module_room.inroompk.service.ServiceManager as InRoomPkServiceHolder
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionLayout
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.module_room_template_base.widget.VolumeChangeMicAnimationFrameLayout
import com.talvetra.vchat.resource.R
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.talvetra.vchat.roomlink.room.entity.Pk1vs1MvpInfo
import com.talvetra.vchat.roomlink.room.entity.Pk1vs1PlayerInfo
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.satistics.log.GuardLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import org.libpag.PAGFile
import org.libpag.PAGView

/**
 * PK 1v1 对战 / 对战选人视图容器
 *
 * 包含：
 * - 对战选人面板（内部复用 PkPickPlayerView）
 * - 对战进行中面板
 * - 左右队伍选手位
 * - 底部候选麦位列表
 * - 倒计时与结果动画
 */
class PkOneVsOneBattleView(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs), PkCountDownListener {

    /**
     * Lazy so the adapter is only built when initViews first reads it through pkBottomMicAdapter.
     * Its click listener holds a reference back to this view, so candidate taps are handled by
     * this container.
     */
    private val pkBottomMicAdapterLazy = lazy {
        MemberAdapter().apply {
            this.listener = PkBottomMicClickListener(this@PkOneVsOneBattleView)
        }
    }

    /**
     * Every access goes through the lazy delegate, so all calls after the first share one adapter
     * instance.
     */
    private val pkBottomMicAdapter: MemberAdapter
        get() = pkBottomMicAdapterLazy.value

    /**
     * One instance is attached to both startBtn and closeBtn in initViews, so either button opens
     * the same close-PK confirmation.
     */
    private val onCloseClickListener = View.OnClickListener { view -> showCloseTeamPkDialog(view) }
    private val onFansClickListener = View.OnClickListener { view -> onFansClick(view) }
    private val onGuardClickListener = View.OnClickListener { view -> onGuardClick(view) }

    /**
     * Assigned only in bindViews. Calling refresh, refreshViews, findMemberView, playEmotion or
     * onRoomMessage before onFinishInflate throws UninitializedPropertyAccessException.
     */
    private lateinit var mPkPickPlayerView: PkPickPlayerView

    /**
     * The nullable view fields below are filled only by findViewById in bindViews. A layout
     * without a given id leaves that field null, which is why every use below goes through a safe
     * call.
     */
    private var fullBgView: ImageView? = null
    private var progressLayout: ConstraintLayout? = null
    private var titleLayout: View? = null
    private var titleView: TextView? = null
    private var descView: ImageView? = null
    private var closeBtn: ImageView? = null
    private var startBtn: TextView? = null

    private var leftPlayerLayout: View? = null
    private var rightPlayerLayout: View? = null
    private var leftMvpLayout: View? = null
    private var rightMvpLayout: View? = null

    private var orderBtn: ImageView? = null
    private var bottomMicTopIcon: ImageView? = null
    private var bottomMicListLayout: View? = null
    private var bottomMicLeftIcon: View? = null
    private var bottomMicList: RecyclerView? = null
    private var orderListBtn: ImageView? = null

    private var statusGroup: Group? = null

    private var progressCenterIcon: PAGView? = null
    private var leftPkValueView: View? = null
    private var rightPkValueView: View? = null
    private var progressGuideline: Guideline? = null
    private var leftProgressValue: TextView? = null
    private var rightProgressValue: TextView? = null

    private var leftResultPag: PAGView? = null
    private var rightResultPag: PAGView? = null

    /**
     * Left bubbles are tagged with the left team's userId and right bubbles with the right team's
     * userId in playFansGuardAnimations. onFansClick and onGuardClick read those tags back as the
     * remote id.
     */
    private var fansLeftPag: MomoPAGView? = null
    private var guardLeftPag: MomoPAGView? = null
    private var fansRightPag: MomoPAGView? = null
    private var guardRightPag: MomoPAGView? = null

    /**
     * Receives the tapped portrait view from onMemberViewClick. While it is null, seat taps do
     * nothing.
     */
    var onMemberItemClickListener: PkWidgetListener? = null

    /**
     * bindViews must run before initViews because initViews only reaches the list and buttons
     * through the fields that bindViews fills.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        bindViews()
        initViews()
    }

    /**
     * Looks up every child once and keeps it in a field. mPkPickPlayerView is the only non-null
     * field, so a layout missing pk_pick_player_view makes the cast fail here instead of later.
     */
    private fun bindViews() {
        fullBgView = findViewById(R.id.accompany_1vs1_pk_full_bg)
        progressLayout = findViewById(R.id.accompany_1vs1_pk_progress)
        titleLayout = findViewById(R.id.accompany_1vs1_pk_title_ll)
        titleView = findViewById(R.id.accompany_1vs1_pk_title)
        descView = findViewById(R.id.accompany_1vs1_pk_desc)
        closeBtn = findViewById(R.id.accompany_1vs1_pk_close_btn)
        startBtn = findViewById(R.id.accompany_1vs1_pk_start_btn)
        leftPlayerLayout = findViewById(R.id.accompany_1vs1_pk_left_player_layout)
        rightPlayerLayout = findViewById(R.id.accompany_1vs1_pk_right_player_layout)
        leftMvpLayout = findViewById(R.id.pk_1vs1_left_mvp_layout)
        rightMvpLayout = findViewById(R.id.pk_1vs1_right_mvp_layout)
        bottomMicTopIcon = findViewById(R.id.accompany_1vs1_pk_bottom_mic_top_icon)
        bottomMicListLayout = findViewById(R.id.accompany_1vs1_pk_bottom_mic_list_layout)
        bottomMicLeftIcon = findViewById(R.id.accompany_1vs1_pk_bottom_mic_left_icon)
        bottomMicList = findViewById(R.id.accompany_1vs1_pk_bottom_mic_list)
        orderBtn = findViewById(R.id.accompany_1vs1_pk_order_btn)
        orderListBtn = findViewById(R.id.accompany_1vs1_pk_order_list_btn)
        statusGroup = findViewById(R.id.accompany_1v1_pk_status_group)
        mPkPickPlayerView = findViewById(R.id.pk_pick_player_view)
        progressCenterIcon = findViewById(R.id.iv_progress_center_icon)
        leftPkValueView = findViewById(R.id.v_progress_left_pk_value)
        rightPkValueView = findViewById(R.id.v_progress_right_pk_value)
        leftProgressValue = findViewById(R.id.tv_left_progress_value)
        rightProgressValue = findViewById(R.id.tv_right_progress_value)
        leftResultPag = findViewById(R.id.pag_left_result)
        rightResultPag = findViewById(R.id.pag_right_result)
        progressGuideline = findViewById(R.id.progress_guide)
        fansLeftPag = findViewById(R.id.pk_pag_fans_left)
        guardLeftPag = findViewById(R.id.pk_pag_guard_left)
        fansRightPag = findViewById(R.id.pk_pag_fans_right)
        guardRightPag = findViewById(R.id.pk_pag_guard_right)
    }

    /**
     * Prepares the horizontal candidate list and the description, start and close click handlers.
     * The first refreshCandidates call fills the list right after inflation, before any refresh
     * call.
     */
    private fun initViews() {
        // With no item animator, the frequent refreshCandidates calls redraw rows in place without
        // change animations.
        bottomMicList?.itemAnimator = null
        bottomMicList?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        while ((bottomMicList?.itemDecorationCount ?: 0) > 0) {
            bottomMicList?.removeViewAt(bottomMicList!!.itemDecorationCount - 1)
        }
        descView?.setOnClickListener { view -> showPlayDescPage(view) }
        // The spacing decoration is added once here. It has to come after the removal loop above,
        // which keys on itemDecorationCount.
        bottomMicList?.addItemDecoration(PkItemOffsetDecoration())
        // Reading pkBottomMicAdapter here is what first creates the lazy adapter.
        bottomMicList?.adapter = pkBottomMicAdapter
        bottomMicList?.let { pkBottomMicAdapter.refreshCandidates(it) }
        // The start button opens the same end-PK confirmation as the close button, not a separate
        // start action.
        startBtn?.setOnClickListener(onCloseClickListener)
        closeBtn?.setOnClickListener(onCloseClickListener)
    }

    /**
     * Full redraw of the battle panel. refreshStage runs first because it chooses between the pick
     * panel and the status group and sets the background. The seat, MVP and score steps then
     * redraw their views whichever panel is visible.
     */
    fun refresh() {
        refreshBottomMicTopIcon()
        refreshStage(OneVsOnePkManager.stage)
        refreshTeamSeats()
        refreshMvpViews()
        refreshScores()
    }

    /**
     * 刷新底部麦位列表顶部的说明图标
     */
    fun refreshBottomMicTopIcon() {
        // Accompany rooms get the accompany icon, and every other room falls back to the pick-song
        // icon.
        if (RoomStateManager.getInstance().isAccompanyPlay) {
            bottomMicTopIcon?.setImageResource(R.drawable.accompany_1vs1_bottom_mic_top_icon)
        } else {
            bottomMicTopIcon?.setImageResource(R.drawable.picksong_1vs1_bottom_mic_top_icon)
        }
        //点击说明
        bottomMicTopIcon?.setOnClickListener { view -> showWinDescPage(view) }
    }

    /**
     * 清理动画
     */
    fun stopAnimations() {
        // Stops and hides all four fans and guard bubbles. The result PAGs and the centre index
        // animation are left alone.
        stopLeftAnimations()
        stopRightAnimations()
    }

    fun refreshViews() {
        // While the pick panel is showing, only its adapter is redrawn and the battle seats and
        // candidate list are skipped. Otherwise the pick adapter, both seat mute icons and the
        // candidate list are all redrawn.
        if (mPkPickPlayerView.visibility == View.VISIBLE) {
            mPkPickPlayerView.refreshAdapterView()
            return
        }
        mPkPickPlayerView.refreshAdapterView()
        refreshMicState(leftPlayerLayout, OneVsOnePkManager.getLeftTeamMember())
        refreshMicState(rightPlayerLayout, OneVsOnePkManager.getRightTeamMember())
        bottomMicList?.let { pkBottomMicAdapter.refreshCandidates(it) }
    }

    private fun showCloseTeamPkDialog(view: View) {
        // Rejects a second tap that arrives too soon after the first, so two dialogs cannot stack.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        // The dialog needs a FragmentManager, so when the context does not resolve to a
        // FragmentActivity nothing is shown.
        val activity: FragmentActivity? = view.context?.findActivity() as? FragmentActivity
        activity?.let {
            // The fixed tag "closeTeamPkDialog" identifies the dialog in the fragment manager.
            // Only the confirm listener is supplied, so no extra action runs when the dialog is
            // dismissed another way.
            CommonConfirmDialog.showAndGetTag(
                activity.supportFragmentManager, "closeTeamPkDialog", "是否关闭PK模式", null, null,
                object : CommonConfirmDialog.ClickListener {
                    override fun onClick(view: View) {
                        // The bubbles are stopped locally before the end request, so they do not
                        // keep playing while that request is pending.
                        stopAnimations()
                        OneVsOnePkManager.requestEndPk()
                    }
                })
        }
    }

    private fun refreshTeamSeats() {
        refreshLeftTeamSeat()
        refreshRightTeamSeat()
    }

    /**
     * Joins the left seat view with the left member from the manager and the left team's PK info
     * such as worth, win count and widget.
     */
    private fun refreshLeftTeamSeat() {
        bindTeamSeat(
            leftPlayerLayout,
            OneVsOnePkManager.getLeftTeamMember(),
            OneVsOnePkManager.pkData?.leftTeamInfo
        )
    }

    /**
     * Same as the left seat but for the right side.
     */
    private fun refreshRightTeamSeat() {
        bindTeamSeat(
            rightPlayerLayout,
            OneVsOnePkManager.getRightTeamMember(),
            OneVsOnePkManager.pkData?.rightTeamInfo
        )
    }

    /**
     * An MVP badge shows only when pkData.stage matches the PK or PUNISH stage name. This compares
     * strings, unlike refreshStage, which compares the enum it is passed.
     */
    private fun refreshMvpViews() {
        bindMvpView(
            leftMvpLayout,
            OneVsOnePkManager.pkData?.leftTeamInfo?.mvp?.avatar,
            RoomMemberManager.getInstance().getMember(
                OneVsOnePkManager.pkData?.leftTeamInfo?.mvp?.userId
            ),
            OneVsOnePkManager.pkData?.leftTeamInfo?.mvp,
            OneVsOnePkManager.pkData?.stage == OneVsOnePkStageEnum.PK.stageName || OneVsOnePkManager.pkData?.stage == OneVsOnePkStageEnum.PUNISH.stageName
        )
        bindMvpView(
            rightMvpLayout,
            OneVsOnePkManager.pkData?.rightTeamInfo?.mvp?.avatar,
            RoomMemberManager.getInstance().getMember(
                OneVsOnePkManager.pkData?.rightTeamInfo?.mvp?.userId
            ),
            OneVsOnePkManager.pkData?.rightTeamInfo?.mvp,
            OneVsOnePkManager.pkData?.stage == OneVsOnePkStageEnum.PK.stageName || OneVsOnePkManager.pkData?.stage == OneVsOnePkStageEnum.PUNISH.stageName
        )
    }

    /**
     * Shows one side's MVP avatar, or hides the layout when there is no avatar URL or the stage
     * does not allow MVPs. For example, an empty avatar during the PUNISH stage still hides the
     * badge.
     */
    private fun bindMvpView(
        mvpLayout: View?,
        avatarUrl: String?,
        userInfo: RoomMemberInfo?,
        mvpInfo: Pk1vs1MvpInfo?,
        displayMvp: Boolean
    ) {
        // An empty avatar URL alone hides the layout, even when the mystery-man branch below could
        // supply an image.
        if (TextUtils.isEmpty(avatarUrl) || !displayMvp) {
            mvpLayout?.visibility = View.GONE
            return
        }
        mvpLayout?.visibility = View.VISIBLE
        val imageView = mvpLayout?.findViewById<ImageView>(R.id.pk_1vs1_mvp_avatar)
        imageView?.let {
            GlideManagers.with(it)
                .load(
                    avatarUrl.let { url ->
                        val isMysteryMan = userInfo?.isMysteryMen == 1
                        // For a mystery member the small variant of the mysteryMen avatar is
                        // loaded instead of the MVP avatar URL.
                        return@let if (isMysteryMan) {
                            userInfo?.mysteryMen?.avatar?.smallUrl
                        } else url?.smallUrl
                    })
                .into(it)
            // The member goes in the default tag and the MVP info under the
            // pk_1vs1_left_mvp_layout key on both sides. onMvpClick reads that same key, so both
            // badges share one lookup path.
            mvpLayout?.tag = userInfo
            mvpLayout?.setTag(R.id.pk_1vs1_left_mvp_layout, mvpInfo)
            mvpLayout?.setOnClickListener { view -> onMvpClick(view) }
        }
    }

    /**
     * Fills one player seat from the member data and the team PK info. It sets the role tag,
     * singing tag, mic ripple, avatar, name, winner widget or win streak, mute icon and hot value.
     * The seat stays usable when memberInfo is null, because each field then falls back to its
     * hidden or empty state.
     */
    private fun bindTeamSeat(
        view: View?,
        memberInfo: RoomMemberInfo?,
        playerInfo: Pk1vs1PlayerInfo?
    ) {
        // Uses a MemberViewHolder already stored in the view's tag when there is one. Otherwise it
        // builds a new holder by looking up the children.
        val holder = view?.tag as? MemberViewHolder ?: MemberViewHolder(view)
        // The host tag shows only when the seat's userid is non-empty and equals the first-mic
        // member's userid. Other seats show the VIP tag only in the pick-song layout when the
        // service's pickSongTitle equals the seat's userid.
        if (TextUtils.isEmpty(memberInfo?.userid) || memberInfo?.userid != RoomMemberManager.getInstance().firstMicMember?.userid) {
            if (RoomStateManager.getInstance().isPickSongLayout
                && !TextUtils.isEmpty(memberInfo?.userid)
                && InRoomPkServiceHolder.pickSongService?.pickSongTitle == memberInfo?.userid
            ) {
                holder.roleTagIcon?.visibility = View.VISIBLE
                holder.roleTagIcon?.setImageResource(R.drawable.pk_1vs1_player_vip_tag_icon)
            } else {
                holder.roleTagIcon?.visibility = View.GONE
            }
        } else {
            holder.roleTagIcon?.visibility = View.VISIBLE
            holder.roleTagIcon?.setImageResource(R.drawable.pk_1vs1_player_host_tag_icon)
        }
        // The singing label shows only in the pick-song layout when the seat's userid equals
        // pickSongUrl. The candidate rows in onRoomMessage use the same test.
        if (RoomStateManager.getInstance().isPickSongLayout && !TextUtils.isEmpty(memberInfo?.userid) && memberInfo?.userid == InRoomPkServiceHolder.pickSongService?.pickSongUrl) {
            holder.singingTagView?.visibility = View.VISIBLE
        } else {
            holder.singingTagView?.visibility = View.GONE
        }
        // Both mic animation layouts are keyed by uid so they can react to that member's voice
        // activity. A null uid is passed through unchanged.
        holder.rippleLayout?.setUid(memberInfo?.uid)
        holder.volumeLayout?.setUid(memberInfo?.uid)
        holder.rippleLayout?.setEnableRipple(true)
        holder.rippleLayout?.setMicWave(memberInfo?.micwave)
        // The sex field is compared case-insensitively, so "m" or "M" selects the blue ripple,
        // while female, unknown and empty seats all get the red one.
        val isMale = memberInfo?.sex?.equals("M", ignoreCase = true) == true
        if (isMale) {
            holder.rippleLayout?.setArgbColor(255, 0, 189, 255)
        } else {
            holder.rippleLayout?.setArgbColor(255, 244, 79, 73)
        }
        // Mystery members show the mysteryMen avatar and nickname through UrlUtil's small album
        // size. Regular members show their own avatar and a colourful name.
        if (memberInfo?.isMysteryMen == 1) {
            holder.portraitView?.mCircleImageView?.let { circleImageView ->
                GlideManagers.with(circleImageView)
                    .load(
                        UrlUtil.getAlbumImageUrl(
                            memberInfo?.mysteryMen?.avatar,
                            UrlUtil.ImageSizeType.SMALL
                        )
                    )
                    .into(circleImageView)
            }
            holder.nameView?.text = memberInfo?.mysteryMen?.nickName
        } else {
            holder.portraitView?.mCircleImageView?.let { circleImageView ->
                GlideManagers.with(circleImageView).load(
                    memberInfo?.avatar
                        ?.smallUrl
                ).into(circleImageView)
            }
            holder.nameView?.setColorfulName(memberInfo?.name, memberInfo?.colorfulName)
        }
        holder.portraitView?.setDecorators(memberInfo?.decorators)
        // A non-empty widget wins over the streak tag: it hides the win count and plays the widget
        // with -1 passed as the last argument. Without a widget the decorator is stopped and
        // hidden, and the streak shows only when winCount is above zero.
        if (!TextUtils.isEmpty(playerInfo?.widget)) {
            holder.winCountTagView?.visibility = View.GONE
            holder.winnerDecoratorPag?.visibility = View.VISIBLE
            holder.winnerDecoratorPag?.play(playerInfo?.widget, null, -1)
        } else {
            holder.winnerDecoratorPag?.stop()
            holder.winnerDecoratorPag?.visibility = View.GONE
            if ((playerInfo?.winCount ?: 0) > 0) {
                holder.winCountTagView?.visibility = View.VISIBLE
                // For example, a winCount of 3 reads "3连胜", and a null winCount falls to 0 and
                // hides the tag.
                holder.winCountTitleView?.text = (playerInfo?.winCount ?: 0).toString() + "连胜"
            } else {
                holder.winCountTagView?.visibility = View.GONE
            }
        }
        // The mute icon needs a non-null mic that reports isMute. Female members get the female
        // icon, and any other sex, including null, gets the male icon.
        if (memberInfo?.mic != null && (memberInfo.mic?.isMute == true)) {
            holder.micStateIcon?.visibility = View.VISIBLE
            val memberIsFemale = memberInfo.sex?.equals("F", ignoreCase = true) == true
            if (memberIsFemale) {
                holder.micStateIcon?.setImageResource(R.drawable.icon_mic_off_female)
            } else {
                holder.micStateIcon?.setImageResource(R.drawable.icon_mic_off_male)
            }
        } else {
            holder.micStateIcon?.visibility = View.GONE
        }
        // INVISIBLE instead of GONE keeps the hot-value slot's space in the layout when the seat
        // is empty. A filled seat shows formatWorth of the team worth, with null treated as 0.
        if (TextUtils.isEmpty(memberInfo?.userid)) {
            holder.hotValueView?.visibility = View.INVISIBLE
        } else {
            holder.hotValueView?.visibility = View.VISIBLE
            holder.hotValueView?.text = formatWorth(playerInfo?.worth ?: 0)
        }
        // The member is kept in the portrait's tag so the click handler can hand the view to
        // onMemberItemClickListener.
        holder.portraitView?.tag = memberInfo
        holder.portraitView?.setOnClickListener { view1 -> onMemberViewClick(view1) }
    }

    /**
     * Lighter than bindTeamSeat: it only toggles the mute icon. It returns early when either the
     * seat view or the member is missing, which leaves the icon as it was.
     */
    private fun refreshMicState(view: View?, memberInfo: RoomMemberInfo?) {
        if (memberInfo == null || view == null) {
            return
        }
        val img = view.findViewById<ImageView>(R.id.iv_room_mic_state)
        if (memberInfo.mic?.isMute == true) {
            img?.visibility = View.VISIBLE
            val memberIsFemale = memberInfo.sex?.equals("F", ignoreCase = true) == true
            if (memberIsFemale) {
                img?.setImageResource(R.drawable.icon_mic_off_female)
            } else {
                img?.setImageResource(R.drawable.icon_mic_off_male)
            }
        } else {
            img?.visibility = View.GONE
        }
    }

    /**
     * Dims the loser's avatar, name and hot value to 0.6 alpha and restores the winner's to full
     * alpha. Passing null as the loser only resets the winner, which is how draws and
     * non-punishment stages clear any earlier dimming.
     */
    private fun applyTeamHighlight(loserView: View?, winnerView: View?) {
        if (loserView != null) {
            val avatar = loserView.findViewById<View>(R.id.on_mic_user_avatar_iv)
            avatar?.alpha = 0.6f
            val name = loserView.findViewById<View>(R.id.on_mic_user_name)
            name?.alpha = 0.6f
            val hot = loserView.findViewById<View>(R.id.on_mic_member_hot_value)
            hot?.alpha = 0.6f
        }
        if (winnerView != null) {
            val avatar = winnerView.findViewById<View>(R.id.on_mic_user_avatar_iv)
            avatar?.alpha = 1.0f
            val name = winnerView.findViewById<View>(R.id.on_mic_user_name)
            name?.alpha = 1.0f
            val hot = winnerView.findViewById<View>(R.id.on_mic_member_hot_value)
            hot?.alpha = 1.0f
        }
    }

    /**
     * The pick panel shows only when pickMode is on and the local user sits on the host mic, and
     * then every battle control is hidden and the bubbles stopped. In every other case the battle
     * panel is built, with the result animation, background and highlight decided by the stage and
     * the two team worths.
     */
    private fun refreshStage(stage: OneVsOnePkStageEnum?) {
        if (OneVsOnePkManager.pickMode && RoomMemberManager.getInstance().isSelfOnHostMic) {
            mPkPickPlayerView.visibility = View.VISIBLE
            // resetPlayers runs every time the pick panel is shown here, not only when it first
            // appears.
            mPkPickPlayerView.resetPlayers()
            statusGroup?.visibility = View.GONE
            orderBtn?.visibility = View.GONE
            orderListBtn?.visibility = View.GONE
            closeBtn?.visibility = View.GONE
            startBtn?.visibility = View.GONE
            stopAnimations()
        } else {
            // Result PAGs play only in the punishment stage, and any other stage hides them, so
            // they do not linger after a new round starts.
            if (stage === OneVsOnePkStageEnum.PUNISH) {
                playResultAnimation(OneVsOnePkManager.getWinningSide())
            } else {
                hideResultAnimations()
            }
            // The index animation is started on every refresh, but it only reloads its file when
            // it has no composition yet.
            playIndexAnimation()
            refreshPkState()
            statusGroup?.visibility = View.VISIBLE
            mPkPickPlayerView.visibility = View.GONE
            // The two song buttons stay INVISIBLE outside the pick-song layout rather than GONE,
            // so their space stays reserved.
            orderBtn?.visibility = if (RoomStateManager.getInstance().isPickSongLayout) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
            orderListBtn?.visibility = if (RoomStateManager.getInstance().isPickSongLayout) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
            // Only the user on the host mic can see the close and start buttons, and both open the
            // end-PK dialog.
            if (RoomMemberManager.getInstance().isSelfOnHostMic) {
                closeBtn?.visibility = View.VISIBLE
                startBtn?.visibility = View.VISIBLE
            } else {
                closeBtn?.visibility = View.GONE
                startBtn?.visibility = View.GONE
            }
            // The candidate list is rebuilt on every battle-stage refresh, so seat changes show up
            // in it.
            bottomMicList?.let { pkBottomMicAdapter.refreshCandidates(it) }
            // The punishment title is set here, and updateSoloCountDownTime sets the same text
            // when the countdown string is empty.
            if (stage === OneVsOnePkStageEnum.PUNISH) {
                titleView?.text = "对战结束·惩罚"
                // Missing worths count as 0. For example, left 1200 against right 800 picks the
                // left-win background and dims the right seat.
                val leftHot = OneVsOnePkManager.pkData?.leftTeamInfo?.worth ?: 0
                val rightHot = OneVsOnePkManager.pkData?.rightTeamInfo?.worth ?: 0
                when {
                    leftHot > rightHot -> {
                        if (RoomStateManager.getInstance().isAccompanyPlay) {
                            fullBgView?.setImageResource(R.drawable.accompany_team_pk_red_win_bg)
                        } else {
                            fullBgView?.setImageResource(R.drawable.pick_song_team_pk_left_win_bg)
                        }
                        applyTeamHighlight(loserView = rightPlayerLayout, winnerView = leftPlayerLayout)
                    }
                    // On a tie, neither seat is dimmed and the normal background returns.
                    leftHot == rightHot -> {
                        if (RoomStateManager.getInstance().isAccompanyPlay) {
                            fullBgView?.setImageResource(R.drawable.accompany_team_pk_normal_bg)
                        } else {
                            fullBgView?.setImageResource(R.drawable.pick_song_team_pk_normal_bg)
                        }
                        applyTeamHighlight(loserView = null, winnerView = leftPlayerLayout)
                        applyTeamHighlight(loserView = null, winnerView = rightPlayerLayout)
                    }
                    else -> {
                        if (RoomStateManager.getInstance().isAccompanyPlay) {
                            fullBgView?.setImageResource(R.drawable.accompany_team_pk_blue_win_bg)
                        } else {
                            fullBgView?.setImageResource(R.drawable.pick_song_team_pk_right_win_bg)
                        }
                        applyTeamHighlight(
                            loserView = leftPlayerLayout, winnerView = rightPlayerLayout
                        )
                    }
                }
            } else {
                // Outside the punishment stage, both seats get full alpha and the normal
                // background for the room type.
                if (RoomStateManager.getInstance().isAccompanyPlay) {
                    fullBgView?.setImageResource(R.drawable.accompany_team_pk_normal_bg)
                } else {
                    fullBgView?.setImageResource(R.drawable.pick_song_team_pk_normal_bg)
                }
                applyTeamHighlight(loserView = null, winnerView = leftPlayerLayout)
                applyTeamHighlight(loserView = null, winnerView = rightPlayerLayout)
            }
        }
    }

    /**
     * 播放中心对战序号动画
     */
    private fun playIndexAnimation() {
        // Leaves an animation that is already playing alone, so repeated refresh calls do not
        // restart it.
        if (progressCenterIcon?.isPlaying != true) {
            // 加载pag动画
            if (progressCenterIcon?.composition == null) {
                // The asset is loaded only while the view has no composition, so it is read once
                // per view instance.
                val pagFile = PAGFile.Load(context?.assets, "pag/new_pk_index_icon.pag")
                progressCenterIcon?.composition = pagFile
                // A repeat count of -1 sets the centre icon to loop instead of playing a single
                // pass.
                progressCenterIcon?.repeatCount = -1
            }
            progressCenterIcon?.play()
        }
    }

    /**
     * Called from outside because the song pick entrance and the song list dialog are owned by the
     * caller. orderBtn opens the entrance and orderListBtn opens the list.
     */
    fun setPickSongListeners(
        onSongPickListDialogClickListener: View.OnClickListener,
        pickSongEntranceClickListener: View.OnClickListener
    ) {
        orderBtn?.setOnClickListener(pickSongEntranceClickListener)
        orderListBtn?.setOnClickListener(onSongPickListDialogClickListener)
    }

    /**
     * Values below 10000 are shown as plain integers, and larger ones in units of 10000 with one
     * decimal and a "w" suffix. For example, 9999 gives "9999" and 12345 gives 1.2345, which
     * formats as "1.2w".
     */
    private fun formatWorth(worth: Int): String {
        return if (worth < 10000) {
            worth.toString()
        } else {
            val value = worth / 10000f
            // String.format without a Locale uses the device default locale, so the decimal
            // separator follows the device setting.
            String.format("%.1f", value) + "w"
        }
    }

    /**
     * 刷新比分进度条
     */
    private fun refreshScores() {
        // A null pkData or a null worth on either side counts as 0.
        val leftWorth = OneVsOnePkManager.pkData?.leftTeamInfo?.worth?.toInt() ?: 0
        val rightWorth = OneVsOnePkManager.pkData?.rightTeamInfo?.worth?.toInt() ?: 0
        leftProgressValue?.text = formatWorth(leftWorth)
        rightProgressValue?.text = formatWorth(rightWorth)
        // The total is only used as a divisor in the else branch below, where both sides are
        // non-zero, so it is never zero there.
        val total = (leftWorth + rightWorth)
        // Picks the left share of the bar. Both zero gives an even 0.5 and a single zero side
        // gives 0.1 or 0.9. Otherwise it is the left share, for example 3000 against 1000 gives
        // 0.75.
        val percent = when {
            leftWorth == 0 && rightWorth == 0 -> {
                0.5f
            }
            leftWorth == 0 -> {
                0.1f
            }
            rightWorth == 0 -> {
                0.9f
            }
            else -> {
                leftWorth / total.toFloat()
            }
        }
        // Keeps each side at least 10% of the bar. For example, 100 against 9900 gives 0.01, which
        // is raised to 0.1.
        val safePercent = when {
            percent < 0.1f -> {
                0.1f
            }
            percent > 0.9f -> {
                0.9f
            }
            else -> {
                percent
            }
        }
        setProgressPercent(safePercent)
    }

    /**
     * The guideline percent sets where the left and right value bars meet.
     */
    private fun setProgressPercent(percent: Float) {
        progressGuideline?.setGuidelinePercent(percent)
    }

    /**
     * Only hides the result views, and does not stop or clear their compositions.
     */
    private fun hideResultAnimations() {
        leftResultPag?.visibility = View.GONE
        rightResultPag?.visibility = View.GONE
    }

    /**
     * 播放比赛结果的动画
     * @param winningSide 0 左侧胜；1 右侧胜；2 平局
     */
    private fun playResultAnimation(winningSide: Int) {
        // All four files are read from assets on every call. The two draw files are separate
        // instances, so each side plays its own copy.
        val winPagFile = PAGFile.Load(context?.assets, "pag/pk_win_pag.pag")
        val failPagFile = PAGFile.Load(context?.assets, "pag/pk_fail_pag.pag")
        val leftDrawPagFile = PAGFile.Load(context?.assets, "pag/pk_draw_pag.pag")
        val rightDrawPagFile = PAGFile.Load(context?.assets, "pag/pk_draw_pag.pag")

        // Both views are stopped and cleared before any new composition is set, so a result from
        // an earlier punishment does not keep playing.
        leftResultPag?.stop()
        leftResultPag?.composition = null
        leftResultPag?.repeatCount = 0

        rightResultPag?.stop()
        rightResultPag?.composition = null
        rightResultPag?.repeatCount = 0

        // Both views are made visible before the branch. A winningSide other than 0, 1 or 2
        // therefore leaves them visible with no composition.
        leftResultPag?.visibility = View.VISIBLE
        rightResultPag?.visibility = View.VISIBLE

        // 0 shows win on the left and fail on the right, and 1 swaps them. 2 plays the draw file
        // on both sides, each playing once.
        when (winningSide) {
            0 -> {
                leftResultPag?.composition = winPagFile
                leftResultPag?.repeatCount = 1
                leftResultPag?.play()
                rightResultPag?.composition = failPagFile
                rightResultPag?.repeatCount = 1
                rightResultPag?.play()
            }
            1 -> {
                leftResultPag?.composition = failPagFile
                leftResultPag?.repeatCount = 1
                leftResultPag?.play()
                rightResultPag?.composition = winPagFile
                rightResultPag?.repeatCount = 1
                rightResultPag?.play()
            }
            2 -> {
                leftResultPag?.composition = leftDrawPagFile
                leftResultPag?.repeatCount = 1
                leftResultPag?.play()
                rightResultPag?.composition = rightDrawPagFile
                rightResultPag?.repeatCount = 1
                rightResultPag?.play()
            }
        }
    }

    /**
     * Bubbles run only when the room has the fans group enabled and both team userIds are
     * non-empty. Otherwise they are stopped and hidden.
     */
    private fun refreshPkState() {
        val roomStateManager = RoomStateManager.getInstance()
        if (roomStateManager.isFansGroupEnabled
            && !TextUtils.isEmpty(OneVsOnePkManager.pkData?.leftTeamInfo?.userId)
            && !TextUtils.isEmpty(OneVsOnePkManager.pkData?.rightTeamInfo?.userId)) {
            playFansGuardAnimations(OneVsOnePkManager.pkData?.leftTeamInfo?.userId,
                OneVsOnePkManager.pkData?.rightTeamInfo?.userId)
        } else {
            stopAnimations()
        }
    }

    /**
     * Stops both left bubbles when either is playing, then hides both in any case.
     */
    private fun stopLeftAnimations() {
        if (fansLeftPag?.isPlaying == true || guardLeftPag?.isPlaying == true) {
            fansLeftPag?.stop()
            guardLeftPag?.stop()
        }
        fansLeftPag?.visibility = View.GONE
        guardLeftPag?.visibility = View.GONE
    }

    /**
     * Mirror of stopLeftAnimations for the right pair.
     */
    private fun stopRightAnimations() {
        if (fansRightPag?.isPlaying == true || guardRightPag?.isPlaying == true) {
            fansRightPag?.stop()
            guardRightPag?.stop()
        }
        fansRightPag?.visibility = View.GONE
        guardRightPag?.visibility = View.GONE
    }

    /**
     * The left team's id is passed as fansMemberId and the right team's as guardMemberId. When the
     * local user is one of the players, only the opponent's bubbles are set up, and when they are
     * neither, both sides run. Each side chains its two bubbles through animation-start callbacks
     * so the fans and guard bubbles take turns.
     */
    private fun playFansGuardAnimations(fansMemberId: String?, guardMemberId: String?) {
        // 加载动画
        val fansPagFile = PAGFile.Load(context?.assets, "all_singing_fans.pag")
        // Right-side bubbles get their own PAGFile instances, separate from the left ones, so each
        // view holds its own composition.
        val guardPagFile = PAGFile.Load(context?.assets, "all_singing_guard.pag")
        val fansLeftRenderPagFile = PAGFile.Load(context?.assets, "all_singing_fans.pag")
        val guardLeftRenderPagFile = PAGFile.Load(context?.assets, "all_singing_guard.pag")
        //1.清理页面上的动画资源
        fansLeftPag?.composition = null
        // All four compositions are cleared before a branch assigns new ones, so a bubble left out
        // of the chosen branch keeps no composition.
        guardLeftPag?.composition = null
        fansRightPag?.composition = null
        guardRightPag?.composition = null
        // The local user is the left player, so only the right side's bubbles are prepared and the
        // left pair is hidden.
        if (TextUtils.equals(fansMemberId, ServiceManager.accountRouterService?.userId)) {
            // 加载动画
            fansRightPag?.composition = fansLeftRenderPagFile
            // The repeat count is zeroed while the compositions are set, then set to 1 after
            // play() further down.
            guardRightPag?.composition = guardLeftRenderPagFile
            fansRightPag?.repeatCount = 0
            guardRightPag?.repeatCount = 0
            // 设置可见
            fansRightPag?.visibility = View.VISIBLE
            fansLeftPag?.visibility = View.GONE
            guardLeftPag?.visibility = View.GONE
            // 设置tag
            fansRightPag?.setTag(R.id.pk_pag_fans_right, guardMemberId)
            guardRightPag?.setTag(R.id.pk_pag_guard_right, guardMemberId)
            // 设置点击
            fansRightPag?.setOnClickListener(onFansClickListener)
            guardRightPag?.setOnClickListener(onGuardClickListener)
            // 播放动画
            fansRightPag?.play()
            // The "1" label is logged with the fans bubble and "2" with the guard bubble, each
            // with that side's member id.
            GuardLog.INSTANCE.logSpecialModeFansGuardBubbleShow("1", guardMemberId)
            // Set after play() starts, so each later pass starts from a single-repeat count.
            fansRightPag?.repeatCount = 1
            // When the fans bubble starts, the guard bubble is started and shown and the fans
            // bubble is hidden. When the fans bubble ends, the guard bubble is hidden.
            fansRightPag?.setOnPAGViewAnimationListener(object : MomoPAGView.OnPAGViewAnimationListener {
                override fun onAnimationCancel() {

                }

                override fun onAnimationEnd() {
                    guardRightPag?.visibility = View.GONE
                }

                override fun onAnimationStart() {
                    guardRightPag?.play()
                    GuardLog.INSTANCE.logSpecialModeFansGuardBubbleShow("2", guardMemberId)
                    guardRightPag?.repeatCount = 1
                    guardRightPag?.visibility = View.VISIBLE
                    fansRightPag?.visibility = View.GONE
                }
            })
            // When the guard bubble starts, the fans bubble is shown and replayed and the guard
            // bubble is hidden, so the two keep cycling.
            guardRightPag?.setOnPAGViewAnimationListener(object : MomoPAGView.OnPAGViewAnimationListener {
                override fun onAnimationCancel() {

                }

                override fun onAnimationEnd() {

                }

                override fun onAnimationStart() {
                    fansRightPag?.visibility = View.VISIBLE
                    fansRightPag?.play()
                    GuardLog.INSTANCE.logSpecialModeFansGuardBubbleShow("1", guardMemberId)
                    fansRightPag?.repeatCount = 1
                    guardRightPag?.visibility = View.GONE
                }
            })
        } else if (TextUtils.equals(guardMemberId, ServiceManager.accountRouterService?.userId)) {
            // The local user is the right player, so only the left bubbles are used, tagged with
            // the left player's id, and the right pair is hidden.
            fansLeftPag?.composition = fansPagFile
            guardLeftPag?.composition = guardPagFile
            fansLeftPag?.setTag(R.id.pk_pag_fans_left, fansMemberId)
            guardLeftPag?.setTag(R.id.pk_pag_guard_left, fansMemberId)
            fansLeftPag?.repeatCount = 0
            guardLeftPag?.repeatCount = 0
            fansRightPag?.visibility = View.GONE
            guardRightPag?.visibility = View.GONE
            fansLeftPag?.visibility = View.VISIBLE
            fansLeftPag?.setOnClickListener(onFansClickListener)
            guardLeftPag?.setOnClickListener(onGuardClickListener)
            fansLeftPag?.play()
            GuardLog.INSTANCE.logSpecialModeFansGuardBubbleShow("1", fansMemberId)
            fansLeftPag?.repeatCount = 1
            fansLeftPag?.setOnPAGViewAnimationListener(object : MomoPAGView.OnPAGViewAnimationListener {
                override fun onAnimationCancel() {

                }

                override fun onAnimationEnd() {
                    guardLeftPag?.visibility = View.GONE
                }

                override fun onAnimationStart() {
                    GuardLog.INSTANCE.logSpecialModeFansGuardBubbleShow("2", fansMemberId)
                    fansLeftPag?.visibility = View.GONE
                    guardLeftPag?.visibility = View.VISIBLE
                    guardLeftPag?.play()
                    guardLeftPag?.repeatCount = 1
                }
            })
            guardLeftPag?.setOnPAGViewAnimationListener(object : MomoPAGView.OnPAGViewAnimationListener {
                override fun onAnimationCancel() {

                }

                override fun onAnimationEnd() {

                }

                override fun onAnimationStart() {
                    fansLeftPag?.play()
                    GuardLog.INSTANCE.logSpecialModeFansGuardBubbleShow("1", fansMemberId)
                    fansLeftPag?.repeatCount = 1
                    guardRightPag?.visibility = View.GONE
                    fansLeftPag?.visibility = View.VISIBLE
                }
            })
        } else {
            // The local user is not a player, so both sides play. Left bubbles carry the left id
            // and right bubbles the right id, and each pair cycles through its own start
            // callbacks.
            fansLeftPag?.composition = fansPagFile
            guardLeftPag?.composition = guardPagFile
            fansRightPag?.composition = fansLeftRenderPagFile
            guardRightPag?.composition = guardLeftRenderPagFile
            fansLeftPag?.repeatCount = 0
            guardLeftPag?.repeatCount = 0
            fansRightPag?.repeatCount = 0
            guardRightPag?.repeatCount = 0
            fansLeftPag?.visibility = View.VISIBLE
            fansRightPag?.visibility = View.VISIBLE
            fansLeftPag?.setTag(R.id.pk_pag_fans_left, fansMemberId)
            guardLeftPag?.setTag(R.id.pk_pag_guard_left, fansMemberId)
            fansRightPag?.setTag(R.id.pk_pag_fans_right, guardMemberId)
            guardRightPag?.setTag(R.id.pk_pag_guard_right, guardMemberId)
            fansLeftPag?.setOnClickListener(onFansClickListener)
            guardLeftPag?.setOnClickListener(onGuardClickListener)
            fansRightPag?.setOnClickListener(onFansClickListener)
            guardRightPag?.setOnClickListener(onGuardClickListener)
            // Both fans bubbles start together and each logs a "1" impression for its own side's
            // id.
            fansLeftPag?.play()
            GuardLog.INSTANCE.logSpecialModeFansGuardBubbleShow("1", guardMemberId)
            GuardLog.INSTANCE.logSpecialModeFansGuardBubbleShow("1", fansMemberId)
            fansRightPag?.play()
            fansLeftPag?.repeatCount = 1
            fansRightPag?.repeatCount = 1
            fansLeftPag?.setOnPAGViewAnimationListener(object : MomoPAGView.OnPAGViewAnimationListener {
                override fun onAnimationCancel() {

                }

                override fun onAnimationEnd() {
                    guardLeftPag?.visibility = View.GONE
                }

                override fun onAnimationStart() {
                    fansLeftPag?.visibility = View.GONE
                    guardLeftPag?.visibility = View.VISIBLE
                    guardLeftPag?.play()
                    GuardLog.INSTANCE.logSpecialModeFansGuardBubbleShow("2", fansMemberId)
                    guardLeftPag?.repeatCount = 1
                }
            })
            guardLeftPag?.setOnPAGViewAnimationListener(object : MomoPAGView.OnPAGViewAnimationListener {
                override fun onAnimationCancel() {

                }

                override fun onAnimationEnd() {
                    fansLeftPag?.visibility = View.GONE
                }

                override fun onAnimationStart() {
                    fansLeftPag?.play()
                    GuardLog.INSTANCE.logSpecialModeFansGuardBubbleShow("1", fansMemberId)
                    fansLeftPag?.repeatCount = 1
                    guardRightPag?.visibility = View.GONE
                    fansLeftPag?.visibility = View.VISIBLE
                }
            })
            fansRightPag?.setOnPAGViewAnimationListener(object : MomoPAGView.OnPAGViewAnimationListener {
                override fun onAnimationCancel() {

                }

                override fun onAnimationEnd() {
                    guardRightPag?.visibility = View.GONE
                }

                override fun onAnimationStart() {
                    fansRightPag?.visibility = View.GONE
                    guardRightPag?.visibility = View.VISIBLE
                    guardRightPag?.play()
                    GuardLog.INSTANCE.logSpecialModeFansGuardBubbleShow("2", guardMemberId)
                    guardRightPag?.repeatCount = 1
                }
            })
            guardRightPag?.setOnPAGViewAnimationListener(object : MomoPAGView.OnPAGViewAnimationListener {
                override fun onAnimationCancel() {

                }

                override fun onAnimationEnd() {
                    fansRightPag?.visibility = View.GONE
                }

                override fun onAnimationStart() {
                    fansRightPag?.play()
                    GuardLog.INSTANCE.logSpecialModeFansGuardBubbleShow("1", guardMemberId)
                    fansRightPag?.repeatCount = 1
                    guardRightPag?.visibility = View.GONE
                    fansRightPag?.visibility = View.VISIBLE
                }
            })
        }
    }

    /**
     * Opens the MVP's avatarGoto target through the goto helper service. It does nothing when the
     * tag is missing or has no target.
     */
    private fun onMvpClick(view: View) {
        val info = view.getTag(R.id.pk_1vs1_left_mvp_layout) as? Pk1vs1MvpInfo
        info?.avatarGoto?.let {
            ServiceManager.gotoHelperService?.gotoPage(view.context, it)
        }
    }

    /**
     * Locates the on-screen view for a user, or returns null while the pick panel is showing. Team
     * players map straight to their seat layouts, and other users are searched among the candidate
     * rows currently attached to the RecyclerView.
     */
    fun findMemberView(userId: String?): View? {
        if (mPkPickPlayerView.visibility == View.VISIBLE) {
            return null
        }
        if (OneVsOnePkManager.pkData?.leftTeamInfo?.userId == userId) {
            return leftPlayerLayout
        }
        if (OneVsOnePkManager.pkData?.rightTeamInfo?.userId == userId) {
            return rightPlayerLayout
        }
        // A userId unknown to RoomMemberManager returns null before the list is scanned.
        val targetMember = RoomMemberManager.getInstance().getMember(userId) ?: return null
        val listSize = bottomMicList?.childCount ?: 0
        // Only rows currently laid out are searched, so a candidate scrolled off screen is not
        // found. Each row is matched to its member through its adapter position.
        for (i in 0 until listSize) {
            val view = bottomMicList?.getChildAt(i)
            if (view != null) {
                val index = bottomMicList?.getChildAdapterPosition(view) ?: 0
                val item = pkBottomMicAdapter.getMember(index)
                if (item?.userid == targetMember.userid) {
                    VLog.info("TestGridMicAnim", "micIndex=" + index + " childIndex=" + i)
                    return view
                }
            }
        }
        return null
    }

    /**
     * Plays an emotion on a player's seat or candidate row and reports whether a target layout was
     * found. It returns false while the pick panel is visible.
     */
    fun playEmotion(userId: String?, roomEmotionInfo: RoomEmotionInfo, block: () -> Unit): Boolean {
        if (mPkPickPlayerView.visibility == View.VISIBLE) {
            return false
        }
        // Team players map to their seats. Candidates are found through each row's RoomMemberInfo
        // tag, and the scan keeps the last match instead of stopping at the first.
        val targetView = when {
            OneVsOnePkManager.pkData?.leftTeamInfo?.userId == userId -> leftPlayerLayout
            OneVsOnePkManager.pkData?.rightTeamInfo?.userId == userId -> rightPlayerLayout
            else -> {
                var resultView: View? = null
                val listSize = bottomMicList?.childCount ?: 0
                for (i in 0 until listSize) {
                    val view = bottomMicList?.getChildAt(i)
                    if (view != null) {
                        val memberInfo = view.tag as? RoomMemberInfo
                        if (memberInfo != null && memberInfo.userid != null && memberInfo.userid == userId) {
                            resultView = view
                        }
                    }
                }
                resultView
            }
        }
        // The emotion layout is found directly when it already exists, or inflated from the
        // ViewStub on the first emotion for that view.
        var dynamicEmotionView = targetView?.findViewById<DynamicEmotionLayout>(R.id.dynamic_emotion_image_view)
        if (dynamicEmotionView == null) {
            dynamicEmotionView =
                (targetView?.findViewById<ViewStub>(R.id.dynamic_emotion_view_stub)?.inflate() as? DynamicEmotionLayout)
        }
        if (dynamicEmotionView != null) {
            if (dynamicEmotionView.visibility != View.VISIBLE) {
                dynamicEmotionView.visibility = View.VISIBLE
            }
            // The emotion is only shown when RoomMemberManager knows the member, but the method
            // still returns true when the layout exists.
            val playerInfo = RoomMemberManager.getInstance().getMember(userId)
            if (playerInfo != null) {
                dynamicEmotionView.showEmotion(playerInfo, roomEmotionInfo)
            }
            // block runs only for the local user's own emotion, and only when a layout was found.
            if (ServiceManager.accountRouterService?.userId == userId) {
                block()
            }
            return true
        } else {
            return false
        }
    }

    /**
     * An empty or null countdown string means the fight is over and switches the title to the
     * punishment text. Otherwise the remaining time is shown after "对战".
     */
    override fun updateSoloCountDownTime(time: String) {
        if (TextFormatUtils.isNullOrEmpty(time)) {
            titleView?.text = "对战结束·惩罚"
        } else {
            titleView?.text = "对战" + time
        }
    }

    /**
     * Group countdowns are ignored, because this view only shows the solo timer.
     */
    override fun updateGroupCountDownTime(time: String, index: String?, type: String?) {
    }

    /**
     * 处理房间消息的更新
     */
    fun onRoomMessage(message: RoomMessage?) {
        // The pick panel receives every message first, even while it is hidden.
        mPkPickPlayerView.onRoomMessage(message)

        when (message?.eventType) {
            "roomPickSongBasicsInfoUpdate" -> {
                // A pick-song info update redraws both seats and the candidate list, then redraws
                // the singing label on every attached candidate row.
                refreshTeamSeats()
                bottomMicList?.let { microphoneList ->
                    pkBottomMicAdapter.refreshCandidates(microphoneList)
                    // The rows are checked after refreshCandidates, with the same pick-song layout
                    // and pickSongUrl test that bindTeamSeat uses for the seats.
                    val listSize = microphoneList.childCount
                    for (i in 0 until listSize) {
                        val child = microphoneList.getChildAt(i)
                        val imageView = child.findViewById<View>(R.id.pk_1vs1_pick_song_singing)
                        val memberInfo = child.tag as? RoomMemberInfo
                        val userId = memberInfo?.userid
                        if (RoomStateManager.getInstance().isPickSongLayout && !TextUtils.isEmpty(
                                userId
                            )
                            && userId == InRoomPkServiceHolder.pickSongService?.pickSongUrl
                        ) {
                            imageView?.visibility = View.VISIBLE
                        } else {
                            imageView?.visibility = View.GONE
                        }
                    }
                }
            }
            "micNumberChange", "micOffline", "micKick", "roomLeave", "roomKick", "micOnline" -> {
                // Mic and membership events redraw only the matching team seat when the event's
                // userid belongs to a player. Any other user triggers only a candidate list
                // refresh.
                if (message?.userid == OneVsOnePkManager.pkData?.leftTeamInfo?.userId) {
                    refreshLeftTeamSeat()
                } else if (message?.userid == OneVsOnePkManager.pkData?.rightTeamInfo?.userId) {
                    refreshRightTeamSeat()
                } else {
                    bottomMicList?.let { pkBottomMicAdapter.refreshCandidates(it) }
                }
            }
        }
    }

    /**
     * Hands the tapped portrait, with its RoomMemberInfo tag, to the external listener.
     */
    private fun onMemberViewClick(view: View) {
        onMemberItemClickListener?.bindView(view)
    }

    /**
     * Reads the remote id from the fans bubble's tag under the bubble's own id key. The click is
     * logged, and the fans group page opens only when a first-mic member exists.
     */
    private fun onFansClick(view: View) {
        var remoteId = ""
        if (view.id == R.id.pk_pag_fans_left) {
            remoteId = view.getTag(R.id.pk_pag_fans_left).toString()
        } else if (view.id == R.id.pk_pag_fans_right) {
            remoteId = view.getTag(R.id.pk_pag_fans_right).toString()
        }
        if (!TextUtils.isEmpty(remoteId)) {
            GuardLog.INSTANCE.logSpecialModeFansGuardBubbleClick("1", remoteId)
            if (RoomMemberManager.getInstance().firstMicMember != null) {
                // origin is 3 in custom mode and 2 otherwise, and source is always "1".
                val params = hashMapOf<String, Any>("source" to "1", "origin" to if (RoomStateManager.getInstance().isCustomMode) 3 else 2, "remoteId" to remoteId)
                JsonUtil.sendGotoCommand(context, "goto_fans_group_main_page", params)
            }
        }
    }

    /**
     * Same flow as onFansClick but for the guard bubbles, logging "2" and opening the defend group
     * page.
     */
    private fun onGuardClick(view: View) {
        var remoteId = ""
        if (view.id == R.id.pk_pag_guard_left) {
            remoteId = view.getTag(R.id.pk_pag_guard_left).toString()
        } else if (view.id == R.id.pk_pag_guard_right) {
            remoteId = view.getTag(R.id.pk_pag_guard_right).toString()
        }
        if (!TextUtils.isEmpty(remoteId)) {
            GuardLog.INSTANCE.logSpecialModeFansGuardBubbleClick("2", remoteId)
            if (RoomMemberManager.getInstance().firstMicMember != null) {
                val params = hashMapOf<String, Any>("source" to "1", "origin" to if (RoomStateManager.getInstance().isCustomMode) 3 else 2, "remoteId" to remoteId)
                JsonUtil.sendGotoCommand(context, "goto_defend_group_main_page", params)
            }
        }
    }

    /**
     * 选手位中各子视图的持有者
     */
    class MemberViewHolder(view: View?) {
        val rippleLayout: RippleCircleFrameLayout? =
            view?.findViewById(R.id.iv_member_parent)
        val volumeLayout: VolumeChangeMicAnimationFrameLayout? =
            view?.findViewById(R.id.volume_change_mic_animation_frame_layout)
        /**
         * The border is set once when the holder is built: a colour of -1 is opaque white and the
         * width is 1.5dp converted to pixels.
         */
        val portraitView: PortraitView? =
            view?.findViewById<PortraitView>(R.id.on_mic_user_avatar_iv)?.apply {
                mCircleImageView.setBorderColor(-1)
                mCircleImageView.setBorderWidth(dpToPx(1.5f).toInt())
            }
        val micStateIcon: ImageView? = view?.findViewById(R.id.iv_room_mic_state)
        val nameView: ColorfulLightAnimTextView? = view?.findViewById(R.id.on_mic_user_name)
        val hotValueView: TextView? = view?.findViewById(R.id.on_mic_member_hot_value)
        val roleTagIcon: ImageView? = view?.findViewById(R.id.on_mic_user_role_tag)
        val winnerDecoratorPag: MomoPAGView? = view?.findViewById(R.id.pk_winner_avatar_decorator)
        val winCountTagView: View? = view?.findViewById(R.id.on_mic_user_win_count_tag)
        val winCountTitleView: TextView? = view?.findViewById(R.id.on_mic_user_win_count_title)
        val singingTagView: TextView? = view?.findViewById(R.id.pk_1vs1_pick_song_singing)
    }

    /**
     * Holds the two description pages. They need no view state and read only global managers.
     */
    companion object {

        /**
         * 展示玩法说明
         */
        private fun showPlayDescPage(view: View) {
            // Opens the half-screen flutter route with a transparent background, passing the
            // "pk_play_desc" url, the title and pkData.playDesc as picUrl. A missing playDesc is
            // sent as an empty string.
            val url = "pk_play_desc"
            val args = Bundle()
            args.putString("url", url)
            args.putSerializable(
                "url_param", hashMapOf<String, String>(
                    "title" to "玩法说明",
                    "picUrl" to (OneVsOnePkManager.pkData?.playDesc ?: "")
                )
            )
            args.putString("flutterview_transparency_mode", "transparent")
            val post = ARouter.getInstance().build("/app/flutter_half_screen")
            post.with(args).navigation()
        }

        /**
         * 展示加冕说明
         */
        private fun showWinDescPage(view: View) {
            // Same route as the play description, but the title depends on the room type and
            // picUrl comes from pkData.winDesc, with an empty string when it is missing.
            val url = "pk_play_desc"
            val args = Bundle()
            args.putString("url", url)
            args.putSerializable(
                "url_param", hashMapOf<String, String>(
                    "title" to if (RoomStateManager.getInstance().isAccompanyPlay) {
                        "天使加冕"
                    } else {
                        "歌王加冕"
                    }, "picUrl" to (OneVsOnePkManager.pkData?.winDesc ?: "")
                )
            )
            args.putString("flutterview_transparency_mode", "transparent")
            val post = ARouter.getInstance().build("/app/flutter_half_screen")
            post.with(args).navigation()
        }
    }
}
