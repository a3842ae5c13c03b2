/*
 * Shows the room's fixed grid of on-mic seats in a RecyclerView, one cell per physical mic.
 * refreshMembers places the managers' owner and on-mic lists into micSlots, with each member's
 * 1-based mic number picking its slot. A DiffUtil pass then compares each slot with the matching
 * entry of members, copies the slot into that entry, and notifies only the positions whose
 * compared fields changed. onBindViewHolder draws each cell from members: an occupied seat, or an
 * empty one showing its ban state and label. pkMode changes the layout, colours and pendants for
 * positions above 1, and the position tags set in bind feed the two click paths into
 * OnMicClickListener.
 */
package com.talvetra.vchat.module_room.accompany.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.entity.RoomMicBean
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.bb.common.widget.ColorfulLightAnimTextView
import com.talvetra.vchat.bb.common.widget.MomoPAGView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.ClickGuard
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_room.grouppk.ui.MicRemainDrawable
import com.talvetra.vchat.module_room.inroompk.data.GroupPKWidgetHelper
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionLayout
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.module_room_template_base.widget.VolumeChangeMicAnimationFrameLayout
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.RelationGraphManager
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.util.Objects

/**
 * count fixes the number of seats for the adapter's lifetime: members and micSlots both get this
 * length, and getItemCount returns it.
 */
class RoomOnMicGridAdapter(count: Int) : RecyclerView.Adapter<RoomOnMicGridAdapter.Companion.OnMicViewHolder>() {

    /**
     * Callbacks from the grid: onItemClick fires for an occupied avatar, whose tag holds its
     * RoomMemberInfo. onMicIndexClick fires for an empty seat and receives the 1-based mic number,
     * not the adapter position.
     */
    interface OnMicClickListener {
        fun onItemClick(view: View)
        fun onMicIndexClick(view: View, micIndex: Int)
    }

    var listener: OnMicClickListener? = null
    /**
     * Read by getItemViewType and by many branches of bind, so after changing it the adapter must
     * be notified before cells switch to the team-PK layout and styling.
     */
    var pkMode = false
    /**
     * These objects are never replaced, only overwritten by compareAndUpdateMember. The same
     * instances are set as view tags, so a tag always shows a seat's current data.
     */
    val members: Array<RoomMemberInfo> = Array(count) { RoomMemberInfo() }
    /**
     * 麦上成员的槽位必须和物理麦位一一对应。
     */
    private val micSlots: Array<RoomMemberInfo?> = arrayOfNulls(count)
    /**
     * Scratch list used only inside refreshMembers, for members whose mic is null, whose mic
     * number is out of range, or whose slot is already taken; it is emptied before the method
     * returns.
     */
    private val pendingMembers: MutableList<RoomMemberInfo> = mutableListOf()
    
