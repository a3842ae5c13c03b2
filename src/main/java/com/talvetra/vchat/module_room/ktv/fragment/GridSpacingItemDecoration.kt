/*
 * Gives every grid item a bottom gap of `spacing`, and a left gap of `spacing` to each item whose
 * layout position is not a multiple of spanCount.
 */
package com.talvetra.vchat.module_room.ktv.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(private val spacing: Int, private val spanCount: Int) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.bottom = spacing
        // With spanCount 3, positions 0, 3 and 6 get left 0, while positions 1, 2 and 4 get
        // spacing.
        if (parent.getChildLayoutPosition(view) % spanCount == 0) {
            outRect.left = 0
        } else {
            outRect.left = spacing
        }
    }
}
