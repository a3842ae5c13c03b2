/*
 * Draws solid bands along chosen edges of a text view, on top of its normal content. The edge
 * mask, colour and pixel width are read once from XML attributes at construction, and the paint is
 * built only when a band will be drawn. dispatchDraw runs after the text is rendered and fills one
 * rectangle per set bit, each inside the measured bounds.
 */
package com.talvetra.vchat.module_room.ui

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.talvetra.vchat.module_room.R

class BorderLineTextView constructor(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(context, attrs) {

    companion object

    // Bit flags: 1 = top, 2 = bottom, 4 = left, 8 = right
    private var borderGravity: Int = 0
    private var borderColor: Int = 0
    /**
     * Width in pixels, rounded by getDimensionPixelSize; 0 (the default) turns drawing off.
     */
    private var borderWidth: Int = 0

    /**
     * Stays null unless the mask and the width were both positive at inflation, which lets
     * dispatchDraw skip work with a single check.
     */
    private var paint: Paint? = null

    init {
        initAttrs(context, attrs)
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        // With no attributes all fields keep 0, so the view behaves as a plain text view.
        if (attrs == null) return

        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.BorderLineTextView, 0, 0)

        borderGravity = typedArray.getInt(
            R.styleable.BorderLineTextView_borderLineGravity,
            0
        )

        borderColor = typedArray.getColor(
            R.styleable.BorderLineTextView_borderLineColor,
            0
        )

        borderWidth = typedArray.getDimensionPixelSize(
            R.styleable.BorderLineTextView_borderLineWidth,
            0
        )

        if (borderGravity > 0 && borderWidth > 0) {
            paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint!!.style = Paint.Style.FILL
            paint!!.color = borderColor
        }

        // The TypedArray must be recycled after the last read.
        typedArray.recycle()

    }


    public override fun dispatchDraw(canvas: Canvas?) {
        // Calling super first makes the bands paint over the text and background rather than under
        // them.
        super.dispatchDraw(canvas)

        if (measuredWidth <= 0 || measuredHeight <= 0) return
        if (borderGravity <= 0 || borderWidth <= 0) return
        if (paint == null) return

        // Each bit is tested on its own, so a mask of 3 draws both top and bottom; corners overlap
        // where two bands meet.
        if ((borderGravity and 1) == 1) {
            canvas?.drawRect(
                0f,
                0f,
                measuredWidth.toFloat(),
                borderWidth.toFloat(),
                paint!!
            )
        }

        // Example: height 40 and width 2 fill y from 38 to 40, the last two pixel rows.
        if ((borderGravity and 2) == 2) {
            canvas?.drawRect(
                0f,
                (measuredHeight - borderWidth).toFloat(),
                measuredWidth.toFloat(),
                measuredHeight.toFloat(),
                paint!!
            )
        }

        if ((borderGravity and 4) == 4) {
            canvas?.drawRect(
                0f,
                0f,
                borderWidth.toFloat(),
                measuredHeight.toFloat(),
                paint!!
            )
        }

        // Mirrors the left band, measured in from the right edge: width 100 and border 3 fill x
        // from 97 to 100.
        if ((borderGravity and 8) == 8) {
            canvas?.drawRect(
                (measuredWidth - borderWidth).toFloat(),
                0f,
                measuredWidth.toFloat(),
                measuredHeight.toFloat(),
                paint!!
            )
        }
    }

}
