/*
 * A frame layout that can be switched into a disabled state. While disabled, it paints a
 * translucent rounded rectangle over its children and keeps touches from reaching them.
 * onSizeChanged keeps contentRect equal to the view's bounds. dispatchDraw paints the overlay
 * after the children, so it lies on top. setEnableShow flips the flag and schedules a redraw for
 * the next animation frame.
 */
package com.talvetra.vchat.module_room_template_base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.module_room_template_base.R

class RoomEmotionFrameLayout(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    private var paint: Paint? = Paint()
    /**
     * The colour is resolved once per instance from the application context rather than from the
     * view's own context.
     */
    private val backgroundColor =
        ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_60_percent_FFFFFF)
    private var contentRect: RectF? = null
    private var enableShow: Boolean = true

    init {
        paint!!.run {
            color = backgroundColor
            style = Paint.Style.FILL
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // contentRect stays null until the first size change. The overlay draw's !! therefore
        // needs the view to have been laid out before it is disabled.
        contentRect = RectF(0f, 0f, w * 1f, h * 1f)
    }

    override fun dispatchDraw(canvas: Canvas?) {
        // Children are drawn first, so anything painted after this call covers them.
        super.dispatchDraw(canvas)
        // While disabled, cover the content with a translucent rounded overlay
        if (!enableShow) {
            paint?.let {
                // Both corner radii are 9 dp converted to pixels. At a density of 3 that is 27 px;
                // the multiply by 1f turns the result into a Float.
                canvas?.drawRoundRect(
                    contentRect!!,
                    DeviceInfo.dpToPx(9f) * 1f,
                    DeviceInfo.dpToPx(9f) * 1f,
                    it
                )
            }
        }
    }

    // While disabled, children receive no touch events
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (enableShow) {
            super.onInterceptTouchEvent(ev)
        } else {
            // Intercepting the first event claims the whole gesture, so later events of it go to
            // this layout's own onTouchEvent.
            true
        }
    }

    fun setEnableShow(enable: Boolean) {
        enableShow = enable
        // Posting the invalidation lets the overlay appear or vanish on the next frame, and the
        // call may be made from outside the UI thread.
        ViewCompat.postInvalidateOnAnimation(this)
    }

}
