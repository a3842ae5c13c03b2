/*
 * Gives only the last RecyclerView item a bottom gap, read once from resources when the decoration
 * is built, and zero offsets to every other item.
 */
package com.talvetra.vchat.module_group.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.module_group.R

/**
 * 底部项表间距比较大的装饰类(仅最后一项有该间距)
 */
class BottomSpacingDecoration : RecyclerView.ItemDecoration() {

    private val bottomSpacing =
        DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_10_dp) //底部的边距值

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapterPosition = parent.getChildAdapterPosition(view)
        // One-based so it can be compared with itemCount: with 5 items the last child has position
        // 4, and 4 + 1 == 5.
        val position = adapterPosition + 1
        val adapter = parent.adapter
        // With no adapter attached, every item gets zero offsets.
        if (adapter != null && position == adapter.itemCount) {
            outRect.set(0, 0, 0, bottomSpacing)
        } else {
            //重置基础边距值
            outRect.set(0, 0, 0, 0)
        }
    }

}
