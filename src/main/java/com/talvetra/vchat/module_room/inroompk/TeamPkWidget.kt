/*
 * Drives the in-room team PK panel: it binds views from a header layout and a progress layout,
 * then redraws them from the shared state held in GroupPKWidgetHelper. refreshStage reads the
 * current stage key and sets visibility, texts, margins, background and score progress for the
 * teaming, PK or punish stage. Countdown ticks arrive through PkCountDownListener and update only
 * texts and hide elements, so refreshStage must run first to decide what is visible. Clicks start
 * or end the PK through PkApi, or open Flutter half-screen pages through ARouter.
 */
package com.talvetra.vchat.module_room.inroompk

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.chat.common.util.ImageUtil
import com.talvetra.vchat.bb.common.util.collection.ListUtil
import com.talvetra.vchat.bb.common.widget.ForeverFocusedTextView
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.inroompk.api.PkApi
import com.talvetra.vchat.module_room.inroompk.data.GroupPKWidgetHelper
import com.talvetra.vchat.module_room.inroompk.data.PkCountDownListener
import com.talvetra.vchat.res.R
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.util.DoubleClickInterceptor
import org.libpag.PAGFile
import org.libpag.PAGView
import java.io.Serializable

/**
 * Holds only nullable view references, so every method works with either layout bound, both bound,
 * or none. A view that was not found, or a layout that was never bound, turns the matching update
 * into a no-op through the safe calls.
 */
class TeamPkWidget : PkCountDownListener {

    /**
     * Set by both bind methods, so it holds the context of whichever layout was bound last. It is
     * used to reach the assets for the PAG files.
     */
    private var context: Context? = null

    // 播放进度中间的pag动画
    private var progressCenterPag: PAGView? = null

    //左右的胜利、失败pag
    private var leftResultPag: PAGView? = null
    private var rightResultPag: PAGView? = null

    // 左右的参战值
    private var leftPkValueView: View? = null
    private var rightPkValueView: View? = null

    // 进度guide
    private var progressGuide: Guideline? = null

    // 进度贡献值
    private var leftProgressValue: TextView? = null
    private var rightProgressValue: TextView? = null

    private var title: TextView? = null
    private var startButton: TextView? = null
    private var endButton: TextView? = null
    private var descIcon: ImageView? = null
    private var closeButton: ImageView? = null
    private var fullBg: ImageView? = null
    private var bottomText: ForeverFocusedTextView? = null
    private var titleLayout: View? = null

    // 加时
    private var boostTimeLeft: View? = null
    private var boostTimeRight: View? = null
    private var progressView: View? = null

    private var remainTimeIcon: ImageView? = null
    private var helpCountIcon: ImageView? = null
    private var remainTimeTitle: TextView? = null
    private var helpCountTitle: TextView? = null
    private var addTimeRemainTitle: TextView? = null
    private var addTimeRemainIcon: ImageView? = null
    private var currentHelpCountTitle: TextView? = null
    private var currentHelpCountIcon: ImageView? = null

