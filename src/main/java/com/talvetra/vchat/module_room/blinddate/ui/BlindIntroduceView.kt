/*
 * Shows the blind-date member seats as up to six avatar slots around the centre of the view, and
 * forwards taps on them to a listener. The view inflates a layout holding a RecyclerView and gives
 * it CircleLayoutManager, which places each position at a fixed spot, and CircleMemberAdapter,
 * which binds each seat. The adapter reads BlindDateManager.blindDateResponse directly for the
 * item count, the member at each position and the current stage. updateHoldHandsMembers writes
 * that response's hold-hands list. onBindViewHolder tags each item view with its user id, and the
 * public lookup methods find a seat by that tag. The gift subscriber is registered on attach and
 * unregistered on detach.
 */
package com.talvetra.vchat.module_room.blinddate.ui

import android.content.Context
import android.graphics.Color
import android.graphics.RectF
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
import com.talvetra.svgaplayer.SVGAAnimListenerAdapter
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.common.helper.UserListCache
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.bb.common.widget.ColorfulLightAnimTextView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.bb.common.widget.RoundTextView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.blinddate.data.BlindDateManager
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
import com.talvetra.imageloader.module.GlideManagers
import com.bumptech.glide.Glide

/**
 * 介绍天团视图
 */
class BlindIntroduceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned once in initView from the inflated layout; stays null only if initView returned
     * early, and every lookup then finds zero children.
     */
    internal var recyclerView: RecyclerView? = null
    /**
     * One adapter instance for the life of the view; the introduceListener setter and the lookup
     * helpers all use this same instance.
     */
    internal val circleMemberAdapter by lazy { CircleMemberAdapter() }
    /**
     * Created lazily with this view as its argument; register and unregister are called from the
     * attach and detach callbacks, so each attach has a matching detach.
     */
    private val receivedGiftSubscriber by lazy { ReceivedGiftSubscriber(this) }

    /**
     * The adapter's click handlers call the adapter's own copy of the listener, so the listener
     * must be set through this property for seat taps to reach it.
     */
    var introduceListener: IntroduceListener? = null
        set(value) {
            // Copied into the adapter before the backing field is stored, so the two references
            // stay the same whenever assignment goes through here.
            circleMemberAdapter.introduceListener = value
            field = value
        }

    init {
        // Runs during construction, so recyclerView and its adapter exist before any caller uses
        // the lookup or refresh methods.
        initView(context)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pairs with register() in onAttachedToWindow, so gift events stop reaching this view once
        // it leaves the window.
        receivedGiftSubscriber.unregister()
    }


    /**
     * Builds the child hierarchy once; with a null context nothing is inflated and recyclerView
     * stays null.
     */
    private fun initView(context: Context?) {
        if (context == null) {
            return
        }
        // Inflated with a null root, so the layout's root attributes give no layout params; the
        // next statement sets MATCH_PARENT in both directions so the content fills this
        // ConstraintLayout.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.inflate_bind_date_first_step, null, false)

        view?.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        this.addView(view)
        // Looked up on this view after addView, so the search covers the freshly inflated tree.
        recyclerView = findViewById(R.id.rlv_circle_member)
        recyclerView?.layoutManager = CircleLayoutManager(context)
        // With no item animator, notifyItemRangeChanged rebinds the existing seat views in place
        // and plays no change animation.
        recyclerView?.itemAnimator = null
        recyclerView?.adapter = circleMemberAdapter
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        receivedGiftSubscriber.register()
    }

    /**
     * Scans the attached seat views and returns the first whose user-id tag equals userId.
     * onBindViewHolder sets that tag, and a null tag equals a null userId, so null matches an
     * empty seat.
     */
    fun findViewByUserId(userId: String?): View? {

        // childCount counts only attached children; CircleLayoutManager attaches every adapter
        // position on each layout pass, so this covers all seats that have been laid out.
        val count = recyclerView?.childCount ?: 0
        for (i in 0 until count) {
            val child = recyclerView?.getChildAt(i)
            if (userId == (child?.getTag(R.id.blind_date_avatar_item_user_id) as? String)) {
                return child
            }
        }
        return null
    }

    /**
     * 根据userId找到头像上的VIP麦位图标
     */
    fun findMicIconByUserId(userId: String?): ImageView? {

        // Same tag scan as findViewByUserId. On a match it returns that seat's VIP mic icon, which
        // bindNameAndHeart may have set to GONE, and it returns null when no seat matches.
        val count = recyclerView?.childCount ?: 0
        for (i in 0 until count) {
            val child = recyclerView?.getChildAt(i)
            if (userId == (child?.getTag(R.id.blind_date_avatar_item_user_id) as? String)) {
                return child?.findViewById(R.id.iv_vip_mic_icon)
            }
        }
        return null
    }

    /**
     * 刷新头像周围的声音波动
     */
    fun updateMicWave(uid: String?, micwave: BaseProfileNoCompanionResponse.MicWave?): Boolean {

        // Finds the seat by user-id tag and passes the new mic wave to its ripple layout.
        val count = recyclerView?.childCount ?: 0
        for (i in 0 until count) {
            val child = recyclerView?.getChildAt(i)
            if (uid == (child?.getTag(R.id.blind_date_avatar_item_user_id) as? String)) {
                val avatarParent = child?.findViewById<RippleCircleFrameLayout>(R.id.seller_rippcle_parent)
                avatarParent?.setMicWave(micwave)
                // Reports true as soon as the seat is found, even when the seat has no ripple
                // layout to update.
                return true
            }
        }
        return false
    }

    /**
     * 刷新头像上面的互动状态
     */
    fun updateEmotion(memberInfo: RoomMemberInfo, emotionInfo: RoomEmotionInfo): Boolean {
        // Finds the seat by user-id tag and shows the emotion on its dynamic emotion layout,
        // creating that layout on demand.
        val count = recyclerView?.childCount ?: 0
        for (i in 0 until count) {
            val child = recyclerView?.getChildAt(i)
            if (memberInfo.userid == (child?.getTag(R.id.blind_date_avatar_item_user_id) as? String)) {

                var dynamicEmotionLayout: DynamicEmotionLayout? =
                    child?.findViewById(R.id.dynamic_emotion_image_view)
                // A ViewStub can be inflated only once, because it replaces itself in the parent.
                // The existing layout is therefore looked up first, and the stub is inflated only
                // when that lookup finds nothing.
                if (dynamicEmotionLayout == null) {
                    val unfoldDynamicEmotionViewStub =
                        child?.findViewById<ViewStub>(R.id.unfold_dynamic_emotion_view_stub)
                    dynamicEmotionLayout = unfoldDynamicEmotionViewStub?.inflate() as? DynamicEmotionLayout
                }
                dynamicEmotionLayout?.showEmotion(memberInfo, emotionInfo)
                // Returns true once the seat is found, even if neither the lookup nor the stub
                // produced a layout.
                return true
            }
        }
        return false
    }

    fun refreshMembers() {
        // Rebinds positions 0 until the member list size, or 6 when the response or its list is
        // null. This changes no item count, so only seat contents are refreshed.
        val itemCount = BlindDateManager.blindDateResponse?.memberInfo?.size ?: 6
        circleMemberAdapter.notifyItemRangeChanged(0, itemCount)
    }

    fun onMessageReceived(first: Boolean, message: RoomMessage?) {
        // Every received message triggers the same full seat rebind.
        refreshMembers()
    }


    /**
     * 圆形布局
     */
    class CircleLayoutManager(private val context: Context) : RecyclerView.LayoutManager() {

        /**
         * One rectangle per adapter position, rebuilt on every layout pass. Positions 2 to 5 read
         * the rectangles of earlier positions, so entries must be added in position order.
         */
        private val childRectF by lazy { ArrayList<RectF>() }

        /**
         * Required by LayoutManager; the items are created with the parent passed to inflate, so
         * their own XML params normally replace these.
         */
        override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
            return RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT
            )
        }

        /**
         * Lays out every item at a fixed spot relative to this view's width and height; there is
         * no scrolling and no recycling beyond the scrap done at the start.
         */
        override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
            if (recycler == null) {
                return
            }
            // Scraps all attached views and clears the old rectangles, so each pass re-adds every
            // position from zero and indices in childRectF match adapter positions.
            detachAndScrapAttachedViews(recycler)
            childRectF.clear()
            // 布局子View

            for (i in 0 until itemCount) {
                // Views are added in position order, so child index i is adapter position i;
                // playReceivedGiftAnim relies on this when it calls getChildAt with a list index.
                val view = recycler.getViewForPosition(i)
                addView(view)
                // Measured with no extra used space, so each seat takes the size from its own
                // layout params.
                measureChildWithMargins(view, 0, 0)

                val childWidth = getDecoratedMeasuredWidth(view)
                val childHeight = getDecoratedMeasuredHeight(view)

                // Only positions 0 to 5 add a rectangle, and layoutDecorated below reads
                // childRectF[i], so itemCount must not exceed six. Positions 0 and 1 sit just left
                // and right of the top centre, 2 at the right middle, 3 and 4 at the bottom under
                // 1 and 0, and 5 at the left middle.
                when (i) {

                    0 -> {
                        // Right edge is a 5dp gap left of the centre line. Example: width 1000,
                        // dpToPx(5f) giving 15 and childWidth 200 puts this seat at left 285,
                        // right 485.
                        val leftX =
                            (width * 0.5f) - DisplayUtils2.dpToPx(5f, context)

                        val topX = DisplayUtils2.dpToPx(10f, context)
                        childRectF.add(
                            RectF(
                                leftX - childWidth, topX, leftX, topX + childHeight
                            )
                        )
                    }

                    1 -> {
                        // Mirrors position 0 across the centre line. With the same numbers the
                        // left edge is 515 and the right edge is 715, which leaves a 30px gap
                        // between the top pair.
                        val leftX =
                            (width * 0.5f) + DisplayUtils2.dpToPx(5f, context)

                        val topX = DisplayUtils2.dpToPx(10f, context)
                        childRectF.add(
                            RectF(
                                leftX, topX, leftX + childWidth, topX + childHeight
                            )
                        )
                    }

                    2 -> {
                        // Starts 10dp left of seat 1's right edge and is centred vertically. With
                        // seat 1 ending at 715 and dpToPx(10f) giving 30, the left edge is 685.
                        val leftX = childRectF[1].right - DisplayUtils2.dpToPx(10f, context)
                        val topX = (height * 0.5f) - (childHeight * 0.5f)
                        childRectF.add(
                            RectF(
                                leftX, topX, leftX + childWidth, topX + childHeight
                            )
                        )
                    }

                    3 -> {

                        // Takes seat 1's horizontal span, which was measured with seat 1's own
                        // width, so the top-right and bottom-right seats line up.
                        val leftX = childRectF[1].left
                        val rightX = childRectF[1].right
                        // Bottom edge is 10dp above this view's bottom, mirroring the 10dp top
                        // inset of seats 0 and 1.
                        val topX = height - DisplayUtils2.dpToPx(10f, context) - childHeight

                        childRectF.add(
                            RectF(
                                leftX, topX, rightX, topX + childHeight
                            )
                        )
                    }

                    4 -> {
                        // Combines seat 0's horizontal span with seat 3's vertical span, so the
                        // bottom-left seat mirrors the bottom-right one.
                        val leftX = childRectF[0].left
                        val rightX = childRectF[0].right

                        val topX = childRectF[3].top
                        val bottomX = childRectF[3].bottom
                        childRectF.add(
                            RectF(
                                leftX, topX, rightX, bottomX
                            )
                        )
                    }

                    5 -> {
                        // Right edge is 10dp right of seat 0's left edge, and the vertical span is
                        // seat 2's. This mirrors seat 2 across the centre line.
                        val leftX = childRectF[0].left + DisplayUtils2.dpToPx(10f, context)
                        val topX = childRectF[2].top
                        val bottomX = childRectF[2].bottom

                        childRectF.add(
                            RectF(
                                leftX - childWidth, topX, leftX, bottomX
                            )
                        )
                    }
                }

                // Float edges are truncated to whole pixels; decorations are accounted for by
                // layoutDecorated.
                layoutDecorated(
                    view,
                    childRectF[i].left.toInt(),
                    childRectF[i].top.toInt(),
                    childRectF[i].right.toInt(),
                    childRectF[i].bottom.toInt()
                )
            }
        }

        /**
         * Adds no work beyond the superclass call.
         */
        override fun onLayoutCompleted(state: RecyclerView.State?) {
            super.onLayoutCompleted(state)
        }
    }


    /**
     * 主麦天团呈现的RV适配器
     */
    class CircleMemberAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Called from the click handlers set in bindClickListeners and bindSeatTag; kept in step
         * with the outer view's property by its setter.
         */
        var introduceListener: IntroduceListener? = null

        /**
         * Read once from the application context when the adapter is created. Both border colours
         * use the same resource, so only the ripple colour chosen in bindAvatar varies by sex.
         */
        private var femaleBorderColor: Int =
            ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_FFFFFF)

        private var maleBorderColor: Int =
            ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_FFFFFF)


        /**
         * There is a single view type, so every position gets a MemberViewHolder with the same
         * item layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflate = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_bind_date_first_step, parent, false)
            return MemberViewHolder(inflate)
        }

        /**
         * Plays the received-gift animation on the seat of userId. It does nothing for a null user
         * id or RecyclerView, in the zero and 100 stages, or when the user is not in the list that
         * the current stage binds from.
         */
        fun playReceivedGiftAnim(userId: String?, rv: RecyclerView?) {

            if (userId == null) {
                return
            }

            if (rv == null) {
                return
            }
            if (BlindDateManager.blindDateResponse?.currentStageId == BlindDateStage.STEP_ZERO_TYPE.stepValue ||
                BlindDateManager.blindDateResponse?.currentStageId == BlindDateStage.STEP_100_TYPE.stepValue
            ) {
                return
            }

            // Uses the same list that onBindViewHolder uses for this stage, so the found index
            // matches the adapter position of that seat.
            val count = if (BlindDateManager.blindDateResponse?.currentStageId == BlindDateStage.STEP_HOLD_HANDS.stepValue) {
                if (BlindDateManager.blindDateResponse?.memberInfoForHoldHands.isNullOrEmpty()) {
                    0
                } else {
                    BlindDateManager.blindDateResponse?.memberInfoForHoldHands?.size ?: 0
                }
            } else {
                if (BlindDateManager.blindDateResponse?.memberInfo.isNullOrEmpty()) {
                    0
                } else {
                    BlindDateManager.blindDateResponse?.memberInfo?.size ?: 0
                }
            }
            // Stays -1 unless a matching user id is found; the first match wins when a user
            // appears twice.
            var positionValue = -1
            for (i in 0 until count) {
                val memberInfo =
                    if (BlindDateManager.blindDateResponse?.currentStageId == BlindDateStage.STEP_HOLD_HANDS.stepValue) {
                        BlindDateManager.blindDateResponse?.memberInfoForHoldHands?.get(i)
                    } else {
                        BlindDateManager.blindDateResponse?.memberInfo?.get(i)
                    }
                val dataUserId = memberInfo?.userId
                if (userId == dataUserId) {
                    positionValue = i
                    break
                }
            }
            if (positionValue != -1) {
                // Uses the index as a child index, which holds because CircleLayoutManager adds
                // children in position order. The SVGA view is shown and started here, and the
                // listener hides it again when the animation finishes.
                rv.getChildAt(positionValue)?.findViewById<MomoSVGAImageView>(R.id.svga_recevied_gift)?.apply {
                    this.visibility = View.VISIBLE
                    val svgaView = this
                    startSVGAAnimWithListener("heart_icon.svga", 1, object : SVGAAnimListenerAdapter() {
                        override fun onFinished() {
                            svgaView.visibility = View.GONE
                        }
                    })
                }
            }
        }

        /**
         * Chooses the member list by stage. In the hold-hands stage it reads the bounds-checked
         * memberInfoForHoldHands; otherwise it indexes memberInfo directly. A null or empty list
         * gives a null member, for example six invisible seats when the response is null.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val memberInfo =
                if (BlindDateManager.blindDateResponse?.currentStageId == BlindDateStage.STEP_HOLD_HANDS.stepValue) {
                    BlindDateManager.blindDateResponse?.memberInfoForHoldHands.takeIf { !it.isNullOrEmpty() }?.let {
                        if (position < it.size) it[position] else null
                    }
                } else {
                    BlindDateManager.blindDateResponse?.memberInfo.takeIf { !it.isNullOrEmpty() }?.get(position)
                }

            // Set even when the member is null, so a reused view never keeps another seat's user
            // id for the tag-based lookups.
            holder.itemView.setTag(R.id.blind_date_avatar_item_user_id, memberInfo?.userId)

            // A null member hides the whole seat, so a reused holder shows nothing from before.
            if (holder is MemberViewHolder && memberInfo != null) {
                // The binders run in order for a present member; each one sets every view it owns
                // in all branches, so a reused holder shows no stale state.
                holder.itemView.visibility = View.VISIBLE
                bindAvatar(memberInfo, holder)
                bindSelectedIcon(memberInfo, holder)
                bindSeatTag(memberInfo, holder)
                bindNameAndHeart(memberInfo, holder)
                bindClickListeners(memberInfo, holder)
            } else {
                // INVISIBLE rather than GONE keeps the view measured, so the layout manager still
                // reserves the seat's space.
                holder.itemView.visibility = View.INVISIBLE
            }
        }

        /**
         * 绑定头像相关逻辑
         */
        private fun bindAvatar(memberInfo: BlindDateMember, holder: MemberViewHolder) {
            // An empty user id marks a vacant seat. The animation layouts are reset and ripples
            // turned off so no wave from a previous occupant lingers.
            if (TextUtils.isEmpty(memberInfo.userId)) {
                holder.portraitView?.visibility = View.GONE
                holder.rippleLayout?.reset()
                holder.volumeMicLayout?.reset()
                holder.rippleLayout?.setEnableRipple(false)
                // The mic value is parsed as a decimal integer, so a non-numeric value throws
                // NumberFormatException. A banned mic shows the banned icon, otherwise the invite
                // text is shown.
                memberInfo.mic?.let { mic ->
                    if (RoomStateManager.getInstance().isMicBanned(Integer.parseInt(mic))) {
                        holder.micBannedIcon?.visibility = View.VISIBLE
                        holder.inviteView?.visibility = View.GONE
                    } else {
                        holder.micBannedIcon?.visibility = View.GONE
                        holder.inviteView?.visibility = View.VISIBLE
                        holder.portraitView?.visibility = View.GONE
                        // The host sees an invite-guest label and everyone else sees a waiting
                        // label.
                        holder.inviteView?.text =
                            if (RoomMemberManager.getInstance().isSelfOnHostMic) "邀请嘉宾" else "虚位以待"
                    }
                }
            } else {
                holder.inviteView?.visibility = View.GONE
                holder.portraitView?.visibility = View.VISIBLE
                holder.micBannedIcon?.visibility = View.GONE

                // The room member cache supplies avatar, decorators, uid, mic wave and sex; when
                // it has no entry for this user, none of those are applied.
                val roomMemberInfo = RoomMemberManager.getInstance().getMember(memberInfo.userId)
                val isMysteryMen = roomMemberInfo != null && roomMemberInfo.isMysteryMen == 1

                // For a mystery member the disguised avatar is used, falling back to the real
                // avatar when the disguise has none.
                val img = if (isMysteryMen)
                    UrlUtil.getAlbumImageUrl(
                        roomMemberInfo?.mysteryMen?.avatar ?: roomMemberInfo?.avatar,
                        UrlUtil.ImageSizeType.MEDIUM
                    )
                else
                    UrlUtil.getAlbumImageUrl(roomMemberInfo?.avatar, UrlUtil.ImageSizeType.MEDIUM)

                // 加载头像
                if (roomMemberInfo != null) {
                    holder.portraitView?.apply {
                        // Glide is bound to the inner circle image view, so the request follows
                        // that view's lifecycle and replaces any earlier load on it.
                        Glide.with(mCircleImageView)
                            .load(img)
                            .into(mCircleImageView)
                        // The member's own decorators are used when the list is non-empty;
                        // otherwise the cached user groups for that user id are used.
                        roomMemberInfo.decorators?.takeIf { it.size > 0 }?.let {
                            setDecorators(roomMemberInfo.decorators)
                        } ?: run {
                            setDecorators(UserListCache.INSTANCE.getUserGroups().get(roomMemberInfo.userid))
                        }
                    }
                }

                if (roomMemberInfo != null) {
                    holder.volumeMicLayout?.setUid(roomMemberInfo.uid)
                    holder.rippleLayout?.setUid(roomMemberInfo.uid)
                    holder.rippleLayout?.setMicWave(roomMemberInfo.micwave)
                }
                // Ripple is enabled for any occupied seat, even when the member cache had no entry
                // and no uid was set.
                holder.rippleLayout?.setEnableRipple(true)

                if (roomMemberInfo != null) {
                    // A case-insensitive match with "M" gets the blue ripple; any other value,
                    // including null, gets the red one.
                    if (roomMemberInfo.sex.equals("M", true)) {
                        holder.rippleLayout?.setArgbColor(255, 0, 189, 255)
                        holder.portraitView?.mCircleImageView?.setBorderColor(maleBorderColor)
                    } else {
                        holder.rippleLayout?.setArgbColor(255, 244, 79, 73)
                        holder.portraitView?.mCircleImageView?.setBorderColor(femaleBorderColor)
                    }
                }
            }
        }

        /**
         * 绑定选择勾选图标逻辑
         */
        private fun bindSelectedIcon(memberInfo: BlindDateMember, holder: MemberViewHolder) {
            // The tick shows only during the choose stage and only when the manager has a
            // non-empty choice target for this member.
            if (BlindDateManager.blindDateResponse?.currentStageId != BlindDateStage.STEP_CHOOSE.stepValue) {
                holder.selectedIcon?.visibility = View.GONE
            } else {
                if (TextUtils.isEmpty(BlindDateManager.getChoiceTarget(memberInfo.userId))) {
                    holder.selectedIcon?.visibility = View.GONE
                } else {
                    holder.selectedIcon?.visibility = View.VISIBLE
                }
            }
        }

        /**
         * 绑定麦序和选择状态文字逻辑
         */
        private fun bindSeatTag(memberInfo: BlindDateMember, holder: MemberViewHolder) {
            // A vacant seat always shows its seat number on the default pink background. Every
            // branch resets the scale to 1 because the choose stage can leave a reused tag scaled
            // to 1.2.
            if (TextUtils.isEmpty(memberInfo.userId)) {
                holder.nameTagView?.text = memberInfo.seatNo.toString()
                holder.nameTagView?.setNormal_backgroud(Color.parseColor("#ff59a7"))
                holder.nameTagView?.setScaleX(1f)
                holder.nameTagView?.setScaleY(1f)
                holder.nameTagView?.visibility = View.VISIBLE
            } else {
                // The raw stage ids 0 and 100 and the hold-hands stage share the seat-number
                // default. Only the hold-hands stage then overrides the label or hides it.
                if (BlindDateManager.blindDateResponse?.currentStageId == 0 ||
                    BlindDateManager.blindDateResponse?.currentStageId == 100 ||
                    BlindDateStage.STEP_HOLD_HANDS.stepValue == BlindDateManager.blindDateResponse?.currentStageId
                ) {
                    holder.nameTagView?.text = memberInfo.seatNo.toString()
                    holder.nameTagView?.setNormal_backgroud(Color.parseColor("#ff59a7"))
                    holder.nameTagView?.setScaleX(1f)
                    holder.nameTagView?.setScaleY(1f)

                    if (BlindDateManager.blindDateResponse?.currentStageId == BlindDateStage.STEP_HOLD_HANDS.stepValue) {
                        // With the switch on, a set relation name replaces the seat number.
                        // Without one, the host sees the pending label once isStage4Reached
                        // accepts cp1heartBeat, with 0 used when the response is null. Otherwise
                        // the tag is hidden.
                        if (BlindDateManager.isVersionSwitchOn) {
                            if (!StringUtil.isEmpty(memberInfo.relationName)) {
                                holder.nameTagView?.text = memberInfo.relationName
                                holder.nameTagView?.visibility = View.VISIBLE
                                holder.nameTagView?.setScaleX(1f)
                                holder.nameTagView?.setScaleY(1f)
                                holder.nameTagView?.setNormal_backgroud(Color.parseColor("#ff59a7"))
                            } else {
                                // 自己在主持麦上且满足条件时才显示"待设置"
                                if (RoomMemberManager.getInstance().isSelfOnHostMic && RelationRewardHelper.INSTANCE.isStage4Reached(
                                        BlindDateManager.blindDateResponse?.cp1heartBeat ?: 0
                                    )
                                ) {
                                    holder.nameTagView?.visibility = View.VISIBLE
                                    holder.nameTagView?.text = "待设置"
                                    holder.nameTagView?.setScaleX(1f)
                                    holder.nameTagView?.setScaleY(1f)
                                    holder.nameTagView?.setNormal_backgroud(AppEnvironment.getColor(R.color.color_50_percent_000000))
                                    return
                                } else {
                                    holder.nameTagView?.visibility = View.GONE
                                    return
                                }
                            }
                        } else {
                            holder.nameTagView?.visibility = View.GONE
                            return
                        }
                    } else {
                        // In stages 0 and 100 the seat number set above is shown.
                        holder.nameTagView?.visibility = View.VISIBLE
                    }
                    return
                } else if (BlindDateManager.blindDateResponse?.currentStageId == BlindDateStage.STEP_INTRODUCE.stepValue) {
                    holder.nameTagView?.text = memberInfo.seatNo.toString()
                    holder.nameTagView?.setNormal_backgroud(Color.parseColor("#ff59a7"))
                    holder.nameTagView?.setScaleX(1f)
                    holder.nameTagView?.setScaleY(1f)
                    holder.nameTagView?.visibility = View.VISIBLE
                    return
                } else if (BlindDateManager.blindDateResponse?.currentStageId == BlindDateStage.STEP_CHOOSE.stepValue) {
                    // In the choose stage the label depends on the viewer's role: host, other
                    // on-mic user, or audience.
                    holder.nameTagView?.visibility = View.VISIBLE
                    if (RoomMemberManager.getInstance().isSelfOnHostMic) {
                        // The host sees which seat number this member picked, but only when both a
                        // choice target and a non-blank seat number exist; otherwise the host sees
                        // the not-chosen label.
                        if (!TextUtils.isEmpty(BlindDateManager.getChoiceTarget(memberInfo.userId)) &&
                            !StringUtil.isBlank(BlindDateManager.getSeatNoByChoice(memberInfo.userId))
                        ) {
                            holder.nameTagView?.text = "选了" + BlindDateManager.getSeatNoByChoice(memberInfo.userId) + "号"
                            holder.nameTagView?.setScaleX(1f)
                            holder.nameTagView?.setScaleY(1f)
                        } else {
                            holder.nameTagView?.text = "未选择"
                            holder.nameTagView?.setScaleX(1f)
                            holder.nameTagView?.setScaleY(1f)
                        }
                        holder.nameTagView?.setNormal_backgroud(AppEnvironment.getColor(R.color.color_50_percent_000000))
                        holder.nameTagView?.setScaleX(1f)
                        holder.nameTagView?.setScaleY(1f)
                    } else if (RoomMemberManager.getInstance().isSelfOnMic) {
                        // This listener is set only in this branch and stays on reused views. It
                        // rechecks the stage at click time, so in later stages it does nothing. It
                        // never invites yourself or your current choice.
                        holder.nameTagView?.setOnClickListener {
                            if (BlindDateManager.blindDateResponse?.currentStageId == BlindDateStage.STEP_CHOOSE.stepValue) {
                                if (memberInfo.userId != ServiceManager.accountRouterService?.userId &&
                                    memberInfo.userId != BlindDateManager.myChoiceTarget
                                ) {
                                    introduceListener?.onInviteMember(memberInfo.userId)
                                }
                            }
                        }
                        // Your own seat keeps its number, your current choice shows the heartbeat
                        // label, and any other seat shows a choose prompt with the member's
                        // pronoun, enlarged to 1.2 on orange.
                        if (memberInfo.userId == ServiceManager.accountRouterService?.userId) {
                            holder.nameTagView?.setScaleX(1f)
                            holder.nameTagView?.setScaleY(1f)
                            holder.nameTagView?.text = memberInfo.seatNo.toString()
                            holder.nameTagView?.setNormal_backgroud(Color.parseColor("#ff59a7"))
                        } else if (memberInfo.userId == BlindDateManager.myChoiceTarget) {
                            holder.nameTagView?.setScaleX(1f)
                            holder.nameTagView?.setScaleY(1f)
                            holder.nameTagView?.text = "你的心动"
                            holder.nameTagView?.setNormal_backgroud(AppEnvironment.getColor(R.color.color_50_percent_000000))
                        } else {
                            holder.nameTagView?.text = "选" + BlindDateManager.getPronoun(memberInfo.userId)
                            holder.nameTagView?.setNormal_backgroud(Color.parseColor("#ff9426"))
                            holder.nameTagView?.setScaleX(1.2f)
                            holder.nameTagView?.setScaleY(1.2f)
                        }
                    } else {
                        // Audience members see the plain seat number during the choose stage.
                        holder.nameTagView?.text = memberInfo.seatNo.toString()
                        holder.nameTagView?.setNormal_backgroud(Color.parseColor("#ff59a7"))
                        holder.nameTagView?.setScaleX(1f)
                        holder.nameTagView?.setScaleY(1f)
                    }
                    return
                } else {
                    // Any other stage id shows the seat number.
                    holder.nameTagView?.text = memberInfo.seatNo.toString()
                    holder.nameTagView?.setNormal_backgroud(Color.parseColor("#ff59a7"))
                    holder.nameTagView?.setScaleX(1f)
                    holder.nameTagView?.setScaleY(1f)
                    holder.nameTagView?.visibility = View.VISIBLE
                }
            }
        }

        /**
         * 绑定昵称和心动值显示逻辑
         */
        private fun bindNameAndHeart(memberInfo: BlindDateMember, holder: MemberViewHolder) {
            // INVISIBLE keeps the name and heartbeat rows' space on vacant seats so the seat
            // layout does not shift.
            if (TextUtils.isEmpty(memberInfo.userId)) {
                holder.nameView?.visibility = View.INVISIBLE
                holder.heartBeatView?.visibility = View.INVISIBLE
                holder.vipMicIcon?.visibility = View.GONE
            } else {
                holder.nameView?.visibility = View.VISIBLE
                holder.heartBeatView?.visibility = View.VISIBLE

                val roomMemberInfo = RoomMemberManager.getInstance().getMember(memberInfo.userId)
                // The VIP check is told whether the member is the current user; a null member or
                // null VIP info counts as false.
                val showVipIcon = roomMemberInfo?.roomVipInfo?.isShowMicVipIcon(
                    ServiceManager.accountRouterService?.userId == roomMemberInfo.userid
                ) ?: false

                // Stays empty unless the VIP icon should show, and an empty url hides the icon in
                // both branches below.
                var url: String? = ""
                if (showVipIcon) {
                    url = roomMemberInfo?.roomVipInfo?.micIconBg
                }

                // Your own seat shows a fixed label with your colourful-name styling, and the VIP
                // icon if one applies.
                if (ServiceManager.accountRouterService?.userId == memberInfo.userId) {
                    if (!TextUtils.isEmpty(url)) {
                        holder.vipMicIcon?.visibility = View.VISIBLE
                        holder.vipMicIcon?.let { GlideManagers.with(it).load(url).into(it) }
                    } else {
                        holder.vipMicIcon?.visibility = View.GONE
                    }
                    holder.nameView?.setColorfulName("我",
                        RoomMemberManager.getInstance().getMember(memberInfo.userId)?.colorfulName)
                } else {
                    // Other users who are mystery members with disguise data show the disguised
                    // nickname and never the VIP icon.
                    if (RoomMemberManager.getInstance().getMember(memberInfo.userId)?.isMysteryMen == 1 &&
                        RoomMemberManager.getInstance().getMember(memberInfo.userId)?.mysteryMen != null
                    ) {
                        holder.vipMicIcon?.visibility = View.GONE
                        holder.nameView?.text =
                            RoomMemberManager.getInstance().getMember(memberInfo.userId)?.mysteryMen?.nickName
                    } else {
                        if (!TextUtils.isEmpty(url)) {
                            holder.vipMicIcon?.visibility = View.VISIBLE
                            holder.vipMicIcon?.let { GlideManagers.with(it).load(url).into(it) }
                        } else {
                            holder.vipMicIcon?.visibility = View.GONE
                        }
                        val memberDetail = RoomMemberManager.getInstance().getMember(memberInfo.userId)
                        holder.nameView?.setColorfulName(memberDetail?.name, memberDetail?.colorfulName)
                    }
                }

                // The heartbeat value is hidden in the raw stages 0 and 100 and shown from the
                // member's heartBeat in every other stage.
                if (BlindDateManager.blindDateResponse?.currentStageId == 0 ||
                    BlindDateManager.blindDateResponse?.currentStageId == 100
                ) {
                    holder.heartBeatView?.visibility = View.GONE
                } else {
                    holder.heartBeatView?.visibility = View.VISIBLE
                    holder.heartBeatView ?: return
                    holder.heartBeatView?.text = memberInfo.heartBeat.toString()
                }
            }
        }

        /**
         * 绑定点击事件监听器
         */
        private fun bindClickListeners(memberInfo: BlindDateMember, holder: MemberViewHolder) {
            // Avatar taps pass the double-click interceptor first and report only occupied seats.
            // Listeners capture this bind's member, and a rebind replaces them.
            holder.portraitView?.setOnClickListener {
                if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
                if (!TextUtils.isEmpty(memberInfo.userId)) {
                    introduceListener?.onUserClick(memberInfo.userId)
                }
            }

            // The banned icon reacts only on vacant seats. Users who are neither host nor manager
            // get a banned toast, while host or manager receive onMicClick with the seat's mic.
            holder.micBannedIcon?.setOnClickListener { view ->
                if (!TextUtils.isEmpty(memberInfo.userId)) {
                    return@setOnClickListener
                }
                if (!RoomMemberManager.getInstance().isSelfOnHostMic && !RoomMemberManager.getInstance().isSelfManager) {
                    ToastUtil.show("此麦位已封禁")
                    return@setOnClickListener
                }
                memberInfo.mic?.let { mic -> introduceListener?.onMicClick(view, mic) }
            }

            // The invite text reacts only on vacant seats. The host gets onMicClick, an on-mic
            // user may switch seats, and an audience member requests the seat.
            holder.inviteView?.setOnClickListener { view ->
                if (!TextUtils.isEmpty(memberInfo.userId)) {
                    return@setOnClickListener
                }

                if (RoomMemberManager.getInstance().isSelfOnHostMic) {
                    // 当前用户是主持，走邀请嘉宾的流程
                    memberInfo.mic?.let { mic -> introduceListener?.onMicClick(view, mic) }
                } else if (RoomMemberManager.getInstance().isSelfOnMic) {
                    // 当前用户在麦上，走换麦位的流程
                    if (BlindDateManager.blindDateResponse?.currentStageId != 0 &&
                        BlindDateManager.blindDateResponse?.currentStageId != 100
                    ) {
                        // On-mic users can switch seats only in the raw stages 0 and 100. The
                        // choose and introduce stages give a toast, and any other stage is blocked
                        // silently.
                        if (BlindDateStage.STEP_CHOOSE.stepValue == BlindDateManager.blindDateResponse?.currentStageId) {
                            ToastUtil.show("心动互选环节不能换麦序")
                            return@setOnClickListener
                        }
                        if (BlindDateStage.STEP_INTRODUCE.stepValue == BlindDateManager.blindDateResponse?.currentStageId) {
                            ToastUtil.show("游戏开启后不可换麦哦")
                        }
                        return@setOnClickListener
                    }
                    // Sends the target seat's mic together with your current mic number as a
                    // string.
                    memberInfo.mic?.let {
                        introduceListener?.onSeatSelected(
                            mic = it,
                            seatNo = RoomMemberManager.getInstance().selfMicNumber.toString()
                        )
                    }
                } else {
                    // 当前用户是观众，走请求上麦的流程
                    memberInfo.mic?.let {
                        introduceListener?.onSeatRequested(
                            mic = it
                        )
                    }
                }
            }
        }

        /**
         * Every stage except hold hands shows the full member list, or 6 when the list is missing.
         * The hold-hands stage always shows two seats, placed by CircleLayoutManager at positions
         * 0 and 1, the top pair.
         */
        override fun getItemCount(): Int {
            return when (BlindDateManager.blindDateResponse?.currentStageId) {

                BlindDateStage.STEP_INTRODUCE.stepValue -> {
                    BlindDateManager.blindDateResponse?.memberInfo?.size ?: 6
                }

                BlindDateStage.STEP_CHOOSE.stepValue -> {
                    BlindDateManager.blindDateResponse?.memberInfo?.size ?: 6
                }

                BlindDateStage.STEP_VINDICATE.stepValue -> {

                    BlindDateManager.blindDateResponse?.memberInfo?.size ?: 6
                }

                BlindDateStage.STEP_HOLD_HANDS.stepValue -> {
                    2
                }

                else -> {
                    BlindDateManager.blindDateResponse?.memberInfo?.size ?: 6
                }
            }
        }

        /**
         * Rebuilds memberInfoForHoldHands from the first cp pair, keeping the pair's order. For
         * example, pair [b, a] with members [a, b, c] gives [b, a], so b takes seat 0. The method
         * works only in the hold-hands stage.
         */
        fun updateHoldHandsMembers() {
            if (BlindDateStage.STEP_HOLD_HANDS.stepValue != BlindDateManager.blindDateResponse?.currentStageId) {
                return
            }
            val membersList = ArrayList<BlindDateMember>()
            val pairs = BlindDateManager.blindDateResponse?.cps?.takeIf {
                it.isNotEmpty()
            }?.get(0)
            // 取出第一组cp对应的成员
            if (pairs != null) {
                // Each id is matched against the whole member list, so a user id listed twice in
                // memberInfo is added twice.
                for (pair in pairs) {
                    BlindDateManager.blindDateResponse?.memberInfo?.forEach { member ->
                        if (pair == member?.userId) {
                            membersList.add(member)
                        }
                    }
                }
            }

            // The shared response list is created if missing and filled in place, so
            // onBindViewHolder and playReceivedGiftAnim read the new pair without another
            // assignment.
            if (BlindDateManager.blindDateResponse?.memberInfoForHoldHands == null) {
                BlindDateManager.blindDateResponse?.memberInfoForHoldHands = ArrayList()
            }
            BlindDateManager.blindDateResponse?.memberInfoForHoldHands?.clear()
            BlindDateManager.blindDateResponse?.memberInfoForHoldHands?.addAll(membersList)
            // Notifies the refilled range; an empty result gives a range of zero.
            val itemCount = BlindDateManager.blindDateResponse?.memberInfoForHoldHands?.size ?: 2
            notifyItemRangeChanged(0, itemCount)
        }


        /**
         * Looks each seat view up once per holder; all are nullable, so binders use safe calls and
         * skip any view the item layout lacks.
         */
        class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val volumeMicLayout: VolumeChangeMicAnimationFrameLayout? =
                itemView.findViewById<VolumeChangeMicAnimationFrameLayout>(R.id.volume_change_mic_animation_frame_layout)
            val rippleLayout: RippleCircleFrameLayout? =
                itemView.findViewById<RippleCircleFrameLayout>(R.id.seller_rippcle_parent)
            val portraitView: PortraitView? =
                itemView.findViewById<PortraitView>(R.id.on_mic_user_avatar_iv)
            val selectedIcon: ImageView? =
                itemView.findViewById<ImageView>(R.id.iv_member_selected)
            val nameTagView: RoundTextView? =
                itemView.findViewById<RoundTextView>(R.id.tv_name_title)
            val inviteView: TextView? =
                itemView.findViewById<TextView>(R.id.tv_invite_member)
            val heartBeatView: TextView? =
                itemView.findViewById<TextView>(R.id.tv_memeber_beat_value)
            val nameView: ColorfulLightAnimTextView? =
                itemView.findViewById<ColorfulLightAnimTextView>(R.id.tv_memeber_name)
            val micBannedIcon: ImageView? =
                itemView.findViewById<ImageView>(R.id.iv_mic_banned)
            val vipMicIcon: ImageView? =
                itemView.findViewById<ImageView>(R.id.iv_vip_mic_icon)
        }
    }

    /**
     * Implemented by the screen hosting this view. The adapter calls these from its click
     * handlers, and which one fires depends on whether the seat is vacant, the user's role and the
     * current stage.
     */
    interface IntroduceListener {

        /**
         * 当点击麦位的时候, 需要做的事
         */
        fun onMicClick(view: View, mic: String?)

        /**
         * 用户头像点击时响应
         */
        fun onUserClick(userId: String?)

        /**
         * 当用户在麦上, 然后选择麦位
         */
        fun onSeatSelected(mic: String?, seatNo: String?)

        /**
         * 当用户主动申请麦位
         */
        fun onSeatRequested(mic: String?)

        /**
         * 心动互选环节点击其他成员
         */
        fun onInviteMember(userId: String?)
    }
}
