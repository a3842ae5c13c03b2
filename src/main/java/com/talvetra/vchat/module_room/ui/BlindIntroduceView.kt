/*
 * Shows the blind-date seats as a ring of up to six avatars inside a ConstraintLayout that
 * inflates a layout holding one RecyclerView. The adapter keeps no list of its own: every count,
 * bind and click reads the current response from BlindDateDataStore and member details from
 * RoomMemberManager, so new data shows only after refreshMembers, onRoomMessage or
 * refreshHoldHandsMembers reports a change. CircleLayoutManager places each adapter position at a
 * fixed spot around the view. onBindViewHolder tags each item with its user id, and
 * findMemberView, findMicIconView, setMicWave and updateEmotion find a seat by that tag. Clicks go
 * to the IntroduceListener set on the host view, and a gift subscriber is registered only while
 * the view is attached to a window.
 */
package com.talvetra.vchat.module_room.ui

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
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.svgaplayer.SVGAAnimListenerAdapter
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.helper.DecoratorHelper
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.bb.common.widget.RoundTextView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.blinddate.data.BlindDateDataStore
import com.talvetra.vchat.module_room.helper.CpHeartBeatChecker
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionImageView
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.api.response.BlindDateMember
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

/**
 * Host view for the seat ring. All setup runs from init through initViews, so the list, its layout
 * manager and its adapter exist before any public method is called.
 */
class BlindIntroduceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The setter copies the listener into the adapter because the adapter's click handlers read
     * the adapter's own field when a click happens. Setting null stops all forwarding.
     */
    var introduceListener: IntroduceListener? = null
        set(value) {
            circleMemberAdapter.introduceListener = value
            field = value
        }
    /**
     * Declared before the init block, so its null initializer runs first and the value that
     * initViews assigns is not overwritten.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Lazy, so it is created on first use inside initViews, even though init runs before some of
     * the later declarations.
     */
    private val circleMemberAdapter:CircleMemberAdapter by lazy { CircleMemberAdapter() }

    init {
        initViews(context)
    }

    /**
     * Lazy, so the subscriber object is created on the first onAttachedToWindow. Each message
     * carries a RoomMemberInfo, and its userid selects the seat that plays the received-gift
     * animation. A null message passes a null id, which the adapter ignores.
     */
    private val receivedGiftSubscriber by lazy {
        object : MessageSubscriber<RoomMemberInfo>() {
            override fun onMessage(message: RoomMemberInfo?) {
                circleMemberAdapter.showReceivedGiftAnim(message?.userid, recyclerView)
            }
        }
    }

    /**
     * Paired with onAttachedToWindow, so gift messages reach this view only while it is on screen.
     * Re-attaching registers the same lazy instance again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        receivedGiftSubscriber.unregister()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        receivedGiftSubscriber.register()
    }

    /**
     * Scans only the children that are attached now and compares against the user id tag written
     * in onBindViewHolder. It returns the first match or null. A null userId matches a child whose
     * tag is null, such as a seat bound without member data.
     */
    fun findMemberView(userId:String?):View? {
        recyclerView?.children?.forEach {
            val ginfo = it.getTag(R.id.blind_date_avatar_item_user_id) as? String
            if (userId == ginfo) {
                return it
            }
        }
        return null
    }

    /**
     * Uses the same tag lookup as findMemberView but returns the VIP mic icon inside the matched
     * seat. The result is null when no seat matches or the item has no such icon.
     */
    fun findMicIconView(userId:String?):ImageView? {
        recyclerView?.children?.forEach {
            val ginfo = it.getTag(R.id.blind_date_avatar_item_user_id) as? String
            if (userId == ginfo) {
                return it.findViewById(R.id.iv_vip_mic_icon)
            }
        }
        return null
    }

    /**
     * Returns true as soon as a seat carries the id, even when that seat has no ripple layout. It
     * returns false only when no attached child matches, so the caller can tell an absent member
     * apart from a member that was updated.
     */
    fun setMicWave(userId:String?, micWave: BaseProfileNoCompanionResponse.MicWave?):Boolean {
        recyclerView?.children?.forEach {
            val ginfo = it.getTag(R.id.blind_date_avatar_item_user_id) as? String
            if (userId == ginfo) {
                val ripp = it.findViewById<RippleCircleFrameLayout>(R.id.seller_rippcle_parent)
                ripp?.setMicWave(micWave)
                return true
            }
        }
        return false
    }

    /**
     * Binds a dynamic emotion onto the seat of newValue.userid. A ViewStub can be inflated only
     * once, so the method looks for an existing emotion view first and inflates the stub only when
     * none is found. It returns true whenever a seat matched, even if no emotion view could be
     * bound.
     */
    fun updateEmotion(newValue:RoomMemberInfo,roomEmotionInfo:RoomEmotionInfo):Boolean {
        recyclerView?.children?.forEach {
            val memId = newValue.userid
            val ginfo = it.getTag(R.id.blind_date_avatar_item_user_id) as? String
            if (memId == ginfo) {
                var dynamicEmotionImageView: DynamicEmotionImageView?
                dynamicEmotionImageView = it.findViewById<DynamicEmotionImageView?>(R.id.dynamic_emotion_image_view)
                if (dynamicEmotionImageView == null) {
                    val unfoldDynamicEmotionViewId = it.findViewById<ViewStub?>(R.id.unfold_dynamic_emotion_view_stub)
                    val inflatedView = unfoldDynamicEmotionViewId?.inflate();
                    if (inflatedView is DynamicEmotionImageView) {
                        dynamicEmotionImageView = inflatedView
                    }
                }
                dynamicEmotionImageView?.bind(newValue, roomEmotionInfo)
                return true
            }
        }
        return false
    }

    /**
     * Inflates with a null parent, so the root's XML layout params are dropped. They are replaced
     * by MATCH_PARENT (-1) in both directions before addView.
     */
    private fun initViews(context: Context?) {
        if (context == null) return
        val view = LayoutInflater.from(context).inflate(
            R.layout.inflate_bind_date_first_step, null, false
        )
        view?.layoutParams = ConstraintLayout.LayoutParams(-1, -1)
        addView(view)
        // Resolved through this view's own hierarchy, so it works only after the addView above.
        recyclerView = findViewById(R.id.rlv_circle_member)
        recyclerView?.layoutManager = CircleLayoutManager(context)
        // Removing the item animator lets notifyItemRangeChanged rebind seats in place without
        // change animations.
        recyclerView?.itemAnimator = null
        recyclerView?.adapter = circleMemberAdapter
    }

    fun refreshMembers() {
        // Rebinds positions 0 up to the size of memberInfo, or 6 when there is no response or no
        // list. Only changes are reported, so a change in item count is not announced as inserts
        // or removals.
        circleMemberAdapter.notifyItemRangeChanged(0, BlindDateDataStore.getBlindDateResponse()?.memberInfo?.size ?: 6)
    }

    /**
     * Ignores both arguments. Any room message simply rebinds the seats from the store's current
     * state.
     */
    fun onRoomMessage(isSelf: Boolean, roomMessage: RoomMessage?) {
        refreshMembers()
    }

    /**
     * Gives each position a fixed rectangle instead of scrolling, going clockwise: 0 top-left, 1
     * top-right, 2 right, 3 bottom-right, 4 bottom-left, 5 left. Later rectangles are built from
     * earlier ones, so positions must be laid out in ascending order. The when covers positions 0
     * to 5 only, so the adapter must report six items or fewer. With two items, as in the
     * hold-hands stage, only the top pair is placed.
     */
    class CircleLayoutManager(private val context: Context):RecyclerView.LayoutManager() {
        /**
         * Index i holds the rectangle of position i. It is cleared and rebuilt on every layout
         * pass.
         */
        private val childRectF: MutableList<RectF> by lazy { mutableListOf<RectF>() }

        override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
            return RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        /**
         * Scraps all attached views, then fetches, measures and places every position in order.
         * Worked example, at 3 px per dp with a 1080 x 900 area and 240 x 300 items: seat 0 spans
         * x 285..525 and seat 1 spans x 555..795, both at y 30..330. Seat 2 spans x 765..1005 at y
         * 300..600. Seat 3 reuses seat 1's columns at y 570..870, seat 4 uses seat 0's columns at
         * seat 3's rows, and seat 5 spans x 75..315 at seat 2's rows.
         */
        override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
            if (recycler == null) return
            detachAndScrapAttachedViews(recycler)
            childRectF.clear()
            // Positions are fixed per index: two on top, one on each side, two at the bottom
            for (i in 0 until itemCount) {
                val scrapView = recycler.getViewForPosition(i)
                addView(scrapView)
                measureChildWithMargins(scrapView, 0, 0)
                val widthSpace = getDecoratedMeasuredWidth(scrapView)
                val heightSpace = getDecoratedMeasuredHeight(scrapView)
                when(i) {
                    0 -> {
                        val middleX = width * 0.5F - DisplayUtils2.dpToPx(5F, context)
                        val topY = DisplayUtils2.dpToPx(10F, context)
                        val rectF = RectF(middleX - widthSpace, topY, middleX, topY + heightSpace)
                        childRectF.add(rectF)
                    }
                    1 -> {
                        val middleX = width * 0.5F + DisplayUtils2.dpToPx(5F, context)
                        val topY = DisplayUtils2.dpToPx(10F, context)
                        val rectF = RectF(middleX, topY, middleX + widthSpace, topY + heightSpace)
                        childRectF.add(rectF)
                    }
                    2 -> {
                        // The left edge is set 10dp inside seat 1's right edge, so the side seat
                        // overlaps the top seat's column slightly. Seat 5 mirrors this against
                        // seat 0.
                        val right = childRectF[1].right - DisplayUtils2.dpToPx(10F, context)
                        val middleY = height * 0.5F - heightSpace * 0.5F
                        val rectF = RectF(right, middleY, right + widthSpace, middleY + heightSpace)
                        childRectF.add(rectF)
                    }
                    3 -> {
                        val left = childRectF[1].left
                        val right = childRectF[1].right
                        val bottom = (height - DisplayUtils2.dpToPx(10F, context)) - heightSpace
                        val rectF = RectF(left, bottom, right, bottom + heightSpace)
                        childRectF.add(rectF)
                    }
                    4 -> {
                        val left = childRectF[0].left
                        val right = childRectF[0].right
                        val top = childRectF[3].top
                        val bottom = childRectF[3].bottom
                        val rectF = RectF(left, top, right, bottom)
                        childRectF.add(rectF)
                    }
                    5 -> {
                        val right = childRectF[0].left + DisplayUtils2.dpToPx(10F, context)
                        val top = childRectF[2].top
                        val bottom = childRectF[2].bottom
                        val rectF = RectF(right - widthSpace, top, right, bottom)
                        childRectF.add(rectF)
                    }
                }
                // The float rectangle is truncated to whole pixels by toInt before layout.
                layoutDecorated(scrapView,childRectF[i].left.toInt(),childRectF[i].top.toInt(),childRectF[i].right.toInt(),childRectF[i].bottom.toInt())
            }
        }

        override fun onLayoutCompleted(state: RecyclerView.State?) {
            super.onLayoutCompleted(state)
        }
    }

    /**
     * Has no backing list. getItemCount, onBindViewHolder and the click handlers all read
     * BlindDateDataStore when they run, and the branches depend on currentStageId.
     */
    class CircleMemberAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Both colors are resolved once, when the adapter is created, through the application
         * context.
         */
        private val femaleBorderColor = ContextCompat.getColor(
            DeviceInfo.getAppContext2(),
            R.color.color_FFFFFF
        )

        private val maleBorderColor = ContextCompat.getColor(
            DeviceInfo.getAppContext2(),
            R.color.color_FFFFFF
        )

        /**
         * Written by the host view's introduceListener setter. Each click handler reads it at
         * click time, so a listener set after binding still receives clicks.
         */
        var introduceListener: IntroduceListener? = null

        /**
         * There is a single view type, so every position uses the same item layout and holder.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val inflate = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_bind_date_first_step, parent, false)
            return MemberViewHolder(inflate)
        }

        // Plays the heart animation on the seat of the member who received a gift
        fun showReceivedGiftAnim(userId: String?, recyclerView: RecyclerView?) {
            // Nothing plays for a null id, when there is no list, or in the STEP_ZERO_TYPE and
            // STEP_100_TYPE stages.
            if (userId == null) return
            if (recyclerView == null) return
            if (BlindDateDataStore.getBlindDateResponse()?.currentStageId == BlindDateStage.STEP_ZERO_TYPE.stepValue) return
            if (BlindDateDataStore.getBlindDateResponse()?.currentStageId == BlindDateStage.STEP_100_TYPE.stepValue) return
            // Picks the same list onBindViewHolder uses for the stage, so the found index equals
            // the adapter position of that member.
            val members = if (BlindDateDataStore.getBlindDateResponse()?.currentStageId == BlindDateStage.STEP_HOLD_HANDS.stepValue) {
                BlindDateDataStore.getBlindDateResponse()?.memberInfoForHoldHands
            } else {
                BlindDateDataStore.getBlindDateResponse()?.memberInfo
            }
            // Stays -1 when the user is not seated, and then no animation plays.
            var index = -1
            if (members != null) {
                for (i in 0 until members.size) {
                    if (userId == members[i]?.userId) {
                        index = i
                        break
                    }
                }
            }
            if (index != -1) {
                // getChildAt(index) matches the adapter position because CircleLayoutManager adds
                // every item in position order. The gift view is made visible before the animation
                // starts and hidden again in onFinished.
                val giftView = recyclerView.getChildAt(index)?.findViewById<MomoSVGAImageView>(R.id.svga_recevied_gift)
                giftView?.visibility = View.VISIBLE
                giftView?.startSVGAAnimWithListener("heart_icon.svga", 1, object : SVGAAnimListenerAdapter() {
                    override fun onFinished() {
                        giftView.visibility = View.GONE
                    }
                })
            }
        }

        /**
         * The hold-hands stage always shows two seats. Every other stage shows one seat per
         * memberInfo entry, or six when there is no response or no list. For example, with four
         * members in STEP_CHOOSE there are four seats, and with no response there are six seats,
         * all bound to null and hidden.
         */
        override fun getItemCount(): Int {
            val currentStageId = BlindDateDataStore.getBlindDateResponse()?.currentStageId
            return when(currentStageId) {
                BlindDateStage.STEP_INTRODUCE.stepValue -> {
                    BlindDateDataStore.getBlindDateResponse()?.memberInfo?.size ?: 6
                }
                BlindDateStage.STEP_CHOOSE.stepValue -> {
                    BlindDateDataStore.getBlindDateResponse()?.memberInfo?.size ?: 6
                }
                BlindDateStage.STEP_VINDICATE.stepValue -> {
                    BlindDateDataStore.getBlindDateResponse()?.memberInfo?.size ?: 6
                }
                BlindDateStage.STEP_HOLD_HANDS.stepValue -> {
                    2
                }
                else -> {
                    BlindDateDataStore.getBlindDateResponse()?.memberInfo?.size ?: 6

                }
            }
        }

        /**
         * Only the hold-hands list is bounds-checked, so a position beyond its size binds to null.
         * For example, with one hold-hands member, position 1 is hidden.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val currentStageId = BlindDateDataStore.getBlindDateResponse()?.currentStageId
            val memberInfo = when(currentStageId) {
                BlindDateStage.STEP_HOLD_HANDS.stepValue -> {
                    BlindDateDataStore.getBlindDateResponse()?.memberInfoForHoldHands?.let {
                        if (it.isNotEmpty() && position < it.size)
                            it[position]
                        else null
                    }
                }
                else -> {
                    BlindDateDataStore.getBlindDateResponse()?.memberInfo?.let {
                        if (it.isNotEmpty()) it[position] else null
                    }
                }
            }
            // The tag is rewritten on every bind, including hidden seats, so the lookup methods
            // never match a user id left on a recycled view.
            holder.itemView.setTag(R.id.blind_date_avatar_item_user_id, memberInfo?.userId)
            // When memberInfo is null the sub-views are not rebound, so the whole seat is hidden
            // and a reused holder shows nothing from before.
            if (holder is MemberViewHolder && memberInfo != null) {
                holder.itemView.visibility = View.VISIBLE
                // Each binder sets visibility and content on both of its branches, because holders
                // are reused across seats and stages.
                bindSeatLabel(memberInfo,holder)
                bindSelectedMark(memberInfo, holder)
                bindAvatar(memberInfo, holder)
                bindMemberName(memberInfo, holder)
                bindClickListeners(memberInfo, holder)
            } else {
                holder.itemView.visibility = View.INVISIBLE
            }

        }

        /**
         * Listeners are replaced on every bind and capture this bind's memberInfo. `this` is the
         * adapter, whose listener is read when the click happens.
         */
        private fun bindClickListeners(memberInfo: BlindDateMember, holder: MemberViewHolder) {
            holder.avatarView?.setOnClickListener {
                onAvatarClick(memberInfo, this, it)
            }

            holder.micBannedIcon?.setOnClickListener {
                onMicClick(memberInfo,this,it)
            }

            holder.inviteText?.setOnClickListener {
                onEmptySlotClick(memberInfo, this, it)
            }
        }

        /**
         * An empty userId marks an open seat, so the name and heart count are made INVISIBLE and
         * keep their space. For an occupied seat the name is chosen in order: the viewer's own
         * seat gets a fixed label, then a mystery member with mysteryMen data shows that nickname,
         * otherwise the room member's name shows. The name is null if RoomMemberManager has no
         * such member.
         */
        private fun bindMemberName(memberInfo: BlindDateMember, holder: MemberViewHolder) {
            if (TextUtils.isEmpty(memberInfo.userId)) {
                holder.nameText?.visibility = View.INVISIBLE
                holder.heartBeatText?.visibility = View.INVISIBLE
                holder.vipMicIcon?.visibility = View.GONE
            } else {
                holder.nameText?.visibility = View.VISIBLE
                holder.heartBeatText?.visibility = View.VISIBLE
                val memberInfoNew = RoomMemberManager.getInstance().getMember(memberInfo.userId)
                // Whether the member is the viewer is passed in, so the VIP icon rule can differ
                // for one's own seat. The icon URL stays empty unless the result is true.
                val isVip = memberInfoNew?.roomVipInfo?.isShowMicVipIcon(AccountHelper.getSelfUserId() == memberInfoNew?.userid)
                val vipIcon = if (isVip == true) memberInfoNew?.roomVipInfo?.micIconBg else ""
                holder.nameText?.text = if (AccountHelper.getSelfUserId() == memberInfo.userId) {
                    if (!TextUtils.isEmpty(vipIcon)) {
                        holder.vipMicIcon?.visibility = View.VISIBLE
                        holder.vipMicIcon?.let {
                            GlideManagers.with(it).load(vipIcon).into(it)
                        }
                    } else {
                        holder.vipMicIcon?.visibility = View.GONE
                    }
                    "我"
                } else if (RoomMemberManager.getInstance().getMember(memberInfo.userId)?.isMysteryMen == 1 && RoomMemberManager.getInstance().getMember(memberInfo.userId)?.mysteryMen != null) {
                    holder.vipMicIcon?.visibility = View.GONE
                    RoomMemberManager.getInstance().getMember(memberInfo.userId)?.mysteryMen?.nickName
                } else {
                    if (!TextUtils.isEmpty(vipIcon)) {
                        holder.vipMicIcon?.visibility = View.VISIBLE
                        holder.vipMicIcon?.let {
                            GlideManagers.with(it).load(vipIcon).into(it)
                        }
                    } else {
                        holder.vipMicIcon?.visibility = View.GONE
                    }
                    RoomMemberManager.getInstance().getMember(memberInfo.userId)?.name
                }

                // The heart count is hidden in the literal stages 0 and 100 and shows
                // memberInfo.heartBeat in all others. This runs after the VISIBLE set above, so it
                // decides the final state.
                if (BlindDateDataStore.getBlindDateResponse()?.currentStageId == 0 || BlindDateDataStore.getBlindDateResponse()?.currentStageId == 100) {
                    holder.heartBeatText?.visibility = View.GONE
                } else {
                    holder.heartBeatText?.visibility = View.VISIBLE
                    holder.heartBeatText?.text = memberInfo.heartBeat.toString()
                }
            }
        }

        /**
         * An open seat hides the avatar and turns off the ripple. It then shows either the banned
         * icon or the invite text, depending on the seat's mic. An occupied seat shows the avatar,
         * decorators and a ripple colored by sex.
         */
        private fun bindAvatar(memberInfo: BlindDateMember, holder: MemberViewHolder) {
            if (TextUtils.isEmpty(memberInfo.userId)) {
                holder.avatarView?.visibility = View.GONE
                holder.rippleLayout?.stopRipple()
                holder.rippleLayout?.setEnableRipple(false)
                // Without a mic number the banned check cannot run, so the method stops here.
                val mic = memberInfo.mic ?: return;
                // mic is a String here, and toInt throws on anything that is not a decimal number.
                if (RoomStateManager.getInstance().isMicBanned(mic.toInt())) {
                    holder.micBannedIcon?.visibility = View.VISIBLE
                    holder.inviteText?.visibility = View.GONE
                } else {
                    holder.micBannedIcon?.visibility = View.GONE
                    holder.inviteText?.visibility = View.VISIBLE
                    holder.avatarView?.visibility = View.GONE
                    // The anchor sees an invite label on open seats, and everyone else sees a
                    // waiting label.
                    holder.inviteText?.text = if (RoomMemberManager.getInstance().isAnchor()) "邀请嘉宾" else "虚位以待"
                }
            } else {
                holder.inviteText?.visibility = View.GONE
                holder.avatarView?.visibility = View.VISIBLE
                holder.micBannedIcon?.visibility = View.GONE
                val info = RoomMemberManager.getInstance().getMember(memberInfo.userId)
                var imageUrl:String?
                if(info?.isMysteryMen == 1){
                    imageUrl = if (info?.mysteryMen?.avatar != null) {
                        UrlUtil.getImageUrl(info?.mysteryMen?.avatar, UrlUtil.ImageSizeType.MEDIUM)
                    } else {
                        UrlUtil.getImageUrl(info?.avatar, UrlUtil.ImageSizeType.MEDIUM)
                    }
                }else {
                    imageUrl = UrlUtil.getImageUrl(info?.avatar, UrlUtil.ImageSizeType.MEDIUM)
                }
                if (info != null) {
                    holder.avatarView?.apply {
                        Glide.with(mCircleImageView)
                            .load(imageUrl)
                            .into(mCircleImageView)
                        // The member's own decorators win when the list is non-empty. Otherwise
                        // the decorator map from DecoratorHelper is looked up by userid.
                        if (info.decorators != null && info.decorators.size>0) {
                            setDecorators(info.decorators)
                        } else {
                            this.setDecorators(DecoratorHelper.getDecoratorMap().get(info.userid));
                        }
                    }

                }
                // Seeds the ripple with the member's uid and current mic wave. Later wave updates
                // go through the host view's setMicWave.
                info?.let {
                    holder.rippleLayout?.setUid(it.uid)
                    holder.rippleLayout?.setMicWave(it.micwave)
                }
                holder.rippleLayout?.setEnableRipple(true)
                if (info != null) {
                    // The String? form of equals returns false for a null sex, so a member with no
                    // sex set takes the second branch. "m" and "M" both count as the first.
                    if (info.sex.equals("M", true)) {
                        holder.rippleLayout?.setRippleColor(255, 0, 189, 255)
                        holder.avatarView?.mCircleImageView?.borderColor = maleBorderColor
                    } else {
                        holder.rippleLayout?.setRippleColor(255, 244, 79, 73)
                        holder.avatarView?.mCircleImageView?.borderColor = femaleBorderColor
                    }
                }
            }

        }


        /**
         * The mark shows only in STEP_CHOOSE, and only when the store has a chosen user id
         * recorded for this member. Every other case hides it, so reused holders are cleared.
         */
        private fun bindSelectedMark(memberInfo: BlindDateMember, holder: MemberViewHolder) {
            val currentStageId = BlindDateDataStore.getBlindDateResponse()?.currentStageId
            if (currentStageId == BlindDateStage.STEP_CHOOSE.stepValue) {
                if (TextUtils.isEmpty(BlindDateDataStore.getChosenUserId(memberInfo.userId))) {
                    holder.selectedMark?.visibility = View.GONE
                } else {
                    holder.selectedMark?.visibility = View.VISIBLE
                }
            } else {
                holder.selectedMark?.visibility = View.GONE
            }
        }

        /**
         * Acts only on open seats. The anchor gets the seat menu through onMicClicked. A viewer
         * who is already on a mic asks to move there only in stages 0 and 100, gets a toast in
         * STEP_CHOOSE and STEP_INTRODUCE, and gets nothing in other stages. A viewer not on a mic
         * requests the seat.
         */
        private fun onEmptySlotClick(
            memberInfo: BlindDateMember,
            adapter: CircleMemberAdapter,
            it: View
        ) {
            if (TextUtils.isEmpty(memberInfo.userId)) {
                if (RoomMemberManager.getInstance().isAnchor()) {
                    val mic = memberInfo.mic ?: return
                    adapter.introduceListener?.onMicClicked(it, mic)
                } else {
                    if (RoomMemberManager.getInstance().isOnMic()) {
                        val currentStageId = BlindDateDataStore.getBlindDateResponse()?.currentStageId
                        if (currentStageId == 0 || currentStageId == 100) {
                            val mic = memberInfo.mic ?: return
                            // Passes both the target mic and the viewer's current mic, so the
                            // listener can handle the change as a move between seats.
                            adapter.introduceListener?.onSeatInvite(mic, RoomMemberManager.getInstance().getSelfMic().toString())
                        } else if (currentStageId == BlindDateStage.STEP_CHOOSE.stepValue) {
                            ToastUtil.show("心动互选环节不能换麦序")
                            return
                        } else if (currentStageId == BlindDateStage.STEP_INTRODUCE.stepValue) {
                            ToastUtil.show("游戏开启后不可换麦哦")
                            return
                        }
                    } else {
                        val mic = memberInfo.mic ?: return
                        adapter.introduceListener?.onSeatRequest(mic)
                    }
                }
            }
        }


        /**
         * Reached through the banned icon, which bindAvatar shows only on open, banned seats. The
         * anchor or a manager gets the seat menu, and everyone else gets a toast.
         */
        private fun onMicClick(
            memberInfo: BlindDateMember,
            adapter: CircleMemberAdapter,
            it: View
        ) {
            if (TextUtils.isEmpty(memberInfo.userId)) {
                if (RoomMemberManager.getInstance().isAnchor() || RoomMemberManager.getInstance().isManager()) {
                    val mic = memberInfo.mic ?: return
                    adapter.introduceListener?.onMicClicked(it, mic)
                } else {
                    ToastUtil.show("此麦位已封禁")
                }
            }
        }

        private fun onAvatarClick(
            memberInfo: BlindDateMember,
            adapter: CircleMemberAdapter,
            it: View
        ) {
            // DoubleClickInterceptor filters repeated taps on the same view, so a fast double tap
            // opens the profile once.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return
            }
            if (!TextUtils.isEmpty(memberInfo.userId)) {
                adapter.introduceListener?.onAvatarClicked(memberInfo.userId)
            }
        }

        /**
         * Picks the seat label's text, color, scale and visibility. An open seat and the stages 0
         * and 100 show the seat number. STEP_INTRODUCE shows the seat number. Hold-hands shows a
         * relation label only after a CP match, and STEP_CHOOSE shows choice labels that depend on
         * the viewer's role. Every branch sets the scale back to 1.0 unless it enlarges the label,
         * because holders are reused.
         */
        private fun bindSeatLabel(memberInfo: BlindDateMember, holder: MemberViewHolder) {
            if (TextUtils.isEmpty(memberInfo.userId)) {
                holder.seatLabel?.text = memberInfo.seatNo.toString()
                holder.seatLabel?.setNormal_backgroud(Color.parseColor("#ff59a7"))
                holder.seatLabel?.scaleX = 1.0f
                holder.seatLabel?.scaleY = 1.0f
                holder.seatLabel?.visibility = View.VISIBLE
            } else {
                when {
                    BlindDateDataStore.getBlindDateResponse()?.currentStageId == 0 || BlindDateDataStore.getBlindDateResponse()?.currentStageId == 100 -> {
                        holder.seatLabel?.text = memberInfo.seatNo.toString()
                        holder.seatLabel?.setNormal_backgroud(Color.parseColor("#ff59a7"))
                        holder.seatLabel?.scaleX = 1.0f
                        holder.seatLabel?.scaleY = 1.0f
                        holder.seatLabel?.visibility = View.VISIBLE
                    }
                    BlindDateDataStore.getBlindDateResponse()?.currentStageId == BlindDateStage.STEP_HOLD_HANDS.stepValue || BlindDateDataStore.getBlindDateResponse()?.currentStageId == BlindDateStage.STEP_INTRODUCE.stepValue -> {
                        holder.seatLabel?.text = memberInfo.seatNo.toString()
                        holder.seatLabel?.setNormal_backgroud(Color.parseColor("#ff59a7"))
                        holder.seatLabel?.scaleX = 1.0f
                        holder.seatLabel?.scaleY = 1.0f

                        // In hold-hands, the label shows only after BlindDateDataStore reports a
                        // CP match. It shows the relation name when set. Without one, the anchor
                        // sees a placeholder on a dark background, but only once cp1heartBeat
                        // passes CpHeartBeatChecker. Otherwise the label is hidden.
                        if (BlindDateDataStore.getBlindDateResponse()?.currentStageId == BlindDateStage.STEP_HOLD_HANDS.stepValue) {
                            if (BlindDateDataStore.isCpMatched()) {
                                if (!StringUtil.isEmpty(memberInfo.relationName)) {
                                    holder.seatLabel?.text = memberInfo.relationName
                                    holder.seatLabel?.visibility = View.VISIBLE
                                    holder.seatLabel?.scaleX = 1.0f
                                    holder.seatLabel?.scaleY = 1.0f
                                    holder.seatLabel?.setNormal_backgroud(Color.parseColor("#ff59a7"))
                                } else {
                                    val value = RoomMemberManager.getInstance().isAnchor() &&
                                        CpHeartBeatChecker.isHeartBeatEnough(BlindDateDataStore.getBlindDateResponse()?.cp1heartBeat ?: 0)
                                    if (value) {
                                        holder.seatLabel?.visibility = View.VISIBLE
                                        holder.seatLabel?.text = "待设置"
                                        holder.seatLabel?.scaleX = 1.0f
                                        holder.seatLabel?.scaleY = 1.0f
                                        holder.seatLabel?.setNormal_backgroud(
                                            AppEnvironment.getColor(
                                                R.color.color_50_percent_000000
                                            )
                                        )
                                    } else {
                                        holder.seatLabel?.visibility = View.GONE
                                    }

                                }
                            } else {
                                holder.seatLabel?.visibility = View.GONE
                            }
                        } else {
                            holder.seatLabel?.visibility = View.VISIBLE
                        }
                    }
                    BlindDateDataStore.getBlindDateResponse()?.currentStageId == BlindDateStage.STEP_CHOOSE.stepValue -> {
                        holder.seatLabel?.visibility = View.VISIBLE
                        // The anchor sees each member's choice: the chosen seat number when both
                        // the chosen user id and the seat number are recorded, and the not-chosen
                        // label when either is empty.
                        if (RoomMemberManager.getInstance().isAnchor()) {
                            if (TextUtils.isEmpty(BlindDateDataStore.getChosenUserId(memberInfo.userId)) || StringUtil.isEmpty(
                                BlindDateDataStore.getChosenSeatNo(
                                    memberInfo.userId
                                )
                            )
                            ) {
                                holder.seatLabel?.text = "未选择"
                                holder.seatLabel?.scaleX = 1.0f
                                holder.seatLabel?.scaleY = 1.0f
                            } else {
                                holder.seatLabel?.text = "选了${BlindDateDataStore.getChosenSeatNo(memberInfo.userId)}号"
                                holder.seatLabel?.scaleX = 1.0f
                                holder.seatLabel?.scaleY = 1.0f
                            }
                            holder.seatLabel?.setNormal_backgroud(AppEnvironment.getColor(R.color.color_50_percent_000000))
                            holder.seatLabel?.scaleX = 1.0f
                            holder.seatLabel?.scaleY = 1.0f
                        } else if (RoomMemberManager.getInstance().isOnMic()) {
                            // Set only in this branch. onSelectClick checks the stage again at
                            // click time, so a listener that stays on a reused label does nothing
                            // outside STEP_CHOOSE.
                            holder.seatLabel?.setOnClickListener {
                                onSelectClick(memberInfo, this, it)
                            }
                            if (memberInfo.userId == AccountHelper.getSelfUserId()) {
                                holder.seatLabel?.scaleX = 1.0f
                                holder.seatLabel?.scaleY = 1.0f
                                holder.seatLabel?.text = memberInfo.seatNo.toString()
                                holder.seatLabel?.setNormal_backgroud(Color.parseColor("#ff59a7"))
                            } else if (memberInfo.userId == BlindDateDataStore.getMyChoiceUserId()) {
                                holder.seatLabel?.scaleX = 1.0f
                                holder.seatLabel?.scaleY = 1.0f
                                holder.seatLabel?.text = "你的心动"
                                holder.seatLabel?.setNormal_backgroud(
                                    AppEnvironment.getColor(
                                        R.color.color_50_percent_000000
                                    )
                                )
                            } else {
                                holder.seatLabel?.text = "选${BlindDateDataStore.getSeatLabel(memberInfo.userId)}"
                                holder.seatLabel?.setNormal_backgroud(Color.parseColor("#ff9426"))
                                // Only choosable seats are enlarged. Every other branch resets the
                                // scale to 1.0, so a recycled label does not stay enlarged.
                                holder.seatLabel?.scaleX = 1.2f
                                holder.seatLabel?.scaleY = 1.2f
                            }
                        } else {
                            holder.seatLabel?.text = memberInfo.seatNo.toString()
                            holder.seatLabel?.setNormal_backgroud(Color.parseColor("#ff59a7"))
                            holder.seatLabel?.scaleX = 1.0f
                            holder.seatLabel?.scaleY = 1.0f
                        }
                    }
                    else -> {
                        holder.seatLabel?.text = memberInfo.seatNo.toString()
                        holder.seatLabel?.setNormal_backgroud(Color.parseColor("#ff59a7"))
                        holder.seatLabel?.scaleX = 1.0f
                        holder.seatLabel?.scaleY = 1.0f
                        holder.seatLabel?.visibility = View.VISIBLE
                    }
                }
            }

        }

        /**
         * Forwards a choice only in STEP_CHOOSE, and never for the viewer's own seat or the member
         * already chosen. Repeat taps on the current choice are therefore ignored.
         */
        private fun onSelectClick(
            memberInfo: BlindDateMember,
            adapter: CircleMemberAdapter,
            it: View
        ) {
            val currentStageId = BlindDateDataStore.getBlindDateResponse()
                ?.currentStageId
            if (currentStageId == BlindDateStage.STEP_CHOOSE.stepValue) {
                if (memberInfo.userId != AccountHelper.getSelfUserId() && memberInfo.userId != BlindDateDataStore.getMyChoiceUserId()) {
                    adapter.introduceListener?.onChooseMember(memberInfo.userId)

                }
            }
        }

        /**
         * Acts only in the hold-hands stage. It takes the first pair in cps and collects, in cps
         * order, every memberInfo entry whose userId is in that pair. For example, with cps[0] =
         * [b, d] and members [a, b, c, d] it collects [b, d], which fill seats 0 and 1. Empty or
         * missing cps clear the list, and both seats then bind to null and are hidden.
         */
        fun refreshHoldHandsMembers() {
            val stepValue = BlindDateStage.STEP_HOLD_HANDS.stepValue
            val currentStageId = BlindDateDataStore.getBlindDateResponse()?.currentStageId
            if (stepValue == currentStageId) {
                val list = mutableListOf<BlindDateMember>()
                BlindDateDataStore.getBlindDateResponse()?.cps?.let {
                    if (it.isNotEmpty()) {
                        val cps = it[0]
                        BlindDateDataStore.getBlindDateResponse()?.memberInfo?.let {members ->
                            cps.forEach {cp ->
                                members.forEach {member ->
                                    if (cp == member?.userId){
                                        list.add(member)
                                    }
                                }
                            }
                        }
                    }
                }
                // The list on the shared response is created if absent and then refilled in place,
                // so getItemCount, onBindViewHolder and showReceivedGiftAnim all read the new
                // pair. With no response, every call here does nothing.
                if (BlindDateDataStore.getBlindDateResponse()?.memberInfoForHoldHands == null) {
                    BlindDateDataStore.getBlindDateResponse()?.memberInfoForHoldHands = mutableListOf()
                }
                BlindDateDataStore.getBlindDateResponse()?.memberInfoForHoldHands?.clear()
                BlindDateDataStore.getBlindDateResponse()?.memberInfoForHoldHands?.addAll(list)
                // Reports changes for the refilled positions, or for 2 when the list is missing.
                notifyItemRangeChanged(0, BlindDateDataStore.getBlindDateResponse()?.memberInfoForHoldHands?.size ?: 2)
            }
        }

        /**
         * Looks up every sub-view once per holder. Each field is nullable, so a binder silently
         * skips any view the item layout lacks.
         */
        class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val rippleLayout: RippleCircleFrameLayout? = itemView.findViewById(R.id.seller_rippcle_parent)
            val avatarView: PortraitView? = itemView.findViewById(R.id.on_mic_user_avatar_iv)
            val selectedMark: ImageView? = itemView.findViewById(R.id.iv_member_selected)
            val seatLabel: RoundTextView? = itemView.findViewById(R.id.tv_name_title)
            val inviteText: TextView? = itemView.findViewById(R.id.tv_invite_member)
            val heartBeatText: TextView? = itemView.findViewById(R.id.tv_memeber_beat_value)
            val nameText: TextView? = itemView.findViewById(R.id.tv_memeber_name)
            val micBannedIcon: ImageView? = itemView.findViewById(R.id.iv_mic_banned)
            val vipMicIcon: ImageView? = itemView.findViewById(R.id.iv_vip_mic_icon)
        }

    }

    /**
     * Implemented by the host of this view. Mic values are passed as the strings held in
     * BlindDateMember.mic, and user ids come from occupied seats only.
     */
    interface IntroduceListener {
        fun onSeatInvite(mic: String, selfMic: String)

        fun onSeatRequest(mic: String)

        fun onMicClicked(itemView: View, mic: String)

        fun onAvatarClicked(userId: String)

        fun onChooseMember(userId: String)
    }
}
