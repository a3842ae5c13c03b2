/*
 * ViewPager variant that sets its height to that of its tallest visible child, lets swipe
 * interception be switched off, and reports a tap on the pager itself to a separate single-click
 * listener. Tap detection runs in onTouchEvent. A down event starts tracking, a move or up cancels
 * it once the finger travels beyond the touch slop, and an up fires the listener if tracking
 * survived. Every event is still passed on to the parent class.
 */
package com.talvetra.vchat.bb.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.talvetra.vchat.app.common.DeviceInfo

class WrapContentViewPager(context: Context, attrs: AttributeSet?) : FixedViewPager(context, attrs) {

    private var downX = 0f
    private var downY = 0f
    private var touchTracking = false
    private var onSingleClickListener: OnClickListener? = null
    /**
     * System touch slop in pixels, the distance beyond which a press counts as a drag.
     */
    private val touchSlop =
        ViewConfiguration.get(DeviceInfo.getAppContext2()).scaledTouchSlop

    /**
     * 是否允许 ViewPager 的滑动事件
     */
    private var swipeEnabled = true

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (childCount == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return
        }

        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        val childWidth = width - paddingLeft - paddingRight
        // Each child gets the full content width exactly and at most the content height.
        val childHeight = height - paddingTop - paddingBottom

        var measuredHeight = 0
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            if (child.visibility == View.GONE) {
                continue
            }
            child.measure(
                MeasureSpec.makeMeasureSpec(
                    childWidth,
                    MeasureSpec.EXACTLY
                ),
                MeasureSpec.makeMeasureSpec(
                    childHeight,
                    MeasureSpec.AT_MOST
                )
            )
            if (measuredHeight < child.measuredHeight) {
                measuredHeight = child.measuredHeight
            }
        }

        // Example: height spec 800, padding 10 top and bottom, visible children 300 and 500 tall;
        // each is measured at most 780 and the pager becomes 520 tall.
        setMeasuredDimension(width, measuredHeight + paddingTop + paddingBottom)
    }

    /**
     * 是否允许 ViewPager 的滑动事件
     */
    fun setEnableSwipe(enabled: Boolean) {
        swipeEnabled = enabled
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Disabling only stops the pager taking touches from its children; touches that reach
        // onTouchEvent still go to the parent class.
        return if (swipeEnabled) super.onInterceptTouchEvent(ev) else false
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchTracking = true
                    downX = it.x
                    downY = it.y
                }
                MotionEvent.ACTION_MOVE -> {
                    cancelClickIfMoved(it)
                }
                MotionEvent.ACTION_CANCEL -> {
                    downX = 0f
                    downY = 0f
                    touchTracking = false
                }
                MotionEvent.ACTION_UP -> {
                    cancelClickIfMoved(it)
                    // touchTracking is not reset here; the next down starts tracking afresh.
                    if (touchTracking) {
                        onSingleClickListener?.onClick(this)
                    }
                }
            }
        }
        return super.onTouchEvent(ev)
    }

    fun setOnSingleClickListener(onClickListener: OnClickListener?) {
        onSingleClickListener = onClickListener
    }

    private fun cancelClickIfMoved(ev: MotionEvent?) {
        if (!touchTracking || ev == null) return
        val deltaX = ev.x - this.downX
        val deltaY = ev.y - this.downY
        // Straight-line distance from the down point: a move of 6 by 8 gives 10, which cancels
        // tracking with a slop of 8.
        val distance = Math.sqrt((deltaX * deltaX + deltaY * deltaY).toDouble()).toFloat()
        if (distance > touchSlop) {
            this.downX = 0f
            this.downY = 0f
            touchTracking = false
        }
    }
}
