/*
 * Swipe container that lets a room screen be dragged up or down to switch rooms, with a background
 * panel above it and one below it that follow the drag. A ViewDragHelper moves the captured child
 * by changing its top, and onViewPositionChanged keeps the other two children one full height away
 * using translationY. Layout passes are skipped while dragging or locked so those offsets are not
 * reset. On release the child settles fully up, fully down or back to 0, and the idle state
 * reports the outcome through RoomRootDragStateCallback. When a switch fails, the panel nearest
 * the viewport shows an error page with a three-second countdown, and then an animation slides the
 * other panel in.
 */
package com.talvetra.vchat.module_room.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.activity.RoomActivity
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import kotlin.math.abs

class RoomRootDragLayout(context: Context, set: AttributeSet?) : FrameLayout(context, set) {

    /**
     * Assigned in init, so it is set before any touch arrives.
     */
    private var dragHelper: ViewDragHelper? = null
    /**
     * Release offset in pixels that completes a switch when paired with a fast fling; see
     * onViewReleased.
     */
    private val distanceThreshold = DisplayUtils2.dpToPx(80, null)
    /**
     * Compared against ViewDragHelper release velocities, which are in pixels per second; it
     * separates a fling from a slow release.
     */
    private val velocityThreshold = DisplayUtils2.dpToPx(20, null)

    /**
     * Panel kept one height above the content; it can be captured only while its error layout is
     * visible.
     */
    private var topLayout: RoomSlideDragBackgroundLayout? = null
    private var bottomLayout: RoomSlideDragBackgroundLayout? = null

    /**
     * True from onViewCaptured until the helper goes idle; it blocks new captures and layout
     * passes.
     */
    private var isDragging = false
    private var isAnimating = false
    /**
     * Only onViewReleased writes this value and only the idle handler reads it, so the idle
     * callbacks always report the latest release.
     */
    private var dragState = 0 // 上划拖动状态 0:正常 1:下划完成 2:上划完成

    //引导动画的滑动距离
    private val slideDistance = DisplayUtils2.dpToPx(100, null)
    /**
     * Tells which panel hosts the error page; the countdown text and the scroll-to-next animation
     * act on that panel.
     */
    private var isTopShowing = false
    /**
     * Null when the hosting activity is not a RoomActivity; then canExitRoom does not block
     * capturing the content.
     */
    private var mActivity: RoomActivity? = null
    /**
     * While true, onLayout returns early and the idle handler does not request layout.
     */
    private var isLayoutLocked = false // 是否暂停Layout
    private var contentRoot: ViewGroup? = null
    /**
     * The scroll-to-next animation clears this for its run; while false, tryCaptureView rejects
     * every child.
     */
    var canDrag = true //能否侧滑切换

    /**
     * onDragStarted fires on capture or when the scroll-to-next animation starts, and onDragEnded
     * fires at drag idle or when it finishes. onDragSettled(false) follows an upward completion or
     * a scroll-to-next, and onDragFinishedDown follows a downward completion.
     */
    public interface RoomRootDragStateCallback {
        public fun onDragStarted()
        public fun onDragEnded()
        public fun onDragSettled(isSettling: Boolean)
        public fun onDragFinishedDown()
    }

    private var stateCallback: RoomRootDragStateCallback? = null

    public fun getRoomRootDragStateCallback(): RoomRootDragStateCallback? {
        return stateCallback
    }

    public fun setRoomRootDragStateCallback(callback: RoomRootDragStateCallback?) {
        this.stateCallback = callback
    }

    init {
        initDragHelper(context)
    }

