/*
 * Draws a thin light-grey line across the full width of the RecyclerView under attached children,
 * drawing over the item views. The paint and the line height are set once when the decoration is
 * created.
 */
package com.talvetra.vchat.module_room.adapter

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2

class SeparatorItemDecoration : RecyclerView.ItemDecoration() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dividerHeight = DisplayUtils2.dpToPx(0.5f, null)

    init {
        paint.color = Color.parseColor("#e6e6e6")
        paint.style = Paint.Style.FILL
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.childCount > 2) {
            // Only children strictly between the first and last attached child get a line. With 5
            // children, indices 1 to 3 are drawn. With 3 or fewer, nothing is drawn.
            for (i in 1 until parent.childCount - 1) {
                val child: View = parent.getChildAt(i)
                val top = child.bottom
                val bottom = top + dividerHeight
                c.drawRect(0f, top.toFloat(), parent.measuredWidth.toFloat(), bottom-1, paint)
            }
        }
    }
}
