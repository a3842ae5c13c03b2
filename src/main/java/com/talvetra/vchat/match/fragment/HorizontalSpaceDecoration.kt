/*
 * Sets horizontal item gaps for a RecyclerView: a wider left edge on the first item, a narrower
 * gap before each other item, and a right edge after the last.
 */
package com.talvetra.vchat.match.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2

class HorizontalSpaceDecoration : RecyclerView.ItemDecoration() {
    private val edgeSpacing = DisplayUtils2.dpToPx(15, null)
    private val endSpacing = DisplayUtils2.dpToPx(15, null)

    private var itemSpacing = DisplayUtils2.dpToPx(8, null)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val itemCount = parent.adapter?.itemCount ?: 0

        // With three items the left offsets are 15dp, 8dp and 8dp, plus right 15dp on the third; a
        // lone item gets 15dp on both sides.
        if (position == 0) {
            outRect.left = edgeSpacing
        } else {
            outRect.left = itemSpacing
        }

        if (position == itemCount - 1) {
            outRect.right = endSpacing
        }
    }
}
