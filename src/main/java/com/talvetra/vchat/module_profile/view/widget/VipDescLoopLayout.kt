/*
 * Shows a rotating list of one-line descriptions, one TextView per entry, stacked in this
 * FrameLayout. setRankInfo rebuilds the children and starts a loop. Handler messages trigger a
 * slide-out of the current child. When the slide-out ends, the next child slides in, and when that
 * ends, another delayed message is posted. Both animators are single shared instances whose
 * listeners are replaced on each run. stopAnimations clears them and any pending message before
 * every restart and on detach.
 */
package com.talvetra.vchat.module_profile.view.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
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

import com.talvetra.vchat.app.common.UiUtils
import com.talvetra.vchat.common.helper.VipHelper
import com.talvetra.vchat.roomlink.room.api.response.RoomInComeInfo
import com.talvetra.vchat.satistics.log.WeekStarGiftTracker
import com.talvetra.vchat.util.DoubleClickInterceptor

class VipDescLoopLayout (context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)  {
    /**
     * Holds the last non-null list, including entries whose views are skipped, so child indices
     * can differ from list indices.
     */
    private val mRankList: MutableList<RoomInComeInfo> by lazy { mutableListOf() }
    /**
     * Pause in ms between a child finishing its slide-in and the next slide-out being triggered.
     */
    private var delayTime = 2000L
    /**
     * Runs 0 to 1 over 500 ms after a 500 ms start delay, so a slide-out takes 1000 ms in total.
     */
    private val animateOut: ValueAnimator? by lazy { run {
        val out = ValueAnimator.ofFloat(0f, 1f)
        out?.interpolator = AccelerateInterpolator()
        out?.duration = 500
        out?.startDelay = 500
        out
    } }
    /**
     * Runs 1 to 0 over 500 ms with no start delay.
     */
    private val animateIn: ValueAnimator? by lazy {
        val out = ValueAnimator.ofFloat(1f, 0f)
        out?.interpolator = DecelerateInterpolator()
        out?.duration = 500
        out
    }

    /**
     * Values under 1000 are ignored; otherwise 1000 is subtracted, matching animateOut's delay
     * plus duration, e.g. 3000 gives 2000. This only affects messages posted afterwards.
     */
    fun setDelayTime(date: Long) {
       if(date < 1000) {
           return
       }
        delayTime = date - 1000
    }
    /**
     * Must be called before setRankInfo, since click handlers are attached only while the views
     * are being built.
     */
    fun setItemOnClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    /**
     * A null list leaves the current views and loop untouched. An empty list hides the layout.
     */
    fun setRankInfo(rankList: List<RoomInComeInfo>?) {
        if (rankList == null) return
        mRankList.clear()
        mRankList.addAll(rankList)
        removeAllViews()
        if (mRankList.isEmpty()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE

        for (info in mRankList) {
            // A null desc is not skipped, because the comparison with true fails; only empty
            // strings are skipped. If every entry is skipped, the layout stays visible with no
            // children.
            if(info.desc?.isEmpty() == true) {
                continue
            }
            val textView = TextView(context)
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.gravity = Gravity.CENTER_VERTICAL
            if (VipHelper.isSvip()) {
                textView.setTextColor(Color.parseColor("#9734C6"))
            } else {
                textView.setTextColor(Color.parseColor("#83501B"))
            }

            textView.setSingleLine(true)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dpToPx(12).toFloat())
            val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
            params.gravity = Gravity.LEFT
            textView.layoutParams = params
            textView.text = info.desc
            // The goto value is read back by onItemClicked and by the "giftStar" check in
            // animateInItem.
            textView.tag = info.goto

            if (itemClickListener != null) {
               textView.setOnClickListener(::onItemClicked)
            }

            // Only the first child added starts visible; the rest wait hidden in the same spot.
            if (childCount > 0) {
                textView.visibility = View.INVISIBLE
            }

            addView(textView)
        }
        startLoop()
    }

