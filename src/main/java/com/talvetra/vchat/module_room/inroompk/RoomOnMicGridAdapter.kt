/*
 * Shows a fixed grid of mic seats for picking PK players, where each cell is either an occupied
 * seat or an empty numbered placeholder. refreshMicSlots rebuilds the seat layout into micSlots
 * from the room's member manager. It then runs DiffUtil against the members array. The diff's
 * content check copies each new seat into the matching members object, so members serves both as
 * the displayed data and as the old snapshot for the next refresh. Binding stores that members
 * object as the cell's tag, and taps toggle its selected flag with a cap of two, which
 * getSelectedUserIds and getSelectedCount read back.
 */
package com.talvetra.vchat.module_room.inroompk

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.entity.RoomMicBean
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.bb.common.widget.ColorfulLightAnimTextView
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionLayout
import com.talvetra.vchat.res.R
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 批量麦位
 */
class RoomOnMicGridAdapter(maxCount: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun inflateMicViewHolder(parent: ViewGroup, viewType: Int): MicViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.pk_pick_player_item, parent, false).apply {
                // Each cell takes a quarter of the parent's width and half its height, giving a
                // four by two grid. A 1080 px wide parent gives 270 px wide cells. The parent must
                // already be measured, or the sizes come out zero.
                layoutParams.width = parent.width / 4
                layoutParams.height = parent.height / 2
            }
        return MicViewHolder(view)
    }

    fun bindMicHolder(holder: MicViewHolder, position: Int) {
        // Only positions 0 to 8 get a seat number image. A higher position keeps whatever image
        // the recycled holder last showed.
        when (position) {
            0 -> holder.micNumberIcon?.setImageResource(R.drawable.pk_pick_mic1)
            1 -> holder.micNumberIcon?.setImageResource(R.drawable.pk_pick_mic2)
            2 -> holder.micNumberIcon?.setImageResource(R.drawable.pk_pick_mic3)
            3 -> holder.micNumberIcon?.setImageResource(R.drawable.pk_pick_mic4)
            4 -> holder.micNumberIcon?.setImageResource(R.drawable.pk_pick_mic5)
            5 -> holder.micNumberIcon?.setImageResource(R.drawable.pk_pick_mic6)
            6 -> holder.micNumberIcon?.setImageResource(R.drawable.pk_pick_mic7)
            7 -> holder.micNumberIcon?.setImageResource(R.drawable.pk_pick_mic8)
            8 -> holder.micNumberIcon?.setImageResource(R.drawable.pk_pick_mic9)
        }

        val member = members[position]
        // The position is kept under its own tag key because the plain tag is overwritten with the
        // member below. onItemClick reads it back to rebind just this cell.
        holder.itemView.setTag(R.id.room_on_mic_item_mic_index_tag, position)

        holder.hosterDecorView?.visibility =
            if (RoomMemberManager.getInstance().isOnHostMic(member.userid)) View.VISIBLE else View.GONE

        // A blank userid means the seat is empty, and the cell gets the placeholder branch below.
        if (!TextUtils.isEmpty(member.userid)) {
            holder.avatarView?.run {
                ViewCompat.setBackground(this, null)
                // A selected member is drawn with no border and others with the 1dp border, while
                // the mask below marks the selection.
                setBorderWidth(if (member.selected) 0 else this@RoomOnMicGridAdapter.borderWidth)
                setBorderColor(Color.parseColor("#80FFFFFF"))
            }
            holder.nicknameView?.setTextColor(Color.WHITE)
            // Mystery members with an avatar show the mystery avatar and nickname instead of their
            // own. The current user still sees the label "我" with their colorful name taken from
            // the member manager.
            if (member.isMysteryMen == 1 && member.mysteryMen.avatar != null) {
                holder.avatarView?.run {
                    GlideManagers.with(this)
                        .load(member.mysteryMen.avatar?.smallUrl)
                        .apply(placeholderOptions)
                        .into(this)
                }
                if (ServiceManager.accountRouterService?.getUserId() == member.userid) {
                    holder.nicknameView?.run {
                        setColorfulName(
                            "我",
                            RoomMemberManager.getInstance()
                                .getMember(member.userid)?.colorfulName
                        )
                    }
                } else {
                    holder.nicknameView?.run {
                        setText(member.mysteryMen.nickName)
                    }
                }
            } else {
                holder.avatarView?.run {
                    GlideManagers.with(this)
                        .load(member.avatar?.smallUrl)
                        .apply(placeholderOptions)
                        .into(this)
                }

                if (ServiceManager.accountRouterService?.getUserId() == member.userid) {
                    holder.nicknameView?.run {
                        setColorfulName(
                            "我",
                            RoomMemberManager.getInstance()
                                .getMember(member.userid)?.colorfulName
                        )
                    }
                } else {
                    holder.nicknameView?.run {
                        setColorfulName(member.name, member.colorfulName)
                    }
                }
            }
            holder.maskView?.run { visibility = if (member.selected) View.VISIBLE else View.GONE }

            // The tag is the members array object itself. A tap therefore toggles selection on the
            // same object the adapter counts, and the next refresh compares and overwrites that
            // object.
            holder.itemView.tag = member
            holder.itemView.setOnClickListener(clickListener)
        } else {
            holder.maskView?.run { visibility = View.GONE }
            holder.avatarView?.run {
                ViewCompat.setBackground(this, null)
                setBorderWidth(0)
                setBorderColor(Color.parseColor("#80FFFFFF"))
            }
            // Clearing the Glide target first cancels any pending avatar load from the recycled
            // holder, so it cannot replace the add image. The label is the one-based seat number,
            // so position 2 reads "3号麦位".
            holder.avatarView?.run {
                GlideManagers.with(this).clear(this)
                setImageResource(R.drawable.pk_pick_player_add)
            }
            holder.nicknameView?.run { setText((position + 1).toString() + "号麦位") }
            holder.micNumberIcon?.visibility = View.VISIBLE

            // With a null tag and no listener, the empty cell ignores taps, and refreshMicSlots
            // skips it when stopping emotions.
            holder.itemView.tag = null
            holder.itemView.setOnClickListener(null)
        }
    }

    /**
     * Every view is looked up as nullable, so a layout lacking one of these ids only leaves that
     * part unbound.
     */
    class MicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView = itemView.findViewById<CircleImageView?>(R.id.civ_avatar)
        val micNumberIcon = itemView.findViewById<ImageView?>(R.id.iv_mic_number_icon)
        val maskView = itemView.findViewById<CircleImageView?>(R.id.civ_avatar_masking)
        val hosterDecorView = itemView.findViewById<CircleImageView?>(R.id.civ_pk_pick_hoster_decorate)
        val nicknameView = itemView.findViewById<ColorfulLightAnimTextView?>(R.id.tv_nickname)
    }

    /**
     * Holds one long-lived member object per seat. Bindings and selection point at these objects,
     * and refreshes update them in place rather than replacing them.
     */
    private val members = Array(maxCount) { RoomMemberInfo() }
    /**
     * Scratch seat layout rebuilt on each refresh and used as the diff's new list.
     */
    private val micSlots: Array<RoomMemberInfo?> = Array(maxCount) { null }
    /**
     * Collects members that could not be placed by mic number, and is emptied again within the
     * same refresh.
     */
    private val overflowMembers: MutableList<RoomMemberInfo> = mutableListOf()
    private val borderWidth: Int = 1.dpToPx()
    private val placeholderOptions: RequestOptions = RequestOptions()
        .placeholder(R.drawable.bbc_icon_home_placeholder_circle)
        .error(R.drawable.bbc_icon_home_placeholder_circle)
    private val clickListener = View.OnClickListener { onItemClick(it) }

    private var selectListener: OnSelectListener? = null

    interface OnSelectListener {
        fun onSelect(view: View)
    }

    fun setOnSelectListener(listener: OnSelectListener?) {
        selectListener = listener
    }

    /**
     * 是否为点歌模板
     */
    private fun isPickSongMode(): Boolean {
        // Compares the room's current layout value with the pick-song template's value. The result
        // picks which member list fills the seats and how mic numbers map to positions.
        if (RoomStateManager.getInstance().layout == RoomPlayTemplate.PICK_SONG_TYPE.getLayoutValue())
            return true
        return false
    }

    /**
     * 是否在第一麦位
     */
    private fun isOnFirstMic(member: RoomMemberInfo?): Boolean {
        // True only when the member has a mic whose number is 1. A null member or a null mic gives
        // false.
        return if (member?.mic != null && member.mic.number == 1) {
            true
        } else
            false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        inflateMicViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only MicViewHolder is ever created, so the cast holds.
        bindMicHolder(holder as MicViewHolder, position)
    }

    /**
     * The grid always has maxCount cells, whether occupied or not.
     */
    override fun getItemCount(): Int = members.size

    /** 获取已选择麦位的uid集合 */
    fun getSelectedUserIds(): String {
        // Builds a string with a leading comma, then drops the first character. Selected users a
        // and b give ",a,b" and then "a,b", and no selection returns an empty string.
        var strIds = ""
        for (member in members) {
            if (member.selected) {
                strIds = "$strIds," + member.userid
            }
        }
        if (strIds.isNotEmpty()) strIds = strIds.substring(1, strIds.length)
        return strIds
    }

    fun getSelectedCount(): Int {
        // Counts the selected flags across all seats, which onItemClick uses to enforce the
        // two-player cap.
        var selectedCount = 0
        for (member in members) {
            if (member.selected)
                selectedCount++
        }
        return selectedCount
    }

    fun clearSelection() {
        for (member in members) {
            member.selected = false
        }
        // Rebinds the whole grid so masks and borders reflect the cleared flags.
        notifyDataSetChanged()
    }

    fun refreshMicSlots(recyclerView: RecyclerView) {
        for (i in micSlots.indices) {
            micSlots[i] = null
        }
        overflowMembers.clear()

        // Outside permanent rooms, position 0 is given to the room owner before any guest is
        // placed.
        if (!RoomStateManager.getInstance().isPermanentRoom()) {
            micSlots[0] = RoomMemberManager.getInstance().ownerMember
        }

        // Pick-song mode fills seats from the non-host mic members, and other modes from the guest
        // mic members.
        val guestMembers =
            if (isPickSongMode()) {
                RoomMemberManager.getInstance().getNonHostMicMembers()
            } else {
                RoomMemberManager.getInstance().getGuestMicMembers()
            }

        for (member in guestMembers) {
            /** 根据麦位号和index把people 放到正确位置*/
            if (member == null) continue
            // Members without a mic cannot be placed by number, so they wait for the overflow
            // pass.
            if (member.mic == null) {
                overflowMembers.add(member)
                continue
            }
            var index: Int
            // Mic number 1 maps to position 0. Other numbers shift by 2 in pick-song mode and by 3
            // otherwise, so mic 4 lands at position 2 in pick-song mode and at position 1 in other
            // modes.
            if (isOnFirstMic(member)) {
                /** 在第一麦位 */
                index = member.mic.number - 1
            } else {
                if (isPickSongMode()) {
                    if (isOnFirstMic(member))
                        index = member.mic.number - 3
                    else
                        index = member.mic.number - 2
                } else {
                    index = member.mic.number - 3
                }
            }
            // An out-of-range index or an already taken seat sends the member to overflow, so the
            // first member to claim a seat keeps it.
            if (index in 0 until micSlots.size && micSlots[index] == null) {
                micSlots[index] = member
            } else {
                overflowMembers.add(member)
            }
        }
        // Overflow members then fill the lowest empty seats in list order. Any left over once the
        // grid is full are not shown.
        if (overflowMembers.size > 0) {
            VLog.info(
                "RoomOnMicGridAdapter",
                "error on mic index can not sort!!!"
            )
            for (member in overflowMembers) {
                for (index in micSlots.indices) {
                    if (micSlots[index] == null) {
                        micSlots[index] = member
                        break
                    }
                }
            }
            overflowMembers.clear()
        }
        // Each tag still holds the old members object, because the copy only happens in the diff
        // below. A visible occupied cell whose position now holds a different user, or lies
        // outside the grid, stops its emotion animation so it does not keep playing on a seat that
        // changes hands.
        for (i in 0 until recyclerView.childCount) {
            val childView = recyclerView.getChildAt(i)
            val adapterPosition = recyclerView.getChildAdapterPosition(childView)
            val tag = childView.tag
            val childMember = if (tag is RoomMemberInfo) tag else null
            if (childMember == null) {
                continue
            }
            if (adapterPosition < 0 || adapterPosition >= micSlots.size || micSlots[adapterPosition]?.userid != childMember.userid) {
                childView.findViewById<DynamicEmotionLayout?>(R.id.dynamic_emotion_image_view)?.run {
                    if (hasEmotion()) stopPlayback()
                }
            }
        }
        // Positions are the identity, so the diff reports only in-place changes and never moves.
        // The content check calls the private areItemsTheSame, which also copies each new seat
        // into members, so members catches up with micSlots through this diff.
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int {
                return this@RoomOnMicGridAdapter.members.size
            }

            override fun getNewListSize(): Int {
                return this@RoomOnMicGridAdapter.micSlots.size
            }

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldItemPosition == newItemPosition
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return areItemsTheSame(
                    this@RoomOnMicGridAdapter.members[oldItemPosition],
                    this@RoomOnMicGridAdapter.micSlots[newItemPosition]
                )
            }
        }).dispatchUpdatesTo(this)
    }

    /**
     * Returns whether the seat's shown content is unchanged, and as a side effect overwrites
     * oldMember with newMember. A null newMember empties the seat, and it counts as changed only
     * if a user was there before.
     */
    private fun areItemsTheSame(oldMember: RoomMemberInfo, newMember: RoomMemberInfo?): Boolean {
        if (newMember == null) {
            if (oldMember.userid != null) {
                oldMember.updateMemberInfoFull(null)
                return false
            }
            oldMember.updateMemberInfoFull(null)
            return true
        }
        // Missing mics are filled with a default bean on both objects, including the one from the
        // member manager, so the mute comparison has something to read.
        if (oldMember.mic == null) oldMember.mic = RoomMicBean()
        if (newMember.mic == null) newMember.mic = RoomMicBean()
        // A change in mute state in either direction counts as a change.
        val changedPermission = (oldMember.mic.isMute() && !newMember.mic.isMute()
                || !oldMember.mic.isMute() && newMember.mic.isMute())
        // Only mute state, userid, sex, avatar, decorators and micwave decide sameness. Other
        // fields are still copied but do not trigger a rebind by themselves.
        val sameUserInfo = !changedPermission &&
                !TextFormatUtils.notEqual(oldMember.userid, newMember.userid) &&
                !TextFormatUtils.notEqual(oldMember.sex, newMember.sex) &&
                !TextFormatUtils.notEqual(oldMember.avatar, newMember.avatar) &&
                !TextFormatUtils.listsDiffer(oldMember.decorators, newMember.decorators) &&
                oldMember.micwave == newMember.micwave

        /** 同一用户的新对象沿用旧对象的选中状态 **/
        newMember.selected = oldMember.selected && !TextFormatUtils.notEqual(oldMember.userid, newMember.userid)
        // The new member takes over the old selection state before the copy when it is the same
        // user, so a refresh does not drop the user's picks.
        oldMember.updateMemberInfoFull(newMember)
        return sameUserInfo
    }

    private fun onItemClick(view: View) {
        // Taps that arrive too close together are dropped by the double-click interceptor.
        if (DoubleClickInterceptor.isNoDoubleClick(view)) {
            // The tag is the members object set in bindMicHolder. Listeners are attached only to
            // occupied cells, so the tag is a member here.
            val member = view.tag as RoomMemberInfo
            // With two seats already selected, only deselecting is allowed. A third pick shows a
            // full-room toast and changes nothing.
            if ((getSelectedCount() >= 2) && !member.selected) {
                ToastUtil.showToast("当前pk人数已满")
            } else {
                member.selected = !member.selected
                var currentNumber: Int
                if (isOnFirstMic(member))
                    currentNumber = 1
                else {
                    if (isPickSongMode()) {
                        if (isOnFirstMic(member))
                            currentNumber = 3
                        else
                            currentNumber = 2
                    } else {
                        currentNumber = 3
                    }
                }
                // The index is the cell position stored at bind, so only the tapped cell is
                // rebound.
                val index = view.getTag(R.id.room_on_mic_item_mic_index_tag) as Int
                // The listener is called with the selection already toggled and before the cell is
                // rebound, so it can read getSelectedCount or getSelectedUserIds.
                selectListener?.run { onSelect(view) }
                notifyItemChanged(index)
            }
        }

    }
}
