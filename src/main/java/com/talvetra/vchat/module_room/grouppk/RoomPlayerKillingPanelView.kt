/*
 * Runs a room's team PK mode panel: a host seat drawn in both a fold and an unfold header, plus a
 * body that switches between a start view, a team-choosing view and a PK/award view according to
 * the stage in GroupPkController.pkDataItem2. Refreshes come from room messages through
 * showMessage, from GroupPkEvent through pkStageEventListener, and from a countdown listener that
 * is registered only while the view is attached. When the PK and punishment stages begin,
 * full-screen PAG animations play in pkFullLayout and chain delayed runnables on the main handler.
 * The isPunishPending and isPkWinPlaying flags mark those sequences so that ordinary refreshes do
 * not cut them short. Mic waves, emotions, VIP icons and view lookups check the host seat first
 * and then go to whichever body view is visible.
 */
package com.talvetra.vchat.module_room.grouppk

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.entity.RoomVipInfo
import com.talvetra.vchat.bb.common.pag.PAGPlay
import com.talvetra.vchat.bb.common.pag.PAGPlay.PlayEnum
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.grouppk.controller.BaseGroupPkController
import com.talvetra.vchat.module_room.grouppk.data.GroupPkController
import com.talvetra.vchat.module_room.grouppk.data.PkDataManager
import com.talvetra.vchat.module_room.grouppk.dialog.RoomPlayerKillingHostControlDialog
import com.talvetra.vchat.module_room.grouppk.dialog.RoomPlayerKillingIntroduceDialog
import com.talvetra.vchat.module_room.grouppk.event.GroupPkEvent
import com.talvetra.vchat.module_room.grouppk.ui.MicRemainDrawable
import com.talvetra.vchat.module_room.grouppk.ui.RoomPlayerKillingStageStatusHorizontalScrollView
import com.talvetra.vchat.module_room.grouppk.ui.ViewFadeHelper
import com.talvetra.vchat.module_room.playerkilling.RoomPlayerKillingChooseView
import com.talvetra.vchat.module_room_template_base.BaseFrameRoomModePanelView
import com.talvetra.vchat.module_room_template_base.api.response.MicBannedResponse
import com.talvetra.vchat.module_room_template_base.api.response.MicOperateResponse
import com.talvetra.vchat.module_room_template_base.view.MicOperateView
import com.talvetra.vchat.module_room_template_base.presenter.RoomOnMicGridPresenter
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionLayout
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.module_room_template_base.widget.VolumeChangeMicAnimationFrameLayout
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.roomlink.room.entity.RoomPkDataItem
import com.talvetra.vchat.roomlink.room.entity.RoomPkTeamInfo
import com.talvetra.vchat.satistics.log.PkTeamTracker
import com.talvetra.vchat.res.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import org.libpag.PAGView

/**
 * Also acts as the MicOperateView for roomOnMicGridPresenter, so the results of mic requests, bans
 * and unbans come back here as toasts.
 */
class RoomPlayerKillingPanelView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet) : BaseFrameRoomModePanelView(context, attributeSet), MicOperateView {


    /**
     * Body used in the PK_TIME and PUNISH_TIME stages; showPkAndAwardLayout shows it, and
     * resetPkAward resets its contents only when an animated refresh asks for it.
     */
    private var pkAndAwardView: RoomPlayerKillingPkAndAwardView? = null
    /**
     * Background image, switched between the regular PK drawable and the award drawable depending
     * on the stage.
     */
    private var pkBgImage: AppCompatImageView? = null
    /**
     * Built again for each victory in showVictoryAward, added to pkFullLayout and then faded out
     * by removeAwardRunnable.
     */
    private var awardItemView: PkAndAwardItemView? = null
    /**
     * Container that PAGPlay renders full-screen effects into; isPagPlaying looks at its first
     * child, and finished sequences clear and hide it.
     */
    private var pkFullLayout: ConstraintLayout? = null
    private var countDownText: TextView? = null
    /**
     * True between the START and END callbacks of the ten-second countdown PAG;
     * playCountDownEffect reads it to stop that PAG if the count goes back above ten.
     */
    private  var isCountingDown = false
    /**
     * Set while the PK-stage intro PAGs run. While it is set, a PK_TIME refresh does not show the
     * body, and a PUNISH_TIME refresh resets and shows the award layout at once instead of
     * animating.
     */
    private  var isPunishPending = false
    /**
     * Set when the win animation starts in handlePkAward. It is cleared by resetPkAward, by the
     * punish runnables when the stage has moved on, or when the blast PAG ends. While it is set, a
     * PUNISH_TIME refresh returns early.
     */
    private  var isPkWinPlaying = false
    /**
     * Created on first use in startShowAnimation and reused for every later start-to-choose
     * crossfade.
     */
    private var stageSwitchAnimator: ValueAnimator? = null


    /**
     * Fold header group. Every host refresh writes both this group and the unfold group, so
     * whichever header is visible stays current.
     */
    private var foldLayout: View? = null
    private var foldHostRipple: RippleCircleFrameLayout? = null
    private var foldVolumeMicView: VolumeChangeMicAnimationFrameLayout? = null
    /**
     * Inflated the first time the host sends an emotion while this header is visible; the result
     * is cached in foldEmotionLayout so the stub is inflated only once.
     */
    private var foldEmotionStub: ViewStub? = null
    private var foldEmotionLayout: DynamicEmotionLayout? = null
    private var foldAvatar: PortraitView? = null
    private var foldHostTag: TextView? = null
    private var foldHostTagIcon: ImageView? = null
    private var unfoldHostTagIcon: ImageView? = null
    private var foldButton: ImageView? = null
    private var foldDescButton: ImageView? = null
    private var foldControlButton: ImageView? = null
    private var foldStatusScrollView: RoomPlayerKillingStageStatusHorizontalScrollView? = null

