/*
 * Shows the group PK board inside a ConstraintLayout: during the PK stage it builds two or three
 * team panels plus a VS animation, an MVP panel and a punishment label, and during the punishment
 * stage it puts the punished team in a wide top panel with the other teams below. refresh() reads
 * the stage and teams from GroupPkController.pkDataItem2. rebuildTeamViews turns each team into a
 * PkRoomMemberInfo by matching its user ids against the seat user list, then either rebuilds the
 * layout or only rebinds data. itemViews keeps the team panels in team order so updateItems can
 * pair them by index. Child 0 is the inflated base layout; every rebuild removes everything after
 * it. The user lookup methods search the panels by the tag on each panel's ripple view.
 */
package com.talvetra.vchat.module_room.grouppk

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.children
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.widget.AnimationScaleFixPAGView
import com.talvetra.vchat.bb.common.widget.MomoPAGViewV2
import com.talvetra.vchat.bb.common.widget.MomoPagAudioViewV2
import com.talvetra.vchat.module_room.grouppk.api.PkRoomMemberInfo
import com.talvetra.vchat.module_room.grouppk.data.GroupPkController
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionLayout
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.roomlink.room.entity.RoomPkTeamInfo
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.satistics.log.PkTeamTracker
import org.libpag.PAGFile
import org.libpag.PAGView
import kotlin.math.max

/**
 * 擂台赛模式下，PK期间布局
 *        惩罚时期布局
 */
class RoomPlayerKillingPkAndAwardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var guidelineVertical: Guideline? = null

    /**
     * Team panels in the order the layout added them; updateItems binds teams[i] to itemViews[i],
     * so this order must match the order of the team list. Each PK-stage rebuild and each
     * punishment layout clears it first.
     */
    private val itemViews = mutableListOf<PkAndAwardItemView>()
    /**
     * Becomes true once the punishment layout is built, so the punishment tracker is reported only
     * on the first punishment refresh; only reset() sets it back to false.
     */
    var initPunish = false
    /**
     * Replaced by every layout method; updateItems pushes the current MVP info into whichever
     * instance is current.
     */
    private var mvpItemView: PkMvpItemView? = null
    /**
     * Created only by the two PK-stage layouts; updateItems writes its text only while the stage
     * is PK_TIME.
     */
    private var punishTextView: AppCompatTextView? = null

    //记录当前的阶段
    var currentStage: Int = 0

    init {
        initView(context)
    }

    /**
     * The layout is inflated without a parent, which drops its root layout params, so MATCH_PARENT
     * params are set by hand. This root stays child 0, the one view that removeExtraViews keeps.
     */
    private fun initView(context: Context?) {
        if (context == null) return
        val root = LayoutInflater.from(context)
            .inflate(R.layout.inflate_room_player_killing_pk, null, false)
        root.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        this.addView(root)
        guidelineVertical = findViewById(R.id.guideline_v)
    }

    /**
     * 三队PK阶段的布局
     */
    private fun layoutThreeTeams(teams: List<PkRoomMemberInfo>) {
        //===========组装Item start===========
        //一队PK信息
        val pkAndAwardItemViewOne = PkAndAwardItemView(context)
        // Three-team arrangement: team one is centred at 24dp from the top, teams two and three
        // take the left and right halves at 129dp, and the 100dp VS animation sits centred at
        // 135dp, between the lower two panels.
        val p0 = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            topToTop = LayoutParams.PARENT_ID
            startToStart = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
            topMargin = DisplayUtils2.dpToPx(24f, context).toInt()
        }
        pkAndAwardItemViewOne.layoutParams = p0

        //二队PK信息
        val pkAndAwardItemViewTwo = PkAndAwardItemView(context)
        // Width 0 together with matchConstraintPercentWidth .5 makes the panel half the parent's
        // width; on a 360dp-wide parent each lower panel is 180dp.
        val p2 = LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            topToTop = LayoutParams.PARENT_ID
            startToStart = LayoutParams.PARENT_ID
            topMargin = DisplayUtils2.dpToPx(129f, context).toInt()
            matchConstraintPercentWidth = .5f
        }
        pkAndAwardItemViewTwo.layoutParams = p2

        //三队Pk信息
        val pkAndAwardItemViewThree = PkAndAwardItemView(context)
        val p3 = LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            endToEnd = LayoutParams.PARENT_ID
            matchConstraintPercentWidth = .5f
            topToTop = LayoutParams.PARENT_ID
            topMargin = DisplayUtils2.dpToPx(129f, context).toInt()
        }
        pkAndAwardItemViewThree.layoutParams = p3

        //pk-vs点(动画)
        val mPagVs = AnimationScaleFixPAGView(context);
        val p4 = LayoutParams(
            DeviceInfo.dpToPx(100f),
            DeviceInfo.dpToPx(100f)
        ).apply {
            startToStart = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            topMargin = DisplayUtils2.dpToPx(135f, context).toInt()
        }
        mPagVs.layoutParams = p4

        //mvp布局
        mvpItemView = PkMvpItemView(context)
        // MVP data is set here and set again in updateItems, so the panel is filled even if
        // binding later stops early.
        mvpItemView?.setData(GroupPkController.pkDataItem2?.mvpInfo)
        val p5 = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            endToEnd = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            topMargin = DisplayUtils2.dpToPx(70f, context).toInt()
            marginEnd = DisplayUtils2.dpToPx(24f, context).toInt()
        }
        mvpItemView?.layoutParams = p5

        // Punishment label at the top-left, 20dp high, with the punish icon before its text;
        // updateItems fills in the text.
        punishTextView = AppCompatTextView(context)
        val p6 = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            DisplayUtils2.dpToPx(20f, context).toInt(),
        ).apply {
            startToStart = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            topMargin = DisplayUtils2.dpToPx(64f, context).toInt()
            marginStart = DisplayUtils2.dpToPx(18f, context).toInt()
        }

        punishTextView?.apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(
                DisplayUtils2.dpToPx(3f, context).toInt(),
                0, DisplayUtils2.dpToPx(6f, context).toInt(),
                0
            )
            layoutParams = p6
            setTextColor(Color.parseColor("#FFFFFF"))
            textSize = 10f
            setCompoundDrawablesRelativeWithIntrinsicBounds(
                resources.getDrawable(R.drawable.ic_room_player_killing_pk_punish),
                null, null, null
            )
            compoundDrawablePadding = DisplayUtils2.dpToPx(3f, context).toInt()
            setBackgroundResource(R.drawable.room_player_killing_pk_punish_bg)
        }

        // Views are drawn in the order they are added, so the VS animation, added first, stays
        // beneath the team panels that overlap it.
        this.addView(mPagVs)
        this.addView(pkAndAwardItemViewOne)
        this.addView(pkAndAwardItemViewTwo)
        this.addView(pkAndAwardItemViewThree)
        this.addView(mvpItemView)
        this.addView(punishTextView)
        //=========组装Item end===============

        //=========开始Pk动画===============
        playVsAnimation(mPagVs)

        // Panel order one, two, three means teams[0] goes to the centred top panel and teams[1]
        // and teams[2] go to the left and right halves.
        itemViews.add(pkAndAwardItemViewOne)
        itemViews.add(pkAndAwardItemViewTwo)
        itemViews.add(pkAndAwardItemViewThree)
        updateItems(teams)
    }

    /**
     * 2队PK阶段的布局
     */
    private fun layoutTwoTeams(teams: List<PkRoomMemberInfo>) {
        // The largest member count among the teams picks the avatar size. Teams of 2 and 1 members
        // give maxSize 2, so avatars are big; a team of 3 gives small avatars. Teams with no
        // member list count as 0, which also gives small avatars.
        var maxSize = 0
        teams.forEach {
            maxSize = max(maxSize, it.teamMemberInfo?.size ?: 0)
        }
        // 头像大小，连麦人数为1或2时，显示比较大的头像
        val isBigStyleAvatar = maxSize == 1 || maxSize == 2
        //===========组装Item start===========
        //一队PK信息
        val pkAndAwardItemViewOne = PkAndAwardItemView(context, isBigStyleAvatar)
        // Two-team arrangement: the panels split the width in half at 46dp from the top, the VS
        // animation is centred at 88dp, and the MVP panel is centred below them at 183dp.
        val p0 = LayoutParams(
            0, LayoutParams.WRAP_CONTENT
        ).apply {
            startToStart = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            matchConstraintPercentWidth = .5f
            topMargin = DisplayUtils2.dpToPx(46f, context).toInt()
        }
        pkAndAwardItemViewOne.layoutParams = p0

        //二队PK信息
        val pkAndAwardItemViewTwo = PkAndAwardItemView(context, isBigStyleAvatar)
        val p2 = LayoutParams(
            0, LayoutParams.WRAP_CONTENT
        ).apply {
            endToEnd = LayoutParams.PARENT_ID
            matchConstraintPercentWidth = .5f
            topToTop = LayoutParams.PARENT_ID
            topMargin = DisplayUtils2.dpToPx(46f, context).toInt()
        }
        pkAndAwardItemViewTwo.layoutParams = p2

        //pk-vs点
        val mPagVs = AnimationScaleFixPAGView(context);
        val p4 = LayoutParams(
            DeviceInfo.dpToPx(100f),
            DeviceInfo.dpToPx(100f)
        ).apply {
            startToStart = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            topMargin = DisplayUtils2.dpToPx(88f, context).toInt()
        }
        mPagVs.layoutParams = p4

        //mvp布局
        mvpItemView = PkMvpItemView(context)
        // setData is not called here; the MVP panel gets its data from updateItems at the end of
        // this method.
        val p5 = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            startToStart = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
            topMargin = DisplayUtils2.dpToPx(183f, context).toInt()
        }
        mvpItemView?.layoutParams = p5

        punishTextView = AppCompatTextView(context)
        val p6 = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            DisplayUtils2.dpToPx(20f, context).toInt(),
        ).apply {
            topToTop = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
            startToStart = LayoutParams.PARENT_ID
            topMargin = DisplayUtils2.dpToPx(58f, context).toInt()
        }

        punishTextView?.apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(
                DisplayUtils2.dpToPx(3f, context).toInt(),
                0, DisplayUtils2.dpToPx(6f, context).toInt(),
                0
            )
            layoutParams = p6
            setTextColor(Color.parseColor("#FFFFFF"))
            textSize = 10f
            setCompoundDrawablesRelativeWithIntrinsicBounds(
                resources.getDrawable(R.drawable.ic_room_player_killing_pk_punish),
                null, null, null
            )
            compoundDrawablePadding = DisplayUtils2.dpToPx(3f, context).toInt()
            setBackgroundResource(R.drawable.room_player_killing_pk_punish_bg)
        }

        this.addView(mPagVs)
        this.addView(pkAndAwardItemViewOne)
        this.addView(pkAndAwardItemViewTwo)
        this.addView(mvpItemView)
        this.addView(punishTextView)
        //=========组装Item end===============

        //=========开始Pk动画===============
        playVsAnimation(mPagVs)

        itemViews.add(pkAndAwardItemViewOne)
        itemViews.add(pkAndAwardItemViewTwo)

        updateItems(teams)
    }

    /**
     * 惩罚阶段的布局
     */
    private fun layoutPunishStage(teams: MutableList<PkRoomMemberInfo>) {
        // The caller has already removed every child except the base layout, so only the panel
        // list needs clearing here.
        itemViews.clear()
        initPunish = true
        //===========组装Item start===========
        mvpItemView = PkMvpItemView(context)
        mvpItemView?.setData(GroupPkController.pkDataItem2?.mvpInfo)
        val p = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            topToTop = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
            topMargin = DisplayUtils2.dpToPx(79f, context).toInt()
            marginEnd = DisplayUtils2.dpToPx(24f, context).toInt()
        }
        mvpItemView?.layoutParams = p
        this.addView(mvpItemView)

        //惩罚区布局
        val punishItemViewOne = PkAndAwardItemView(context, showValueLayout = false)
        val p0 = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            startToStart = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            topMargin = DisplayUtils2.dpToPx(90f, context).toInt()
        }
        punishItemViewOne.layoutParams = p0
        this.addView(punishItemViewOne)
        itemViews.add(punishItemViewOne)

        // Two teams leave one other team, centred at the bottom; three teams leave two, split into
        // half-width panels at the bottom. With any other count only the top panel exists, so
        // updateItems binds only when there is exactly one team.
        if (teams.size == 2) {
            //二队PK信息
            val pkAndAwardItemViewTwo = PkAndAwardItemView(context)
            val p2 = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
                bottomMargin = DisplayUtils2.dpToPx(22f, context).toInt()
            }
            pkAndAwardItemViewTwo.layoutParams = p2
            this.addView(pkAndAwardItemViewTwo)
            itemViews.add(pkAndAwardItemViewTwo)
        } else if (teams.size == 3) {
            //一队PK信息
            val pkAndAwardItemViewOne = PkAndAwardItemView(context)
            val p0 = LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                startToStart = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
                bottomMargin = DisplayUtils2.dpToPx(22f, context).toInt()
                matchConstraintPercentWidth = .5f
            }
            pkAndAwardItemViewOne.layoutParams = p0
            this.addView(pkAndAwardItemViewOne)
            itemViews.add(pkAndAwardItemViewOne)

            //二队PK信息
            val pkAndAwardItemViewTwo = PkAndAwardItemView(context)
            val p2 = LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                endToEnd = LayoutParams.PARENT_ID
                matchConstraintPercentWidth = .5f
                bottomToBottom = LayoutParams.PARENT_ID
                bottomMargin = DisplayUtils2.dpToPx(22f, context).toInt()
            }
            pkAndAwardItemViewTwo.layoutParams = p2
            this.addView(pkAndAwardItemViewTwo)
            itemViews.add(pkAndAwardItemViewTwo)
        }

        //添加惩罚图标
        val punishIcon = AppCompatImageView(context)
        punishIcon.setImageResource(R.drawable.room_player_killing_award_punish)
        val p6 = LayoutParams(
            DisplayUtils2.dpToPx(50f, context).toInt(),
            DisplayUtils2.dpToPx(50f, context).toInt()
        ).apply {
            topToTop = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
            topMargin = DisplayUtils2.dpToPx(67f, context).toInt()
            marginEnd = DisplayUtils2.dpToPx(82f, context).toInt()
        }
        punishIcon.layoutParams = p6
        this.addView(punishIcon)

        // The losing team id falls back to 1 when there is no PK data. Its entry is moved to the
        // front of the caller's list, so teams with ids [1, 2, 3] and failTeamId 3 become [3, 1,
        // 2], and team 3 lands in the top panel. If no team has that id, the order is kept.
        val punishTeamId = GroupPkController.pkDataItem2?.failTeamId ?: 1
        val needRemove = teams.findLast { it.teamId == punishTeamId }
        if (needRemove != null) {
            teams.remove(needRemove)
            teams.add(0, needRemove) //把要惩罚的团队排在index=0
        }

        updateItems(teams)
    }

    /**
     * 移除多余的Views，只保留第一个子View
     */
    private fun removeExtraViews() {
        // Keeps child 0, the inflated base layout, and drops every view the layout methods added
        // after it.
        if (childCount > 1) {
            this.removeViews(1, childCount - 1)
        }
    }

    /**
     * Loads the VS composition from the app assets. In libpag a repeat count of 0 means the
     * animation loops without end.
     */
    private fun playVsAnimation(mPagVs: PAGView) {
        val pagFile = PAGFile.Load(context.assets, "pag/room_player_killing_pk_vs.pag")
        mPagVs.setComposition(pagFile)
        mPagVs.setRepeatCount(0)
        mPagVs.play()
    }

    /**
     * Team ids below 0 are ignored. For each panel whose teamId matches, the punish container is
     * shown and a new audio PAG view is added to it and played; a second call adds another view
     * next to the first.
     */
    fun playWinAnimation(teamId: Int) {
        if (teamId < 0) return
        itemViews.forEach {
            if (it.teamId == teamId) {
                it.getPunishView()?.let { punishView ->
                    punishView.visibility = View.VISIBLE
                    val pagView = MomoPagAudioViewV2(punishView.context)
                    punishView.addView(pagView)
                    pagView.prepare()
                    val pagViewAnimationListener = WinAnimationListener()
                    pagView.setOnPAGViewAnimationListener(pagViewAnimationListener)
                    pagView.play("https://cdn.example/pag/win.pag", null, 1)
                }
            }
        }
    }

    /**
     * Same flow as playWinAnimation, but plays the loss composition in the matching team's punish
     * container.
     */
    fun playLossAnimation(teamId: Int) {
        if (teamId < 0) return
        itemViews.forEach {
            if (it.teamId == teamId) {
                it.getPunishView()?.let { punishView ->
                    punishView.visibility = View.VISIBLE
                    val pagView = MomoPagAudioViewV2(punishView.context)
                    punishView.addView(pagView)
                    pagView.prepare()
                    val pagViewAnimationListener = LossAnimationListener()
                    pagView.setOnPAGViewAnimationListener(pagViewAnimationListener)
                    pagView.play("https://cdn.example/pag/loss.pag", null, 1)
                }
            }
        }
    }

    /**
     * For each panel, stops and resets every audio PAG view in its punish container and then hides
     * the container. The stopped views stay attached as children.
     */
    fun stopPunishAnimations() {
        if (itemViews.isNotEmpty()) {
            itemViews.forEach {
                it.getPunishView()?.let { punishView ->
                    val childCount = punishView.childCount
                    for (i in 0 until childCount) {
                        punishView.getChildAt(i).run {
                            if (this is MomoPagAudioViewV2) {
                                stop()
                                reset()
                            }
                        }
                    }
                    punishView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Binds only when there are panels and their count equals the team count. For example, 2
     * panels and 3 teams binds nothing, which leaves the MVP panel and the label as they were.
     */
    private fun updateItems(teams: List<PkRoomMemberInfo>) {
        if (itemViews.isNotEmpty()) {
            if (itemViews.size != teams.size) return
            for (i in 0 until itemViews.size) {
                val itemView = itemViews[i]
                itemView.setData(teams[i])
            }
            mvpItemView?.setData(GroupPkController.pkDataItem2?.mvpInfo)

            // In the PK stage, punishTeamId 3 or 2 picks "punish third place" or "punish second
            // place" directly. Any other value falls back on the team count: 2 teams give "second
            // place", and every other count gives "third place".
            if (GroupPkController.pkDataItem2?.stage == RoomPkStageType.PK_TIME.ordinal) {
                punishTextView?.text =
                    when (GroupPkController.pkDataItem2?.punishTeamId) {
                        3 -> "惩罚第三名"
                        2 -> "惩罚第二名"
                        else -> {
                            if ((GroupPkController.pkDataItem2?.teamInfo?.size) == 2) "惩罚第二名" else "惩罚第三名"
                        }
                    }
            }
        }
    }

    /**
     * Entry point for each data change: records the stage, then rebuilds or rebinds from the
     * current PK data.
     */
    fun refresh() {
        currentStage = GroupPkController.pkDataItem2?.stage ?: 0
        rebuildTeamViews()
    }

    //第一次需要重新绑定各个组件
    private fun rebuildTeamViews() {
        //组装pkAndAward数据
        val pkAndAwardMemberInfos = mutableListOf<PkRoomMemberInfo>()
        // Team entries keep the order of teamInfo, which decides the panel each team lands in
        // during the PK stage.
        GroupPkController.pkDataItem2?.teamInfo?.forEach {
            pkAndAwardMemberInfos.add(
                PkRoomMemberInfo(
                    getTeamMembers(it),
                    it.teamStar,
                    it.teamId
                )
            )
        }
        // In the PK stage a full rebuild happens only when there are no panels or the panel count
        // differs from the team count. A refresh that goes from 2 to 3 teams therefore replaces
        // the two-team layout, while a refresh with the same count only rebinds data.
        if (GroupPkController.pkDataItem2?.stage == RoomPkStageType.PK_TIME.ordinal) {
            if (itemViews.isEmpty() || itemViews.size != pkAndAwardMemberInfos.size) {
                //PK阶段，根据是几队分别展示不同布局
                removeExtraViews()
                itemViews.clear()
                // Exactly 2 teams picks the two-team layout; any other count, including 1 or 4,
                // goes to the three-team layout.
                if (GroupPkController.pkDataItem2?.teamInfo!!.size == 2) {
                    //2队模式
                    layoutTwoTeams(pkAndAwardMemberInfos)
                } else {
                    //3队模式
                    layoutThreeTeams(pkAndAwardMemberInfos)
                }
            } else {
                updateItems(pkAndAwardMemberInfos)
            }
        } else if (GroupPkController.pkDataItem2?.stage == RoomPkStageType.PUNISH_TIME.ordinal) {
            // The punishment layout is rebuilt from scratch on every refresh in that stage, while
            // the tracker fires only once until reset(). Stages other than PK and punishment leave
            // the views as they are.
            removeExtraViews()
            if (!initPunish) PkTeamTracker.INSTANCE.reportTeamPunish()
            layoutPunishStage(pkAndAwardMemberInfos)
        }
    }

    /**
     * Follows the order of the team's users list. For each uid it takes the first seat user whose
     * pkUid matches, and uids with no seat are skipped. The matched seat user objects themselves
     * are given the star value and teamId, and they are also the entries returned.
     */
    fun getTeamMembers(roomMemberInfo: RoomPkTeamInfo): List<RoomMemberInfo> {
        val list = mutableListOf<RoomMemberInfo>()

        roomMemberInfo.users?.forEach { uid ->
            val seatUserList = GroupPkController.pkDataItem2?.seatUserList ?: return@forEach
            for (userInfo in seatUserList) {
                if (uid == userInfo.pkUid) {
                    val starStr = roomMemberInfo.userStarMap?.get(uid)
                    // A missing or empty star string counts as 0. String.toInt throws
                    // NumberFormatException when the text is not an integer.
                    val starValue = if (starStr.isNullOrEmpty()) 0 else starStr.toInt()
                    //缓存贡献值到用户信息
                    userInfo.starValue = starValue
                    userInfo.teamId = roomMemberInfo.teamId
                    list.add(userInfo)
                    break
                }
            }
        }

        return list
    }

    /**
     * Looks only at direct child panels and returns the first ripple view whose String tag equals
     * userId. A null userId matches a ripple view that has no String tag.
     */
    fun findSeatView(userId: String?): View? {
        this.children.forEach {
            if (it is PkAndAwardItemView) {
                val bg = it.findViewById<View>(R.id.seller_rippcle_parent)
                val tag = bg?.tag as? String
                if (tag == userId) {
                    return bg
                }
            }
        }
        return null
    }

    /**
     * If no team panel holds the user, the MVP panel's VIP mic icon is returned when the MVP user
     * id matches.
     */
    fun findVipMicIcon(userId: String?): ImageView? {
        this.children.forEach {
            if (it is PkAndAwardItemView) {
                val bg = it.findViewById<View>(R.id.seller_rippcle_parent)
                val tag = bg?.tag as? String
                if (tag == userId) {
                    return it.findViewById<View>(R.id.iv_vip_mic_icon) as? ImageView
                }
            }
        }
        if (GroupPkController.pkDataItem2?.mvpInfo?.info?.userid == userId) {
            return mvpItemView?.getPvMvpVipMicIconIv()
        }
        return null
    }

    /**
     * Returns true as soon as a panel's tag matches, even when that ripple view is not a
     * RippleCircleFrameLayout and so gets no wave.
     */
    fun updateMicWave(userId: String?, micWave: BaseProfileNoCompanionResponse.MicWave?): Boolean {
        this.children.forEach {
            if (it is PkAndAwardItemView) {
                val bg = it.findViewById<View>(R.id.seller_rippcle_parent)
                val tag = bg?.tag as? String
                if (tag == userId) {
                    (bg as? RippleCircleFrameLayout)?.setMicWave(micWave)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns the user's emotion layout. If it is not there yet, its ViewStub is inflated, and the
     * result is returned only if it is a DynamicEmotionLayout.
     */
    fun findDynamicEmotionLayout(userId: String?): DynamicEmotionLayout? {
        this.children.forEach {
            if (it is PkAndAwardItemView) {
                val bg = it.findViewById<View>(R.id.seller_rippcle_parent)
                val tag = bg?.tag as? String
                if (tag == userId) {
                    var dynamicEmotionLayout =
                        bg?.findViewById<DynamicEmotionLayout>(R.id.dynamic_emotion_image_view)
                    if (dynamicEmotionLayout == null) {
                        val dynamicEmotionViewStub =
                            bg?.findViewById<ViewStub>(R.id.unfold_dynamic_emotion_view_stub)
                        dynamicEmotionLayout =
                            dynamicEmotionViewStub?.inflate() as? DynamicEmotionLayout
                    }
                    return dynamicEmotionLayout
                }
            }
        }
        return null
    }

    /**
     * Clears the board back to the base layout and allows the punishment tracker to be reported
     * again on the next punishment refresh.
     */
    fun reset() {
        removeExtraViews()
        itemViews.clear()
        initPunish = false
    }

    private class WinAnimationListener : MomoPAGViewV2.OnPAGViewAnimationListener {
        override fun onStart() {

        }

        override fun onEnd() {
        }

        override fun onCancel() {
        }

        override fun onFail() {
        }

    }

    private class LossAnimationListener : MomoPAGViewV2.OnPAGViewAnimationListener {
        override fun onStart() {

        }

        override fun onEnd() {
        }

        override fun onCancel() {
        }

        override fun onFail() {
        }

    }

}
