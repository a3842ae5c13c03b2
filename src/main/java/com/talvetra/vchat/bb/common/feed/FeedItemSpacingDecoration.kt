/*
 * Spaces the items of a four-column grid evenly, with sizes in dp converted through DensityUtil.
 * Every side gets half the spacing, and the outer edges of the first and last rows get the full
 * spacing. Two adjacent half gaps therefore add up to one spacing between cells.
 */
package com.talvetra.vchat.bb.common.feed

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.DensityUtil

/**
 * <pre>
 *     desc : 根据传入的间距计算RV的ItemDecoration
 * </pre>
 */
class FeedItemSpacingDecoration(private val spacing: Float) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        val index = parent.getChildAdapterPosition(view)
        val childCount = parent.adapter?.itemCount
        if (parent.adapter != null) {
            //第一行(前4项)上边距
            if (index < 4) {
                // The first four positions form the top row and get a full top gap.
                outRect.top = DensityUtil.dpToPx(AppEnvironment.context, spacing)
                outRect.bottom = DensityUtil.dpToPx(AppEnvironment.context, spacing / 2)

            } else {//除第一行外，所有item上边距为间距的一半
                outRect.top = DensityUtil.dpToPx(AppEnvironment.context, spacing / 2)
            }

            //最后一行下边距
            if (childCount!! % 4 == 0 && index >= childCount - 4 || childCount % 4 != 0 && index >= childCount - childCount % 4) {
                // Reached for last-row items. With 8 items, positions 4..7 qualify; with 10, 10 %
                // 4 = 2, so positions 8 and 9 do.
                outRect.bottom = DensityUtil.dpToPx(AppEnvironment.context, spacing)

            } else {//除最后一行外，所有item下边距为间距的一半
                outRect.bottom = DensityUtil.dpToPx(AppEnvironment.context, spacing / 2)
            }
        } else {
            // Without an adapter the row cannot be known, so half spacing is used on all sides.
            outRect.bottom = DensityUtil.dpToPx(AppEnvironment.context, spacing / 2)
            outRect.top = DensityUtil.dpToPx(AppEnvironment.context, spacing / 2)
        }
        outRect.left = DensityUtil.dpToPx(AppEnvironment.context, spacing / 2)
        outRect.right = DensityUtil.dpToPx(AppEnvironment.context, spacing / 2)
    }
}
