/*
 * Shows the pairs of members held in BlindDateDataStore as items of a RecyclerView and keeps a
 * guide popup cycling over the first item. Each pair is a list of user ids: index 0 fills the
 * seller slot and index 1 fills the buyer slot. CircleLayoutManager places one, two or three pair
 * items by count, and MemberAdapter reads member details from the store and RoomMemberManager at
 * bind time. Callers push updates through refreshMembers, which rebinds only when it detects a
 * change. Lookups by user id walk the attached item views and match a user-id tag that binding
 * sets on each slot's ripple container; the popup timer runs through BackgroundExecutor only while
 * the view is attached and visible.
 */
package com.talvetra.vchat.module_room.ui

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
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.helper.DecoratorHelper
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.bb.common.widget.RoundTextView
import com.talvetra.vchat.framework.thread.BackgroundExecutor
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.blinddate.data.BlindDateDataStore
import com.talvetra.vchat.module_room.event.MemberEmotionEvent
import com.talvetra.vchat.module_room.helper.StepTextFormatter
import com.talvetra.vchat.module_room.subscriber.MainThreadEventSubscriber
import com.talvetra.vchat.module_room.view.CpGuideWindow
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionImageView
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.api.response.BlindDateMember
import com.talvetra.vchat.roomlink.room.api.response.BlindDateResponse
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

class BlindConfessionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned once in initViews. Every user-id lookup scans only its attached children, so an
     * item that is not laid out is never found.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * The adapter keeps its own copy of the listener. The setter therefore pushes each new value
     * down before storing it, and portrait taps use the latest listener without any rebind.
     */
    var introduceListener: IntroduceListener? = null
        set(value) {
            circleMemberAdapter.setListener(value)
            field = value
        }

    /**
     * Created on the first showGuideWindow call and reused after that. Its dismiss listener posts
     * the next show, so each dismissal starts a new show/dismiss cycle.
     */
    private var guideWindow: CpGuideWindow? = null

    /**
     * Declared above the init block on purpose. initViews reads it during construction, and Kotlin
     * runs property initializers and init blocks in textual order.
     */
    private val circleMemberAdapter: MemberAdapter by lazy { MemberAdapter() }

    /**
     * This runs before showGuideTask, dismissGuideTask, the delay fields and eventSubscriber are
     * initialized, because they are declared further down. initViews must not touch any of them.
     */
    init {
        initViews(context)
    }

    /**
     * Dismissing the window fires the dismiss listener set in showGuideWindow, which schedules the
     * next show refreshDelayMs later.
     */
    private fun dismissGuideWindow(){
        if (guideWindow?.isShowing == true) {
            guideWindow?.dismiss()
        }
    }

    /**
     * Shows the popup above the item at adapter position 0. Each early return ends the cycle
     * without scheduling a retry. The cycle only restarts when onAttachedToWindow or
     * setVisibility(VISIBLE) posts showGuideTask again.
     */
    private fun showGuideWindow(){
        if (guideWindow == null) {
            guideWindow = CpGuideWindow.create(context).apply {
                // The remove comes before the post so a dismissal never leaves two pending shows
                // in the queue.
                setOnDismissListener {
                    BackgroundExecutor.getInstance().remove(showGuideTask)
                    BackgroundExecutor.getInstance().postDelayed(showGuideTask, refreshDelayMs)
                }
            }
        }

        // This is null when no item is laid out yet, for example when the store has no pairs.
        val anchorView =
            recyclerView?.layoutManager?.findViewByPosition(0)
        if (anchorView == null) {
            return
        }
        val window = guideWindow ?: return
       if (window.isShowing) return
        // The popup is only shown when the anchor's context is an Activity that is neither
        // finishing nor destroyed.
        if (anchorView.context == null || anchorView.context !is Activity || (anchorView.context as Activity).isFinishing || (anchorView.context as Activity).isDestroyed) return
       // When the room is not joined, nothing is shown and no later attempt is scheduled.
       if (RoomStateManager.getInstance().isRoomJoined()) {
            // The x offset centres a 234 dp span on the anchor's midpoint, and the y offset lifts
            // the popup by the anchor's height plus 32 dp. Example at density 2 with a 300 x 200
            // px anchor: x = 150 - 234 = -84 and y = -200 - 64 = -264.
            guideWindow?.showAsDropDown(
                anchorView,
                anchorView.width / 2 - DensityUtil.dpToPx(
                    234f
                ) / 2,
                -(anchorView.height) - DensityUtil.dpToPx(32f),
                0
            )


            // The popup closes itself after showDelayMs. That dismissal posts the next show 30 s
            // later through the dismiss listener.
            BackgroundExecutor.getInstance().postDelayed(dismissGuideTask, showDelayMs)
        }

    }

    /**
     * Both tasks are stored as fields so BackgroundExecutor.remove receives the same instance that
     * was posted. A fresh lambda on each call could never be removed.
     */
    private val showGuideTask: Runnable = Runnable {
        showGuideWindow()
    }

    private val dismissGuideTask: Runnable = Runnable {
        dismissGuideWindow()
    }

    /**
     * The 5 s value serves as the auto-dismiss delay. Tripled to 15 s, it is also the first show
     * delay after attach or becoming visible.
     */
    private val showDelayMs: Long = 5 * 1000L

    /**
     * The gap between a dismissal and the next show.
     */
    private val refreshDelayMs: Long = 30 * 1000L

    private fun initViews(context: Context?) {
        context ?: return


        // The layout is inflated with no root, so its XML root layout params are discarded.
        // MATCH_PARENT params are set explicitly before addView.
        LayoutInflater.from(context).inflate(
            R.layout.inflate_bind_date_third_step,
            null,
            false
        )?.apply {
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        }.also { addView(it) }

        recyclerView =
            findViewById<RecyclerView>(R.id.rlv_circle_member).also {
                // CircleLayoutManager positions items by count and does not scroll.
                it?.layoutManager = CircleLayoutManager()
            }

        recyclerView?.adapter = circleMemberAdapter
    }

    /**
     * Returns the matching ripple container itself, not the whole item, checking the seller slot
     * before the buyer slot. Tags that are not strings cast to null, so a null uid matches the
     * first slot whose tag is null.
     */
    fun findItemViewByUserId(uid: String?): View? {

        var itemViews = recyclerView?.childCount ?: 0

        for (i in 0 until itemViews) {
            val view: View? = recyclerView?.getChildAt(i)
            val uid1 = view?.findViewById<View>(R.id.seller_rippcle_parent1)
                ?.getTag(R.id.blind_date_avatar_item_user_id)
            val uid2 = view?.findViewById<View>(R.id.seller_rippcle_parent2)
                ?.getTag(R.id.blind_date_avatar_item_user_id)
            if (uid1 as? String == uid) {
                return view?.findViewById<View>(R.id.seller_rippcle_parent1)
            }
            if (uid2 as? String == uid) {
                return view?.findViewById<View>(R.id.seller_rippcle_parent2)
            }
        }
        return null
    }

    /**
     * Finds the slot the same way as findItemViewByUserId, then returns the iv_vip_mic_icon found
     * under that slot's direct parent.
     */
    fun findVipMicIconByUserId(uid: String?): ImageView? {

        var itemViews = recyclerView?.childCount ?: 0

        for (i in 0 until itemViews) {
            val view: View? = recyclerView?.getChildAt(i)
            val view1 =
                view?.findViewById<View>(R.id.seller_rippcle_parent1)
            val view2 =
                view?.findViewById<View>(R.id.seller_rippcle_parent2)
            val uid1 =
                view1?.getTag(R.id.blind_date_avatar_item_user_id)
            val uid2 =
                view2?.getTag(R.id.blind_date_avatar_item_user_id)
            if (uid1 as? String == uid) {
                // This depends on the layout nesting the mic icon under the same parent as the
                // ripple container. MemberViewHolder resolves the icon through the seller/buyer
                // layouts instead.
                var p = view1?.parent as? ViewGroup
                return p?.findViewById(R.id.iv_vip_mic_icon)
            }
            if (uid2 as? String == uid) {
                var p = view2?.parent as? ViewGroup
                return p?.findViewById(R.id.iv_vip_mic_icon)
            }
        }
        return null
    }


    /**
     * Updates the first slot whose tag equals uid and returns true. It returns false when no
     * attached item holds that user, so the caller can tell whether the wave reached this view.
     */
    fun setMicWaveByUserId(uid: String?, micwave: BaseProfileNoCompanionResponse.MicWave?): Boolean {
        var itemViews = recyclerView?.childCount ?: 0
        for (i in 0 until itemViews) {
            val view: View? = recyclerView?.getChildAt(i)

            var view1 =
                view?.findViewById<RippleCircleFrameLayout>(R.id.seller_rippcle_parent1)
            var view2 =
                view?.findViewById<RippleCircleFrameLayout>(R.id.seller_rippcle_parent2)
            var uid1 =
                view1?.getTag(R.id.blind_date_avatar_item_user_id) as? String
            var uid2 =
                view?.findViewById<View>(R.id.seller_rippcle_parent2)
                    ?.getTag(R.id.blind_date_avatar_item_user_id) as? String
            // Each item is checked seller slot first. The continue moves on to the next item when
            // neither slot matches.
            if (uid1 == uid ) {
                view1?.setMicWave(micwave)
            } else if (uid2 == uid) {
                view2?.setMicWave(micwave)
            } else {
                continue
            }
            return true
        }
        return false
    }


    /**
     * Returns true as soon as one slot's tag equals roomMemberInfo.userid, even when no emotion
     * view could be obtained for it. Returns false when no attached item holds the member.
     */
    fun showEmotionForMember(
        roomMemberInfo: RoomMemberInfo,
        roomEmotionInfo: RoomEmotionInfo
    ): Boolean {

        val itemViews = recyclerView?.childCount ?: 0
        for (i in 0 until itemViews) {
            val view: View? = recyclerView?.getChildAt(i)
            var seller =
                view?.findViewById<View>(R.id.seller_rippcle_parent1)
            var buyer =
                view?.findViewById<View>(R.id.seller_rippcle_parent2)
            var sellerUid =
                seller?.getTag(R.id.blind_date_avatar_item_user_id) as? String
            var buyerUid =
                buyer?.getTag(R.id.blind_date_avatar_item_user_id) as? String

            // Kotlin matches the when branches by equality in order, so the seller slot wins if
            // both tags are equal. Inside this when, continue skips to the next item.
            val viewGroup = when (roomMemberInfo.userid) {
                sellerUid -> {
                    seller
                }
                buyerUid -> {
                    buyer
                }
                else -> {
                    continue
                }
            }

            // Inflate the emotion view from its stub when the item doesn't have one yet
            viewGroup?.findViewById<DynamicEmotionImageView>(R.id.dynamic_emotion_image_view)
                .run {
                    // A ViewStub can inflate only once and then leaves the hierarchy. If the
                    // inflated view is not found under the matched slot on a later call, the stub
                    // lookup returns null and no emotion is shown.
                    if (this == null) {
                        val stub =
                            view?.findViewById<ViewStub>(R.id.unfold_dynamic_emotion_view_stub)
                        val inflate = view?.let {
                            stub?.inflate()
                        }
                        if (inflate is DynamicEmotionImageView) {
                            inflate
                        } else {
                            null
                        }
                    } else {
                        this
                    }
                }?.apply {
                    this.setData(roomMemberInfo, roomEmotionInfo)
                }

            return true
        }
        return false
    }



    /**
     * Runs on the main thread. Events with no event object or no user id are ignored, and the rest
     * are forwarded to the adapter with the current RecyclerView.
     */
    private val eventSubscriber: MainThreadEventSubscriber<MemberEmotionEvent> =
        object : MainThreadEventSubscriber<MemberEmotionEvent>() {
            override fun onEventMainThread(event: MemberEmotionEvent?) {
                super.onEventMainThread(event)
                if (event == null) {
                    return
                }
                val uid = event.getUserId() ?: return
                circleMemberAdapter.playHeartAnimation(uid, recyclerView)
            }
        }

    /**
     * The remove comes before the post so a re-attach never queues a second show. The subscriber
     * is registered here only when the view is already visible; setVisibility handles later
     * changes.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        BackgroundExecutor.getInstance().remove(showGuideTask)
        BackgroundExecutor.getInstance().postDelayed(showGuideTask, showDelayMs * 3)

        if (getVisibility() == VISIBLE) {
            eventSubscriber.register()
        }
    }

    /**
     * Both timer tasks are cancelled so neither runs against a detached view, and the subscriber
     * stops delivering events.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BackgroundExecutor.getInstance().remove(showGuideTask)
        BackgroundExecutor.getInstance().remove(dismissGuideTask)
        eventSubscriber.unregister()
    }

    /**
     * VISIBLE restarts the 15 s show timer and registers the subscriber once. INVISIBLE or GONE
     * dismisses the popup synchronously and cancels both tasks.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)

        if (visibility == VISIBLE) {
            BackgroundExecutor.getInstance().remove(showGuideTask)
            BackgroundExecutor.getInstance().postDelayed(showGuideTask, showDelayMs * 3)
            if (!eventSubscriber.isRegister()) {
                eventSubscriber.register()
            }

        } else {
            BackgroundExecutor.getInstance().remove(dismissGuideTask)
            // Running the task directly dismisses the popup now rather than after a delay. The
            // remove of showGuideTask on the next line cancels any show that the dismiss listener
            // just posted, so the order matters.
            dismissGuideTask.run()
            BackgroundExecutor.getInstance().remove(showGuideTask)
            if (eventSubscriber.isRegister()) {
                eventSubscriber.unregister()
            }
        }
    }


    /**
     * Lays out one, two or three CP items inside the parent.
     */
    class CircleLayoutManager : RecyclerView.LayoutManager() {
        /**
         * Used only for children that reach the layout manager without RecyclerView layout params.
         */
        override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
            return RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT
            )
        }

        /**
         * On every pass, all attached views are scrapped and each item is re-added, measured and
         * placed in position order. Child index therefore equals adapter position, which
         * playHeartAnimation relies on. With a count other than 1, 2 or 3, children are added and
         * measured but never placed.
         */
        override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
            recycler?:return
            detachAndScrapAttachedViews(recycler)
            repeat(itemCount) {
                val child = recycler.getViewForPosition(it)
                addView(child)
                measureChildWithMargins(child, 0, 0)
                val width = getDecoratedMeasuredWidth(child)
                val height = getDecoratedMeasuredHeight(child)
                when (itemCount) {
                    // Two items sit on a diagonal, each inset by 20 px. Example with a 600 x 400
                    // parent and 200 x 150 children: item 0 gets (20, 20, 220, 190), whose bottom
                    // adds the margin twice. Item 1 gets (380, 230, 580, 380).
                    2 -> {
                        val margin = 20F
                        when (it) {
                            0 -> {
                                val l = 0f + margin
                                val t = margin
                                val r = width.toFloat() + 0f + margin
                                val b = height.toFloat() + margin + margin
                                layoutDecorated(child, l.toInt(), t.toInt(), r.toInt(), b.toInt())
                            }
                            1 -> {
                                val l = getWidth().toFloat() - width - margin
                                val r = getWidth() - margin
                                val t = getHeight().toFloat() - height - margin
                                val b = getHeight() - margin
                                layoutDecorated(child, l.toInt(), t.toInt(), r.toInt(), b.toInt())
                            }
                        }
                    }
                    // Three items: the first is centred along the top edge, and the other two sit
                    // flush in the bottom-left and bottom-right corners. Example with a 600 x 400
                    // parent and 200 x 150 children: (200, 0, 400, 150), (0, 250, 200, 400) and
                    // (400, 250, 600, 400). width / 2 is integer division, so an odd width rounds
                    // the centre down.
                    3 -> when (it) {
                        0 -> {
                            val r = getWidth() * 0.5f + width / 2
                            val l = r - width
                            val t = 0f
                            val b = height + 0f
                            layoutDecorated(child, l.toInt(), t.toInt(), r.toInt(), b.toInt())
                        }
                        1 -> {
                            val l = 0f
                            val r = width + 0f
                            val t = getHeight().toFloat() - height
                            val b = getHeight().toFloat()
                            layoutDecorated(child, l.toInt(), t.toInt(), r.toInt(), b.toInt())
                        }
                        2 -> {
                            val r = getWidth().toFloat()
                            val l = getWidth().toFloat() - width
                            val t = getHeight().toFloat() - height
                            val b = getHeight().toFloat()
                            layoutDecorated(child, l.toInt(), t.toInt(), r.toInt(), b.toInt())
                        }
                    }
                    // A single item is centred both ways. Example with a 600 x 400 parent and 200
                    // x 150 children: r = 300 + 100 = 400, l = 200, t = 200 - 75 = 125, b = 275.
                    1 -> when (it) {
                        0 -> {
                            val r = getWidth() * 0.5f + width / 2
                            val t = getHeight() * 0.5f - height / 2
                            val b = t + height
                            val l = r - width
                            layoutDecorated(child, l.toInt(), t.toInt(), r.toInt(), b.toInt())
                        }
                    }
                }
            }
        }

        override fun onLayoutCompleted(state: RecyclerView.State?) {
            super.onLayoutCompleted(state)

        }
    }

    /**
     * Each item binds one pair from cpsList. Member details are fetched from BlindDateDataStore
     * and RoomMemberManager at bind time, not stored here, so a rebind always shows current data.
     */
    inner class MemberAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Set only through the outer view's introduceListener setter. The click handlers read it
         * when a tap happens.
         */
        private var listener: IntroduceListener? = null

        /**
         * Filled only by resetData. Its size is the item count, and refresh compares it against
         * the store to decide whether to rebind.
         */
        private val cpsList: MutableList<List<String>> = mutableListOf()

        // Members as they were last bound, used to detect changes on refresh
        private val memberMap: HashMap<String, BlindDateMember?> = HashMap()

        fun setListener(l: IntroduceListener?) {
            this.listener = l
        }


        /**
         * The view is inflated against the parent so its XML layout params survive. attachToRoot
         * is false because the RecyclerView attaches the view itself.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {

            val circleView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_bind_date_third_step, parent, false)

            return MemberViewHolder(circleView)

        }


        /**
         * With null cps, the list is cleared and notified only if it held pairs. With the same
         * pair count, each id and four fields (heartBeat, seatNo, mic, relationName) are compared
         * to the snapshot, and the first difference triggers a full reset. Any other count resets
         * at once. Example: stored [[a,b]], store [[a,b]], a's snapshot heartBeat 3, store now 5 →
         * resetData. A change only to a name or avatar does not trigger a rebind.
         */
        fun refresh() {

            val bDataStore = BlindDateDataStore.getBlindDateResponse()

            if (bDataStore?.cps == null) {
                if (cpsList.isNotEmpty()) {
                    cpsList.clear()
                    notifyDataSetChanged()
                }
                return
            }

            val cps = bDataStore?.cps!!

            if (cps.size == cpsList.size) {
                for (i in cpsList.indices) {
                    if (cpsList[i].size != cps[i].size) {
                        resetData()
                        return
                    }
                    for (j in cpsList[i].indices) {
                        if (cpsList[i][j] == cps[i][j]) {
                            if (memberMap[cpsList[i][j]]?.heartBeat == BlindDateDataStore.getMember(
                                    cpsList[i][j]
                                )?.heartBeat && memberMap[cpsList[i][j]]?.seatNo == BlindDateDataStore.getMember(
                                    cpsList[i][j]
                                )?.seatNo
                                && memberMap[cpsList[i][j]]?.mic == BlindDateDataStore.getMember(cpsList[i][j])?.mic
                                && memberMap[cpsList[i][j]]?.relationName == BlindDateDataStore.getMember(
                                    cpsList[i][j]
                                )?.relationName
                            ) {
                                continue
                            }
                        }
                        resetData()
                        return
                    }
                }
            } else {
                resetData()
            }
        }

        /**
         * Copies the store's pairs and rebinds every item. Callers must have checked that cps is
         * non-null first.
         */
        private fun resetData() {
            cpsList.clear()

            cpsList.addAll(BlindDateDataStore.getBlindDateResponse()?.cps!!)

            notifyDataSetChanged()
        }

        /**
         * A pair with fewer than two ids leaves the holder exactly as an earlier bind set it. The
         * snapshot and slot tags are written before the full bind, so the tags carry null user ids
         * when a member is missing. Views are filled only when both members exist.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            if (cpsList[position].size < 2) return

            val seller = BlindDateDataStore.getMember(cpsList[position][0])
            val buyer = BlindDateDataStore.getMember(cpsList[position][1])

            memberMap[cpsList[position][0]] = seller
            memberMap[cpsList[position][1]] = buyer
            val viewholder = holder is MemberViewHolder

            (holder as? MemberViewHolder)?.getSellerRipple()
                ?.apply {
                    setTag(R.id.blind_date_avatar_item_user_id, seller?.userId)
                }

            (holder as? MemberViewHolder)?.getBuyerRipple()
                ?.apply {
                    setTag(R.id.blind_date_avatar_item_user_id, buyer?.userId)
                }

            if (viewholder && seller != null && buyer != null) {
                val memberHolder = holder as MemberViewHolder

                bindHeartAndRelation(seller, buyer, memberHolder)
                bindAvatars(seller, buyer, memberHolder)
                bindNames(seller, buyer, memberHolder)
                bindClickListeners(seller, buyer, memberHolder)
            }
        }

        /**
         * The member is captured when the item binds, but the listener is read when the tap
         * happens. Only a non-empty user id is passed on.
         */
        private fun bindClickListeners(
            seller: BlindDateMember,
            buyer: BlindDateMember,
            holder: MemberViewHolder
        ) {

            holder.getSellerPortrait()?.apply {
                setOnClickListener {
                    onSellerClick(seller, this@MemberAdapter, it)
                }
            }

            holder.getBuyerPortrait()?.setOnClickListener {
                onBuyerClick(buyer, this@MemberAdapter, it)
            }

        }

        /**
         * The top margin is 1 dp, or 16 dp when the relation feature is enabled and
         * RoomMemberManager shows relation numbers. That is the same condition under which
         * bindHeartAndRelation shows the relation number.
         */
        private fun bindNames(
            seller: BlindDateMember,
            buyer: BlindDateMember,
            holder: MemberViewHolder
        ) {

            var topMargin = DisplayUtils2.dpToPx(1f, DeviceInfo.getAppContext2()).toInt()
            if (BlindDateDataStore.isRelationEnabled() && RoomMemberManager.getInstance().isShowRelationNum()) {
                topMargin = DisplayUtils2.dpToPx(16f, DeviceInfo.getAppContext2()).toInt()
            }
            holder.getSellerLayout()?.apply {
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.topMargin = topMargin
                layoutParams = params
            }

            holder.getBuyerLayout()?.apply {
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.topMargin = topMargin
                layoutParams = params
            }

            // A slot with no user id hides its name, heartbeat and VIP mic icon, and resets the
            // name width to 4 ems.
            if (TextUtils.isEmpty(seller.userId)) {
                holder.getSellerName()?.visibility = View.GONE
                holder.getSellerBeatValue()?.visibility = View.GONE
                holder.getSellerMicIcon()?.visibility = View.GONE
                holder.getSellerName()?.setMaxEms(4)
            } else {
                holder.getSellerName()?.visibility = View.VISIBLE
                holder.getSellerBeatValue()?.visibility = View.VISIBLE
                // The takeIf predicate has side effects. For the current user it also sets up the
                // mic icon, then yields true so the name becomes a fixed escaped label. Any other
                // user falls through to the run block, which uses the mystery nickname when
                // present and otherwise the room member name.
                holder.getSellerName()?.text = seller.takeIf {
                    if (AccountHelper.getSelfUserId() == it.userId) {
                        val memberInfo =
                            RoomMemberManager.getInstance().getMember(seller.userId)

                        val vipInfo = memberInfo?.roomVipInfo
                        // The icon appears only when the member's VIP info allows it and micIconBg
                        // is non-empty. The name is then capped at 3 ems instead of 4 to leave
                        // room for the icon.
                        val micIconBg = if (vipInfo != null && vipInfo.isShowMicVipIcon(
                                AccountHelper.getSelfUserId() == memberInfo?.userid
                            )
                        ) vipInfo.micIconBg else ""
                        if (!TextUtils.isEmpty(micIconBg)) {
                            holder.getSellerMicIcon()?.visibility = View.VISIBLE
                            holder.getSellerName()?.setMaxEms(3)
                            holder.getSellerMicIcon()?.apply {
                                GlideManagers.with(this).load(micIconBg)
                                    .into(this)
                            }
                        } else {
                            holder.getSellerMicIcon()?.visibility = View.GONE
                            holder.getSellerName()?.setMaxEms(4)
                        }
                        return@takeIf true
                    } else {
                        return@takeIf false
                    }
                }?.let { "\u6211" } ?: run {
                    val memberInfo =
                        RoomMemberManager.getInstance().getMember(seller.userId)

                    // A mystery member with a nickname shows that nickname, and the VIP mic icon
                    // is hidden.
                    if (memberInfo?.isMysteryMen == 1 && RoomMemberManager.getInstance().getMember(seller.userId)?.mysteryMen?.nickName != null) {
                        holder.getSellerMicIcon()?.visibility = View.GONE
                        holder.getSellerName()?.setMaxEms(4)
                        RoomMemberManager.getInstance().getMember(seller.userId)?.mysteryMen?.nickName
                    } else {

                        val memberInfo =
                            RoomMemberManager.getInstance().getMember(seller.userId)

                        val vipInfo = memberInfo?.roomVipInfo
                        val micIconBg = if (vipInfo != null && vipInfo.isShowMicVipIcon(
                                AccountHelper.getSelfUserId() == memberInfo?.userid
                            )
                        ) vipInfo.micIconBg else ""
                        if (!TextUtils.isEmpty(micIconBg)) {
                            holder.getSellerMicIcon()?.visibility = View.VISIBLE
                            holder.getSellerName()?.setMaxEms(3)
                            holder.getSellerMicIcon()?.apply {
                                GlideManagers.with(this).load(micIconBg)
                                    .into(this)
                            }
                        } else {
                            holder.getSellerMicIcon()?.visibility = View.GONE
                            holder.getSellerName()?.setMaxEms(4)
                        }
                        RoomMemberManager.getInstance().getMember(seller.userId)?.name
                    }
                }

                // Each slot shows its own heartbeat. The pair total goes to the heart label in
                // bindHeartAndRelation.
                holder.getSellerBeatValue()?.text = seller.heartBeat.toString()
            }

            if (TextUtils.isEmpty(buyer.userId)) {
                holder.getBuyerName()?.visibility = View.GONE
                holder.getBuyerBeatValue()?.visibility = View.GONE
                holder.getBuyerMicIconView()?.visibility = View.GONE
                holder.getBuyerName()?.maxEms = 4
            } else {
                holder.getBuyerName()?.visibility = View.VISIBLE
                holder.getBuyerBeatValue()?.visibility = View.VISIBLE
                holder.getBuyerName()?.text = buyer.takeIf {
                    if (AccountHelper.getSelfUserId() == it.userId) {
                        val memberInfo =
                            RoomMemberManager.getInstance().getMember(buyer.userId)

                        val vipInfo = memberInfo?.roomVipInfo
                        val micIconBg = if (vipInfo != null && vipInfo.isShowMicVipIcon(
                                AccountHelper.getSelfUserId() == memberInfo?.userid
                            )
                        ) vipInfo.micIconBg else ""
                        if (!TextUtils.isEmpty(micIconBg)) {
                            holder.getBuyerMicIconView()?.visibility = View.VISIBLE
                            holder.getBuyerName()?.setMaxEms(3)
                            holder.getBuyerMicIconView()?.apply {
                                GlideManagers.with(this).load(micIconBg)
                                    .into(this)
                            }
                        } else {
                            holder.getBuyerMicIconView()?.visibility = View.GONE
                            holder.getBuyerName()?.setMaxEms(4)
                        }
                        return@takeIf true
                    } else {
                        return@takeIf false
                    }
                }?.let { "\u6211" } ?: run {
                    val memberInfo =
                        RoomMemberManager.getInstance().getMember(buyer.userId)

                    if (memberInfo?.isMysteryMen == 1 && RoomMemberManager.getInstance().getMember(buyer.userId)?.mysteryMen?.nickName != null) {
                        holder.getBuyerMicIconView()?.visibility = View.GONE
                        holder.getBuyerName()?.setMaxEms(4)
                        RoomMemberManager.getInstance().getMember(buyer.userId)?.mysteryMen?.nickName
                    } else {

                        val memberInfo =
                            RoomMemberManager.getInstance().getMember(buyer.userId)

                        val vipInfo = memberInfo?.roomVipInfo
                        val micIconBg = if (vipInfo != null && vipInfo.isShowMicVipIcon(
                                AccountHelper.getSelfUserId() == memberInfo?.userid
                            )
                        ) vipInfo.micIconBg else ""
                        if (!TextUtils.isEmpty(micIconBg)) {
                            holder.getBuyerMicIconView()?.visibility = View.VISIBLE
                            holder.getBuyerName()?.setMaxEms(3)
                            holder.getBuyerMicIconView()?.apply {
                                GlideManagers.with(this).load(micIconBg)
                                    .into(this)
                            }
                        } else {
                            holder.getBuyerMicIconView()?.visibility = View.GONE
                            holder.getBuyerName()?.setMaxEms(4)
                        }
                        // The buyer name falls back to an empty string when the member is not in
                        // RoomMemberManager.
                        RoomMemberManager.getInstance().getMember(buyer.userId)?.name ?: ""
                    }
                }

                holder.getBuyerBeatValue()?.text = buyer.heartBeat.toString()
            }
        }

        /**
         * Both colour values come from the same resource, so the border colour is the same for
         * either sex; only the ripple colour changes with sex. When RoomMemberManager has no entry
         * for the user, only visibility changes. The image, ripple and decorators keep whatever an
         * earlier bind set.
         */
        private fun bindAvatars(
            seller: BlindDateMember,
            buyer: BlindDateMember,
            holder: MemberViewHolder
        ) {
            val col = ContextCompat.getColor(
                DeviceInfo.getAppContext2(),
                R.color.color_FFFFFF
            )
            val manCol = ContextCompat.getColor(
                DeviceInfo.getAppContext2(),
                R.color.color_FFFFFF
            )
            if (TextUtils.isEmpty(seller.userId)) {
                holder.getSellerPortrait()?.visibility = View.GONE
            } else {
                holder.getSellerPortrait()?.visibility = View.VISIBLE

                val memberInfo = RoomMemberManager.getInstance().getMember(seller.userId)
                // A mystery member's own avatar is used when present, otherwise the member's
                // avatar, both requested at MEDIUM size.
                val avatar =
                    if (memberInfo != null && memberInfo.isMysteryMen == 1 && memberInfo?.mysteryMen?.avatar != null) {
                        UrlUtil.getImageUrl(
                            memberInfo.mysteryMen?.avatar,
                            UrlUtil.ImageSizeType.MEDIUM
                        )
                    } else {
                        UrlUtil.getImageUrl(
                            memberInfo?.avatar,
                            UrlUtil.ImageSizeType.MEDIUM
                        )
                    }
                if (memberInfo != null) {
                    holder.getSellerRipple()?.setUid(memberInfo.uid)
                    holder.getSellerRipple()?.setMicWave(memberInfo.micwave)

                    // The sex check is case-insensitive, so "m" and "M" both pick the first ripple
                    // colour; any other value, or null, picks the second.
                    if (memberInfo.sex != null && memberInfo.sex.equals("M", true)) {
                        holder.getSellerRipple()?.setRippleColor(255, 0, 189, 255)
                        holder.getSellerPortrait()?.mCircleImageView?.setBorderColor(manCol)
                    } else {
                        holder.getSellerRipple()?.setRippleColor(255, 244, 79, 73)
                        holder.getSellerPortrait()?.mCircleImageView?.setBorderColor(col)
                    }

                    holder.getSellerPortrait()?.apply {

                        Glide.with(this.mCircleImageView)
                            .load(avatar)
                            .into(this.mCircleImageView)

                        // The member's own decorator list is used when it is non-empty. Otherwise
                        // the decorators come from DecoratorHelper's map keyed by user id, which
                        // may also have none.
                        setDecorators(memberInfo.decorators.takeIf { it != null && it.isNotEmpty() }
                            ?: run {
                                DecoratorHelper.getDecoratorMap().get(memberInfo.userid)
                            })
                    }
                }
            }

            if (TextUtils.isEmpty(buyer.userId)) {
                holder.getBuyerPortrait()?.visibility = View.GONE
            } else {
                holder.getBuyerPortrait()?.visibility = View.VISIBLE


                val memberInfo = RoomMemberManager.getInstance().getMember(buyer.userId)
                val avatar =
                    if (memberInfo != null && memberInfo.isMysteryMen == 1 && memberInfo?.mysteryMen?.avatar != null) {
                        UrlUtil.getImageUrl(
                            memberInfo.mysteryMen?.avatar,
                            UrlUtil.ImageSizeType.MEDIUM
                        )
                    } else {
                        UrlUtil.getImageUrl(
                            memberInfo?.avatar,
                            UrlUtil.ImageSizeType.MEDIUM
                        )
                    }

                if (memberInfo != null) {
                    holder.getBuyerRipple()?.setUid(memberInfo.uid)

                    holder.getBuyerRipple()?.setMicWave(memberInfo.micwave)

                    if (memberInfo.sex != null && memberInfo.sex.equals("M", true)) {
                        holder.getBuyerRipple()?.setRippleColor(255, 0, 189, 255)
                        holder.getBuyerPortrait()?.mCircleImageView?.setBorderColor(manCol)
                    } else {
                        holder.getBuyerRipple()?.setRippleColor(255, 244, 79, 73)
                        holder.getBuyerPortrait()?.mCircleImageView?.setBorderColor(col)
                    }

                    holder.getBuyerPortrait()?.apply {
                        Glide.with(this.mCircleImageView)
                            .load(avatar)
                            .into(this.mCircleImageView)

                        setDecorators(memberInfo.decorators.takeIf { it != null && it.isNotEmpty() }
                            ?: run {
                                DecoratorHelper.getDecoratorMap().get(memberInfo.userid)
                            })
                    }
                }
            }
        }

        /**
         * The pair total is seller plus buyer heartbeat: 12 + 30 gives 42 after a fixed escaped
         * label. The text size is 12 for a lone pair and 10 when several pairs share the space.
         */
        private fun bindHeartAndRelation(
            seller: BlindDateMember,
            buyer: BlindDateMember,
            holder: MemberViewHolder
        ) {

            holder.getHeartNum()?.apply {
                text = "\u5fc3\u52a8\u503c:${seller.heartBeat + buyer.heartBeat}"
            }
            holder.getHeartNum()?.textSize = if (itemCount == 1) 12F else 10F

            // With relations enabled, each title shows the member's relationName when set.
            // Otherwise, if relation titles are on and the pair total counts as reached, the plain
            // title is hidden and the _tran variant is shown. In every other case the title shows
            // the seat number. This method never sets text on the _tran views.
            if (BlindDateDataStore.isRelationEnabled()) {
                if (RoomMemberManager.getInstance().isShowRelationNum()) {
                    holder.getRelationNum()?.visibility = View.VISIBLE
                    holder.getRelationNum()?.apply {
                        text = StepTextFormatter.format(
                            seller.heartBeat +  buyer.heartBeat
                        )
                    }

                } else {
                    holder.getRelationNum()?.visibility = View.GONE
                }



                if (StringUtil.isEmpty(seller.relationName)) {
                    if (RoomMemberManager.getInstance().isShowRelationTitle() && StepTextFormatter.isRelationReached(
                            seller.heartBeat +  buyer.heartBeat
                        )
                    ) {
                        holder.getSellerNameTitle()?.visibility = GONE
                        holder.getSellerNameTitleTran()?.visibility = VISIBLE
                    } else {
                        holder.getSellerNameTitle()?.text = seller.seatNo.toString()
                        holder.getSellerNameTitle()?.visibility = VISIBLE
                        holder.getSellerNameTitleTran()?.visibility = GONE
                    }
                } else {
                    holder.getSellerNameTitle()?.text = seller.relationName.toString()
                    holder.getSellerNameTitle()?.visibility = VISIBLE
                    holder.getSellerNameTitleTran()?. visibility = GONE
                }



                // The buyer title also tests the combined total, not the buyer's heartbeat alone,
                // so both slots switch together.
                if (StringUtil.isEmpty(buyer.relationName)) {
                    if (RoomMemberManager.getInstance().isShowRelationTitle() && StepTextFormatter.isRelationReached(
                            seller.heartBeat +  buyer.heartBeat
                        )
                    ) {
                        holder.getBuyerNameTitle()?.visibility = GONE
                        holder.getBuyerNameTitleTran()?.visibility = VISIBLE
                    } else {
                        holder.getBuyerNameTitle()?.text = buyer.seatNo.toString()
                        holder.getBuyerNameTitle()?.visibility = VISIBLE
                        holder.getBuyerNameTitleTran()?.visibility = GONE
                    }
                } else {
                    holder.getBuyerNameTitle()?.text = buyer.relationName.toString()
                    holder.getBuyerNameTitle()?.visibility = VISIBLE
                    holder.getBuyerNameTitleTran()?.visibility = GONE
                }

            } else {
                holder.getRelationNum()?.visibility = View.GONE
                holder.getSellerNameTitle()?.text = seller.seatNo.toString()
                holder.getSellerNameTitle()?.visibility = VISIBLE
                holder.getSellerNameTitleTran()?.visibility = GONE

                holder.getBuyerNameTitle()?.text = buyer.seatNo.toString()
                holder.getBuyerNameTitle()?.visibility = VISIBLE
                holder.getBuyerNameTitleTran()?.visibility = GONE
            }
        }

        override fun getItemCount(): Int = cpsList.size

        /**
         * Finds the first pair containing uid. Index 0 animates the seller gift view and any other
         * index animates the buyer one. Nothing happens when uid is in no pair.
         */
        fun playHeartAnimation(uid: String?, view: RecyclerView?) {
            uid?:return
            view?:return
            var position = -1
            var index = -1
            loop@ for (i in cpsList.indices) {
                for (j in cpsList[i].indices) {
                    if (uid == cpsList[i][j]) {
                        position = i
                        index = j
                        break@loop
                    }
                }
            }

            if (index == -1) return
            // The child index equals the pair's position because CircleLayoutManager adds every
            // item in position order.
            val childAt = view.getChildAt(position)
            val svgaImageView = childAt?.
                findViewById<MomoSVGAImageView>(
                if (index == 0) R.id.svga_recevied_gift1 else R.id.svga_recevied_gift2
            )

            // The view is made visible before the animation starts, and SvgaHideListener hides it
            // again when the animation finishes.
            svgaImageView?.visibility = View.VISIBLE
            svgaImageView?.startSVGAAnimWithListener(
                "heart_icon.svga", 1,
                SvgaHideListener(svgaImageView)
            )

        }

        /**
         * Hides the animation view once playback finishes, so it doesn't cover the slot between
         * plays.
         */
        inner class SvgaHideListener(
            private val view: MomoSVGAImageView
        ) : SVGAAnimListenerAdapter() {

            override fun onFinished() {
                super.onFinished()
                view.visibility = View.GONE
            }
        }

        /**
         * Looks up every view once when the holder is created. Each field is nullable, so a layout
         * without an id just makes the binds that use it skip it.
         */
        inner class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val heartNum: TextView? = itemView.findViewById(R.id.tv_heart_num)

            private val sellerRipple: RippleCircleFrameLayout? =
                itemView.findViewById<RippleCircleFrameLayout>(
                    R.id.seller_rippcle_parent1
                )


            private val sellerPortrait: PortraitView? =
                itemView.findViewById(R.id.seller_portrait_view1)
            private val sellerNameTitle: RoundTextView? =
                itemView.findViewById<RoundTextView>(R.id.tv_name_title1)

            private val sellerNameTitleTran: RoundTextView? =
                itemView.findViewById<RoundTextView>(R.id.tv_name_title1_tran)

            private val sellerBeatValue: TextView? =
                itemView.findViewById<TextView>(R.id.tv_memeber_beat_value1)

            private val sellerName: TextView? =
                itemView.findViewById<TextView>(R.id.tv_memeber_name1)

            private val buyerRipple: RippleCircleFrameLayout? =
                itemView.findViewById<RippleCircleFrameLayout>(
                    R.id.seller_rippcle_parent2
                )

            private val buyerPortrait: PortraitView? =
                itemView.findViewById<PortraitView>(R.id.seller_portrait_view2)

            private val buyerNameTitle: RoundTextView? =
                itemView.findViewById<RoundTextView>(R.id.tv_name_title2)

            private val buyerNameTitleTran: RoundTextView? =
                itemView.findViewById<RoundTextView>(R.id.tv_name_title2_tran)

            private val buyerBeatValue: TextView? =
                itemView.findViewById<TextView>(R.id.tv_memeber_beat_value2)

            private val buyerName: TextView? =
                itemView.findViewById<TextView>(R.id.tv_memeber_name2)

            private val relationNum: TextView? =
                itemView.findViewById<TextView>(R.id.tv_relation_num)

            private val sellerLayout: View? =
                itemView.findViewById<View>(R.id.seller_member_layout)

            private val buyerLayout: View? =
                itemView.findViewById<View>(R.id.buyer_member_layout)

            /**
             * Both slots contain a view with the id iv_vip_mic_icon, so each icon is found within
             * its own member layout rather than the whole item.
             */
            private val sellerMicIcon: ImageView? =
                sellerLayout?.findViewById<ImageView>(R.id.iv_vip_mic_icon)

            private val buyerMicIcon: ImageView? =
                buyerLayout?.findViewById<ImageView>(R.id.iv_vip_mic_icon)

            fun getSellerRipple(): RippleCircleFrameLayout? {
                return sellerRipple
            }

            fun getSellerPortrait(): PortraitView? {
                return sellerPortrait
            }

            fun getSellerNameTitle(): RoundTextView? {
                return sellerNameTitle
            }

            fun getSellerNameTitleTran(): RoundTextView? {
                return sellerNameTitleTran
            }

            fun getSellerBeatValue(): TextView? {
                return sellerBeatValue
            }

            fun getSellerName(): TextView? {
                return sellerName
            }

            fun getSellerMicIcon(): ImageView? {
                return sellerMicIcon
            }

            fun getBuyerRipple(): RippleCircleFrameLayout? {
                return buyerRipple
            }

            fun getBuyerPortrait(): PortraitView? {
                return buyerPortrait
            }

            fun getBuyerNameTitle(): RoundTextView? {
                return buyerNameTitle
            }

            fun getBuyerNameTitleTran(): RoundTextView? {
                return buyerNameTitleTran
            }

            fun getBuyerBeatValue(): TextView? {
                return buyerBeatValue
            }

            fun getBuyerName(): TextView? {
                return buyerName
            }

            fun getRelationNum(): TextView? {
                return relationNum
            }

            fun getSellerLayout(): View? {
                return sellerLayout
            }

            fun getBuyerLayout(): View? {
                return buyerLayout
            }
            fun getBuyerMicIconView(): ImageView? { return buyerMicIcon }

            fun getHeartNum(): TextView? { return heartNum }
        }


        /**
         * Repeated taps on the seller portrait are filtered by DoubleClickInterceptor before the
         * listener runs. A slot with an empty user id produces no callback.
         */
        private fun onSellerClick(
            bind: BlindDateMember,
            adapter: MemberAdapter,
            v: View
        ) {
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return
            }
            if (!TextUtils.isEmpty(bind.userId)) {
                adapter.listener?.onIntroduce(bind.userId)
            }
        }

        /**
         * The listener is called with the buyer's user id whenever it is non-empty.
         */
        private fun onBuyerClick(
            bind: BlindDateMember,
            adapter: MemberAdapter,
            v: View
        ) {

            if (!TextUtils.isEmpty(bind.userId)) {
                adapter.listener?.onIntroduce(bind.userId)
            }
        }
    }

    /**
     * onIntroduce receives the user id of the tapped portrait, which is never empty.
     */
    interface IntroduceListener {
        fun onIntroduce(uid: String?)
    }

    fun onRoomMessage(message: RoomMessage?) {
        val msgOwner = message?.userid ?: return

        val data: BlindDateResponse? = BlindDateDataStore.getBlindDateResponse()

        if (data?.cps == null) return


    }

    /**
     * Call after BlindDateDataStore changes. The adapter works out whether anything needs
     * rebinding.
     */
    fun refreshMembers() {
        circleMemberAdapter.refresh()
    }
}
