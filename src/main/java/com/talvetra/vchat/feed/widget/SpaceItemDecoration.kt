/*
 * Adds 3 dp on the left, right and top of every RecyclerView item and nothing below it, so the gap
 * between rows comes only from each item's top.
 */
package com.talvetra.vchat.feed.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.framework.util.DensityUtil

class SpaceItemDecoration : RecyclerView.ItemDecoration() {
    /**
     * This is converted from dp to pixels once, when the decoration is constructed.
     */
    private val spacingPx = DensityUtil.dpToPx(3f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = spacingPx
        outRect.right = spacingPx
        outRect.top = spacingPx
    }
}