    /**
     * Binds the header part of the panel and wires its click handlers. If bindProgressViews has
     * not run yet, the playIndexIcon call at the end does nothing, because progressCenterPag is
     * still null. It runs again once the progress layout is bound.
     */
    fun bindTeamPkViews(rootView: View) {
        this.context = rootView.context
        this.title = rootView.findViewById(R.id.accompany_team_pk_title)
        this.descIcon = rootView.findViewById(R.id.accompany_team_pk_desc)
        this.bottomText = rootView.findViewById(R.id.accompany_team_pk_bottom_text)
        this.startButton = rootView.findViewById(R.id.accompany_team_pk_start_btn)
        this.endButton = rootView.findViewById(R.id.accompany_team_pk_end_btn)
        this.titleLayout = rootView.findViewById(R.id.accompany_team_pk_title_ll)
        this.closeButton = rootView.findViewById(R.id.accompany_team_pk_close_btn)

        this.boostTimeLeft = rootView.findViewById(R.id.cl_boost_time_left)
        this.boostTimeRight = rootView.findViewById(R.id.cl_boost_time_right)

        this.remainTimeTitle = rootView.findViewById(R.id.team_pk_remain_time_title)
        this.remainTimeIcon = rootView.findViewById(R.id.team_pk_remain_time_icon)
        this.helpCountTitle = rootView.findViewById(R.id.team_pk_help_count_title)
        this.helpCountIcon = rootView.findViewById(R.id.team_pk_help_count_icon)
        this.addTimeRemainTitle = rootView.findViewById(R.id.team_pk_add_time_remain_title)
        this.addTimeRemainIcon = rootView.findViewById(R.id.team_pk_add_time_remain_icon)
        this.currentHelpCountTitle = rootView.findViewById(R.id.team_pk_current_help_count_title)
        this.currentHelpCountIcon = rootView.findViewById(R.id.team_pk_current_help_count_icon)

        // The end button and the close button share the same confirmation flow. Only their
        // visibility differs by stage, as set in refreshStage.
        descIcon?.setOnClickListener { openPlayDesc(it) }
        startButton?.setOnClickListener { startPk(it) }
        endButton?.setOnClickListener { showCloseConfirm(it) }
        closeButton?.setOnClickListener { showCloseConfirm(it) }

        playIndexIcon()
    }

    /**
     * Binds the score bar, the result animations and the guideline that splits the bar. It can be
     * called before or after bindTeamPkViews.
     */
    fun bindProgressViews(rootView: View) {
        this.context = rootView.context

        this.progressView = rootView.findViewById(R.id.accompany_team_pk_progress)
        this.fullBg = rootView.findViewById(R.id.accompany_team_pk_full_bg)

        this.progressCenterPag = rootView.findViewById(R.id.iv_progress_center_icon)
        this.leftResultPag = rootView.findViewById(R.id.pag_left_result)
        this.rightResultPag = rootView.findViewById(R.id.pag_right_result)

        this.leftPkValueView = rootView.findViewById(R.id.v_progress_left_pk_value)
        this.rightPkValueView = rootView.findViewById(R.id.v_progress_right_pk_value)

        this.leftProgressValue = rootView.findViewById(R.id.tv_left_progress_value)
        this.rightProgressValue = rootView.findViewById(R.id.tv_right_progress_value)
        this.progressGuide = rootView.findViewById(R.id.progress_guide)

        playIndexIcon()
    }

    /**
     * Group mode (used for the teaming stage) pulls the title to 5dp and the close button to 1dp.
     * Otherwise they sit at 29dp and 24dp. The parent of both views must be a ConstraintLayout, or
     * the casts throw. The params object is changed in place and is not assigned back.
     */
    fun updateTopMargins(isGroup: Boolean) {
        val titleTop = if (isGroup) 5.0f else 29.0f
        val closeTop = if (isGroup) 1.0f else 24.0f
        this.titleLayout?.let {
            val params = it.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = ImageUtil.dpToPx(it.context, titleTop)
        }
        this.closeButton?.let {
            val params = it.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = ImageUtil.dpToPx(it.context, closeTop)
        }
    }

    /**
     * Result 0 picks the red-win background and 1 the blue-win background. Any other value,
     * including the 2 passed by refreshStage, picks the normal background.
     */
    private fun setBackgroundByResult(result: Int) {
        when (result) {
            0 -> { // 红方胜
                this.fullBg?.setImageResource(R.drawable.accompany_team_pk_red_win_bg)
            }
            1 -> { // 蓝方胜
                this.fullBg?.setImageResource(R.drawable.accompany_team_pk_blue_win_bg)
            }
            else -> { // 平局
                this.fullBg?.setImageResource(R.drawable.accompany_team_pk_normal_bg)
            }
        }
    }

