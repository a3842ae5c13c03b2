/*
 * Draws a circular progress ring around its children, with the stroke inset so the ring stays
 * inside the measured bounds. onMeasure sets the arc bounds and the centre point. onLayout
 * rebuilds the sweep-gradient shader only when the size changes. dispatchDraw paints the arc under
 * the children, using the value given to setProgress.
 */
package com.talvetra.vchat.bb.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog

class FeedVoiceIdentityRecordProgressLayout : FrameLayout {

    private var width = 0
    private var height = 0
    private var centerX = 0f
    private var centerY = 0f
    private var colors: IntArray? = null

    private var progress = 0F
    private var arcRect = RectF()
    private var paint: Paint? = null
    private var gradient: SweepGradient? = null
    private var strokeWidth: Float = 0f

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint?.style = Paint.Style.STROKE
        paint?.strokeCap = Paint.Cap.ROUND
        strokeWidth = AppEnvironment.getResources().getDimensionPixelSize(R.dimen.dimens_3_dp).toFloat()
        paint?.strokeWidth = strokeWidth
        // Both stops are the same colour, so the sweep gradient paints one solid colour.
        colors = intArrayOf(Color.parseColor("#00F7FF"), Color.parseColor("#00F7FF"))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Insetting by half the stroke keeps the stroke from being clipped at the edges. For a 6
        // px stroke on a 100 px view, the rect runs from 3 to 97.
        arcRect.set(strokeWidth /2  , strokeWidth / 2, (measuredWidth - strokeWidth / 2),(measuredHeight - strokeWidth / 2))
        centerX = measuredWidth / 2F
        centerY = measuredHeight / 2F
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Skipping unchanged sizes avoids creating a new shader on every layout pass.
        if (width != measuredWidth || height != measuredHeight) {
            width = measuredWidth
            height = measuredHeight
            gradient = SweepGradient(width / 2F, height / 2F, colors!!, null)
            paint?.shader = gradient
        }
    }


    override fun dispatchDraw(canvas: Canvas?) {

        if (paint != null && progress > 0) {
            canvas?.save()
            // Rotating by -90° moves angle zero from the right side to the top. The arc then
            // starts 2° past that point and sweeps 360 * progress degrees, so a progress of 0.25
            // draws a quarter ring.
            canvas?.rotate(-90f, centerX, centerY)
            canvas?.drawArc(arcRect, 2f, 360 * progress, false, paint!!)
            canvas?.restore()
        }
        // The ring is drawn before super, so the children paint on top of it.
        super.dispatchDraw(canvas)
    }


    fun setProgress(progress: Float) {
        VLog.info("VoiceIdentityRecordProgressLayout", "progress$progress")
        this.progress = progress
        // Schedules a redraw for the next animation frame. A progress of 0 or less draws no ring,
        // and a progress of 1 draws a full circle.
        ViewCompat.postInvalidateOnAnimation(this)
    }


}
