/*
 * Shows a three-team PK panel in which each team column has three mic slots, filled from the team
 * list in GroupPkController.pkDataItem2. onFinishInflate wraps each column in a TeamSlots helper
 * and colours it. The refresh methods then pick teams by teamId 1 to 3, and bindTeamSlots turns
 * each team's user ids and mic numbers into three members plus three ban flags for TeamSlots to
 * draw. Each drawn slot stores its member, mic number and team as view tags, and the click
 * handlers read those tags back to choose between a profile card, a join dialog, a gift-to-swap
 * dialog, the ban menu or a mic request. As a MicOperateView, the panel turns presenter results
 * into toasts and ban-state refreshes.
 */
package com.talvetra.vchat.module_room.playerkilling

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.chat.common.util.ContextUtils
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.oldstyle.OtherUserProfileDialogFragmentOld
import com.talvetra.vchat.module_room.grouppk.data.GroupPkController
import com.talvetra.vchat.module_room.grouppk.data.PkDataManager
import com.talvetra.vchat.module_room.grouppk.dialog.RoomPlayerKillingChangeTeamSendGiftDialog
import com.talvetra.vchat.module_room.profile.OtherUserProfileDialogFragment
import com.talvetra.vchat.module_room_template_base.RoomGridMemberLayout
import com.talvetra.vchat.module_room_template_base.view.MicOperateView
import com.talvetra.vchat.module_room_template_base.api.response.MicBannedResponse
import com.talvetra.vchat.module_room_template_base.api.response.MicOperateResponse
import com.talvetra.vchat.module_room_template_base.presenter.RoomOnMicGridPresenter
import com.talvetra.vchat.module_room_template_base.ui.RoomMicBannedMenuWindow
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionImageView
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.entity.RoomPkDataItem
import com.talvetra.vchat.roomlink.room.entity.RoomPkTeamInfo
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

/**
 * Has only the (Context, AttributeSet) constructor, so it is meant to be inflated from XML. Its
 * child views are looked up in onFinishInflate, and until that has run every slot helper is null
 * and every refresh, lookup or click path does nothing.
 */
class RoomPlayerKillingChooseView(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet), MicOperateView {

    /**
     * Team column containers, found by id in bindViews. Left holds the red team (teamId 1), middle
     * the blue team (2) and right the yellow team (3).
     */
    private var leftTeamLayout: ConstraintLayout? = null
    private var middleTeamLayout: ConstraintLayout? = null
    private var rightTeamLayout: ConstraintLayout? = null

    private var bottomText: TextView? = null
    private var micBannedMenu: RoomMicBannedMenuWindow? = null
    /**
     * Mic number chosen by the last handleMicClick that got past its checks. requestMicSwitch
     * reads it, and so does the confirm callback, which runs later and therefore uses whatever
     * value the field holds when the dialog is confirmed.
     */
    private var selectedPosition: Int = 0 // 当前上麦选中的麦位号
    private var selectedTeamInfo: RoomPkTeamInfo? = null // 当前选中麦位所属的颜色队伍
    /**
     * Starts at 0, so the first switch always passes the 5000 ms check in requestMicSwitch.
     */
    private var lastSwitchTime: Long = 0 // 上一次切换麦位的时间戳
    /**
     * Created on first use. onAttachedToWindow is normally the first use, because it attaches this
     * view to the presenter.
     */
    private val mRoomOnMicGridPresenter: RoomOnMicGridPresenter by lazy { createMicGridPresenter() }


    /**
     * One helper per column, created in bindViews with the matching column layout. If the layout
     * is null, every view inside the helper is null too and its calls do nothing.
     */
    private var leftTeamSlots: TeamSlots? = null
    private var middleTeamSlots: TeamSlots? = null
    private var rightTeamSlots: TeamSlots? = null


