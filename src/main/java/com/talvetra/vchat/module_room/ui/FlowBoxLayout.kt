/*
 * Lays out visible children in rows, left to right, with 4 dp between items and 6 dp between rows.
 * onMeasure gives every child one fixed width, groups the children into rows, and stores each
 * row's views and tallest height in lines and lineHeights. onLayout then places children from
 * those lists alone, so it depends on a preceding onMeasure. GONE children join no row and are
 * never laid out.
 */
package com.talvetra.vchat.module_room.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

class FlowBoxLayout(context: Context?, attrs: AttributeSet?) : ViewGroup(context, attrs) {
    /**
     * Converted once at construction with the system display metrics rather than this view's
     * context.
     */
    private val horizontalSpacing = dpToPx(4f).toInt()
    private var verticalSpacing = dpToPx(6f).toInt()

    /**
     * Filled by onMeasure and read by onLayout; lines[i] and lineHeights[i] always describe the
     * same row.
     */
    private val lines = ArrayList<ArrayList<View>>()
    private val lineHeights = ArrayList<Int>()

    private fun clearLines() {
        lines.clear()
        lineHeights.clear()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Rows are rebuilt from nothing on each pass, because a parent may measure this view more
        // than once.
        clearLines()

        val count = childCount
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        var lineWidth = 0
        var lineHeight = 0

        var maxWidth =0

        var line = ArrayList<View>()
        var totalHeight = 0

        // at most three children per row
        val perChildLimit = (widthSize - 2 * horizontalSpacing)/3

        // The last visible child closes the final row, so the open row is always stored.
        val lastVisible = (count - 1 downTo 0).firstOrNull { getChildAt(it).visibility != View.GONE }
        for (i in 0 until count) {
            val child = getChildAt(i)
            val lp = child.layoutParams
            if (child.visibility != View.GONE) {
                // A non-negative perChildLimit passed as the child dimension yields an EXACTLY
                // spec, so each child's own width param is ignored. For example, widthSize 300 px
                // with 4 px spacing gives (300 - 8) / 3 = 97 px.
                val childWidthMeasureSpec =
                    getChildMeasureSpec(widthMeasureSpec, paddingLeft + paddingRight, perChildLimit)
                val childHeightMeasureSpec =
                    getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom, lp.height)
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec)
                val childWidth = child.measuredWidth
                val childHeight = child.measuredHeight
                // Tracing 97 px children: after indexes 0, 1 and 2, lineWidth is 101, 202 and 299,
                // with no gap after index 2. Child 3 then gives 299 + 97 > 300 and starts a new
                // row.
                if (lineWidth + childWidth > widthSize) {  // 换行
                    lines.add(line)
                    lineHeights.add(lineHeight)
                    totalHeight += lineHeight + verticalSpacing

                    // The i % 3 test counts every child, GONE ones included, so hidden children
                    // change which item skips its trailing gap.
                    if(i%3<2){
                        lineWidth += horizontalSpacing
                    }
                    maxWidth = maxWidth.coerceAtLeast(lineWidth)
                    line = ArrayList()
                    lineHeight = 0
                    lineWidth = 0


                }
                line.add(child)
                lineWidth += childWidth + if(i%3<2) horizontalSpacing else 0
                lineHeight = lineHeight.coerceAtLeast(childHeight)

                // totalHeight ends with one verticalSpacing after the last row, and the final
                // row's width is counted with one extra gap.
                if (i == lastVisible) {
                    lines.add(line)
                    lineHeights.add(lineHeight)
                    totalHeight += lineHeight + verticalSpacing
                    maxWidth = maxWidth.coerceAtLeast(lineWidth + horizontalSpacing)
                }
            }
        }

        // The accumulated size is used only when the parent does not force an exact one; padding
        // is added to it.
        setMeasuredDimension(
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) widthSize else maxWidth + paddingLeft + paddingRight,
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) heightSize else totalHeight + paddingTop + paddingBottom
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val left = paddingLeft
        var top = paddingTop

        var curLeft =left
        var curTop = top
        // Each child is placed at its row's top edge, so a shorter child sits at the top of a
        // taller row.
        for (i in 0 until lines.size) {
            val line = lines[i]
            val height = lineHeights[i]

            for (j in 0 until line.size) {
                val child = line[j]
                val childWidth = child.measuredWidth
                val childHeight = child.measuredHeight

                child.layout(curLeft, curTop, curLeft + childWidth, curTop + childHeight)
                // Every child, including a row's last, advances curLeft by one gap; curLeft is
                // reset when the next row starts.
                curLeft += childWidth + horizontalSpacing
            }

            curLeft = left
            curTop += height + verticalSpacing
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
    }

    fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            Resources.getSystem().displayMetrics
        )

    }

}
