/*
 * Draws the host seat and the VIP seat at the top of a one-vs-one PK room, reading the occupants
 * from the room member and room managers. After inflation, bindViews stores the two seat layouts
 * and refreshMembers draws both seats. Later, onRoomMessage redraws only the seat an event
 * concerns, and refreshMicStates updates just the mute icons. bindMember rewrites each child view
 * of one seat, stores the member in the avatar's tag and forwards avatar clicks to
 * onMemberItemClickListener. showEmotion and findMemberView reuse the same two layout fields to
 * find a seat for a given user.
 */
package com.talvetra.vchat.module_room.pkwidget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.bb.common.dimen.getColor
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.pick_song.data.PickSongHelper
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionImageView
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.roomlink.room.RoomInfoProvider
import com.talvetra.vchat.roomlink.room.RoomManager
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

/**
 * 1v1 PK 顶部的主持位和贵宾位
 */
class PkOneVsOneAccompanyTopHostLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Set in bindViews; before that, every bind or lookup on it does nothing, because all access
     * uses safe calls.
     */
    private var hostMemberLayout: View? = null
    private var vipMemberLayout: View? = null

    /**
     * Applied only to avatar loads in bindMember; the tag, VIP and level icon loads do not use it.
     */
    private val requestOptions: RequestOptions = RequestOptions()
            .c(R.drawable.bbc_icon_home_placeholder_circle)
            .b(R.drawable.bbc_icon_home_placeholder_circle)

    /**
     * Receives avatar clicks: onItemClick when the seat holds a member, otherwise onEmptySeatClick
     * with 1 for the host seat and 2 for the VIP seat.
     */
    var onMemberItemClickListener: OnMemberItemClickListener? =
            null

    /**
     * Child views exist only after inflation, so they are bound here, before the first refresh
     * that needs them.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        bindViews()
        refreshMembers()
    }

    fun refresh() {
        refreshMembers()
    }

    private fun refreshHostMember() {
        bindMember(hostMemberLayout, RoomMemberManager.getInstance().getFirstMicMember(), true)
    }

    /**
     * When isVipOnMic is true, the VIP is the member whose mic number is 2. Otherwise it is the
     * member whose userid matches the song member from PickSongHelper. If neither is found, the
     * result is null, which bindMember draws as an empty VIP seat.
     */
    private fun getVipMemberInfo(): RoomMemberInfo? {
        return if (RoomManager.getInstance().isVipOnMic()) {
            // lastOrNull means that if several members report mic number 2, the one later in the
            // list wins.
            RoomMemberManager.getInstance().getMemberList()?.lastOrNull { it.mic?.number == 2 }
        } else {
            val songInfo = PickSongHelper.getSongMember()
            RoomMemberManager.getInstance().getMember(songInfo?.userid)
        }
    }

    private fun refreshVipMember() {
        bindMember(vipMemberLayout, getVipMemberInfo(), false)
    }

    fun refreshMembers() {
        refreshHostMember()
        refreshVipMember()
    }

    /**
     * A null message, or any event type not listed, triggers no redraw.
     */
    fun onRoomMessage(roomMessage: RoomMessage?) {
        when (roomMessage?.eventType) {
            "micOnline",
            "roomLeave",
            "roomKick",
            "micOffline",
            "micKick",
            "micNumberChange" -> {
                if (RoomMemberManager.getInstance().isHost(roomMessage?.userid)) {
                    refreshHostMember()
                } else {
                    val vipMemberInfo = getVipMemberInfo()
                    // The VIP seat is redrawn only if it is currently empty or the event is about
                    // the current VIP. Example: micOffline for user B while A holds the seat is
                    // ignored.
                    if (vipMemberInfo == null || vipMemberInfo.userid == roomMessage?.userid) {
                        refreshVipMember()
                    }
                }
            }
            "hostLevelChange" -> {
                // A host level change only affects the host tag icon, so only the host seat is
                // redrawn.
                refreshHostMember()
            }
        }
    }

    private fun bindViews() {
        hostMemberLayout = findViewById(R.id.pk_1vs1_host_member_layout)
        vipMemberLayout = findViewById(R.id.pk_1vs1_vip_member_layout)
    }

    /**
     * Every child view is set on each call, so a seat never keeps icons from its previous
     * occupant. A null member draws an empty seat, and isHost picks host or VIP styling.
     */
    private fun bindMember(memberLayout: View?, member: RoomMemberInfo?, isHost: Boolean) {
        val portrait: RippleCircleFrameLayout? =
                memberLayout?.findViewById(R.id.iv_member_parent)
        val memberAvatarIv: PortraitView? =
                memberLayout?.findViewById(R.id.on_mic_user_avatar_iv)
        val hostTagIcon: ImageView? = memberLayout?.findViewById(R.id.iv_host_tag_icon)
        val vipTag: TextView? = memberLayout?.findViewById(R.id.tv_vip_tag)
        val stateIconIV: ImageView? = memberLayout?.findViewById(R.id.iv_room_mic_state)
        val hostIcon: ImageView? = memberLayout?.findViewById(R.id.iv_room_host_icon)
        val vipMicIcon: ImageView? = memberLayout?.findViewById(R.id.iv_vip_mic_icon)
        val memberNameTv: TextView? = memberLayout?.findViewById(R.id.on_mic_user_name)
        val roomLevelIV: ImageView? = memberLayout?.findViewById(R.id.iv_room_level)
        val userLevelIV: ImageView? = memberLayout?.findViewById(R.id.iv_relation_level)

        // Ripple settings are applied even for an empty seat, with a null uid and mic wave.
        portrait?.setUid(member?.uid)
        portrait?.setEnableRipple(true)
        portrait?.setMicWave(member?.micwave)
        // A sex of "M" in any case picks the first ripple color; any other value, or a null
        // member, picks the second.
        val isMale = member?.sex?.equals("M", ignoreCase = true) ?: false
        if (isMale) {
            portrait?.setRippleColor(255, 0, 189, 255)
        } else {
            portrait?.setRippleColor(255, 244, 79, 73)
        }

        // The mute icon shows only when the mic reports muted. A sex of "F" in any case picks
        // icon_mic_off_female, and any other value picks icon_mic_off_male.
        if (member?.mic?.isMute() == true) {
            stateIconIV?.visibility = View.VISIBLE
            val isMale = member.sex?.equals("F", ignoreCase = true) ?: false
            if (isMale) {
                stateIconIV?.setImageResource(R.drawable.icon_mic_off_female)
            } else {
                stateIconIV?.setImageResource(R.drawable.icon_mic_off_male)
            }
        } else {
            stateIconIV?.visibility = View.GONE
        }

        // Mystery display needs both the flag equal to 1 and a non-null mystery avatar; otherwise
        // the normal branch draws the real profile. In mystery mode either seat clears its border
        // and decorators and hides the host tag.
        if (member?.isMysteryMen == 1 && member.mysteryMen?.avatar != null) {
            memberAvatarIv?.mCircleImageView?.run {
                GlideManagers.with(this).load(UrlUtil.getImageUrl(member.mysteryMen?.avatar, UrlUtil.ImageSizeType.SMALL)).apply(requestOptions).into(this)
            }
            //去掉头像边框和装饰
            memberAvatarIv?.mCircleImageView?.setBorderWidth(0)
            memberAvatarIv?.mCircleImageView?.setBorderColor(0)
            memberAvatarIv?.setDecorators(null)
            memberNameTv?.text = member.mysteryMen?.nickName
            hostTagIcon?.visibility = View.GONE


        } else {
            // An empty or null userid is drawn as an empty seat, even when a member object was
            // passed.
            if (!TextUtils.isEmpty(member?.userid)) {
                memberAvatarIv?.mCircleImageView?.run {
                    GlideManagers.with(this).load(UrlUtil.getImageUrl(member?.avatar, UrlUtil.ImageSizeType.SMALL)).apply(requestOptions).into(this)
                }

                if (isHost) {
                    memberAvatarIv?.mCircleImageView?.setBorderWidth(0)
                    memberAvatarIv?.mCircleImageView?.setBorderColor(0)
                } else {
                    // An occupied VIP seat gets a 2dp border in bbc_color_ffe801; the host seat
                    // has no border.
                    memberAvatarIv?.mCircleImageView?.setBorderWidth(dpToPx(2))
                    memberAvatarIv?.mCircleImageView?.setBorderColor(getColor(R.color.bbc_color_ffe801))
                }
            } else {
                memberAvatarIv?.mCircleImageView?.setBorderWidth(0)
                memberAvatarIv?.mCircleImageView?.setBorderColor(0)
                if (isHost) {
                    memberAvatarIv?.mCircleImageView?.setImageResource(R.drawable.room_on_mic_remain_position)
                } else {
                    memberAvatarIv?.mCircleImageView?.setImageResource(R.drawable.room_empty_accompany_vip)
                }
            }

            // Set on both the occupied and the empty path; an empty seat passes null decorators.
            memberAvatarIv?.setDecorators(member?.decorators)

            if (!TextUtils.isEmpty(member?.userid)) {
                memberNameTv?.text = member?.name
            } else {
                if (isHost) {
                    memberNameTv?.text = "主持位"
                } else {
                    memberNameTv?.text = "贵宾位"
                }
            }

            if (isHost) {
                hostTagIcon?.visibility = View.VISIBLE
                hostTagIcon?.run {
                    // The tag image comes from the room's host label level URL; a null label loads
                    // a null URL.
                    val label = RoomManager.getInstance().getHostLabel()
                    GlideManagers.with(this).load(label?.getLevelUrl()).into(this)
                }
            } else {
                hostTagIcon?.visibility = View.GONE
            }
        }

        // Runs on the mystery path too, so the host icon, VIP tag and VIP mic icon always follow
        // the seat type.
        if (isHost) {
            vipTag?.visibility = View.GONE
            hostIcon?.visibility = View.VISIBLE
            vipMicIcon?.visibility = View.GONE
        } else {
            vipTag?.visibility = View.VISIBLE
            hostIcon?.visibility = View.GONE
            val vipInfo = member?.roomVipInfo
            // The VIP mic icon depends on roomVipInfo, which is also told whether this member is
            // the logged-in user.
            if (member != null && vipInfo != null && vipInfo.isShowMicVipIcon(AccountHelper.getSelfUserId() == member.userid)) {
                vipMicIcon?.visibility = View.VISIBLE
                vipMicIcon?.run {
                    GlideManagers.with(this).load(vipInfo.micIconBg).into(this)
                }
            } else {
                vipMicIcon?.visibility = View.GONE
            }
        }

        val url = RoomInfoProvider.getIconUrl(4, member?.userid)
        // An empty or null URL hides the user level icon instead of loading nothing into a visible
        // view.
        if (TextUtils.isEmpty(url)) {
            userLevelIV?.visibility = View.GONE
        } else {
            userLevelIV?.visibility = View.VISIBLE
            userLevelIV?.run {
                GlideManagers.with(this).load(url).into(this)
            }
        }

        // This test is also true when any step of the lookup yields null, because null is not
        // equal to true. That case reaches the inner null check, so only a non-blank mic icon is
        // ever loaded.
        if (RoomMemberManager.getInstance().getMember(member?.userid)?.userRights?.getMicIcon()?.isBlank() != true) {
            val micIcon = RoomMemberManager.getInstance().getMember(member?.userid)?.userRights?.getMicIcon()
            //显示座位相关图标
            if (micIcon != null) {
                roomLevelIV?.visibility = View.VISIBLE
                roomLevelIV?.run {
                    Glide.with(this).load(RoomMemberManager.getInstance().getMember(member?.userid)?.userRights?.getMicIcon()).into(this)
                }
            } else {
                // The host seat keeps the space as INVISIBLE when the user level icon is not
                // showing; every other case collapses to GONE.
                roomLevelIV?.visibility = if (RoomMemberManager.getInstance().isHost(member?.userid)
                    && (userLevelIV == null || userLevelIV.visibility != View.VISIBLE)) {
                    View.INVISIBLE
                } else {
                    View.GONE
                }
            }
        } else {
            roomLevelIV?.visibility = if (RoomMemberManager.getInstance().isHost(member?.userid)
                && (userLevelIV == null || userLevelIV.visibility != View.VISIBLE)) {
                View.INVISIBLE
            } else {
                View.GONE
            }
        }

        // The click handler reads the tag when the click happens, so it always sees the member
        // from the latest bind, not one captured earlier.
        memberAvatarIv?.tag = member
        memberAvatarIv?.setOnClickListener {
            // Rapid repeat clicks are dropped before any listener call.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            val tag = it.tag
            if (tag is RoomMemberInfo) {
                onMemberItemClickListener?.onItemClick(it)
            } else {
                if (isHost) {
                    onMemberItemClickListener?.onEmptySeatClick(it, 1)
                } else {
                    onMemberItemClickListener?.onEmptySeatClick(it, 2)
                }
            }
        }
    }

    /**
     * A user maps to the VIP layout only by mic number 2, even in the song-member case that
     * getVipMemberInfo also handles. Anyone else gets null.
     */
    fun findMemberView(userId: String?): View? {
        return when {
            RoomMemberManager.getInstance().isHost(userId) -> {
                hostMemberLayout
            }
            RoomMemberManager.getInstance().getMicMember(userId)?.mic?.number == 2 -> {
                vipMemberLayout
            }
            else -> {
                null
            }
        }
    }

    /**
     * Returns true when an emotion view was found or inflated and shown; block runs only when
     * userId is the logged-in user. Returns false for users on neither seat.
     */
    fun showEmotion(userId: String?, roomEmotionInfo: RoomEmotionInfo, block: () -> Unit): Boolean {
        val member: RoomMemberInfo?
        val memberLayout = when {
            RoomMemberManager.getInstance().isHost(userId) -> {
                // For the host, the seat's first mic member is shown, not a lookup by userId.
                member = RoomMemberManager.getInstance().getFirstMicMember()
                hostMemberLayout
            }
            RoomMemberManager.getInstance().getMicMember(userId)?.mic?.number == 2 -> {
                member = RoomMemberManager.getInstance().getMicMember(userId)
                vipMemberLayout
            }
            else -> {
                member = null
                null
            }
        }

        // The ViewStub is inflated on the first call and replaced by the inflated view, so later
        // calls find that view by its own id.
        var emotionImageView: DynamicEmotionImageView? = memberLayout?.findViewById(R.id.dynamic_emotion_image_view)
        if (emotionImageView == null) {
            val dynamicEmotionViewStub: ViewStub? =
                    memberLayout?.findViewById(R.id.dynamic_emotion_view_stub)
            emotionImageView = dynamicEmotionViewStub?.inflate() as? DynamicEmotionImageView
        }
        if (emotionImageView != null) {
            if (emotionImageView.visibility != View.VISIBLE) {
                emotionImageView.visibility = View.VISIBLE
            }
            // An unknown member is replaced with an empty RoomMemberInfo so show always gets a
            // non-null member.
            emotionImageView.show(member ?: RoomMemberInfo(), roomEmotionInfo)

            if (AccountHelper.getSelfUserId() == userId) {
                block()
            }
            return true
        }
        return false
    }

    /**
     * Updates only the mute icons, without reloading avatars or other icons.
     */
    fun refreshMicStates() {
        updateMicState(hostMemberLayout, RoomMemberManager.getInstance().getFirstMicMember())
        updateMicState(vipMemberLayout, getVipMemberInfo())
    }

    private fun updateMicState(memberLayout: View?, member: RoomMemberInfo?) {
        // Empty seats are skipped, so their mute icon keeps whatever bindMember last set.
        if (null == member || null == memberLayout) {
            return
        }
        val stateIconIV: ImageView? = memberLayout.findViewById(R.id.iv_room_mic_state)
        if (member.mic?.isMute() == true) {
            stateIconIV?.visibility = View.VISIBLE
            // Uses the same "F" icon rule as bindMember, so both paths pick the same drawable.
            val isMale = member.sex?.equals("F", ignoreCase = true) ?: false
            if (isMale) {
                stateIconIV?.setImageResource(R.drawable.icon_mic_off_female)
            } else {
                stateIconIV?.setImageResource(R.drawable.icon_mic_off_male)
            }
        } else {
            stateIconIV?.visibility = View.GONE
        }
    }
}