    /**
     * Writes both formatted totals and moves the guideline to the left side's share of the sum.
     * For example, 30 vs 10 gives 0.75. 0 vs 0 gives the middle, 0.5. A zero on one side forces
     * 0.1 or 0.9, so the losing side never disappears.
     */
    private fun updateScores() {
        val left = GroupPKWidgetHelper.getLeftTotalValue()
        val right = GroupPKWidgetHelper.getRightTotalValue()
        this.leftProgressValue?.text = GroupPKWidgetHelper.formatCount(left)
        this.rightProgressValue?.text = GroupPKWidgetHelper.formatCount(right)
        val rate = when {
            left == 0 && right == 0 -> 0.5f
            left == 0 -> 0f + 0.1f
            right == 0 -> 1f - 0.1f
            else -> left.toFloat() / (left + right).toFloat()
        }
        // 进度限制在 0.1 ~ 0.9 之间
        val clamped = if (rate < 0.1f) 0.1f else if (rate > 0.9f) 0.9f else rate
        setProgressGuidePercent(clamped)
    }

    private fun setProgressGuidePercent(percent: Float) {
        this.progressGuide?.setGuidelinePercent(percent)
    }

    /**
     * Loads the looping center indicator only while no composition is set, so calling it from both
     * bind methods does not reload the file. It always calls play.
     */
    private fun playIndexIcon() {
        if (progressCenterPag?.composition == null) {
            val center = PAGFile.Load(context?.assets, "pag/new_pk_index_icon.pag")
            progressCenterPag?.composition = center
            progressCenterPag?.setRepeatCount(-1)
        }
        progressCenterPag?.play()
    }

    private fun hideResultPags() {
        leftResultPag?.visibility = View.GONE
        rightResultPag?.visibility = View.GONE
    }

    /**
     * Skips everything while either result view is visible with a composition. This keeps repeated
     * refreshStage calls in the punish stage from restarting the animation. hideResultPags, run in
     * the teaming and PK stages, clears that guard by hiding the views.
     */
    private fun playResult(result: Int) {
        if (leftResultPag?.visibility == View.VISIBLE && leftResultPag?.composition != null) return
        if (rightResultPag?.visibility == View.VISIBLE && rightResultPag?.composition != null) return
        val winPag = PAGFile.Load(context?.assets, "pag/pk_win_pag.pag")
        val losePag = PAGFile.Load(context?.assets, "pag/pk_fail_pag.pag")
        val drawPag = PAGFile.Load(context?.assets, "pag/pk_draw_pag.pag")
        val specialPag = PAGFile.Load(context?.assets, "pag/pk_draw_pag.pag")
        // Stops and clears both views before assigning new files, so a composition left over from
        // an earlier round is not resumed.
        leftResultPag?.stop()
        leftResultPag?.composition = null
        leftResultPag?.setRepeatCount(0)
        rightResultPag?.stop()
        rightResultPag?.composition = null
        rightResultPag?.setRepeatCount(0)
        leftResultPag?.visibility = View.VISIBLE
        rightResultPag?.visibility = View.VISIBLE
        // 0 means the left side wins and 1 means the right side wins. For 2 both sides show a draw
        // animation. For any other value both views are left visible but empty.
        when (result) {
            0 -> {
                leftResultPag?.composition = winPag
                leftResultPag?.setRepeatCount(1)
                leftResultPag?.play()
                rightResultPag?.composition = losePag
                rightResultPag?.setRepeatCount(1)
                rightResultPag?.play()
            }
            1 -> {
                leftResultPag?.composition = losePag
                leftResultPag?.setRepeatCount(1)
                leftResultPag?.play()
                rightResultPag?.composition = winPag
                rightResultPag?.setRepeatCount(1)
                rightResultPag?.play()
            }
            2 -> {
                leftResultPag?.composition = drawPag
                leftResultPag?.setRepeatCount(1)
                leftResultPag?.play()
                rightResultPag?.composition = specialPag
                rightResultPag?.setRepeatCount(1)
                rightResultPag?.play()
            }
        }
    }

