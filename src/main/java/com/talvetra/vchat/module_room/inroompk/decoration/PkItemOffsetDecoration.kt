package com.talvetra.vchat.module_room.inroompk.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.dimen.dpToPx

/**
 * Spacing of the 1v1 PK's horizontal candidate mic list: a gap after every item but the last.
 */
class PkItemOffsetDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Without an adapter, last is -1 and no item gets a gap. With 3 items, only positions 0
        // and 1 get one.
        val last = (parent.adapter?.itemCount ?: 0) - 1
        outRect.right = if (parent.getChildAdapterPosition(view) < last) 8.dpToPx() else 0
    }
}
