/*
 * Draws a refresh indicator that grows a dot into a circle, then stretches it into a rounded bar,
 * with centred text fading in at the end. Every frame is drawn from animationPercent, a value from
 * 0 to 1. That value is set either by this view's own 1500 ms animator through startAnimation and
 * onAnimationUpdate, or directly by a caller. Each change is followed by an invalidate so the
 * frame is redrawn.
 */
package com.talvetra.vchat.match.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.talvetra.vchat.app.common.UiUtils

class NewMatchRoomPtrAnimationView : FrameLayout {

    constructor(context: Context) : super(context) {
        setupViews()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        setupViews()
    }

    /**
     * Reused by every startAnimation call; it runs from 0 to 1, and onAnimationUpdate rescales
     * that into animationPercent.
     */
    private val valueAnimator: ValueAnimator by lazy {
        ValueAnimator.ofFloat(0f, 1f)
    }
    private val textView: TextView by lazy {
        TextView(context)
    }
    private val paint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG)
    }
    /**
     * Radius of the resting dot that is drawn only when animationPercent is exactly 0.
     */
    private var circleRadius = UiUtils.dpToPx(5f)
    /**
     * Selects the drawing branch and the text alpha; callers are expected to keep it in 0..1 and
     * to invalidate after changing it.
     */
    var animationPercent: Float = 0f
    var loadingRefreshText: String? = ""
        set(value) {
            // Writes straight into the TextView so a later change shows without rebuilding the
            // view.
            textView.text = value
            field = value
        }

    private fun setupViews() {
        paint.style = Paint.Style.FILL
        paint.color = Color.parseColor("#7CFFF3")
        val tempParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tempParams.gravity = Gravity.CENTER
        textView.text = loadingRefreshText
        textView.setTextColor(Color.parseColor("#000000"))
        textView.textSize = 11f
        textView.gravity = Gravity.CENTER
        addView(textView, tempParams)
    }

    /**
     * Drawing the shape before super draws the children keeps the text on top of it.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        drawProgress(canvas)
        super.dispatchDraw(canvas)
    }

    /**
     * Grows a small dot into a full-height circle, then stretches it into a
     * rounded bar spanning the width; the text fades in near the end.
     */
    private fun drawProgress(canvas: Canvas?) {
        // Text stays hidden until 0.85, then fades in linearly; for example 0.925 gives alpha 0.5
        // and 1 gives full opacity.
        textView.alpha = if (animationPercent < 0.85f) {
            0f
        } else {
            (animationPercent - 0.85f) / 0.15f
        }
        if (animationPercent == 0f) {
            canvas?.drawCircle(measuredWidth / 2f, measuredHeight / 2f, circleRadius, paint)
        } else if (animationPercent < 0.3f) {
            // Radius grows linearly from the dot to half the height by 0.3; with height 40 and a
            // value of 0.15 it sits halfway between circleRadius and 20.
            val radius = circleRadius + (measuredHeight / 2f - circleRadius) * (animationPercent / 0.3f)
            canvas?.drawCircle(measuredWidth / 2f, measuredHeight / 2f, radius, paint)
        } else {
            // Half-width starts at half the height, so at 0.3 the bar matches the circle, and
            // reaches half the width at 1; with width 200, height 40 and 0.65, it is 20 + 80 * 0.5
            // = 60, giving a bar from x 40 to 160.
            val marginHorizontal = measuredHeight / 2f + (measuredWidth / 2f - measuredHeight / 2f) * ((animationPercent - 0.3f) / 0.7f)
            canvas?.drawRoundRect(measuredWidth / 2f - marginHorizontal, 0f, measuredWidth / 2f + marginHorizontal, measuredHeight.toFloat(), measuredHeight / 2f, measuredHeight / 2f, paint)
        }
    }

    /**
     * Clearing old listeners before adding them keeps repeated calls from stacking duplicate
     * callbacks, and each call restarts from 0.
     */
    fun startAnimation() {
        valueAnimator.cancel()
        valueAnimator.removeAllUpdateListeners()
        valueAnimator.removeAllListeners()
        valueAnimator.duration = 1500L
        valueAnimator.addUpdateListener(updateListener)
        valueAnimator.addListener(animatorListener)
        valueAnimator.start()
    }

    private val updateListener: ValueAnimator.AnimatorUpdateListener =
        ValueAnimator.AnimatorUpdateListener {
            onAnimationUpdate(this@NewMatchRoomPtrAnimationView, it)
        }

    private val animatorListener: Animator.AnimatorListener = object : Animator.AnimatorListener  {
        override fun onAnimationRepeat(animation: Animator?) {
        }

        // Hides the view only after a full run ends; a cancel leaves the visibility unchanged.
        override fun onAnimationEnd(animation: Animator?) {
            visibility = View.INVISIBLE
        }

        override fun onAnimationCancel(animation: Animator?) {
        }

        override fun onAnimationStart(animation: Animator?) {
            visibility = View.VISIBLE
        }

    }

    /**
     * Stops the animator so it no longer invalidates a view that has left the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        valueAnimator.cancel()
        valueAnimator.removeAllUpdateListeners()
        valueAnimator.removeAllListeners()
    }

    companion object {
        private fun onAnimationUpdate(view: NewMatchRoomPtrAnimationView, valueAnimator: ValueAnimator?) {
            var animatorValue = valueAnimator?.animatedValue
            // A missing or non-Float value falls back to 0, which draws the resting dot.
            animatorValue = when (animatorValue) {
                is Float -> animatorValue
                else -> 0f
            }
            // The shape reaches its final state within the first 40% of the run.
            view.animationPercent = animatorValue / 0.4f
            // Animator values above 0.4 would push the result past 1, so the clamp holds the final
            // bar, with the text fully shown, for the remaining 900 ms.
            if (view.animationPercent > 1f) {
                view.animationPercent = 1f
            }
            ViewCompat.postInvalidateOnAnimation(view)
        }
    }
}
