/*
 * Shows a room's rank entries as stacked one-line text labels and rotates through them, one
 * visible at a time. setRankInfo builds one TextView per entry and calls startCycle, which shows
 * the first label and posts a delayed message to the handler. Each message runs animateOutItem,
 * which slides the current label down out of view; when that ends, the next label (wrapping to 0)
 * is parked above the frame and animateInItem slides it into place, then posts the next message.
 * Both animators are single shared instances whose listeners are replaced on every step.
 */
package com.talvetra.vchat.module_room.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.api.response.RoomInComeInfo
import com.talvetra.vchat.satistics.log.WeekStarGiftTracker
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomCommonRankV2Layout(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    /**
     * Receives the tapped label's tag, which setRankInfo sets from the entry's goto value.
     */
    private var itemClickListener: OnItemClickListener? = null

    // msg.obj carries the index of the item that is currently shown
    private val handler = object : Handler() {
        // Starts the slide-out of the label at msg.obj, then drops other pending what-0 messages
        // so only one rotation step is queued.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            animateOutItem(msg.obj as Int)
            removeMessages(0)
        }
    }

    private fun getRankList(): MutableList<RoomInComeInfo> {
        return mRankList.value
    }

    private val animateOut: ValueAnimator?
        get() = animateOutDelegate.value

    private val animateIn: ValueAnimator?
        get() = animateInDelegate.value

    /**
     * Holds a copy of the last list passed to setRankInfo, replaced wholesale on each call.
     */
    private val mRankList = lazy { ArrayList<RoomInComeInfo>() }
    /**
     * Wait in ms between a label settling and the next slide-out starting.
     */
    private var delayTime = 2000L

    /**
     * Values under 1000 are ignored; otherwise 1000 is subtracted, so passing 3000 stores a 2000
     * ms wait. One full step then takes that wait plus a 500 ms start delay, 1000 ms out and 1000
     * ms in.
     */
    fun setDelayTime(delay: Long) {
        if (delay < 1000) {
            return
        }
        delayTime = delay - 1000
    }

    /**
     * Runs 0 to 1 over 1000 ms after a 500 ms start delay, accelerating; the value scales the
     * current label's downward offset.
     */
    private val animateOutDelegate = lazy {
        val ani = ValueAnimator.ofFloat(0f, 1f)
        if (ani != null) {
            ani.interpolator = AccelerateInterpolator()
            ani.duration = 1000
            ani.startDelay = 500
        }
        ani
    }

    /**
     * Runs 1 to 0 over 1000 ms, decelerating; the value scales the incoming label's upward offset
     * so it ends at 0.
     */
    private val animateInDelegate = lazy {
        val ani = ValueAnimator.ofFloat(1f, 0f)
        if (ani != null) {
            ani.interpolator = DecelerateInterpolator()
            ani.duration = 1000
        }
        ani
    }


    fun setItemOnClickListener(onItemClickListener: OnItemClickListener) {
        this.itemClickListener = onItemClickListener
    }

    /**
     * A null list is ignored and keeps the current labels; any other list replaces them.
     */
    fun setRankInfo(list: List<RoomInComeInfo>?) {
        if (null == list) {
            return
        }
        getRankList().clear()
        getRankList().addAll(list)
        removeAllViews()
        if (getRankList().isNotEmpty()) {
            visibility = View.VISIBLE
            for (income in getRankList()) {
                // Entries without text get no label, so a non-empty list of only blank entries
                // leaves the layout visible with no children, and startCycle then does nothing.
                if (income.desc.isNullOrEmpty()) {
                    continue
                }
                var tv = TextView(context)
                tv.ellipsize = TextUtils.TruncateAt.END
                tv.gravity = Gravity.CENTER
                tv.setPadding(DisplayUtils2.dpToPx(6, null), 0, DisplayUtils2.dpToPx(6, null), 0)
                tv.isSingleLine = true
                tv.ellipsize = TextUtils.TruncateAt.END
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils2.dpToPx(10, null).toFloat())
                tv.maxWidth = DisplayUtils2.dpToPx(110, null)
                val mParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                mParams.gravity = Gravity.CENTER
                tv.layoutParams = mParams
                tv.setTextColor(AppEnvironment.getColor(R.color.color_FFFFFF))
                tv.text = income.desc
                tv.setBackgroundResource(R.drawable.room_notice_title_bg_new)
                // The goto value travels on the view tag and is what dispatchItemClick hands to
                // the listener.
                tv.tag = income.goto
                tv.setOnClickListener { v -> dispatchItemClick(v) }
                if (childCount > 0) {
                    tv.visibility = View.INVISIBLE
                }
                addView(tv)
            }
            startCycle()
        } else {
            // An empty list hides the whole layout; a later non-empty list makes it visible
            // again.
            visibility = View.GONE
        }
    }

    private fun dispatchItemClick(v: View) {
        // Clicks rejected by DoubleClickInterceptor are dropped; a tag that is not a String
        // reaches the listener as null.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return
        }
        itemClickListener?.onItemClick(v.tag as? String?)
    }


    /**
     * Cancels any running step first, so a repeated setRankInfo call restarts from the first
     * label. A single label is shown with no timer and never moves.
     */
    private fun startCycle() {
        stopAnimations()
        if (childCount == 0) {
            return
        }
        if (childCount == 1) {
            getChildAt(0)?.visibility = VISIBLE
            return
        }
        for (i in 0 until childCount) {
            if (i == 0) {
                getChildAt(i)?.visibility = VISIBLE
                getChildAt(i)?.translationY = 0f
            } else {
                getChildAt(i)?.visibility = INVISIBLE
            }
        }
        // The message object is the index of the visible label, here 0.
        handler.sendMessageDelayed(handler.obtainMessage(0, 0), delayTime)
    }

    private fun animateOutItem(index: Int) {
        val view = getChildAt(index)
        animateOut?.removeAllUpdateListeners()
        animateOut?.removeAllListeners()
        // Offset grows from 0 to the view's measured height, so a 40 px label sits at 20 px when
        // the value is 0.5, pushing it down out of the frame.
        animateOut?.addUpdateListener { animation -> applySlideIn(view, animation) }
        animateOut?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // After detachment the chain stops here and no next label is shown.
                if (!isAttachedToWindow) {
                    return
                }
                view?.visibility = INVISIBLE
                // Wraps to the first label; with 3 labels, index 2 moves on to 0.
                val nextIndex = if ((index + 1) >= childCount) 0 else index + 1
                val child = getChildAt(nextIndex)
                child?.visibility = VISIBLE
                // Parks the next label one full height above the frame so animateInItem can slide
                // it down into place.
                child?.translationY = -child.measuredHeight.toFloat()
                animateInItem(nextIndex)

            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        animateOut?.start()
    }

    private fun applySlideIn(view: View?, animation: ValueAnimator) {
        // If animatedValue is not a Float, the factor falls back to 0 and the view sits at its
        // resting position.
        view?.translationY =
            view?.measuredHeight?.toFloat()?.times(animation.animatedValue as? Float ?: 0f) ?: 0f
    }

    private fun animateInItem(index: Int) {
        val childView = getChildAt(index)
        animateIn?.removeAllUpdateListeners()
        animateIn?.removeAllListeners()
        animateIn?.addUpdateListener { animation -> applySlideOut(childView, animation) }
        animateIn?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                if (!isAttachedToWindow) {
                    return
                }
                // Schedules the next step for this label after delayTime, closing the loop begun
                // in startCycle.
                handler.sendMessageDelayed(handler.obtainMessage(0, index), delayTime)
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        animateIn?.start()
        // Labels whose tag is giftStar report a show event each time they slide in.
        if ("giftStar" == childView?.tag) {
            WeekStarGiftTracker.INSTANCE.reportWeekStarGiftEnterShow("1")
        }
    }

    private fun applySlideOut(view: View?, animation: ValueAnimator) {
        // Offset is minus height times value, so as the value goes from 1 to 0, a 40 px label
        // moves from -40 to 0.
        view?.translationY =
            -(view?.measuredHeight?.toFloat()?.times(animation.animatedValue as? Float ?: 0f)
                ?: 0f)
    }

    private fun stopAnimations() {
        animateIn?.cancel()
        animateOut?.cancel()
        animateIn?.removeAllListeners()
        animateIn?.removeAllUpdateListeners()
        animateOut?.removeAllListeners()
        animateOut?.removeAllUpdateListeners()
        // Clears the pending what-0 message so no new step starts after cancelling.
        handler.removeMessages(0)
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimations()
        // Also drops any other queued messages or callbacks on this handler.
        handler.removeCallbacksAndMessages(null)
    }

    interface OnItemClickListener {
        fun onItemClick(tag: String?)
    }

}