    private fun initDragHelper(context: Context) {
        // A sensitivity of 0.25f makes ViewDragHelper's touch slop four times the platform value,
        // so a finger must travel further before a drag starts.
        dragHelper = ViewDragHelper.create(this, 0.25f, object : ViewDragHelper.Callback() {
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                if (isDragging || !canDrag) {
                    return false
                }
                // Rejecting captures while settling stops a new touch from grabbing a child
                // mid-animation.
                if (dragHelper?.viewDragState == ViewDragHelper.STATE_SETTLING) {
                    return false
                }
                // The content can be dragged only when canExitRoom does not return false and the
                // user is not on mic.
                if (child == contentRoot && mActivity?.canExitRoom() != false && !RoomMemberManager.getInstance().isSelfOnMic()) {
                    return true
                }
                // Panels become draggable only while they show an error page, so the user can
                // swipe past it.
                if (child == topLayout &&
                    topLayout?.slideSwitchErrorLayout?.visibility == View.VISIBLE
                ) {
                    return true
                }
                if (child == bottomLayout &&
                    bottomLayout?.slideSwitchErrorLayout?.visibility == View.VISIBLE
                ) {
                    return true
                }
                return false
            }

            override fun onViewDragStateChanged(state: Int) {
                if (state == ViewDragHelper.STATE_IDLE) {
                    isDragging = false
                    // Condition met after a downward completion that left the top panel in view.
                    // That panel is parked above again, and the bottom panel's translation is set
                    // to minus its top, so it draws at y 0.
                    if (topLayout?.translationY == 0f && topLayout?.top == 0) {
                        topLayout?.translationY = -measuredHeight.toFloat()
                        bottomLayout?.translationY =
                            ((0 - (bottomLayout?.top ?: 0)).toFloat())
                    }
                    // Dragging is false by now, so this layout pass puts captured children back at
                    // their laid-out tops.
                    if (!isLayoutLocked) {
                        requestLayout()
                    }
                    if (dragState == 2) {
                        stateCallback?.onDragSettled(false)
                    } else if (dragState == 1) {
                        stateCallback?.onDragFinishedDown()
                    }
                    stateCallback?.onDragEnded()
                    // Runs on every idle to drop error pages that were dragged away and to stop
                    // the countdown if none remains.
                    clearSlideErrorIfIdle()
                }
            }

            // Keeps the three children stacked (drawn position is layout top plus translationY).
            // Example with H = 2000 and the content dragged to top = 500: the top panel gets -1500
            // and sits just above the content, and the bottom panel is parked at 2000. At top =
            // -500 the bottom panel gets 1500 and the top panel is parked at -2000.
            override fun onViewPositionChanged(
                changedView: View,
                left: Int,
                top: Int,
                dx: Int,
                dy: Int
            ) {
                if (changedView === contentRoot) {
                    if (top > 0) {
                        topLayout?.translationY = (top - measuredHeight).toFloat()
                        bottomLayout?.translationY = measuredHeight.toFloat()
                    } else {
                        topLayout?.translationY = -measuredHeight.toFloat()
                        bottomLayout?.translationY = (top + measuredHeight).toFloat()
                    }
                } else if (changedView === topLayout) {
                    if (top > 0) {
                        bottomLayout?.translationY = (top - measuredHeight).toFloat()
                        contentRoot?.translationY = measuredHeight.toFloat()
                    } else {
                        contentRoot?.translationY = -measuredHeight.toFloat()
                        bottomLayout?.translationY = (top + measuredHeight).toFloat()
                    }
                } else if (changedView === bottomLayout) {
                    if (top > 0) {
                        topLayout?.translationY = (top - measuredHeight).toFloat()
                        contentRoot?.translationY = measuredHeight.toFloat()
                    } else {
                        contentRoot?.translationY = -measuredHeight.toFloat()
                        topLayout?.translationY = (top + measuredHeight).toFloat()
                    }
                }
            }

            override fun clampViewPositionVertical(
                child: View,
                top: Int,
                dy: Int
            ): Int {
                // Drags are not clamped; onViewReleased decides where the child settles.
                return top
            }

            override fun getViewVerticalDragRange(child: View): Int {
                // A non-zero range lets the helper start a vertical drag even when the child
                // consumes touches itself.
                return child.height
            }

            // Marks dragging, notifies listeners and asks ancestors not to intercept, so they
            // cannot take over the rest of the gesture.
            override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
                isDragging = true
                stateCallback?.onDragStarted()
                (parent as? ViewGroup)?.requestDisallowInterceptTouchEvent(true)
            }

            // In Kotlin && binds tighter than ||. Each direction completes on a fast fling past
            // distanceThreshold, or on a release past one third of the height without a fast fling
            // toward that side. Example with H = 2000, thresholds 240 and 60: top -300 with yvel
            // -1000 gives state 2; top -700 with yvel 0 gives state 2; top -500 with yvel 0
            // settles back to 0.
            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                var state = 0
                var finalTop = 0
                if (releasedChild.top < -distanceThreshold &&
                    yvel < -velocityThreshold ||
                    releasedChild.top < -releasedChild.height / 3 &&
                    yvel >= -velocityThreshold
                ) {
                    state = 2
                    finalTop = -releasedChild.height
                } else if (releasedChild.top > distanceThreshold &&
                    yvel > velocityThreshold ||
                    releasedChild.top > releasedChild.height / 3 &&
                    yvel <= velocityThreshold
                ) {
                    state = 1
                    finalTop = releasedChild.height
                } else {
                    state = 0
                    finalTop = 0
                }
                dragState = state
                // settleCapturedViewAt returns true while motion remains; the invalidate triggers
                // computeScroll, which keeps settling frame by frame.
                if (dragHelper?.settleCapturedViewAt(0, finalTop) == true) {
                    ViewCompat.postInvalidateOnAnimation(this@RoomRootDragLayout)
                }
            }
        })
        mActivity = context.findActivity() as? RoomActivity
    }

    /**
     * Returns the helper's decision; an exception or a missing helper falls back to FrameLayout's
     * default.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) {
            return super.onInterceptTouchEvent(ev)
        }
        try {
            dragHelper
                ?.shouldInterceptTouchEvent(ev)?.let {
                    return it
                } ?: return super.onInterceptTouchEvent(ev)
        } catch (throwable: Throwable) {
            // 忽略ViewDragHelper处理触摸事件时的异常
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Always returning true keeps this view as the touch target for the rest of the gesture once
     * it gets the down event.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return super.onTouchEvent(event)
        }
        try {
            dragHelper?.processTouchEvent(event)
        } catch (throwable: Throwable) {
            // 忽略ViewDragHelper处理触摸事件时的异常
        }
        return true
    }

    override fun computeScroll() {
        if (dragHelper?.continueSettling(true) == true) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    /**
     * A missing id leaves that field null, and every later access skips it through safe calls.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        contentRoot = findViewById<ViewGroup>(R.id.fl_root)
        topLayout =
            findViewById<RoomSlideDragBackgroundLayout>(R.id.slide_switch_room_top_inner_root_layout)
        bottomLayout =
            findViewById<RoomSlideDragBackgroundLayout>(R.id.slide_switch_room_bottom_inner_root_layout)
    }

    /**
     * Without this early return, FrameLayout would snap the captured child back to its laid-out
     * top in the middle of a drag.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (isDragging || isLayoutLocked) {
            return
        }
        super.onLayout(changed, left, top, right, bottom)
    }

    /**
     * Also returns true when contentRoot is null, since null is not VISIBLE.
     */
    fun isInSlideSwitchRoom(): Boolean {
        VLog.info(
            "RoomRootDragLayout",
            "isInSlideSwitchRoom:isDragging=" + isDragging +
                    " needPauseLayout=" + (isDragging) + " contentRootLayoutVisible=" + (contentRoot?.visibility != View.VISIBLE)
        )
        return isDragging || isLayoutLocked || contentRoot?.visibility != View.VISIBLE
    }

    /**
     * With needShowRoot true, the hidden content is shown again and both error layouts are hidden.
     * Unlocking in the same call also resets the content's translation to 0. The show* methods
     * pass (false, false) to unlock without touching the content.
     */
    fun setLayoutLocked(locked: Boolean, needShowRoot: Boolean) {
        isLayoutLocked = locked
        if (needShowRoot && contentRoot?.visibility != View.VISIBLE) {
            contentRoot?.visibility = View.VISIBLE
            topLayout?.slideSwitchErrorLayout?.visibility = View.GONE
            bottomLayout?.slideSwitchErrorLayout?.visibility = View.GONE
        }
        if (!isLayoutLocked && needShowRoot) {
            if (contentRoot?.translationY != 0f) {
                contentRoot?.translationY = 0f
            }
        }
    }

    /**
     * Runs from 1 to 0 over 600 ms. With the top panel showing and H = 2000, at 0.5 the bottom
     * panel is at 1000 and the top panel at -1000: the error page slides up and out while the
     * other panel rises into place from below. The other case mirrors this with the panels
     * swapped.
     */
    private val scrollToNextValueAnimator by lazy {
        ValueAnimator.ofFloat(1f, 0f).apply {
            addUpdateListener { animation ->
                val translation = animation.animatedValue as Float
                if (isTopShowing) {
                    bottomLayout?.translationY = measuredHeight * translation
                    topLayout?.translationY = -measuredHeight + (measuredHeight * translation)
                } else {
                    topLayout?.translationY = measuredHeight * translation
                    bottomLayout?.translationY = -measuredHeight + (measuredHeight * translation)
                }
            }
            addListener(object : Animator.AnimatorListener {
                // Disables dragging for the run and picks the showing panel from the current
                // translations before the first update frame reads isTopShowing.
                override fun onAnimationStart(animation: Animator) {
                    this@RoomRootDragLayout.setLayoutLocked(false, false)
                    canDrag = false
                    isTopShowing = isTopLayoutCloserToEdge()
                    stateCallback?.onDragStarted()
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (isTopShowing) {
                        topLayout?.slideSwitchErrorLayout?.visibility = View.GONE
                    } else {
                        bottomLayout?.slideSwitchErrorLayout?.visibility = View.GONE
                    }
                    canDrag = true
                    stateCallback?.onDragSettled(false)
                    stateCallback?.onDragEnded()
                }

                override fun onAnimationCancel(animation: Animator) {
                    if (isTopShowing) {
                        topLayout?.slideSwitchErrorLayout?.visibility = View.GONE
                    } else {
                        bottomLayout?.slideSwitchErrorLayout?.visibility = View.GONE
                    }
                    canDrag = true
                    stateCallback?.onDragSettled(false)
                    stateCallback?.onDragEnded()
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
            duration = 600
        }
    }

    /**
     * 开始侧滑到下一个房间
     */
    private fun startScrollToNextRoom() {
        // Without content the call does nothing. Cancelling first runs the cancel listener, which
        // restores the state before the animation restarts from 1.
        if (this.contentRoot == null) {
            return
        }
        scrollToNextValueAnimator.cancel()
        scrollToNextValueAnimator.start()
    }

    /**
     * The panel nearer y 0 wins and ties go to the top panel; e.g. top -2000 and bottom 0 picks
     * the bottom one. A null panel counts as 0.
     */
    private fun isTopLayoutCloserToEdge(): Boolean {
        val topTransY = abs(topLayout?.translationY?:0f)
        val bottomTransY = abs(bottomLayout?.translationY?:0f)
        return topTransY <= bottomTransY
    }

    /**
     * Over 1000 ms the content and the bottom panel rise together by slideDistance while the top
     * panel stays parked; the bottom-step animator below reverses it.
     */
    private val guideScrollTopValueAnimator by lazy {
        ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { animation ->
                val translation = animation.animatedValue as Float
                contentRoot?.translationY = -slideDistance * translation
                topLayout?.translationY = -measuredHeight.toFloat()
                bottomLayout?.translationY = measuredHeight.toFloat() - (slideDistance * translation)
            }
            duration = 1000
        }
    }

    private val guideScrollBottomValueAnimator by lazy {
        ValueAnimator.ofFloat(1f, 0f).apply {
            addUpdateListener { animation ->
                val translation = animation.animatedValue as Float
                contentRoot?.translationY = -slideDistance * translation
                topLayout?.translationY = -measuredHeight.toFloat()
                bottomLayout?.translationY = measuredHeight.toFloat() - (slideDistance * translation)
            }
            duration = 1000
        }
    }

    /**
     * Starts empty; startGuideAnimation adds the two steps.
     */
    private val guideAnimatorSet = AnimatorSet().apply {
    }

    /**
     * 开始播放引导动画
     */
    public fun startGuideAnimation() {
        // Both steps play in order, top step before bottom step, for 2000 ms in all.
        guideAnimatorSet.cancel()
        mActivity?.showSlideGuideView()
        guideAnimatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                isAnimating = true
            }

            override fun onAnimationEnd(animation: Animator) {
                isAnimating = false
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
        guideAnimatorSet.play(guideScrollTopValueAnimator).before(guideScrollBottomValueAnimator)
        guideAnimatorSet.start()
    }

    /**
     * Listeners are removed before cancel, so cancel fires none of their callbacks on a detached
     * view. Reading the lazy animators here builds them if they were never used.
     */
    override fun onDetachedFromWindow() {
        guideScrollTopValueAnimator.removeAllUpdateListeners()
        guideScrollTopValueAnimator.removeAllListeners()
        guideScrollBottomValueAnimator.removeAllUpdateListeners()
        guideScrollBottomValueAnimator.removeAllListeners()
        guideAnimatorSet.cancel()
        scrollToNextValueAnimator.removeAllUpdateListeners()
        scrollToNextValueAnimator.removeAllListeners()
        scrollToNextValueAnimator.cancel()
        super.onDetachedFromWindow()
    }

    companion object

    /**
     * Seconds left on the error page; resetCountdown sets it back to 3.
     */
    private var countdownSeconds = 3L
    private val countdownTask = Runnable { onCountdownTick() }

    /**
     * From 3, ticks at 1 s, 2 s and 3 s show 2, 1 and 0. After the tick that reaches 0,
     * scheduleCountdown starts the scroll to the next room instead of posting again.
     */
    private fun onCountdownTick() {
        countdownSeconds -= 1
        val timeTv = if (isTopShowing) {
            topLayout?.slideSwitchErrorTimeTv
        } else {
            bottomLayout?.slideSwitchErrorTimeTv
        }
        timeTv?.text = "${countdownSeconds}s后自动跳转"
        scheduleCountdown()
    }

    /**
     * removeCallbacks before posting keeps at most one tick pending.
     */
    private fun scheduleCountdown() {
        if (countdownSeconds > 0) {
            removeCallbacks(countdownTask)
            postDelayed(countdownTask, 1000)
        } else {
            startScrollToNextRoom()
        }
    }

    private fun resetCountdown() {
        countdownSeconds = 3L
        val timeTv = if (isTopShowing) {
            topLayout?.slideSwitchErrorTimeTv
        } else {
            bottomLayout?.slideSwitchErrorTimeTv
        }
        timeTv?.text = "${countdownSeconds}s后自动跳转"
    }

    /**
     * Panels moved away from y 0 lose their error page. If an error page still shows, the
     * countdown keeps running; otherwise the pending tick is cancelled.
     */
    private fun clearSlideErrorIfIdle() {
        if (topLayout?.translationY != 0f) {
            topLayout?.slideSwitchErrorLayout?.visibility = View.GONE
        }
        if (bottomLayout?.translationY != 0f) {
            bottomLayout?.slideSwitchErrorLayout?.visibility = View.GONE
        }
        if (topLayout?.slideSwitchErrorLayout?.visibility == View.VISIBLE ||
            bottomLayout?.slideSwitchErrorLayout?.visibility == View.VISIBLE
        ) {
            return
        }
        removeCallbacks(countdownTask)
    }

    /**
     * Unlocks layout, hides the content and puts the message and error icon on the panel nearest
     * the viewport. It then restarts the three-second countdown, after which that panel scrolls
     * away.
     */
    public fun showSlideError(errorMsg: String?) {
        setLayoutLocked(false, false)
        contentRoot?.visibility = View.GONE
        isTopShowing = isTopLayoutCloserToEdge()
        if (isTopShowing) {
            topLayout?.slideSwitchErrorLayout?.visibility = View.VISIBLE
            topLayout?.slideSwitchErrorTitleTv?.text = errorMsg
            topLayout?.slideSwitchErrorIconIv
                ?.setImageResource(R.drawable.slide_switch_room_error_icon)
        } else {
            bottomLayout?.slideSwitchErrorLayout?.visibility = View.VISIBLE
            bottomLayout?.slideSwitchErrorTitleTv?.text = errorMsg
            bottomLayout?.slideSwitchErrorIconIv
                ?.setImageResource(R.drawable.slide_switch_room_error_icon)
        }
        resetCountdown()
        scheduleCountdown()
    }

    /**
     * Same flow as showSlideError, with a fixed closed-room title.
     */
    public fun showRoomClosed() {
        setLayoutLocked(false, false)
        contentRoot?.visibility = View.GONE
        isTopShowing = isTopLayoutCloserToEdge()
        if (isTopShowing) {
            topLayout?.slideSwitchErrorLayout?.visibility = View.VISIBLE
            topLayout?.slideSwitchErrorTitleTv?.text = "该聊天室已关闭"
            topLayout?.slideSwitchErrorIconIv
                ?.setImageResource(R.drawable.slide_switch_room_error_icon)
        } else {
            bottomLayout?.slideSwitchErrorLayout?.visibility = View.VISIBLE
            bottomLayout?.slideSwitchErrorTitleTv?.text = "该聊天室已关闭"
            bottomLayout?.slideSwitchErrorIconIv
                ?.setImageResource(R.drawable.slide_switch_room_error_icon)
        }
        resetCountdown()
        scheduleCountdown()
    }

    /**
     * Same flow as showSlideError, with a private-room title and the private icon.
     */
    public fun showRoomPrivate() {
        setLayoutLocked(false, false)
        contentRoot?.visibility = View.GONE
        isTopShowing = isTopLayoutCloserToEdge()
        if (isTopShowing) {
            topLayout?.slideSwitchErrorLayout?.visibility = View.VISIBLE
            topLayout?.slideSwitchErrorTitleTv?.text = "该聊天室设置为私密"
            topLayout?.slideSwitchErrorIconIv
                ?.setImageResource(R.drawable.slide_switch_room_error_private_icon)
        } else {
            bottomLayout?.slideSwitchErrorLayout?.visibility = View.VISIBLE
            bottomLayout?.slideSwitchErrorTitleTv?.text = "该聊天室设置为私密"
            bottomLayout?.slideSwitchErrorIconIv
                ?.setImageResource(R.drawable.slide_switch_room_error_private_icon)
        }
        resetCountdown()
        scheduleCountdown()
    }
}
