/*
 * A ConstraintLayout that shows the groups in BlindDateManager.blindDateResponse.cps as items of a
 * RecyclerView, each item pairing two members with avatar, name, heartbeat value and tags.
 * refreshMembers asks the adapter to compare the current groups and member fields against what it
 * cached at the last bind, and it reloads everything on any difference. CircleLayoutManager places
 * one, two or three items at fixed spots. The bound user ids are kept as view tags on the two
 * ripple views of each item, which findMemberView, findMicIconView, updateMicWave and
 * updateEmotion scan to reach a member's views. While attached and visible, a guide popup is
 * scheduled on the main handler, auto-dismissed, then re-shown after each dismissal, and a
 * RoomIdEvent subscriber plays a heart animation on the matching member.
 */
package com.talvetra.vchat.module_room.blinddate.ui

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.svgaplayer.SVGAAnimListenerAdapter
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.UiUtils
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.common.helper.UserListCache
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.bb.common.widget.ColorfulLightAnimTextView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.bb.common.widget.RoundTextView
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.module_room.blinddate.data.BlindDateManager
import com.talvetra.vchat.module_room.blinddate.model.RoomIdEvent
import com.talvetra.vchat.module_room.blinddate.presenter2.RoomIdEventHandler
import com.talvetra.vchat.module_room.blinddate.util.RelationRewardHelper
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionLayout
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.module_room_template_base.widget.VolumeChangeMicAnimationFrameLayout
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.BlindDateMember
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.util.DoubleClickInterceptor

class BlindConfessionView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ConstraintLayout(context, attrs, defStyleAttr) {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Assigned once in initViews from the inflated layout. Every use goes through a safe call, so
     * a layout without rlv_circle_member leaves all member lookups returning nothing.
     */
    private var memberList: RecyclerView? = null
    /**
     * The adapter is built on the first read of circleMemberAdapter, which happens in initViews.
     * Because it is lazy, the introduceListener setter and refreshMembers always reach the same
     * single instance.
     */
    private val circleMemberAdapterLazy = lazy {  CircleMemberAdapter() }
    private val circleMemberAdapter: CircleMemberAdapter
        get() {
            return circleMemberAdapterLazy.value
        }
    /**
     * Created on the first showGuide call and then reused, so its dismiss listener is installed
     * only once.
     */
    private var cpGuideWindow: CpGuideWindow? = null
    /**
     * Both runnables are stored as fields so the exact same instances can later be removed from
     * the main handler. A fresh lambda could not be cancelled.
     */
    private val showGuideTask: Runnable = Runnable { showGuide() }
    private val dismissGuideTask: Runnable =  Runnable { dismissGuide() }
        /**
         * Time the guide stays on screen before it is auto-dismissed. It is also multiplied by 3
         * (15000 ms) as the first show delay in onAttachedToWindow and setVisibility.
         */
        private val dismissDelayMs: Long = 5000L
    /**
     * Delay before the guide is shown again, counted from each dismissal.
     */
    private val reshowDelayMs: Long = 30000L
    /**
     * Dismisses only a window that is showing. Its dismiss listener then posts showGuideTask again
     * after reshowDelayMs, which keeps the show and dismiss cycle running.
     */
    private fun dismissGuide() {
        cpGuideWindow?.takeIf { it.isShowing }?.dismiss()

    }
    private fun showGuide() {

        // The listener removes any pending showGuideTask before posting it again, so at most one
        // delayed show is queued however many times the window is dismissed.
        if (cpGuideWindow == null) {
            cpGuideWindow = CpGuideWindow.create(context).apply {
                setOnDismissListener {
                    ThreadPool.getMainHandler().remove(showGuideTask)
                    ThreadPool.getMainHandler().postDelayed(showGuideTask, reshowDelayMs)
                }
            }
        }
        // The popup is anchored to the view at adapter position 0. If nothing is laid out yet, the
        // method returns without rescheduling, and the guide returns only on the next attach, the
        // next change to visible, or the next dismissal.
        val firstChild = memberList?.layoutManager?.findViewByPosition(0) ?: return
        if (cpGuideWindow?.isShowing ==true) {
            return
        }
        // The window needs a live Activity. If the item context is not an Activity, or that
        // Activity is finishing or destroyed, nothing is shown.
        val activity = firstChild.context as? Activity ?: return
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        // The guide is shown only while RoomStateManager reports a room id.
        val stateManager =  RoomStateManager.getInstance()
        val hasRoomId = stateManager.hasRoomId()
        if (!hasRoomId) {
            return
        }
        // The x offset centres a 234dp-wide popup on the anchor. For example, a 300 px anchor at
        // density 1 gives 150 - 117 = 33. The y offset of -(anchor height + 32dp) lifts the popup
        // above the anchor's top edge instead of below it.
        cpGuideWindow?.showAsDropDown(firstChild, firstChild.width / 2 - DensityUtil.dp2px(234f)/2, -firstChild.height - DensityUtil.dp2px(32f), 0)
        // Schedules the auto-dismiss. Dismissing then triggers the reshow posted by the window's
        // dismiss listener.
        ThreadPool.getMainHandler().postDelayed(dismissGuideTask, dismissDelayMs)
    }
    private fun initViews(context: Context?) {
        // The constructor always passes a non-null Context, so this guard only protects the
        // nullable parameter type.
        val rootView = context ?: return;
        val rootLayout =
            LayoutInflater.from(context).inflate(R.layout.inflate_bind_date_third_step,null,false)
        // Inflating with a null root gives the view no layout params, so MATCH_PARENT params are
        // set here before adding it. findViewById below works only after addView, because it
        // searches this view's own children.
        rootLayout?.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        addView(rootLayout)
        memberList = findViewById(R.id.rlv_circle_member)
        // The layout manager is set before the adapter, so the first layout pass uses
        // CircleLayoutManager's fixed positions.
        memberList?.layoutManager = CircleLayoutManager()
        memberList?.adapter = circleMemberAdapter;


    }

