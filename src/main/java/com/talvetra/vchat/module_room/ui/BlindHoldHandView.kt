/*
 * Builds the hold-hands stage panel of a blind-date room. It inflates a fixed layout, shows the
 * heart-beat value and a horizontal row of seat members fed by a shared CircleMemberAdapter, and
 * pops a short-lived tip bubble. Stage data is read fresh from BlindDateDataStore on every call,
 * and each tip path first checks that the current stage id equals STEP_HOLD_HANDS. Two coroutine
 * jobs share the bubble: tipCountDownJob cycles reminder tips every ten seconds, and viewDelayJob
 * hides the bubble after its duration. The event subscriber is registered on attach; on detach it
 * is unregistered, both jobs are cancelled and attached is cleared.
 */
package com.talvetra.vchat.module_room.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.module_room.CpHeartBeatChecker
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.blinddate.data.BlindDateDataStore
import com.talvetra.vchat.module_room.event.MemberEmotionEvent
import com.talvetra.vchat.module_room.eventcenter.event.CpInfoEvent
import com.talvetra.vchat.module_room.subscriber.MainThreadEventSubscriber
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionImageView
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.api.response.CPUser
import com.talvetra.vchat.roomlink.room.api.response.CpInfo
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.util.DoubleClickInterceptor

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.libpag.PAGFile
import org.libpag.PAGView

class BlindHoldHandView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {


    /**
     * These child views stay null until initViews finds them in the inflated layout, so every use
     * goes through safe calls.
     */
    private var pagView:PAGView?=null
    private var heartImage: ImageView? = null

    private var memberList: RecyclerView? = null

    private var beatText: TextView? = null

    /**
     * The one tip bubble that showTip reuses; each tip replaces its text and toggles its
     * visibility instead of creating a new view.
     */
    private var memberLookTip: TriangleTipTextView? = null

    private var sendGiftText: TextView? = null

    private var progressView: BlindDateProgressView? = null

    /**
     * Its parity picks the countdown tip: even shows the gap to the next love step, odd shows the
     * formatted step text. It only advances while the local user is on mic, so an off-mic user
     * always gets the even branch.
     */
    private var tipCounter = 0


    /**
     * 成员对应的麦序view
     */
    fun findMemberView(userId: String?): View? {
        // Only item views currently laid out in the RecyclerView are scanned, matched by the user
        // id stored as a tag. A member whose item is not attached returns null.
        val memberCount = memberList?.childCount ?: 0
        for (index in 0 until memberCount) {
            val memberView = memberList?.getChildAt(index)
            val currentUserId = memberView?.getTag(R.id.blind_date_avatar_item_user_id) as? String
            if (userId == currentUserId) {
                return memberView
            }
        }
        return null
    }

    /**
     * 成员对应的麦序上的小标记
     */
    fun findMicIconView(userId: String?): ImageView? {
        val memberCount = memberList?.childCount ?: 0
        for (index in 0 until memberCount) {
            val memberView = memberList?.getChildAt(index)
            val currentUserId = memberView?.getTag(R.id.blind_date_avatar_item_user_id) as? String
            if (userId == currentUserId) {
                // Returns the matching item's mic icon, or null if that item has no such view.
                return memberView?.findViewById<ImageView>(R.id.iv_vip_mic_icon)
            }
        }
        return null
    }

    /**
     * Returns true as soon as a matching item is found, even if it has no ripple layout and the
     * wave is not applied; false means no attached item carries that user id.
     */
    fun setMemberMicWave(userId: String?, wave: BaseProfileNoCompanionResponse.MicWave?): Boolean {
        val memberCount = memberList?.childCount ?: 0
        for (index in 0 until memberCount) {
            val memberView = memberList?.getChildAt(index)
            val currentUserId = memberView?.getTag(R.id.blind_date_avatar_item_user_id) as? String
            if (userId == currentUserId) {
                memberView?.findViewById<RippleCircleFrameLayout>(R.id.seller_rippcle_parent)
                        ?.setMicWave(wave)
                return true
            }
        }
        return false
    }

