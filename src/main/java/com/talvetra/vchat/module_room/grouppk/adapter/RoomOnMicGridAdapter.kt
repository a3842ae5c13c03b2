/*
 * Shows a fixed-size grid of mic seats in a room. Each seat is drawn as either an occupied member
 * card or an empty "apply/invite" placeholder. Adapter position p stands for mic number p + 2.
 * syncMicSlots reads the current on-mic list from RoomMemberManager, places members into the
 * ordered micSlots array, then runs DiffUtil against the members array. As it compares, it copies
 * the new data into members, which is the only array that onBindViewHolder reads. Clicks are
 * passed out through OnMicActionListener: occupied seats hand over the view, whose tag holds the
 * bound RoomMemberInfo, and empty seats hand over the view plus the mic number.
 */
package com.talvetra.vchat.module_room.grouppk.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.entity.RoomMicBean
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.widget.ColorfulLightAnimTextView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_room.grouppk.ui.MicRemainDrawable
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionLayout
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.module_room_template_base.widget.VolumeChangeMicAnimationFrameLayout
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.util.ArrayList
import java.util.Objects

/**
 * 判断is empty，主要是看userid是否为空
 */
class RoomOnMicGridAdapter(size: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callback set through setListener. Both clicks are dropped silently while no listener is set.
     */
    interface OnMicActionListener {
        //点击了用户Item
        fun onItemClick(view: View)

        //点击了空麦
        fun onEmptySlotClick(view: View, micNumber: Int)
    }

    private var listener: OnMicActionListener? = null

    /**
     * The cast assumes every holder came from createHolder, which is the only holder type this
     * adapter creates.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder((holder as OnMicViewHolder), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    /**
     * One mutable RoomMemberInfo per seat, created once and never null. Seats are updated in place
     * by updateMemberInfoFull, so an empty seat is an instance whose userid is empty. micSlots, by
     * contrast, holds references to live manager members and null for empty seats.
     */
    private val members = Array(size) { RoomMemberInfo() }

    //按麦序排序好的插槽
    private val micSlots = Array<RoomMemberInfo?>(size) { null }

    // 暂存待排序的成员
    private val pendingMembers = ArrayList<RoomMemberInfo>()

    /**
     * Border width is applied only to occupied avatars. The empty-seat branch resets it to 0.
     */
    private val borderWidth = DisplayUtils2.dpToPx(1, null)
    private val femaleBorderColor = ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_FFFFFF)
    private val maleBorderColor = ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_FFFFFF)
    /**
     * The same circular placeholder is used while loading and on failure, for both real and
     * mystery avatars.
     */
    private val placeholderOptions =
        RequestOptions().placeholder(R.drawable.bbc_icon_home_placeholder_circle).error(R.drawable.bbc_icon_home_placeholder_circle)

    //内部点击麦位回调监听
    private val itemClickListener = View.OnClickListener { v ->
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            // Repeated taps that DoubleClickInterceptor rejects never reach the listener.
            return@OnClickListener
        }

        listener?.onItemClick(v)
    }

    /**
     * The index tag is always written in bindHolder before this listener is attached. The + 2
     * turns position into mic number, so position 0 reports mic 2.
     */
    private val emptySlotClickListener = View.OnClickListener { v ->
        val mapIndex = v.getTag(R.id.room_on_mic_item_mic_index_tag) as Int
        listener?.onEmptySlotClick(v, mapIndex + 2)
    }

    fun setListener(onMicActionListener: OnMicActionListener?) {
        listener = onMicActionListener
    }

    open fun createHolder(parent: ViewGroup, viewType: Int): OnMicViewHolder {
        val adapter = LayoutInflater.from(parent.context).inflate(
            R.layout.room_player_killing_start_mic_item_layout, parent, false
        )
        return OnMicViewHolder(adapter)
    }

    /**
     * The tag set just below records the position for emptySlotClickListener. A seat counts as
     * occupied only when its userid is non-empty.
     */
    open fun bindHolder(holder: OnMicViewHolder, position: Int) {
        val item = members[position]
        /**
         * 默认显示为空麦位，userId判空处理，并设置tag,空麦点击的监听
         */

        holder.itemView.setTag(R.id.room_on_mic_item_mic_index_tag, position)
        if (TextUtils.isEmpty(item.userid).not()) {

            // Clears any leftover background, such as one from earlier empty-seat use, and
            // restores the border that the empty branch set to 0.
            holder.avatarView?.getMCircleImageView()?.let {
                ViewCompat.setBackground(it as View, null)
                it.setBorderWidth(borderWidth)
            }

            holder.nicknameView?.setTextColor(Color.WHITE)
            //神秘人显示神秘人的头像和昵称
            if (item.isMysteryMen == 1 && item.mysteryMen.avatar != null) {
                // A mystery member with an avatar shows the mystery avatar. Only the current user
                // sees their own seat as "我" with the VIP badge; other viewers get the mystery
                // nickname and no badge.
                holder.avatarView?.getMCircleImageView()?.let {
                    GlideManagers.with(it).load(item.mysteryMen.avatar?.smallUrl)
                        .apply(placeholderOptions).into(it)
                }

                //把自己显示成“我”
                val appAccountService = ServiceManager.accountRouterService
                if (appAccountService?.getUserId() == item.userid) {
                    holder.nicknameView?.setColorfulName(
                        "我",
                        RoomMemberManager.getInstance().getMember(item.userid)?.colorfulName
                    )
                    holder.nicknameView?.setTextColor(Color.parseColor("#FFDE45"))

                    //会员标识
                    val showVipIcon =
                        item.roomVipInfo?.isShowMicVipIcon(ServiceManager.accountRouterService?.getUserId() == item.userid) == true
                    // micIconBg ends up empty when the VIP flag is false or roomVipInfo is null.
                    // In both cases the badge is hidden instead of loaded.
                    val micIconBg = if (showVipIcon) {
                        item.roomVipInfo?.micIconBg
                    } else {
                        ""
                    }
                    if (!TextUtils.isEmpty(micIconBg)) {
                        holder.vipIcon?.setVisibility(View.VISIBLE)
                        holder.vipIcon?.let {
                            GlideManagers.with(it).load(micIconBg).into(it)
                        }

                    } else {
                        holder.vipIcon?.setVisibility(View.GONE)
                    }

                } else {
                    holder.vipIcon?.setVisibility(View.GONE)
                    holder.nicknameView?.setText(item.mysteryMen.nickName)
                }
            } else {
                // Ordinary members: real avatar, "我" in yellow for the current user, otherwise
                // their name with colorful-name styling. The text color was reset to white above,
                // so a reused view does not keep the yellow.
                holder.avatarView?.getMCircleImageView()?.let {
                    GlideManagers.with(it).load(item.avatar?.smallUrl)
                        .apply(placeholderOptions).into(it)
                }

                //把自己显示成“我”
                val appAccountService = ServiceManager.accountRouterService
                if (appAccountService?.getUserId() == item.userid) {
                    holder.nicknameView?.setColorfulName(
                        "我",
                        RoomMemberManager.getInstance().getMember(item.userid)?.colorfulName
                    )
                    holder.nicknameView?.setTextColor(Color.parseColor("#FFDE45"))
                } else {
                    holder.nicknameView?.setColorfulName(item.name, item.colorfulName)
                }

                //会员标识
                val showVipIcon =
                    item.roomVipInfo?.isShowMicVipIcon(ServiceManager.accountRouterService?.getUserId() == item.userid) == true
                val micIconBg = if (showVipIcon) {
                    item.roomVipInfo?.micIconBg
                } else {
                    ""
                }
                if (!TextUtils.isEmpty(micIconBg)) {
                    holder.vipIcon?.setVisibility(View.VISIBLE)
                    holder.vipIcon?.let {
                        GlideManagers.with(it).load(micIconBg).into(it)
                    }
                } else {
                    holder.vipIcon?.setVisibility(View.GONE)
                }
            }

            //设置头像装饰
            holder.avatarView?.setDecorators(item.decorators)

            // Both animation layouts key their voice effects on uid. The empty branch sets it to
            // an empty string so a recycled view stops reacting to the previous speaker.
            holder.rippleLayout?.setUid(item.uid)
            holder.volumeLayout?.setUid(item.uid)
            holder.rippleLayout?.setEnableRipple(true)

            holder.rippleLayout?.setMicWave(item.micwave)

            // "M", in any case, gets the blue ripple. Any other value, including null, gets the
            // red ripple.
            if (item.sex != null && item.sex.equals("M", ignoreCase = true)) {
                holder.rippleLayout?.setArgbColor(255, 0, 189, 255)
                holder.avatarView?.getMCircleImageView()?.setBorderColor(maleBorderColor)
            } else {
                holder.rippleLayout?.setArgbColor(255, 244, 79, 73)
                holder.avatarView?.getMCircleImageView()?.setBorderColor(femaleBorderColor)
            }

            holder.micStateIcon?.setVisibility(View.VISIBLE)

            // The mic-state icon shows only while muted. Female members get the female icon pair,
            // and everyone else, including null sex, gets the male pair.
            if (item.sex != null && item.sex.equals("F", ignoreCase = true)) {
                if (item.mic != null && item.mic.isMute) {
                    holder.micStateIcon?.setVisibility(View.VISIBLE)
                    holder.micStateIcon?.setImageResource(R.drawable.icon_mic_off_female)
                } else {
                    holder.micStateIcon?.setVisibility(View.GONE)
                    holder.micStateIcon?.setImageResource(R.drawable.icon_mic_on_female)
                }
            } else {
                if (item.mic != null && item.mic.isMute) {
                    holder.micStateIcon?.setVisibility(View.VISIBLE)
                    holder.micStateIcon?.setImageResource(R.drawable.icon_mic_off_male)
                } else {
                    holder.micStateIcon?.setVisibility(View.GONE)
                    holder.micStateIcon?.setImageResource(R.drawable.icon_mic_on_male)
                }
            }
            // syncMicSlots reads this tag to detect a seat whose occupant changed. The empty
            // branch sets it to null so those views are skipped there.
            holder.itemView.setTag(item)
            //内容区域点击事件
            holder.itemView.setOnClickListener(itemClickListener)

        } else {
            val currentDrawable = holder.avatarView?.getMCircleImageView()?.getDrawable()
            //复用已有的空麦位Drawable
            val remainDrawable = if (currentDrawable is MicRemainDrawable) {
                currentDrawable
            } else {
                MicRemainDrawable()
            }

            //处理禁麦状态
            if (RoomStateManager.getInstance().isMicBanned(position + 2)) {
                remainDrawable.setBanned(true)
                holder.nicknameView?.setTextColor(
                    ContextCompat.getColor(
                        AppEnvironment.context, R.color.color_50_percent_FFFFFF
                    )
                )
            } else {
                remainDrawable.setBanned(false)
                holder.nicknameView?.setTextColor(Color.WHITE)
            }

            // Clearing the Glide request first stops a still-pending avatar load from replacing
            // the placeholder drawable after it is set.
            holder.avatarView?.getMCircleImageView()?.let {
                GlideManagers.with(it).clear(it)
                it.setImageDrawable(remainDrawable)
            }
            // The label depends on whether the current user holds the host mic: "邀请嘉宾" for the
            // host, "申请加入" otherwise.
            if (RoomMemberManager.getInstance().isSelfOnHostMic == true) {
                holder.nicknameView?.setText("邀请嘉宾")
            } else {
                holder.nicknameView?.setText("申请加入")
            }

            holder.vipIcon?.setVisibility(View.GONE)
            holder.micStateIcon?.setVisibility(View.GONE)

            //清除uid和声波
            holder.rippleLayout?.setUid("")
            holder.volumeLayout?.setUid("")
            holder.rippleLayout?.setMicWave(null)

            //清除水波参数和颜色
            holder.rippleLayout?.setEnableRipple(false)
            holder.rippleLayout?.setArgbColor(0, 0, 0, 0)

            //清除头像装饰
            holder.avatarView?.setDecorators(null)

            //清除边框
            holder.avatarView?.getMCircleImageView()?.setBorderWidth(0)

            //空麦位点击事件
            holder.itemView.setTag(null)
            holder.itemView.setOnClickListener(emptySlotClickListener)
        }
    }

    /**
     * The count is fixed by the constructor size and does not depend on how many members are on
     * mic.
     */
    override fun getItemCount(): Int {
        return members.size
    }

    /**
     * Resets every seat to empty and rebinds them all, so the whole grid shows placeholders until
     * the next syncMicSlots.
     */
    fun refreshAll() {
        for (i in members.indices) {
            members[i].updateMemberInfoFull(null)
        }
        notifyItemRangeChanged(0, members.size)
    }

    /**
     * Rebuilds micSlots from scratch on each call. pendingMembers collects members that cannot be
     * placed by their mic number.
     */
    fun syncMicSlots(recyclerView: RecyclerView) {
        //清空所有引用
        for (i in micSlots.indices) {
            micSlots[i] = null
        }
        pendingMembers.clear()

        //填充房主到第1位
        if (RoomStateManager.getInstance().isPermanentRoom() == false) {
            // When the room is not permanent, the owner is placed in slot 0 before other members
            // are looked at. Members on mic 1 are skipped below.
            micSlots[0] = RoomMemberManager.getInstance().ownerMember
        }

        val onMicList = RoomMemberManager.getInstance().getOnMicList()
        val size = onMicList.size
        for (i in 0 until size) {
            val member = onMicList[i] ?: continue
            //已经处理过房主麦序了
            if (member.mic != null && member.mic.number == 1) continue
            // A member without mic data cannot be mapped, so it waits for the overflow pass.
            if (member.mic == null) {
                pendingMembers.add(member)
                continue
            }

            // Mic number n maps to slot n - 2, so mic 2 → slot 0. An out-of-range index or an
            // already-filled slot sends the member to pending.
            val mapIndex = member.mic.number - 2
            if (mapIndex in 0 until micSlots.size && micSlots[mapIndex] == null) {
                micSlots[mapIndex] = member
            } else {
                //麦序错乱了
                pendingMembers.add(member)
            }
        }

        // Pending members fill the lowest free slots in list order. For example, slots [owner,
        // null, A, null] with pending [B, C] become [owner, B, A, C]. Members beyond the free
        // slots are not shown.
        if (pendingMembers.isNotEmpty()) {
            VLog.info(TAG, "error on mic index can not sort!!!")
            val size = pendingMembers.size
            for (i in 0 until size) {
                val firstEmptyIndex = micSlots.indexOfFirst { it == null }
                if (firstEmptyIndex >= 0) {
                    micSlots[firstEmptyIndex] = pendingMembers[i]
                }
            }
            pendingMembers.clear()
        }

        //麦序变化的item停止动态表情
        val count = recyclerView.childCount
        // Visible children only. A dynamic emotion playing on a seat whose occupant changes is
        // stopped here, before rebinding.
        for (i in 0 until count) {
            val childAt = recyclerView.getChildAt(i)
            val mapIndex = recyclerView.getChildAdapterPosition(childAt)
            val obj = childAt.tag
            if (obj is RoomMemberInfo) {
                //tag中的成员与新麦序中的成员不一致时需要停止
                val needStop = if (mapIndex < 0 || mapIndex >= micSlots.size) true else micSlots[mapIndex].let {
                    it == null || it.userid != obj.userid
                }
                if (needStop) {
                    val targetStopView =
                        childAt.findViewById<DynamicEmotionLayout>(R.id.dynamic_emotion_image_view)
                    if (targetStopView?.hasEmotion() == true) {
                        targetStopView.stopPlayback()
                    }
                }
            }
        }

        // Both lists have the same size, and areItemsTheSame is always true. The diff therefore
        // reduces to per-seat change notifications driven by diffMember.
        val callback = object : DiffUtil.Callback() {
            override fun getOldListSize(): Int = members.size
            override fun getNewListSize(): Int = micSlots.size
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return diffMember(members[oldItemPosition], micSlots[newItemPosition])
            }

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                //麦位固定，同一位置视为同一项
                return true
            }
        }

        // dispatchUpdatesTo issues the notifications that make RecyclerView rebind changed seats
        // from members, which diffMember has already updated.
        DiffUtil.calculateDiff(callback).dispatchUpdatesTo(this@RoomOnMicGridAdapter)
    }

    /**
     * Returns whether the seat looks unchanged and, as a side effect, copies newItem into oldItem.
     * For a null newItem it clears the seat and reports a change only if the seat had a userid.
     */
    private fun diffMember(oldItem: RoomMemberInfo, newItem: RoomMemberInfo?): Boolean {
        return if (newItem == null) {
            if (oldItem.userid != null) {
                oldItem.updateMemberInfoFull(null)
                false
            } else {
                oldItem.updateMemberInfoFull(null)
                true
            }
        } else {
            // Missing mic beans are filled in on both sides, including the manager's member, so
            // the mute comparison below can read isMute without null checks.
            if (oldItem.mic == null) {
                oldItem.mic = RoomMicBean()
            }
            if (newItem.mic == null) {
                newItem.mic = RoomMicBean()
            }
            // The seat counts as changed when mute state flips (old true, new false gives isSame
            // false) or when userid, sex, avatar, decorators or micwave differ. A change only in
            // name, VIP info or mystery data does not trigger a rebind.
            val isSame =
                !(oldItem.mic.isMute && !newItem.mic.isMute || !oldItem.mic.isMute && newItem.mic.isMute) && !TextFormatUtils.notEqual(
                    oldItem.userid, newItem.userid
                ) && !TextFormatUtils.notEqual(oldItem.sex, newItem.sex) && !TextFormatUtils.notEqual(
                    oldItem.avatar, newItem.avatar
                ) && Objects.equals(oldItem.decorators, newItem.decorators) && Objects.equals(oldItem.micwave, newItem.micwave)
            oldItem.updateMemberInfoFull(newItem)
            isSame
        }
    }

    /**
     * Every view is nullable and every use above goes through ?., so a layout without one of these
     * ids just skips that part of binding.
     */
    class OnMicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val volumeLayout: VolumeChangeMicAnimationFrameLayout? = itemView.findViewById(R.id.volume_change_mic_animation_frame_layout)

        val rippleLayout: RippleCircleFrameLayout? = itemView.findViewById(R.id.room_player_killing_on_mic_item_ripple_layout)

        val avatarView: PortraitView? = itemView.findViewById(R.id.on_mic_user_avatar_iv)

        val micStateIcon: ImageView? = itemView.findViewById(R.id.room_player_killing_on_mic_item_mic_state)

        val nicknameView: ColorfulLightAnimTextView? = itemView.findViewById(R.id.room_player_killing_on_mic_item_nickname)

        val vipIcon: ImageView? = itemView.findViewById(R.id.iv_vip_mic_icon)
    }

    companion object {
        /**
         * Log tag for the out-of-order mic warning in syncMicSlots.
         */
        private const val TAG = "RoomOnMicGridAdapter"
    }
}
