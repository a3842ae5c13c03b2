/*
 * Drives one team's row of mic seats in a PK room as a RecyclerView list with a fixed 7 or 8
 * positions. Callers push the current on-mic members through submitMembers. It sorts them into
 * slotMembers by mic number, stops emotion playback on rows whose occupant changed, then lets
 * DiffUtil copy each slot into micMembers while deciding which rows changed. bindMember renders
 * only from micMembers, so a row shows new data only after that copy. Clicks go to an
 * OnMicItemListener: occupied seats report the view, and empty seats report a mic number rebuilt
 * from the position.
 */
package com.talvetra.vchat.module_room.allpk.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.entity.RoomMicBean
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionLayout
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.module_room_template_base.widget.VolumeChangeMicAnimationFrameLayout
import com.talvetra.vchat.resource.R
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.util.DoubleClickInterceptor

//乱斗麦位列表适配器
class AllPkMicAdapter(private val isRedTeam: Boolean, private val isOffsetByThree: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Seat count is 8 when isOffsetByThree and 7 otherwise; the arrays below take their size from
     * it at construction, so the count never changes for an instance.
     */
    private val itemCountLazy = lazy {
        if (isOffsetByThree) {
            8
        } else {
            7
        }
    }

    private fun getMicCount() = itemCountLazy.value

    /**
     * Display state read by bindMember; it starts filled with blank RoomMemberInfo objects rather
     * than nulls, and updateSlotAndCompare mostly updates these entries in place instead of
     * replacing them.
     */
    private val micMembers = Array<RoomMemberInfo?>(getMicCount()) { RoomMemberInfo() }

    /**
     * Rebuilt on every submitMembers call; it holds the caller's own member objects by seat index
     * until the diff copies them into micMembers.
     */
    private val slotMembers: Array<RoomMemberInfo?> = arrayOfNulls(getMicCount())

    /**
     * Holds members whose mic is missing, whose seat is out of range or whose seat is already
     * taken; it is always empty again before submitMembers returns.
     */
    private val unplacedMembers = mutableListOf<RoomMemberInfo>()

    private val requestOptions = RequestOptions()
            .placeholder(R.drawable.bbc_icon_home_placeholder_circle)
            .error(R.drawable.bbc_icon_home_placeholder_circle)

    private lateinit var context: Context

    /**
     * Used for occupied seats only; DoubleClickInterceptor filters repeated taps before the
     * listener hears about them.
     */
    private val itemClickListener = View.OnClickListener { view ->
        if (DoubleClickInterceptor.isNoDoubleClick(view)) {
            listener?.onItemClick(view)
        }
    }

    /**
     * Used for empty seats only; it reads the position stored by bindMember and turns it back into
     * a mic number, e.g. position 1 becomes 4 with isOffsetByThree and 3 otherwise.
     */
    private val addClickListener = View.OnClickListener {
        var position = it.getTag(R.id.room_on_mic_item_mic_index_tag) as Int
        listener?.onAddClick(it, if (isOffsetByThree) position + 3 else position + 2)
    }

    override fun getItemCount(): Int {
        return getMicCount()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    /**
     * Also stores the parent's Context for bindMember's font call, so bindMember must not run
     * before a holder has been inflated.
     */
    fun inflateViewHolder(parent: ViewGroup, viewType: Int): AllPkMicViewHolder {
        context = parent.context
        return AllPkMicViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.room_all_player_killing_user_item, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindMember(holder as AllPkMicViewHolder, position)
    }

    /**
     * Searches the displayed copies, not slotMembers, so it reflects what was last diffed in; it
     * returns null for a null id or when no seat holds the user.
     */
    private fun findPositionByUserId(userId: String?): Int? {
        if (userId == null) {
            return null
        }
        for (i in micMembers.indices) {
            if (micMembers[i]?.userid == userId) {
                return i
            }
        }
        return null
    }

    /**
     * Order matters: slots are rebuilt first, visible animations are checked against the new
     * slots, and only then does the diff push changes into micMembers and notify the adapter. A
     * null list leaves every slot empty, so every occupied seat is wiped and marked changed.
     */
    fun submitMembers(rvMicAll: RecyclerView?, newMembers: List<RoomMemberInfo?>?) {
        //先重置槽位
        for (i in slotMembers.indices) {
            slotMembers[i] = null
        }
        //重置乱序的用户
        unplacedMembers.clear()
        if (newMembers != null) {
            for (index in newMembers.indices) {
                val itemMember = newMembers[index] ?: continue
                // Members without a mic cannot be placed by number, so they wait for a free seat
                // below.
                if (itemMember.mic == null) {// mic == null 直接放到没有画在位置的列表队列中
                    unplacedMembers.add(itemMember)
                    continue
                }
                // With isOffsetByThree, mic 3 maps to slot 0 and mic 10 to slot 7; otherwise mic 2
                // maps to slot 0 and mic 8 to slot 6.
                val slotIndex = if (isOffsetByThree) itemMember.mic.number - 3 else itemMember.mic.number - 2//需要减去坑位 才能与坑位上标对应
                // The first member to claim a seat keeps it; a later duplicate, or a number past
                // the last seat, falls through to the else branch.
                if (slotIndex in slotMembers.indices && slotMembers[slotIndex] == null) {
                    slotMembers[slotIndex] = itemMember
                } else {// 顺序和服务器上麦不对齐
                    // A negative slot index means a mic number below this list's range, and that
                    // member is dropped; too-large numbers and duplicates are kept for the
                    // fallback fill.
                    if (slotIndex >= 0) {
                        unplacedMembers.add(itemMember)
                    }
                }
            }
        }
        // 没有画到位置的 插入空槽
        if (unplacedMembers.size > 0) {
            VLog.info("RoomOnMicGridAdapter", "error on mic index can not sort!!!")
            // Each unplaced member, in arrival order, takes the lowest empty seat, and once every
            // seat is full the rest are left out. E.g. with seats 0 and 2 free and three
            // leftovers, the third is not shown.
            for (index in unplacedMembers.indices) {
                for (i in slotMembers.indices) {
                    if (slotMembers[i] == null) {
                        slotMembers[i] = unplacedMembers[index]
                        break
                    }
                }
            }
            unplacedMembers.clear()
        }
        //停止没有显示的动效
        if (rvMicAll != null) {
            // Only attached children are checked. A child whose tag is a RoomMemberInfo keeps its
            // emotion playing when the new slot at its adapter position holds the same userid;
            // otherwise playback stops so it does not carry over to a new occupant.
            for (i in 0 until rvMicAll.childCount) {
                val child = rvMicAll.getChildAt(i) ?: continue
                val childPos = rvMicAll.getChildAdapterPosition(child)
                val tag = child.tag
                if (tag is RoomMemberInfo) {
                    if (childPos in slotMembers.indices && slotMembers[childPos] != null && slotMembers[childPos]?.userid == tag.userid) {
                        continue
                    }
                    val dynamicEmotionLayout = child.findViewById<DynamicEmotionLayout>(R.id.dynamic_emotion_image_view)
                    if (dynamicEmotionLayout != null && dynamicEmotionLayout.hasEmotion()) {
                        dynamicEmotionLayout.stopPlayback()
                    }
                }
            }
        }
        // Both lists have the same fixed length and every pair counts as the same item, so the
        // result holds only per-position change notifications, never inserts, removes or moves.
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int {
                return micMembers.size
            }

            override fun getNewListSize(): Int {
                return slotMembers.size
            }

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return true
            }

            // This comparison also writes the new slot into micMembers, so keeping micMembers
            // current depends on DiffUtil asking about each matched position.
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val value = updateSlotAndCompare(oldItemPosition, newItemPosition)
                VLog.info("RoomAllPlayerKillingListAdapter", "oldItemPosition=$oldItemPosition newItemPosition=$newItemPosition value=$value")
                return value
            }

        }).dispatchUpdatesTo(this)
    }

    /**
     * Returns true when the row can stay as drawn. Every branch with a new item writes its data
     * into micMembers[oldPosition], and an emptied seat is wiped with updateMemberInfoFull(null).
     * A missing mic on either side is replaced with a blank RoomMicBean so isMute can be read,
     * which also changes the caller's object.
     */
    private fun updateSlotAndCompare(oldPosition: Int, newPosition: Int): Boolean {
        val oldItem = micMembers[oldPosition]
        val newItem = slotMembers[newPosition]
        if (oldItem == null) {
            if (newItem != null) {
                val item = RoomMemberInfo()
                item.updateMemberInfoFull(newItem)
                micMembers[oldPosition] = item
                return false
            }
            return true
        } else {
            //如果新item是null 旧数据设置null,需要更新
            if (newItem == null) {
                // The same object stays in the array; it is cleared rather than set to null.
                micMembers[oldPosition]?.apply { updateMemberInfoFull(null) }
                return false
            }
            if (oldItem.mic == null) {
                oldItem.mic = RoomMicBean()
            }
            if (newItem.mic == null) {
                newItem.mic = RoomMicBean()
            }

            // A row counts as changed when mute flips, when userid, sex, avatar, decorators or
            // micwave differ, or when PK worth changes. A negative new PK worth never counts, e.g.
            // old 120 and new -1 with all else equal returns true.
            val diff = oldItem.mic.isMute() && !newItem.mic.isMute() ||
                    !oldItem.mic.isMute() && newItem.mic.isMute() ||
                    TextFormatUtils.notEqual(oldItem.userid, newItem.userid) ||
                    TextFormatUtils.notEqual(oldItem.sex, newItem.sex) ||
                    TextFormatUtils.notEqual(oldItem.avatar, newItem.avatar) ||
                    TextFormatUtils.listsDiffer(oldItem.decorators, newItem.decorators) ||
                    oldItem.micwave != newItem.micwave ||
                    (newItem.userPkWorth >= 0 && oldItem.userPkWorth != newItem.userPkWorth)
            // The copy happens even when nothing compared differs, so other fields still reach
            // micMembers, though such changes alone do not trigger a rebind.
            oldItem.updateMemberInfoFull(newItem)
            return !diff
        }
    }


    /**
     * Userid whose seat shows the fan layout; bindMember compares it by string equality.
     */
    private var selectedUserId = ""

    private var listener: OnMicItemListener? = null

    fun setOnMicItemListener(listener: OnMicItemListener?) {
        this.listener = listener
    }

    /**
     * Both positions are found before the field changes, so the previous seat and the new seat
     * each get one rebind; a user not seated in this list causes no notify on that side.
     */
    fun setSelectedUserId(userId: String) {
        if (userId == selectedUserId) {
            return
        }
        val oldIndex = findPositionByUserId(selectedUserId)
        val newIndex = findPositionByUserId(userId)
        selectedUserId = userId
        oldIndex?.let {
            notifyItemChanged(it)
        }
        newIndex?.let {
            notifyItemChanged(it)
        }
    }

    fun bindMember(holder: AllPkMicViewHolder, position: Int) {
        // The label comes from the position: position 0 reads "1" with isOffsetByThree and "2"
        // otherwise.
        val tvMicNumStr = if (isOffsetByThree) (position + 1).toString() else (position + 2).toString()
        holder.tvMicNum.text = tvMicNumStr
        // 设置背景
        holder.tvMicNum.setBackgroundResource(if (isRedTeam) {
            R.drawable.room_all_player_killing_mic_num_red
        } else {
            R.drawable.room_all_player_killing_mic_num_blue
        })
        // 设置PK值前面的图标
        val drawable = AppEnvironment.getDrawable(if (isRedTeam) R.drawable.room_player_killing_team_red_icon else R.drawable.room_player_killing_team_blue_icon)
        holder.tvPkValue.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        // 设置PK 值字体颜色
        ViewUtil.applyFont(context, holder.tvPkValue)

        val memberInfo = micMembers[position]
        // An entry with no userid counts as an empty seat, which is how the initial blank
        // RoomMemberInfo objects render.
        if (memberInfo == null || TextUtils.isEmpty(memberInfo.userid)) {
            holder.volumeAnimLayout?.setUid("")

            holder.fanLayout?.visibility = View.GONE

            holder.tvPkValue.visibility = View.VISIBLE
            holder.tvPkValue.text = "0"

            holder.rippleLayout?.setUid("")
            holder.rippleLayout?.setMicWave(null)
            holder.rippleLayout?.setEnableRipple(false)
            holder.rippleLayout?.setArgbColor(0, 0, 0, 0)
            if (holder.micStateIcon != null) {
                holder.micStateIcon.visibility = View.GONE
            }
            // addClickListener reads the index tag; the user id tag is cleared so an empty seat
            // carries no user.
            holder.itemView.setTag(R.id.room_on_mic_item_mic_index_tag, position)
            holder.itemView.setTag(R.id.room_on_mic_item_user_id_tag, null)

            // The ban check uses the same offset mic number that addClickListener reports; only
            // the red team gets the banned drawable, and the blue team always gets the add
            // drawable.
            val addIcon = if (RoomStateManager.getInstance().isMicBanned(if (isOffsetByThree) position + 3 else position + 2)) {
                if (isRedTeam) {
                    ContextCompat.getDrawable(DeviceInfo.getAppContext2(), R.drawable.room_player_killing_on_mic_remain_banned)
                } else {
                    ContextCompat.getDrawable(DeviceInfo.getAppContext2(), R.drawable.room_all_player_killing_add)
                }
            } else {
                ContextCompat.getDrawable(DeviceInfo.getAppContext2(), R.drawable.room_all_player_killing_add)
            }

            holder.addIcon.setImageDrawable(addIcon)
            // The red team shows the icon; the blue team shows the text instead.
            if (isRedTeam) {
                holder.addIcon.visibility = View.VISIBLE
                holder.addText.visibility = View.GONE
            } else {
                holder.addIcon.visibility = View.GONE
                holder.addText.visibility = View.VISIBLE
            }

            holder.avatarView.visibility = View.GONE
            holder.avatarView.setDecorators(null)

            // Set on every bind because a recycled holder may still carry the occupied-seat
            // listener.
            holder.itemView.setOnClickListener(addClickListener)
        } else {
            // The member object itself is stored as a tag, which is the same instance that
            // updateSlotAndCompare later mutates in place.
            holder.itemView.setTag(R.id.room_on_mic_item_mic_bean_tag, memberInfo)
            holder.itemView.setTag(R.id.room_on_mic_item_mic_index_tag, position)
            //用户头像
            if (memberInfo.isMysteryMen == 1 && memberInfo.mysteryMen.avatar != null) {
                // Mystery members show the mystery avatar with no decorators; others show their
                // own avatar and decorators, and both use the same placeholder and error image.
                GlideManagers.with(holder.avatarView.mCircleImageView).load(UrlUtil.getAlbumImageUrl(memberInfo.mysteryMen.avatar, UrlUtil.ImageSizeType.SMALL)).apply(requestOptions).into(holder.avatarView.mCircleImageView)
                holder.avatarView.setDecorators(null)
            } else {
                GlideManagers.with(holder.avatarView.mCircleImageView).load(UrlUtil.getAlbumImageUrl(memberInfo.avatar, UrlUtil.ImageSizeType.SMALL)).apply(requestOptions).into(holder.avatarView.mCircleImageView)
                holder.avatarView.setDecorators(memberInfo.decorators)
            }
            //绑定数据
            holder.itemView.setTag(R.id.room_on_mic_item_user_id_tag, memberInfo.userid)
            holder.itemView.setOnClickListener(itemClickListener)

            //设置uid
            holder.rippleLayout?.setUid(memberInfo.uid)
            holder.rippleLayout?.setEnableRipple(true)
            holder.rippleLayout?.setMicWave(memberInfo.micwave)
            // Ripple tint depends on sex: "F" in any case gets one colour, and anything else,
            // including null, gets the other.
            if (memberInfo.sex != null && memberInfo.sex.equals("F", ignoreCase = true)) {
                holder.rippleLayout?.setArgbColor(0xff, 0xF4, 0x4F, 0x49)
            } else {
                holder.rippleLayout?.setArgbColor(0xff, 0x00, 0xBD, 0xFF)
            }
            //绑定pk值
            holder.addIcon.visibility = View.GONE
            holder.addText.visibility = View.GONE
            holder.avatarView.visibility = View.VISIBLE
            holder.tvPkValue.visibility = View.VISIBLE
            holder.tvPkValue.text = memberInfo.userPkWorthStr

            when {
                // Only the red team tracks volume and shows a mic icon, which stays visible only
                // while the member is muted; volumeAnimLayout must exist in the layout for
                // red-team rows. The other team clears the volume uid and hides the icon.
                isRedTeam -> {
                    holder.volumeAnimLayout!!.setUid(memberInfo.uid)
                    holder.micStateIcon?.visibility = View.VISIBLE
                    if (memberInfo.sex != null && memberInfo.sex.equals("F", ignoreCase = true)) {
                        if (memberInfo.mic != null && memberInfo.mic.isMute) {
                            holder.micStateIcon?.visibility = View.VISIBLE
                            holder.micStateIcon?.setImageResource(R.drawable.icon_mic_off_female)
                        } else {
                            holder.micStateIcon?.visibility = View.GONE
                            holder.micStateIcon?.setImageResource(R.drawable.icon_mic_on_female)
                        }
                    } else {
                        if (memberInfo.mic != null && memberInfo.mic.isMute) {
                            holder.micStateIcon?.visibility = View.VISIBLE
                            holder.micStateIcon?.setImageResource(R.drawable.icon_mic_off_male)
                        } else {
                            holder.micStateIcon?.visibility = View.GONE
                            holder.micStateIcon?.setImageResource(R.drawable.icon_mic_on_male)
                        }
                    }//男
                }
                else -> {
                    holder.volumeAnimLayout?.setUid("")
                    holder.micStateIcon?.visibility = View.GONE
                }
            }
            // The fan layout marks the seat of selectedUserId, and setSelectedUserId notifies the
            // affected rows.
            if (selectedUserId == memberInfo.userid) {
                holder.fanLayout?.visibility = View.VISIBLE
            } else {
                holder.fanLayout?.visibility = View.GONE
            }

        }
    }

    /**
     * Implemented by the host; onAddClick receives the mic number, not the adapter position.
     */
    interface OnMicItemListener {
        fun onItemClick(view: View)
        fun onAddClick(view: View, micNum: Int)
    }

    /**
     * Views are looked up once per holder; the nullable ones may be absent from the inflated
     * layout and are accessed with ?., except volumeAnimLayout on red-team rows.
     */
    class AllPkMicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvMicNum: TextView = itemView.findViewById(R.id.tv_mic_num)
        val tvPkValue: TextView = itemView.findViewById(R.id.tv_pk_value)
        //头像
        val avatarView: PortraitView = itemView.findViewById(R.id.on_mic_user_avatar_iv)
        //添加
        val addIcon: ImageView = itemView.findViewById(R.id.on_mic_user_add_iv)
        val addText: TextView = itemView.findViewById(R.id.on_mic_user_add_tv)

        //mic state
        val micStateIcon: ImageView? = itemView.findViewById(R.id.room_player_killing_on_mic_item_mic_state)
        val rippleLayout: RippleCircleFrameLayout? = itemView.findViewById(R.id.fl_on_mic_user)
        val fanLayout: FrameLayout? = itemView.findViewById(R.id.fl_wan_ren_fan)
        val volumeAnimLayout: VolumeChangeMicAnimationFrameLayout? = itemView.findViewById(R.id.volume_change_mic_animation_frame_layout)
    }
}