    /**
     * Each adapter item is one list of user ids from cps. Only the first two ids are bound, as the
     * left and right member. Member details are read live from BlindDateManager and
     * RoomMemberManager at bind time rather than stored in the adapter.
     */
    inner class CircleMemberAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Set through the outer introduceListener setter and read inside the click lambdas at
         * click time, so replacing it also affects items that are already bound.
         */
        private var listener: IntroduceListener? = null

        fun setListener(listener: IntroduceListener?) {
            this.listener = listener
        }

        /**
         * Every lookup is nullable, so an item layout missing an id just skips that part of
         * binding.
         */
        inner class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val heartNum: TextView? = itemView.findViewById(R.id.tv_heart_num)
            val leftRipple: RippleCircleFrameLayout? = itemView.findViewById(R.id.seller_rippcle_parent1)
            val leftPortrait: PortraitView? = itemView.findViewById(R.id.seller_portrait_view1);
            val leftVolume: VolumeChangeMicAnimationFrameLayout? =
                itemView.findViewById(R.id.volume_change_mic_animation_frame_layout1)
            val rightVolume: VolumeChangeMicAnimationFrameLayout? =
                itemView.findViewById(R.id.volume_change_mic_animation_frame_layout2)
            val leftNameTag: RoundTextView? = itemView.findViewById(R.id.tv_name_title1)
            val leftNameTagTran: RoundTextView? = itemView.findViewById(R.id.tv_name_title1_tran)
            val leftBeatValue: TextView? = itemView.findViewById(R.id.tv_memeber_beat_value1)
            val leftName: ColorfulLightAnimTextView? = itemView.findViewById(R.id.tv_memeber_name1)
            val rightRipple: RippleCircleFrameLayout? = itemView.findViewById(R.id.seller_rippcle_parent2)
            val rightPortrait: PortraitView? = itemView.findViewById(R.id.seller_portrait_view2)
            val rightNameTag: RoundTextView? = itemView.findViewById(R.id.tv_name_title2)
            val rightNameTagTran: RoundTextView? = itemView.findViewById(R.id.tv_name_title2_tran)
            val rightBeatValue: TextView? = itemView.findViewById(R.id.tv_memeber_beat_value2)
            val rightName: ColorfulLightAnimTextView? = itemView.findViewById(R.id.tv_memeber_name2)
            val relationNum: TextView? = itemView.findViewById(R.id.tv_relation_num)
            //关系条目布局
            val sellerLayout: View? = itemView.findViewById(R.id.seller_member_layout)
            val buyerLayout: View? = itemView.findViewById(R.id.buyer_member_layout)
            /**
             * Both mic icons share the id iv_vip_mic_icon. They are looked up inside their own
             * seller or buyer layout, because a lookup on itemView would return the same first
             * match for both sides.
             */
            val leftMicIcon: ImageView? = sellerLayout?.findViewById(R.id.iv_vip_mic_icon)
            val rightMicIcon: ImageView? = buyerLayout?.findViewById(R.id.iv_vip_mic_icon)
        }

        /**
         * A copy of the id lists from the last reload. refresh compares it with the current
         * response to decide whether a reload is needed.
         */
        private var cpGroups: MutableList<List<String>> = mutableListOf()
        /**
         * A snapshot of each member as it was at its last bind, keyed by user id. Entries are only
         * overwritten, never removed. refresh compares them with fresh lookups.
         */
        private var memberCache = HashMap<String, BlindDateMember?>()
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflate = LayoutInflater.from(parent.context).inflate(
                R.layout.item_bind_date_third_step,
                parent,
                false
            )
            return MemberViewHolder(inflate)
        }


        /**
         * Decides between doing nothing and a full reload. A null cps clears the list, notifying
         * only if it held data. With the same group count, every group is checked in order for
         * size, for ids by position, and then for heartBeat, seatNo, mic and relationName between
         * the cached and the current member. The first difference reloads everything. Because
         * forEachIndexed is inline, each return leaves refresh itself. Example: cached [[a,b]]
         * against new [[a,c]] reloads on the second id. A change only in a's heartBeat from 3 to 5
         * also reloads.
         */
        fun refresh() {
            val _cps = BlindDateManager.blindDateResponse?.cps
            if (_cps == null) {
                if (cpGroups.isNotEmpty()) {
                    cpGroups.clear()
                    notifyDataSetChanged()
                }
                return
            }
            if (BlindDateManager.blindDateResponse?.cps!!.size == cpGroups.size) {
                cpGroups.forEachIndexed { index, cps ->
                    if (cps.size != BlindDateManager.blindDateResponse?.cps!![index].size) {
                        reloadCps()
                        return
                    }
                    cps.forEachIndexed { index2, member ->
                        if (member != BlindDateManager.blindDateResponse?.cps!![index][index2]) {
                            reloadCps()
                            return
                        }
                        // A member that was never bound has no cache entry, so null is compared
                        // with the fresh lookup. That forces a reload unless the lookup is also
                        // null.
                        val originMember = memberCache[cpGroups[index][index2]]
                        val newMember = BlindDateManager.findMemberByUserId(cpGroups[index][index2])
                        if (originMember?.heartBeat != newMember?.heartBeat || originMember?.seatNo != newMember?.seatNo || originMember?.mic != newMember?.mic
                            || originMember?.relationName != newMember?.relationName)
                        {
                                reloadCps()
                                return
                        }

                    }
                }
            } else {
                reloadCps()
            }
        }
        /**
         * Called only from refresh after it has seen a non-null cps. It replaces all groups and
         * redraws every item, with no item-level diff.
         */
        private fun reloadCps() {
            cpGroups.clear()
            cpGroups.addAll(BlindDateManager.blindDateResponse?.cps!!)
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            // Groups with fewer than two ids are not bound at all.
            if (cpGroups[position].size < 2) return
            val leftMember = BlindDateManager.findMemberByUserId(cpGroups[position][0])
            val rightMember = BlindDateManager.findMemberByUserId(cpGroups[position][1])
            // The cache is written before the holder and null checks, so refresh compares against
            // exactly what this bind saw, including a null member.
            memberCache[cpGroups[position][0]] = leftMember
            memberCache[cpGroups[position][1]] = rightMember
            val viewHolder = holder as? MemberViewHolder
            // The tags are also set before the null check. When a member is missing, its ripple's
            // tag becomes null, and the lookup methods of the outer view compare against that tag.
            viewHolder?.leftRipple?.setTag(R.id.blind_date_avatar_item_user_id1, leftMember?.userId)
            viewHolder?.rightRipple?.setTag(R.id.blind_date_avatar_item_user_id2, rightMember?.userId ?: null)
            if (viewHolder == null || leftMember == null || rightMember == null) {
                return
            }
            // The order of these calls does not matter: each one sets a separate set of views from
            // the same two members.
            bindTags(leftMember, rightMember, viewHolder)
            bindAvatars(leftMember, rightMember, viewHolder)
            bindNameInfo(leftMember, rightMember, viewHolder)
            bindClicks(leftMember, rightMember, viewHolder)
        }

        override fun getItemCount(): Int {
            return cpGroups.size
        }

        /**
         * Finds the group index and slot of the user id, then takes the RecyclerView child at that
         * group index. This works because CircleLayoutManager adds every item in adapter order on
         * each layout pass, so child index equals adapter position. Slot 0 uses the left gift view
         * and any other slot the right. The view is made visible and HeartAnimEndListener hides it
         * again when the animation ends. If the id is not found, nothing happens.
         */
        fun playHeartAnimation(targetUserId: String?, rlvCircleMember: RecyclerView?) {
            if (targetUserId == null) {
                return
            }
            if (rlvCircleMember == null) {
                return
            }
            var groupPosition = -1
            var childPosition = -1
            for ((i, list) in cpGroups.withIndex()) {
                for ((j, userId) in list.withIndex()) {
                    if (targetUserId ==userId) {
                        groupPosition = i
                        childPosition = j
                        // This break leaves only the inner loop. The check below then stops the
                        // outer loop once a match is found.
                        break
                    }
                }
                if (childPosition != -1) {
                    break
                }
            }

            if (childPosition != -1) {
                val child = rlvCircleMember.getChildAt(groupPosition)
                val heartAnimView = child?.findViewById<MomoSVGAImageView>(
                    if (childPosition == 0) R.id.svga_recevied_gift1 else R.id.svga_recevied_gift2
                )
                heartAnimView?.visibility = View.VISIBLE
                heartAnimView?.startSVGAAnimWithListener("heart_icon.svga", 1, HeartAnimEndListener(heartAnimView))
            }
        }

        /**
         * Listeners are replaced on every bind and capture the members of that bind, so a recycled
         * view always reports its current pair. Members with an empty userId produce no callback.
         */
        private fun bindClicks(
            leftMember: BlindDateMember,
            rightMember: BlindDateMember,
            holder: MemberViewHolder
        ) {
            holder.leftPortrait?.setOnClickListener {
                // Repeated taps within the interceptor's window are dropped before the listener is
                // called.
                if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(leftMember.userId)) {
                    return@setOnClickListener
                } else {
                    listener?.onUserSelected(leftMember.userId)
                }
            }
            holder.rightPortrait?.setOnClickListener {
             if (TextUtils.isEmpty(rightMember.userId)) {
                    return@setOnClickListener
                }else {
                    listener?.onUserSelected(rightMember.userId)
                }
            }
        }

        private fun bindNameInfo(
            leftMember: BlindDateMember,
            rightMember: BlindDateMember,
            holder: MemberViewHolder
        ) {
            // Both member layouts get a 1dp top margin. The margin becomes 16dp only when the
            // version switch is on and the current user is on mic.
            var topMargin = UiUtils.dpToPx(1f, DeviceInfo.getAppContext2()).toInt()
            val switchOn = BlindDateManager.isVersionSwitchOn
            if (switchOn ) {
                if (RoomMemberManager.getInstance().isSelfOnMic()) {
                    topMargin = UiUtils.dpToPx(16f, DeviceInfo.getAppContext2()).toInt()
                }
            }
            holder.sellerLayout?.run {
                // The cast requires both layouts to be direct children of a ConstraintLayout, or
                // it throws. Reassigning layoutParams makes the margin change take effect on the
                // next layout.
                val layoutParams = layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topMargin = topMargin
                this.layoutParams = layoutParams
            }
            holder.buyerLayout?.run {
                val layoutParams = layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topMargin = topMargin
                this.layoutParams = layoutParams
            }

            // For each side there are three cases: no user id hides the name, beat and mic icon;
            // the current user gets a fixed label with their colorful name style; any other member
            // shows either a mystery nickname or the room name.
            if (TextUtils.isEmpty(leftMember.userId)) {
                holder.leftName?.visibility = View.GONE
                holder.leftBeatValue?.visibility = View.GONE
                holder.leftMicIcon?.visibility = View.GONE
                holder.leftName?.setMaxEms(4)
            }else {
                holder.leftName?.visibility = View.VISIBLE
                holder.leftBeatValue?.visibility = View.VISIBLE
                if(ServiceManager.accountRouterService?.getUserId() ==leftMember.userId) {
                    val member = RoomMemberManager.getInstance().getMember(leftMember.userId)
                    // isShowMicVipIcon is told whether this member is the current account. When it
                    // is not true, iconUrl becomes an empty string, so the single isEmpty test
                    // below covers both a hidden icon and a missing micIconBg.
                    val showMicVipIcon =  member?.let { info ->  info.roomVipInfo?.isShowMicVipIcon(ServiceManager.accountRouterService?.getUserId().equals(info.userid))}
                    val iconUrl = if (showMicVipIcon == true) {member?.roomVipInfo?.micIconBg} else ""
                    if (TextUtils.isEmpty(iconUrl)) {
                        holder.leftMicIcon?.visibility = View.GONE
                        holder.leftName?.setMaxEms(4)
                    } else {
                        holder.leftMicIcon?.visibility = View.VISIBLE
                        // A visible icon lowers the name's max ems from 4 to 3 to leave room for
                        // it.
                        holder.leftName?.setMaxEms(3)
                        holder.leftMicIcon?.let { imageView ->
                            GlideManagers.with(imageView).load(iconUrl).into(imageView);
                        }
                    }
                    holder.leftName?.setColorfulName(
                        "我",
                        RoomMemberManager.getInstance().getMember(leftMember.userId)?.colorfulName
                    )
                }else {
                    // A mystery member is used only when isMysteryMen is 1 and a nickname exists.
                    // The nickname is then set as plain text, without the colorful-name styling,
                    // and no mic icon is shown.
                    if (RoomMemberManager.getInstance()?.getMember(leftMember.userId)?.isMysteryMen == 1 && RoomMemberManager.getInstance()?.getMember(leftMember.userId)?.mysteryMen?.nickName != null) {
                        holder.leftMicIcon?.visibility = View.GONE
                        holder.leftName?.setMaxEms(4)
                        holder.leftName?.text = RoomMemberManager.getInstance()?.getMember(leftMember.userId)?.mysteryMen?.nickName
                    }else {
                        val member = RoomMemberManager.getInstance().getMember(leftMember.userId)
                        val showMicVipIcon =  member?.let { info ->  info.roomVipInfo?.isShowMicVipIcon(ServiceManager.accountRouterService?.getUserId().equals(info.userid))}
                        val iconUrl = if (showMicVipIcon == true) {member?.roomVipInfo?.micIconBg} else ""
                        if (TextUtils.isEmpty(iconUrl)) {
                            holder.leftMicIcon?.visibility = View.GONE
                            holder.leftName?.setMaxEms(4)
                        } else {
                            holder.leftMicIcon?.visibility = View.VISIBLE
                            holder.leftName?.setMaxEms(3)
                            holder.leftMicIcon?.let { imageView ->
                                GlideManagers.with(imageView).load(iconUrl).into(imageView);
                            }
                        }
                        val roomMember = RoomMemberManager.getInstance().getMember(leftMember.userId)
                        // The colorful style is looked up again by the room member's own userid,
                        // so a member unknown to RoomMemberManager gets a null name and a null
                        // style.
                        holder.leftName?.setColorfulName(roomMember?.name,
                            RoomMemberManager.getInstance().getMember(roomMember?.userid)?.colorfulName)
                    }
                }
                // The beat value shows this member's own heartBeat; the pair's total is shown by
                // bindTags.
                holder.leftBeatValue?.setText(leftMember.heartBeat.toString())
            }
            // Same three-case logic as the left side, applied to the right member and the
            // right-hand views.
            if (TextUtils.isEmpty(rightMember.userId)) {
                holder.rightName?.visibility = View.GONE
                holder.rightBeatValue?.visibility = View.GONE
                holder.rightMicIcon?.visibility = View.GONE
                holder.rightName?.setMaxEms(4)
            }else {
                holder.rightName?.visibility = View.VISIBLE
                holder.rightBeatValue?.visibility = View.VISIBLE
                if(ServiceManager.accountRouterService?.getUserId() ==rightMember.userId) {
                    val member = RoomMemberManager.getInstance().getMember(rightMember.userId)
                    val showMicVipIcon =  member?.let { info ->  info.roomVipInfo?.isShowMicVipIcon(ServiceManager.accountRouterService?.getUserId().equals(info.userid))}
                    val iconUrl = if (showMicVipIcon == true) {member?.roomVipInfo?.micIconBg} else ""
                    if (TextUtils.isEmpty(iconUrl)) {
                        holder.rightMicIcon?.visibility = View.GONE
                        holder.rightName?.setMaxEms(4)
                    } else {
                        holder.rightMicIcon?.visibility = View.VISIBLE
                        holder.rightName?.setMaxEms(3)
                        holder.rightMicIcon?.let { imageView ->
                            GlideManagers.with(imageView).load(iconUrl).into(imageView);
                        }
                    }
                    holder.rightName?.setColorfulName(
                        "我",
                        RoomMemberManager.getInstance().getMember(rightMember.userId)?.colorfulName
                    )
                }else {
                    if (RoomMemberManager.getInstance()?.getMember(rightMember.userId)?.isMysteryMen == 1
                        && RoomMemberManager.getInstance()?.getMember(rightMember.userId)?.mysteryMen?.nickName != null) {
                        holder.rightMicIcon?.visibility = View.GONE
                        holder.rightName?.setMaxEms(4)
                        holder.rightName?.text = RoomMemberManager.getInstance()?.getMember(rightMember.userId)?.mysteryMen?.nickName
                    }else {
                        val member = RoomMemberManager.getInstance().getMember(rightMember.userId)
                        val showMicVipIcon =  member?.let { info ->  info.roomVipInfo?.isShowMicVipIcon(ServiceManager.accountRouterService?.getUserId().equals(info.userid))}
                        val iconUrl = if (showMicVipIcon == true) {member?.roomVipInfo?.micIconBg} else ""
                        if (TextUtils.isEmpty(iconUrl)) {
                            holder.rightMicIcon?.visibility = View.GONE
                            holder.rightName?.setMaxEms(4)
                        } else {
                            holder.rightMicIcon?.visibility = View.VISIBLE
                            holder.rightName?.setMaxEms(3)
                            holder.rightMicIcon?.let { imageView ->
                                GlideManagers.with(imageView).load(iconUrl).into(imageView);
                            }
                        }
                        val roomMember = RoomMemberManager.getInstance().getMember(rightMember.userId)
                        holder.rightName?.setColorfulName(roomMember?.name,
                            RoomMemberManager.getInstance()?.getMember(roomMember?.userid)?.colorfulName)
                    }
                }
                holder.rightBeatValue?.setText(rightMember.heartBeat.toString())
            }

        }

        /**
         * The portrait is hidden only for an empty user id. Otherwise the avatar URL comes from
         * the mystery avatar when isMysteryMen is 1 and that avatar is non-null, and from the room
         * member's avatar in every other case, both at MEDIUM size. Setting the uid, mic wave,
         * colours, image and decorators all need a RoomMemberManager entry.
         */
        private fun bindAvatars(
            leftMember: BlindDateMember,
            rightMember: BlindDateMember,
            holder: MemberViewHolder
        ) {
            val colorFFFFFF = ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_FFFFFF)
            val color00BDFF = ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_FFFFFF)
            if (TextUtils.isEmpty(leftMember.userId)) {
                holder.leftPortrait?.visibility = View.GONE
            } else {
                holder.leftPortrait?.visibility = View.VISIBLE
                val leftRoomMemberInfo = RoomMemberManager.getInstance().getMember(leftMember.userId)
                val useMystery =  if (leftRoomMemberInfo != null &&leftRoomMemberInfo.isMysteryMen == 1) {
                    leftRoomMemberInfo.mysteryMen?.avatar;
                }else {null}
                // Decorators come from the member itself when that list is non-empty, and
                // otherwise fall back to UserListCache's userGroups entry for the same userid.
                val avatarUrl = if(useMystery != null) {UrlUtil.getAlbumImageUrl(useMystery, UrlUtil.ImageSizeType.MEDIUM)}else {UrlUtil.getAlbumImageUrl(leftRoomMemberInfo?.avatar, UrlUtil.ImageSizeType.MEDIUM)}
                if (leftRoomMemberInfo != null) {
                    // Giving the same uid to the volume layout and the ripple lets both respond to
                    // that member's audio.
                    holder.leftVolume?.setUid(leftRoomMemberInfo.uid)
                    holder.leftRipple?.setUid(leftRoomMemberInfo.uid)

                    holder.leftRipple?.setMicWave(leftRoomMemberInfo.micwave)
                    // The sex match is case-insensitive. "M" or "m" takes the first ARGB and
                    // border colour, and every other value, including an empty one, takes the
                    // second.
                    if(leftRoomMemberInfo.sex.equals("M",  true)) {
                        holder.leftRipple?.setArgbColor(255, 0, 189, 255)
                        holder.leftPortrait?.mCircleImageView?.setBorderColor(color00BDFF)
                    }else {
                        holder.leftRipple?.setArgbColor(255, 244, 79, 73)
                        holder.leftPortrait?.mCircleImageView?.setBorderColor(colorFFFFFF)

                    }
                    holder.leftPortrait?.let {
                        Glide.with(it.mCircleImageView).load(avatarUrl).into(it.mCircleImageView)
                        val decorations = if (!leftRoomMemberInfo.decorators.isNullOrEmpty()) {
                            leftRoomMemberInfo.decorators
                        }else {
                            UserListCache.INSTANCE.userGroups[leftRoomMemberInfo.userid]
                        };
                        it.setDecorators(decorations);
                    }
                }
            }
            if (TextUtils.isEmpty(rightMember.userId)) {
                holder.rightPortrait?.visibility = View.GONE
            } else {
                holder.rightPortrait?.visibility = View.VISIBLE
                val rightRoomMemberInfo = RoomMemberManager.getInstance().getMember(rightMember.userId)
                val useMystery =  if (rightRoomMemberInfo != null &&rightRoomMemberInfo.isMysteryMen == 1) {
                    rightRoomMemberInfo.mysteryMen?.avatar;
                }else {null}
                val avatarUrl = if(useMystery != null) {UrlUtil.getAlbumImageUrl(useMystery, UrlUtil.ImageSizeType.MEDIUM)}else {UrlUtil.getAlbumImageUrl(rightRoomMemberInfo?.avatar, UrlUtil.ImageSizeType.MEDIUM)}
                // This return leaves bindAvatars entirely. Since the right side is bound last,
                // nothing else is skipped.
                if (rightRoomMemberInfo == null) return
                holder.rightVolume?.setUid(rightRoomMemberInfo.uid)
                holder.rightRipple?.setUid(rightRoomMemberInfo.uid)
                holder.rightRipple?.setMicWave(rightRoomMemberInfo.micwave)
                if(rightRoomMemberInfo.sex.equals("M",  true)) {
                    holder.rightRipple?.setArgbColor(255, 0, 189, 255)
                    holder.rightPortrait?.mCircleImageView?.setBorderColor(color00BDFF)
                }else {
                    holder.rightRipple?.setArgbColor(255, 244, 79, 73)
                    holder.rightPortrait?.mCircleImageView?.setBorderColor(colorFFFFFF)
                }
                holder.rightPortrait?.let {
                    Glide.with(it.mCircleImageView).load(avatarUrl).into(it.mCircleImageView)
                    val decorations = if (!rightRoomMemberInfo.decorators.isNullOrEmpty()) {
                        rightRoomMemberInfo.decorators
                    }else {
                        UserListCache.INSTANCE.userGroups[rightRoomMemberInfo.userid]
                    };
                    it.setDecorators(decorations);
                }
            }
        }

        private fun bindTags(
            leftMember: BlindDateMember,
            rightMember: BlindDateMember,
            holder: MemberViewHolder
        ) {
            // The pair's score is the sum of both heartBeat values; for example, 12 and 30 give
            // 42. That sum drives both the text and the stage checks below.
            val totalHeartNum = leftMember.heartBeat + rightMember.heartBeat
            holder.heartNum?.text = "心动值:" + totalHeartNum
            // itemCount is the adapter's group count. A lone pair gets the larger 12 text size and
            // two or more pairs get 10.
            holder.heartNum?.textSize = if (itemCount == 1) {
                12.0f
            }else {
                10.0f
            }
            // With the version switch on, the relation hint for the total is shown only to a user
            // who is on mic. Each side's tag then uses the first case that applies: a non-empty
            // relationName; then, for a self on the host mic once stage 3 is reached, the
            // alternate tag view in place of the plain one; otherwise the seat number.
            if (BlindDateManager.isVersionSwitchOn) {
                //设置值
               if (RoomMemberManager.getInstance().isSelfOnMic()) {
                    holder.relationNum?.visibility = View.VISIBLE
                    holder.relationNum?.text = RelationRewardHelper.INSTANCE.getStage3Hint(totalHeartNum)
                }else {
                   holder.relationNum?.visibility = View.GONE
                }
                //昵称标签
                //1.处理自定义

                if (!StringUtil.isEmpty(leftMember.relationName)) {
                    holder.leftNameTag?.text = leftMember.relationName.toString();
                    holder.leftNameTag?.visibility = View.VISIBLE
                    holder.leftNameTagTran?.visibility= View.GONE

                }else if (RoomMemberManager.getInstance().isSelfOnHostMic() && RelationRewardHelper.INSTANCE.isStage3Reached(totalHeartNum)){
                    holder.leftNameTag?.visibility = View.GONE
                    holder.leftNameTagTran?.visibility= View.VISIBLE
                }
                else {
                  holder.leftNameTag?.text = leftMember.seatNo.toString();
                  holder.leftNameTag?.visibility = View.VISIBLE
                  holder.leftNameTagTran?.visibility = View.GONE
                }

                if (!StringUtil.isEmpty(rightMember.relationName)) {
                    holder.rightNameTag?.text = rightMember.relationName.toString();
                    holder.rightNameTag?.visibility = View.VISIBLE
                    holder.rightNameTagTran?.visibility = View.GONE

                }else if (RoomMemberManager.getInstance().isSelfOnHostMic() &&  RelationRewardHelper.INSTANCE.isStage3Reached(totalHeartNum)) {
                    holder.rightNameTag?.visibility = View.GONE
                    holder.rightNameTagTran?.visibility= View.VISIBLE
                }else {
                    holder.rightNameTag?.text = rightMember.seatNo.toString();
                    holder.rightNameTag?.visibility = View.VISIBLE
                    holder.rightNameTagTran?.visibility = View.GONE
                }
            }else {
                // With the switch off, the relation hint is hidden and both tags always show seat
                // numbers.
                holder.relationNum?.visibility = View.GONE

                holder.leftNameTag?.text = leftMember.seatNo.toString();
                holder.leftNameTag?.visibility = View.VISIBLE
                holder.leftNameTagTran?.visibility = View.GONE

                holder.rightNameTag?.text = rightMember.seatNo.toString();
                holder.rightNameTag?.visibility = View.VISIBLE
                holder.rightNameTagTran?.visibility = View.GONE
            }

        }

    }

    /**
     * Hides the gift view once playback ends, so it is visible only while the animation runs.
     */
    class HeartAnimEndListener(private val view: MomoSVGAImageView) : SVGAAnimListenerAdapter() {
        override fun onFinished() {
            super.onFinished()
            view.visibility = View.GONE

        }
    }

    /**
     * The setter forwards to the lazily created adapter, so the listener can be set at any time
     * after construction and still reaches bound items.
     */
    var introduceListener: IntroduceListener? = null
        set(value) {
            circleMemberAdapter.setListener(value)
            field = value
        }
    /**
     * Called with the user id of a tapped portrait. Members with an empty id never trigger it.
     */
    interface IntroduceListener {
        fun onUserSelected(userId: String?)
    }

    /**
     * Lays out every item at once on each pass, with no scrolling support. Only item counts of 1,
     * 2 and 3 have positions. For any other count the when below matches nothing, and the views
     * are added and measured but never given bounds.
     */
    class CircleLayoutManager : RecyclerView.LayoutManager(){
        override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
            return RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
            recycler?: return
            // All attached views are scrapped first, so each pass rebuilds the children in adapter
            // order from position 0. playHeartAnimation depends on that order.
            detachAndScrapAttachedViews(recycler)
            val itemCount = itemCount
            for (i in 0 until itemCount) {
                val view = recycler.getViewForPosition(i)
                addView(view)
                measureChildWithMargins(view, 0,0)
                val viewWidth = getDecoratedMeasuredWidth(view)
                val viewHeight = getDecoratedMeasuredHeight(view)
                when (itemCount) {
                    1 -> {layoutSingle(i, viewWidth, viewHeight, view)}
                    2 -> {layoutPair(i, viewWidth, viewHeight, view)}
                    3 -> {layoutTriple(i, viewWidth, viewHeight, view)}
                }
            }
        }
        /**
         * Centres the single item. Example: with width 1000, height 800 and a 301 x 400 view, left
         * = 500 + 150 - 301 = 349 (integer division of 301 / 2 gives 150) and top = 400 - 200 =
         * 200.
         */
        private fun layoutSingle(i: Int, viewWidth: Int, viewHeight: Int, view: View) {
            var left = 0f; var top = 0f; var right = 0f; var bottom = 0f
            when(i) {
                0 -> {
                    left = width * 0.5f + viewWidth / 2 - viewWidth
                    top = height * 0.5f - viewHeight / 2
                    right = left + viewWidth
                    bottom = top + viewHeight
                }
            }
            layoutDecorated(view, left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
        }
        /**
         * Item 0 sits 20 px in from the top-left. Its bottom is viewHeight + 40, so it is laid out
         * 20 px taller than measured. Item 1 sits 20 px in from the bottom-right: in a 1000 x 800
         * area with a 400 x 300 view it spans 580, 480 to 980, 780.
         */
        private fun layoutPair(i: Int, viewWidth: Int, viewHeight: Int, view: View) {
            var left = 0f; var top = 0f; var right = 0f; var bottom = 0f
            when(i) {
                0 -> {
                    left = 0f +20f
                    top = 0f +20f
                    right = left + viewWidth
                    bottom = viewHeight + 20f + 20f
                }
                1 -> {
                    left = width.toFloat() -viewWidth -20
                    top = height.toFloat() - viewHeight -20
                    right = width.toFloat() -20
                    bottom = height.toFloat() -20
                }
            }
            layoutDecorated(view, left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
        }
        /**
         * Item 0 is centred horizontally on the top edge, item 1 is flush bottom-left and item 2
         * is flush bottom-right, with no inset.
         */
        private fun layoutTriple(i: Int, viewWidth: Int, viewHeight: Int, view: View) {
            var left = 0f; var top = 0f; var right = 0f; var bottom = 0f
            when(i) {
                0 -> {
                    left = width * 0.5f + viewWidth / 2 - viewWidth
                    top = 0f
                    right = left+viewWidth
                    bottom = 0f + viewHeight
                }
                1 -> {
                    left = 0f
                    top = height.toFloat() - viewHeight
                    right = 0f + viewWidth
                    bottom = height.toFloat()
                }
                2 -> {
                    left = width.toFloat() - viewWidth
                    top = height.toFloat() - viewHeight
                    right = width.toFloat()
                    bottom = height.toFloat()
                }
            }
            layoutDecorated(view, left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
        }

        override fun onLayoutCompleted(state: RecyclerView.State?) {
            super.onLayoutCompleted(state)

        }

    }

    /**
     * Runs after the fields declared above it and before introduceEventSubscriber, so initViews
     * must not touch the subscriber.
     */
    init {
        initViews(context)
    }
    /**
     * Scans only the items currently attached, checking the left ripple's tag before the right one
     * in each item. A null userId matches the first ripple whose tag is unset or null.
     */
    fun findMemberView(userId: String?): View? {
        for (i in 0 until (memberList?.childCount?:0)) {
            val child = memberList?.getChildAt(i)?.findViewById<View>(R.id.seller_rippcle_parent1)
            val member2 = memberList?.getChildAt(i)?.findViewById<View>(R.id.seller_rippcle_parent2)
            if ((child?.getTag(R.id.blind_date_avatar_item_user_id1) as? String) == userId) {
                return child
            }
            if ((member2?.getTag(R.id.blind_date_avatar_item_user_id2) as? String) == userId) {
                return member2
            }
        }
        return null
    }
    /**
     * Uses the same tag scan as findMemberView, then returns the mic icon in the matching ripple's
     * parent, which is that member's own side layout.
     */
    fun findMicIconView(userId: String?): ImageView? {
        for (i in 0 until (memberList?.childCount?:0)) {
            val child = memberList?.getChildAt(i)?.findViewById<View>(R.id.seller_rippcle_parent1)
            val member2 = memberList?.getChildAt(i)?.findViewById<View>(R.id.seller_rippcle_parent2)
            if ((child?.getTag(R.id.blind_date_avatar_item_user_id1) as? String) == userId) {
                return (child?.parent as? ViewGroup)?.findViewById<ImageView>(R.id.iv_vip_mic_icon)
            }
            if ((member2?.getTag(R.id.blind_date_avatar_item_user_id2) as? String) == userId) {
                return (member2?.parent as? ViewGroup)?.findViewById<ImageView>(R.id.iv_vip_mic_icon)
            }
        }
        return null
    }

    /**
     * Applies the wave to the first ripple whose tag matches uid and stops there. Returns whether
     * any attached item held that user.
     */
    fun updateMicWave(uid: String?, micWave: BaseProfileNoCompanionResponse.MicWave?): Boolean {
        var getBroadcastUserIdSuccess = false
        for (i in 0 until (memberList?.childCount?:0)) {
            val child = memberList?.getChildAt(i)?.findViewById<RippleCircleFrameLayout>(R.id.seller_rippcle_parent1)
            val member2 = memberList?.getChildAt(i)?.findViewById<RippleCircleFrameLayout>(R.id.seller_rippcle_parent2)
            if ((child?.getTag(R.id.blind_date_avatar_item_user_id1) as? String) == uid) {
                child?.setMicWave(micWave)
                 getBroadcastUserIdSuccess = true
                break
            }
            if ((member2?.getTag(R.id.blind_date_avatar_item_user_id2) as? String) == uid) {
                member2?.setMicWave(micWave)
                getBroadcastUserIdSuccess = true
                break
            }
        }
        return getBroadcastUserIdSuccess
    }

    fun updateEmotion(member: RoomMemberInfo, roomEmotionInfo: RoomEmotionInfo): Boolean {
        var getBroadcastUserIdSuccess = false
        for (i in 0 until (memberList?.childCount?:0)) {
            val child = memberList?.getChildAt(i)

            var member1 = child?.findViewById<View>(R.id.seller_rippcle_parent1)
            val member2 = child?.findViewById<View>(R.id.seller_rippcle_parent2)
            // An item matches if either side's tag equals the member's userid. The code then keeps
            // the left ripple if its tag matched and switches to the right ripple otherwise.
            if ((member1?.getTag(R.id.blind_date_avatar_item_user_id1) as? String) == member.userid || (member2?.getTag(R.id.blind_date_avatar_item_user_id2) as? String) == member.userid) {
                if ((member1?.getTag(R.id.blind_date_avatar_item_user_id1) as? String) != member.userid) {
                    member1 = member2
                }
                var dynamicEmotionLayout = member1?.findViewById<DynamicEmotionLayout>(R.id.dynamic_emotion_image_view)
                // When the ripple has no emotion layout yet, the first matching stub in the whole
                // item is inflated. A ViewStub inflates only once and then leaves the hierarchy,
                // so later calls must find the inflated layout instead.
                if (dynamicEmotionLayout == null) {
                    val stub = child?.findViewById<ViewStub>(R.id.unfold_dynamic_emotion_view_stub);
                    dynamicEmotionLayout = stub?.inflate()  as? DynamicEmotionLayout

                }
                dynamicEmotionLayout?.showEmotion(member, roomEmotionInfo)
                getBroadcastUserIdSuccess = true
                break
            }
        }
        return getBroadcastUserIdSuccess
    }
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing before posting keeps a single pending show. The first show comes 15000 ms after
        // attach, which is dismissDelayMs * 3.
        ThreadPool.getMainHandler().remove(showGuideTask)
        ThreadPool.getMainHandler().postDelayed(showGuideTask, dismissDelayMs*3)
        // The subscriber is registered on attach only when visible. setVisibility covers the case
        // where the view becomes visible later.
        if (visibility == View.VISIBLE) {
            introduceEventSubscriber.register()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels both pending guide tasks and stops event delivery while detached.
        ThreadPool.getMainHandler().remove(showGuideTask)
        ThreadPool.getMainHandler().remove(dismissGuideTask)
        introduceEventSubscriber.unregister()
    }
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            // Becoming visible restarts the 15000 ms show delay and registers the subscriber if it
            // is not registered yet.
            ThreadPool.getMainHandler().remove(showGuideTask)
            ThreadPool.getMainHandler().postDelayed(showGuideTask, dismissDelayMs*3)
            if (!introduceEventSubscriber.isRegister()) {
                introduceEventSubscriber.register()
            }
        } else {
            // The pending auto-dismiss is cancelled and the guide is dismissed at once. Removing
            // showGuideTask after that also drops any reshow the window's dismiss listener has
            // posted by then, so a hidden view schedules no guide.
            ThreadPool.getMainHandler().remove(dismissGuideTask)
            dismissGuideTask.run()
            ThreadPool.getMainHandler().remove(showGuideTask)
            if (introduceEventSubscriber.isRegister()) {
                introduceEventSubscriber.unregister()
            }
        }
    }

    /**
     * Call this after BlindDateManager's data changes. The adapter then decides whether a full
     * reload is needed.
     */
    fun refreshMembers() {
        circleMemberAdapter.refresh()

    }

    fun handleRoomMessage(msg: RoomMessage?) {
        msg?.userid?:return
        if (BlindDateManager.blindDateResponse?.cps == null) {
            return
        }
    }
    /**
     * Registered only while attached and visible. The value from getRoomId is used as the target
     * user id for playHeartAnimation on the attached items; a null event or value is ignored.
     */
    private val introduceEventSubscriber = object: RoomIdEventHandler() {
        override fun onEventMainThread(event: RoomIdEvent?) {
            super.onEventMainThread(event)
            val roomId = event?.getRoomId()?:return
            circleMemberAdapter.playHeartAnimation(roomId, memberList)
        }
    }
}
