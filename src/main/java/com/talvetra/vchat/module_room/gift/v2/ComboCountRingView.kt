/*
 * Draws a filled pie wedge that shrinks from a full disc to nothing during a countdown, and
 * reports each frame's progress to the caller. animateSweep drives one shared ValueAnimator whose
 * value sets sweepAngle. onDraw paints the wedge into the bounds set in onSizeChanged.
 * resetAnimation stops the animator and restores the full disc.
 */
package com.talvetra.vchat.module_room.gift.v2

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.talvetra.vchat.framework.log.VLog

/**
 * 功能： 连送文案进行中的环形特效
 */
class ComboCountRingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var width: Int? = null
    private var height: Int? = null
    private var bounds: RectF? = null
    private var startAngle = -90f
    private var sweepAngle = 360f
    /**
     * Runs from 1 to 0, and the same instance is reused by every animateSweep and resetAnimation
     * call.
     */
    private val angleAnim: ValueAnimator by lazy { ValueAnimator.ofFloat(1f, 0f) }
    private val ringPaint by lazy {
        createPaint(
            Color.parseColor("#FCDC2C")
        )
    }

    //停止背景的动画并重置角度
    fun resetAnimation() {
        angleAnim.pause()
        angleAnim.removeAllUpdateListeners()
        startAngle = -90f
        sweepAngle = 360f
        postInvalidateOnAnimation()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        width = w
        height = h
        // Bounds cover the whole view; until the first size change they stay null and onDraw draws
        // nothing.
        bounds = RectF(0f, 0f, width!!.toFloat(), height!!.toFloat())
    }

    private fun createPaint(color: Int): Paint {
        return Paint().apply {
            isAntiAlias = true
            this.color = color
            isDither = true
            style = Paint.Style.FILL
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
    }


    /**
     *durationMs 时长
     *block 动画进度回调，数值从 1 -> 0
     */
    fun animateSweep(durationMs: Long, block: (Float) -> Unit) {
        if (angleAnim.isRunning) {
            angleAnim.cancel()
            angleAnim.pause()
            angleAnim.removeAllUpdateListeners()
        }
        angleAnim.duration = durationMs
        angleAnim.addUpdateListener {
            // For example, an animated value of 0.25 gives a sweepAngle of 90, which is a quarter
            // wedge.
            sweepAngle = (it.animatedValue as Float) * 360f
            postInvalidateOnAnimation()
            block(it.animatedValue as Float)
            VLog.error("combo", "value:=" + it.animatedValue as Float)
        }

        // Frames begin only after a fixed 500 ms delay, so block is first called half a second
        // after this call.
        angleAnim.startDelay = 500
        angleAnim.start()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The negative sweep draws counterclockwise from the top (-90°), and useCenter with a FILL
        // paint gives a solid slice rather than an outline.
        bounds?.let { canvas?.drawArc(it, startAngle, -sweepAngle, true, ringPaint) }
    }
}