    /**
     * Redraws the panel for the current stage key from GroupPKWidgetHelper. Each stage branch
     * returns or ends, so a key other than teaming, PK or punish leaves the views untouched. Only
     * a user on the host mic gets the start, end or close controls.
     */
    fun refreshStage() {
        val stage = GroupPKWidgetHelper.pkStageKey
        val isTeaming = stage == GroupPKWidgetHelper.PKStageEnum.TEAMING.key
        if (isTeaming) {
            hideResultPags()
            title?.text = "组队中..."
            descIcon?.visibility = View.GONE
            progressView?.visibility = View.GONE
            bottomText?.visibility = View.GONE
            boostTimeLeft?.visibility = View.GONE
            boostTimeRight?.visibility = View.GONE
            // The teaming layout uses group margins and the neutral background. The start and
            // close buttons are shown only to the host-mic user.
            updateTopMargins(true)
            setBackgroundByResult(2)
            if (RoomMemberManager.getInstance().isSelfOnHostMic) {
                startButton?.visibility = View.VISIBLE
                endButton?.visibility = View.GONE
                closeButton?.visibility = View.VISIBLE
            } else {
                startButton?.visibility = View.GONE
                endButton?.visibility = View.GONE
                closeButton?.visibility = View.GONE
            }
            return
        }
        // In the PK stage the title is not set here. updateGroupCountDownTime fills it on each
        // countdown tick.
        if (stage == GroupPKWidgetHelper.PKStageEnum.PK.key) {
            hideResultPags()
            updateScores()
            descIcon?.visibility = View.VISIBLE
            progressView?.visibility = View.VISIBLE
            boostTimeLeft?.visibility = View.VISIBLE
            boostTimeRight?.visibility = View.VISIBLE
            updateBanner()
            updateTopMargins(false)
            setBackgroundByResult(2)
            if (RoomMemberManager.getInstance().isSelfOnHostMic) {
                startButton?.visibility = View.GONE
                endButton?.visibility = View.VISIBLE
                closeButton?.visibility = View.GONE
            } else {
                startButton?.visibility = View.GONE
                endButton?.visibility = View.GONE
                closeButton?.visibility = View.GONE
            }
            // Reads the helper counts from the team detail map under the keys left and right. If
            // an entry or its count is missing, the string template inserts the literal text null.
            helpCountTitle?.text = "当前${GroupPKWidgetHelper.pkEventInfo?.teamDetailMap?.get("left")?.sendUserCount}人助力"
            currentHelpCountTitle?.text = "当前${GroupPKWidgetHelper.pkEventInfo?.teamDetailMap?.get("right")?.sendUserCount}人助力"

            // The bonus indicators are shown only when endSecond is above zero. A missing entry
            // counts as 0, so the indicator is hidden.
            val leftRemain = GroupPKWidgetHelper.pkEventInfo?.teamDetailMap?.get("left")?.endSecond ?: 0L
            if (leftRemain > 0) {
                remainTimeIcon?.visibility = View.VISIBLE
                remainTimeTitle?.visibility = View.VISIBLE
            } else {
                remainTimeIcon?.visibility = View.GONE
                remainTimeTitle?.visibility = View.GONE
            }

            val rightRemain = GroupPKWidgetHelper.pkEventInfo?.teamDetailMap?.get("right")?.endSecond ?: 0L
            if (rightRemain > 0) {
                addTimeRemainIcon?.visibility = View.VISIBLE
                addTimeRemainTitle?.visibility = View.VISIBLE
            } else {
                addTimeRemainIcon?.visibility = View.GONE
                addTimeRemainTitle?.visibility = View.GONE
            }

            // The listeners are assigned again on every PK refresh. Each assignment replaces the
            // previous one, so no clicks are counted twice.
            this.boostTimeLeft?.setOnClickListener { openAssistBoard() }
            this.boostTimeRight?.setOnClickListener { openAssistBoard() }
            return
        }
        // compareTotalValues drives both the result animation and the background. Its value
        // follows the 0 = red/left and 1 = blue/right mapping used in setBackgroundByResult and
        // playResult.
        if (stage == GroupPKWidgetHelper.PKStageEnum.PUNISH.key) {
            playResult(GroupPKWidgetHelper.compareTotalValues())
            updateScores()
            // Clearing this key makes the banner text and the stored key differ again. The next
            // PK-stage updateBanner therefore rewrites the bottom text.
            GroupPKWidgetHelper.pkSessionId = ""
            title?.text = "对战结束·惩罚"
            descIcon?.visibility = View.GONE
            progressView?.visibility = View.VISIBLE
            bottomText?.visibility = View.GONE
            boostTimeLeft?.visibility = View.GONE
            boostTimeRight?.visibility = View.GONE
            updateTopMargins(false)
            setBackgroundByResult(GroupPKWidgetHelper.compareTotalValues())
            if (RoomMemberManager.getInstance().isSelfOnHostMic) {
                startButton?.visibility = View.GONE
                endButton?.visibility = View.VISIBLE
                closeButton?.visibility = View.GONE
            } else {
                startButton?.visibility = View.GONE
                endButton?.visibility = View.GONE
                closeButton?.visibility = View.GONE
            }
        }
    }