    fun showMemberEmotion(userInfo: RoomMemberInfo, emotionInfo: RoomEmotionInfo): Boolean {
        val memberCount = memberList?.childCount ?: 0
        for (index in 0 until memberCount) {
            val memberView = memberList?.getChildAt(index)
            val currentUserId = memberView?.getTag(R.id.blind_date_avatar_item_user_id) as? String
            if (userInfo.userid == currentUserId) {
                var dynamicEmotionImageView =
                        memberView?.findViewById<DynamicEmotionImageView>(R.id.dynamic_emotion_image_view)
                // An existing emotion view is looked up first, and the ViewStub is inflated only
                // when none is found.
                if (dynamicEmotionImageView == null) {
                    dynamicEmotionImageView =
                            memberView?.findViewById<ViewStub>(R.id.unfold_dynamic_emotion_view_stub)
                                    ?.inflate() as? DynamicEmotionImageView
                }
                dynamicEmotionImageView?.setEmotion(userInfo, emotionInfo)
                return true
            }
        }
        return false
    }


    private val eventSubscriber = HoldHandEventSubscriber()

    /**
     * Setting the listener also pushes it into circleMemberAdapter, which is how the item views
     * receive it.
     */
    var introduceListener: BlindIntroduceView.IntroduceListener? = null
        set(value) {
            circleMemberAdapter.updateIntroduceListener(value)
            field = value
        }


    private var tipCountDownJob: Job? = null
    private var viewDelayJob: Job? = null
    /**
     * Starts true so the countdown can run from init, before attachment; onDetachedFromWindow sets
     * it false and nothing here sets it back.
     */
    private var attached = true
    /**
     * Does nothing unless attached and in the hold-hands stage. Otherwise it cancels any active
     * loop before launching a new one, so only one countdown runs at a time.
     */
    private fun startRobCandiesTipCountDown() {
        if (!attached) {
            return
        }

        val isNow = BlindDateDataStore.currentResponse()?.currentStageId ==
                BlindDateStage.STEP_HOLD_HANDS.stepValue
        if (!isNow) {
            return
        }
        if (tipCountDownJob?.isActive == true) {
            tipCountDownJob?.cancel()
        }
        // Each round waits ten seconds off the main thread, then switches to Main to read the data
        // store and show a five-second tip. The attached check runs before each wait, and
        // cancelling the job also ends the loop at delay.
        tipCountDownJob = GlobalScope.launch {
            while (true) {
                if (!attached) {
                    return@launch
                }
                delay(10 * 1000L)
                withContext(Dispatchers.Main) {
                    val cp1heartBeat = BlindDateDataStore.currentResponse()?.cp1heartBeat ?: 0
                    if (tipCounter % 2 == 0) {
                        // Walks loveInfo in order and shows only the first step whose stepValue is
                        // above the current value. For example, with steps 100 and 300 and a value
                        // of 150, the tip reports a gap of 150 for the 300 step. If every step is
                        // already reached, no tip is shown that round.
                        BlindDateDataStore.currentResponse()?.loveInfo?.let { it ->
                            for (i in it) {
                                if (cp1heartBeat < i.stepValue) {
                                    showTip(
                                        "还差${i.stepValue - cp1heartBeat}心动值可抢喜糖",
                                        5000L
                                    )
                                    VLog.error(
                                        "aaaaaa",
                                        "cp1heartBeat = $cp1heartBeat  还差${i.stepValue - cp1heartBeat}心动值可抢喜糖"
                                    )
                                    break
                                }
                            }
                        }
                    } else {
                        showTip(CpHeartBeatChecker.StepTextFormatter.format(cp1heartBeat), 5000L)
                    }
                    if (RoomMemberManager.getInstance().isSelfOnMic) {
                        tipCounter++
                    }
                }
            }
        }
    }

    /**
     * When the view becomes visible, the layout tip listener is re-armed and the countdown
     * restarts; both return early outside the hold-hands stage.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            observeTipLayout()
            startRobCandiesTipCountDown()
        }
    }

    /**
     * Lazy, so the adapter is created on first use, whether that comes from the introduceListener
     * setter or from initViews.
     */
    private val circleMemberAdapter by lazy { BlindIntroduceView.CircleMemberAdapter() }

    /**
     * Order matters: initViews must assign the child views and install the adapter before
     * refreshData and the tip setup read them.
     */
    init {
        initViews(context)
        refreshData()
        observeTipLayout()
        startRobCandiesTipCountDown()
    }