    /**
     * Caches the views of one team column with three slots and keeps per-slot state in view tags
     * instead of fields. The team layout tag holds the RoomPkTeamInfo. Each ripple tag holds the
     * member's userid string, which is used for lookups by user. Each portrait and change button
     * holds the member as its plain tag, plus the mic number and team info under keyed tags. Slots
     * are always indexed 0, 1 and 2, in the same order as micList and users.
     */
    class TeamSlots(
        private val teamLayout: ConstraintLayout?,
        private val outerView: RoomPlayerKillingChooseView?
    ) {
        private val teamTitle: TextView? = teamLayout?.findViewById(R.id.room_player_killing_choose_team_title)
        private val teamIcon: ImageView? = teamLayout?.findViewById(R.id.room_player_killing_choose_team_title_icon)

        // 第一个麦位
        private val firstAvatarRipple: RippleCircleFrameLayout? = teamLayout?.findViewById(R.id.room_player_killing_choose_team_first_avatar_ripple)
        /**
         * The border width is set once here, while the border colour comes later from showRedTeam,
         * showBlueTeam or showYellowTeam. The same child id is searched inside each slot's own
         * ripple container.
         */
        private val firstPortrait: PortraitView? = firstAvatarRipple?.findViewById<PortraitView>(R.id.on_mic_user_avatar_iv)?.apply {
            mCircleImageView.setBorderWidth(dpToPx(1))
        }
        private val firstMicState: ImageView? = firstAvatarRipple?.findViewById(R.id.room_player_killing_on_mic_item_mic_state)
        private val firstChangeButton: ImageView? = teamLayout?.findViewById(R.id.room_player_killing_choose_team_first_change)
        private val firstNickName: TextView? = teamLayout?.findViewById(R.id.room_player_killing_choose_team_first_nick_name)
        /**
         * The VIP icon shares one id across slots, so it is found through that slot's nick-name
         * container rather than through the whole team layout.
         */
        private val firstVipIcon: ImageView? = teamLayout?.findViewById<View>(R.id.room_player_killing_choose_team_first_nick_name_layout)?.findViewById(R.id.iv_vip_mic_icon)
        // 第二个麦位
        private val secondAvatarRipple: RippleCircleFrameLayout? = teamLayout?.findViewById(R.id.room_player_killing_choose_team_second_avatar_ripple)
        private val secondPortrait: PortraitView? = secondAvatarRipple?.findViewById<PortraitView>(R.id.on_mic_user_avatar_iv)?.apply {
            mCircleImageView.setBorderWidth(dpToPx(1))
        }
        private val secondMicState: ImageView? = secondAvatarRipple?.findViewById(R.id.room_player_killing_on_mic_item_mic_state)
        private val secondChangeButton: ImageView? = teamLayout?.findViewById(R.id.room_player_killing_choose_team_second_change)
        private val secondNickName: TextView? = teamLayout?.findViewById(R.id.room_player_killing_choose_team_second_nick_name)
        private val secondVipIcon: ImageView? = teamLayout?.findViewById<View>(R.id.room_player_killing_choose_team_second_nick_name_layout)?.findViewById(R.id.iv_vip_mic_icon)
        // 第三个麦位
        private val thirdAvatarRipple: RippleCircleFrameLayout? = teamLayout?.findViewById(R.id.room_player_killing_choose_team_third_avatar_ripple)
        private val thirdPortrait: PortraitView? = thirdAvatarRipple?.findViewById<PortraitView>(R.id.on_mic_user_avatar_iv)?.apply {
            mCircleImageView.setBorderWidth(dpToPx(1))
        }
        private val thirdMicState: ImageView? = thirdAvatarRipple?.findViewById(R.id.room_player_killing_on_mic_item_mic_state)
        private val thirdChangeButton: ImageView? = teamLayout?.findViewById(R.id.room_player_killing_choose_team_third_change)
        private val thirdNickName: TextView? = teamLayout?.findViewById(R.id.room_player_killing_choose_team_third_nick_name)
        private val thirdVipIcon: ImageView? = teamLayout?.findViewById<View>(R.id.room_player_killing_choose_team_third_nick_name_layout)?.findViewById(R.id.iv_vip_mic_icon)

        // 延迟初始化的Drawable
        private val mysteryDrawableLazy: Lazy<Drawable> = lazy { createMysteryDrawable() }
        private val emptyDrawableLazy: Lazy<Drawable> = lazy { createEmptyDrawable() }

        private val mysteryDrawable: Drawable get() = mysteryDrawableLazy.value
        private val emptyDrawable: Drawable get() = emptyDrawableLazy.value

        // 点击监听器
        private val micSlotClickListener = View.OnClickListener { v -> onMicSlotClick(v) }
        private val changeSlotClickListener = View.OnClickListener { v -> onChangeSlotClick(v) }

        /**
         * Called once from bindTeamsToViews. It sets the title, the team icon and the same border
         * colour on all three portraits. The blue and yellow variants below differ only in their
         * text, icon and colour.
         */
        fun showRedTeam() {
            teamTitle?.text = "红队"
            teamIcon?.setImageResource(R.drawable.room_player_killing_team_red_icon)
            firstPortrait?.mCircleImageView?.setBorderColor(Color.parseColor("#FF3737"))
            secondPortrait?.mCircleImageView?.setBorderColor(Color.parseColor("#FF3737"))
            thirdPortrait?.mCircleImageView?.setBorderColor(Color.parseColor("#FF3737"))
        }

        fun showBlueTeam() {
            teamTitle?.text = "蓝队"
            teamIcon?.setImageResource(R.drawable.room_player_killing_team_blue_icon)
            firstPortrait?.mCircleImageView?.setBorderColor(Color.parseColor("#24D8FF"))
            secondPortrait?.mCircleImageView?.setBorderColor(Color.parseColor("#24D8FF"))
            thirdPortrait?.mCircleImageView?.setBorderColor(Color.parseColor("#24D8FF"))
        }

        fun showYellowTeam() {
            teamTitle?.text = "黄队"
            teamIcon?.setImageResource(R.drawable.room_player_killing_team_yellow_icon)
            firstPortrait?.mCircleImageView?.setBorderColor(Color.parseColor("#FFEA2A"))
            secondPortrait?.mCircleImageView?.setBorderColor(Color.parseColor("#FFEA2A"))
            thirdPortrait?.mCircleImageView?.setBorderColor(Color.parseColor("#FFEA2A"))
        }

        /**
         * Only the first slot's change button is checked. refreshMicStates uses this value to keep
         * the current change-button state when it re-binds a single slot.
         */
        fun isChangeButtonVisible(): Boolean {
            return firstChangeButton?.visibility == View.VISIBLE
        }

        /**
         * Finds the slot whose change button carries micNum as its stored mic-number tag, then
         * re-binds only that slot, reusing the team and member held in the tags. For example, with
         * micList [4, 5, 6] and micNum 5, the second slot is re-bound with index 1. If no slot
         * matches, or the slots were never bound, nothing changes.
         */
        fun refreshMicSlot(micNum: Int, isBanned: Boolean, isChangeVisible: Boolean) {
            val firstMicNum = firstChangeButton?.getTag(R.id.room_pk_change_team_mic_number) as? Int
            if (firstMicNum != null && micNum == firstMicNum) {
                val teamInfo = teamLayout?.getTag() as? RoomPkTeamInfo
                val roomMemberInfo = firstChangeButton?.getTag() as? RoomMemberInfo
                bindMicSlot(firstAvatarRipple, firstPortrait, firstMicState, firstNickName, firstVipIcon,
                    firstChangeButton, teamInfo, roomMemberInfo, isBanned, 0, isChangeVisible)
                return
            }
            val secondMicNum = secondChangeButton?.getTag(R.id.room_pk_change_team_mic_number) as? Int
            if (secondMicNum != null && micNum == secondMicNum) {
                val teamInfo = teamLayout?.getTag() as? RoomPkTeamInfo
                val roomMemberInfo = secondChangeButton?.getTag() as? RoomMemberInfo
                bindMicSlot(secondAvatarRipple, secondPortrait, secondMicState, secondNickName, secondVipIcon,
                    secondChangeButton, teamInfo, roomMemberInfo, isBanned, 1, isChangeVisible)
                return
            }
            val thirdMicNum = thirdChangeButton?.getTag(R.id.room_pk_change_team_mic_number) as? Int
            if (thirdMicNum != null && micNum == thirdMicNum) {
                val teamInfo = teamLayout?.getTag() as? RoomPkTeamInfo
                val roomMemberInfo = thirdChangeButton?.getTag() as? RoomMemberInfo
                bindMicSlot(thirdAvatarRipple, thirdPortrait, thirdMicState, thirdNickName, thirdVipIcon,
                    thirdChangeButton, teamInfo, roomMemberInfo, isBanned, 2, isChangeVisible)
            }
        }

        /**
         * Draws one slot in one of three states, then stores its tags and listeners. A banned slot
         * shows the dark placeholder and the label "封禁", even if a member is present. An empty
         * slot shows the ringed placeholder, labelled by whether the viewer is on the host mic. An
         * occupied slot shows the member's avatar, name, VIP icon and mute icon. The same code
         * serves first binds from bindMembers and single-slot refreshes from refreshMicSlot.
         */
        private fun bindMicSlot(
            micSlot: RippleCircleFrameLayout?, portrait: PortraitView?,
            micStatus: ImageView?, nickName: TextView?, vipIcon: ImageView?,
            changeButton: ImageView?, teamInfo: RoomPkTeamInfo?,
            roomMemberInfo: RoomMemberInfo?, isBanned: Boolean,
            index: Int, isChangeVisible: Boolean
        ) {
            // The team tag is rewritten on every bind so that refreshMicSlot can recover the team
            // later.
            teamLayout?.setTag(teamInfo)
            // An empty or banned-empty slot gets a null tag. Because the find and update helpers
            // compare this tag with ==, a null userId matches the first slot whose tag is null.
            micSlot?.tag = roomMemberInfo?.userid

            if (isBanned) {
                micSlot?.stopRipple()
                micSlot?.setMicWave(null)
                portrait?.let {
                    it.mCircleImageView?.let { circleImageView ->
                        GlideManagers.with(circleImageView).clear(circleImageView)
                        circleImageView.setImageDrawable(mysteryDrawable) // 设置默认头像
                        VLog.debug("updateMemberMicState", "teamId=${teamInfo?.teamId} position=${index} isBanned")
                    }
                }
                portrait?.setDecorators(null)
                nickName?.text = "封禁"
                vipIcon?.visibility = View.GONE
                nickName?.setTextColor(Color.WHITE)
                micStatus?.visibility = View.GONE
            } else if (roomMemberInfo == null) {
                micSlot?.stopRipple()
                micSlot?.setMicWave(null)
                portrait?.let {
                    it.mCircleImageView?.let { circleImageView ->
                        GlideManagers.with(circleImageView).clear(circleImageView)
                        circleImageView.setImageDrawable(emptyDrawable) // 设置默认头像
                        VLog.debug("updateMemberMicState", "teamId=${teamInfo?.teamId} position=${index} isEmpty")
                    }
                }
                portrait?.setDecorators(null)
                // Host-mic viewers are offered inviting a guest, and everyone else is offered
                // joining.
                if (RoomMemberManager.getInstance().isSelfOnHostMic()) {
                    nickName?.text = "邀请嘉宾"
                } else {
                    nickName?.text = "加入"
                }
                vipIcon?.visibility = View.GONE
                nickName?.setTextColor(Color.WHITE)
                micStatus?.visibility = View.GONE
            } else {
                // The ripple is told which user it belongs to, and the portrait keeps the member
                // for later use.
                micSlot?.setUid(roomMemberInfo.uid)
                portrait?.tag = roomMemberInfo
                //匿名用户
                if (roomMemberInfo.isMysteryMen == 1) {
                    // A mystery member never shows a mic wave or decorators, and the avatar comes
                    // from the mysteryMen profile. The viewer sees "我" and their own VIP icon for
                    // themselves, but other viewers see only the mystery nickname with no VIP
                    // icon.
                    micSlot?.setMicWave(null)
                    portrait?.let {
                        it.mCircleImageView?.let { circleImageView ->
                            circleImageView.setImageDrawable(null)
                            // The image is cleared before loading so the previous occupant's
                            // avatar is not shown while this one loads. If no avatar is set, Glide
                            // is given a null model.
                            GlideManagers.with(circleImageView).load(roomMemberInfo.mysteryMen?.avatar?.let {
                                UrlUtil.getImageUrl(it, UrlUtil.ImageSizeType.MEDIUM)
                            }).into(circleImageView)
                            VLog.debug("updateMemberMicState", "teamId=${teamInfo?.teamId} position=${index} isMysteryMen")
                        }
                    }
                    portrait?.setDecorators(null)
                    if (AccountHelper.getSelfUserId() == roomMemberInfo.userid) {
                        nickName?.text = "我"
                        nickName?.setTextColor(Color.parseColor("#FFDE45"))
                        // The URL stays empty unless the member has VIP info that allows the icon,
                        // and isShowMicVipIcon is told whether the viewer is that member. An empty
                        // URL or a null micIconBg hides the icon.
                        var vipIconUrl = ""
                        if (roomMemberInfo.roomVipInfo != null &&
                            roomMemberInfo.roomVipInfo.isShowMicVipIcon(AccountHelper.getSelfUserId() == roomMemberInfo.userid)
                        ) {
                            vipIconUrl = roomMemberInfo.roomVipInfo.micIconBg ?: ""
                        }
                        if (!TextUtils.isEmpty(vipIconUrl)) {
                            vipIcon?.visibility = View.VISIBLE
                            vipIcon?.let {
                                GlideManagers.with(it).load(vipIconUrl).into(it)
                            }
                        } else {
                            vipIcon?.visibility = View.GONE
                        }
                    } else {
                        nickName?.text = roomMemberInfo.mysteryMen?.nickName
                        nickName?.setTextColor(Color.WHITE)
                        vipIcon?.visibility = View.GONE
                    }
                }
                else {
                    // A regular member shows a mic wave, the avatar at MEDIUM size and decorators.
                    // The name is shown in white, except for the viewer's own slot, which reads
                    // "我" in highlight colour.
                    micSlot?.setMicWave(roomMemberInfo.micwave)
                    portrait?.let {
                        it.mCircleImageView?.let { circleImageView ->
                            circleImageView.setImageDrawable(null)
                            GlideManagers.with(circleImageView).load(roomMemberInfo.avatar?.let {
                                UrlUtil.getImageUrl(it, UrlUtil.ImageSizeType.MEDIUM)
                            }).into(circleImageView)
                            VLog.debug("updateMemberMicState", "teamId=${teamInfo?.teamId} position=${index} avatar=${roomMemberInfo.avatar?.let { UrlUtil.getImageUrl(it, UrlUtil.ImageSizeType.MEDIUM) }}")
                        }
                    }
                    portrait?.setDecorators(roomMemberInfo.decorators)
                    if (AccountHelper.getSelfUserId() == roomMemberInfo.userid) {
                        nickName?.text = "我"
                        nickName?.setTextColor(Color.parseColor("#FFDE45"))
                    } else {
                        nickName?.text = roomMemberInfo.name
                        nickName?.setTextColor(Color.WHITE)
                    }
                    var vipIconUrl = ""
                    if (roomMemberInfo.roomVipInfo != null &&
                        roomMemberInfo.roomVipInfo.isShowMicVipIcon(AccountHelper.getSelfUserId() == roomMemberInfo.userid)
                    ) {
                        vipIconUrl = roomMemberInfo.roomVipInfo.micIconBg ?: ""
                    }
                    if (!TextUtils.isEmpty(vipIconUrl)) {
                        vipIcon?.visibility = View.VISIBLE
                        vipIcon?.let {
                            GlideManagers.with(it).load(vipIconUrl).into(it)
                        }
                    } else {
                        vipIcon?.visibility = View.GONE
                    }
                }

                // 禁言设置
                micStatus?.visibility = View.VISIBLE
                // The sex value "F" in any letter case picks the female icon set, and any other
                // value, including null, picks the male set. The icon is visible only while the
                // mic is muted, so the VISIBLE set above is always overridden, and the unmuted
                // icon is set while hidden.
                if ("F".equals(roomMemberInfo.sex, ignoreCase = true)) {
                    if (roomMemberInfo.mic != null && roomMemberInfo.mic.isMute()) {
                        micStatus?.visibility = View.VISIBLE
                        micStatus?.setImageResource(R.drawable.icon_mic_off_female)
                    } else {
                        micStatus?.visibility = View.GONE
                        micStatus?.setImageResource(R.drawable.icon_mic_on_female)
                    }
                } else {
                    if (roomMemberInfo.mic != null && roomMemberInfo.mic.isMute()) {
                        micStatus?.visibility = View.VISIBLE
                        micStatus?.setImageResource(R.drawable.icon_mic_off_male)
                    } else {
                        micStatus?.visibility = View.GONE
                        micStatus?.setImageResource(R.drawable.icon_mic_on_male)
                    }
                }
            }

            // 设置监听器
            val micNum = if (teamInfo?.micList != null && teamInfo.micList.size > index)
                teamInfo.micList[index]
            else null
            // The mic number is micList[index] when the list has that many entries and null
            // otherwise; for example micList [7, 8, 9] with index 2 gives 8 for the second slot...
            // more precisely index 2 gives 9. Portrait and change button get identical tags, so
            // both click paths read the same member, mic number and team.
            portrait?.let {
                it.tag = roomMemberInfo
                it.setTag(R.id.room_pk_change_team_mic_number, micNum)
                it.setTag(R.id.room_pk_change_team_info, teamInfo)
                // A portrait click opens a profile for a member, or starts the empty-seat flow.
                it.setOnClickListener(changeSlotClickListener)
            }
            changeButton?.let {
                it.tag = roomMemberInfo
                it.setTag(R.id.room_pk_change_team_mic_number, micNum)
                it.setTag(R.id.room_pk_change_team_info, teamInfo)
                // A change-button click starts the team swap or mic request in onMicSlotClick.
                it.setOnClickListener(micSlotClickListener)
            }

            // 设置变换按钮
            if (isChangeVisible && !isBanned && roomMemberInfo != null && !RoomMemberManager.getInstance().isSelfOnHostMic()
                && RoomMemberManager.getInstance().isGuest(AccountHelper.getSelfUserId())
            ) {
                // The button shows only when all of these hold: isChangeVisible is true, the slot
                // is occupied and not banned, and the viewer is a guest who is not on the host
                // mic. bindTeamSlots passes false for isChangeVisible when the viewer is already
                // in this team.
                changeButton?.visibility = View.VISIBLE
            } else {
                changeButton?.visibility = View.GONE
            }
        }

        /**
         * Binds all three slots from lists that may be shorter than three. A missing member entry
         * draws an empty slot, and a missing ban flag counts as not banned. So two empty lists
         * give three empty, unbanned slots.
         */
        fun bindMembers(teamInfo: RoomPkTeamInfo?, roomMemberList: List<RoomMemberInfo?>,
                        isBannedList: List<Boolean>, isChangeVisible: Boolean) {
            bindMicSlot(firstAvatarRipple, firstPortrait, firstMicState, firstNickName, firstVipIcon,
                firstChangeButton, teamInfo,
                if (roomMemberList.size > 0) roomMemberList[0] else null,
                if (isBannedList.size > 0) isBannedList[0] else false,
                0, isChangeVisible)
            bindMicSlot(secondAvatarRipple, secondPortrait, secondMicState, secondNickName, secondVipIcon,
                secondChangeButton, teamInfo,
                if (roomMemberList.size > 1) roomMemberList[1] else null,
                if (isBannedList.size > 1) isBannedList[1] else false,
                1, isChangeVisible)
            bindMicSlot(thirdAvatarRipple, thirdPortrait, thirdMicState, thirdNickName, thirdVipIcon,
                thirdChangeButton, teamInfo,
                if (roomMemberList.size > 2) roomMemberList[2] else null,
                if (isBannedList.size > 2) isBannedList[2] else false,
                2, isChangeVisible)
        }

        /**
         * 麦位动画
         */
        fun updateMicWaveByTag(userId: String?, waves: BaseProfileNoCompanionResponse.MicWave?): Boolean {
            // Returns true at the first slot whose ripple tag equals userId, so the caller can
            // stop searching the other teams.
            if (firstAvatarRipple?.tag as? String == userId) {
                firstAvatarRipple?.setMicWave(waves)
                return true
            } else if (secondAvatarRipple?.tag as? String == userId) {
                secondAvatarRipple?.setMicWave(waves)
                return true
            } else if (thirdAvatarRipple?.tag as? String == userId) {
                thirdAvatarRipple?.setMicWave(waves)
                return true
            }
            return false
        }

        /**
         * Returns the ripple container of the slot holding userId, matched the same way as
         * updateMicWaveByTag, or null.
         */
        fun findMemberViewByTag(userId: String?): View? {
            if (firstAvatarRipple?.tag as? String == userId) {
                return firstAvatarRipple
            } else if (secondAvatarRipple?.tag as? String == userId) {
                return secondAvatarRipple
            } else if (thirdAvatarRipple?.tag as? String == userId) {
                return thirdAvatarRipple
            }
            return null
        }

        /**
         * Returns the VIP icon that belongs to the slot holding userId, or null if no slot
         * matches.
         */
        fun findVipIconByTag(userId: String?): ImageView? {
            if (firstAvatarRipple?.tag as? String == userId) {
                return firstVipIcon
            } else if (secondAvatarRipple?.tag as? String == userId) {
                return secondVipIcon
            } else if (thirdAvatarRipple?.tag as? String == userId) {
                return thirdVipIcon
            }
            return null
        }

        /**
         * 魔法表情
         */
        fun findEmotionViewByTag(userId: String?): DynamicEmotionImageView? {
            // Returns the emotion view of the matching slot, inflating it on first use.
            if (firstAvatarRipple?.tag as? String == userId) {
                return obtainEmotionView(firstAvatarRipple)
            } else if (secondAvatarRipple?.tag as? String == userId) {
                return obtainEmotionView(secondAvatarRipple)
            } else if (thirdAvatarRipple?.tag as? String == userId) {
                return obtainEmotionView(thirdAvatarRipple)
            }
            return null
        }

        /**
         * An already inflated view is looked up first, and the ViewStub is inflated only if none
         * is found. A ViewStub can be inflated only once, so this order matters. If the inflated
         * root is not a DynamicEmotionImageView, the result is null.
         */
        private fun obtainEmotionView(layout: RippleCircleFrameLayout?): DynamicEmotionImageView? {
            var dynamicEmotionImageView = layout?.findViewById<DynamicEmotionImageView>(
                R.id.dynamic_emotion_image_view
            )
            if (dynamicEmotionImageView == null) {
                // 需要设置新view
                val viewStub = layout?.findViewById<ViewStub>(R.id.dynamic_emotion_view_stub)
                val inflateView = viewStub?.inflate()
                dynamicEmotionImageView = inflateView as? DynamicEmotionImageView
            }
            return dynamicEmotionImageView
        }

        /**
         * Does nothing unless the view's context resolves to an AppCompatActivity. The cloud
         * config flag decides whether the old-style or the current profile dialog is shown, and
         * both get the same arguments.
         */
        private fun openMemberProfile(view: View, roomMemberInfo: RoomMemberInfo?) {
            val activity = ContextUtils.findActivity(view.context)
            if (activity is AppCompatActivity) {
                val fragmentManager = activity.supportFragmentManager ?: return
                if (VchatCloundConfig.isRoomCardOldStyle) {
                    OtherUserProfileDialogFragmentOld.showProfile(
                        fragmentManager,
                        roomMemberInfo,
                        true, "native_room"
                    )
                } else {
                    OtherUserProfileDialogFragment.showForMember(
                        fragmentManager,
                        roomMemberInfo,
                        true, "native_room"
                    )
                }
            }
        }

        /**
         * Runs for guests, and is reached from both click listeners. Managers get the ban menu for
         * a banned mic in a permanent room when banning is enabled. A click on an empty seat asks
         * to join this team. A click on an occupied seat opens a gift dialog, and the swap is
         * requested only after a gift is sent. A null micNumber is treated as 0 in the ban check.
         */
        private fun handleMemberClick(view: View, roomMember: RoomMemberInfo?,
            teamInfo: RoomPkTeamInfo?, micNumber: Int?) {
            if (RoomStateManager.getInstance().isPermanentRoom() && RoomStateManager.getInstance().isMicBanned(micNumber ?: 0)
                && (RoomMemberManager.getInstance().isSelfHostOrOwner() || RoomMemberManager.getInstance().isSelfManager())
                && RoomStateManager.getInstance().isMicBannedEnabled()) {
                // 本身主持/房间管理员并且开启麦位禁言
                outerView?.showMicBannedMenu(view, micNumber ?: 0)
                return
            }
            if (TextUtils.isEmpty(roomMember?.userid)) {
                val activity = ContextUtils.findActivity(view.context)
                val fragmentManager = (activity as? AppCompatActivity)?.supportFragmentManager
                if (fragmentManager != null) {
                    // Only teamIds 1 to 3 have names, and any other id gives an empty name in the
                    // prompt.
                    val teamName = when(teamInfo?.teamId) {
                        1 -> "红队"
                        2 -> "蓝队"
                        3 -> "黄队"
                        else -> ""
                    }
                    // 点击了空麦位
                    CommonConfirmDialog.factory.show(fragmentManager, "RoomPkChangeTeamEmptyMicDialogTag", "提示",
                        "申请加入${teamName}队伍",
                        null, object : CommonConfirmDialog.ClickListener {
                            override fun onClick(confirmView: View) {
                                // The PK item is read when the dialog is confirmed, not when the
                                // seat was clicked.
                                val pkCurrentDataItem = GroupPkController.pkDataItem2
                                PkDataManager.updatePkTeam(pkCurrentDataItem?.pkId,
                                    RoomStateManager.getInstance().roomId,
                                    teamInfo?.teamId,
                                    micNumber, roomMember?.userid)
                            }
                        }, "取消", "确定")
                } else {
                    // Without a fragment manager there is no confirm dialog, and the team change
                    // is requested at once.
                    val pkCurrentDataItem = GroupPkController.pkDataItem2
                    PkDataManager.updatePkTeam(pkCurrentDataItem?.pkId,
                        RoomStateManager.getInstance().roomId,
                        teamInfo?.teamId,
                        micNumber, roomMember?.userid)
                }
            } else {
                // 点击了有用户的麦位，赠送礼物
                val activity = ContextUtils.findActivity(view.context)
                val fragmentManager = (activity as? AppCompatActivity)?.supportFragmentManager
                val dialog = RoomPlayerKillingChangeTeamSendGiftDialog.show(
                    fragmentManager,
                    roomMember?.userid
                )
                // If the dialog could not be shown, the result is null and no swap is ever
                // requested. Closing without sending does nothing.
                dialog?.setSendGiftListener(object : RoomPlayerKillingChangeTeamSendGiftDialog.SendGiftListener {
                    override fun onClose() {}
                    override fun onGiftSent() {
                        val pkCurrentDataItem = GroupPkController.pkDataItem2
                        PkDataManager.updatePkTeam(pkCurrentDataItem?.pkId,
                            RoomStateManager.getInstance().roomId,
                            teamInfo?.teamId,
                            micNumber, roomMember?.userid)
                    }
                })
            }
        }

        /**
         * Handles change-button clicks, after the double-click guard has passed. Guests go to
         * handleMemberClick. Other users get a toast on an occupied seat, and on an empty seat
         * they take the normal mic request path of the outer view.
         */
        private fun onMicSlotClick(view: View) {
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            val roomMember = view.getTag() as? RoomMemberInfo
            val micNumber = view.getTag(R.id.room_pk_change_team_mic_number) as? Int
            val teamInfo = view.getTag(R.id.room_pk_change_team_info) as? RoomPkTeamInfo
            if (RoomMemberManager.getInstance().isGuest(AccountHelper.getSelfUserId())) {   // 嘉宾
                handleMemberClick(view, roomMember, teamInfo, micNumber)
            } else {
                // 普通用户点击队伍只用申请上麦
                if (roomMember != null)
                    ToastUtil.showToast("请申请上麦后才可交换队伍")
                else outerView?.handleMicClick(view, micNumber ?: 0, teamInfo)
            }
        }

        /**
         * Handles portrait clicks. An occupied slot opens that member's profile. For an empty
         * slot, a guest who is not on the host mic is stopped if already listed in this team, and
         * otherwise starts the join flow. Everyone else takes the outer mic request path.
         */
        private fun onChangeSlotClick(view: View) {
            val roomMember = view.getTag() as? RoomMemberInfo
            val micNumber = view.getTag(R.id.room_pk_change_team_mic_number) as? Int
            val teamInfo = view.getTag(R.id.room_pk_change_team_info) as? RoomPkTeamInfo
            if (roomMember != null)
                openMemberProfile(view, roomMember)
            else { // 点击了空麦位
                if (RoomMemberManager.getInstance().isGuest(AccountHelper.getSelfUserId()) && !RoomMemberManager.getInstance().isSelfOnHostMic()) {
                    // The return inside forEach leaves onChangeSlotClick itself, because forEach
                    // is inline, so handleMemberClick is skipped.
                    teamInfo?.users?.forEach {
                        if (it == AccountHelper.getSelfUserId()) {
                            ToastUtil.showToast("已在该队伍，不可换位")
                            return
                        }
                    }
                    handleMemberClick(view, roomMember, teamInfo, micNumber)
                }
                else outerView?.handleMicClick(view, micNumber ?: 0, teamInfo)
            }
        }
    }

