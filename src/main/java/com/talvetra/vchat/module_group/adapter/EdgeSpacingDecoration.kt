/*
 * Insets the first item on its left and the last item on its right by 4.5dp converted to pixels; a
 * list with a single item gets both insets.
 */
package com.talvetra.vchat.module_group.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.DeviceInfo

/**
 * 适配器首尾表项左右边距的装饰类
 */
class EdgeSpacingDecoration : RecyclerView.ItemDecoration() {

    //方向的边距值
    private val spacing = DeviceInfo.dpToPx(4.5f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemPosition = parent.getChildAdapterPosition(view)
        //左侧边距设置
        if (itemPosition == 0) {
            outRect.left = spacing
        }
        //右侧边距设置
        val itemCount = parent.adapter?.itemCount
        // Without an attached adapter no right inset is applied.
        if (itemCount != null) {
            // For example, with 3 items, position 2 matches because 2 + 1 == 3.
            if (itemCount == itemPosition + 1) {
                outRect.right = spacing
            }
        }
    }

}
