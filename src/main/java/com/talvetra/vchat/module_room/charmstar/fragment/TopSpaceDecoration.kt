/*
 * Adds a 12dp gap above the item at adapter position 0, leaving the offsets of all other items as
 * the superclass sets them.
 */
package com.talvetra.vchat.module_room.charmstar.fragment

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.talvetra.vchat.app.common.DeviceInfo

class TopSpaceDecoration:RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        if(parent.getChildAdapterPosition(view) == 0) {
            outRect.top = DeviceInfo.dpToPx(12f)
        }
    }
}