    /**
     * Seat numbers in memberInfoForHoldHands are one-based strings, so mic number 0 matches seatNo
     * "1". The matching seat takes the sender's id and mic, and any other seat holding that user
     * is cleared, so a user who moves appears in only one seat. With no mic, size is the text
     * "null" and is compared like any seatNo.
     */
    fun updateSeatUserIds(message: RoomMessage?) {
        if (message?.userid == null) return
        val size = message.mic?.let { "${it.number + 1}" }.toString()
        BlindDateDataStore.currentResponse()?.memberInfoForHoldHands?.forEach {
            if (size == it?.seatNo) {
                it.userId = message.userid
                it.mic = (message.mic ?: return@forEach).number.toString()
            } else if (it?.userId == message.userid) {
                it?.userId = null
            }
        }
        // Refreshes the whole list range, using 2 as the count when there is no response.
        circleMemberAdapter.notifyItemRangeChanged(
            0,
            BlindDateDataStore.currentResponse()?.memberInfoForHoldHands?.size ?: 2
        )
    }


    private fun initViews(context: Context?) {
        if (context == null) {
            return
        }
        // Inflates with a null parent and then adds the view with match-parent params, because
        // inflating without a parent leaves the root without layout params.
        val view =
                LayoutInflater.from(context).inflate(R.layout.inflate_bind_date_fourth_step, null, false)
        view?.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(view)
        heartImage = findViewById(R.id.iv_relation_center_heart)
        memberList = findViewById(R.id.rlv_circle_member)
        beatText = findViewById(R.id.tv_beat_value)
        memberLookTip = findViewById(R.id.tv_member_look)
        sendGiftText = findViewById(R.id.tv_send_gift)
        progressView = findViewById(R.id.progress_view)
        pagView=findViewById(R.id.pag_view)
        heartImage?.setImageResource(R.drawable.ic_new_hands_heart)
        memberList?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        //去除动画
        memberList?.itemAnimator = null
        memberList?.addItemDecoration(SpaceItemDecoration())
        memberList?.adapter = circleMemberAdapter

        sendGiftText?.setOnClickListener {
            // A repeated tap is dropped, so each press posts at most one CpInfoEvent.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            sendCpInfoEvent()
        }
        // Loads the PAG heart asset, plays it once, and starts the heart dance animation on the
        // centre image.
        val pagFile = PAGFile.Load(context.assets, "pag/room_bind_heart_big.pag")
        pagView?.composition = pagFile
        pagView?.repeatCount = 1
        pagView?.play()
        val anim =
                AnimationUtils.loadAnimation(getContext(), R.anim.anim_heart_dance)
        anim.setAnimationListener(EmptyAnimationListener())
        heartImage?.startAnimation(anim)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        eventSubscriber.register()
    }

