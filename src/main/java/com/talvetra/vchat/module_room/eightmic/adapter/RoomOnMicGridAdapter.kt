/*
 * Feeds a fixed-size grid of mic seats to a RecyclerView. The members array holds one long-lived
 * RoomMemberInfo per seat. refreshMembers rebuilds the seat assignments from RoomMemberManager
 * into micSlots, and DiffUtil's content check copies each new occupant into the matching members
 * entry while it decides which rows to notify. onBindViewHolder then draws either an occupied seat
 * (avatar, name, mic state, badges, score) or an empty seat (numbered placeholder, team or host
 * label), branching on teamPkMode and on room flags read from RoomStateManager. Clicks go to
 * clickListener: an occupied row passes its view tagged with the member, and an empty row passes a
 * 1-based mic number.
 */
package com.talvetra.vchat.module_room.eightmic.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.entity.RoomMicBean
import com.talvetra.vchat.bb.common.entity.RoomVipInfo
import com.talvetra.vchat.bb.common.entity.UserRightEntity
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.bb.common.widget.ColorfulLightAnimTextView
import com.talvetra.vchat.bb.common.widget.MomoPAGView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_room.eightmic.adapter.RoomOnMicGridAdapter.Companion.RoomOnMicViewHolder
import com.talvetra.vchat.module_room.grouppk.ui.MicRemainDrawable
import com.talvetra.vchat.module_room.inroompk.data.GroupPKWidgetHelper
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionLayout
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.module_room_template_base.widget.VolumeChangeMicAnimationFrameLayout
import com.talvetra.vchat.res.R
import com.talvetra.vchat.roomlink.room.RelationGraphManager
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.util.Arrays

/**
 * memberCount fixes the size of both seat arrays and so also getItemCount; nothing resizes them
 * later.
 */
class RoomOnMicGridAdapter(memberCount: Int) : RecyclerView.Adapter<RoomOnMicViewHolder>() {
    /**
     * One mutable entry per seat, indexed by position (mic number minus one). Entries are never
     * replaced, only written into by applyMemberChange and the update methods, so the object
     * stored in itemView.tag is the seat object itself and reflects later writes to that seat.
     */
    val members = Array(memberCount) { RoomMemberInfo() }
    /**
     * Scratch array rebuilt on each refreshMembers call: the new occupant of each seat, or null
     * for an empty seat.
     */
    private val micSlots: Array<RoomMemberInfo?> = arrayOfNulls<RoomMemberInfo?>(memberCount)
    /**
     * Members whose mic data could not be placed by number; they are moved into free seats and the
     * list is cleared within the same refresh.
     */
    private val overflowMembers = mutableListOf<RoomMemberInfo>()

