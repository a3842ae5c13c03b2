/*
 * Image view that clips bitmap and frame-sequence drawables to a rounded rectangle matching the
 * area the image actually covers. onMeasure works out that area in cornerRect. onDraw uses it for
 * an offscreen layer in which a rounded mask is drawn first and the image is then drawn in SRC_IN
 * mode, so only pixels inside the mask remain. Other drawables, or disabled rounding, draw as a
 * plain AppCompatImageView.
 */
package com.talvetra.vchat.bb.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Xfermode
import android.graphics.drawable.BitmapDrawable
import android.support.rastermill.FrameSequenceDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.talvetra.vchat.app.common.R

open class RoundCornerImageView : AppCompatImageView {

    /**
     * Corner radius in pixels; 0 gives square corners but still clips to cornerRect.
     */
    private var roundCorner: Int = 0

    private var roundEnabled: Boolean = true

    private val cornerRect = RectF()

    private val xfermode: Xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs, 0)
    }

    /**
     * Reads bbc_roundCorner as a pixel size, defaulting to 0 when absent; a null attrs leaves the
     * current value.
     */
    fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.bbc_RoundCornerImageView, defStyleAttr, 0)
            roundCorner = ta.getDimensionPixelSize(R.styleable.bbc_RoundCornerImageView_bbc_roundCorner, 0)
            ta.recycle()
        }
    }

    /**
     * Takes effect on the next draw; this does not invalidate.
     */
    fun setRoundCorner(roundCorner: Int) {
        this.roundCorner = roundCorner
    }

    /**
     * cornerRect is only refreshed here, so it reflects the drawable present at the last measure.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (scaleType == ScaleType.CENTER_INSIDE &&
                drawable != null &&
                (drawable is BitmapDrawable || drawable is FrameSequenceDrawable)) {
            val vw = drawable.intrinsicWidth; val vh = drawable.intrinsicHeight
            if (vh > 0 && vw > 0) {
                // The image fits unscaled, so the rect is the image centred: view 200x100 with
                // image 80x60 gives (60,20,140,80).
                if (measuredHeight >= vh && measuredWidth >= vw) {
                    cornerRect.set((measuredWidth - vw) / 2f, (measuredHeight - vh) / 2f,
                            measuredWidth - (measuredWidth - vw) / 2f, measuredHeight - (measuredHeight - vh) / 2f)
                } else if (measuredWidth.toFloat() / measuredHeight > vw.toFloat() / vh) {
                    val left = (measuredWidth - measuredHeight * vw.toFloat() / vh) / 2f
                    cornerRect.set(left, 0f, measuredWidth - left, measuredHeight.toFloat())
                } else {
                    // Otherwise the image fills the width: view 100x300 with image 200x400 gives
                    // top 50 and rect (0,50,100,250).
                    val top = (measuredHeight - measuredWidth * vh.toFloat() / vw) / 2f
                    cornerRect.set(0f, top, measuredWidth.toFloat(), measuredHeight - top)
                }
                return
            }
        }
        // Other scale types or drawables use the full view bounds.
        cornerRect.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
    }

    override fun onDraw(canvas: Canvas?) {
        if (roundEnabled && (drawable is BitmapDrawable || drawable is FrameSequenceDrawable)) {
            canvas?.let {
                // The drawable's own paint draws the mask and then the image, so the SRC_IN mode
                // set below acts on the image pixels.
                val paint = if (drawable is BitmapDrawable) {
                    (drawable as BitmapDrawable).paint
                } else {
                    (drawable as FrameSequenceDrawable).paint
                }

                val sc = it.saveLayer(cornerRect.left, cornerRect.top, cornerRect.right, cornerRect.bottom, paint, Canvas.ALL_SAVE_FLAG)
                it.drawRoundRect(cornerRect, roundCorner.toFloat(), roundCorner.toFloat(), paint)
                // Set only after the mask is drawn, so the mask itself lands normally in the
                // layer.
                paint.xfermode = xfermode
                super.onDraw(it)
                // Cleared so later draws of the same drawable are not masked.
                paint.xfermode = null

                it.restoreToCount(sc)
            }
        } else
            super.onDraw(canvas)
    }

    fun setRoundCornerEnable(enable: Boolean) {
        roundEnabled = enable
    }
}
