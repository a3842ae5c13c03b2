/*
 * Adds a top gap, sized from the 19dp dimension resource, above the item at adapter position zero;
 * all other items keep the offsets they arrive with.
 */
package com.talvetra.vchat.module_room.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.module_room.R

class FirstItemDecoration : RecyclerView.ItemDecoration() {

    private val topOffset: Int =

        DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_19_dp)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // getChildAdapterPosition returns -1 for a view with no adapter position, so such a view
        // gets no gap.
        val isFirst = parent.getChildAdapterPosition(view) == 0
        if (isFirst) {
            outRect.top = topOffset
        }
    }
}
