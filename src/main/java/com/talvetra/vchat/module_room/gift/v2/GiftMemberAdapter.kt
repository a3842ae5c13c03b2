/*
 * Shows the room members a gift can go to as a row of avatars and keeps their selection in step
 * with the shared GiftPanelState. setMembers rebuilds the list, puts ownerMember at the head when
 * the room is not permanent, picks or restores the selected member and sorts by mic number. bind
 * then draws each avatar, highlights the selected one and, in all-selected mode, adds a seat
 * label. Avatar taps go through handleItemClick, which either toggles a member for multi-send or
 * makes it the only target, and posts events for the panel. The adapter's list and
 * GiftPanelState.roomMember and memberList are written from several methods, so the order of
 * setMembers, applyAllSelected and taps decides which members end up selected.
 */
package com.talvetra.vchat.module_room.gift.v2

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.diamondgift.bean.GiftPanelCustom
import com.talvetra.vchat.module_room.eventcenter.event.GiftPanelEvent
import com.talvetra.vchat.module_room.eventcenter.event.RoomFinishEvent
import com.talvetra.vchat.module_room.eventcenter.event.RoomMessageEvent
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.template.RoomModuleManager
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 礼物面板成员列表适配器, 列表项使用 item_room_gift_panel_member 布局。
 */
class GiftMemberAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for the rows. getMembers returns this same object, so callers see later changes
     * made by setMembers and by taps.
     */
    private val memberList: MutableList<RoomMemberInfo> by lazy {
        mutableListOf<RoomMemberInfo>()
    }

    /**
     * Read by setMembers and bind, and only true turns on multi-select syncing and seat labels, so
     * false and null both mean off. Assigning it does not redraw any row.
     */
    var allSelected: Boolean? = false
        set(allSelected) {
            field = allSelected


        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.item_room_gift_panel_member, parent, false)
        return MemberViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MemberViewHolder) {
            val m: RoomMemberInfo = memberList[position]
            holder.bind(m)
        }
    }

    /**
     * Returns the head as it stands after setMembers' sort, or null when the list is empty.
     */
    fun getFirstMember(): RoomMemberInfo? {
        return if (memberList.isEmpty()) null else memberList[0]
    }

    /**
     * 获取ui上的展示列表
     */
    fun getMembers(): List<RoomMemberInfo> {
        return memberList
    }

    /**
     * Builds a new list from each member's giftMemberSelected flag in display order. It reads the
     * flags, not GiftPanelState.memberList, so the two can differ after setAllMembersSelected.
     */
    fun getSelectedMembers(): List<RoomMemberInfo> {
        val members: MutableList<RoomMemberInfo> = mutableListOf<RoomMemberInfo>()
        for (member in memberList) {
            if (member.giftMemberSelected) {
                members.add(member)
            }
        }
        return members
    }

    /**
     * Linear scan that returns the first flagged member in display order, or null when none is
     * flagged.
     */
    fun getFirstSelectedMember(): RoomMemberInfo? {
        for (member in memberList) {
            if (member.giftMemberSelected) {
                return member
            }
        }
        return null
    }

    /**
     * 直接设置房间中的成员列表到ui上
     */
    fun setMembers(members: List<RoomMemberInfo>?) {
        // Clearing first makes each call a full replacement of the shown list, not a merge.
        memberList.clear()
        if (RoomStateManager.getInstance().isPermanentRoom() == false && RoomMemberManager.getInstance().ownerMember != null) {
            memberList.add(RoomMemberManager.getInstance().ownerMember!!)
        }
        if (members != null && !members.isEmpty()) {
            for (user in members) {
                //伴玩模式下不展示2号麦位上的成员
                if (RoomModuleManager.isEnabledById(RoomPlayTemplate.ACCOMPANY_PLAY_TYPE.getLayoutValue())) {
                    // A member whose mic is null is kept even in this mode.
                    if (user.mic != null && user.mic.number == 2) {
                        continue;
                    }
                }
                memberList.add(user)
            }
        }
        // With nobody to show, the shared selection is dropped. The next non-empty call then takes
        // the first branch below and selects the head again.
        if (memberList.isEmpty()) {
            GiftPanelState.roomMember = null
            GiftPanelState.memberList.clear()
        }

        // No prior selection, so the first member becomes roomMember and the only entry in the
        // shared list. This is picked before sorting, so it is the owner when the owner was added,
        // and it need not end up as the first row.
        if (GiftPanelState.roomMember == null && memberList.size > 0) {
            memberList[0].giftMemberSelected = true
            GiftPanelState.roomMember = memberList[0]
            GiftPanelState.memberList.clear()
            GiftPanelState.memberList.add(memberList[0])
        } else if (GiftPanelState.roomMember != null && memberList.size > 0) {
            // A prior selection survives a refresh by userid. Each row's flag is recomputed
            // against roomMember, so a new RoomMemberInfo object for the same user stays selected,
            // and bind later swaps that new object into roomMember.
            GiftPanelState.memberList.clear()
            GiftPanelState.roomMember?.let { GiftPanelState.memberList.add(it) }
            for (member in memberList) {
                member.giftMemberSelected = member.userid == GiftPanelState.roomMember?.userid
            }
        }

        run {
            // Runs only in all-selected mode. return@run leaves this block, not setMembers.
            if (allSelected != true) return@run
            if (GiftPanelState.currentCustom
                            ?.currentGiftCanFullMicSend == true
            ) {
                // The shared list is cleared first, so the result is exactly the flagged members
                // in list order, each added once.
                GiftPanelState.memberList.clear()
                for (member in memberList) {
                    if (member.giftMemberSelected) {
                        if (!GiftPanelState.memberList.contains(member)) {
                            GiftPanelState.memberList.add(member)
                        }
                    } else {
                        if (GiftPanelState.memberList
                                        .contains(member)
                        ) {
                            GiftPanelState.memberList.remove(member)
                        }
                    }
                }
            }
        }


        try {
            if (memberList.size > 1) {
                // Sorts in place by mic number. A member with a null mic throws inside the
                // comparator, and that exception is caught so the rows still refresh.
                memberList.sortWith(compareBy { it.mic.number })
            }
        } catch (e: Exception) {
            notifyDataSetChanged()
        }
        // A full refresh is needed because both the contents and every row's selection flag may
        // have changed.
        notifyDataSetChanged()
    }

    /**
     * 直接设置所有成员的选中态, 不改动礼物面板的已选成员列表
     */
    fun setAllMembersSelected(selected: Boolean) {
        // bind still styles rows by matching roomMember unless allSelected is true, so in single
        // mode these flags do not show on screen.
        for (member in memberList) {
            member.giftMemberSelected = selected
        }
        notifyDataSetChanged()
    }

    /**
     * 应用全选状态，选中或不选中所有成员
     * @param allSelected true表示全选，false表示全不选
     */
    fun applyAllSelected(allSelected: Boolean) {
        for (member in memberList) {
            member.giftMemberSelected = allSelected
        }
        // Rebuilds the shared list to match: it holds every shown member when the value is true
        // and is empty when it is false.
        GiftPanelState.memberList.clear()
        if (allSelected) {
            GiftPanelState.memberList.addAll(memberList)
        } else {
            // Clearing roomMember makes the next setMembers treat the panel as having no selection
            // and select the head again.
            GiftPanelState.roomMember = null
        }
    notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return memberList.size
    }

    /**
     * Holds one avatar and its label. The views are looked up once here and reused on every bind.
     */
    internal inner class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var avatarView: CircleImageView? = null
        private var labelView: AppCompatTextView? = null

        init {
            avatarView = itemView.findViewById(R.id.civ_member_portrait)
            labelView = itemView.findViewById(R.id.tv_bottom_lable)
            // Passes this holder rather than a position, so the row index is read at tap time, not
            // at bind time.
            avatarView?.setOnClickListener { view: View? -> handleItemClick(this, this@GiftMemberAdapter, view) }
        }

        /**
         * m may be null, in which case a null avatar URL is passed on and no label is shown.
         */
        fun bind(m: RoomMemberInfo?) {
            avatarView?.let { avatarView ->
                if (RoomStateManager.getInstance().isSweetRoom() == false && m != null && m.isMysteryMen == 1) {
                    if (m.mysteryMen?.avatar == null) {
                        Glide.with(avatarView)
                                .load(UrlUtil.getAlbumImageUrl(m.avatar, UrlUtil.ImageSizeType.MEDIUM))
                                .into(avatarView)
                    } else {
                        Glide.with(avatarView)
                                .load(UrlUtil.getAlbumImageUrl(m.mysteryMen?.avatar, UrlUtil.ImageSizeType.MEDIUM))
                                .into(avatarView)
                    }
                } else {
                    Glide.with(avatarView)
                            .load(UrlUtil.getAlbumImageUrl(m?.avatar, UrlUtil.ImageSizeType.MEDIUM))
                            .into(avatarView)
                }

                // Matches by userid, and a null userid on both sides also counts as a match. A
                // match rebinds roomMember to this row's object, so the shared state follows the
                // instances that setMembers just built.
                if (m?.userid == GiftPanelState.roomMember?.userid) {
                    avatarView.setBorderColor(Color.parseColor("#24D8FF"))
                    GiftPanelState.roomMember = m
                    updateSelectionStyle(true,avatarView)
                } else {
                    avatarView.setBorderColor(DeviceInfo.getColor(R.color.color_00000000))
                    updateSelectionStyle(false,avatarView)
                }

            }
            // Seat labels appear only in all-selected mode. Role "4" or "1" on mic 1 gets fixed
            // text, any other member with a mic goes through setSeatLabel, and a member without a
            // mic has its label hidden.
            if (allSelected == true) {
                if (m?.role == "4" && m?.mic?.number == 1) {
                    labelView?.visibility = View.VISIBLE
                    labelView?.text = "主持"
                } else if (m?.role == "1" && m?.mic?.number == 1) {
                    labelView?.visibility = View.VISIBLE
                    labelView?.text = "房主"
                } else {
                    val v = m?.mic?.number
                    if (v != null) {
                        labelView?.let { label ->
                            m?.mic?.let { setSeatLabel(label, it.number) }
                        }
                    } else {
                        labelView?.visibility = View.GONE
                    }
                }

            } else {
                labelView?.visibility = View.GONE
            }
            // In all-selected mode the per-member flag overrides the roomMember-based style set
            // above, so several rows can be highlighted at once.
            if (allSelected == true) {
                avatarView?.let {
                    updateSelectionStyle(m?.giftMemberSelected == true,it)
                }
            }

        }

        /**
         * 更新选中态样式
         */
        private fun updateSelectionStyle(memberSelected: Boolean, avatarView: CircleImageView) {
            // Sets the border, label background and text colour together so they always agree for
            // a row.
            if (memberSelected) {
                labelView?.setBackgroundResource(R.drawable.shape_gift_memeber_label_selected)
                labelView?.setTextColor(Color.parseColor("#363353"))
                avatarView.setBorderColor(Color.parseColor("#24D8FF"))
            } else {
                labelView?.setBackgroundResource(R.drawable.shape_gift_memeber_label_un_selected)
                avatarView.setBorderColor(DeviceInfo.getColor(R.color.color_00000000))
                labelView?.setTextColor(Color.parseColor("#FFFFFF"))
            }
        }
        /**
         * Turns a mic number into label text. In accompany layouts mic 2 gets fixed text and
         * higher mics shift down by two, so mic 5 shows "3". Mic 1 and below, and every mic in
         * other layouts, show the number itself.
         */
        private fun setSeatLabel(label: AppCompatTextView, mIndex: Int) {
            labelView?.visibility = View.VISIBLE
            if (RoomModuleManager.isEnabledById(RoomPlayTemplate.ACCOMPANY_PLAY_TYPE.getLayoutValue()) || RoomStateManager.getInstance().isAccompanyAllPkLayout()) {
                if (mIndex == 2) {
                    labelView?.text = "贵宾"
                } else if (mIndex > 2) {
                    labelView?.text = (mIndex - 2).toString()
                } else {
                    label.text = mIndex.toString()
                }
            } else {
                label.text = mIndex.toString()
            }
        }
    }

    companion object {
        /**
         * Handles an accepted tap in three steps: it may notify the panel, then updates the
         * selection in one of two modes, then redraws all rows and posts RoomFinishEvent.
         */
        private fun handleItemClick(holder: MemberViewHolder, adapter: GiftMemberAdapter, view: View?) {
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) return

            // adapterPosition is -1 once the holder no longer maps to a row, and the range checks
            // below guard against that.
            val selfEnum: Int = holder.adapterPosition
            // 位置无效或点击的不是当前选中的成员时通知礼物面板
            var notifyPanel = true
            // At a valid position the panel is told only when a different user is already
            // selected. With roomMember set to user A, tapping B posts a GiftPanelEvent, while
            // tapping A, or tapping with nothing selected, posts nothing.
            if (selfEnum >= 0 && adapter.memberList.size > selfEnum) {
                val selectedUserId = GiftPanelState.roomMember?.userid
                notifyPanel = selectedUserId != null && selectedUserId != adapter.memberList[selfEnum].userid
            }
            if (notifyPanel) {
                EventBusUtil.postEvent(
                    GiftPanelEvent(
                        GiftPanelState.currentCustom,
                        if (selfEnum >= 0 && selfEnum < adapter.memberList.size) adapter.memberList[selfEnum] else null
                    )
                )
            }

            val adapterPosition: Int = holder.adapterPosition
            if (adapterPosition >= 0 && adapterPosition < adapter.memberList.size) {
                val currentCustom: GiftPanelCustom? = GiftPanelState.currentCustom
                // For gifts that can go to all mics, the tapped member is toggled in the shared
                // list and becomes roomMember without the others being cleared.
                if (currentCustom !== null &&
                        currentCustom.currentGiftCanFullMicSend == true
                ) {
                    GiftPanelState.roomMember = adapter.memberList[adapterPosition]
                    val selected = adapter.memberList[adapterPosition].giftMemberSelected
                    adapter.memberList[adapterPosition].giftMemberSelected = !selected
                    // selected holds the value before the toggle, so false means this tap adds the
                    // member. The contains checks keep the shared list free of duplicates.
                    if (!selected) {
                        if (!GiftPanelState.memberList.contains(adapter.memberList[adapterPosition])
                        ) {
                            GiftPanelState.memberList
                                    .add(adapter.memberList[adapterPosition])
                        }
                    } else {
                        if (GiftPanelState.memberList.contains(adapter.memberList[adapterPosition])) {
                            GiftPanelState.memberList.remove(adapter.memberList[adapterPosition])
                        }
                    }
                } else {
                    // In single mode the selection moves: the old roomMember's flag is cleared,
                    // the tapped member becomes the sole target and RoomMessageEvent carries its
                    // userid.
                    GiftPanelState.roomMember?.giftMemberSelected = false
                    val roomMember = adapter.memberList[adapterPosition]
                    roomMember.giftMemberSelected = true
                    GiftPanelState.roomMember = roomMember
                    GiftPanelState.memberList.clear()
                    GiftPanelState.memberList.add(roomMember)
                    EventBusUtil.postEvent(RoomMessageEvent(roomMember.userid))
                }

            }

            // Every row is redrawn because the old selection's border and label must be cleared as
            // well as the new one set.
            adapter.notifyItemRangeChanged(0, adapter.memberList.size)

            // Posted after every accepted tap, including taps at an invalid position.
            EventBusUtil.postEvent(RoomFinishEvent())
        }
    }
}
