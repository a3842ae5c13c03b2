/*
 * Shows the hold-hands stage of a blind date room: a dancing heart, a one-shot PAG animation, a
 * heartbeat counter, a horizontal member list and a tip bubble. State is read from the shared
 * BlindDateManager.blindDateResponse and RoomMemberManager singletons. Rows come from a
 * BlindIntroduceView.CircleMemberAdapter, and the per-user lookups scan only the rows currently
 * laid out in the list. Tips go through showTipText, which shows the bubble and hides it later on
 * a GlobalScope coroutine. While attached, a looping coroutine posts heartbeat hints every 10
 * seconds; the event listener is registered on attach, and both jobs are cancelled and the
 * listener unregistered on detach.
 */
package com.talvetra.vchat.module_room.blinddate.ui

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
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.module_room.blinddate.data.BlindDateManager
import com.talvetra.vchat.module_room.blinddate.model.CpInfoEvent
import com.talvetra.vchat.module_room.blinddate.model.RoomIdEvent
import com.talvetra.vchat.module_room.blinddate.presenter2.RoomIdEventHandler
import com.talvetra.vchat.module_room.blinddate.util.RelationRewardHelper
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionLayout
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.api.response.CPUser
import com.talvetra.vchat.roomlink.room.api.response.CpInfo
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.util.DoubleClickInterceptor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.libpag.PAGFile
import org.libpag.PAGView

class BlindHoldHandView @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, set, defStyle) {
    private var heartImage: ImageView? = null
    private var memberList: RecyclerView? = null
    private var beatValueText: TextView? = null
    private var lookTipView: TriangleTipTextView? = null
    private var sendGiftText: TextView? = null
    private var progressView: BlindDateProgressView? = null
    private var pagView: PAGView? = null
    /**
     * Counts 10-second ticks, but only while the local user is on mic; its parity picks which hint
     * the countdown shows.
     */
    private var tickCount = 0

    /**
     * Forwards the listener to the adapter before storing it; the first assignment also creates
     * the lazy adapter.
     */
    var introduceListener: BlindIntroduceView.IntroduceListener? = null
        set(value) {
            circleMemberAdapter.introduceListener = value
            field = value
        }

    /**
     * At most one countdown loop and one hide timer are kept; starting either again cancels the
     * running one first.
     */
    private var robCandiesJob: Job? = null
    private var viewDelayJob: Job? = null

    /**
     * Returns the first visible row whose user-id tag equals userId; a null userId matches a row
     * with no String tag under that key.
     */
    fun findMemberView(userId: String?): View? {
        var targetView: View?
        val count = memberList?.childCount ?: 0
        for (i in 0 until count) {
            targetView = memberList?.getChildAt(i)
            if (userId == targetView?.getTag(R.id.blind_date_avatar_item_user_id) as? String) {
                return targetView
            }
        }
        return null
    }

    fun findMemberImageView(userId: String?): ImageView? {
        var targetView: View?
        val count = memberList?.childCount ?: 0
        for (i in 0 until count) {
            targetView = memberList?.getChildAt(i)
            if (userId == targetView?.getTag(R.id.blind_date_avatar_item_user_id) as? String) {
                return targetView?.findViewById(R.id.iv_vip_mic_icon)
            }
        }
        return null
    }

    /**
     * Returns true as soon as a row matches, even if that row has no ripple layout to receive the
     * wave.
     */
    fun updateMicWave(userId: String?, wave: BaseProfileNoCompanionResponse.MicWave?): Boolean {
        var targetView: View?
        val count = memberList?.childCount ?: 0
        for (i in 0 until count) {
            targetView = memberList?.getChildAt(i)
            if (userId == targetView?.getTag(R.id.blind_date_avatar_item_user_id) as? String) {
                val parent =
                    targetView?.findViewById<RippleCircleFrameLayout>(R.id.seller_rippcle_parent)
                parent?.setMicWave(wave)
                return true
            }
        }
        return false
    }

