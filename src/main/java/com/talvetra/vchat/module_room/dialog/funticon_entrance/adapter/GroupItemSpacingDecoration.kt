/*
 * Spaces rows of a five-column grid 15 dp apart while the first row starts flush.
 */
package com.talvetra.vchat.module_room.dialog.funticon_entrance.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.framework.util.DensityUtil

/**五列网格列表间距设置,首行不留上间距
 */
class GroupItemSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(rect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Positions 0 to 4 fill the first row; position 5 starts the second row and gets 15 dp.
        if (parent.getChildAdapterPosition(view) < 5) {
            rect.top = DensityUtil.dpToPx(0f)
        } else {
            rect.top = DensityUtil.dpToPx(15f)
        }
    }
}
