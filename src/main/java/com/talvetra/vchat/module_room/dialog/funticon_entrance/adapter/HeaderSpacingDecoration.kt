/*
 * Gives the first list item 5 dp of top space and every other item 15 dp, converted to pixels by
 * DensityUtil.
 */
package com.talvetra.vchat.module_room.dialog.funticon_entrance.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.framework.util.DensityUtil

/**列表头部间距设置
 */
class HeaderSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(rect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A view being removed reports NO_POSITION (-1), which takes the 15 dp branch.
        if (parent.getChildAdapterPosition(view) == 0) {
            rect.top = DensityUtil.dpToPx(5f)
        } else {
            rect.top = DensityUtil.dpToPx(15f)
        }
    }
}