    /**
     * Both border colors are applied by sex in onBindViewHolder, after the team PK border branch.
     */
    private val defaultBorderColor = ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_FFFFFF)
    private val maleBorderColor = ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_FFFFFF)
    /**
     * Border width in pixels for occupied seats outside team PK mode.
     */
    private val borderWidth = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_2_dp)
    /**
     * Shared Glide options, applied to avatar loads only: the circular placeholder shows while
     * loading and when the load fails.
     */
    private val requestOptions = RequestOptions()
            .placeholder(R.drawable.bbc_icon_home_placeholder_circle)
            .error(R.drawable.bbc_icon_home_placeholder_circle)

    /**
     * Receives seat clicks; while it is null, clicks do nothing.
     */
    var clickListener: OnMicItemClickListener? = null
    /**
     * Switches every row between the two layouts and the team PK styling; a change only shows once
     * rows are rebound, because the view type and styling are read during binding.
     */
    var teamPkMode: Boolean = false

    /**
     * onItemClick gets an occupied row whose plain tag is its RoomMemberInfo; onEmptySlotClick
     * gets an empty row plus its 1-based mic number.
     */
    interface OnMicItemClickListener {
        fun onItemClick(view: View)
        fun onEmptySlotClick(view: View, micIndex: Int)
    }

    /**
     * Rapid repeat clicks are dropped by DoubleClickInterceptor before the click is forwarded.
     */
    private val itemClickListener = View.OnClickListener { view ->
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return@OnClickListener
        clickListener?.onItemClick(view)
    }

    private val emptySlotClickListener = View.OnClickListener { view ->
        val index = view.getTag(R.id.room_on_mic_item_mic_index_tag) as Int
        // The keyed tag holds the 0-based adapter position set in onBindViewHolder; adding 1 gives
        // the mic number, e.g. position 2 reports mic 3.
        clickListener?.onEmptySlotClick(view, index + 1)
    }

    /**
     * Patches the first seat whose userid matches and stops there; no notify is issued, so the
     * change appears on the next bind of that row.
     */
    fun updateMemberName(userId: String, name: String?, colorfulName: BaseProfileNoCompanionResponse.UserColorfulNameInfo?) {
        for (member in members) {
            if (member.userid == userId) {
                member.name = name
                member.colorfulName = colorfulName
                break
            }
        }
    }

    /**
     * Same lookup as updateMemberName, for the avatar URL only; redrawing is also left to the
     * caller.
     */
    fun updateMemberAvatar(userId: String, avatar: String?) {
        for (member in members) {
            if (member.userid == userId) {
                member.avatar = avatar
                break
            }
        }
    }

    /**
     * Same first-match lookup, replacing the decorator list; no notify.
     */
    fun updateMemberDecorators(userId: String, decorators: List<String>?) {
        for (member in members) {
            if (member.userid == userId) {
                member.decorators = decorators
                break
            }
        }
    }

    /**
     * Same first-match lookup for the VIP info used by the VIP mic icon; no notify.
     */
    fun updateMemberVipInfo(userId: String, vipInfo: RoomVipInfo?) {
        for (member in members) {
            if (member.userid == userId) {
                member.roomVipInfo = vipInfo
                break
            }
        }
    }

    /**
     * Unlike the other update methods, this patches every matching seat and then rebinds all rows
     * with notifyDataSetChanged.
     */
    fun updateMemberRights(userid: String, rights: UserRightEntity?) {
        for (member in members) {
            if (userid == member.userid) {
                member.userRights = rights
            }
        }
        notifyDataSetChanged()
    }

    /**
     * All rows share one view type derived from teamPkMode: 1 selects the team PK layout, 0 the
     * standard one.
     */
    override fun getItemViewType(position: Int): Int {
        return if (teamPkMode) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoomOnMicViewHolder {
        val layoutRes = if (viewType == 1) {
            R.layout.room_on_mic_grid_member_for_team_pk_item
        } else {
            R.layout.room_on_mic_grid_member_item
        }
        return RoomOnMicViewHolder(View.inflate(parent.context, layoutRes, null))
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RoomOnMicViewHolder, position: Int) {
        val member = members[position]
        val avatarView = holder.avatarView.mCircleImageView
        // Stores the 0-based position under a key so emptySlotClickListener can recover it; this
        // is separate from the plain tag that carries the member.
        holder.itemView.setTag(R.id.room_on_mic_item_mic_index_tag, position)

        // 团队PK模式编号图标
        if (teamPkMode) {
            // Positions 0 to 7 get a numbered badge; any other position maps to 0, which clears
            // the left drawable.
            val iconRes = when (position) {
                0 -> R.drawable.accompany_team_pk_mic_number_1
                1 -> R.drawable.accompany_team_pk_mic_number_2
                2 -> R.drawable.accompany_team_pk_mic_number_3
                3 -> R.drawable.accompany_team_pk_mic_number_4
                4 -> R.drawable.accompany_team_pk_mic_number_5
                5 -> R.drawable.accompany_team_pk_mic_number_6
                6 -> R.drawable.accompany_team_pk_mic_number_7
                7 -> R.drawable.accompany_team_pk_mic_number_8
                else -> 0
            }
            holder.nameView.setCompoundDrawablePadding(2.dpToPx())
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)
        } else {
            holder.nameView.setCompoundDrawablePadding(0)
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

        // 有人
        if (!TextUtils.isEmpty(member.userid)) {
            // A seat counts as occupied when its userid is non-empty; all other seats take the
            // empty-seat branch below, which resets every view a recycled holder may still show.
            avatarView.background = null
            avatarView.setBorderWidth(borderWidth)
            // Mystery mode applies only when mysteryMen and its avatar are both present; the
            // mystery avatar and nickname then replace the real ones and the host tag is hidden.
            if (member.isMysteryMen == 1 && member.mysteryMen != null && member.mysteryMen.avatar != null) {
                GlideManagers.with(avatarView).load(UrlUtil.getAlbumImageUrl(member.mysteryMen.avatar, UrlUtil.ImageSizeType.SMALL)).apply(requestOptions).into(avatarView)
                holder.nameView.setColorfulName(member.mysteryMen.nickName, null)
                holder.hostTagIcon?.visibility = View.GONE
            } else {
                GlideManagers.with(avatarView).load(UrlUtil.getAlbumImageUrl(member.avatar, UrlUtil.ImageSizeType.SMALL)).apply(requestOptions).into(avatarView)
                holder.nameView.setColorfulName(member.name, member.colorfulName)
                // The host label badge needs standard mode, an approved host label in
                // RoomStateManager and this member's mic being the host mic number; its image
                // comes from the room-wide label URL.
                if (!teamPkMode && RoomStateManager.getInstance().hasHostLabelApproved() && member.mic != null && member.mic.isHostMicNumber) {
                    holder.hostTagIcon?.visibility = View.VISIBLE
                    holder.hostTagIcon?.let {
                        GlideManagers.with(it).load(RoomStateManager.getInstance().hostLabel?.levelUrl).into(it)
                    }
                } else {
                    holder.hostTagIcon?.visibility = View.GONE
                }
            }
            holder.avatarView.setDecorators(member.decorators)
            // 团队PK模式头像边框颜色
            if (teamPkMode) {
                // Team PK gets a 1dp border and standard mode the configured width; the color set
                // in this branch is overwritten a few lines below by the sex-based color, so only
                // the width depends on the mode.
                avatarView.borderColor = Color.WHITE
                avatarView.setBorderWidth(1.dpToPx())
            } else {
                avatarView.borderColor = Color.TRANSPARENT
                avatarView.setBorderWidth(borderWidth)
            }
            // The ripple and mic animation layouts receive the member's uid and micwave; the empty
            // branch sets the uid back to an empty string and the wave to null.
            holder.rippleLayout.setUid(member.uid)
            holder.micAnimationLayout?.setUid(member.uid)
            holder.rippleLayout.setEnableRipple(true)
            holder.rippleLayout.setMicWave(member.micwave)
            // Sex "M" in any case selects one ripple color and maleBorderColor; any other value,
            // including null, takes the other ripple color and defaultBorderColor.
            if (member.sex != null && member.sex.equals("M", ignoreCase = true)) {
                holder.rippleLayout.setArgbColor(255, 0, 189, 255)
                avatarView.borderColor = maleBorderColor
            } else {
                holder.rippleLayout.setArgbColor(255, 244, 79, 73)
                avatarView.borderColor = defaultBorderColor
            }
            // Used only for the mic-off icon in standard mode; a null or non-"F" sex falls back to
            // the male icon.
            val isFemale = member.sex != null && member.sex.equals("F", ignoreCase = true)

            if (member.mic != null && member.mic.isMute()) {
                holder.micStateIcon.visibility = View.VISIBLE
                if (teamPkMode) {
                    holder.micStateIcon.setImageResource(R.drawable.icon_mic_off_pk)
                } else {
                    holder.micStateIcon.setImageResource(if (isFemale) R.drawable.icon_mic_off_female else R.drawable.icon_mic_off_male)
                }
            } else {
                holder.micStateIcon.visibility = View.GONE
            }

            // The mic icon is read from the member record in RoomMemberManager, not from this
            // seat's userRights field.
            val memberInfo = RoomMemberManager.getInstance().getMember(member.userid)
            var pairIconUrl: String? = memberInfo?.userRights?.getMicIcon()
            if (pairIconUrl.isNullOrBlank()) {
                holder.levelIcon?.let {
                    // Without an icon, a host-mic member keeps the space as INVISIBLE so the row
                    // layout does not shift, while other members collapse it with GONE.
                    it.visibility = if (RoomMemberManager.getInstance().isOnHostMic(member.userid)) View.INVISIBLE else View.GONE
                }
            } else {
                holder.levelIcon?.visibility = View.VISIBLE
                holder.levelIcon?.let {
                    Glide.with(it).load(pairIconUrl).into(it)
                }
            }

            // Outside team PK the host mic takes precedence: the host icon shows and the VIP mic
            // background is hidden. Otherwise isShowMicVipIcon is told whether this seat belongs
            // to the current account's user id.
            if (!teamPkMode && RoomMemberManager.getInstance().isOnHostMic(member.userid)) {
                holder.hostIcon?.visibility = View.VISIBLE
                holder.vipMicIcon?.visibility = View.GONE
            } else {
                holder.hostIcon?.visibility = View.GONE

                val vipInfo = member.roomVipInfo
                val showMicVipIcon = vipInfo != null && vipInfo.isShowMicVipIcon(ServiceManager.accountRouterService?.getUserId() == member.userid)
                if (showMicVipIcon) {
                    holder.vipMicIcon?.visibility = View.VISIBLE
                    holder.vipMicIcon?.let {
                        GlideManagers.with(it).load(member.roomVipInfo.micIconBg).into(it)
                    }
                } else {
                    holder.vipMicIcon?.visibility = View.GONE
                }
            }

            // The relation badge appears only when RelationGraphManager returns a non-empty icon
            // URL for this user.
            val relationIcon = RelationGraphManager.getRelationIcon(4, member.userid)
            if (TextUtils.isEmpty(relationIcon)) {
                holder.relationLevelIcon?.visibility = View.GONE
            } else {
                holder.relationLevelIcon?.visibility = View.VISIBLE
                holder.relationLevelIcon?.let {
                    GlideManagers.with(it).load(relationIcon).into(it)
                }
            }

            updatePkPendant(holder.pkPendantView, member)

            if (teamPkMode) {
                // Team PK shows pkValue formatted by GroupPKWidgetHelper; standard mode shows
                // hotValue as plain digits, with zero or negative values shown as "0".
                holder.hotValueView.text = GroupPKWidgetHelper.formatCount(member.pkValue)
            } else {
                if (member.hotValue > 0) {
                    holder.hotValueView.text = member.hotValue.toString()
                } else {
                    holder.hotValueView.text = "0"
                }
            }
            val roomState = RoomStateManager.getInstance()
            if (teamPkMode) {
                // During the TEAMING stage the score is hidden; afterwards it uses the team PK
                // background with no icon, and positions 0, 1, 4 and 5 (the seats labelled red
                // team when empty) share one text color while the other seats use the second.
                if (GroupPKWidgetHelper.pkStageKey == GroupPKWidgetHelper.PKStageEnum.TEAMING.key) {
                    holder.hotValueView.visibility = View.GONE
                } else {
                    holder.hotValueView.visibility = View.VISIBLE
                    holder.hotValueView.setBackgroundResource(R.drawable.room_on_mic_hot_value_team_pk_bg)
                    holder.hotValueView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    if (position in 0..1 || position in 4..5) {
                        holder.hotValueView.setTextColor(Color.parseColor("#FF3AA6"))
                    } else {
                        holder.hotValueView.setTextColor(Color.parseColor("#4273F7"))
                    }
                }
            } else if (roomState.isPermanentRoom || roomState.isMovieRoom) {
                holder.hotValueView.visibility = View.VISIBLE
                holder.hotValueView.setTextColor(Color.WHITE) // 恢复默认文字颜色
                var grabUrl: String? = null
                // hotValueHatRank 1 to 3 picks a ranked background plus the rank icon; any other
                // rank uses the plain background and hot icon. Only rank 1 can get a cap, only
                // when hat grab is enabled, and RoomStateManager chooses its image from hotValue.
                when (member.hotValueHatRank) {
                    1 -> {
                        holder.hotValueView.setBackgroundResource(R.drawable.room_on_mic_hot_value_hat_grab_top1_bg)
                        holder.hotValueView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.room_on_mic_hot_value_hat_rank_icon, 0, 0, 0)
                        if (roomState.isHatGrabEnabled) {
                            grabUrl = roomState.getHatIcon(member.hotValue) // 叩帽氛围帽子
                        }
                    }
                    2 -> {
                        holder.hotValueView.setBackgroundResource(R.drawable.room_on_mic_hot_value_hat_grab_top2_bg)
                        holder.hotValueView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.room_on_mic_hot_value_hat_rank_icon, 0, 0, 0)
                    }
                    3 -> {
                        holder.hotValueView.setBackgroundResource(R.drawable.room_on_mic_hot_value_hat_grab_top3_bg)
                        holder.hotValueView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.room_on_mic_hot_value_hat_rank_icon, 0, 0, 0)
                    }
                    else -> {
                        holder.hotValueView.setBackgroundResource(R.drawable.room_on_mic_hot_value_bg)
                        holder.hotValueView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.room_on_mic_hot_value_icon, 0, 0, 0)
                    }
                }
                if (TextUtils.isEmpty(grabUrl)) {
                    holder.capIcon?.visibility = View.GONE
                } else {
                    holder.capIcon?.visibility = View.VISIBLE
                    holder.capIcon?.let { cap ->
                        GlideManagers.with(cap).load(grabUrl).into(cap)
                    }
                }
            } else {
                // Rooms that are neither permanent nor movie rooms show no score and no cap.
                holder.hotValueView.visibility = View.GONE
                holder.capIcon?.visibility = View.GONE
            }

            // The plain tag carries the member for onItemClick and for the animation check in
            // refreshMembers.
            holder.itemView.tag = member
            holder.itemView.setOnClickListener(itemClickListener)
        } else {
            // 无人时设置麦位编号
            var overlay = avatarView.drawable
            // Reuses the placeholder already on the avatar when it is a MicRemainDrawable, else
            // creates one; the banned state is looked up by 1-based mic number.
            if (overlay !is MicRemainDrawable) {
                overlay = MicRemainDrawable()
            }
            val roomState = RoomStateManager.getInstance()
            overlay.setBanned(roomState.isMicBanned(position + 1))
            updatePkPendant(holder.pkPendantView, member)
            // Clearing the Glide target first cancels any pending avatar load, so that load cannot
            // replace the placeholder after it is set.
            GlideManagers.with(avatarView).clear(avatarView)
            avatarView.setImageDrawable(overlay as Drawable?)
            // Empty-seat label: team PK invites joining the red team at positions 0, 1, 4 and 5
            // and the blue team elsewhere; a permanent room labels position 0 as the host seat;
            // other seats format the 1-based number, e.g. position 3 formats with 4.
            if (teamPkMode) {
                if (position in 0..1 || position in 4..5) {
                    holder.nameView.setColorfulName("加入红队", null)
                } else {
                    holder.nameView.setColorfulName("加入蓝队", null)
                }
            } else if (roomState.isPermanentRoom && position == 0) {
                holder.nameView.setColorfulName("主持位", null)
            } else {
                val text = String.format(DeviceInfo.getString2(R.string.room_on_mic_index_text), position + 1)
                holder.nameView.setColorfulName(text, null)
            }
            // Resets every badge, the ripple and the border so a holder recycled from an occupied
            // seat keeps nothing of its previous member.
            holder.hostIcon?.visibility = View.GONE
            holder.micStateIcon.visibility = View.GONE
            holder.levelIcon?.visibility = View.GONE
            holder.hostTagIcon?.visibility = View.GONE
            holder.vipMicIcon?.visibility = View.GONE
            holder.rippleLayout.setUid("")
            holder.micAnimationLayout?.setUid("")
            holder.rippleLayout.setMicWave(null)
            holder.rippleLayout.setEnableRipple(false)
            holder.rippleLayout.setArgbColor(0, 0, 0, 0)
            holder.avatarView.setDecorators(null)
            avatarView.setBorderWidth(0)
            avatarView.borderColor = Color.TRANSPARENT
            holder.relationLevelIcon?.visibility = View.GONE
            // Permanent and movie rooms show a zero score in the plain style on empty seats,
            // matching the default rank style of occupied seats.
            if (!teamPkMode && (roomState.isPermanentRoom || roomState.isMovieRoom)) {
                holder.hotValueView.visibility = View.VISIBLE
                holder.hotValueView.text = "0"
                holder.hotValueView.setBackgroundResource(R.drawable.room_on_mic_hot_value_bg)
                holder.hotValueView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.room_on_mic_hot_value_icon, 0, 0, 0)
                holder.capIcon?.visibility = View.GONE
            } else {
                holder.hotValueView.visibility = View.GONE
                holder.capIcon?.visibility = View.GONE
            }
            // A null plain tag makes refreshMembers skip this row, and the empty-seat listener
            // reports the seat number instead of a member.
            holder.itemView.tag = null
            holder.itemView.setOnClickListener(emptySlotClickListener)
        }
    }

    override fun getItemCount(): Int {
        return members.size
    }

    /**
     * 更新PK麦位挂件
     */
    private fun updatePkPendant(pkPendantView: MomoPAGView?, member: RoomMemberInfo?) {
        // The pendant plays only in team PK mode for an occupied seat with a non-empty pkPendant;
        // in every other case it is hidden and stopped, so a recycled holder does not keep playing
        // an old pendant.
        if (teamPkMode) {
            if (!TextUtils.isEmpty(member?.userid) && !TextFormatUtils.isNullOrEmpty(member?.pkPendant)) {
                pkPendantView?.visibility = View.VISIBLE
                pkPendantView?.play(member?.pkPendant, null, -1)
            } else {
                pkPendantView?.visibility = View.GONE
                pkPendantView?.stop()
            }
        } else {
            pkPendantView?.visibility = View.GONE
            pkPendantView?.stop()
        }
    }

    companion object {
        /**
         * Looks up every child view once per holder. Nullable fields are used with ?. throughout
         * the adapter, so a layout without that id skips those updates, since findViewById returns
         * null for a missing id.
         */
        class RoomOnMicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val micAnimationLayout: VolumeChangeMicAnimationFrameLayout? =
                itemView.findViewById(R.id.volume_change_mic_animation_frame_layout)
            val avatarView: PortraitView = itemView.findViewById(R.id.on_mic_user_avatar_iv) // 已开音头像
            val hostTagIcon: ImageView? = itemView.findViewById(R.id.iv_host_tag_icon) // 已开音主播标签
            val nameView: ColorfulLightAnimTextView = itemView.findViewById(R.id.on_mic_user_name) // 昵称
            val rippleLayout: RippleCircleFrameLayout = itemView.findViewById(R.id.iv_member_parent) // 音量动画
            val micStateIcon: ImageView = itemView.findViewById(R.id.iv_room_mic_state) // 开音闭音
            val levelIcon: ImageView? = itemView.findViewById(R.id.iv_room_level) // 等级
            val hostIcon: ImageView? = itemView.findViewById(R.id.iv_room_host_icon) // 主持位麦图标
            val vipMicIcon: ImageView? = itemView.findViewById(R.id.iv_vip_mic_icon) // vip麦背景
            val relationLevelIcon: ImageView? = itemView.findViewById(R.id.iv_relation_level) // 关系等级图标
            val hotValueView: TextView = itemView.findViewById(R.id.on_mic_member_hot_value)
            val capIcon: ImageView? = itemView.findViewById(R.id.iv_room_cap)
            val pkPendantView: MomoPAGView? = itemView.findViewById(R.id.pk_pendant_pag) // pk麦位挂件

            init {
                // Applies the app font to the score text once per holder rather than on every
                // bind.
                ViewUtil.applyFont(AppEnvironment.context, hotValueView)
            }
        }
    }

    /**
     * 刷新麦位成员（使用DiffUtil）
     */
    fun refreshMembers(recyclerView: RecyclerView) {
        // 构建新数据
        Arrays.fill(micSlots, null)
        // Both scratch structures are reset first, so nothing from the previous refresh carries
        // over.
        overflowMembers.clear()

        // 先把当前在房间的人放入
        if (!RoomStateManager.getInstance().isPermanentRoom) {
            // Outside permanent rooms the owner is placed in seat 0 before mic numbers are
            // applied, so an on-mic member numbered 1 then finds seat 0 taken and goes to
            // overflow.
            micSlots[0] = RoomMemberManager.getInstance().ownerMember
        }

        // 重新分配麦位位置
        val onMicList = RoomMemberManager.getInstance().onMicList
        for (member in onMicList) {
            if (member == null) continue
            if (member.mic == null) {
                overflowMembers.add(member)
                continue // 麦位数据异常
            }
            // Mic numbers are 1-based, e.g. number 3 maps to seat 2. An out-of-range number or an
            // already taken seat sends the member to overflow.
            val micNumber: Int = member.mic.number - 1 // 转为0开始
            if (micNumber < 0 || micNumber >= micSlots.size || micSlots[micNumber] != null) {
                //麦位数据异常
                overflowMembers.add(member)
            } else {
                micSlots[micNumber] = member
            }
        }

        // Overflow members fill the lowest free seats in list order; once no seat is free, the
        // rest are left out of this refresh. With 8 seats: owner in 0, A numbered 1, B numbered 2
        // gives A to overflow, B to seat 1, then A to seat 2.
        if (overflowMembers.size > 0) {
            VLog.info("RoomOnMicGridAdapter", "error on mic index can not sort!!!")
            for (member in overflowMembers) {
                for (i in micSlots.indices) {
                    if (micSlots[i] == null) {
                        micSlots[i] = member
                        break
                    }
                }
            }
            overflowMembers.clear()
        }

        // 停止被替换成员的动画
        val count = recyclerView.childCount
        // Visible rows whose seat is now empty or held by another userid stop their dynamic
        // emotion playback; rows tagged null are skipped, and a position outside the seat range
        // counts as replaced.
        for (i in 0 until count) {
            val child = recyclerView.getChildAt(i)
            val position = recyclerView.getChildAdapterPosition(child)
            val childData = child.tag as? RoomMemberInfo ?: continue

            // 检查该位置是否被替换成其他人
            if (position !in micSlots.indices || micSlots[position] == null || micSlots[position]?.userid != childData.userid) {
                val dynamicImage = child.findViewById<DynamicEmotionLayout?>(R.id.dynamic_emotion_image_view)
                if (dynamicImage != null && dynamicImage.hasEmotion()) {
                    dynamicImage.stopPlayback()
                }
            }
        }

        // 使用DiffUtil计算差异，只 notifyItem变化
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            // Old and new sizes are both memberCount and areItemsTheSame always returns true, so
            // each position is matched only with itself and the diff yields change notifications,
            // never moves, inserts or removals.
            override fun getOldListSize(): Int = members.size

            override fun getNewListSize(): Int = micSlots.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return true
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                // applyMemberChange writes the new occupant into members while answering, so
                // members already holds the new data when dispatchUpdatesTo notifies the changed
                // rows.
                return applyMemberChange(members[oldItemPosition], micSlots.get(newItemPosition))
            }
        }).dispatchUpdatesTo(this)
    }

    /**
     * Returns true when the seat's shown content is unchanged and false when the row must be
     * rebound; in both cases updateMemberInfoFull on the old entry receives the new occupant, or
     * null for an empty seat.
     */
    private fun applyMemberChange(oldMember: RoomMemberInfo?, newMember: RoomMemberInfo?): Boolean {
        if (newMember == null) {
            // A seat that had a userid and is now empty reports a change; a seat that already had
            // no userid reports no change.
            if (oldMember?.userid != null) {
                oldMember.updateMemberInfoFull(null)
                return false
            }
            oldMember?.updateMemberInfoFull(null)
        } else {
            // Both sides get a RoomMicBean when missing so isMute can be read; newMember is the
            // object held by RoomMemberManager, so it keeps this mic afterwards.
            if (oldMember?.mic == null) {
                oldMember?.mic = RoomMicBean()
            }
            if (newMember.mic == null) {
                newMember.mic = RoomMicBean()
            }

            val micMuteOld = oldMember?.mic?.isMute ?: false
            val micMuteNew = newMember.mic.isMute
            // True when both are muted or both are unmuted; e.g. old muted and new unmuted gives
            // false, which forces a rebind.
            val micStateEquals = !(micMuteOld && !micMuteNew || !micMuteOld && micMuteNew)

            // Only these fields decide the result; a change to name, userRights or roomVipInfo
            // alone leaves the row marked unchanged, even though updateMemberInfoFull still
            // receives the new member below.
            val noChange = micStateEquals &&
                    !TextFormatUtils.notEqual(oldMember?.userid, newMember.userid) &&
                    !TextFormatUtils.notEqual(oldMember?.sex, newMember.sex) &&
                    !TextFormatUtils.notEqual(oldMember?.avatar, newMember.avatar) &&
                    !TextFormatUtils.listsDiffer(oldMember?.decorators, newMember.decorators) &&
                    oldMember?.micwave == newMember.micwave &&
                    oldMember?.hotValue == newMember.hotValue &&
                    oldMember?.pkValue == newMember.pkValue &&
                    oldMember?.pkPendant == newMember.pkPendant &&
                    oldMember?.hotValueHatRank == newMember.hotValueHatRank &&
                    oldMember?.colorfulName == newMember.colorfulName

            // Written before the result is returned, so the members entry is updated whether or
            // not DiffUtil notifies this row.
            oldMember?.updateMemberInfoFull(newMember)
            if (!noChange) {
                return false
            }
        }
        return true
    }
}