    fun onRoomMessage(event: RoomMessage?) {
    }

    /**
     * Opens the assist board as a transparent Flutter half-screen page. It passes the current room
     * id in a serializable map under url_param.
     */
    fun openAssistBoard() {
        val bundle = Bundle()
        bundle.putString("url", "pk_4v4_assist_board_page")
        val urlParam: MutableMap<String, Any> = HashMap()
        urlParam["roomId"] = RoomStateManager.getInstance().roomId
        bundle.putSerializable("url_param", urlParam as Serializable)
        bundle.putString("flutterview_transparency_mode", "transparent")
        ARouter.getInstance().build("/app/flutter_half_screen")
            .with(bundle)
            .navigation()
    }

    override fun updateSoloCountDownTime(time: String) {
    }

    /**
     * Called on each countdown tick. It only rewrites texts for the current stage, and it hides a
     * bonus indicator when that side's remaining text is empty. Indicators hidden this way stay
     * hidden until refreshStage shows them again based on endSecond.
     */
    override fun updateGroupCountDownTime(time: String, leftRemainText: String?, rightRemainText: String?) {
        val stage = GroupPKWidgetHelper.pkStageKey
        if (stage == GroupPKWidgetHelper.PKStageEnum.TEAMING.key) {
            title?.text = "组队中..."
            return
        }
        if (stage == GroupPKWidgetHelper.PKStageEnum.PK.key) {
            // An empty time string renders as 00:00, so the title never shows only the prefix.
            if (TextFormatUtils.isNullOrEmpty(time)) {
                title?.text = "团战中 00:00"
            } else {
                title?.text = "团战中 $time"
            }

            if (!TextFormatUtils.isNullOrEmpty(leftRemainText)) {
                remainTimeTitle?.text = "加成剩余${leftRemainText}s"
            } else {
                remainTimeIcon?.visibility = View.GONE
                remainTimeTitle?.visibility = View.GONE

            }

            if (!TextFormatUtils.isNullOrEmpty(rightRemainText)) {
                addTimeRemainTitle?.text = "加成剩余${rightRemainText}s"
            } else {
                addTimeRemainIcon?.visibility = View.GONE
                addTimeRemainTitle?.visibility = View.GONE
            }
            return
        }
        if (stage == GroupPKWidgetHelper.PKStageEnum.PUNISH.key) {
            title?.text = "对战结束·惩罚"
        }

    }

    /**
     * Ignores a repeated tap through DoubleClickInterceptor. picUrl starts as an empty string and
     * is replaced with playDesc only when the event info supplies one.
     */
    private fun openPlayDesc(view: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
        val bundle = Bundle()
        bundle.putString("url", "pk_play_desc")
        val map: MutableMap<String, Any> = HashMap()
        map["title"] = "玩法说明" //标题
        map["picUrl"] = ""
        GroupPKWidgetHelper.pkEventInfo?.playDesc?.let {
            map["picUrl"] = it
        }
        bundle.putSerializable("url_param", map as Serializable)
        bundle.putString("flutterview_transparency_mode", "transparent")

        ARouter.getInstance().build("/app/flutter_half_screen")
            .with(bundle)
            .navigation()
    }

