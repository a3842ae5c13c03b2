/*
 * Adds spacing only at the outer ends of the member list: the first adapter position gets left
 * padding and the last gets right padding.
 */
package com.talvetra.vchat.module_room.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.module_room.R

class MemberSpacingDecoration : RecyclerView.ItemDecoration() {
    private val spacing = DeviceInfo.getResources2().
        getDimensionPixelSize(R.dimen.dimens_5_dp)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val pos = parent.getChildAdapterPosition(view)
        if (pos == 0) {
            outRect.left = spacing
        }
        // With a single item, position 0 is also the last one, so that item gets spacing on both
        // sides.
        if (parent.adapter != null && parent.adapter!!.itemCount - 1 == pos) {
            outRect.right = spacing
        }
    }
}
