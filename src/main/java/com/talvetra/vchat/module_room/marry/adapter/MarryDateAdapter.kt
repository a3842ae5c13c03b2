/*
 * Shows the eight guest seats of a blind-date room panel in a RecyclerView, holding the shown seat
 * data in the fixed members array and rebuilding it on each refreshMembers call. refreshMembers
 * fills micSlots from either the live room members or the stage's mic snapshot and stops emotion
 * playback on seats whose user changed. It then runs DiffUtil, whose content check,
 * updateMemberSlot, both compares each seat with its new data and passes the pair to
 * MarryStateManager.copyMember. Binding reads members[position] and splits the work over helpers
 * that mostly branch on the stage reported by MarryStateManager, and clicks go to the listener
 * given through setListener.
 */
package com.talvetra.vchat.module_room.marry.adapter

import android.graphics.Color.parseColor
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.entity.RoomMicBean
import com.talvetra.vchat.common.helper.UserListCache
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.util.collection.ListUtil
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.bb.common.widget.ColorfulLightAnimTextView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.util.CompareUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.marry.data.MarryStateManager
import com.talvetra.vchat.module_room.marry.data.MarryV2DateStage
import com.talvetra.vchat.module_room.marry.view.BlindDateV2PanelView
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionLayout
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.module_room_template_base.widget.VolumeChangeMicAnimationFrameLayout
import com.talvetra.vchat.res.R
import com.talvetra.vchat.roomlink.room.RelationGraphManager
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.MarryDateMember
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * Positions are fixed seats: position i stands for mic number i + 2, so every mapping between the
 * two adds or subtracts 2. Most methods first offer the call to PatchProxy.proxy and, when the
 * result reports isSupported, return that result and skip their own body.
 */
class MarryDateAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives user actions (user click, choice, seat swap, mic menu, apply to mic); stays null
     * until setListener is called, and every call on it is null-checked so clicks do nothing
     * before then.
     */
    private var listener: BlindDateV2PanelView.AdapterListener? = null

    /**
     * Avatar border colour used by bindMemberAvatar for every seat whose sex is not "M", not only
     * for "F".
     */
    private val femaleBorderColor = parseColor(
        "#FF498F"
    )
    /**
     * Avatar border colour used by bindMemberAvatar only when the seat's sex equals "M" ignoring
     * case.
     */
    private val maleBorderColor = parseColor(
        "#2AEFEB"
    )

    /**
     * Read once at construction; updateMemberSlot compares it with the current stage, so every
     * stage other than the zero stage makes each filled seat count as changed.
     */
    private val zeroStepValue = MarryV2DateStage.STEP_ZERO_TYPE.stepValue

    // 当前展示的麦位成员
    private val members = Array(itemCount) { MarryDateMember() }

    // 刷新时收集的新麦位成员
    private val micSlots = arrayOfNulls<MarryDateMember>(itemCount)

    /**
     * Every holder comes from createDateViewHolder, which is why the cast to DateViewHolder holds.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(PatchProxy.proxy(
                arrayOf<Any?>(
                    holder,
                    position
                ),
                this,
                changeQuickRedirect,
                false,
                51204,
                arrayOf<Class<*>?>(
                    RecyclerView.ViewHolder::class.java,
                    Int::class.javaPrimitiveType
                ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Full rebinds and the change notices dispatched by DiffUtil both land here, so a seat
        // reflects new data only after updateMemberSlot has reported it as changed.
        bindDateViewHolder(holder as DateViewHolder, position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) : RecyclerView.ViewHolder {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(
                parent,
                viewType
            ),
            this,
            changeQuickRedirect,
            false,
            51203,
            arrayOf<Class<*>?>(
                ViewGroup::class.java,
                Int::class.javaPrimitiveType
            ),
            RecyclerView.ViewHolder::class.java
        )
        if (result.isSupported) {
            return result.result as RecyclerView.ViewHolder
        }
        return createDateViewHolder(parent, viewType)
    }

    /**
     * Replaces any earlier listener; the click handlers read it at click time, so a later call
     * also affects seats already bound.
     */
    fun setListener(listener: BlindDateV2PanelView.AdapterListener?) {
        this.listener = listener
    }

    /**
     * Inflates with attachToRoot false so the RecyclerView can attach the item view itself;
     * viewType is unused because all seats share one layout.
     */
    fun createDateViewHolder(parent: ViewGroup, viewType: Int): DateViewHolder {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(
                parent,
                viewType
            ),
            this,
            changeQuickRedirect,
            false,
            51188,
            arrayOf<Class<*>?>(
                ViewGroup::class.java,
                Int::class.javaPrimitiveType
            ),
            DateViewHolder::class.java
        )
        if (result.isSupported) {
            return result.result as DateViewHolder
        }
        val view = LayoutInflater.from(
            parent.context
        ).inflate(
            R.layout.item_bind_date_v2_view,
            parent,
            false
        )
        return DateViewHolder(
            view
        )
    }

    /**
     * Constant seat count; members and micSlots are sized from it, and DiffUtil sees this same
     * count for the old and new lists.
     */
    override fun getItemCount(): Int {
        return 8
    }

    /**
     * Caller must pass info whose mic is non-null, because the mic fields are read with !!;
     * refreshMembers only calls it after checking that. A null entity gives a null member, which
     * leaves the seat empty.
     */
    private fun toMemberModel(roomUserEntity: RoomMemberInfo?): MarryDateMember? {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(
                roomUserEntity
            ),
            this,
            changeQuickRedirect,
            false,
            51189,
            arrayOf<Class<*>?>(
                RoomMemberInfo::class.java
            ),
            MarryDateMember::class.java
        )
        if (result.isSupported) {
            return result.result as MarryDateMember?
        }
        if (roomUserEntity == null) return null
        return MarryDateMember(
            roomUserEntity.userid,
            roomUserEntity.mic?.number ?: 0,
            roomUserEntity.name,
            roomUserEntity.avatar,
            roomUserEntity.sex,
            roomUserEntity.decorators,
            roomUserEntity.micwave,
            MarryStateManager.getMicValue(
                roomUserEntity.userid
            ),
            RoomMicBean(
                roomUserEntity.mic!!.is_on,
                roomUserEntity.mic!!.mute,
                roomUserEntity.mic!!.time
            )
        )
    }

    /**
     * Binding order matters: bindSeatNumber sets the name text and colour first and
     * bindNameAndValue then overwrites the text for filled seats, keeping the colour.
     * bindNameAndValue also stores the member as the item view tag, which refreshMembers reads on
     * the next refresh.
     */
    fun bindDateViewHolder(holder: DateViewHolder, position: Int) {
        if(PatchProxy.proxy(
                arrayOf<Any?>(
                    holder,
                    position
                                 ),
                this,
                changeQuickRedirect,
                false,
                51190,
                arrayOf<Class<*>?>(
                    DateViewHolder::class.java,
                    Int::class.javaPrimitiveType
                                  ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        val dateMember = members[position]

        // The user id is stored under its own tag key so it does not collide with the plain tag
        // set in bindNameAndValue.
        holder.itemView.setTag(
            R.id.blind_date_v2_avatar_item_user_id,
            dateMember.userId
        )
        bindSeatNumber(dateMember, holder, position)
        //选中状态图标显示
        bindSelectState(dateMember, holder)
        //麦上用户
        bindMemberAvatar(dateMember, holder)
        //昵称，心动值等
        bindNameAndValue(dateMember, holder)
        //点击监听绑定
        bindClickListeners(dateMember, holder)
        //麦位静音状态显示
        bindMicState(dateMember, holder)
        //气泡显示
        bindBubbleText(dateMember, holder)
    }

    /**
     * Must run on the thread that owns the RecyclerView, since it ends by dispatching adapter
     * updates. Seat data is always rebuilt from scratch: the slots are cleared, refilled from the
     * source the stage selects, and then diffed against members.
     */
    fun refreshMembers(recyclerView: RecyclerView) {
        if(PatchProxy.proxy(
                arrayOf<Any?>(
                    recyclerView
                                 ),
                this,
                changeQuickRedirect,
                false,
                51191,
                arrayOf<Class<*>?>(
                    RecyclerView::class.java
                                  ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        for (i in micSlots.indices) {
            micSlots[i] = null
        }
        val memberList = RoomMemberManager.getInstance().getMembers()
        // The stage is read twice from getMarryResponse; a null response gives a null stage, which
        // matches neither value and sends the refresh to the snapshot branch.
        if (MarryV2DateStage.STEP_ZERO_TYPE.stepValue == MarryStateManager.getMarryResponse()?.stage ||
            MarryV2DateStage.STEP_INTRODUCE.stepValue == MarryStateManager.getMarryResponse()?.stage
        ) {
            // 零阶段和介绍阶段按房间当前麦上成员刷新
            for (i in 0 until memberList.size) {
                val info = memberList[i]
                val mic = info?.mic
                if (mic != null) {
                    // Maps mic number to position: mic 2 goes to position 0 and mic 9 to position
                    // 7, while mic 1 (index -1) and mic 10 (index 8) are dropped. When two members
                    // report the same mic, the first in list order keeps the seat.
                    val index = mic.number - 2
                    if (index >= 0 && index < micSlots.size && micSlots[index] == null) {
                        micSlots[index] = toMemberModel(info)
                    }
                }
            }
        } else {
            // 其他阶段按上麦快照刷新
            val snapshotList = MarryStateManager.getMarryResponse()?.micSnapshotList
            if (snapshotList != null) {
                for (i in 0 until snapshotList.size) {
                    // Each snapshot entry is updated in place with the user's live mic state and
                    // heart value, so the MarryStateManager response itself is changed. A user no
                    // longer in the room gets a null mic, which bindMemberAvatar shows with the
                    // leave text.
                    val info = RoomMemberManager.getInstance().getMember(snapshotList[i]?.userId)
                    snapshotList[i]?.mic = info?.mic
                    snapshotList[i]?.value = MarryStateManager.getMicValue(snapshotList[i]?.userId)
                    val snapshotMember = snapshotList[i]
                    if (snapshotMember != null) {
                        // Unlike the live branch, a later snapshot entry with the same mic number
                        // overwrites an earlier one, so the last entry wins.
                        val index = snapshotMember.micNum - 2
                        if (index >= 0 && index < micSlots.size) {
                            micSlots[index] = snapshotList[i]
                        }
                    }
                }
            }
        }

        // 麦位成员变化时停止该位置的动态表情
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            val position = recyclerView.getChildAdapterPosition(child)
            val shownMember = child.tag as? MarryDateMember ?: continue
            if (position >= 0 && position < micSlots.size) {
                val newMember = micSlots[position]
                if (newMember != null && newMember.userId == shownMember.userId) {
                    continue
                }
            }
            val emotionLayout: DynamicEmotionLayout? = child.findViewById(R.id.dynamic_emotion_image_view)
            if (emotionLayout != null && emotionLayout.hasEmotion()) {
                emotionLayout.stopPlayback()
            }
        }
        // Both lists have 8 entries and every pair counts as the same item, so DiffUtil pairs old
        // position i with new position i and reports only content changes, never moves or inserts.
        DiffUtil.calculateDiff(MemberDiffCallback(this)).dispatchUpdatesTo(this)
    }

    /**
     * Serves as areContentsTheSame: true means the seat needs no rebind. Each call, apart from a
     * proxy short-circuit, passes the old entry and the new slot to MarryStateManager.copyMember.
     * dateMember is never null because it comes from members.
     */
    private fun updateMemberSlot(dateMember: MarryDateMember?, micMember: MarryDateMember?): Boolean {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(
                dateMember,
                micMember
                             ),
            this,
            changeQuickRedirect,
            false,
            51192,
            arrayOf<Class<*>?>(
                MarryDateMember::class.java,
                MarryDateMember::class.java
                              ),
            Boolean::class.javaPrimitiveType
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        // A seat that is empty in the new data reports a change only if the old entry had a user
        // id. For example, old userId "u1" and no new slot gives false and a rebind, while an
        // already empty seat gives true.
        if (micMember == null) {
            if (dateMember!!.userId != null) {
                MarryStateManager.copyMember(dateMember, micMember)
                return false
            }
            MarryStateManager.copyMember(dateMember, micMember)
        } else {
            // Fills in missing mic beans on both sides so the mute comparison below can use !!
            // without failing.
            if (dateMember!!.mic == null) dateMember.mic = RoomMicBean()
            if (micMember.mic == null) micMember.mic = RoomMicBean()

            // 快照用户静音状态差异比较
            var snapChanged = false
            // True exactly when the two mute flags differ: old muted and new unmuted is a change,
            // and so is the reverse.
            if (dateMember.mic!!.isMute && !micMember.mic!!.isMute) snapChanged = true else if (!dateMember.mic!!
                    .isMute && micMember.mic!!.isMute
            ) snapChanged = true

            // 比较成员数据是否变化，并同步到当前数据
            val modify = (snapChanged || CompareUtil.isDifferent(dateMember.userId, micMember.userId)
                    || CompareUtil.isDifferent(dateMember.sex, micMember.sex) || CompareUtil.isDifferent(dateMember.avatar, micMember.avatar)
                    || CompareUtil.isDifferent(dateMember.decorators, micMember.decorators) || dateMember.micwave !=
                    micMember.micwave || dateMember.value != micMember.value || CompareUtil.isDifferent(zeroStepValue, MarryStateManager.getStage()))
            // Called after the comparison so that the comparison sees the old values.
            MarryStateManager.copyMember(dateMember, micMember)
            if (modify) return false
        }
        return true
    }

    /**
     * Listeners are attached again on each bind and replace the previous ones. They capture this
     * members entry, which stays the same object for the position, plus the holder, which is used
     * to read adapterPosition at click time.
     */
    private fun bindClickListeners(dateMember: MarryDateMember, holder: DateViewHolder) {
        if(PatchProxy.proxy(
                arrayOf<Any?>(
                    dateMember,
                    holder
                                 ),
                this,
                changeQuickRedirect,
                false,
                51193,
                arrayOf<Class<*>?>(
                    MarryDateMember::class.java,
                    DateViewHolder::class.java
                                  ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }

        holder.portraitView?.setOnClickListener { v -> onPortraitClick(dateMember, holder, this@MarryDateAdapter, v) }

        // micBannedIcon and inviteIcon are only made visible on empty seats by bindMemberAvatar;
        // which one shows depends on whether the mic is banned.
        holder.micBannedIcon?.setOnClickListener { v -> onEmptySlotClick(dateMember, this@MarryDateAdapter, holder, v) }
        holder.inviteIcon?.setOnClickListener { v -> onInviteClick(dateMember, this@MarryDateAdapter, holder, v) }
    }

    private fun bindNameAndValue(dateMember: MarryDateMember?, holder: DateViewHolder) {
        if(PatchProxy.proxy(
                arrayOf<Any?>(
                    dateMember,
                    holder
                                 ),
                this,
                changeQuickRedirect,
                false,
                51194,
                arrayOf<Class<*>?>(
                    MarryDateMember::class.java,
                    DateViewHolder::class.java
                                  ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Clearing the tag here marks the seat as empty for the emotion check in refreshMembers.
        if (dateMember == null) {
            holder.beatValueLayout?.visibility = View.GONE
            holder.itemView.tag = null
            return
        }
        if(!TextUtils.isEmpty(dateMember.userId)) {
            val accountRouterService = ServiceManager.accountRouterService
            // The viewer's own seat shows the fixed label "我" with the viewer's colourful-name
            // style instead of their name.
            if(accountRouterService?.userId == dateMember.userId){
                holder.nameView?.apply {
                    setColorfulName("我", RoomMemberManager.getInstance().getMember(dateMember.userId)?.colorfulName)
                }
            }else{
                val member = RoomMemberManager.getInstance().getMember(dateMember.userId)
                // A member flagged with isMysteryMen == 1 who has mystery data shows the mystery
                // nickname as plain text; otherwise the name and colourful name come from the live
                // room member, and both are null if the user has left the room.
                if (member != null && member.isMysteryMen == 1 &&
                    RoomMemberManager.getInstance().getMember(dateMember.userId)?.mysteryMen != null
                ) {
                    holder.nameView?.text =
                        RoomMemberManager.getInstance().getMember(dateMember.userId)?.mysteryMen?.nickName
                } else {
                    val info = RoomMemberManager.getInstance().getMember(dateMember.userId)
                    holder.nameView?.apply {
                        setColorfulName(info?.name, info?.colorfulName)
                    }
                }
            }
            // The heart value is hidden in the zero stage and shown in all others; negative values
            // are clamped, so -5 shows as the formatted 0.
            if (MarryV2DateStage.STEP_ZERO_TYPE.stepValue == MarryStateManager.getMarryResponse()?.stage) {
                holder.beatValueLayout?.visibility = View.GONE
            } else {
                holder.beatValueLayout?.visibility = View.VISIBLE
                var value = dateMember.value
                if (value < 0) value = 0
                holder.beatValueText?.text = MarryStateManager.formatValue(value)
            }
            // The tag is set only for seats with a user id and is what refreshMembers compares
            // against the new slot.
            holder.itemView.tag = dateMember
        } else {
            holder.beatValueLayout?.visibility = View.GONE
            holder.itemView.tag = null
        }
    }

    private fun bindMicState(dateMember: MarryDateMember?, holder: DateViewHolder) {
        if(PatchProxy.proxy(
                arrayOf<Any?>(
                    dateMember,
                    holder
                                 ),
                this,
                changeQuickRedirect,
                false,
                51195,
                arrayOf<Class<*>?>(
                    MarryDateMember::class.java,
                    DateViewHolder::class.java
                                  ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Shows the icon only when muted; the unmuted image is still set while hidden. "F" picks
        // the female pair and any other sex, including null, picks the male pair.
        if (dateMember == null || TextUtils.isEmpty(dateMember.userId)) {
            holder.micStateIcon?.visibility = View.GONE
        } else {
            if ("F".equals(dateMember.sex, ignoreCase = true)) {
                if (dateMember.mic != null && dateMember.mic!!.isMute) {
                    holder.micStateIcon?.visibility = View.VISIBLE
                    holder.micStateIcon?.setImageResource(R.drawable.icon_mic_off_female)
                } else {
                    holder.micStateIcon?.visibility = View.GONE
                    holder.micStateIcon?.setImageResource(R.drawable.icon_mic_on_female)
                }
            } else {
                if (dateMember.mic != null && dateMember.mic!!.isMute) {
                    holder.micStateIcon?.visibility = View.VISIBLE
                    holder.micStateIcon?.setImageResource(R.drawable.icon_mic_off_male)
                } else {
                    holder.micStateIcon?.visibility = View.GONE
                    holder.micStateIcon?.setImageResource(R.drawable.icon_mic_on_male)
                }
            }
        }
    }

    /**
     * An empty seat clears the avatar, ripple, wave, colour and decorators, because recycled views
     * may still carry a previous user's state, and then shows either the banned icon or the invite
     * icon.
     */
    private fun bindMemberAvatar(dateMember: MarryDateMember?, holder: DateViewHolder) {
        if(PatchProxy.proxy(
                arrayOf<Any?>(
                    dateMember,
                    holder
                                 ),
                this,
                changeQuickRedirect,
                false,
                51196,
                arrayOf<Class<*>?>(
                    MarryDateMember::class.java,
                    DateViewHolder::class.java
                                  ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        if (dateMember == null || TextUtils.isEmpty(dateMember.userId)) {
            holder.portraitView?.visibility = View.GONE
            holder.relationLevelIcon?.visibility = View.GONE
            holder.leaveText?.visibility = View.GONE
            holder.rippleLayout?.reset()
            holder.micAnimationLayout?.reset()
            holder.rippleLayout?.setEnableRipple(false)
            holder.rippleLayout?.setMicWave(null)
            holder.rippleLayout?.setArgbColor(0, 0, 0, 0)
            holder.portraitView?.setDecorators(null)
            // adapterPosition + 2 turns the seat back into its mic number, e.g. position 0 checks
            // mic 2.
            if (RoomStateManager.getInstance().isMicBanned(holder.adapterPosition + 2)) {
                holder.micBannedIcon?.visibility = View.VISIBLE
                holder.inviteIcon?.visibility = View.GONE
            } else {
                holder.micBannedIcon?.visibility = View.GONE
                holder.inviteIcon?.visibility = View.VISIBLE
                // Repeats the hide done at the top of this branch; the invite icon is the only
                // visible control for an unbanned empty seat.
                holder.portraitView?.visibility = View.GONE
            }
            return
        }

        holder.inviteIcon?.visibility = View.GONE
        holder.portraitView?.visibility = View.VISIBLE
        holder.micBannedIcon?.visibility = View.GONE

        // Live room data takes priority: the mystery avatar is used only when the member is
        // flagged and has one; otherwise the seat's own avatar URL is loaded at the MEDIUM size.
        val member = RoomMemberManager.getInstance().getMember(dateMember.userId)
        val url = if (member != null && member.isMysteryMen == 1 && member.mysteryMen?.avatar != null) {
            UrlUtil.getAlbumImageUrl(
                member.mysteryMen?.avatar,
                UrlUtil.ImageSizeType.MEDIUM
            )
        } else {
            UrlUtil.getAlbumImageUrl(
                dateMember.avatar,
                UrlUtil.ImageSizeType.MEDIUM
            )
        }
        holder.portraitView?.let {
            Glide.with(it.mCircleImageView).load(url).into(it.mCircleImageView)
        }

        // Uid, mic wave and decorators come from the live member when present. A member not found
        // in the room falls back to the seat's own data and, for empty decorators, to the
        // UserListCache groups for that user id.
        if (member != null) {
            holder.rippleLayout?.setUid(member.uid)
            holder.micAnimationLayout?.setUid(member.uid)
            holder.rippleLayout?.setMicWave(member.micwave)
            holder.portraitView?.setDecorators(member.decorators)
        } else {
            holder.rippleLayout?.setUid(dateMember.userId)
            holder.micAnimationLayout?.setUid(dateMember.userId)
            holder.rippleLayout?.setMicWave(dateMember.micwave)
            if (dateMember.decorators == null || ListUtil.isListEmpty(dateMember.decorators)) {
                holder.portraitView?.setDecorators(
                    UserListCache.INSTANCE.getUserGroups().get(dateMember.userId)
                )
            } else {
                holder.portraitView?.setDecorators(dateMember.decorators)
            }
        }
        // 性别光圈
        holder.rippleLayout?.setEnableRipple(true)
        // "M" gets one ripple and border colour pair, and every other value, null included, gets
        // the other.
        if ("M".equals(dateMember.sex, ignoreCase = true)) {
            holder.rippleLayout?.setArgbColor(255, 0, 189, 255)
            holder.portraitView?.mCircleImageView?.borderColor = maleBorderColor
        } else {
            holder.rippleLayout?.setArgbColor(255, 244, 79, 73)
            holder.portraitView?.mCircleImageView?.borderColor = femaleBorderColor
        }

        //关系等级
        val icon = RelationGraphManager.getRelationIcon(4, dateMember.userId)
        if (TextUtils.isEmpty(icon)) {
            holder.relationLevelIcon?.visibility = View.GONE
        } else {
            holder.relationLevelIcon?.visibility = View.VISIBLE
            holder.relationLevelIcon?.apply {
                GlideManagers.with(this)
                    .load(icon)
                    .into(this)
            }
        }

        // 判断用户是否离开房间
        if (dateMember.mic == null || StringUtil.isEmpty(dateMember.mic?.is_on) || StringUtil.isEqualStrings("0", dateMember.mic?.is_on)) {
            holder.leaveText?.visibility = View.VISIBLE
        } else {
            holder.leaveText?.visibility = View.GONE
        }
    }

    /**
     * The icon shows only in the choose stage when the viewer is not on the host mic, the seat
     * holds another user, and the viewer is in the mic snapshot. It marks whether the viewer's
     * current choice is this seat.
     */
    private fun bindSelectState(dateMember: MarryDateMember?, holder: DateViewHolder) {
        if(PatchProxy.proxy(
                arrayOf<Any?>(
                    dateMember,
                    holder
                                 ),
                this,
                changeQuickRedirect,
                false,
                51197,
                arrayOf<Class<*>?>(
                    MarryDateMember::class.java,
                    DateViewHolder::class.java
                                  ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // 选择阶段 且 非房主 且有成员 且存在 上麦快照
        if (MarryV2DateStage.STEP_CHOOSE.stepValue == MarryStateManager.getStage() &&
            !RoomMemberManager.getInstance().isSelfOnHostMic()
        ) {
            if (dateMember == null || TextUtils.isEmpty(dateMember.userId)) {
                holder.selectedIcon?.visibility = View.GONE
            } else if (dateMember.userId != ServiceManager.accountRouterService?.userId
                && MarryStateManager.isInMicSnapshot(
                    ServiceManager.accountRouterService?.userId
                )
            ) {
                holder.selectedIcon?.visibility = View.VISIBLE
                // Selected when the viewer's mutual-select target equals this seat's user id;
                // every other candidate gets the unselect image.
                if (StringUtil.isEqualStrings(
                        dateMember.userId,
                        MarryStateManager.getMutualSelect(
                            ServiceManager.accountRouterService?.userId
                        )
                    )
                ) {
                    holder.selectedIcon?.setImageResource(R.drawable.marry_v2_icon_member_selected)
                } else {
                    holder.selectedIcon?.setImageResource(R.drawable.marry_v2_icon_member_unselect)
                }
            } else {
                holder.selectedIcon?.visibility = View.GONE
            }
        } else {
            holder.selectedIcon?.visibility = View.GONE
        }
    }

    /**
     * Shown only in the choose and vindicate stages. In both, the host view and the guest view are
     * decided separately, with the text and style taken from MarryStateManager's selection and
     * publish data.
     */
    private fun bindBubbleText(dateMember: MarryDateMember?, holder: DateViewHolder) {
        if(PatchProxy.proxy(
                arrayOf<Any?>(
                    dateMember,
                    holder
                                 ),
                this,
                changeQuickRedirect,
                false,
                51198,
                arrayOf<Class<*>?>(
                    MarryDateMember::class.java,
                    DateViewHolder::class.java
                                  ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        val chooseStep = MarryV2DateStage.STEP_CHOOSE.stepValue == MarryStateManager.getStage()
        if (chooseStep) {
            if (StringUtil.isEmpty(dateMember?.userId)) {
                holder.bubbleText?.visibility = View.GONE
            } else {
                // 判断自己是否房主
                if (RoomMemberManager.getInstance().isSelfOnHostMic()) {
                    // For the host, a seat's bubble reflects that seat's own choice. When the
                    // chosen user's choice points back (A picks B and B picks A), the each-other
                    // style is used; otherwise the single-choice style is used.
                    val mutualSelect = MarryStateManager.getMutualSelect(dateMember?.userId)
                    // 房主 - 选择气泡显示
                    if (!StringUtil.isEmpty(mutualSelect)) {
                        val targetMutualSelect = MarryStateManager.getMutualSelect(mutualSelect)
                        if (StringUtil.isEqualStrings(dateMember?.userId, targetMutualSelect)) {
                            holder.bubbleText?.setBackgroundResource(R.drawable.bg_bubble_select_each_other)
                            holder.bubbleText?.setTextColor(parseColor("#FF3AA6"))
                        } else {
                            holder.bubbleText?.setBackgroundResource(R.drawable.bg_bubble_select_single_choice)
                            holder.bubbleText?.setTextColor(parseColor("#888888"))
                        }

                        holder.bubbleText?.visibility = View.VISIBLE
                        // Shows the chosen user's extra mic number, e.g. "已选3"; mutualSelect was
                        // checked to be non-empty above.
                        val extraNum = MarryStateManager.getExtraMicNum(mutualSelect!!)
                        holder.bubbleText?.text = "已选$extraNum"
                    } else {
                        holder.bubbleText?.visibility = View.GONE
                    }
                } else {
                    // 麦位用户 - 选择气泡显示
                    // 自己是否在麦上
                    val inMic = MarryStateManager.isInMicSnapshot(
                        ServiceManager.accountRouterService?.userId
                    )
                    // 自己在上麦快照 该麦位用户不显示气泡
                    if (inMic) {
                        // A viewer who is in the mic snapshot sees no bubbles at all in the choose
                        // stage.
                        holder.bubbleText?.visibility = View.GONE
                    } else {
                        // 该麦位用户已有选择
                        if (!StringUtil.isEmpty(
                                MarryStateManager.getMutualSelect(dateMember?.userId)
                            )
                        ) {
                            holder.bubbleText?.visibility = View.VISIBLE
                            holder.bubbleText?.setBackgroundResource(R.drawable.bg_bubble_select_each_other)
                            holder.bubbleText?.setTextColor(parseColor("#FF3AA6"))
                            holder.bubbleText?.text = "已选择"
                        } else {
                            holder.bubbleText?.visibility = View.VISIBLE
                            holder.bubbleText?.setBackgroundResource(R.drawable.bg_bubble_select_single_choice)
                            holder.bubbleText?.setTextColor(parseColor("#888888"))
                            holder.bubbleText?.text = "未选择"
                        }
                    }
                }
            }
        } else {
            val vindicateStage = MarryV2DateStage.STEP_VINDICATE.stepValue == MarryStateManager.getStage()
            if (vindicateStage) {
                // findPublishMember returns the pair that includes this seat's user, or null when
                // the user is in no pair.
                val findPublishMember = MarryStateManager.findPublishMember(dateMember?.userId)
                // 房主
                if (RoomMemberManager.getInstance().isSelfOnHostMic()) {
                    if (findPublishMember != null) {
                        holder.bubbleText?.visibility = View.VISIBLE
                        // Picks the other side of the pair: for a pair (A, B), seat A shows B's
                        // extra mic number and seat B shows A's.
                        val targetId =
                            if (findPublishMember.userId == dateMember?.userId) findPublishMember.userId2 else findPublishMember.userId
                        val extraMicNum = MarryStateManager.getExtraMicNum(targetId!!)
                        // Status 1 means the pair is published and gets the publish style; any
                        // other status uses the each-other style with the "已选" prefix.
                        if (findPublishMember.status == 1) {
                            //已发布
                            holder.bubbleText?.setBackgroundResource(R.drawable.bg_bubble_select_publish)
                            holder.bubbleText?.setTextColor(parseColor("#733400"))
                            holder.bubbleText?.text = "选择$extraMicNum"
                        } else {
                            //未发布
                            holder.bubbleText?.setBackgroundResource(R.drawable.bg_bubble_select_each_other)
                            holder.bubbleText?.setTextColor(parseColor("#FF3AA6"))
                            holder.bubbleText?.text = "已选$extraMicNum"
                        }
                    } else {
                        holder.bubbleText?.visibility = View.GONE
                    }
                } else {
                    // 麦位用户
                    if (findPublishMember != null) {
                        holder.bubbleText?.visibility = View.VISIBLE
                        // The viewer's own seat, when the viewer is in the snapshot, always shows
                        // the partner's number, styled by publish state.
                        if (dateMember?.userId == ServiceManager.accountRouterService?.userId &&
                            MarryStateManager.isInMicSnapshot(dateMember?.userId)
                        ) {
                            val targetId =
                                if (findPublishMember.userId == dateMember?.userId) findPublishMember.userId2 else findPublishMember.userId
                            val extraMicNum = MarryStateManager.getExtraMicNum(targetId!!)
                            if (findPublishMember.status == 1) {
                                //已发布
                                holder.bubbleText?.setBackgroundResource(R.drawable.bg_bubble_select_publish)
                                holder.bubbleText?.setTextColor(parseColor("#733400"))
                                holder.bubbleText?.text = "选择$extraMicNum"
                            } else {
                                //未发布
                                holder.bubbleText?.setBackgroundResource(R.drawable.bg_bubble_select_no_publish)
                                holder.bubbleText?.setTextColor(parseColor("#FFFFFF"))
                                holder.bubbleText?.text = "选择$extraMicNum"
                            }
                        } else {
                            // Other seats reveal the partner's number only once the pair is
                            // published (status 1); before that they show the generic "已选择".
                            if (findPublishMember.status == 1) {
                                //已发布
                                val targetId =
                                    if (findPublishMember.userId == dateMember?.userId) findPublishMember.userId2 else findPublishMember.userId
                                val extraMicNum = MarryStateManager.getExtraMicNum(targetId!!)
                                holder.bubbleText?.setBackgroundResource(R.drawable.bg_bubble_select_publish)
                                holder.bubbleText?.setTextColor(parseColor("#733400"))
                                holder.bubbleText?.text = "选择$extraMicNum"
                            } else {
                                //未发布
                                holder.bubbleText?.setBackgroundResource(R.drawable.bg_bubble_select_each_other)
                                holder.bubbleText?.setTextColor(parseColor("#FF3AA6"))
                                holder.bubbleText?.text = "已选择"
                            }
                        }
                    } else {
                        // A filled seat with no pair in the vindicate stage shows "未结成"; an empty
                        // seat shows nothing.
                        if (dateMember != null && !StringUtil.isEmpty(dateMember.userId)) {
                            holder.bubbleText?.visibility = View.VISIBLE
                            holder.bubbleText?.setBackgroundResource(R.drawable.bg_bubble_select_single_choice)
                            holder.bubbleText?.setTextColor(parseColor("#888888"))
                            holder.bubbleText?.text = "未结成"
                        } else {
                            holder.bubbleText?.visibility = View.GONE
                        }
                    }
                }
            } else {
                // 非选择和非表白阶段气泡不显示
                holder.bubbleText?.visibility = View.GONE
            }
        }
    }

    private fun bindSeatNumber(dateMember: MarryDateMember?, holder: DateViewHolder, position: Int) {
        if(PatchProxy.proxy(
                arrayOf<Any?>(
                    dateMember,
                    holder,
                    position
                                 ),
                this,
                changeQuickRedirect,
                false,
                51199,
                arrayOf<Class<*>?>(
                    MarryDateMember::class.java,
                    DateViewHolder::class.java,
                    Int::class.javaPrimitiveType
                                  ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Position p gets the number_(p + 1) badge for 1 to 7; position 0 and any other value fall
        // to the number_1 badge.
        when (position) {
            1 -> {
                holder.micNumberIcon?.setBackgroundResource(R.drawable.ic_blind_date_v2_number_2)
            }

            2 -> {
                holder.micNumberIcon?.setBackgroundResource(R.drawable.ic_blind_date_v2_number_3)
            }

            3 -> {
                holder.micNumberIcon?.setBackgroundResource(R.drawable.ic_blind_date_v2_number_4)
            }

            4 -> {
                holder.micNumberIcon?.setBackgroundResource(R.drawable.ic_blind_date_v2_number_5)
            }

            5 -> {
                holder.micNumberIcon?.setBackgroundResource(R.drawable.ic_blind_date_v2_number_6)
            }

            6 -> {
                holder.micNumberIcon?.setBackgroundResource(R.drawable.ic_blind_date_v2_number_7)
            }

            7 -> {
                holder.micNumberIcon?.setBackgroundResource(R.drawable.ic_blind_date_v2_number_8)
            }

            else -> {
                holder.micNumberIcon?.setBackgroundResource(R.drawable.ic_blind_date_v2_number_1)
            }
        }

        // Empty seats get the "未上座" placeholder with dimmed text; filled seats get the full white
        // colour, which bindNameAndValue keeps when it overwrites the text.
        if (dateMember == null || TextUtils.isEmpty(dateMember.userId)) {
            holder.nameView?.text = "未上座"
            holder.nameView?.setTextColor(parseColor("#80FFFFFF"))
        } else {
            holder.nameView?.apply {
                setColorfulName(dateMember.name, RoomMemberManager.getInstance().getMember(dateMember.userId)?.colorfulName)
            }
            holder.nameView?.setTextColor(parseColor("#FFFFFF"))
        }
    }

    private fun onPortraitClick(
        dateMember: MarryDateMember?,
        holder: DateViewHolder,
        adapter: MarryDateAdapter,
        v: View
    ) {
        if(PatchProxy.proxy(
                arrayOf<Any?>(
                    dateMember,
                    holder,
                    adapter,
                    v
                                 ),
                null,
                changeQuickRedirect,
                true,
                51200,
                arrayOf<Class<*>?>(
                    MarryDateMember::class.java,
                    DateViewHolder::class.java,
                    MarryDateAdapter::class.java,
                    View::class.java
                                 ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Taps that DoubleClickInterceptor rejects are ignored before anything else; empty seats
        // do nothing.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) return
        if (!TextUtils.isEmpty(dateMember?.userId)) {
            // 选择阶段且显示选中图标时
            if (MarryV2DateStage.STEP_CHOOSE.stepValue == MarryStateManager.getStage() &&
                holder.selectedIcon?.visibility == View.VISIBLE
            ) {
                adapter.listener ?: return
                adapter.listener!!.marryChoose(dateMember?.userId)
                return
            }
            adapter.listener?.onUserClick(dateMember?.userId)
        }
    }

    private fun onEmptySlotClick(date: MarryDateMember?, adapter: MarryDateAdapter, holder: DateViewHolder, v: View) {
        if(PatchProxy.proxy(
                arrayOf<Any?>(
                    date,
                    adapter,
                    holder,
                    v
                                 ),
                null,
                changeQuickRedirect,
                true,
                51201,
                arrayOf<Class<*>?>(
                    MarryDateMember::class.java,
                    MarryDateAdapter::class.java,
                    DateViewHolder::class.java,
                    View::class.java
                                 ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Acts only on empty seats; a seat with a user id returns at once.
        if (!date?.userId.isNullOrEmpty()) return
        // Host or manager get the mic menu for this seat's mic number (position + 2); everyone
        // else only sees a toast.
        if (RoomMemberManager.getInstance().isSelfOnHostMic() || RoomMemberManager.getInstance().isSelfManager) {
            adapter.listener?.onMicBannedMenuRequest(v, holder.adapterPosition + 2) // 房主/管理员 点击封禁麦位
        } else {
            ToastUtil.show("此麦位已封禁")
        }
    }

    private fun onInviteClick(date: MarryDateMember?, adapter: MarryDateAdapter, holder: DateViewHolder, v: View) {
        if(PatchProxy.proxy(
                arrayOf<Any?>(
                    date,
                    adapter,
                    holder,
                    v
                                 ),
                null,
                changeQuickRedirect,
                true,
                51202,
                arrayOf<Class<*>?>(
                    MarryDateMember::class.java,
                    MarryDateAdapter::class.java,
                    DateViewHolder::class.java,
                    View::class.java
                                 ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Acts only when the seat is empty, either because date is null or its user id is empty.
        if (date != null && !TextUtils.isEmpty(date.userId)) return
        if (RoomMemberManager.getInstance().isSelfOnHostMic()) {
            adapter.listener?.onMicBannedMenuRequest(v, holder.adapterPosition + 2) // 房主
        } else {
            // A viewer already on a mic can ask to swap only in the zero and introduce stages;
            // both positions are passed, e.g. a viewer on mic 4 tapping position 6 sends (6, "2").
            // Choose and vindicate stages show a toast, and any other stage does nothing.
            if (RoomMemberManager.getInstance().isSelfOnMic) {
                // 换麦换座
                if (MarryV2DateStage.STEP_ZERO_TYPE.stepValue == MarryStateManager.getStage() ||
                    MarryV2DateStage.STEP_INTRODUCE.stepValue == MarryStateManager.getStage()
                ) {
                    // 换麦
                    adapter.listener?.onSeatSwapRequest(
                        holder.adapterPosition,
                        (RoomMemberManager.getInstance().selfMicNumber - 2)
                            .toString()
                    )
                } else if (MarryV2DateStage.STEP_CHOOSE.stepValue == MarryStateManager.getStage() ||
                    MarryV2DateStage.STEP_VINDICATE.stepValue == MarryStateManager.getStage()
                ) {
                    ToastUtil.show("该阶段无法换麦")
                }
            } else {
                // 申请上麦
                if (MarryV2DateStage.STEP_ZERO_TYPE.stepValue == MarryStateManager.getStage() ||
                    MarryV2DateStage.STEP_INTRODUCE.stepValue == MarryStateManager.getStage()
                ) {
                    adapter.listener?.onItemClick(holder.adapterPosition)
                } else if (MarryV2DateStage.STEP_CHOOSE.stepValue == MarryStateManager.getStage() ||
                    MarryV2DateStage.STEP_VINDICATE.stepValue == MarryStateManager.getStage()
                ) {
                    ToastUtil.show("该阶段无法上麦")
                }
            }
        }
    }

    companion object {
        /**
         * Passed as the redirect argument to every PatchProxy.proxy call in this class.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    // 当前麦位数据与新麦位数据的差异比较
    private class MemberDiffCallback(private val adapter: MarryDateAdapter) : DiffUtil.Callback() {

        /**
         * Both sizes are 8, because members and micSlots are both built from getItemCount.
         */
        override fun getOldListSize(): Int {
            val result = PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                51206,
                arrayOf<Class<*>?>(),
                Int::class.javaPrimitiveType
            )
            if (result.isSupported) {
                return result.result as Int
            }
            return adapter.members.size
        }

        override fun getNewListSize(): Int {
            val result = PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                51207,
                arrayOf<Class<*>?>(),
                Int::class.javaPrimitiveType
            )
            if (result.isSupported) {
                return result.result as Int
            }
            return adapter.micSlots.size
        }

        /**
         * Delegates to updateMemberSlot, so this check also hands the old and new seat data to
         * copyMember; DiffUtil calls it once for each of the paired positions.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val result = PatchProxy.proxy(
                arrayOf<Any?>(
                    oldItemPosition,
                    newItemPosition
                ),
                this,
                changeQuickRedirect,
                false,
                51208,
                arrayOf<Class<*>?>(
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                ),
                Boolean::class.javaPrimitiveType
            )
            if (result.isSupported) {
                return result.result as Boolean
            }
            return adapter.updateMemberSlot(adapter.members[oldItemPosition], adapter.micSlots[newItemPosition])
        }

        /**
         * Seats are positions, not identities, so every pair counts as the same item and DiffUtil
         * reports only changes, never moves or inserts.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return true
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * Looks up every child view once per inflated item. Each lookup may be null if the layout
     * lacks the id, which is why every use in the adapter goes through ?.
     */
    class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        
        /**
         * Ripple ring around the avatar; bindMemberAvatar sets its uid, wave and colour, or resets
         * and disables it for an empty seat.
         */
        val rippleLayout: RippleCircleFrameLayout? = itemView.findViewById(R.id.seller_rippcle_parent)

        /**
         * Mic volume animation; it gets the same uid as the ripple layout and is reset on empty
         * seats.
         */
        val micAnimationLayout: VolumeChangeMicAnimationFrameLayout? = itemView.findViewById(R.id.volume_change_mic_animation_frame_layout)

        val portraitView: PortraitView? = itemView.findViewById(R.id.on_mic_user_avatar_iv)

        /**
         * Choice marker; its visibility also gates what a portrait tap does in onPortraitClick.
         */
        val selectedIcon: ImageView? = itemView.findViewById(R.id.iv_member_selected)

        private val nameTitleIcon: ImageView? = itemView.findViewById(R.id.tv_name_title)

        /**
         * Seat number badge; bindSeatNumber changes its background, not its image.
         */
        val micNumberIcon: ImageView? = itemView.findViewById(R.id.iv_mic_number_icon)

        /**
         * Shown on empty seats whose mic is not banned; tapping it runs onInviteClick.
         */
        val inviteIcon: ImageView? = itemView.findViewById(R.id.iv_invite_member)

        // 名称显示
        val nameView: ColorfulLightAnimTextView? = itemView.findViewById(R.id.tv_memeber_name)

        // 封麦图标
        val micBannedIcon: ImageView? = itemView.findViewById(R.id.iv_mic_banned)

        // 心动值
        val beatValueLayout: View? = itemView.findViewById(R.id.cl_beat_value)
        val beatValueText: TextView? = itemView.findViewById(R.id.tv_number_beat_value)

        // 静音图标
        val micStateIcon: ImageView? = itemView.findViewById(R.id.iv_room_mic_state)

        /**
         * Selection bubble; its text, background and text colour are all set by bindBubbleText.
         */
        val bubbleText: TextView? = itemView.findViewById(R.id.iv_bubble_user_select)

        // 亲密度等级
        val relationLevelIcon: ImageView? = itemView.findViewById(R.id.iv_relation_level)

        // 离开
        val leaveText: TextView? = itemView.findViewById(R.id.tv_leave_view)

        /**
         * Read by PatchProxy calls made with this holder class.
         */
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }
}
