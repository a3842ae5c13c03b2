/*
 * Shows two seats side by side: a host seat filled from the first-mic member and a VIP seat. After
 * inflation, onFinishInflate finds both child seat layouts and fills each through bindMember,
 * which handles a real user, a mystery user and an empty seat. onRoomMessage refreshes only the
 * seat a mic or leave event touches, and refreshMicStates updates just the mute icons.
 * getMemberView and showEmotion map a user id to one of the two seats. Avatar clicks pass a
 * double-click guard and then go to onMemberItemClickListener, whose callback depends on whether
 * the seat holds a member.
 */
package com.talvetra.vchat.module_room.inroompk.pkwidget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.bb.common.dimen.getColor
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.ColorfulLightAnimTextView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.module_room.inroompk.service.ServiceManager as InRoomPkServiceHolder
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionLayout
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.module_room_template_base.widget.VolumeChangeMicAnimationFrameLayout
import com.talvetra.vchat.roomlink.room.RelationGraphManager
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.res.R
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * The (Context, AttributeSet) constructor is the form used when the view is inflated from XML, so
 * the seat children come from the layout file.
 */
class PkOneVsOneAccompanyTopHostLayout(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    /**
     * Stays null until bindViews runs in onFinishInflate; every seat method uses safe calls, so
     * calling one earlier changes nothing on screen.
     */
    private var hostMemberLayout: View? = null
    private var vipMemberLayout: View? = null
    /**
     * Shared Glide options for both avatar loads: the same circular placeholder is shown while
     * loading and if the load fails.
     */
    private val requestOptions: RequestOptions = RequestOptions().placeholder(R.drawable.bbc_icon_home_placeholder_circle)
        .error(R.drawable.bbc_icon_home_placeholder_circle)

    /**
     * If this is null, a click still passes the double-click check but has no effect.
     */
    var onMemberItemClickListener: PkWidgetListener? = null

    /**
     * The seat children exist only once inflation has finished, so the views must be looked up
     * here before the first refreshMembers.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        bindViews()
        refreshMembers()
    }

    fun refresh() {
        refreshMembers()
    }

    /**
     * isHost = true selects the host styling: no border, the host empty-seat image and the host
     * level label.
     */
    private fun refreshHost() {
        bindMember(hostMemberLayout, RoomMemberManager.getInstance().firstMicMember, true)
    }

    // 陪伴模式取座位 number==2 的用户（取最后一个），否则取当前点歌人
    private fun getVipMemberInfo(): RoomMemberInfo? {
        // In accompany play, lastOrNull means that if several on-mic entries have mic number 2,
        // the last one in the list wins; a null list gives null and so an empty VIP seat.
        return if (RoomStateManager.getInstance().isAccompanyPlay()) {
            RoomMemberManager.getInstance().onMicList?.lastOrNull { info ->
                info.mic != null && info.mic.number == 2
            }
        } else {
            // Otherwise the pick-song title is passed as the member key; if the service is null,
            // getMember receives null.
            RoomMemberManager.getInstance().getMember(
                InRoomPkServiceHolder.pickSongService?.getPickSongTitle()
            )
        }
    }

    private fun refreshVip() {
        bindMember(vipMemberLayout, getVipMemberInfo(), false)
    }

    /**
     * The host seat is bound first, then the VIP seat; the two binds share no state.
     */
    fun refreshMembers() {
        refreshHost()
        refreshVip()
    }

    fun onRoomMessage(message: RoomMessage?) {
        // A null message or any event type not listed here causes no refresh.
        when (message?.eventType) {
            "micOnline", "roomLeave", "roomKick", "micOffline", "micKick", "micNumberChange" -> {
                // A user on the host mic only ever causes a host refresh, even if the event also
                // concerns the VIP seat.
                if (RoomMemberManager.getInstance().isOnHostMic(message?.userid)) {
                    refreshHost()
                } else {
                    // 仅在消息用户为右侧用户或右侧无用户时刷新右侧显示
                    val vipUser = getVipMemberInfo()
                    // A null vipUser means the seat shows nobody, so any mic event may now fill
                    // it; for example, user B going on mic 2 while the seat is empty refreshes it.
                    if (vipUser == null || vipUser.userid == message?.userid) {
                        refreshVip()
                    }
                }
            }
            // 主持人等级变化，刷新主持位
            "hostLevelChange" -> refreshHost()
        }
    }

    /**
     * If an id is missing from the inflated children, the field stays null and bindMember does
     * nothing for that seat.
     */
    private fun bindViews() {
        hostMemberLayout = findViewById(R.id.pk_1vs1_host_member_layout)
        vipMemberLayout = findViewById(R.id.pk_1vs1_vip_member_layout)
    }

    /**
     * Child views are looked up again on every call. A null member draws an empty seat, and each
     * visibility is set on every path so that an earlier bind leaves nothing behind.
     */
    private fun bindMember(layout: View?, member: RoomMemberInfo?, isHost: Boolean) {
        val iv_member_parent: RippleCircleFrameLayout? = layout?.findViewById(R.id.iv_member_parent);
        val portraitView = layout?.findViewById<PortraitView?>(R.id.on_mic_user_avatar_iv)
        val ivHostTagIcon = layout?.findViewById<ImageView?>(R.id.iv_host_tag_icon)
        val tvVipTag = layout?.findViewById<TextView?>(R.id.tv_vip_tag)
        val ivMicState = layout?.findViewById<ImageView?>(R.id.iv_room_mic_state)
        val ivRoomHostIcon = layout?.findViewById<ImageView?>(R.id.iv_room_host_icon)
        val ivVipMicIcon = layout?.findViewById<ImageView?>(R.id.iv_vip_mic_icon)
        val tvUserName = layout?.findViewById<ColorfulLightAnimTextView?>(R.id.on_mic_user_name)
        val ivRoomLevel = layout?.findViewById<ImageView?>(R.id.iv_room_level)
        val iv_relation_level = layout?.findViewById<ImageView?>(R.id.iv_relation_level)
        val mVolumeChangeLayout =
            layout?.findViewById<VolumeChangeMicAnimationFrameLayout?>(R.id.volume_change_mic_animation_frame_layout)
        // The ripple and volume views get the member uid and mic wave, which are both null for an
        // empty seat; the ripple is enabled either way.
        iv_member_parent?.setUid(member?.uid);
        mVolumeChangeLayout?.setUid(member?.uid);
        iv_member_parent?.setEnableRipple(true);
        iv_member_parent?.setMicWave(member?.micwave);
        // An opaque ripple colour is chosen by sex: one for "M", the other for "F", null or any
        // other value.
        if (member?.sex?.equals("M", ignoreCase = true) == true) {
            iv_member_parent?.setArgbColor(255, 0, 189, 255)
        } else {
            iv_member_parent?.setArgbColor(255, 244, 79, 73)
        }
        // 是否禁麦
        if (member?.mic?.isMute() == true) {
            ivMicState?.visibility = View.VISIBLE
            // Only "F" gets the female muted icon; a null or other sex gets the male icon.
            if (member?.sex?.equals("F", ignoreCase = true) == true) {
                ivMicState?.setImageResource(R.drawable.icon_mic_off_female)
            } else {
                ivMicState?.setImageResource(R.drawable.icon_mic_off_male)
            }
        } else {
            ivMicState?.visibility = View.GONE
        }
        //显示神秘人 或者显示空位 or 显示用户
        if (member != null && member.isMysteryMen == 1 && member.mysteryMen.avatar != null) {
            portraitView?.getMCircleImageView()?.let {
                GlideManagers.with(it)
                    .load(UrlUtil.getAlbumImageUrl(member.mysteryMen?.avatar, UrlUtil.ImageSizeType.SMALL))
                    .apply(requestOptions)
                    .into(it)
            }
            portraitView?.getMCircleImageView()?.borderWidth = 0
            portraitView?.getMCircleImageView()?.borderColor = 0
            portraitView?.setDecorators(null)
            tvUserName?.text = member.mysteryMen?.nickName
            ivHostTagIcon?.visibility = View.GONE

        } else {
            // A non-empty userid counts as a real user; a null or empty one is drawn as an empty
            // seat.
            if (!TextUtils.isEmpty(member?.userid)) {
                portraitView?.getMCircleImageView()?.let {
                    GlideManagers.with(it)
                        .load(
                            UrlUtil.getAlbumImageUrl(
                                member?.avatar,
                                UrlUtil.ImageSizeType.SMALL
                            )
                        )
                        .apply(requestOptions)
                        .into(it)
                }
                // Only the VIP seat gets a 2 dp coloured border around a real user's avatar.
                if (isHost) {
                    portraitView?.mCircleImageView?.borderWidth = 0
                    portraitView?.mCircleImageView?.borderColor = 0
                } else {
                    portraitView?.mCircleImageView?.borderWidth = dpToPx(2)
                    portraitView?.mCircleImageView?.borderColor =
                        getColor(R.color.bbc_color_ffe801)
                }
            } else {
                // An empty seat clears the border and shows a fixed image that depends on the
                // seat.
                portraitView?.mCircleImageView?.borderWidth = 0
                portraitView?.mCircleImageView?.borderColor = 0
                if (isHost) {
                    portraitView?.getMCircleImageView()?.setImageResource(R.drawable.room_on_mic_remain_position)
                } else {
                    portraitView?.getMCircleImageView()?.setImageResource(R.drawable.room_empty_accompany_vip)
                }
            }
            // An empty seat passes null decorators, which clears any decorators left from the
            // previous member.
            portraitView?.setDecorators(member?.decorators)
            // A real user gets the colourful name, and an empty seat gets a fixed label for the
            // host or VIP seat.
            if (!TextUtils.isEmpty(member?.userid)) {
                tvUserName?.setColorfulName(member?.name, member?.colorfulName)
            } else if (isHost) {
                tvUserName?.text = "主持位"
            } else {
                tvUserName?.text = "贵宾位"
            }
            if (isHost) {
                ivHostTagIcon?.visibility = View.VISIBLE
                ivHostTagIcon?.let {
                    // The host tag comes from the room's host label, not from the member, which is
                    // why a hostLevelChange event only refreshes the host seat.
                    GlideManagers.with(it)
                        .load(RoomStateManager.getInstance().hostLabel?.levelUrl)
                        .into(it)
                }
            } else {
                ivHostTagIcon?.visibility = View.GONE
            }
        }
        // 贵宾或房主标签
        if (isHost) {
            tvVipTag?.visibility = View.GONE
            ivRoomHostIcon?.visibility = View.VISIBLE
            // 不显示贵宾头像框
            ivVipMicIcon?.visibility = View.GONE
        } else {
            tvVipTag?.visibility = View.VISIBLE
            ivRoomHostIcon?.visibility = View.GONE
            // 贵宾头像框
            if (member?.roomVipInfo?.isShowMicVipIcon(
                    ServiceManager.accountRouterService?.getUserId() == member?.userid
                ) == true
            ) {
                ivVipMicIcon?.visibility = View.VISIBLE
                ivVipMicIcon?.let {
                    GlideManagers.with(it)
                        .load(member?.roomVipInfo?.micIconBg)
                        .into(it)
                }
            } else {
                ivVipMicIcon?.visibility = View.GONE
            }
        }

        // 亲密度
        var intimateLabel = RelationGraphManager.getRelationIcon(
            4,
            member?.userid
        )
        if (TextUtils.isEmpty(intimateLabel)) {
            iv_relation_level?.visibility = View.GONE
        } else {
            iv_relation_level?.visibility = View.VISIBLE
            iv_relation_level?.let {
                GlideManagers.with(it)
                    .load(intimateLabel)
                    .into(it)
            }
        }

        // 等级
        if (RoomMemberManager.getInstance().getMember(member?.userid)?.userRights?.micIcon?.isBlank() != true
            && RoomMemberManager.getInstance().getMember(member?.userid)?.userRights?.micIcon != null
        ) {
            // 等级角标
            ivRoomLevel?.visibility = View.VISIBLE
            ivRoomLevel?.let {
                Glide.with(it)
                    .load(RoomMemberManager.getInstance().getMember(member?.userid)?.userRights?.micIcon)
                    .into(it)
            }
        } else {
            // Without a level icon, the slot is INVISIBLE only for a user on the host mic whose
            // relation icon is also hidden, so its space is kept; in every other case it is GONE.
            ivRoomLevel?.visibility = if (RoomMemberManager.getInstance().isOnHostMic(member?.userid) && iv_relation_level?.visibility != View.VISIBLE) View.INVISIBLE else View.GONE
        }
        // The tag holds the bound member, or null for an empty seat; doMemberClick uses it to pick
        // the callback.
        portraitView?.tag = member
        portraitView?.setOnClickListener {
            doMemberClick(isHost, it)
        }
    }

    // 返回用户所在座位的视图，不在主持位或贵宾位时返回 null
    fun getMemberView(userId: String?): View? {
        // The host check comes first. The VIP match uses the cached member's mic number 2, so a
        // user found on neither seat gets null.
        return if (RoomMemberManager.getInstance().isOnHostMic(userId)) {
            hostMemberLayout
        } else {
            val userInfo = RoomMemberManager.getInstance().getCachedMember(userId)
            val isVipMic = userInfo?.mic?.number == 2
            if (isVipMic) vipMemberLayout else null
        }
    }

    fun showEmotion(
        userId: String?,
        roomEmotionInfo: RoomEmotionInfo,
        block: () -> Unit
    ): Boolean {
        // 获取到要播放的位置
        val tmpMemberLayout: View?
        val member: RoomMemberInfo?
        if (RoomMemberManager.getInstance().isOnHostMic(userId)) {
            member = RoomMemberManager.getInstance().firstMicMember
            tmpMemberLayout = hostMemberLayout
        } else {
            // The same user is matched to a seat as in getMemberView, and member stays null when
            // the user holds neither seat.
            val isSpecialMic = RoomMemberManager.getInstance().getCachedMember(userId)?.mic?.number == 2
            member = if (isSpecialMic) {
                RoomMemberManager.getInstance().getCachedMember(userId)
            } else {
                null
            }
            tmpMemberLayout = if (isSpecialMic) vipMemberLayout else null
        }
        // The emotion view is inflated from its ViewStub on first use, so every later call finds
        // it directly by id.
        var dynamic_emotion_image_view = tmpMemberLayout?.findViewById<DynamicEmotionLayout>(R.id.dynamic_emotion_image_view)
        if (dynamic_emotion_image_view == null) {
            dynamic_emotion_image_view = tmpMemberLayout?.findViewById<android.view.ViewStub?>(R.id.dynamic_emotion_view_stub)?.inflate() as? DynamicEmotionLayout
        }
        dynamic_emotion_image_view?.let {
            if (it.visibility != VISIBLE) {
                it.visibility = VISIBLE
            }
            // A host seat with no first-mic member is given an empty RoomMemberInfo, so the
            // emotion still plays.
            it.showEmotion(member ?: RoomMemberInfo(), roomEmotionInfo)
            // block runs only when the emotion belongs to the logged-in account, and only after
            // the emotion has been started; the method then returns true.
            if (ServiceManager.accountRouterService?.getUserId() == userId) {
                block.invoke()
            }
            return true
        }
        // false means the user holds neither seat or the seat has no emotion view.
        return false
    }

    /**
     * This is lighter than refreshMembers because only the mute icons of the two seats are
     * redrawn.
     */
    fun refreshMicStates() {
        updateMicState(hostMemberLayout, RoomMemberManager.getInstance().firstMicMember)
        updateMicState(vipMemberLayout, getVipMemberInfo())
    }

    private fun updateMicState(layout: View?, member: RoomMemberInfo?) {
        // Unlike bindMember, a null member leaves the current mute icon as it is.
        if (member == null || layout == null) return
        val ivMicState = layout.findViewById<ImageView>(R.id.iv_room_mic_state)
        if (member.mic?.isMute() == true) {
            ivMicState?.visibility = View.VISIBLE
            if (member.sex?.equals("F", ignoreCase = true) == true) {
                ivMicState?.setImageResource(R.drawable.icon_mic_off_female)
            } else {
                ivMicState?.setImageResource(R.drawable.icon_mic_off_male)
            }
        } else {
            ivMicState?.visibility = View.GONE
        }
    }

    // 左右头像点击事件处理
    private fun doMemberClick(isHost: Boolean, view: View) {
        // A repeated click that the interceptor rejects is dropped before the tag is checked.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
        // An occupied seat goes to bindView with the avatar, and an empty seat goes to bindViewAt
        // with index 1 for the host seat or 2 for the VIP seat.
        if (view.tag is RoomMemberInfo) {
            onMemberItemClickListener?.bindView(view)
        } else {
            onMemberItemClickListener?.run {
                if (isHost) {
                    bindViewAt(view, 1)
                } else {
                    bindViewAt(view, 2)
                }
            }
        }
    }
}