    /**
     * Checks are applied in order and the first match ends the call. First, managers get the ban
     * menu for a banned mic. Second, in a permanent room with no first-mic member, only the host
     * or owner may go, and only to mic 1; for example, a guest clicking pos 1 gets "你无权上主持位" and
     * pos 3 gets the no-host toast. Third, host-mic or owner users get the ban menu or the grid's
     * own click. Otherwise the selection is stored and a request is sent.
     */
    private fun handleMicClick(view: View, pos: Int, teamInfo: RoomPkTeamInfo?) {
        if (RoomStateManager.getInstance().isPermanentRoom() && RoomStateManager.getInstance().isMicBanned(pos)
            && (RoomMemberManager.getInstance().isSelfHostOrOwner() || RoomMemberManager.getInstance().isSelfManager())
            && RoomStateManager.getInstance().isMicBannedEnabled()) {
            showMicBannedMenu(view, pos)
            return
        }
        if (RoomStateManager.getInstance().isPermanentRoom() && RoomMemberManager.getInstance().getFirstMicMember() == null) {
            if (!RoomMemberManager.getInstance().isSelfHostOrOwner()) {
                if (pos == 1) {
                    ToastUtil.showToast("你无权上主持位")
                    return
                }
                ToastUtil.showToast("当前无主持，不可申请上麦")
                return
            }
            if (pos != 1) {
                ToastUtil.showToast("当前无主持，不可申请上麦")
                return
            }
        }
        // && binds tighter than ||, so this reads (permanent room and self on host mic) or
        // isSelfOwnerNotRoom().
        if (RoomStateManager.getInstance().isPermanentRoom() && RoomMemberManager.getInstance().isSelfOnHostMic()
            || RoomMemberManager.getInstance().isSelfOwnerNotRoom()) {
            if (RoomStateManager.getInstance().isMicBannedEnabled()) {
                showMicBannedMenu(view, pos)
            } else {
                roomGridMemberLayout?.mGridMicClickListener?.onMicClick(view, pos)
            }
            return
        }
        // 记录选中的麦位和选中麦位所属的队伍对象，切队伍时使用
        this.selectedPosition = pos
        this.selectedTeamInfo = teamInfo
        // The selection is kept even when applying is disabled or no RoomGridMemberLayout is an
        // ancestor, and in both cases no request is sent.
        val isApplyEnabled = roomGridMemberLayout?.mGridMicClickListener?.isMicButtonEnabled() == true
        if (!isApplyEnabled) {
            return
        }
        requestMicSwitch()
    }

