/*
 * Draws a full-screen backdrop and, on top of the children, a floating drawable that grows from a
 * source area to a size that fits the view. setImage supplies the drawable and its source area,
 * and each layout pass then computes a start rect and an end rect from them. startAnimation moves
 * between the two rects frame by frame, fades the backdrop in and tells the listener when it ends.
 * showOverlay and setAnimationAlpha change visibility and alpha once the animation has run.
 */
package com.talvetra.logic.selectimage.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout

import androidx.core.view.ViewCompat

class PreviewImageAnimationLayout : FrameLayout {

    /**
     * Screen position and size of the source area given to setImage; layoutImage builds the start
     * rect from these.
     */
    private var originX = 0
    private var originY = 0
    private var viewWidth = 0
    private var viewHeight = 0
    private var drawable: Drawable? = null

    /**
     * Current transform, applied in dispatchDraw and updated on every animation frame.
     */
    private var translateX = 0f
    private var translateY = 0f
    private var scale = 0f
    private var overlayVisible = false
    /**
     * Start rect (from*) and fitted end rect (to*), both written by layoutImage.
     */
    private var fromX = 0
    private var fromY = 0
    private var fromWidth = 0
    private var fromHeight = 0
    private var toX = 0
    private var toY = 0
    private var toWidth = 0
    private var toHeight = 0

    /**
     * Backdrop colour painted before the children; 0 is fully transparent.
     */
    private var overlayColor = 0
    private var listener: OnPreviewAnimationListener? = null
    /**
     * Drawable alpha in the range 0–255, applied on each draw; startAnimation resets it to 255.
     */
    private var alpha = 255

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

    }

    /**
     * Recomputes the rects after every layout pass, so they follow the measured size.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {

        super.onLayout(changed, left, top, right, bottom)
        layoutImage()
    }

    override fun dispatchDraw(canvas: Canvas?) {
        // The backdrop is drawn first, then the children, then the floating image above
        // everything.
        canvas?.drawColor(overlayColor)
        super.dispatchDraw(canvas)
        if (overlayVisible && canvas != null) {
            canvas.save()
            canvas.translate(translateX, translateY)
            canvas.scale(scale, scale)
            drawable?.alpha = alpha
            if (drawable is BitmapDrawable) {
                val bitmap = (drawable as BitmapDrawable).bitmap
                // A recycled or missing bitmap can't be drawn, so this frame leaves the image out.
                if (bitmap == null || bitmap.isRecycled) {
                    return
                }
            }
            drawable?.draw(canvas)
        }
    }

    /**
     * Fits the drawable inside the view and keeps its aspect ratio, giving the end rect. For
     * example, a 1080x1920 view and a 1000x500 image give srcP 2 and viewP 0.5625, so the else
     * branch runs: toWidth 1080, toHeight 540, toX 0, toY 690. It does nothing until a drawable
     * has been set.
     */
    private fun layoutImage() {
        if (drawable == null)
            return

        val w = measuredWidth
        val h = measuredHeight
        val srcW = drawable!!.intrinsicWidth
        val srcH = drawable!!.intrinsicHeight
        val srcP = srcW * 1f / srcH
        val viewP = w * 1f / h
        if (viewP > srcP) {
            toHeight = h
            toWidth = srcW * h / srcH
            toX = (w - toWidth) / 2
            toY = 0
        } else {
            toWidth = w
            toHeight = if (srcW > 0) {
                srcH * w / srcW
            } else {
                h
            }
            toX = 0
            toY = (h - toHeight) / 2
        }

        // Sizes the start rect from the source area, using the same aspect comparison.
        if (viewWidth * 1f / viewHeight > srcP) {
            fromWidth = viewWidth
            fromHeight = viewWidth * srcH / srcW
            fromX = originX
            fromY = originY + (viewWidth - viewWidth) / 2
        } else {
            fromHeight = viewHeight
            fromWidth = if (srcH > 0) {
                srcW * viewHeight / srcH
            } else {
                viewWidth
            }
            fromY = originY
            fromX = originX + (viewHeight - fromHeight) / 2
        }
    }

    fun setOnPreviewAnimationListener(listener: OnPreviewAnimationListener?) {
        this.listener = listener
    }

    /**
     * Call this before layout so that onLayout can compute the rects from these values.
     */
    fun setImage(x: Int, y: Int, w: Int, h: Int, d: Drawable?) {
        originX = x
        originY = y
        viewWidth = w
        viewHeight = h
        drawable = d
    }

    /**
     * Runs for 200 ms from 0 to 1 with acceleration. Each frame moves the position linearly, and
     * scale goes from 1 to toWidth/fromWidth; with fromWidth 200 and toWidth 1080 the scale is 3.2
     * at value 0.5. The backdrop fades from transparent to opaque black.
     */
    fun startAnimation() {
        val start = ValueAnimator.ofFloat(0f, 1f)
        start.duration = 200
        start.interpolator = AccelerateInterpolator()
        start.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            translateX = fromX + (toX - fromX) * value
            translateY = fromY + (toY - fromY) * value
            scale = 1 + (toWidth * 1f / fromWidth - 1) * value
            overlayColor = Color.argb((255 * value).toInt(), 0, 0, 0)
            ViewCompat.postInvalidateOnAnimation(this@PreviewImageAnimationLayout)
        }
        start.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator?) {
                // Sets the backdrop to opaque so it stays black after the last frame.
                overlayColor = Color.BLACK
                listener?.onAnimationEnd()
            }

            // Makes the image visible at full alpha and clears the backdrop before the first
            // frame.
            override fun onAnimationStart(animation: Animator?) {
                overlayVisible = true
                alpha = 255
                overlayColor = 0
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationRepeat(animation: Animator?) {

            }
        })
        start.start()
    }

    /**
     * Sets visibility and alpha directly and always makes the backdrop opaque black.
     */
    fun showOverlay(show: Boolean, alpha: Int) {
        this.overlayVisible = show
        this.alpha = alpha
        drawable?.alpha = alpha
        overlayColor = Color.BLACK
        ViewCompat.postInvalidateOnAnimation(this@PreviewImageAnimationLayout)
    }

    fun setAnimationAlpha(alpha: Int) {
        this.alpha = alpha
        ViewCompat.postInvalidateOnAnimation(this@PreviewImageAnimationLayout)
    }

    /**
     * Returns the drawable to full alpha before letting go of it; once drawable is null, layout
     * and drawing leave the image out.
     */
    fun clearImage() {
        drawable?.alpha = 255
        drawable = null
    }

    interface OnPreviewAnimationListener {
        fun onAnimationEnd()
    }
}
