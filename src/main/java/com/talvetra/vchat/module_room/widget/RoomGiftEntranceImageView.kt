/*
 * Image view that can paint a small filled dot near its top-right corner, over the image.
 * setRedDotEnable stores the flag and asks for a redraw, and onDraw then paints the image and, if
 * the flag is set, the dot in the resource colour.
 */
package com.talvetra.vchat.module_room.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.talvetra.vchat.module_room.R

class RoomGiftEntranceImageView : androidx.appcompat.widget.AppCompatImageView {
    private var redDotEnabled: Boolean = false

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL_AND_STROKE
        color = ContextCompat.getColor(context, R.color.color_F44F49)
    }

    /**
     * The dot's centre sits this far below the top and this far left of the right edge, and the
     * radius comes from the 3dp resource.
     */
    private val topInset = resources.getDimensionPixelSize(R.dimen.dimens_10_dp).toFloat()
    private val rightInset = resources.getDimensionPixelSize(R.dimen.dimens_10_dp).toFloat()
    private val radius = resources.getDimensionPixelSize(R.dimen.dimens_3_dp).toFloat()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun setRedDotEnable(enable: Boolean) {
        // A redraw is scheduled only when the flag really changes, so repeated calls with the same
        // value do nothing.
        if (enable != this.redDotEnabled) {
            this.redDotEnabled = enable
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // The dot is painted after super.onDraw so it lies above the image. For example, a width
        // of 120px and a 30px inset put its centre at x = 90.
        if (redDotEnabled) {
            canvas?.drawCircle(
                measuredWidth - rightInset,
                topInset,
                radius,
                paint
            )
        }
    }
}