    /**
     * A user already on a mic switches seats at once through operateMic. That switch is throttled
     * to one per 5000 ms only while micLinked; for example, a switch at 10000 blocks a click at
     * 13000, since the gap of 3000 is under 5000. A user not on a mic is stopped if the seat is
     * banned, and otherwise must confirm before enterMic runs. Server results come back through
     * onMicOperated.
     */
    fun requestMicSwitch() {
        if (RoomMemberManager.getInstance().isSelfOnMic()) {
            if (RoomStateManager.getInstance().micLinked) {
                val currentTimestamp = System.currentTimeMillis()
                if (currentTimestamp - lastSwitchTime < 5000) {
                    ToastUtil.showToast("5秒内不可切换麦位")
                    return
                }
            }
            mRoomOnMicGridPresenter.operateMic(RoomStateManager.getInstance().roomId, selectedPosition.toString(), RoomStateManager.getInstance().previousRoomId)
            // The time is stored as soon as the request is sent, whatever the server later
            // answers, and also when micLinked is false.
            lastSwitchTime = System.currentTimeMillis()
        } else { // 申请上麦
            if (RoomStateManager.getInstance().isMicBanned(selectedPosition)) {
                ToastUtil.showToast("麦位已封禁")
                return
            }
            // 二次确认
            val activity = ContextUtils.findActivity(context)
            val fragmentManager = (activity as? AppCompatActivity)?.supportFragmentManager
            // Without an AppCompatActivity no dialog appears, and the request is silently dropped.
            if (fragmentManager != null) {
                val teamName = when(selectedTeamInfo?.teamId) {
                    1 -> "红队"
                    2 -> "蓝队"
                    3 -> "黄队"
                    else -> ""
                }
                CommonConfirmDialog.factory.show(
                    fragmentManager, "RoomPkChangeTeamEmptyMicDialogTag", "提示",
                    "申请加入${teamName}队伍",
                    null, object : CommonConfirmDialog.ClickListener {
                        override fun onClick(view: View) {
                            mRoomOnMicGridPresenter.enterMic(RoomStateManager.getInstance().roomId, selectedPosition.toString())
                        }
                    }, "取消", "确定")
            }
        }
    }

