/*
 * Adds an 86dp bottom offset under the last adapter row of a RecyclerView, but only after
 * setApplyLastItemSpacing(true). Other rows, and every row while the switch is off, get no offset.
 */
package com.talvetra.vchat.module_room.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.dimen.dpToPx

class RankItemDecoration : RecyclerView.ItemDecoration() {

    /**
     * Off by default and read on each offset pass.
     */
    private var applyLastItemSpacing: Boolean = false
    private val bottomSpacing = dpToPx(86)

    fun setApplyLastItemSpacing(enabled: Boolean) {
        this.applyLastItemSpacing = enabled
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (applyLastItemSpacing) {
            val position = parent.getChildAdapterPosition(view)
            val itemCount = parent.adapter?.itemCount ?: 0
            // With 5 items only position 4 matches. A detached view reports -1, which also matches
            // when the adapter is missing or empty.
            if (position == itemCount - 1) {
                outRect.bottom = bottomSpacing
            }
        }
    }
}