    fun showMemberEmotion(roomMemberInfo: RoomMemberInfo, roomEmotionInfo: RoomEmotionInfo): Boolean {
        val userId = roomMemberInfo.userid
        val count = memberList?.childCount ?: 0
        var view: View?
        var dynamicEmotionLayout: DynamicEmotionLayout?
        for (i in 0 until count) {
            view = memberList?.getChildAt(i)
            if (userId == view?.getTag(R.id.blind_date_avatar_item_user_id) as? String) {
                dynamicEmotionLayout =
                    view?.findViewById(R.id.dynamic_emotion_image_view)
                // A row's first emotion inflates the ViewStub; inflate replaces the stub, so the
                // stub lookup yields null on later calls.
                if (dynamicEmotionLayout == null) {
                    dynamicEmotionLayout = view?.findViewById<ViewStub>(R.id.unfold_dynamic_emotion_view_stub)?.inflate() as? DynamicEmotionLayout
                }
                dynamicEmotionLayout?.showEmotion(roomMemberInfo, roomEmotionInfo)
                return true
            }
        }
        return false
    }

    /**
     * 初始化数据
     */
    fun updateHoldHandData() {
        // Shows the first couple's heartbeat value from the shared response.
        beatValueText?.text = BlindDateManager.blindDateResponse?.cp1heartBeat.toString()

        circleMemberAdapter.updateHoldHandsMembers()

        // The lambda shows the audience-count tip; when it runs is up to BlindDateProgressView.
        progressView?.anomalyProgress(null) {
            val totalAudienceCount = RoomMemberManager.getInstance().totalMemberCount
            showTipText("${totalAudienceCount}人正在见证仪式")
        }
    }