    /**
     * A new menu window is built on every call and replaces the stored one. It gets the ban state
     * both at creation and through updateBannedState, and it is shown only when an
     * AppCompatActivity can be found.
     */
    private fun showMicBannedMenu(view: View, pos: Int) {
        val window = RoomMicBannedMenuWindow.newInstance(
            view.context, true,
            RoomStateManager.getInstance().isMicBanned(pos), pos
        )
        micBannedMenu = window
        micBannedMenu?.setListener(micBannedListener)
        micBannedMenu?.setMicView(view)
        micBannedMenu?.updateBannedState(RoomStateManager.getInstance().isMicBanned(pos))
        val activity = ContextUtils.findActivity(context)
        val supportFragmentManager = (activity as? AppCompatActivity)?.supportFragmentManager
        if (supportFragmentManager != null) {
            micBannedMenu?.show(supportFragmentManager, "RoomPkMicBannedMenuWindow")
        }
    }

    /**
     * refreshMicStates expects a zero-based index and adds 1 back, so the same mic is refreshed;
     * for example, mic 4 becomes index 3, which becomes mic 4 again.
     */
    private fun updateMicBanned(micNumber: Int, isBanned: Int) {
        RoomStateManager.getInstance().setMicBanned(micNumber, isBanned)
        refreshMicStates(micNumber - 1)
    }

