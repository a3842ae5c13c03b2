/*
 * Builds one team's row of member seats for a group PK panel. setData lays out seats for a regular
 * PK and setVictoryData for the victory display. Each clears the container, creates one
 * OnMicSeatView per member with computed margins, then hands the list to bindMembers. bindMembers
 * relies on memberViews holding the seats in the same order as the member list, and fills avatar,
 * name, VIP icon, score, mic state and a profile click route for each seat. bindTeamStar is shared
 * by the team header and each seat's score text, picking a drawable and team name from teamId.
 */
package com.talvetra.vchat.module_room.grouppk

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.module_room.grouppk.api.PkRoomMemberInfo
import com.talvetra.vchat.module_room.grouppk.data.GroupPkController
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.entity.RoomPkTeamInfo
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * isBigNumberStyle picks the one-to-three seat big layout and takes precedence over isStackedRight
 * in setData. isStackedRight picks overlapping big seats. showValueLayout false hides the value
 * row, the punish view and each seat's score.
 */
class PkAndAwardItemView(
    context: Context, isStackedRight: Boolean = false, showValueLayout: Boolean = true, isBigNumberStyle: Boolean = false, attributeSet: AttributeSet? = null, defStyle: Int = 0

) : ConstraintLayout(context, attributeSet, defStyle) {

    /**
     * These are declared above init, so Kotlin runs their initializers first and init then
     * overwrites them. Moved below init, they would reset the flags after inflateViews had already
     * read them.
     */
    private var isStackedRight = false
    private var showValueLayout = true
    private var isBigNumberStyle = false
    private var memberContainer: RelativeLayout? = null
    private var valueLayout: LinearLayout? = null
    private var punishView: ConstraintLayout? = null
    private var valueText: AppCompatTextView? = null
    private var nameText: AppCompatTextView? = null
    private var victoryPunishIcon: ImageView? = null
    /**
     * Set by setData from PkRoomMemberInfo; setVictoryData leaves it unchanged.
     */
    var teamId = 0
    /**
     * Seat holders indexed like the member list: bindMembers pairs list index i with index i here.
     */
    private val memberViews: MutableList<OnMicSeatView> = ArrayList()
    /**
     * The same circular placeholder is used while loading and on load failure.
     */
    private val avatarOptions = RequestOptions().placeholder(R.drawable.bbc_icon_home_placeholder_circle).error(R.drawable.bbc_icon_home_placeholder_circle)

    init {
        this.isStackedRight = isStackedRight
        this.isBigNumberStyle = isBigNumberStyle
        this.showValueLayout = showValueLayout
        // inflateViews reads showValueLayout, so it has to run after the assignments above.
        inflateViews(context)
    }

    private fun inflateViews(context: Context?) {
        if (context == null) return
        val view = LayoutInflater.from(context)
            .inflate(R.layout.inflate_pk_data_member_item, null, false)
        view?.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(view)
        valueLayout = findViewById(R.id.ll_value)
        punishView = findViewById(R.id.pag_punish)
        nameText = findViewById(R.id.tv_pk_name)
        valueText = findViewById(R.id.tv_pk_value)
        victoryPunishIcon = findViewById(R.id.ic_victory_punish)
        if (showValueLayout) {
            valueLayout?.visibility = View.VISIBLE
        } else {
            valueLayout?.visibility = View.GONE
            // The punish view is hidden only here; with showValueLayout true its visibility is
            // left as the layout defines it.
            punishView?.visibility = View.GONE
        }
        memberContainer = findViewById(R.id.rl_pk_member)
    }

    //常规pk的时候使用
    fun setData(pkTeamInfo: PkRoomMemberInfo) {
        val memberList = pkTeamInfo.teamMemberInfo
        // A null or empty list returns early.
        if (memberList.isNullOrEmpty()) return
        // Both lists are cleared so old seats don't linger and seat indices restart at 0, keeping
        // them aligned with the new member list.
        memberViews.clear()
        memberContainer?.removeAllViews()
        teamId = pkTeamInfo.teamId

        //队名和收益设置
        bindTeamStar(valueText, pkTeamInfo.teamStar, teamId, nameText)
        ViewUtil.applyFont(context, valueText)

        if (isBigNumberStyle) {
            // Only sizes 1, 2 and 3 create seats. Any other count leaves the container empty, and
            // bindMembers then returns on the size mismatch.
            when (pkTeamInfo.teamMemberInfo!!.size) {
                1 -> {
                    val itemView: OnMicSeatView = getBigNumberView()
                    memberContainer?.addView(itemView.rootView)
                    memberViews.add(itemView)
                }
                2 -> {
                    //1号位置
                    val itemView: OnMicSeatView = getBigNumberView()
                    // A fixed id lets the second seat be placed END_OF this one; -2 is
                    // WRAP_CONTENT.
                    itemView.rootView!!.id = 1001
                    itemView.rootView?.layoutParams = RelativeLayout.LayoutParams(-2, -2)
                    //2号位置
                    val itemView2: OnMicSeatView = getBigNumberView()
                    itemView2.rootView?.apply {
                        val layoutParams2 = RelativeLayout.LayoutParams(-2, -2)
                        layoutParams2.addRule(
                            RelativeLayout.END_OF, itemView.rootView!!.id
                        )
                        this.layoutParams = layoutParams2
                    }

                    memberContainer?.addView(itemView.rootView)
                    memberContainer?.addView(itemView2.rootView)
                    memberViews.add(itemView)
                    memberViews.add(itemView2)
                }
                3 -> {
                    //1号位置
                    val firstContainer: OnMicSeatView = getBigNumberView()
                    // The big seat sits 62.5dp from the left. Two victory-size seats are
                    // bottom-aligned to it: one at the left edge and one just after it with a
                    // 6.5dp gap.
                    firstContainer.rootView!!.id = 1001
                    firstContainer.rootView?.apply {
                        val layout2 = RelativeLayout.LayoutParams(-2, -2)
                        layout2.leftMargin = DisplayUtils2.dpToPx(62.5f, this@PkAndAwardItemView.context).toInt()
                        this.layoutParams = layout2
                    }

                    //左2号位置
                    val nextContainer: OnMicSeatView = getVictoryNumberView()
                    nextContainer.rootView?.apply {
                        val lp2 = RelativeLayout.LayoutParams(-2, -2)
                        lp2.addRule(RelativeLayout.ALIGN_BOTTOM, firstContainer.rootView!!.id)
                        this.layoutParams = lp2
                    }

                    //右3号位置
                    val lastContainer: OnMicSeatView = getVictoryNumberView()
                    lastContainer.rootView?.apply {
                        val lp3 = RelativeLayout.LayoutParams(-2, -2)
                        lp3.addRule(RelativeLayout.ALIGN_BOTTOM, firstContainer.rootView!!.id)
                        lp3.addRule(RelativeLayout.END_OF, firstContainer.rootView!!.id)
                        lp3.leftMargin = DisplayUtils2.dpToPx(6.5f, this@PkAndAwardItemView.context).toInt()
                        this.layoutParams = lp3
                    }

                    //add to parents
                    memberContainer?.addView(firstContainer.rootView)
                    memberContainer?.addView(nextContainer.rootView)
                    memberContainer?.addView(lastContainer.rootView)
                    // Stored as left, middle, right, so member 0 binds to the left seat, member 1
                    // to the big middle seat and member 2 to the right seat. The addView order
                    // above only affects drawing order.
                    memberViews.add(nextContainer)
                    memberViews.add(firstContainer)
                    memberViews.add(lastContainer)
                }
            }
            bindMembers(pkTeamInfo.teamMemberInfo)
            // Returning here skips the stacked and small layouts and the top-margin change for a
            // hidden value row.
            return
        }

        if (isStackedRight) {//叠加排列
            // With 4 members, seats are added for i = 4, 3, 2, 1 with left margins 3, 2, 1 and 0
            // times the 57dp pixel value. The i = 1 seat is added last and is drawn on top where
            // seats overlap.
            for (i in pkTeamInfo.teamMemberInfo!!.size downTo 1) {//4,3,2,1
                val itemView: OnMicSeatView = getBigNumberView()
                if (1 < i) itemView.rootView?.apply {
                    val layoutParams2 = RelativeLayout.LayoutParams(-2, -2)
                    // dpToPx is truncated to Int before multiplying, so the offset is a whole
                    // pixel step times (i - 1).
                    layoutParams2.leftMargin = (i - 1) * DisplayUtils2.dpToPx(57f, this@PkAndAwardItemView.context).toInt()
                    this.layoutParams = layoutParams2
                }
                memberContainer?.addView(itemView.rootView)
                memberViews.add(itemView)
            }
            // Reversing restores memberViews to i = 1 through i = size, left to right, matching
            // member list order.
            memberViews.reverse()
        } else {
            // With 3 members the margins are 0, 1 and 2 times the 46dp pixel value.
            for (i in 1..pkTeamInfo.teamMemberInfo!!.size) {
                val itemView = getSmallNumberView()
                if (1 < i) itemView.rootView?.apply {
                    val layoutParams2 = RelativeLayout.LayoutParams(-2, -2)
                    layoutParams2.leftMargin = (i - 1) * DisplayUtils2.dpToPx(46f, this@PkAndAwardItemView.context).toInt()
                    this.layoutParams = layoutParams2
                }
                memberContainer?.addView(itemView.rootView)
                memberViews.add(itemView)
            }
        }
        if (!showValueLayout) {
            memberContainer?.apply {
                // LayoutParams here resolves to ConstraintLayout.LayoutParams; the cast throws if
                // the container holds another params type.
                val layoutParams = this.layoutParams as LayoutParams
                layoutParams.topMargin = DisplayUtils2.dpToPx(20f, this@PkAndAwardItemView.context).toInt()
                this.layoutParams = layoutParams
            }
        }
        bindMembers(pkTeamInfo.teamMemberInfo)
    }

    //胜利的时候使用
    fun setVictoryData(memberList: List<RoomMemberInfo>?, info: RoomPkTeamInfo?) {
        if (memberList.isNullOrEmpty()) return
        // A null info leaves the team header untouched, but the seats are still rebuilt.
        if (info != null) {
            bindTeamStar(valueText, info.teamStar, info.teamId, nameText)
            ViewUtil.applyFont(context, valueText)
        }

        memberViews.clear()
        memberContainer?.removeAllViews()
        for (i in 1..memberList!!.size) {
            val itemView: OnMicSeatView = getVictoryNumberView()
            if (1 < i) itemView.rootView?.apply {
                val layoutParams2 = RelativeLayout.LayoutParams(-2, -2)
                // Victory seats step 64dp apart, e.g. the third seat sits at twice the 64dp pixel
                // value.
                layoutParams2.leftMargin = (i - 1) * DisplayUtils2.dpToPx(64f, this@PkAndAwardItemView.context).toInt()
                this.layoutParams = layoutParams2
            }
            memberContainer?.addView(itemView.rootView)
            memberViews.add(itemView)
        }
        // isFromVictory true makes bindMembers hide victoryPunishIcon.
        bindMembers(memberList, true)
    }
    
    private fun bindMembers(roomMemberList: List<RoomMemberInfo>?, isFromVictory: Boolean = false) {
        if (roomMemberList == null) return
        // The list and the seats must have equal sizes; on any mismatch no seat is bound at all.
        if (roomMemberList.size != memberViews.size) return
        for (i in roomMemberList.indices) {
            val roomMemberInfo = roomMemberList[i]
            val holder = memberViews[i]
            // Must run first: it rewrites userid to pkUid and copies uid and mic. The self check,
            // member lookups, ripple uid and mic state below all read those fields.
            resolveMember(roomMemberInfo)
            // The mystery branch is taken only when the flag is 1 and a mystery avatar exists;
            // otherwise the real avatar and name are shown.
            if (roomMemberInfo.isMysteryMen == 1 && roomMemberInfo.mysteryMen?.avatar != null) {
                val mysteryMen = roomMemberInfo.mysteryMen
                holder.avatar?.mCircleImageView?.apply {
                    GlideManagers.with(this).load(mysteryMen?.avatar?.smallUrl).apply(avatarOptions).into(this)
                }
                //判断是自己 ，则显示“我”+变色
                if (ServiceManager.accountRouterService?.userId == roomMemberInfo.userid) {
                    val member = RoomMemberManager.getInstance().getMember(roomMemberInfo.userid)
                    holder.nameText?.setColorfulName("我", member?.colorfulName)
                    holder.nameText?.setTextColor(Color.parseColor("#FFDE45"))

                    //判断VIP等级
                    val inChannelMember = RoomMemberManager.getInstance().getMember(roomMemberInfo.userid)
                    val roomVipInfo = inChannelMember?.roomVipInfo
                    // Starts empty so the icon stays GONE unless the VIP check passes and
                    // micIconBg is non-empty.
                    var bubbleUrl: String? = ""
                    if (roomVipInfo?.isShowMicVipIcon(
                            ServiceManager.accountRouterService?.userId == inChannelMember?.userid
                        ) == true
                    ) {
                        bubbleUrl = roomVipInfo.micIconBg
                    }
                    if (!TextUtils.isEmpty(bubbleUrl)) {
                        holder.vipIcon?.visibility = View.VISIBLE
                        // Names next to a visible VIP icon are capped at 3 ems here; the other
                        // mystery paths reset the cap to Int.MAX_VALUE.
                        holder.nameText?.maxEms = 3
                        // The tag holds the URL last loaded into this icon. The image is reloaded
                        // only when the URL changes or the icon has no drawable.
                        if (bubbleUrl != holder.vipIcon?.getTag(R.id.iv_vip_mic_icon) || holder.vipIcon?.drawable == null) {
                            holder.vipIcon?.let {
                                it.setTag(
                                    R.id.iv_vip_mic_icon, bubbleUrl
                                )
                                GlideManagers.with(it).load(bubbleUrl).into(it)
                            }
                        }
                    } else {
                        holder.vipIcon?.visibility = View.GONE
                        holder.nameText?.maxEms = Int.MAX_VALUE
                    }
                } else {//add mystery name
                    // Other mystery members show the mystery nickname in white with no VIP icon,
                    // so neither their real name nor their VIP state appears.
                    holder.nameText?.setText(roomMemberInfo.mysteryMen?.nickName)
                    holder.nameText?.setTextColor(Color.parseColor("#FFFFFF"))
                    holder.vipIcon?.visibility = View.GONE
                    holder.nameText?.maxEms = Int.MAX_VALUE
                }
            } else {
                holder.avatar?.mCircleImageView?.apply {
                    GlideManagers.with(this).load(roomMemberInfo.avatar?.smallUrl).apply(avatarOptions).into(this)
                }

                //判断是自己 ，则显示“我”+变色
                if (ServiceManager.accountRouterService?.userId == roomMemberInfo.userid) {
                    val member = RoomMemberManager.getInstance().getMember(roomMemberInfo.userid)
                    holder.nameText?.setColorfulName("我", member?.colorfulName)
                    holder.nameText?.setTextColor(Color.parseColor("#FFDE45"))
                } else {
                    val member = RoomMemberManager.getInstance().getMember(roomMemberInfo.userid)
                    holder.nameText?.setColorfulName(
                        roomMemberInfo.name, member?.colorfulName
                    )
                    holder.nameText?.setTextColor(Color.parseColor("#FFFFFF"))
                }
                // For non-mystery members the VIP icon is toggled without changing maxEms.
                val inChannelMember = RoomMemberManager.getInstance().getMember(roomMemberInfo.userid)
                val roomVipInfo = inChannelMember?.roomVipInfo
                var bubbleUrl: String? = ""
                if (roomVipInfo?.isShowMicVipIcon(
                        ServiceManager.accountRouterService?.userId == inChannelMember?.userid
                    ) == true
                ) {
                    bubbleUrl = roomVipInfo.micIconBg
                }
                if (!TextUtils.isEmpty(bubbleUrl)) {
                    holder.vipIcon?.visibility = View.VISIBLE
                    if (bubbleUrl != holder.vipIcon?.getTag(R.id.iv_vip_mic_icon) || holder.vipIcon?.drawable == null) {
                        holder.vipIcon?.let {
                            it.setTag(
                                R.id.iv_vip_mic_icon, bubbleUrl
                            )
                            GlideManagers.with(it).load(bubbleUrl).into(it)
                        }
                    }
                } else {
                    holder.vipIcon?.visibility = View.GONE
                }
            }

            holder.avatar?.setDecorators(roomMemberInfo.decorators)

            //得分
            holder.beatValueText?.apply {
                // No nameView is passed, so the team drawable lands on this score text; a null
                // starValue shows "0".
                bindTeamStar(this, roomMemberInfo.starValue, roomMemberInfo.teamId)
                this.visibility = if (showValueLayout) View.VISIBLE else View.GONE
            }

            // The tag holds the resolved userid; uid feeds the ripple and volume frame.
            holder.rippleParent?.tag = roomMemberInfo.userid
            holder.rippleParent?.setUid(roomMemberInfo.uid)
            holder.volumeFrame?.setUid(roomMemberInfo.uid)
            holder.rippleParent?.setEnableRipple(true)
            holder.rippleParent?.setMicWave(roomMemberInfo.micwave)
            // "M" (case-insensitive) selects one ripple ARGB colour; any other value, including
            // null, selects the other.
            if (roomMemberInfo.sex != null && roomMemberInfo.sex.equals("M", ignoreCase = true)) {
                holder.rippleParent?.setArgbColor(255, 0, 189, 255)
            } else {
                holder.rippleParent?.setArgbColor(255, 244, 79, 73)
            }
            // Three cases: in room with is_on "1" (no mask), in room otherwise (mask text shown),
            // or no mic or not in room (empty mask text plus mask mic icon).
            if ((roomMemberInfo.mic != null && 1 == roomMemberInfo.mic.inRoom)) {
                if ("1" == roomMemberInfo.mic.is_on) {//在线
                    holder.maskText?.visibility = View.GONE
                    holder.maskMicIcon?.visibility = View.GONE
                    holder.micStateIcon?.visibility = View.VISIBLE
                } else {//下麦 展示 下麦
                    holder.maskText?.apply {
                        this.text = "下麦"
                        this.visibility = View.VISIBLE
                    }
                    holder.maskMicIcon?.visibility = View.GONE
                    holder.micStateIcon?.visibility = View.GONE
                }
            } else {
                //未上麦花位
                holder.maskText?.apply {
                    this.text = ""//空位
                    this.visibility = View.VISIBLE
                }
                holder.maskMicIcon?.visibility = View.VISIBLE
                holder.micStateIcon?.visibility = View.GONE
            }
            //静麦状态处理
            if (roomMemberInfo.sex != null && roomMemberInfo.sex.equals("F", ignoreCase = true)) { //女
                if (roomMemberInfo.mic != null && roomMemberInfo.mic.isMute()) {
                    holder.micStateIcon?.visibility = View.VISIBLE
                    holder.micStateIcon?.setImageResource(R.drawable.icon_mic_off_female)
                } else {
                    holder.micStateIcon?.visibility = View.GONE
                    holder.micStateIcon?.setImageResource(R.drawable.icon_mic_on_female)
                }
            } else { //男
                if (roomMemberInfo.mic != null && roomMemberInfo.mic.isMute()) {
                    holder.micStateIcon?.visibility = View.VISIBLE
                    holder.micStateIcon?.setImageResource(R.drawable.icon_mic_off_male)
                } else {
                    holder.micStateIcon?.visibility = View.GONE
                    holder.micStateIcon?.setImageResource(R.drawable.icon_mic_on_male)
                }
            }
            //判断是否显示胜利头像
            if (isFromVictory) {//获胜的时候
                // victoryPunishIcon is a single view for the whole row, not per seat, so the last
                // member processed decides its visibility.
                victoryPunishIcon?.visibility = View.GONE
            } else {
                val pkDataItem = GroupPkController.pkDataItem2
                // The stage is compared against the ordinal of PUNISH_TIME, and the member's team
                // against the winning team id in pkDataItem2.
                if (pkDataItem != null && pkDataItem.stage == RoomPkStageType.PUNISH_TIME.ordinal && roomMemberInfo.teamId == GroupPkController.pkDataItem2?.sucTeamId) {//胜利阶段+胜利方
                    victoryPunishIcon?.apply {
                        this.setImageResource(R.drawable.room_player_killing_award_success)
                        this.visibility = View.VISIBLE
                    }
                } else {//非胜利阶段
                    victoryPunishIcon?.visibility = View.GONE
                }
            }
            //名字外添加点击跳转
            holder.setRippleClickListener {
                // DoubleClickInterceptor filters rapid repeat taps before navigating.
                if (DoubleClickInterceptor.isNoDoubleClick(it)) {
                    // The route is an escaped JSON string with the member's userid inserted into
                    // the inner prm object; the escaping levels must stay intact for it to parse.
                    ServiceManager.gotoHelperService?.gotoPage(
                        context,
                        "{\"m\":{\"t\":\"\\u67e5\\u770b\\u8be6\\u60c5\",\"a\":\"goto_user_profile_lite\",\"prm\":\"{\\\"userid\\\":\\\"${roomMemberInfo.userid}\\\",\\\"source\\\":\\\"native_room\\\"}\",\"a_id\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}"
                    )
                }
            }
        }
    }

    /**
     * Mutates the passed object, and the later binding depends on these changes.
     */
    private fun resolveMember(member: RoomMemberInfo) {
        val inRoomMember = RoomMemberManager.getInstance().getMember(member.pkUid)
        if (inRoomMember != null) {
            member.uid = inRoomMember.uid
            member.mic = inRoomMember.mic
        }
        // userid is overwritten with pkUid even when the member is not in the room; in that case
        // uid and mic keep their received values.
        member.userid = member.pkUid
    }

    /**
     * teamId 1 gives the red drawable and "红队", 2 the blue drawable and "蓝队", and any other value
     * the yellow drawable and "黄队".
     */
    private fun bindTeamStar(
        userStarView: AppCompatTextView?, starValue: Int?, teamId: Int, nameView: AppCompatTextView? = null
    ) {
        val bgId: Int
        val teamName: String
        if (teamId == 1) {
            bgId = R.drawable.ic_room_player_killing_pk_red_value
            teamName = "红队"
        } else if (teamId == 2) {
            bgId = R.drawable.ic_room_player_killing_pk_blue_value
            teamName = "蓝队"
        } else {
            bgId = R.drawable.ic_room_player_killing_pk_yellow_value
            teamName = "黄队"
        }
        // The drawable goes on nameView when one is given, otherwise on userStarView, never on
        // both.
        if (nameView != null) {
            nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                resources.getDrawable(bgId), null, null, null
            )
            nameView.text = teamName
            nameView.visibility = View.VISIBLE
        } else if (userStarView != null) {
            userStarView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                resources.getDrawable(bgId), null, null, null
            )
        }

        userStarView?.let {
            // A null star value is shown as "0", and the view is always made visible, even if it
            // was hidden before.
            it.text = (starValue ?: 0).toString()
            it.visibility = View.VISIBLE
        }
    }

    /**
     * Returns the punish view found at inflation, which is hidden when showValueLayout is false.
     */
    fun getPunishView(): ConstraintLayout? {
        return punishView
    }

    /**
     * Each seat factory forces the avatar visible before the seat is returned.
     */
    private fun getSmallNumberView(): OnMicSeatView {
        val smallNumberView = SmallNumberItemView(context)
        smallNumberView.avatar?.visibility = View.VISIBLE
        return smallNumberView
    }

    private fun getVictoryNumberView(): OnMicSeatView {
        val victoryNumberView = VictoryNumberItemView(context)
        victoryNumberView.avatar?.visibility = View.VISIBLE
        return victoryNumberView
    }

    private fun getBigNumberView(): OnMicSeatView {
        val bigNumberView = BigNumberItemView(context)
        bigNumberView.avatar?.visibility = View.VISIBLE
        return bigNumberView
    }

    /**
     * The seat variants differ only in the layout each supplies to OnMicSeatView.
     */
    class SmallNumberItemView(context: Context) : OnMicSeatView(context) {
        override fun getLayoutId(): Int {
            return R.layout.item_pk_date_num_three
        }
    }

    class VictoryNumberItemView(context: Context) : OnMicSeatView(context) {
        override fun getLayoutId(): Int {
            return R.layout.item_pk_date_num_three_victory
        }
    }

    class BigNumberItemView(context: Context) : OnMicSeatView(context) {
        override fun getLayoutId(): Int {
            return R.layout.item_pk_date_num_three_big
        }
    }
}
