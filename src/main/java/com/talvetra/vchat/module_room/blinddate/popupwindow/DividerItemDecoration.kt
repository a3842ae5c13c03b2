/*
 * Paints light-grey separator lines over a RecyclerView, with the thickness computed once from 0.5
 * dp and each line drawn at a child's bottom edge across the list's full measured width.
 */
package com.talvetra.vchat.module_room.blinddate.popupwindow

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2

class DividerItemDecoration : RecyclerView.ItemDecoration() {

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dividerHeight: Float = DisplayUtils2.dpToPx(0.5f, null)

    init {
        paint.color = Color.parseColor("#e6e6e6")
        paint.style = Paint.Style.FILL
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Draws a divider below every child except the first and the last
        if (parent.childCount > 2) {
            // With five children, i runs from 1 to 3, so rows 1, 2 and 3 get a line; with two or
            // fewer children, the guard above skips drawing entirely.
            for (i in 1 until parent.childCount - 1) {
                val child = parent.getChildAt(i)
                canvas.drawRect(0F, child.bottom.toFloat(), parent.measuredWidth.toFloat(), child.bottom + dividerHeight - 1, paint)
            }
        }
    }
}