    /**
     * The first item hands the click to the grid's listener, which does nothing if there is no
     * such ancestor. The second item toggles the ban according to the current state, and the
     * result arrives in onMicBanned or onMicUnbanned.
     */
    private val micBannedListener = object : RoomMicBannedMenuWindow.MenuActionListener {
        override fun onFirstItemAction(v: View?, pos: Int) {
            roomGridMemberLayout?.mGridMicClickListener?.onMicClick(v, pos)
        }
        override fun onSecondItemAction(v: View?, pos: Int) {
            if (RoomStateManager.getInstance().isMicBanned(pos)) {
                mRoomOnMicGridPresenter.unbanMic(RoomStateManager.getInstance().roomId, pos.toString())
            } else {
                mRoomOnMicGridPresenter.banMic(RoomStateManager.getInstance().roomId, pos.toString())
            }
        }
    }

    /**
     * The layouts must be found before the TeamSlots are built, because each TeamSlots looks up
     * its child views once, in its constructor.
     */
    private fun bindViews() {
        leftTeamLayout = findViewById(R.id.player_killing_choose_left_team_layout)
        middleTeamLayout = findViewById(R.id.player_killing_choose_middle_team_layout)
        rightTeamLayout = findViewById(R.id.player_killing_choose_right_team_layout)
        bottomText = findViewById(R.id.player_killing_choose_bottom_text)


        leftTeamSlots = TeamSlots(leftTeamLayout, this)
        middleTeamSlots = TeamSlots(middleTeamLayout, this)
        rightTeamSlots = TeamSlots(rightTeamLayout, this)
    }

    /**
     * Fixes the colour of each column. Refreshes then bind data to these same columns by teamId.
     */
    private fun bindTeamsToViews() {
        leftTeamSlots?.showRedTeam()
        middleTeamSlots?.showBlueTeam()
        rightTeamSlots?.showYellowTeam()
    }

    /**
     * Rebinds all three teams from the current PK data, exactly as reloadAll does.
     */
    fun refreshAll() {
        refreshTeams()
    }

    /**
     * Binding a null team draws three empty, unbanned slots in every column. The change button
     * stays hidden because there are no members.
     */
    fun clearTeams() {
        bindTeamSlots(null, leftTeamSlots)
        bindTeamSlots(null, middleTeamSlots)
        bindTeamSlots(null, rightTeamSlots)
    }

