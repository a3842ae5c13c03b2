/*
 * Shows room income and rank entries as a one-line ticker: setRankInfo filters and decorates the
 * entries, builds one marquee text child per entry, stacks them all at the left and hides every
 * child but the first. scheduleRotation then posts a delayed message, and the handler, animateOut
 * and animateIn hand control to each other in a loop: the current child slides down out of view,
 * the next one (wrapping to 0) slides down into place, and the next message is posted. Both
 * animators are single lazy instances reused for every step, so each step strips the old listeners
 * before adding new ones.
 */
package com.talvetra.vchat.module_room.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.bb.common.service.GotoHelperService
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.widget.MarqueTextView
import com.talvetra.vchat.roomlink.room.api.response.RoomInComeInfo
import com.talvetra.vchat.roomlink.room.api.response.RoomInComeType
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomCommonRankLayout(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet) {
    // msg.obj carries the index of the child that should slide out
    private val handler: Handler = object : Handler() {
        // Each message is one rotation step: slide out the child at msg.obj, and the animation
        // callbacks post the following step.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            animateOut(msg.obj as Int)
            // Clears any other pending what=0 messages so only one rotation chain stays queued.
            removeMessages(0)
        }
    }
    private var delayTime = 2000L

    /**
     * Values under 1000 ms are ignored; others are stored minus 1000, so 3000 gives a 2000 ms
     * pause between steps.
     */
    fun setDelayTime(time: Long) {
        if(time < 1000L) return
        delayTime = time - 1000
    }

    /**
     * Moves from 0 to 1 over 1000 ms after a 500 ms start delay; updateOutTranslation scales it by
     * the child height, so the child moves down by its full height.
     */
    private val animateOutLazy by lazy {
        ValueAnimator.ofFloat(0f, 1f)?.apply {
            interpolator = AccelerateInterpolator()
            duration = 1000
            startDelay = 500
        }
    }
    /**
     * Runs from 1 to 0 with no delay; updateInTranslation negates it, so the child goes from one
     * height above to its resting place.
     */
    private val animateInLazy by lazy {
        ValueAnimator.ofFloat(1f, 0f)?.apply {
            interpolator = DecelerateInterpolator()
            duration = 1000

        }
    }

    /**
     * The fixed prefix is five characters including its trailing space, which is why the value
     * spans start at index 5; for a value "120" the colour and bold spans cover 5 to 8.
     */
    private fun buildTitleSpan(strContent: String): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        builder.append("实时收益 ")
        builder.setSpan(
            ForegroundColorSpan(
                DeviceInfo.getColor(R.color.color_FFFFFF)
            ),
            0,
            5,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        builder.append("$strContent")
        builder.setSpan(
            ForegroundColorSpan(Color.parseColor("#ffd737")),
            5,
            strContent.length + 5,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            StyleSpan(Typeface.BOLD),
            5,
            strContent.length + 5,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return builder
    }

    /**
     * One list is kept and refilled on every setRankInfo call rather than replaced.
     */
    private val rankListLazy by lazy {
        mutableListOf<RoomInComeInfo>()
    }
    private val mRankList: MutableList<RoomInComeInfo>
        get() {
            return rankListLazy
        }

    fun setRankInfo(rankList: List<RoomInComeInfo>?) {
        // A null list changes nothing and leaves the current children and rotation running.
        if (rankList == null) return
        var roomRank: RoomInComeInfo? = null
        // the last room income entry is left out of the rotated list
        rankList.forEach {
            if (it.type == RoomInComeType.ROOM_INCOME.value) {
                roomRank = it
            }
        }
        mRankList.clear()
        // The entries are the caller's objects, so the icon, desc and spanDesc set below are
        // written into them.
        mRankList.addAll(rankList)
        if (roomRank != null) {
            mRankList.remove(roomRank)
        }
        mRankList.forEach {
            when {
                RoomInComeType.HOST_TYPE.value == it.type -> {
                    it.iconRes = R.drawable.icon_sy
                    it.spanDesc = buildTitleSpan(it.coinVal.toString())
                }
                RoomInComeType.ROOM_INCOME.value == it.type -> {
                    // Room income entries with no text get a default label.
                    if (TextUtils.isEmpty(it.desc)) it.desc = "查看房间数据"
                    it.iconRes = R.drawable.icon_sj
                }
                else ->
                    if (TextUtils.isEmpty(it.type)) {
                        if (it.desc == "抢拍榜") {
                            it.iconRes = R.drawable.icon_auction_logo
                        }
                        if (TextUtils.isEmpty(it.desc)) {
                            it.desc = "抢拍榜"
                        }
                    }
            }
        }
        // Children are rebuilt from scratch on each call.
        removeAllViews()
        // This tests the list passed in, not the filtered one; an empty input hides the view.
        if (rankList.isEmpty()) {
            visibility = View.GONE

        } else {
            mRankList.forEach {
                // Entries whose desc is exactly empty get no child.
                if (it.desc != null && it.desc == "") return@forEach
                val marqueTextView = MarqueTextView(context)
                if (it.iconRes != null && it.iconRes != 0) {
                    marqueTextView.setCompoundDrawablesWithIntrinsicBounds(
                        it.iconRes ?: R.drawable.icon_sy, 0, 0, 0
                    )
                }
                marqueTextView.ellipsize = TextUtils.TruncateAt.END
                marqueTextView.gravity = Gravity.CENTER_VERTICAL
                marqueTextView.setPadding(dpToPx(6), 0, dpToPx(10), 0)
                marqueTextView.isSingleLine = true
                // A limit of -1 makes the marquee repeat without end.
                marqueTextView.marqueeRepeatLimit = -1
                marqueTextView.ellipsize = TextUtils.TruncateAt.MARQUEE
                // The size is given in pixels after converting 10 dp, so it follows density.
                marqueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10).toFloat())
                marqueTextView.maxWidth = dpToPx(110)
                val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                layoutParams.gravity = Gravity.LEFT
                marqueTextView.layoutParams = layoutParams
                marqueTextView.setTextColor(AppEnvironment.getColor(R.color.color_FFFFFF))
                // The styled span is preferred, so host entries show the coloured value while
                // others show plain desc.
                marqueTextView.text = it.spanDesc ?: it.desc
                marqueTextView.setBackgroundResource(R.drawable.room_income_title_bg)
                // The goto value rides on the tag and is read back in the click listener; a
                // non-String tag becomes null.
                marqueTextView.tag = it.goto
                marqueTextView.setOnClickListener { v ->
                    if (!DoubleClickInterceptor.isNoDoubleClick(v)) return@setOnClickListener
                    val gotoHelperService: GotoHelperService? = ServiceManager.gotoHelperService
                    gotoHelperService?.gotoPage(v.context, v.tag as? String)
                }
                // Only the first child added starts visible; later ones wait hidden for their
                // turn.
                if (childCount > 0) marqueTextView.visibility = View.INVISIBLE
                addView(marqueTextView)
            }
            // If every entry was skipped the view is hidden even though the input was not empty.
            visibility = if (childCount == 0) View.GONE else View.VISIBLE
            scheduleRotation()
        }
    }

    private fun scheduleRotation() {
        // Stops both animators, removes their listeners and drops pending rotation messages before
        // a new cycle starts.
        cancelAnimations()
        val count = childCount
        when {
            count == 0 -> return
            // A single child is just shown; no message is posted, so it never rotates.
            count == 1 -> {
                val child = getChildAt(0)
                child?.visibility = VISIBLE
                return
            }
        }
        // Resets the stack so child 0 is in place and visible and all others are hidden.
        for (i in 0 until count) {
            if (i == 0) {
                getChildAt(i)?.visibility = VISIBLE
                getChildAt(i)?.translationY = 0f
            } else {
                getChildAt(i)?.visibility = INVISIBLE
            }
        }
        // The first step is for child 0 after delayTime.
        handler.sendMessageDelayed(handler.obtainMessage(0, 0), delayTime)
    }

    private val animateOut: ValueAnimator?
        get() = animateOutLazy

    private val animateIn: ValueAnimator?
        get() = animateInLazy

    /**
     * Captures the child by index at call time; the listeners are replaced on the shared animator
     * so earlier steps' callbacks do not also fire.
     */
    private fun animateOut(index: Int) {
        val outView = getChildAt(index)
        animateOut?.removeAllUpdateListeners()
        animateOut?.removeAllListeners()
        animateOut?.addUpdateListener { updateOutTranslation(outView, it) }
        animateOut?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animator: Animator?) {
                // After detachment the chain stops here and no further step is started.
                if (!isAttachedToWindow) return
                outView?.visibility = View.INVISIBLE
                // Wraps around: with 3 children, index 2 is followed by 0.
                val nextIndex = if ((index + 1) >= childCount) 0 else index + 1
                val inView = getChildAt(nextIndex)
                inView?.visibility = View.VISIBLE
                if (inView != null) {
                    // Places the incoming child a full height above before animateIn's first
                    // frame, so it does not appear at its old offset.
                    inView.translationY = -inView.measuredHeight.toFloat()
                }
                animateIn(nextIndex)
            }

            override fun onAnimationRepeat(animator: Animator?) {
            }

            override fun onAnimationCancel(animator: Animator?) {
            }

            override fun onAnimationStart(animator: Animator?) {
            }

        })
        animateOut?.start()
    }

    private fun animateIn(index: Int) {
        val inView = getChildAt(index)
        animateIn?.removeAllUpdateListeners()
        animateIn?.removeAllListeners()
        animateIn?.addUpdateListener { updateInTranslation(inView, it) }
        animateIn?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animator: Animator?) {
                if (!isAttachedToWindow) return
                // Posts the next step for the child now shown, closing the loop back to
                // handleMessage.
                handler.sendMessageDelayed(handler.obtainMessage(0, index), delayTime)
            }

            override fun onAnimationRepeat(animator: Animator?) {
            }

            override fun onAnimationCancel(animator: Animator?) {
            }

            override fun onAnimationStart(animator: Animator?) {
            }

        })
        animateIn?.start()

    }

    private fun cancelAnimations() {
        animateIn?.cancel()
        animateOut?.cancel()
        animateIn?.removeAllListeners()
        animateIn?.removeAllUpdateListeners()
        animateOut?.removeAllListeners()
        animateOut?.removeAllUpdateListeners()
        handler.removeMessages(0)
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelAnimations()
        // Drops every queued message and callback on the handler, not only what=0.
        handler.removeCallbacksAndMessages(null)
    }

    companion object {

        @JvmStatic
        private fun updateOutTranslation(outView: View?, animator: ValueAnimator) {
            if (outView != null) {
                outView.translationY =
                    outView.measuredHeight * (animator.animatedValue as? Float ?: 0f)
            }
        }

        @JvmStatic
        private fun updateInTranslation(outView: View?, animator: ValueAnimator) {
            if (outView != null) {
                // The negative sign places the incoming child above its resting position while the
                // value is above 0.
                outView.translationY =
                    -outView.measuredHeight * (animator.animatedValue as? Float ?: 0f)
            }
        }

    }
}
