/*
 * Lays a rounded mask over the emotion panel when it is collapsed and, while collapsed, takes
 * every touch for itself so the child views get none. setEnableShow switches the state and
 * schedules a redraw. onSizeChanged keeps a full-size rectangle that dispatchDraw paints the mask
 * into on top of the already-drawn children.
 */
package com.talvetra.vchat.module_room.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.module_room.R

/**
 * description ： 表情遮罩层
 * 收起时绘制圆角遮罩并拦截触摸事件
 */
class RoomEmotionFrameLayout constructor(context: Context, set: AttributeSet?) :
    FrameLayout(context, set) {

    /**
     * Starts expanded, so no mask is drawn and touches pass through until setEnableShow(false) is
     * called.
     */
    private var enableShow = true//默认展开

    private val maskColor = ContextCompat.getColor(
        DeviceInfo.getAppContext2(),
        R.color.color_60_percent_FFFFFF
    )
    private var paint: Paint? = Paint()
    private var contentRect: RectF? = null

    init {
        paint!!.color = maskColor
        paint!!.style = Paint.Style.FILL
        paint!!.isAntiAlias = true
        paint!!.strokeCap = Paint.Cap.ROUND
        paint!!.strokeJoin = Paint.Join.ROUND
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Covers the whole view: a 300x120 view gives (0,0,300,120). dispatchDraw dereferences it,
        // so a collapsed draw needs a size pass first.
        contentRect = RectF(0f, 0f, w * 1f, h * 1f)
    }

    override fun dispatchDraw(canvas: Canvas?) {
        // Children are drawn first so the mask painted next sits over them.
        super.dispatchDraw(canvas)
        if (!enableShow) {//表情收起
            paint?.let {
                canvas?.drawRoundRect(
                    contentRect!!,
                    DeviceInfo.dpToPx(9f) * 1f,
                    DeviceInfo.dpToPx(9f) * 1f,
                    it
                )
            }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true while collapsed sends every gesture to this layout's own onTouchEvent, so
        // no child sees it.
        return if (enableShow) super.onInterceptTouchEvent(ev) else true
    }

    /** @param enableShow:true 表情列表展开
     *                   false 表情列表收起
     * */
    fun setEnableShow(enableShow: Boolean) {
        this.enableShow = enableShow
        // The mask exists only in dispatchDraw, so a redraw on the next animation frame is what
        // makes the state change visible.
        androidx.core.view.ViewCompat.postInvalidateOnAnimation(this)//强制刷新界面
    }
}
