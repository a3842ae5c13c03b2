/*
 * Adds bottom spacing, 20 converted through dpToPx, only under the child whose adapter position
 * equals the adapter's last index, which leaves room below the end of the list.
 */
package com.talvetra.vchat.match.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.dimen.dpToPx

class LastItemSpacingDecoration : RecyclerView.ItemDecoration() {

    private val bottomSpacing = 20.dpToPx()

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val adapter = parent.adapter
        val count = adapter?.itemCount ?: 0
        //如果是最后一个设置底部距离
        if (count - 1 == parent.getChildAdapterPosition(view)) {
            outRect.bottom = bottomSpacing
        }
    }

}