    // 预计算颜色值
    private val hostBorderColor = ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.bbc_color_ffe801)
    private val defaultBorderColor = ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_FFFFFF)
    /**
     * The border colours and width are resolved once here, because bind runs for every cell on
     * each change.
     */
    private val borderWidth = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_2_dp)
    
    // 预创建占位图RequestOptions
    private val placeholderOptions = RequestOptions()
        .placeholder(R.drawable.bbc_icon_home_placeholder_circle)
        .error(R.drawable.bbc_icon_home_placeholder_circle)

    // 预创建点击监听
    private val occupiedClickListener = View.OnClickListener { view -> onOccupiedClick(view) }
    /**
     * Both listeners are shared by all holders; they find the seat through view tags instead of
     * capturing a position.
     */
    private val emptyClickListener = View.OnClickListener { view -> onEmptyClick(view) }

    override fun getItemViewType(position: Int): Int {
        // Type 1 (team-PK layout) applies only to positions 2 and above while pkMode is on;
        // positions 0 and 1 always use type 0.
        return if (pkMode && position > 1) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnMicViewHolder {
        val layoutRes = if (viewType == 1) {
            R.layout.room_acc_paly_grid_member_for_team_pk_item
        } else {
            R.layout.room_acc_paly_grid_member_item
        }
        // Inflated without a parent, so the layout root's own layout params are not applied from
        // the RecyclerView.
        val view = View.inflate(parent.context, layoutRes, null)
        return OnMicViewHolder(view)
    }

    override fun getItemCount() = members.size

    /**
     * 更新成员名
     */
    fun updateMemberName(userId: String, name: String?, colorfulName: BaseProfileNoCompanionResponse.UserColorfulNameInfo?) {
        // Edits only the first seat with this user id and sends no notification, so the new name
        // appears at that cell's next bind. The name is also not among the fields
        // compareAndUpdateMember compares.
        for (member in members) {
            if (member.userid == userId) {
                member.name = name
                member.colorfulName = colorfulName
                break
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val lm = recyclerView.layoutManager
        if (lm is GridLayoutManager) {
            // The span rule is installed only when the layout manager is a GridLayoutManager; with
            // any other manager every cell keeps its default size.
            lm.spanSizeLookup = spanSizeLookup
        }
    }

    /**
     * Kept as one instance, so re-attaching installs the same lookup again.
     */
    private val spanSizeLookup: GridLayoutManager.SpanSizeLookup = GridSpanSizeLookup()

    override fun onBindViewHolder(holder: OnMicViewHolder, position: Int) {
        val memberInfo = members[position]
        // In PK mode, positions 0 and 1 hide the hot value; later branches may hide it again for
        // other positions.
        if (pkMode && position <= 1) {
            holder.hotValueView.isVisible = false
        } else {
            holder.hotValueView.isVisible = true
        }
        if (pkMode && position > 1) {
            // Positions 2..9 map to team seat badges 1..8 (position 2 gets number_1). Any other
            // position gets 0, which leaves no left drawable.
            val iconImageResource = when (position) {
                2 -> R.drawable.accompany_team_pk_mic_number_1
                3 -> R.drawable.accompany_team_pk_mic_number_2
                4 -> R.drawable.accompany_team_pk_mic_number_3
                5 -> R.drawable.accompany_team_pk_mic_number_4
                6 -> R.drawable.accompany_team_pk_mic_number_5
                7 -> R.drawable.accompany_team_pk_mic_number_6
                8 -> R.drawable.accompany_team_pk_mic_number_7
                9 -> R.drawable.accompany_team_pk_mic_number_8
                else -> 0
            }
            holder.nameView.compoundDrawablePadding = DisplayUtils2.dpToPx(2, null)
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(iconImageResource, 0, 0, 0)
        } else {
            holder.nameView.compoundDrawablePadding = 0
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

        holder.avatarView.setTag(
            R.id.room_on_mic_item_mic_index_tag,
            position
        ) // 设置点击的Item带上对应的 tag ，click的时候获取出来位置
        // A non-empty userid marks an occupied seat. Every view touched in this branch is also
        // reset in the empty branch, because holders are recycled between both states.
        if (!TextUtils.isEmpty(memberInfo.userid)) {
            // 已经上麦
            ViewCompat.setBackground(
                holder.avatarView.mCircleImageView,
                null
            ) // 清空背景
            // A mystery member shows the mystery avatar and nickname, and always hides the host
            // tag. The real avatar and colourful name are used only in the else branch.
            if (memberInfo.isMysteryMen == 1 && memberInfo.mysteryMen.avatar != null) { // 有神秘人头像，加载神秘人头像
                GlideManagers.with(holder.avatarView.mCircleImageView)
                    .load(
                        UrlUtil.getAlbumImageUrl(memberInfo.mysteryMen.avatar, UrlUtil.ImageSizeType.SMALL)
                    )
                    .apply(placeholderOptions)
                    .into(holder.avatarView.mCircleImageView)
                holder.nameView.setText(memberInfo.mysteryMen.nickName)
                holder.hostTagIcon.isVisible = false // 神秘人隐藏房主标
            } else {
                // 普通头像
                GlideManagers.with(holder.avatarView.mCircleImageView)
                    .load(
                        UrlUtil.getAlbumImageUrl(memberInfo.avatar, UrlUtil.ImageSizeType.SMALL)
                    )
                    .apply(placeholderOptions)
                    .into(holder.avatarView.mCircleImageView)
                holder.nameView.setColorfulName(memberInfo.name, memberInfo.colorfulName)
                // The host label needs the room's approval flag and the member's mic to be the
                // host mic number. A null mic counts as not the host mic.
                if (RoomStateManager.getInstance().hasHostLabelApproved()) {
                    // 房主麦位显示房主标
                    val m = memberInfo.mic
                    val memberInfoMic = m != null && m.isHostMicNumber
                    if (memberInfoMic) {
                        holder.hostTagIcon.isVisible = true
                        GlideManagers.with(holder.hostTagIcon)
                            .load(RoomStateManager.getInstance().hostLabel?.levelUrl)
                            .into(holder.hostTagIcon)
                    } else {
                        holder.hostTagIcon.isVisible = false
                    }
                } else {
                    holder.hostTagIcon.isVisible = false
                }
            }

            // Setting the decorators here, and clearing them in the empty branch, keeps a recycled
            // cell from keeping another user's frame.
            holder.avatarView.decorators = memberInfo.decorators

            // 设置波纹动画
            holder.micFrame.setUid(memberInfo.uid)
            holder.volumeView?.setUid(memberInfo.uid)
            holder.micFrame.setEnableRipple(true)
            holder.micFrame.setMicWave(memberInfo.micwave)
            val gender = memberInfo.sex
            // The ripple colour is chosen by sex: "M" (any case) is blue, and anything else,
            // including null, is red.
            if (gender != null && gender.equals("M", ignoreCase = true)) {
                holder.micFrame.setArgbColor(255, 0, 189, 255)
            } else {
                holder.micFrame.setArgbColor(255, 244, 79, 73)
            }
            // 麦位状态
            if (gender != null && gender.equals("F", ignoreCase = true)) {
                // The mute icon appears only when mic is non-null and muted. PK mode uses one
                // shared icon; otherwise the icon depends on sex, with "F" female and anything
                // else male.
                if (memberInfo.mic != null && memberInfo.mic.isMute) {
                    holder.micStateIcon.isVisible = true
                    if (pkMode) {
                        holder.micStateIcon.setImageResource(R.drawable.icon_mic_off_pk)
                    } else {
                        holder.micStateIcon.setImageResource(R.drawable.icon_mic_off_female)
                    }
                } else {
                    holder.micStateIcon.isVisible = false
                }
            } else {
                if (memberInfo.mic != null && memberInfo.mic.isMute) {
                    holder.micStateIcon.isVisible = true
                    if (pkMode) {
                        holder.micStateIcon.setImageResource(R.drawable.icon_mic_off_pk)
                    } else {
                        holder.micStateIcon.setImageResource(R.drawable.icon_mic_off_male)
                    }
                } else {
                    holder.micStateIcon.isVisible = false
                }
            }

            // 房主标
            if (RoomMemberManager.getInstance().isOnHostMic(memberInfo.userid)) {
                // 房主在麦上
                holder.hostIcon.isVisible = true
                holder.vipMicIcon?.isVisible = false
            } else {
                holder.hostIcon.isVisible = false
                // VIP
                val roomVipInfo = memberInfo.roomVipInfo
                // Whether the VIP mic icon shows is decided by roomVipInfo. It is passed whether
                // this seat is the logged-in user, and a null roomVipInfo means no icon.
                val showVip = roomVipInfo?.isShowMicVipIcon(ServiceManager.accountRouterService?.getUserId() == memberInfo.userid) == true

                if (showVip) {
                    holder.vipMicIcon?.isVisible = true
                    holder.vipMicIcon?.let {
                        GlideManagers.with(it)
                            .load(memberInfo.roomVipInfo.micIconBg)
                            .into(it)
                    }
                } else {
                    holder.vipMicIcon?.isVisible = false
                }
            }

            // 麦上关系标
            val picIcon = RelationGraphManager.getRelationIcon(4, memberInfo.userid)
            // Relation icon type 4 is looked up by user id; an empty result hides the icon.
            if (TextUtils.isEmpty(picIcon)) {
                holder.relationLevelIcon?.isVisible = false
            } else {
                holder.relationLevelIcon?.isVisible = true
                holder.relationLevelIcon?.let {
                    GlideManagers.with(it).load(picIcon).into(it)
                }
            }
            // 当前用户麦位等级信息
            val currentMember = RoomMemberManager.getInstance().getMember(memberInfo.userid)
            val hasBlankIcon =
                currentMember?.userRights?.getMicIcon()?.isBlank() == true
            // With no mic-level icon (null or blank), the level icon becomes INVISIBLE and keeps
            // its space only when the user is on the host mic and no relation icon is showing;
            // otherwise it is GONE.
            if (hasBlankIcon || RoomMemberManager.getInstance().getMember(memberInfo.userid)?.userRights?.getMicIcon() == null) {
                holder.levelIcon?.visibility =
                    if (RoomMemberManager.getInstance().isOnHostMic(memberInfo.userid)
                            && holder.relationLevelIcon?.isVisible != true) View.INVISIBLE else View.GONE
            } else {
                holder.levelIcon?.isVisible = true
                holder.levelIcon?.let {
                    Glide.with(it)
                        .load(RoomMemberManager.getInstance().getMember(memberInfo.userid)?.userRights?.getMicIcon())
                        .into(it)
                }
            }

            // The pendant is updated for occupied and empty seats alike; updatePkPendant itself
            // hides and releases it outside PK mode.
            updatePkPendant(holder.pkPendantView, memberInfo)
            // 热值
            holder.hotValueView.run {
                if (pkMode) {
                    // In PK mode the hot value is hidden during the TEAMING stage and shows the
                    // formatted pkValue in later stages.
                    if (GroupPKWidgetHelper.pkStageKey == GroupPKWidgetHelper.PKStageEnum.TEAMING
                            .key) {
                        isGone = true
                    } else {
                        text = GroupPKWidgetHelper.formatCount(memberInfo.pkValue)
                    }
                } else {
                    isGone = false
                    // Outside PK mode, zero or negative hot values show as "0".
                    text = if (memberInfo.hotValue > 0) {
                        memberInfo.hotValue.toString()
                    } else {
                        ("0")
                    }
                }
            }
            if (pkMode) {
                // PK text colour follows the red/blue team split: positions 2,3,6,7 are red-team
                // and 4,5,8,9 are blue-team, matching the "join team" labels on empty seats.
                // Positions 0, 1 and 10+ keep whatever colour the holder last had.
                if (2 <= position && position < 4 || 6 <= position && position < 8) {
                    holder.hotValueView.setTextColor(Color.parseColor("#FF3AA6"))
                } else if (4 <= position && position < 6 || 8 <= position && position < 10) {
                    holder.hotValueView.setTextColor(Color.parseColor("#4273F7"))
                }
            } else {
                // -0x1 is 0xFFFFFFFF, which is opaque white.
                holder.hotValueView.setTextColor(-0x1)
                // Position 1 shows no hot value and no cap outside PK mode.
                if (position == 1) {
                    holder.hotValueView.isGone = true
                    holder.capIcon?.isGone = true
                } else {
                    holder.hotValueView.isGone = false
                    var picIcon: String? = ""
                    // Ranks 1–3 get a ranked background and the rank icon; any other rank gets the
                    // default style. Only rank 1, and only while hat grabbing is enabled, gets a
                    // cap icon from getHatIcon(hotValue).
                    when (memberInfo.hotValueHatRank) {
                        1 -> {
                            holder.hotValueView.setBackgroundResource(R.drawable.room_on_mic_hot_value_hat_grab_top1_bg)
                            holder.hotValueView.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.room_on_mic_hot_value_hat_rank_icon, 0, 0, 0
                            )
                            if (RoomStateManager.getInstance().isHatGrabEnabled()) {
                                picIcon = RoomStateManager.getInstance().getHatIcon(memberInfo.hotValue)
                            }
                        }

                        2 -> {
                            holder.hotValueView.setBackgroundResource(R.drawable.room_on_mic_hot_value_hat_grab_top2_bg)
                            holder.hotValueView.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.room_on_mic_hot_value_hat_rank_icon, 0, 0, 0
                            )
                        }

                        3 -> {
                            holder.hotValueView.setBackgroundResource(R.drawable.room_on_mic_hot_value_hat_grab_top3_bg)
                            holder.hotValueView.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.room_on_mic_hot_value_hat_rank_icon, 0, 0, 0
                            )
                        }

                        else -> {
                            holder.hotValueView.setBackgroundResource(R.drawable.room_on_mic_hot_value_bg)
                            holder.hotValueView.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.room_on_mic_hot_value_icon, 0, 0, 0
                            )
                        }
                    }

                    // 围观抢帽
                    if (!TextUtils.isEmpty(picIcon)) {
                        // The cap is shown only when rank 1 produced a non-empty URL; every other
                        // case hides it.
                        holder.capIcon?.isVisible = true
                        holder.capIcon?.let {
                            GlideManagers.with(it).load(picIcon).into(it)
                        }
                    } else {
                        holder.capIcon?.isVisible = false
                    }
                }
            }
            // 用户vip标
            holder.vipTagView.isVisible = position == 1
            // PK mode gives every seat a 1dp white (-1) border. Outside PK, position 1 gets the
            // preset host colour and width, and all other seats have no border.
            if (pkMode) {
                holder.avatarView.mCircleImageView.borderColor = -1
                holder.avatarView.mCircleImageView.borderWidth =
                    DisplayUtils2.dpToPx(1, null)
            } else if (position == 1) {
                holder.avatarView.mCircleImageView.borderWidth = borderWidth
                holder.avatarView.mCircleImageView.borderColor = hostBorderColor
            } else {
                holder.avatarView.mCircleImageView.borderWidth = 0
                holder.avatarView.mCircleImageView.borderColor = defaultBorderColor
            }

            // itemView.tag is the seat's RoomMemberInfo, which refreshMembers uses to spot cells
            // whose user changed. avatarView.tag is what onItemClick receives.
            holder.avatarView.tag = memberInfo
            holder.itemView.tag = memberInfo
            holder.avatarView.setOnClickListener(occupiedClickListener)
        } else {
            // 空麦位
            holder.volumeView?.setUid("")

            // 设置麦位icon
            if (position == 1) {
                // 取消Glide加载
                GlideManagers.with(holder.avatarView.mCircleImageView).clear(holder.avatarView.mCircleImageView)
                // Position 1 is mic number 2. When that mic is banned it reuses or creates a
                // MicRemainDrawable marked banned; otherwise it shows the VIP empty-seat drawable.
                if (RoomStateManager.getInstance().isMicBanned(2)) {
                    val existing = holder.avatarView.mCircleImageView.drawable
                    val banDrawable = (existing as? MicRemainDrawable) ?: MicRemainDrawable()
                    banDrawable.setBanned(true)
                    holder.avatarView.mCircleImageView.setImageDrawable(banDrawable)
                } else {
                    val emptyDrawable = ContextCompat.getDrawable(
                        DeviceInfo.getAppContext2(),
                        R.drawable.room_empty_accompany_vip
                    )
                    holder.avatarView.mCircleImageView.setImageDrawable(emptyDrawable)
                }
                // The VIP tag shows on position 1 whether or not the seat is occupied.
                holder.vipTagView.isVisible = true // 假如当前第一个麦位是空的，显示VIP标签
            } else {
                // 复用 drawable 实例，只更新 banned 状态
                val existing = holder.avatarView.mCircleImageView.drawable
                // The current drawable is read before the Glide clear below, so a
                // MicRemainDrawable already on the view is reused rather than rebuilt.
                val banDrawable = (existing as? MicRemainDrawable) ?: MicRemainDrawable()
                // Ban state uses the 1-based mic number: position 3 checks isMicBanned(4).
                banDrawable.setBanned(RoomStateManager.getInstance().isMicBanned(position + 1))
                // 取消Glide加载
                GlideManagers.with(holder.avatarView.mCircleImageView).clear(holder.avatarView.mCircleImageView)
                holder.avatarView.mCircleImageView.setImageDrawable(banDrawable)
                holder.vipTagView.isVisible = false
            }

            updatePkPendant(holder.pkPendantView, memberInfo)

            // Permanent rooms label positions 0 and 1 as the host and VIP seats. In other rooms,
            // non-PK empty seats show position - 1, so position 2 reads as seat 1.
            if (RoomStateManager.getInstance().isPermanentRoom && position == 0) {
                holder.nameView.text = "主持位"
            } else if (RoomStateManager.getInstance().isPermanentRoom && position == 1) {
                holder.nameView.text = "贵宾位"
            } else {
                // PK empty seats invite joining a team, red for positions 2,3,6,7 and blue for the
                // rest.
                if (pkMode) {
                    if (2 <= position && position < 4 || 6 <= position && position < 8) { // 2 3 6 7
                        holder.nameView.text = "加入红队"
                    } else {
                        holder.nameView.text = "加入蓝队"
                    }
                } else holder.nameView.text = String.format(
                    DeviceInfo.getString2(R.string.room_on_mic_index_text),
                    position - 1
                )
            }
            // These resets undo every icon an occupied bind may have shown on this recycled
            // holder.
            holder.hostIcon.isVisible = false
            holder.micStateIcon.isVisible = false
            holder.levelIcon?.isVisible = false
            holder.hostTagIcon.isVisible = false
            holder.vipMicIcon?.isVisible = false

            // An empty uid and null wave stop the ripple from tracking the previous occupant's
            // volume.
            holder.micFrame.setUid("") // 清空波纹动画
            holder.micFrame.setMicWave(null)
            holder.micFrame.setEnableRipple(false)
            holder.micFrame.setArgbColor(0, 0, 0, 0)

            holder.avatarView.decorators = null
            holder.avatarView.mCircleImageView.borderColor = 0
            holder.avatarView.mCircleImageView.borderWidth = 0
            holder.relationLevelIcon?.isVisible = false
            // Empty seats hide the hot value in PK mode and at position 1. Elsewhere they show "0"
            // with the default style, undoing any hat-rank background from a previous occupant.
            if (pkMode) {
                holder.hotValueView.isGone = true
            } else {
                if (position == 1) {
                    holder.hotValueView.isGone = true
                    holder.capIcon?.isGone = true
                } else {
                    holder.hotValueView.isVisible = true
                    holder.hotValueView.text = ("0")
                    holder.hotValueView.setBackgroundResource(R.drawable.room_on_mic_hot_value_bg)
                    holder.hotValueView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.room_on_mic_hot_value_icon, 0, 0, 0
                    )
                    holder.capIcon?.isVisible = false
                }
            }
            // Null tags mark the cell as empty for refreshMembers' emotion check and for the click
            // routing.
            holder.avatarView.tag = null
            holder.itemView.tag = null
            holder.avatarView.setOnClickListener(emptyClickListener)
        }
    }

    /**
     * Occupied clicks are dropped when DoubleClickInterceptor reports a repeat click on the same
     * view.
     */
    private fun onOccupiedClick(view: View) {
        // 避免重复点击
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        listener?.onItemClick(view)
    }

    private fun onEmptyClick(view: View) {
        if (ClickGuard.isClickAllowed()) {
            // The tag was set to the adapter position in bind and is required here, since the cast
            // fails without it. The + 1 turns it into the 1-based mic number the listener expects.
            val index = view.getTag(R.id.room_on_mic_item_mic_index_tag) as Int
            listener?.onMicIndexClick(view, index + 1)
        }
    }

    /**
     * Outside PK mode the pendant is always hidden and released. In PK mode it plays only when the
     * seat has both a userid and a non-empty pkPendant.
     */
    private fun updatePkPendant(pendantView: MomoPAGView?, memberInfo: RoomMemberInfo?) {
        if (!pkMode) {
            pendantView?.isVisible = false
            pendantView?.release()
            return
        }
        if (!TextUtils.isEmpty(memberInfo?.userid) && !TextFormatUtils.isNullOrEmpty(memberInfo?.pkPendant)) {
            pendantView?.isVisible = true
            pendantView?.play(memberInfo?.pkPendant, null, -1)
        } else {
            pendantView?.isVisible = false
            pendantView?.release()
        }
    }

    internal class GridSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // Positions 0 and 1 take two spans each and all other seats take one, so on a grid
            // with enough spans the first two seats appear larger.
            return if (position == 0 || position == 1) 2 else 1
        }
    }

    /**
     * Must run on the main thread, since it dispatches adapter updates. Each call rebuilds
     * micSlots from scratch, so the result depends only on the managers' current lists.
     */
    fun refreshMembers(recyclerView: RecyclerView) {
        // 1. 清空槽位，按 mic.number (1-based) 映射到 0-based 的槽位。
        micSlots.fill(null)
        pendingMembers.clear()
        // Outside permanent rooms, slot 0 is given to the owner before the mic list is read. A
        // listed member with mic number 1 then finds the slot taken and goes to pending.
        if (!RoomStateManager.getInstance().isPermanentRoom) {
            // 房主固定占第 0 号槽位
            micSlots[0] = RoomMemberManager.getInstance().ownerMember
        }
        val onMicList = RoomMemberManager.getInstance().onMicList
        for (i in onMicList.indices) {
            val member = onMicList[i]
            if (member == null) {
                continue
            }
            if (member.mic == null) {
                pendingMembers.add(member)
                continue
            }
            // Example: mic.number 3 gives slotIndex 2. A number of 0, or one above count, falls
            // outside the range and sends the member to pending.
            val slotIndex = member.mic.number - 1
            if (slotIndex in 0 until micSlots.size && micSlots[slotIndex] == null) {
                micSlots[slotIndex] = member
            } else {
                pendingMembers.add(member)
            }
        }
        // 2. slot for pending
        if (pendingMembers.size > 0) {
            // Pending members fill the lowest free slots in list order. Once all slots are full,
            // any remaining pending member gets no seat.
            VLog.info(TAG, "error on mic index can not sort!!!")
            for (i in pendingMembers.indices) {
                for (j in micSlots.indices) {
                    if (micSlots[j] == null) {
                        micSlots[j] = pendingMembers[i]
                        break
                    }
                }
            }
            pendingMembers.clear()
        }
        // 回收
        for (i in 0 until recyclerView.childCount) {
            // Only attached children are checked here. Their tag still holds the old occupant,
            // because members has not been updated yet.
            val child = recyclerView.getChildAt(i)
            val position = recyclerView.getChildAdapterPosition(child)
            val tag = child.tag
            if (tag is RoomMemberInfo) {
                // A cell whose slot still holds the same user keeps its emotion playing; any other
                // occupied cell stops it, because its user changed or left.
                if (
                    position in micSlots.indices &&
                    micSlots[position] != null &&
                    micSlots[position]?.userid == tag.userid
                ) {
                    continue
                }
                val emotionView = child.findViewById<DynamicEmotionLayout>(R.id.dynamic_emotion_image_view)
                if (emotionView?.hasEmotion() == true) {
                    emotionView.stopPlayback()
                }
            }
        }
        // 3. 刷新视图
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int {
                return members.size
            }

            override fun getNewListSize(): Int {
                return micSlots.size
            }

            // Every position is treated as the same item, so DiffUtil never reports moves, inserts
            // or removals, only content changes at each position.
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return true
            }

            // This call compares and also copies the slot into members, so members holds the new
            // data once the diff is computed.
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return compareAndUpdateMember(members[oldItemPosition], micSlots[newItemPosition])
            }
        }).dispatchUpdatesTo(this)

    }

    /**
     * Returns true when nothing shown needs redrawing. Always overwrites member with newMember's
     * data, or clears it when newMember is null.
     */
    private fun compareAndUpdateMember(member: RoomMemberInfo, newMember: RoomMemberInfo?): Boolean {
        // An empty slot counts as a change only if the seat had a user before; an empty-to-empty
        // seat reports unchanged.
        if (newMember == null) {
            if (member.userid != null) {
                member.updateMemberInfoFull(null)
                return false //member is diff with null
            } else {
                member.updateMemberInfoFull(null)
                return true
            }
        }
        // 初始化 mic
        if (member.mic == null) {
            // Default mic beans are put on both sides so the mute comparison below cannot hit
            // null. The bean on newMember is set on the object the managers handed over.
            member.mic = RoomMicBean()
        }
        if (newMember.mic == null) {
            newMember.mic = RoomMicBean()
        }

        // 对比麦克风状态、用户、性别、头像、头饰、麦上波纹
        var compResult = member.mic.isMute == newMember.mic.isMute
        compResult = compResult && !TextFormatUtils.notEqual(member.userid, newMember.userid)
        compResult = compResult && !TextFormatUtils.notEqual(member.sex, newMember.sex)
        compResult = compResult && !TextFormatUtils.notEqual(member.avatar, newMember.avatar)
        compResult = compResult && !TextFormatUtils.listsDiffer(member.decorators, newMember.decorators)
        compResult = compResult && Objects.equals(member.micwave, newMember.micwave)
        // 热度值更新
        compResult = compResult && (member.hotValue == newMember.hotValue)

        // pk 值更新
        compResult = compResult && (member.pkValue == newMember.pkValue)
        // pk pendant 更新
        compResult = compResult && (member.pkPendant == newMember.pkPendant)


        // 帽子榜单更新
        compResult = compResult && (member.hotValueHatRank == newMember.hotValueHatRank)
        // The copy happens after the comparison, so the comparison still sees the old values.
        member.updateMemberInfoFull(newMember)
        return compResult
    }

    companion object {
        private const val TAG = "RoomOnMicGridAdapter"

        /**
         * Each view is found once per holder. Nullable ones can be absent from a layout, so bind
         * reaches them only through safe calls.
         */
        class OnMicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val avatarView: PortraitView = itemView.findViewById(R.id.on_mic_user_avatar_iv)
            val hostTagIcon: ImageView = itemView.findViewById(R.id.iv_host_tag_icon)
            val vipTagView: TextView = itemView.findViewById(R.id.tv_vip_tag)
            val nameView: ColorfulLightAnimTextView = itemView.findViewById(R.id.on_mic_user_name)
            val micFrame: RippleCircleFrameLayout = itemView.findViewById(R.id.iv_member_parent)
            val micStateIcon: ImageView = itemView.findViewById(R.id.iv_room_mic_state)
            val levelIcon: ImageView? = itemView.findViewById(R.id.iv_room_level)
            val hostIcon: ImageView = itemView.findViewById(R.id.iv_room_host_icon)
            val vipMicIcon: ImageView? = itemView.findViewById(R.id.iv_vip_mic_icon)
            val relationLevelIcon: ImageView? = itemView.findViewById(R.id.iv_relation_level)
            /**
             * The custom font is applied once when the holder is created, not on every bind.
             */
            val hotValueView: TextView = itemView.findViewById<TextView>(R.id.on_mic_member_hot_value).apply {
                ViewUtil.applyFont(AppEnvironment.context, this)
            }
            val capIcon: ImageView? = itemView.findViewById(R.id.iv_room_cap)
            val pkPendantView: MomoPAGView? = itemView.findViewById(R.id.pk_pendant_pag)

            // 麦位音量变化效果
            val volumeView: VolumeChangeMicAnimationFrameLayout? = itemView.findViewById(
                R.id.volume_change_mic_animation_frame_layout
            )
        }
    }
}