    /**
     * Adds a one-shot global layout listener that removes itself on the first layout pass. It then
     * hides the tip if the game is over, or shows the watcher count for two seconds. Each call
     * adds a new listener.
     */
    private fun observeTipLayout() {
        val isNow = BlindDateStage.STEP_HOLD_HANDS.stepValue ==
                BlindDateDataStore.currentResponse()?.currentStageId
        if (!isNow) {
            return
        }
        memberLookTip?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                memberLookTip?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                if (BlindDateDataStore.isGameOver()) {
                    memberLookTip?.visibility = View.GONE
                } else {
                    showTip(RoomMemberManager.getInstance().memberCount.toString() + "人正在见证仪式")
                }
            }
        })
    }

    /**
     * A null view is ignored. A new call cancels the pending hide, so the latest tip stays visible
     * for its full duration.
     */
    private fun showViewThenHide(view: View?, delay: Long) {
        if (view == null) {
            return
        }
        view.visibility = View.VISIBLE
        if (viewDelayJob?.isActive == true) {
            viewDelayJob?.cancel()
        }
        viewDelayJob = GlobalScope.launch {
            delay(delay)
            withContext(Dispatchers.Main) {
                view.visibility = View.GONE
            }
        }
    }

    /**
     * Stops both timers and the subscriber; because attached stays false, this instance will not
     * start the countdown again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
        if (viewDelayJob?.isActive == true) {
            viewDelayJob?.cancel()
        }
        if (tipCountDownJob?.isActive == true) {
            tipCountDownJob?.cancel()
        }
        eventSubscriber.unregister()
    }

    /**
     * 刷新页面状态
     */
    fun refreshData() {
        beatText?.text = BlindDateDataStore.currentResponse()?.cp1heartBeat.toString()
        //更新成员
        circleMemberAdapter.refreshHoldHandsMembers()
        // The callback given to updateProgress shows the watcher-count tip; when it runs is
        // decided by BlindDateProgressView.
        progressView?.updateProgress(null) {
            showTip(RoomMemberManager.getInstance().memberCount.toString() + "人正在见证仪式")
        }
    }

    fun sendCpInfoEvent() {
        // Posts only when more than one member is on mic. Both users come from the first pair in
        // cps, at indexes 0 and 1, and each id is resolved to an avatar and name through
        // RoomMemberManager. Empty strings are used when the pair, the id or the member is
        // missing.
        if (RoomMemberManager.getInstance().onMicMembers != null && RoomMemberManager.getInstance().onMicMembers.size > 1) {
            val cpInfo = CpInfo(
                    CPUser(
                            RoomMemberManager.getInstance()
                                    .getMemberInfo(BlindDateDataStore.currentResponse()?.cps?.getOrNull(0)?.getOrNull(0))?.avatar
                                    ?: "",
                            RoomMemberManager.getInstance()
                                    .getMemberInfo(BlindDateDataStore.currentResponse()?.cps?.getOrNull(0)?.getOrNull(0))?.name
                                    ?: "",
                            BlindDateDataStore.currentResponse()?.cps?.getOrNull(0)?.getOrNull(0) ?: "",
                            ""
                    ),
                    CPUser(
                            RoomMemberManager.getInstance()
                                    .getMemberInfo(BlindDateDataStore.currentResponse()?.cps?.getOrNull(0)?.getOrNull(1))?.avatar
                                    ?: "",
                            RoomMemberManager.getInstance()
                                    .getMemberInfo(BlindDateDataStore.currentResponse()?.cps?.getOrNull(0)?.getOrNull(1))?.name
                                    ?: "",
                            BlindDateDataStore.currentResponse()?.cps?.getOrNull(0)?.getOrNull(1) ?: "",
                            ""
                    ),
                    "",
                    0,
                    ""
            )
            EventBusUtil.postEvent(CpInfoEvent(cpInfo))
        }
    }

    /**
     * last ms
     */
    fun showTip(tip: String?, last: Long = 2000L) {
        // Outside the hold-hands stage both the text change and the hide timer are skipped; last
        // is how long the bubble stays visible in milliseconds.
        val isNow = BlindDateDataStore.currentResponse()?.currentStageId ==
                BlindDateStage.STEP_HOLD_HANDS.stepValue
        if (!isNow) {
            return
        }
        memberLookTip?.setTipText(tip)
        showViewThenHide(memberLookTip, last)
    }

    /**
     * 间距处理器的具体实现
     * 仅将第1个item右边空出来50dp
     */
    class SpaceItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
        ) {
            // Only the item at adapter position 0 gets a 50dp right offset; every other item keeps
            // zero offsets.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.right = dpToPx(50F).toInt()
            }
        }
    }

    /**
     * A listener with no effect, attached to the heart dance animation.
     */
    class EmptyAnimationListener : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {

        }

        override fun onAnimationEnd(animation: Animation) {

        }

        override fun onAnimationRepeat(animation: Animation) {
        }
    }

    private inner class HoldHandEventSubscriber : MainThreadEventSubscriber<MemberEmotionEvent>() {
        override fun onEventMainThread(event: MemberEmotionEvent?) {
            super.onEventMainThread(event)
            // Events with no payload or no user id are dropped; the gift animation plays on the
            // member list only while the stage is hold-hands.
            if (event == null) {
                return
            }
            if (event.userId == null) {
                return
            }
            val currentResponse = BlindDateDataStore.currentResponse()
            val isNow =
                    currentResponse != null && currentResponse.currentStageId == BlindDateStage.STEP_HOLD_HANDS.stepValue
            if (isNow) {
                circleMemberAdapter.playGiftAnimation(event.userId, memberList)
            }
        }
    }
}
