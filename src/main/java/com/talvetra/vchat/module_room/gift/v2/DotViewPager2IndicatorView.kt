/*
 * Draws a centered row of page dots for a ViewPager2, and a tap on a dot jumps to that page.
 * setupViewPager registers a callback whose scroll events store the current position and
 * fractional offset. dispatchDraw then paints every dot in the normal color, plus one selected dot
 * slid between pages by that offset. onTouchEvent hit-tests taps against startX as it was computed
 * by the last draw.
 */
package com.talvetra.vchat.module_room.gift.v2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.ViewPager2
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.module_room.R
import kotlin.math.abs

/**
 * 功能：礼物面板使用的点点Indicator
 */
class DotViewPager2IndicatorView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var startX = 0f
    private var centerY = 0f
    private var viewPager: ViewPager2? = null
    private var currentPosition = 0
    private var positionOffset = 0f
    private var dotRadius = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_5_dp) / 2f
    var mDotNormalColor: Int
    var mDotSelectedColor: Int

    private var dotSpacing: Float
    private var paint: Paint? = null

    init {
        // Colors are chosen once, from the pending tag at construction; changing the tag later
        // does not recolor an existing view, though both color fields are public and can be set
        // directly.
        if (GiftPanelState.pendingTag == "im") {
            mDotNormalColor = ContextCompat.getColor(
                DeviceInfo.getAppContext2(),
                R.color.color_10_percent_000000
            )
            mDotSelectedColor = Color.parseColor("#24D8FF")
        } else {
            mDotNormalColor = ContextCompat.getColor(
                DeviceInfo.getAppContext2(),
                R.color.color_20_percent_FFFFFF
            )
            mDotSelectedColor = ContextCompat.getColor(
                DeviceInfo.getAppContext2(),
                R.color.color_80_percent_FFFFFF
            )
        }

        dotSpacing = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_6_dp).toFloat()

        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint?.style = Paint.Style.FILL
    }

    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            setScrollPosition(position, positionOffset)
        }

        override fun onPageSelected(position: Int) {}

        override fun onPageScrollStateChanged(state: Int) {}
    }

    /**
     * 设置ViewPager
     */
    fun setupViewPager(pager: ViewPager2?) {
        // The old pager is detached first, and the extra unregister on the new pager keeps the
        // callback from being added twice when the same pager is passed again.
        viewPager?.unregisterOnPageChangeCallback(pageChangeListener)
        viewPager = pager
        viewPager?.unregisterOnPageChangeCallback(pageChangeListener)
        viewPager?.registerOnPageChangeCallback(pageChangeListener)
        updateSelection()
    }

    // 同步ViewPager当前页的位置.
    private fun updateSelection() {
        viewPager?.let {
            currentPosition = it.currentItem
            positionOffset = 0f
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    // 更新滚动位置.
    private fun setScrollPosition(position: Int, offset: Float) {
        currentPosition = position
        positionOffset = offset
        ViewCompat.postInvalidateOnAnimation(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        centerY = measuredHeight / 2f
    }

    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
        // With no adapter or only one page nothing is drawn, and startX keeps its previous value.
        if (paint == null || viewPager == null || viewPager?.adapter == null || viewPager?.adapter!!.itemCount <= 1) {
            return
        }

        val size = viewPager?.adapter!!.itemCount
        val radius = dotRadius
        // Centers the row. For example, 3 dots of radius 2.5 with spacing 6 take 3*5 + 2*6 = 27
        // px, so in a 100 px wide view startX is 36.5 and the dot centers fall at 39, 50 and 61.
        startX = (measuredWidth.toFloat() - (radius + radius) * size - dotSpacing * (size - 1)) / 2f

        paint?.color = mDotNormalColor
        for (i in 0 until size) {
            val x = startX + (dotSpacing + 2 * dotRadius) * i + radius
            canvas?.drawCircle(x, centerY, radius, paint!!)
        }

        // The selected dot moves linearly between neighbours: at position 0 with offset 0.5 it
        // sits at 44.5, halfway between the first two centers.
        val positionOffsetX =
            startX + (2 * dotRadius + dotSpacing) * currentPosition.toFloat() + radius + (2 * dotRadius + dotSpacing) * positionOffset
        paint?.color = mDotSelectedColor
        canvas?.drawCircle(positionOffsetX, centerY, dotRadius, paint!!)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return false

        val size = viewPager?.adapter?.itemCount ?: 0
        if (size < 1) return false

        val indicatorCount = viewPager!!.adapter!!.itemCount
        when (event.action) {
            // Claiming the down event is what makes the view receive the matching up event.
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_UP -> {
                val x: Float = event.x
                for (i in 0 until indicatorCount) {
                    val dotX = startX + (dotSpacing + 2 * dotRadius) * i + dotRadius
                    // Only horizontal distance is tested, within one diameter of a dot center. A
                    // tap at x 47 hits the dot at 50 but not the one at 39.
                    if (abs(dotX - x) <= 2 * dotRadius) {
                        viewPager?.setCurrentItem(i, true)
                        return true
                    }
                }
            }
        }

        // Other actions, and up events that hit no dot, fall back to the default View handling.
        return super.onTouchEvent(event)

    }


}