    /**
     * Cancels any running cycle first. A single child is shown statically with no animation.
     */
    private fun startLoop() {
        stopAnimations()
        if (childCount == 0) return
        if (childCount == 1) {
            getChildAt(0)?.visibility = View.VISIBLE
            return
        }

        // 初始化
        for (i in 0 until childCount) {
            if (i == 0) {
                getChildAt(i)?.visibility = View.VISIBLE
                getChildAt(i)?.translationY = 0f
            } else {
                getChildAt(i)?.visibility = View.INVISIBLE
            }
        }

        // An obj of 0 makes the first slide-out target child 0.
        handler.sendMessageDelayed(handler.obtainMessage(0, 0), delayTime)
    }

    private fun animateOutItem(index: Int) {
        val child = getChildAt(index)
        animateOut?.removeAllUpdateListeners()
        animateOut?.removeAllListeners()
        // The captured child makes this run's updates move only that view.
        animateOut?.addUpdateListener { updateOutTranslation(child, it) }
        animateOut?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                if(!isAttachedToWindow) {
                    return
                }
                child?.visibility = View.INVISIBLE

                // Wraps around after the last child, e.g. with 3 children, index 2 is followed by
                // 0.
                val nextIndex = if (index + 1 >= childCount) 0 else index + 1
                val nextChild = getChildAt(nextIndex)
                nextChild?.visibility = View.VISIBLE
                nextChild?.apply {
                    // Places the next child one full height below, so animateIn slides it up to 0.
                    translationY = measuredHeight.toFloat()
                }

                dispatchAnimateIn(nextIndex)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        animateOut?.start()
    }

    private fun animateInItem(index: Int) {
        val child = getChildAt(index)
        animateIn?.removeAllUpdateListeners()
        animateIn?.removeAllListeners()
        animateIn?.addUpdateListener { updateInTranslation(child, it) }
        animateIn?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                if(!isAttachedToWindow) {
                    return
                }
                // Posts the index just shown, so the next message slides this child out, closing
                // the cycle.
                handler.sendMessageDelayed(handler.obtainMessage(0, index), delayTime)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        animateIn?.start()
        if ("giftStar" == child?.tag) {
            WeekStarGiftTracker.INSTANCE.reportWeekStarGiftEnterShow("1")
        }
    }

    /**
     * Also drops any pending what=0 message, so no slide-out fires after a rebuild or detach.
     */
    private fun stopAnimations() {
        animateIn?.cancel()
        animateOut?.cancel()
        animateIn?.removeAllListeners()
        animateIn?.removeAllUpdateListeners()
        animateOut?.removeAllListeners()
        animateOut?.removeAllUpdateListeners()
        handler.removeMessages(0)
    }

    /**
     * Bound to the looper of the thread that constructs the view.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // obj always carries the index of the child to slide out.
            dispatchAnimateOut(msg.obj as Int)
            // Drops any other queued message, so only one chain stays active.
            removeMessages(0)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimations()
        handler.removeCallbacksAndMessages(null)
    }

    private fun dispatchAnimateOut(index: Int) {
        animateOutItem(index)
    }

    private fun dispatchAnimateIn(index: Int) {
        animateInItem(index)
    }

    interface OnItemClickListener {
        fun onItemClick(goto: String?)
    }

    private var itemClickListener: OnItemClickListener? = null

    /**
     * Taps rejected by DoubleClickInterceptor are ignored. A tag that is not a String is passed on
     * as null.
     */
    private fun onItemClicked(children: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(children)) return
        itemClickListener?.onItemClick(children.tag as? String)
    }

    companion object {
        /**
         * Moves the view up by its height times the value, e.g. a height of 40 px at 0.5 gives
         * -20.
         */
        private fun updateOutTranslation(view: View?, animation: ValueAnimator) {
            view?.apply {
                translationY = -measuredHeight.toFloat() * (animation.animatedValue as? Float ?: 0f)
            }
        }

        /**
         * As the value falls from 1 to 0, a 40 px view moves from 40 to 0.
         */
        private fun updateInTranslation(view: View?, animation: ValueAnimator) {
            view?.apply {
                translationY = measuredHeight.toFloat() * (animation.animatedValue as? Float ?: 0f)
            }
        }
    }
}