    /**
     * 开始倒计时
     */
    private fun startRobCandiesCountDown() {
        // Returns when detached or not in the hold-hands stage, so no loop runs outside that
        // stage.
        if (!attached) {
            return
        }
        val isNotHoldHandsStage =
            BlindDateManager.blindDateResponse?.currentStageId != BlindDateStage.STEP_HOLD_HANDS.stepValue
        if (isNotHoldHandsStage) {
            return
        }
        // Cancelling first keeps repeated visibility changes from stacking several loops.
        robCandiesJob?.takeIf { it.isActive }?.cancel()
        // 每隔10s弹出tips抢奖品
        robCandiesJob = GlobalScope.launch {
            while (attached) {
                // The delay runs off the main thread, and each UI update hops to Main.
                delay(10 * 1000)
                withContext(Dispatchers.Main) {
                    val heartBeat: Int = BlindDateManager.blindDateResponse?.cp1heartBeat ?: 0

                    // Even ticks show the distance to the next loveInfo step, e.g. steps 100 and
                    // 300 with heartbeat 150 pick 300 and show 150 missing; above every step
                    // nothing is shown. Odd ticks show the reward hint. Each tip stays up 5 of the
                    // 10 seconds.
                    if (tickCount % 2 == 0) {
                        val stageList = BlindDateManager.blindDateResponse?.loveInfo
                        val targetStage = stageList?.firstOrNull { heartBeat < it.stepValue }
                        targetStage?.let {
                            showTipText("还差${it.stepValue - heartBeat}心动值可抢喜糖", delayInMillis = 5000)
                            VLog.d("aaaaaa","cp1heartBeat = $heartBeat  还差${it.stepValue - heartBeat}心动值可抢喜糖")
                        }
                    } else {
                        val tips = RelationRewardHelper.INSTANCE.getStage4Hint(heartBeat)
                        showTipText(tips, delayInMillis = 5000)
                    }

                    // 用户在麦位上才增加tick计数
                    if (RoomMemberManager.getInstance().isSelfOnMic) {
                        tickCount++
                    }
                }
            }
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Each time the view becomes visible, it adds another one-shot layout listener and
        // restarts the countdown.
        if (visibility == View.VISIBLE) {
            setupTipLayoutListener()
            startRobCandiesCountDown()
        }
    }

    private val eventListener = object : RoomIdEventHandler() {
        override fun onEventMainThread(roomIdEvent: RoomIdEvent?) {
            super.onEventMainThread(roomIdEvent)
            roomIdEvent?.roomId?.let {
                // The received-gift animation plays only during the hold-hands stage.
                if (BlindDateManager.blindDateResponse?.currentStageId == BlindDateStage.STEP_HOLD_HANDS.stepValue) {
                    circleMemberAdapter.playReceivedGiftAnim(it, memberList)
                }

            }
        }
    }

    private val circleMemberAdapter: BlindIntroduceView.CircleMemberAdapter by lazy {
        BlindIntroduceView.CircleMemberAdapter()
    }

    fun onMicUpdated(roomMessage: RoomMessage?) {
        roomMessage?.userid ?: return
        // Seats are 1-based strings, so mic number 0 becomes "1" to match seatNo; a missing mic
        // gives "null", which matches a seatNo only if that seat is literally "null".
        val seatNumber = (roomMessage.mic?.number?.plus(1)).toString()
        BlindDateManager.blindDateResponse?.memberInfoForHoldHands?.forEach {
            it ?: return@forEach
            if (seatNumber == it.seatNo) {
                it.userId = roomMessage.userid
                roomMessage.mic?.let { mic -> it.mic = mic.number.toString() }

            } else if (it.userId == roomMessage.userid) {
                it.userId = null
            }
        }
        // Refreshes every row, using 2 as the count if the list is missing.
        circleMemberAdapter.notifyItemRangeChanged(
            0,
            BlindDateManager.blindDateResponse?.memberInfoForHoldHands?.size ?: 2
        )
    }

    /**
     * Starts true so the countdown started from init can run before attachment; only
     * onDetachedFromWindow changes it, setting it to false. It must be declared above init,
     * because Kotlin runs initializers in order and an earlier read would see false.
     */
    private var attached = true

    // 属性全部初始化后再初始化视图和数据
    init {
        initViews(context)
        updateHoldHandData()
        setupTipLayoutListener()
        startRobCandiesCountDown()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with unregister in onDetachedFromWindow.
        eventListener.register()
    }

    private fun initViews(context: Context?) {
        context ?: return
        // The layout is inflated without a root, so match_parent params are set here before adding
        // it.
        addView(
            LayoutInflater.from(context)
                .inflate(R.layout.inflate_bind_date_fourth_step, null, false)
                ?.apply { layoutParams = LayoutParams(-1, -1) }
        )

        heartImage = findViewById(R.id.iv_relation_center_heart)
        memberList = findViewById(R.id.rlv_circle_member)
        beatValueText = findViewById(R.id.tv_beat_value)
        lookTipView = findViewById(R.id.tv_member_look)
        sendGiftText = findViewById(R.id.tv_send_gift)
        progressView = findViewById(R.id.progress_view)
        pagView = findViewById(R.id.pag_view)

        heartImage?.setImageResource(R.drawable.ic_new_hands_heart)
        memberList?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // With no item animator, the range refresh in onMicUpdated redraws rows without change
        // animations.
        memberList?.itemAnimator = null
        memberList?.addItemDecoration(FirstItemSpaceDecoration())
        memberList?.adapter = circleMemberAdapter
        sendGiftText?.setOnClickListener {
            // Ignores rapid repeat taps before publishing.
            if (DoubleClickInterceptor.isNoDoubleClick(it)) {
                publishCpInfo()
            }
        }

        // The PAG asset plays once on creation.
        val composition = PAGFile.Load(context.assets, "pag/room_bind_heart_big.pag")
        pagView?.setComposition(composition)
        pagView?.setRepeatCount(1)
        pagView?.play()

        // Starts the heart dance loaded from R.anim.anim_heart_dance; the listener callbacks do
        // nothing.
        AnimationUtils.loadAnimation(this.context, R.anim.anim_heart_dance).apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                }

                override fun onAnimationRepeat(animation: Animation) {
                }
            })
            heartImage?.startAnimation(this)
        }
    }

    /**
     * 布局完成后显示观礼人数提示，成员列表已清空时隐藏提示
     */
    private fun setupTipLayoutListener() {
        // Outside the hold-hands stage no listener is added.
        if (BlindDateManager.blindDateResponse?.currentStageId != BlindDateStage.STEP_HOLD_HANDS.stepValue) {
            return
        }

        lookTipView?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removes itself on the first layout pass, so each call reacts to exactly one
                // layout.
                lookTipView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                if (BlindDateManager.isMemberListCleared) {
                    lookTipView?.visibility = View.GONE
                } else {
                    val totalAudienceCount = RoomMemberManager.getInstance().totalMemberCount
                    showTipText("${totalAudienceCount}人正在见证仪式")
                }
            }
        })
    }

    private fun showViewDelayed(view: View?, delayInMillis: Long) {
        // A null view is ignored and no hide timer starts.
        view ?: return
        // 显示view
        view.visibility = View.VISIBLE

        // Cancelling the pending hide gives each new tip its full time, e.g. a 2 s tip at t=0
        // followed by a 5 s tip at t=1 hides at t=6, not at t=2.
        viewDelayJob?.takeIf { it.isActive }?.cancel()

        // 启动协程，在delayInMillis后隐藏view
        viewDelayJob = GlobalScope.launch {
            delay(delayInMillis)
            withContext(Dispatchers.Main) {
                view.visibility = View.GONE
            }

        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing the flag also ends the countdown loop at its next check, besides the explicit
        // cancel below.
        attached = false
        viewDelayJob?.takeIf { it.isActive }?.cancel()
        robCandiesJob?.takeIf { it.isActive }?.cancel()
        eventListener.unregister()
    }

    /**
     * 发布 CP消息
     */
    fun publishCpInfo() {
        val micList = RoomMemberManager.getInstance().onMicList
        // Needs at least two users on mic.
        if (micList == null || micList.size <= 1) {
            return
        }

        // Uses the first couple in cps; a missing couple, id or member becomes empty strings in
        // the CPUser fields.
        val cp = BlindDateManager.blindDateResponse?.cps?.getOrNull(0)

        val user1 = CPUser(
            RoomMemberManager.getInstance().getMember(cp?.getOrNull(0))?.avatar ?: "",
            RoomMemberManager.getInstance().getMember(cp?.getOrNull(0))?.name ?: "",
            cp?.getOrNull(0) ?: "",
            ""
        )

        val user2 = CPUser(
            RoomMemberManager.getInstance().getMember(cp?.getOrNull(1))?.avatar ?: "",
            RoomMemberManager.getInstance().getMember(cp?.getOrNull(1))?.name ?: "",
            cp?.getOrNull(1) ?: "",
            ""
        )

        val cpInfo = CpInfo(user1, user2, "", 0, "")

        // Sends the couple info out as a CpInfoEvent.
        EventBusUtil.postEvent(CpInfoEvent(cpInfo))
    }

    /**
     * Tips are ignored outside the hold-hands stage; by default they hide after 2000 ms.
     */
    fun showTipText(tips: String?, delayInMillis: Long = 2000) {
        val isNotHoldHandsStage =
            BlindDateManager.blindDateResponse?.currentStageId != BlindDateStage.STEP_HOLD_HANDS.stepValue
        if (isNotHoldHandsStage) {
            return
        }
        lookTipView?.setTipText(tips)
        showViewDelayed(lookTipView, delayInMillis)
    }

    /**
     * Puts a 50 dp gap to the right of the first item only; a view without an adapter position
     * gets no offset.
     */
    class FirstItemSpaceDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.right = DisplayUtils2.dpToPx(50f, null).toInt()
            }
        }
    }
}