    /**
     * Asks the server to advance the stage for the current room and round, with an empty round id
     * if no event info is loaded. Success does nothing here, so the panel changes only when
     * refreshStage is called again. A failure shows the server message as a toast.
     */
    private fun startPk(view: View) {
        NetRequests.subscribe3(
            view.context,
            ServiceLocator.instance.createDefaultService(PkApi::class.java)
                .advancePkStage(
                    RoomStateManager.getInstance().roomId,
                    GroupPKWidgetHelper.pkEventInfo?.roundId ?: "",
                    "",
                    1
                ),
            StartPkCallback()
        )
    }

    /**
     * Works only when the view's context resolves to a FragmentActivity. Otherwise no dialog
     * appears and nothing is sent. Confirming calls closeTeamPk with the view that opened the
     * dialog.
     */
    fun showCloseConfirm(view: View) {
        val activity = view.context?.findActivity() as? FragmentActivity
        if (activity != null) {
            CommonConfirmDialog.showAndGetTag(
                activity.supportFragmentManager,
                "closeTeamPkDialog",
                "是否关闭团战模式", null, null, object : CommonConfirmDialog.ClickListener {
                    override fun onClick(clickView: View) {
                        closeTeamPk(view)
                    }
                }
            )
        }
    }

    /**
     * Ends the PK for the current room. EndPkCallback resets the shared helper state on success,
     * and a failure leaves everything as it was.
     */
    private fun closeTeamPk(view: View) {
        NetRequests.subscribe3(
            view.context,
            ServiceLocator.instance.createDefaultService(PkApi::class.java)
                .endPk(RoomStateManager.getInstance().roomId, 1),
            EndPkCallback()
        )
    }

    fun release() {
    }

    /**
     * Joins the banner entries with four spaces between them. For example, two entries a and b
     * become "a    b". The text is reassigned only when it differs from the stored key, so an
     * unchanged banner keeps its marquee position. Focus is requested after layout so that
     * ForeverFocusedTextView can scroll.
     */
    private fun updateBanner() {
        if (!ListUtil.isListEmpty(GroupPKWidgetHelper.pkEventInfo?.bannerList)) {
            val sb = StringBuilder()
            GroupPKWidgetHelper.pkEventInfo?.bannerList?.forEachIndexed { index, s ->
                if (index > 0) {
                    sb.append("    ")
                }
                sb.append(s)
            }
            if (GroupPKWidgetHelper.pkSessionId != sb.toString()) {
                GroupPKWidgetHelper.pkSessionId = sb.toString()
                this.bottomText?.text = GroupPKWidgetHelper.pkSessionId
            }
            this.bottomText?.visibility = View.VISIBLE
            bottomText?.post { bottomText?.requestFocus() }
        } else {
            this.bottomText?.visibility = View.GONE
        }
    }

    /**
     * A nested class, not an inner one, so it has no access to the widget's views. On success it
     * only marks the shared state inactive with stage NONE and calls endPk.
     */
    class EndPkCallback : ResponseCallback<Any>() {
        override fun onSuccess(data: VchatResponse<Any>) {
            GroupPKWidgetHelper.pkActive = false
            GroupPKWidgetHelper.pkStageKey = GroupPKWidgetHelper.PKStageEnum.NONE.key
            GroupPKWidgetHelper.endPk()
        }

        override fun onFailure(msg: String) {
        }
    }

    /**
     * Only failure is handled, by showing the message as a toast.
     */
    class StartPkCallback : ResponseCallback<Any>() {
        override fun onSuccess(data: VchatResponse<Any>) {
        }

        override fun onFailure(msg: String) {
            ToastUtil.show(msg)
        }
    }
}