    private var unfoldLayout: View? = null
    private var unfoldHostRipple: RippleCircleFrameLayout? = null
    private var unfoldVolumeMicView: VolumeChangeMicAnimationFrameLayout? = null
    private var unfoldEmotionStub: ViewStub? = null
    private var unfoldEmotionLayout: DynamicEmotionLayout? = null
    private var unfoldAvatar: PortraitView? = null
    private var unfoldHostTag: TextView? = null
    private var unfoldButton: ImageView? = null
    private var unfoldDescButton: ImageView? = null
    private var unfoldControlButton: ImageView? = null
    private var unfoldStatusScrollView: RoomPlayerKillingStageStatusHorizontalScrollView? = null

    /**
     * Body for the initial stage; pauseAnimations and resumeAnimations are called on it as it is
     * hidden and shown.
     */
    private var startView: RoomPlayerKillingStartView? = null
    /**
     * Body for the team-choosing stage; its teams are cleared whenever it is hidden by a stage
     * change.
     */
    private var chooseView: RoomPlayerKillingChooseView? = null

    /**
     * Created on first use and attached or detached with the window; it sends the mic request for
     * the empty host seat.
     */
    private val roomOnMicGridPresenter by lazy {
        RoomOnMicGridPresenter()
    }

    /**
     * PkDataManager.scheduleAction, keyed by the room id, runs the refresh. If there is no stage
     * yet, or the stage is 0, and the start view is already visible, team-ready is reported here,
     * because refreshStage reports it only when the start view is becoming visible.
     */
    private fun initData() {
        PkDataManager.scheduleAction(RoomStateManager.getInstance().roomId) {
            if ((GroupPkController.pkDataItem2?.stage ?: 0) == 0) {
                if (startView?.visibility == View.VISIBLE) {
                    PkTeamTracker.INSTANCE.reportTeamReady()
                }
            }
            refreshAll()
        }
    }