    /**
     * Builds up to three ban flags from micList and up to three members from users, resolved
     * through RoomMemberManager. An id that resolves to no member draws an empty slot. When
     * micList or users is null, its list stays empty and bindMembers pads it. canApply becomes
     * false when the viewer is one of the first three users; for example, users ["a", self] first
     * gives true and then false.
     */
    private fun bindTeamSlots(teamInfo: RoomPkTeamInfo?, teamSlot: TeamSlots?) {
        val roomMemberList: MutableList<RoomMemberInfo?> = mutableListOf()
        val banStatusList = mutableListOf<Boolean>()

        var canApply = true
        if (teamInfo != null) {
            val microphoneList: MutableList<Int>? = teamInfo.micList
            if (microphoneList != null) {
                if (microphoneList.isNotEmpty()) {
                    banStatusList.add(RoomStateManager.getInstance().isMicBanned(microphoneList[0]))
                } else {
                    banStatusList.add(false)
                }
                if (microphoneList.size > 1) {
                    banStatusList.add(RoomStateManager.getInstance().isMicBanned(microphoneList[1]))
                } else {
                    banStatusList.add(false)
                }
                if (microphoneList.size > 2) {
                    banStatusList.add(RoomStateManager.getInstance().isMicBanned(microphoneList[2]))
                } else {
                    banStatusList.add(false)
                }
            }
            val teamMemberUIdList: MutableList<String>? = teamInfo.users
            if (teamMemberUIdList != null) {
                if (teamMemberUIdList.isNotEmpty()) {
                    val roomMemberInfo = RoomMemberManager.getInstance().getMember(teamMemberUIdList[0])
                    // The first entry sets canApply outright, and later entries can only clear it.
                    canApply = roomMemberInfo?.userid != AccountHelper.getSelfUserId()
                    roomMemberList.add(roomMemberInfo)
                } else {
                    roomMemberList.add(null)
                    canApply = true
                }
                if (teamMemberUIdList.size > 1) {
                    val roomMemberInfo = RoomMemberManager.getInstance().getMember(teamMemberUIdList[1])
                    if (roomMemberInfo?.userid == AccountHelper.getSelfUserId()) {
                        canApply = false
                    }
                    roomMemberList.add(roomMemberInfo)
                } else {
                    roomMemberList.add(null)
                }
                if (teamMemberUIdList.size > 2) {
                    val roomMemberInfo = RoomMemberManager.getInstance().getMember(teamMemberUIdList[2])
                    if (roomMemberInfo?.userid == AccountHelper.getSelfUserId()) {
                        canApply = false
                    }
                    roomMemberList.add(roomMemberInfo)
                } else {
                    roomMemberList.add(null)
                }
            }
            teamSlot?.bindMembers(teamInfo, roomMemberList, banStatusList, canApply)
        } else {
            roomMemberList.add(null)
            roomMemberList.add(null)
            roomMemberList.add(null)
            banStatusList.add(false)
            banStatusList.add(false)
            banStatusList.add(false)
            teamSlot?.bindMembers(teamInfo, roomMemberList, banStatusList, canApply)
        }
    }

    /**
     * Walks up the parent chain on every read and returns the nearest RoomGridMemberLayout, or
     * null if this view is not inside one.
     */
    private val roomGridMemberLayout: RoomGridMemberLayout? get() {
        var currentView = parent
        while (currentView != null) {
            if (currentView is RoomGridMemberLayout) {
                return currentView
            }
            currentView = currentView.parent
        }
        return null
    }

    /**
     * The teams are refreshed left to right, and each re-reads the shared PK item.
     */
    private fun refreshTeams() {
        refreshTeamOne()
        refreshTeamTwo()
        refreshTeamThree()
    }

    // leftTeamSlots
    private fun refreshTeamOne() {
        // If several entries share teamId 1, the last one wins. If none matches or there is no PK
        // item, the column is drawn empty. The two methods below differ only in teamId and column.
        var teamInfo: RoomPkTeamInfo? = null
        val pkCurrentDataItem = GroupPkController.pkDataItem2
        if (pkCurrentDataItem != null && pkCurrentDataItem.teamInfo != null && pkCurrentDataItem.teamInfo.isNotEmpty()
        ) {
            for (info in pkCurrentDataItem.teamInfo) {
                if (info.teamId == 1) {
                    teamInfo = info
                }
            }
        }

        bindTeamSlots(teamInfo, leftTeamSlots)
    }

    // middleTeamSlots
    private fun refreshTeamTwo() {
        // Same lookup for teamId 2 into the middle column.
        var teamInfo: RoomPkTeamInfo? = null
        val pkCurrentDataItem = GroupPkController.pkDataItem2
        if (pkCurrentDataItem != null && pkCurrentDataItem.teamInfo != null && pkCurrentDataItem.teamInfo.isNotEmpty()
        ) {
            for (info in pkCurrentDataItem.teamInfo) {
                if (info.teamId == 2) {
                    teamInfo = info
                }
            }
        }
        bindTeamSlots(teamInfo, middleTeamSlots)
    }

    // rightTeamSlots
    private fun refreshTeamThree() {
        // Same lookup for teamId 3 into the right column.
        var teamInfo: RoomPkTeamInfo? = null
        val pkCurrentDataItem = GroupPkController.pkDataItem2
        if (pkCurrentDataItem != null && pkCurrentDataItem.teamInfo != null && pkCurrentDataItem.teamInfo.isNotEmpty()
        ) {
            for (info in pkCurrentDataItem.teamInfo) {
                if (info.teamId == 3) {
                    teamInfo = info
                }
            }
        }
        bindTeamSlots(teamInfo, rightTeamSlots)
    }

    /**
     * Views must be bound before they are coloured, since bindTeamsToViews goes through the
     * helpers that bindViews creates.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        bindViews()
        bindTeamsToViews()
    }

    /**
     * The presenter is attached and detached with the window, and this view receives its
     * MicOperateView callbacks.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mRoomOnMicGridPresenter.attachView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mRoomOnMicGridPresenter.detachView()
    }

    /**
     * 麦位动画
     */
    fun updateMicWave(userId: String?, waves: BaseProfileNoCompanionResponse.MicWave?): Boolean {
        // The search stops at the first team holding userId, left first, and returns false when no
        // slot matches.
        return leftTeamSlots?.updateMicWaveByTag(userId, waves) == true ||
                middleTeamSlots?.updateMicWaveByTag(userId, waves) == true ||
                rightTeamSlots?.updateMicWaveByTag(userId, waves) == true
    }

    /**
     * index is zero-based; for example, index 0 refreshes mic 1. Each team re-binds only a slot
     * holding that mic, so normally at most one slot changes. The current change-button state is
     * kept, and a null helper yields the default true.
     */
    fun refreshMicStates(index: Int) {
        val micNumber = index + 1
        val isBanned = RoomStateManager.getInstance().isMicBanned(micNumber)
        leftTeamSlots?.refreshMicSlot(micNumber, isBanned, leftTeamSlots?.isChangeButtonVisible() ?: true)
        middleTeamSlots?.refreshMicSlot(micNumber, isBanned, middleTeamSlots?.isChangeButtonVisible() ?: true)
        rightTeamSlots?.refreshMicSlot(micNumber, isBanned, rightTeamSlots?.isChangeButtonVisible() ?: true)
    }

