/*
 * Adds horizontal spacing to the income list's children: a fixed left margin on the first child, a
 * fixed right margin on the last, and an equal gap after every other child. The gap divides the
 * width left over after five fixed-width items and both margins into four parts.
 */
package com.talvetra.vchat.module_room.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.module_room.R

class SuperRoomIncomeItemDecoration : RecyclerView.ItemDecoration() {
    /**
     * Sizes are read once from AppEnvironment's context when the decoration is created.
     */
    private val edgeMarginLeft = AppEnvironment.context.resources
        .getDimensionPixelSize(R.dimen.dimens_22_dp)
    private val edgeMarginRight = AppEnvironment.context.resources
        .getDimensionPixelSize(R.dimen.dimens_22_dp)
    private val itemWidth = AppEnvironment.context.resources
        .getDimensionPixelSize(R.dimen.dimens_50_dp)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val childAdapterPosition = parent.getChildAdapterPosition(view)
        if (childAdapterPosition == 0) {
            outRect.left = edgeMarginLeft
        }
        // A single-item list gets both margins, since position 0 is also the last position.
        if (childAdapterPosition == (parent.adapter?.itemCount ?: 0) - 1) {
            outRect.right = edgeMarginRight
        } else {
            // Integer division drops any remainder: a width of 1080, itemWidth of 150 and margins
            // of 66 give (1080 - 750 - 132) / 4 = 49. A width below five items plus both margins
            // makes the gap negative.
            outRect.right = (parent.measuredWidth - itemWidth * 5 - edgeMarginLeft - edgeMarginRight) / 4
        }
    }
}
