/*
 * Shows six seats in a one-on-one PK room as a RecyclerView list. refreshCandidates rebuilds who
 * sits where from the room's on-mic list, leaving out the left and right team members from
 * OneVsOnePkManager by userid and by mic number, and packs the remaining mic numbers into
 * consecutive positions. A DiffUtil pass then copies each candidate into the fixed members array
 * and notifies only the positions whose compared fields changed. bindMemberHolder then draws
 * either an occupied seat (avatar, name, ripple, mute icon, role tag) or an empty one. Clicks
 * reach the listener with the member as the view tag for occupied seats, or with the seat's mic
 * number for empty ones.
 */
package com.talvetra.vchat.module_room.inroompk.decoration

import android.graphics.Color
import android.text.TextUtils
import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.entity.RoomMicBean
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.ColorfulLightAnimTextView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.util.ClickGuard
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_room.inroompk.data.OneVsOnePkManager
import com.talvetra.vchat.module_room.inroompk.service.ServiceManager as InRoomPkServiceHolder
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionLayout
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.module_room_template_base.widget.VolumeChangeMicAnimationFrameLayout
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.util.Objects

/**
 * 麦位成员列表适配器（1V1 PK 模式）
 */
class MemberAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Six fixed seats, never null; applyMemberUpdate overwrites these objects in place instead of
     * replacing them, and bindMemberHolder stores the same objects as item view tags.
     */
    private val members = Array(6) { RoomMemberInfo() }
    /**
     * Scratch array rebuilt on every refreshCandidates call; a null slot means nobody is placed on
     * that position, and it becomes an empty seat once copied into members.
     */
    private val candidates = arrayOfNulls<RoomMemberInfo>(6)
    /**
     * Per position, the seat's mic number minus one. It has eight slots because the seat loop
     * walks eight mic numbers; only the first six are ever bound. Until the first refresh every
     * slot is 0.
     */
    private val micIndexes = Array(8) { 0 }

    /**
     * Shared by both avatar paths, so a missing or failed image shows the same circular
     * placeholder.
     */
    private val requestOptions = RequestOptions()
        .placeholder(R.drawable.bbc_icon_home_placeholder_circle)
        .error(R.drawable.bbc_icon_home_placeholder_circle)

    /**
     * onItemClick fires for occupied seats, whose view tag holds the RoomMemberInfo;
     * onSeatIndexClick fires for empty seats with the seat's mic number.
     */
    interface OnMemberClickListener {
        fun onItemClick(v: View)
        fun onSeatIndexClick(view: View, i: Int)
    }

    var listener: OnMemberClickListener? = null

    /**
     * Bound only on occupied seats; taps the interceptor treats as a double click never reach the
     * listener.
     */
    private val itemClickListener = View.OnClickListener { view ->
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return@OnClickListener
        listener?.onItemClick(view)
    }

    private val emptySeatClickListener = View.OnClickListener { view ->
        if (ClickGuard.isNotFastClick()) {
            // bindMemberHolder sets this tag before it attaches any click listener, so the cast
            // always finds a value.
            val index = view.getTag(R.id.room_on_mic_item_mic_index_tag) as Int
            // Adding one undoes the minus one stored in micIndexes, so the listener gets the mic
            // number itself, e.g. stored 2 becomes seat 3.
            listener?.onSeatIndexClick(view, index + 1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createMemberHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindMemberHolder(holder as MemberViewHolder, position)
    }

    /**
     * Always six: empty seats are drawn as placeholders instead of being removed, so the diff only
     * ever reports changes.
     */
    override fun getItemCount(): Int = members.size

    fun createMemberHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
        val itemView = View.inflate(parent.context, R.layout.room_1vs1_pk_member_item, null)
        return MemberViewHolder(itemView)
    }

    /**
     * A seat counts as occupied when userid is non-empty. Holders are recycled, so each view
     * property set in the occupied branch is set again in the empty branch; leaving one out would
     * show the previous occupant's state.
     */
    fun bindMemberHolder(holder: MemberViewHolder, position: Int) {
        val member = members[position]
        // Set for occupied and empty seats alike, so the empty-seat click can read it.
        holder.itemView.setTag(R.id.room_on_mic_item_mic_index_tag, micIndexes[position])

        if (!TextUtils.isEmpty(member.userid)) {
            ViewCompat.setBackground(holder.avatarView.getMCircleImageView(), null)

            // 渲染头像区域，普通用户 / 神秘人
            if (member.isMysteryMen == 1 && member.mysteryMen.avatar != null) {
                // Mystery members show the masked avatar and nickname as plain text; the real
                // avatar and colorful name are used when the flag is not 1 or the masked avatar is
                // null.
                GlideManagers.with(holder.avatarView.getMCircleImageView())
                    .load(UrlUtil.getAlbumImageUrl(member.mysteryMen.avatar, UrlUtil.ImageSizeType.SMALL))
                    .apply(requestOptions)
                    .into(holder.avatarView.getMCircleImageView() as ImageView)
                holder.nameView.setText(member.mysteryMen.nickName)
            } else {
                GlideManagers.with(holder.avatarView.getMCircleImageView())
                    .load(UrlUtil.getAlbumImageUrl(member.avatar, UrlUtil.ImageSizeType.SMALL))
                    .apply(requestOptions)
                    .into(holder.avatarView.getMCircleImageView() as ImageView)
                holder.nameView.setColorfulName(member.name, member.colorfulName)
            }

            holder.avatarView.setDecorators(member.decorators)
            holder.avatarParent.setUid(member.uid)
            holder.volumeAnimLayout.setUid(member.uid)
            holder.avatarParent.setEnableRipple(true)
            holder.avatarParent.setMicWave(member.micwave)

            // 性别决定水波颜色
            if (member.sex != null && member.sex.equals("M", ignoreCase = true)) {
                // Sex "M" in any letter case picks this ripple color; any other value, null
                // included, picks the other one.
                holder.avatarParent.setArgbColor(255, 0, 189, 255)
            } else {
                holder.avatarParent.setArgbColor(255, 244, 79, 73)
            }

            // 麦克风状态视图
            if (member.sex != null && member.sex.equals("F", ignoreCase = true)) {
                // Female members get the female icon pair, everyone else the male pair. The icon
                // is visible only while muted; the unmuted image is still set but hidden.
                if (member.mic != null && member.mic.isMute()) {
                    holder.micStateView.setVisibility(View.VISIBLE)
                    holder.micStateView.setImageResource(R.drawable.icon_mic_off_female)
                } else {
                    holder.micStateView.setVisibility(View.GONE)
                    holder.micStateView.setImageResource(R.drawable.icon_mic_on_female)
                }
            } else {
                if (member.mic != null && member.mic.isMute()) {
                    holder.micStateView.setVisibility(View.VISIBLE)
                    holder.micStateView.setImageResource(R.drawable.icon_mic_off_male)
                } else {
                    holder.micStateView.setVisibility(View.GONE)
                    holder.micStateView.setImageResource(R.drawable.icon_mic_on_male)
                }
            }

            // Matching the first-mic member takes precedence. The second style applies when
            // (pick-song layout and userid equals getPickSongTitle()) or (accompany play and mic
            // number 2), since && binds before ||. Any other member gets no tag and no border.
            if (!TextUtils.isEmpty(member.userid) && RoomMemberManager.getInstance().firstMicMember?.userid == member.userid) {
                holder.roleTagView.setVisibility(View.VISIBLE)
                holder.roleTextView.setText("\u4E3B\u6301")
                holder.roleTextView.setTextColor(Color.parseColor("#FF2A8A"))
                holder.roleTextView.setBackgroundColor(Color.WHITE)
                holder.avatarView.getMCircleImageView().setBorderWidth(DisplayUtils2.dpToPx(0.5f, holder.itemView.context).toInt())
                holder.avatarView.getMCircleImageView().setBorderColor(Color.WHITE)
            } else if (!TextUtils.isEmpty(member.userid) &&
                (RoomStateManager.getInstance().isPickSongLayout
                        && member.userid == InRoomPkServiceHolder.pickSongService?.getPickSongTitle()
                        || RoomStateManager.getInstance().isAccompanyPlay && member.mic?.number == 2)) {
                holder.roleTagView.setVisibility(View.VISIBLE)
                holder.roleTextView.setText("\u5609\u5BBE")
                holder.roleTextView.setTextColor(Color.parseColor("#C15100"))
                holder.roleTextView.setBackgroundColor(Color.parseColor("#FFE801"))
                holder.avatarView.getMCircleImageView().setBorderWidth(DisplayUtils2.dpToPx(0.5f, holder.itemView.context).toInt())
                holder.avatarView.getMCircleImageView().setBorderColor(Color.parseColor("#FFE801"))
            } else {
                holder.roleTagView.setVisibility(View.GONE)
                holder.avatarView.getMCircleImageView().setBorderWidth(0)
                holder.avatarView.getMCircleImageView().setBorderColor(0)
            }

            // Shown only on the pick-song layout, for the member whose userid equals
            // getPickSongUrl().
            if (RoomStateManager.getInstance().isPickSongLayout && !TextUtils.isEmpty(member.userid)
                && member.userid == InRoomPkServiceHolder.pickSongService?.getPickSongUrl()) {
                holder.pickSongView.setVisibility(View.VISIBLE)
            } else {
                holder.pickSongView.setVisibility(View.GONE)
            }

            // The tag is the live members entry, which refreshCandidates reads to find the
            // previous occupant.
            holder.itemView.setTag(member)
            holder.itemView.setOnClickListener(itemClickListener)
        } else {
            // 空麦位
            holder.roleTagView.setVisibility(View.GONE)
            // Empty seat: text, border, avatar, mute icon, ripple, decorators, pick-song mark and
            // tag are all reset here.
            holder.nameView.setText("\u6682\u65E0\u56F4\u89C2")
            holder.avatarView.getMCircleImageView().setBorderWidth(0)
            holder.avatarView.getMCircleImageView().setBorderColor(0)
            // The view's pending load is cleared before the empty-seat icon is set, so a late
            // avatar result does not land on the empty seat.
            GlideManagers.with(holder.avatarView.getMCircleImageView()).clear(holder.avatarView.getMCircleImageView())
            holder.avatarView.getMCircleImageView().setImageDrawable(null)
            holder.avatarView.getMCircleImageView().setImageResource(R.drawable.pk_1vs1_bottom_mic_empty_icon)
            holder.micStateView.setVisibility(View.GONE)
            holder.avatarParent.setUid("")
            holder.volumeAnimLayout.setUid("")
            holder.avatarParent.setMicWave(null)
            holder.avatarParent.setEnableRipple(false)
            holder.avatarParent.setArgbColor(0, 0, 0, 0)
            holder.avatarView.setDecorators(null)
            holder.avatarView.getMCircleImageView().setBorderWidth(0)
            holder.pickSongView.setVisibility(View.GONE)
            // With no member tag, refreshCandidates skips this child when stopping emotion
            // animations.
            holder.itemView.setTag(null)
            holder.itemView.setOnClickListener(emptySeatClickListener)
        }
    }

    /**
     * Returns the live entry, which may be an empty seat; an index outside 0 to 5, negatives
     * included, gives null.
     */
    fun getMember(i: Int): RoomMemberInfo? {
        return if (members.size > i && i >= 0) members[i] else null
    }

    /**
     * 用 DiffUtil 批量更新成员列表
     * 先把候选数组清空，再按麦位映射回填，最后做 diff
     */
    fun refreshCandidates(recyclerView: RecyclerView) {
        // Cleared first so that a seat's previous occupant is not carried over when that occupant
        // has left.
        for (i in candidates.indices) {
            candidates[i] = null
        }

        val memberList = RoomMemberManager.getInstance().onMicList
        val leftTeamMember = OneVsOnePkManager.getLeftTeamMember()
        val leftTeamUid = leftTeamMember?.userid
        val leftTeamMicNumber = leftTeamMember?.mic?.number
        val rightTeamMember = OneVsOnePkManager.getRightTeamMember()
        val rightTeamUid = rightTeamMember?.userid
        val rightTeamMicNumber = rightTeamMember?.mic?.number

        // Maps mic number to adapter position.
        val micIndexMap = SparseIntArray()
        val isAccompanyPlay = RoomStateManager.getInstance().isAccompanyPlay
        // Eight mic numbers are scanned: 1 to 8 normally, 3 to 10 in accompany play.
        val startIndex = if (isAccompanyPlay) 3 else 1
        val endIndex = if (isAccompanyPlay) 11 else 9

        var j = 0
        // Numbers held by a PK side are skipped, so the rest pack into consecutive positions.
        // Example: normal layout, left on mic 1, right on mic 2: numbers 3 to 8 map to positions 0
        // to 5, and micIndexes becomes 2,3,4,5,6,7.
        for (index in startIndex until endIndex) {
            // 跳过左右 PK 麦位
            if (leftTeamMicNumber != null && index == leftTeamMicNumber) continue
            if (rightTeamMicNumber != null && index == rightTeamMicNumber) continue
            micIndexMap.put(index, j)
            micIndexes[j] = index - 1
            j++
        }

        for (memberIndex in memberList.indices) {
            // Null entries in onMicList are skipped.
            val info = memberList[memberIndex] ?: continue
            if (info.userid == leftTeamUid || info.userid == rightTeamUid) continue

            // 伴奏模式下，主持与嘉宾不占普通麦位
            if (RoomStateManager.getInstance().isAccompanyPlay) {
                // In accompany play, host-mic members and members whose cached mic number is 2
                // stay off the ordinary seats.
                if (RoomMemberManager.getInstance().isOnHostMic(info.userid)) continue
                val cached = RoomMemberManager.getInstance().getCachedMember(info.userid)
                if (cached != null && cached.mic?.number == 2) continue
            }

            // Unmapped mic numbers resolve to -1; together with positions 6 and 7 they fail the
            // range check, and the member is not shown. When two members report the same mic
            // number, the first in onMicList keeps the seat.
            val resolved = micIndexMap.get(info.mic.number, -1)
            if (resolved in candidates.indices && candidates[resolved] == null) {
                candidates[resolved] = info
            }
        }

        // 停止已换人或不再显示的麦位上的表情动画
        val childCount = recyclerView.childCount
        // Must run before the diff: the diff rewrites the members objects that children hold as
        // tags, after which the old occupant's userid is gone.
        for (i2 in 0 until childCount) {
            val child = recyclerView.getChildAt(i2)
            val adapterPosition = recyclerView.getChildAdapterPosition(child)
            // Empty seats carry no member tag and are skipped.
            val memberInfo = child.tag as? RoomMemberInfo ?: continue

            // A child with no valid adapter position, such as one being removed, has its emotion
            // stopped unconditionally.
            if (adapterPosition < 0 || adapterPosition >= candidates.size) {
                val emotion = child.findViewById<DynamicEmotionLayout>(R.id.dynamic_emotion_image_view)
                if (emotion != null && emotion.hasEmotion()) {
                    emotion.stopPlayback()
                }
                continue
            }

            // The same user on the same position keeps playing; a seat that is now empty or taken
            // by someone else has its emotion stopped.
            val candidate = candidates[adapterPosition]
            if (candidate != null && candidate.userid == memberInfo.userid) {
                continue
            }

            val emotion = child.findViewById<DynamicEmotionLayout>(R.id.dynamic_emotion_image_view)
            if (emotion != null && emotion.hasEmotion()) {
                emotion.stopPlayback()
            }
        }

        // Both lists are six long and seats match by position, so each position pairs with itself
        // and only change notifications are dispatched.
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {

            override fun getOldListSize(): Int = members.size
            override fun getNewListSize(): Int = candidates.size

            override fun areItemsTheSame(i: Int, i1: Int): Boolean {
                // Seats are matched by position only.
                return i == i1
            }

            override fun areContentsTheSame(i: Int, i1: Int): Boolean {
                // This call also writes the candidate into members, so the diff itself moves the
                // new data into the adapter before rebinding.
                return applyMemberUpdate(members[i], candidates[i1])
            }
        }).dispatchUpdatesTo(this@MemberAdapter)
    }

    /**
     * Writes update into member in every case and returns true when the seat needs no rebind.
     */
    private fun applyMemberUpdate(member: RoomMemberInfo, update: RoomMemberInfo?): Boolean {
        if (update == null) {
            // A seat that becomes empty is reported as changed only if it had a userid; a seat
            // that was already empty is cleared and reported as unchanged.
            return if (member.userid != null) {
                member.updateMemberInfoFull(null)
                false
            } else {
                member.updateMemberInfoFull(null)
                true
            }
        }

        // Missing mic objects are filled in on both sides, so the mute comparison can call
        // isMute() on each.
        if (member.mic == null) member.mic = RoomMicBean()
        if (update.mic == null) update.mic = RoomMicBean()

        // True when exactly one side is muted, e.g. muted before and unmuted now.
        val micMuteChanged = (member.mic.isMute() && !update.mic.isMute())
                || (!member.mic.isMute() && update.mic.isMute())

        // Only these fields decide a rebind; a change in any other field, such as name or mic
        // number, does not by itself make the seat redraw.
        val isSame = !micMuteChanged
                && !TextFormatUtils.notEqual(member.userid, update.userid)
                && !TextFormatUtils.notEqual(member.sex, update.sex)
                && !TextFormatUtils.notEqual(member.avatar, update.avatar)
                && !TextFormatUtils.listsDiffer(member.decorators, update.decorators)
                && Objects.equals(member.micwave, update.micwave)
                && member.hotValue == update.hotValue
                && member.hotValueHatRank == update.hotValueHatRank
                && member.colorfulName == update.colorfulName

        // Called whether or not the seat changed, so the member is updated even when no rebind is
        // sent.
        member.updateMemberInfoFull(update)
        return isSame
    }

    // ── ViewHolder ──────────────────────────────────────────────────────────

    companion object {
        /**
         * Looks up every child view once at creation, so binding does not search the layout again.
         */
        class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val avatarView: PortraitView = itemView.findViewById(R.id.on_mic_user_avatar_iv)
            val nameView: ColorfulLightAnimTextView = itemView.findViewById(R.id.on_mic_user_name)
            val avatarParent: RippleCircleFrameLayout = itemView.findViewById(R.id.iv_member_parent)
            val micStateView: ImageView = itemView.findViewById(R.id.iv_room_mic_state)
            val roleTagView: View = itemView.findViewById(R.id.on_mic_user_role_tag)
            val roleTextView: TextView = itemView.findViewById(R.id.on_mic_user_role_text)
            val pickSongView: TextView = itemView.findViewById(R.id.pk_1vs1_pick_song_singing)
            val volumeAnimLayout: VolumeChangeMicAnimationFrameLayout = itemView.findViewById(R.id.volume_change_mic_animation_frame_layout)
        }
    }
}