    /**
     * bindViews has to run first, because bindClickListeners and every refresh work through the
     * fields that bindViews fills.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        bindViews()
        bindClickListeners()
    }

    /**
     * The fold button is debounced and swaps to the unfold header. The unfold button swaps back
     * without a debounce check.
     */
    private fun bindClickListeners() {
        foldButton?.setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            foldLayout?.visibility = View.GONE
            unfoldLayout?.visibility = View.VISIBLE
        }
        unfoldButton?.setOnClickListener {
            foldLayout?.visibility = View.VISIBLE
            unfoldLayout?.visibility = View.GONE
        }
        // The fold button's icon is fixed here; only the header visibility changes when it is
        // clicked.
        foldButton?.setImageResource(R.drawable.icon_acution_third_2)
        foldDescButton?.setOnClickListener { showIntroduceDialog() }
        unfoldDescButton?.setOnClickListener { showIntroduceDialog() }
        foldControlButton?.setOnClickListener { showHostControlDialog() }
        unfoldControlButton?.setOnClickListener { showHostControlDialog() }
        foldAvatar?.setOnClickListener { v -> onAvatarClick(v) }
        unfoldAvatar?.setOnClickListener { v -> onAvatarClick(v) }
        // If PK data already exists, the view refreshes now that its views are bound, without
        // waiting for an event.
        GroupPkController.pkDataItem2?.let {
            refreshAll()
        }
    }

    /**
     * The refresh order is control buttons, host, stage strip, then the stage without animation
     * (fromCountDown false, so the choose stage switches without a crossfade). hideMicView then
     * refreshes the mic items of the visible body.
     */
    private fun refreshAll() {
        refreshControlButtons()
        refreshHostInfo()
        refreshStageStatus()
        refreshStage(needAnim = false, fromCountDown = false)
        hideMicView()
    }

    /**
     * The host is the first mic member. With no host, both avatars lose any pending image load and
     * show an empty-seat drawable that is not banned. The text tag is shown only to the room host
     * or owner, as a prompt to take the seat.
     */
    private fun refreshHostInfo() {
        val host: RoomMemberInfo? = RoomMemberManager.getInstance().firstMicMember

        if (host == null) {
            foldHostTagIcon?.visibility = View.GONE
            unfoldHostTagIcon?.visibility = View.GONE
            unfoldAvatar?.mCircleImageView?.let {
                GlideManagers.with(it).clear(it)
                val drawable = MicRemainDrawable()
                drawable.setBanned(false)
                it.setImageDrawable(drawable)
            }
            foldAvatar?.mCircleImageView?.let {
                GlideManagers.with(it).clear(it)
                val drawable = MicRemainDrawable()
                drawable.setBanned(false)
                it.setImageDrawable(drawable)
            }

            // Only the room host or owner gets the seat prompt; everyone else sees no tag on an
            // empty host seat.
            if (RoomMemberManager.getInstance().isSelfHost || RoomMemberManager.getInstance().isSelfOwner) {
                unfoldHostTag?.visibility = View.VISIBLE
                foldHostTag?.visibility = View.VISIBLE
                unfoldHostTag?.text = "上座"
                foldHostTag?.text = "上座"
            } else {
                unfoldHostTag?.visibility = View.GONE
                foldHostTag?.visibility = View.GONE
            }

        } else {
            // A host with isMysteryMen equal to 1 shows the mystery avatar instead of their own.
            if (host.isMysteryMen == 1) {
                unfoldAvatar?.mCircleImageView?.let {
                    GlideManagers.with(it)
                            .load(host.mysteryMen?.avatar?.smallUrl).into(it)
                }
                foldAvatar?.mCircleImageView?.let {
                    GlideManagers.with(it)
                            .load(host.mysteryMen?.avatar?.smallUrl).into(it)
                }
            } else {
                unfoldAvatar?.mCircleImageView?.let {
                    GlideManagers.with(it)
                            .load(host.avatar?.smallUrl).into(it)
                }
                foldAvatar?.mCircleImageView?.let {
                    GlideManagers.with(it)
                            .load(host.avatar?.smallUrl).into(it)
                }
            }

            // The label is refreshed only when a host is seated; the empty-seat case above sets
            // the tags itself.
            refreshHostLabel()
        }
        // Decorators, uid and mic wave are written even when the host is null, which clears what
        // the previous host left behind.
        unfoldAvatar?.setDecorators(host?.decorators)
        foldAvatar?.setDecorators(host?.decorators)

        unfoldHostRipple?.setUid(host?.uid)
        foldHostRipple?.setUid(host?.uid)
        unfoldHostRipple?.setMicWave(host?.micwave)
        foldHostRipple?.setMicWave(host?.micwave)
    }

    /**
     * An approved host label replaces the text tag with an icon loaded from the label's levelUrl;
     * otherwise the icons are hidden and a fixed text tag is shown. A hostLevelChange message
     * calls this method directly.
     */
    private fun refreshHostLabel() {
        if (RoomStateManager.getInstance().hasHostLabelApproved()) {
            unfoldHostTag?.visibility = View.GONE
            foldHostTag?.visibility = View.GONE
            foldHostTagIcon?.let {
                it.visibility = View.VISIBLE
                GlideManagers.with(it).load(RoomStateManager.getInstance().hostLabel?.levelUrl).into(it)
            }
            unfoldHostTagIcon?.let {
                it.visibility = View.VISIBLE
                GlideManagers.with(it).load(RoomStateManager.getInstance().hostLabel?.levelUrl).into(it)
            }
        } else {
            foldHostTagIcon?.visibility = View.GONE
            unfoldHostTagIcon?.visibility = View.GONE
            unfoldHostTag?.visibility = View.VISIBLE
            foldHostTag?.visibility = View.VISIBLE
            unfoldHostTag?.text = "主持人"
            foldHostTag?.text = "主持人"
        }
    }

    /**
     * The host control buttons appear only for the user who is currently on the host mic.
     */
    private fun refreshControlButtons() {
        if (RoomMemberManager.getInstance().isSelfOnHostMic) {
            unfoldControlButton?.visibility = View.VISIBLE
            foldControlButton?.visibility = View.VISIBLE
        } else {
            unfoldControlButton?.visibility = View.GONE
            foldControlButton?.visibility = View.GONE
        }
    }

    /**
     * Crossfades from the start view to the choose view over 300 ms. The animated value goes from
     * 1 to 0 as the start view's alpha, and the choose view gets the complement; for example, 0.25
     * gives the choose view an alpha of 0.75.
     */
    private fun startShowAnimation() {
        if (stageSwitchAnimator == null) {
            stageSwitchAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
                duration = 300
                interpolator = AccelerateInterpolator()
                addUpdateListener {
                    val alpha = it.animatedValue as Float
                    startView?.alpha = alpha
                    chooseView?.alpha = 1f - alpha
                }
                addListener(object : Animator.AnimatorListener {
                    // The choose view becomes visible at alpha 0 so that it fades in rather than
                    // popping in.
                    override fun onAnimationStart(animation: Animator?) {
                        chooseView?.visibility = View.VISIBLE
                        chooseView?.alpha = 0f
                    }

                    // The start view's alpha is put back to 1 after hiding it, so that showing it
                    // again later is not transparent.
                    override fun onAnimationEnd(animation: Animator?) {
                        startView?.visibility = View.GONE
                        startView?.alpha = 1f
                        startView?.pauseAnimations()
                    }

                    override fun onAnimationCancel(animation: Animator?) {

                    }

                    override fun onAnimationRepeat(animation: Animator?) {

                    }
                })
            }
        }
        stageSwitchAnimator?.start()
    }

    /**
     * needAnim is true only for pkStageChangeInfo messages. fromCountDown defaults to true, and
     * refreshAll passes false. With no data or no stage, only the stage strip is refreshed, with
     * stage 0.
     */
    private fun refreshStage(needAnim: Boolean = false, fromCountDown: Boolean = true) {
        val data: RoomPkDataItem? = GroupPkController.pkDataItem2
        data?.stage?.let {
            when (it) {
                // Initial stage: the choose body is hidden and the start body shown, and
                // team-ready is reported only when the start view was not already visible.
                RoomPkStageType.INIT.ordinal -> {
                    pkBgImage?.setImageResource(R.drawable.room_player_killing_bg)
                    if (chooseView?.visibility == View.VISIBLE) {
                        chooseView?.visibility = View.GONE
                        chooseView?.clearTeams()
                    }
                    pkAndAwardView?.visibility = View.GONE

                    if (startView?.visibility != View.VISIBLE) {
                        startView?.visibility = View.VISIBLE
                        startView?.resumeAnimations()
                        PkTeamTracker.INSTANCE.reportTeamReady()
                    }
                    resetPkAward(needAnim)
                }

                // Team-choosing stage: the team-divide report fires only when the choose view was
                // hidden. The crossfade is used only when this came from a message while the start
                // view was still showing; otherwise the switch is immediate.
                RoomPkStageType.CHOOSE_TEAM.ordinal -> {
                    pkBgImage?.setImageResource(R.drawable.room_player_killing_bg)
                    pkAndAwardView?.visibility = View.GONE
                    if (chooseView?.visibility != View.VISIBLE) {
                        PkTeamTracker.INSTANCE.reportTeamDivide()
                    }
                    if (fromCountDown && startView?.visibility == View.VISIBLE) {
                        startShowAnimation()
                    } else {
                        startView?.visibility = View.GONE
                        chooseView?.visibility = View.VISIBLE
                    }
                    chooseView?.refreshAll()
                    resetPkAward(needAnim)
                }

                // Team-pk is reported only when the body was not yet visible. The intro PAG plays
                // only for an animated refresh of a real stage change while the unfold header is
                // visible; the return skips the stage strip refresh at the end.
                RoomPkStageType.PK_TIME.ordinal -> {
                    if (pkAndAwardView?.visibility != View.VISIBLE) {
                        PkTeamTracker.INSTANCE.reportTeamPk()
                    }
                    if (needAnim && data?.stageChanged == 1 && unfoldLayout?.visibility == View.VISIBLE) {
                        playPkStagePag()
                        refreshStageStatus()
                        return
                    }
                    // While the intro PAGs run, the body is left to playPkStagePagSwitch to show;
                    // this return also skips the final stage strip refresh.
                    if (isPunishPending) return
                    showPkAndAwardLayout()
                }

                // Punishment stage. If the PK intro is still pending, it is abandoned: the flags
                // and the PAG are reset and the award layout is shown directly.
                RoomPkStageType.PUNISH_TIME.ordinal -> {
                    if (isPunishPending) {
                        resetPkAward(needAnim)
                        pkBgImage?.setImageResource(R.drawable.room_player_killing_award_bg)
                        showPkAndAwardLayout()
                        return
                    }
                    // For example, a stage change to punishment arriving while the unfold header
                    // is visible and stageChanged is 1 goes to handlePkAward, which plays the win,
                    // loss and victory sequence.
                    if (needAnim && data?.stageChanged == 1 && unfoldLayout?.visibility == View.VISIBLE) {
                        handlePkAward()
                        refreshStageStatus()
                        return
                    }
                    // While the win sequence runs, its runnables own the layout, so a plain
                    // refresh must not replace it.
                    if (isPkWinPlayingNow()) return
                    pkBgImage?.setImageResource(R.drawable.room_player_killing_award_bg)
                    showPkAndAwardLayout()
                }
            }
        }
        refreshStageStatus()
    }

    /**
     * Clears both sequence flags and stops any PAG in pkFullLayout. Posted runnables are not
     * removed here, and the body itself is reset only for animated refreshes.
     */
    private fun resetPkAward(needAnim: Boolean) {
        isPunishPending = false
        isPkWinPlaying = false
        PAGPlay.stopPlaying(pkFullLayout)

        if (needAnim) {
            pkAndAwardView?.reset()
        }
    }

    private fun isPkWinPlayingNow(): Boolean {
        return isPkWinPlaying
    }

    /**
     * Both headers' stage strips get the same stage, and 0 is used when there is no data.
     */
    private fun refreshStageStatus() {
        val data: RoomPkDataItem? = GroupPkController.pkDataItem2
        val stage = data?.stage ?: 0
        unfoldStatusScrollView?.setCurrentStage(stage)
        foldStatusScrollView?.setCurrentStage(stage)
    }

    /**
     * findActivity is cast to AppCompatActivity, so the fragment manager passed on is null for any
     * other activity type.
     */
    private fun showIntroduceDialog() {
        val context = this.context
        val activity = context.findActivity()
        val fa = activity as? AppCompatActivity
        RoomPlayerKillingIntroduceDialog.show(fa?.supportFragmentManager, "")
    }

    /**
     * The dialog reports itself blocked while a PAG is playing in pkFullLayout, so host controls
     * cannot act in the middle of an effect.
     */
    private fun showHostControlDialog() {
        val context = this.context
        val activity = context.findActivity()
        val fa = activity as? AppCompatActivity
        val dialog = RoomPlayerKillingHostControlDialog.show(fa?.supportFragmentManager)
        dialog?.setCallback(object : RoomPlayerKillingHostControlDialog.BlockChecker {
            override fun isBlocked(): Boolean {
                return isPagPlaying()
            }
        })
    }

    /**
     * On an empty host seat, only the room host or owner may continue, and others get a toast. A
     * confirm dialog is then shown, and the mic request is sent only if the grid's click listener
     * reports the mic button as enabled.
     */
    private fun onAvatarClick(v: View) {
        val host: RoomMemberInfo? = RoomMemberManager.getInstance().firstMicMember
        if (host == null) {
            if (!RoomMemberManager.getInstance().isSelfHost && !RoomMemberManager.getInstance().isSelfOwner) {
                ToastUtil.show("非主持人不能上主持位")
                return
            }
            val fragmentActivity = context.findActivity() as? AppCompatActivity
            if (fragmentActivity?.supportFragmentManager != null) {
                RoomStateManager.getInstance().showConfirmDialog(context, object : CommonConfirmDialog.ClickListener {
                    override fun onClick(view: View) {
                        val canApply = roomGridMemberLayout?.mGridMicClickListener?.isMicButtonEnabled() == true
                        if (canApply) {
                            roomOnMicGridPresenter.sendMicRequest(RoomStateManager.getInstance().roomId)
                        }
                    }
                })
            }

        } else {
            // With a host seated, the profile page is opened through the goto helper, with the
            // host's userid spliced into the action payload.
            ServiceManager.gotoHelperService?.gotoPage(context, "{\"m\":{\"t\":\"\\u67e5\\u770b\\u8be6\\u60c5\",\"a\":\"goto_user_profile_lite\",\"prm\":\"{\\\"userid\\\":\\\"" + host.userid + "\\\",\\\"source\\\":\\\"native_room\\\"}\",\"a_id\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}")
        }
    }

    /**
     * Despite its name, this method refreshes the visible body: start views are recycled, the
     * choose view is reloaded, or the PK body is refreshed. Only the first visible one in that
     * order is handled.
     */
    override fun hideMicView() {
        if (startView?.visibility == View.VISIBLE) {
            startView?.recycleAllViews()
        } else if (chooseView?.visibility == View.VISIBLE) {
            chooseView?.reloadAll()
        } else if (pkAndAwardView?.visibility == View.VISIBLE) {
            pkAndAwardView?.refresh()
        }
    }

    /**
     * Showing the mic view does the same refresh as hiding it.
     */
    override fun showMicView() {
        hideMicView()
    }

    /**
     * A negative index refreshes every start-view mic. Otherwise the start and choose views are
     * each checked on their own, so both would be refreshed if both were visible during the
     * crossfade.
     */
    override fun refreshOnMicMemberView(index: Int) {
        if (index < 0) {
            hideStartView()
            return
        }
        if (startView?.visibility == View.VISIBLE) {
            startView?.refreshMicItem(index)
        }
        if (chooseView?.visibility == View.VISIBLE) {
            chooseView?.refreshMicStates(index)
        }
    }

    fun hideStartView() {
        if (startView?.visibility == View.VISIBLE) {
            startView?.refreshAllMics()
        }
    }


    /**
     * The wave is consumed only while a PK is active, and true is returned then whatever
     * updateMicWave returns.
     */
    override fun hasMicWave(userId: String, wave: BaseProfileNoCompanionResponse.MicWave?): Boolean {
        if (GroupPkController.isPkActive) {
            updateMicWave(userId, wave)
            return true
        }
        return false
    }

    /**
     * The grid listener hears about the emotion only through showEmotionAnimation's block, which
     * runs only for the current account's own emotion.
     */
    override fun hasEmotion(roomMemberInfo: RoomMemberInfo, roomEmotionInfo: RoomEmotionInfo): Boolean {
        return GroupPkController.isPkActive && showEmotionAnimation(roomMemberInfo, roomEmotionInfo) {
            roomGridMemberLayout?.mGridMicClickListener?.onEmotionReceived(roomEmotionInfo)
        }
    }

    /**
     * A null message is ignored; unknown event types fall through without any effect.
     */
    override fun showMessage(message: RoomMessage?) {
        message ?: return
        when (message.eventType) {
            "micOnline" -> {
                val host: RoomMemberInfo? = RoomMemberManager.getInstance().firstMicMember
                // When the member coming online is the host, the host seat, control buttons and
                // start mics are refreshed. Any other member is moved in the choose view only if
                // their mic is on and its number is above 0.
                if (host?.userid == message.userid) {
                    refreshHostInfo()
                    refreshControlButtons()
                    startView?.refreshAllMics()
                } else {
                    val mic = message.mic
                    if (chooseView?.visibility == View.VISIBLE && mic?.isMicOn() == true) {
                        if (mic.number > 0) chooseView?.moveUserToMic(message.userid, mic.number)
                    }
                }
            }
            "micOffline" -> {
                // Going offline matters here only if it left the host seat empty.
                val host: RoomMemberInfo? = RoomMemberManager.getInstance().firstMicMember
                if (host == null) {
                    refreshHostInfo()
                    refreshControlButtons()
                    startView?.refreshAllMics()
                }
            }

            "roomLeave" -> {
                // Leaving the room is handled like going offline: a refresh happens only when no
                // host remains.
                val host: RoomMemberInfo? = RoomMemberManager.getInstance().firstMicMember
                if (host == null) {
                    refreshHostInfo()
                    refreshControlButtons()
                    startView?.refreshAllMics()
                }
            }

            "pkStageChangeInfo" -> {
                // This is an animated refresh with fromCountDown at its default of true. A host
                // control dialog that is already open under its tag then refreshes its stage views
                // as well.
                refreshStage(true)

                val context = this.context
                val activity = context.findActivity()
                val fa = activity as? AppCompatActivity
                val fragment: Fragment? = fa?.supportFragmentManager?.findFragmentByTag("RoomHostControlDialog")
                if (fragment is RoomPlayerKillingHostControlDialog && fragment.isAdded) {
                    fragment.refreshStageViews()
                }
            }

            "hostLevelChange" -> {
                refreshHostLabel()
            }
        }
    }

    /**
     * The host resolves to the ripple of the visible header, the fold one if it is showing and the
     * unfold one otherwise; other users are searched in the visible body only.
     */
    override fun findView(userId: String?): View? {
        return if (userId == RoomMemberManager.getInstance().firstMicMember?.userid)
            if (foldLayout?.visibility == View.VISIBLE) foldHostRipple else unfoldHostRipple
        else if (startView?.visibility == View.VISIBLE) {
            startView?.findMicItemView(userId)
        } else if (chooseView?.visibility == View.VISIBLE) {
            chooseView?.findMemberView(userId)
        } else if (pkAndAwardView?.visibility == View.VISIBLE) {
            pkAndAwardView?.findSeatView(userId)
        } else null
    }

    /**
     * The host seat never gets a VIP icon. The icon is shown only when the info is active and has
     * a non-empty background URL, and is hidden otherwise.
     */
    override fun showVipInfo(userId: String?, extendMicInfo: RoomVipInfo?) {
        val imageView: ImageView? = if (userId == RoomMemberManager.getInstance().firstMicMember?.userid) null
        else if (startView?.visibility == View.VISIBLE)
            startView?.findVipIcon(userId)
        else if (chooseView?.visibility == View.VISIBLE)
            chooseView?.findVipIconView(userId)
        else if (pkAndAwardView?.visibility == View.VISIBLE)
            pkAndAwardView?.findVipMicIcon(userId)
        else null

        imageView?.let {
            if (extendMicInfo != null && extendMicInfo.activate && !TextUtils.isEmpty(extendMicInfo.micIconBg)) {
                it.visibility = View.VISIBLE
                GlideManagers.with(it).load(extendMicInfo.micIconBg).into(it)
            } else {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * A user on the host mic updates both header ripples and returns true. Anyone else is
     * forwarded to the first visible body and returns false even when updated.
     */
    fun updateMicWave(userId: String?, miceWave: BaseProfileNoCompanionResponse.MicWave?): Boolean {
        if (RoomMemberManager.getInstance().isOnHostMic(userId)) {
            unfoldHostRipple?.setMicWave(miceWave)
            foldHostRipple?.setMicWave(miceWave)
            return true
        } else if (startView?.visibility == View.VISIBLE) {
            startView?.updateMicWave(userId, miceWave)
        } else if (chooseView?.visibility == View.VISIBLE) {
            chooseView?.updateMicWave(userId, miceWave)
        } else if (pkAndAwardView?.visibility == View.VISIBLE) {
            pkAndAwardView?.updateMicWave(userId, miceWave)
        }
        return false
    }

    override fun clearMicState() {

    }

    /**
     * The mode argument is not read. The start view requests a mic, the choose view requests a mic
     * switch, and the PK body does nothing.
     */
    override fun handleApplyMicOperateFromPermissionGrant(mode: Int) {
        if (startView?.visibility == View.VISIBLE) {
            startView?.requestMic()
        } else if (chooseView?.visibility == View.VISIBLE) {
            chooseView?.requestMicSwitch()
        }
    }

    /**
     * The host's emotion goes to the visible header's emotion layout, inflated from its stub on
     * first use. If neither header is visible nothing is drawn, but true is still returned. For
     * the other paths, true means a body was visible, even if no layout was found for the user.
     */
    fun showEmotionAnimation(roomMemberInfo: RoomMemberInfo, roomEmotionInfo: RoomEmotionInfo, block: () -> Unit): Boolean {
        if (RoomMemberManager.getInstance().isOnHostMic(roomMemberInfo.userid)) {
            val emotionLayout = when {
                foldLayout?.visibility == View.VISIBLE -> {
                    if (foldEmotionLayout == null) foldEmotionLayout = foldEmotionStub?.inflate() as? DynamicEmotionLayout
                    foldEmotionLayout
                }

                unfoldLayout?.visibility == View.VISIBLE -> {
                    if (unfoldEmotionLayout == null) unfoldEmotionLayout = unfoldEmotionStub?.inflate() as? DynamicEmotionLayout
                    unfoldEmotionLayout
                }

                else -> null
            }
            emotionLayout?.showEmotion(roomMemberInfo, roomEmotionInfo)
            if (ServiceManager.accountRouterService?.userId == roomMemberInfo.userid) block()
            return true
        } else if (startView?.visibility == View.VISIBLE) {
            val emotionLayout = startView?.findEmotionLayout(roomMemberInfo.userid)
            emotionLayout?.showEmotion(roomMemberInfo, roomEmotionInfo)
            if (ServiceManager.accountRouterService?.userId == roomMemberInfo.userid) block()
            return true
        } else if (chooseView?.visibility == View.VISIBLE) {
            val emotionLayout = chooseView?.findEmotionView(roomMemberInfo.userid)
            emotionLayout?.showEmotion(roomMemberInfo, roomEmotionInfo)
            if (ServiceManager.accountRouterService?.userId == roomMemberInfo.userid) block()
            return true
        } else if (pkAndAwardView?.visibility == View.VISIBLE) {
            val emotionLayout = pkAndAwardView?.findDynamicEmotionLayout(roomMemberInfo.userid)
            emotionLayout?.showEmotion(roomMemberInfo, roomEmotionInfo)
            if (ServiceManager.accountRouterService?.userId == roomMemberInfo.userid) block()
            return true
        }

        return false
    }

    /**
     * The presenter, the stage event listener and the countdown listener are all tied to the
     * window lifetime, and onDetachedFromWindow undoes each of them.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        roomOnMicGridPresenter.attachView(this)
        pkStageEventListener.register()
        GroupPkController.setCountdownListener(pkCountDownListener)
    }

    /**
     * release runs first, so pending runnables and the PAG are gone before the listeners are
     * dropped. The animator's listeners are removed before cancel, so cancelling does not run the
     * end callback that hides the start view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
        roomOnMicGridPresenter.detachView()
        pkStageEventListener.unregister()
        GroupPkController.setCountdownListener(null)
        stageSwitchAnimator?.removeAllUpdateListeners()
        stageSwitchAnimator?.removeAllListeners()
        stageSwitchAnimator?.cancel()
    }

    /**
     * Success is silent. A server message is shown when present. Otherwise a generic failure toast
     * is shown unless the code is 420; a null response also gets the toast, because its null code
     * differs from 420.
     */
    override fun onMicOperated(response: VchatResponse<MicOperateResponse>?) {
        if (response?.isOk == true) return

        if (response != null && !TextUtils.isEmpty(response.em)) {
            ToastUtil.show(response.em)
        } else if (response?.ec != 420) {
            ToastUtil.show("上主持位失败，请重试")
        }
    }

    /**
     * Same reporting as for mic operations, but without the 420 exception.
     */
    override fun onMicBanned(response: VchatResponse<MicBannedResponse>?) {
        if (response?.isOk == true) return
        if (response != null && !TextUtils.isEmpty(response.em)) {
            ToastUtil.show(response.em)
        } else {
            ToastUtil.show("封麦失败，请重试")
        }
    }

    /**
     * Same reporting again, used for unbanning.
     */
    override fun onMicUnbanned(response: VchatResponse<MicBannedResponse>?) {
        if (response?.isOk == true) return
        if (response != null && !TextUtils.isEmpty(response.em)) {
            ToastUtil.show(response.em)
        } else {
            ToastUtil.show("解封麦失败，请重试")
        }
    }

    /**
     * Any GroupPkEvent causes a full refresh without animation.
     */
    private val pkStageEventListener = object : BaseGroupPkController() {
        override fun onEventMainThread(event: GroupPkEvent?) {
            refreshAll()
        }
    }

    /**
     * count is in seconds and is shown as minutes and seconds; for example, 75 becomes 01:15. A
     * count of zero or below hides the text.
     */
    private val pkCountDownListener = object : GroupPkController.CountdownListener {
        override fun onCountdown(count: Int) {
            if (count > 0) {
                countDownText?.visibility = View.VISIBLE
                countDownText?.text = "倒计时 ${String.format("%02d:%02d", count / 60, count % 60)}"

                playCountDownEffect(count)
            } else {
                countDownText?.visibility = View.GONE
            }
        }
    }

    /**
     * Acts only in the PK stage. At exactly 10 the countdown PAG starts; counts from 9 down to 1
     * do nothing here. A count above 10 while that PAG is running stops it.
     */
    private fun playCountDownEffect(count: Int) {
        if (GroupPkController.pkDataItem2?.stage != RoomPkStageType.PK_TIME.ordinal) return
        if (count > 10 && isCountingDown) {
            PAGPlay.stopPlaying(pkFullLayout)
            return
        }
        if (count == 10) {
            playCountDownTenSecond()
        }
    }

    /**
     * Posted 400 ms after the fire PAG starts so that the body appears under the effect; it is
     * removed when that PAG ends.
     */
    private val showPkAwardRunnable = Runnable {
        showPkAndAwardLayout()
    }

    /**
     * Posted 500 ms after the win animation; -1 is passed when there is no failing team id.
     */
    private val pkFailRunnable = Runnable {
        pkAndAwardView?.playLossAnimation(GroupPkController.pkDataItem2?.failTeamId ?: -1)
    }

    /**
     * Posted 1500 ms after the win animation. If the stage is still punishment, the loss runnable
     * is dropped and the victory PAG plays, whose END callback shows the award; otherwise the win
     * sequence simply stops.
     */
    private val countDownPunishSwitchRunnable = Runnable { //惩罚阶段
        if (GroupPkController.pkDataItem2?.stage == RoomPkStageType.PUNISH_TIME.ordinal) {
            pkAndAwardView?.stopPunishAnimations()
            ThreadPool.getMainHandler().remove(pkFailRunnable)
            PAGPlay.playPag(CountDownPunishSwitchCallback(this@RoomPlayerKillingPanelView), pkFullLayout, "https://s.momocdn.com/s1/u/hcibhfgab/victory_v2.pag")
        } else {
            pkAndAwardView?.stopPunishAnimations()
            isPkWinPlaying = false
        }
    }

    /**
     * Posted 1000 ms after the victory award. It shows the award layout if the stage is still
     * punishment, and otherwise only clears the win flag.
     */
    private val punishResetRunnable = Runnable {
        if (GroupPkController.pkDataItem2?.stage == RoomPkStageType.PUNISH_TIME.ordinal) {
            showPkAndAwardLayout()
            pkBgImage?.setImageResource(R.drawable.room_player_killing_award_bg)
        } else {
            isPkWinPlaying = false
        }
    }

    /**
     * Posted 4500 ms after the award appears and fades it out over 500 ms. In the punishment stage
     * the blast PAG follows; otherwise the full layout is cleared and the win flag dropped.
     */
    private val removeAwardRunnable = Runnable {
        ViewFadeHelper.fadeOut(awardItemView, 500, object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                if (GroupPkController.pkDataItem2?.stage == RoomPkStageType.PUNISH_TIME.ordinal) {
                    playBlastPag()
                } else {
                    pkFullLayout?.removeAllViews()
                    pkFullLayout?.visibility = View.GONE
                    isPkWinPlaying = false
                }
            }
        })
    }

    // Runs after every listener and runnable above has been created.
    init {
        initData()
    }

    /**
     * Marks the PK intro as pending and plays the first PAG. When it ends, the fire PAG follows
     * only if the stage is still PK; otherwise the container is cleared and the flag released.
     */
    private fun playPkStagePag() {
        isPunishPending = true
        PAGPlay.playPag({
            when (it) {
                PlayEnum.END -> {
                    if (GroupPkController.pkDataItem2?.stage == RoomPkStageType.PK_TIME.ordinal) {
                        playPkStagePagSwitch()
                    } else {
                        pkFullLayout?.removeAllViews()
                        pkFullLayout?.visibility = View.GONE
                        isPunishPending = false
                    }
                }
                else -> {
                }
            }
        }, pkFullLayout, "https://s.momocdn.com/s1/u/hcibhfgab/321.pag")
    }

    /**
     * The body is scheduled 400 ms into the fire PAG, and the END callback cancels that post
     * before showing the body itself, so it is never shown twice. If the stage has already left
     * PK, the body is shown at once.
     */
    private fun playPkStagePagSwitch() {
        if (GroupPkController.pkDataItem2?.stage == RoomPkStageType.PK_TIME.ordinal) {
            PAGPlay.playPag({
                when (it) {
                    PlayEnum.START -> {
                        ThreadPool.getMainHandler().postDelayed(showPkAwardRunnable, 400L)
                    }
                    PlayEnum.END -> {
                        ThreadPool.getMainHandler().remove(showPkAwardRunnable)
                        showPkAndAwardLayout()
                        pkFullLayout?.removeAllViews()
                        pkFullLayout?.visibility = View.GONE
                        isPunishPending = false
                    }
                    else -> {
                    }
                }
            }, pkFullLayout, "https://s.momocdn.com/s1/u/hcibhfgab/fire.pag")
        } else {
            showPkAndAwardLayout()
            isPunishPending = false
        }
    }

    /**
     * Only the first child of pkFullLayout is checked; an empty container or a child that is not a
     * PAGView counts as not playing.
     */
    private fun isPagPlaying(): Boolean {
        var isPlaying = false
        val pagView = if (pkFullLayout?.childCount ?: 0 > 0)
            pkFullLayout?.getChildAt(0) as? PAGView else null

        if (pagView != null) {
            isPlaying = pagView.isPlaying
        }
        return isPlaying
    }


    /**
     * Any running PAG, such as the countdown, is stopped first. The win sequence runs only if the
     * body was still showing the PK stage; otherwise the award layout is shown directly. Example
     * timeline: win at 0 ms, loss at 500 ms, victory PAG at 1500 ms.
     */
    private fun handlePkAward() {
        PAGPlay.stopPlaying(pkFullLayout)

        if (pkAndAwardView?.currentStage == RoomPkStageType.PK_TIME.ordinal) {
            isPkWinPlaying = true
            pkAndAwardView?.playWinAnimation(GroupPkController.pkDataItem2?.sucTeamId ?: -1)
            ThreadPool.getMainHandler().postDelayed(pkFailRunnable, 500L)
            ThreadPool.getMainHandler().postDelayed(countDownPunishSwitchRunnable, 1500L)
        } else {
            pkBgImage?.setImageResource(R.drawable.room_player_killing_award_bg)
            showPkAndAwardLayout()
        }
    }

    /**
     * Returns unless the stage is PK or punishment. The start view is hidden with its animations
     * paused, the choose view is hidden with its teams cleared, and then the body is shown and
     * refreshed.
     */
    private fun showPkAndAwardLayout() {
        if (GroupPkController.pkDataItem2?.stage != RoomPkStageType.PK_TIME.ordinal &&
                GroupPkController.pkDataItem2?.stage != RoomPkStageType.PUNISH_TIME.ordinal) return

        if (startView?.visibility == View.VISIBLE) {
            startView?.visibility = View.GONE
            startView?.pauseAnimations()
        }
        if (chooseView?.visibility == View.VISIBLE) {
            chooseView?.visibility = View.GONE
            chooseView?.clearTeams()
        }
        pkAndAwardView?.visibility = View.VISIBLE
        pkAndAwardView?.refresh()
    }

    /**
     * Any earlier PAG is stopped so the countdown effect has pkFullLayout to itself.
     */
    private fun playCountDownTenSecond() {
        PAGPlay.stopPlaying(pkFullLayout)
        PAGPlay.playPag({
            isCountingDown = when (it) {
                PlayEnum.START -> true
                PlayEnum.END -> false
            }
        }, pkFullLayout, "https://s.momocdn.com/s1/u/ffegbchji/countdown.pag")
    }

    /**
     * The pending switch runnable is removed because the victory PAG has already run. The award
     * item is pinned to the top of pkFullLayout, centred horizontally 110 dp down, and fades in
     * over 1000 ms; the reset runnable is posted even when no winning team is found.
     */
    private fun showVictoryAward() {
        ThreadPool.getMainHandler().remove(countDownPunishSwitchRunnable)

        // 拿出胜利方的分组
        val success = getVictoryTeamInfo()
        success?.let {
            context.run {
                awardItemView = PkAndAwardItemView(this)
                awardItemView?.setVictoryData(pkAndAwardView?.getTeamMembers(success)!!, success)

                val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.topMargin = DisplayUtils2.dpToPx(110f, this).toInt()
                awardItemView?.layoutParams = layoutParams

                pkFullLayout?.let {

                    it.addView(awardItemView)
                    ViewFadeHelper.fadeIn(awardItemView, 1000)
                }
            }

            ThreadPool.getMainHandler().postDelayed(removeAwardRunnable, 4500L)
        }
        ThreadPool.getMainHandler().postDelayed(punishResetRunnable, 1000L)

    }

    /**
     * Returns the first team whose teamId equals sucTeamId, or null when there is no data, no team
     * list or no match.
     */
    private fun getVictoryTeamInfo(): RoomPkTeamInfo? {
        val pkItem = GroupPkController.pkDataItem2
        pkItem?.let { item ->
            item.teamInfo?.forEach {
                if (it.teamId == item.sucTeamId) {
                    return it
                }
            }
        }
        return null
    }

    /**
     * Final effect of the win sequence; its END clears the container and the win flag.
     */
    private fun playBlastPag() {
        PAGPlay.playPag({
            when (it) {
                PlayEnum.END -> {
                    PAGPlay.stopPlaying(pkFullLayout)
                    pkFullLayout?.removeAllViews()
                    pkFullLayout?.visibility = View.GONE
                    isPkWinPlaying = false
                }
                else -> {
                }
            }
        }, pkFullLayout, "https://s.momocdn.com/s1/u/hcibhfgab/1662099546474-blast_bmp.pag")
    }

    /**
     * A named callback for the victory PAG. On END it shows the award only if the stage is still
     * punishment, and every other play state is ignored.
     */
    private class CountDownPunishSwitchCallback(val view: RoomPlayerKillingPanelView) : (PlayEnum) -> Unit {
        override fun invoke(pe: PlayEnum) {
            when (pe) {
                PlayEnum.END -> {
                    if (GroupPkController.pkDataItem2?.stage == RoomPkStageType.PUNISH_TIME.ordinal) {
                        view.showVictoryAward()
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Removes every runnable this view posts to the main handler, stops PAG playback and empties
     * the full-screen container.
     */
    private fun release() {
        ThreadPool.getMainHandler().remove(showPkAwardRunnable)
        ThreadPool.getMainHandler().remove(pkFailRunnable)
        ThreadPool.getMainHandler().remove(countDownPunishSwitchRunnable)
        ThreadPool.getMainHandler().remove(punishResetRunnable)
        ThreadPool.getMainHandler().remove(removeAwardRunnable)
        PAGPlay.stopPlaying(pkAndAwardView)
        pkFullLayout?.removeAllViews()
        pkFullLayout?.visibility = View.GONE
    }

    /**
     * Both headers use the same child ids, so each header's children are looked up inside its own
     * layout, and each emotion stub inside its header's ripple layout.
     */
    private fun bindViews() {
        foldLayout = findViewById(R.id.fold_player_killing_layout)
        unfoldLayout = findViewById(R.id.unfold_player_killing_layout)

        foldHostRipple = foldLayout?.findViewById(R.id.room_player_killing_top_host_ripple_layout)
        foldVolumeMicView = foldLayout?.findViewById(R.id.volume_change_mic_animation_frame_layout)
        foldAvatar = foldLayout?.findViewById(R.id.on_mic_user_avatar_iv)
        foldHostTag = foldLayout?.findViewById(R.id.room_player_killing_top_host_tag)
        foldHostTagIcon = foldLayout?.findViewById(R.id.iv_host_tag_icon)
        unfoldHostTagIcon = unfoldLayout?.findViewById(R.id.iv_host_tag_icon)
        foldEmotionStub = foldHostRipple?.findViewById(R.id.dynamic_emotion_view_stub)
        foldButton = foldLayout?.findViewById(R.id.room_player_killing_top_fold)
        foldDescButton = foldLayout?.findViewById(R.id.room_player_killing_top_desc)
        foldControlButton = foldLayout?.findViewById(R.id.room_player_killing_top_control)
        foldStatusScrollView = foldLayout?.findViewById(R.id.room_player_killing_top_status_scroll_view)

        unfoldHostRipple = unfoldLayout?.findViewById(R.id.room_player_killing_top_host_ripple_layout)
        unfoldVolumeMicView = unfoldLayout?.findViewById(R.id.volume_change_mic_animation_frame_layout)
        unfoldEmotionStub = unfoldHostRipple?.findViewById(R.id.dynamic_emotion_view_stub)
        unfoldAvatar = unfoldLayout?.findViewById(R.id.on_mic_user_avatar_iv)
        unfoldHostTag = unfoldLayout?.findViewById(R.id.room_player_killing_top_host_tag)
        unfoldButton = unfoldLayout?.findViewById(R.id.room_player_killing_top_fold)
        unfoldDescButton = unfoldLayout?.findViewById(R.id.room_player_killing_top_desc)
        unfoldControlButton = unfoldLayout?.findViewById(R.id.room_player_killing_top_control)
        unfoldStatusScrollView = unfoldLayout?.findViewById(R.id.room_player_killing_top_status_scroll_view)

        // The three bodies and the full-screen layer are direct lookups in this panel.
        startView = findViewById(R.id.player_killing_start_layout)
        chooseView = findViewById(R.id.player_killing_choose_layout)

        pkAndAwardView = findViewById(R.id.player_killing_pk_award_layout)
        pkFullLayout = findViewById(R.id.player_killing_pk_full_view)
        pkBgImage = findViewById(R.id.bg_pk_unfold)
        countDownText = findViewById(R.id.player_killing_stage_time_count_down)
    }
}