    /**
     * The return inside apply ends the method with the first non-null match, so left is checked
     * before middle and middle before right. The result is null if nothing matches.
     */
    fun findMemberView(userId: String?): View? {
        return leftTeamSlots?.findMemberViewByTag(userId)?.apply {
            return this
        } ?: middleTeamSlots?.findMemberViewByTag(userId)?.apply {
            return this
        } ?: rightTeamSlots?.findMemberViewByTag(userId)?.apply {
            return this
        } ?: null
    }

    /**
     * Same first-match search, returning the VIP icon of the slot that holds userId.
     */
    fun findVipIconView(userId: String?): ImageView? {
        return leftTeamSlots?.findVipIconByTag(userId)?.apply {
            return this
        } ?: middleTeamSlots?.findVipIconByTag(userId)?.apply {
            return this
        } ?: rightTeamSlots?.findVipIconByTag(userId)?.apply {
            return this
        } ?: null
    }

    /**
     * Same first-match search. Note that finding a slot may inflate its emotion view as a side
     * effect.
     */
    fun findEmotionView(userId: String?): DynamicEmotionImageView? {
        return leftTeamSlots?.findEmotionViewByTag(userId)?.apply {
            return this
        } ?: middleTeamSlots?.findEmotionViewByTag(userId)?.apply {
            return this
        } ?: rightTeamSlots?.findEmotionViewByTag(userId)?.apply {
            return this
        } ?: null
    }

    /**
     * Same as refreshAll: rebinds every team from the current PK data.
     */
    fun reloadAll() {
        refreshTeams()
    }

    /**
     * Puts userId into the seat bound to mic in the shared PK data, then redraws that team only.
     * For example, if teamInfo[1].micList is [4, 5, 6] and users is ["x", "y"], then mic 5 gives
     * team 1 and slot 1, and "y" is replaced. The call stops without changes if no team owns the
     * mic, if users is shorter than the slot index, or if the user is already there.
     */
    fun moveUserToMic(userId : String?, mic : Int) {
        if (userId == null) {
            return
        }
        var srcTeamIndex = -1
        var srcUserIndex = -1
        val pkCurrentDataItem = GroupPkController.pkDataItem2
        val teamInfoList = pkCurrentDataItem?.teamInfo
        if (pkCurrentDataItem != null && teamInfoList != null) {
            for (i in teamInfoList.indices) {
                // let runs even on a null micList, and it?. then skips it. If the mic appears more
                // than once, the last occurrence wins.
                teamInfoList[i]?.micList.let {
                    it?.forEachIndexed { index, value ->
                        if (value == mic) {
                            srcTeamIndex = i
                            srcUserIndex = index
                        }
                    }
                }
            }
        }
        if (srcUserIndex < 0 || srcTeamIndex < 0) {
            return
        }

        val userList = GroupPkController.pkDataItem2?.teamInfo?.get(srcTeamIndex)?.users
        val size: Int = userList?.size ?: 0
        if (size <= srcUserIndex)
            return
        val tempInfo: RoomPkDataItem? = GroupPkController.pkDataItem2
        val originUserId: String? = tempInfo?.teamInfo?.get(srcTeamIndex)?.users?.get(srcUserIndex)
        if (originUserId == userId) {
            return
        }

        // 只更新队伍上的用户信息
        GroupPkController.pkDataItem2?.teamInfo?.get(srcTeamIndex)?.users?.removeAt(srcUserIndex)
        // Removing and then inserting at the same index replaces the entry, keeping the list size
        // and the order of the other users.
        GroupPkController.pkDataItem2?.teamInfo?.get(srcTeamIndex)?.users?.add(srcUserIndex, userId)


        // The column is chosen by position in teamInfo, not by teamId, and positions above 2
        // redraw nothing.
        when(srcTeamIndex) {
            0 -> bindTeamSlots(GroupPkController.pkDataItem2?.teamInfo?.get(0), leftTeamSlots)
            1 -> bindTeamSlots(GroupPkController.pkDataItem2?.teamInfo?.get(1), middleTeamSlots)
            2 -> bindTeamSlots(GroupPkController.pkDataItem2?.teamInfo?.get(2), rightTeamSlots)
        }

    }

    /**
     * Only failures give feedback, using the server's message when it has one and a generic retry
     * text otherwise. Success needs no action here.
     */
    override fun onMicOperated(ok: VchatResponse<MicOperateResponse>?) {
        if (ok == null || !ok.isOk()) {
            if (ok != null && !TextUtils.isEmpty(ok.em)) {
                ToastUtil.showToast(ok.em)
            }
            else {
                ToastUtil.showToast("申请上麦失败，请重试")
            }
        }
    }

    /**
     * On success the ban is applied only if the response names a mic number above 0 and room data
     * is loaded, and the slot is then redrawn through updateMicBanned. Otherwise a data-error
     * toast is shown instead.
     */
    override fun onMicBanned(ok: VchatResponse<MicBannedResponse>?) {
        if (ok == null || !ok.isOk()) {
            if (ok != null && !TextUtils.isEmpty(ok.em)) {
                ToastUtil.showToast(ok.em)
            }
            else {
                ToastUtil.showToast("网络异常，操作失败")
            }
        } else {
            val roomMemberManager = RoomStateManager.getInstance()
            val info = roomMemberManager.roomResponse
            if (ok.data != null && ok.data.number > 0 && info != null) {
                updateMicBanned(ok.data.number, ok.data.isBanned)
                ToastUtil.showToast("麦位已封禁，没有小伙伴可以上此麦，再次点击麦位可以解开")
            } else {
                ToastUtil.showToast("数据异常，封麦失败")
            }
        }
    }

    /**
     * Mirrors onMicBanned and applies the returned isBanned value, so the slot is redrawn as
     * unbanned.
     */
    override fun onMicUnbanned(ok: VchatResponse<MicBannedResponse>?) {
        if (ok == null || !ok.isOk()) {
            if (ok != null && !TextUtils.isEmpty(ok.em)) {
                ToastUtil.showToast(ok.em)
            }
            else {
                ToastUtil.showToast("网络异常，操作失败")
            }
        } else {
            val roomMemberManager = RoomStateManager.getInstance()
            val info = roomMemberManager.roomResponse
            if (ok.data != null && ok.data.number > 0 && info != null) {
                updateMicBanned(ok.data.number, ok.data.isBanned)
                ToastUtil.showToast("麦位已解封，小伙伴们可以点击麦位正常上麦了")
            } else {
                ToastUtil.showToast("数据异常，解封麦失败")
            }
        }
    }

    /**
     * Factories used by the lazy presenter and the per-column placeholder drawables.
     */
    companion object {
        private fun createMicGridPresenter(): RoomOnMicGridPresenter {
            return RoomOnMicGridPresenter()
        }

        // 封禁麦位的默认头像
        private fun createMysteryDrawable(): Drawable {
            // A solid dark oval is drawn in place of a banned seat's avatar.
            return GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.parseColor("#1F1F1F"))
            }
        }

        // 空麦位的默认头像
        private fun createEmptyDrawable(): Drawable {
            // A transparent oval with a 1-pixel grey ring marks an empty seat, because setStroke
            // takes its width in pixels.
            return GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.TRANSPARENT)
                setStroke(1, Color.parseColor("#999999"))
            }
        }
    }


}
