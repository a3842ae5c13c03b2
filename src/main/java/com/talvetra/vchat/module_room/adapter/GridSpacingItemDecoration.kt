/*
 * Adds horizontal and vertical gaps between the cells of a grid RecyclerView. getItemOffsets works
 * out a cell's column from its adapter position and the span count. It gives each column except
 * the first a left offset that grows with the column index, and gives every row after the first a
 * top gap. The spare width per column is computed from the screen width on the first call and
 * cached in itemWidth for all later calls.
 */
package com.talvetra.vchat.module_room.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.ScreenUtil
import com.talvetra.vchat.module_room.R
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class GridSpacingItemDecoration : RecyclerView.ItemDecoration() {
    /**
     * Cached spare width in pixels; 0 means it has not been computed yet.
     */
    private var itemWidth = 0
    /**
     * Both dimensions are read once, when the decoration is built, using the app-wide context.
     */
    private val itemSize = AppEnvironment.context.resources.getDimensionPixelSize(R.dimen.dimens_50_dp)
    private val rowSpacing = AppEnvironment.context.resources.getDimensionPixelSize(R.dimen.dimens_15_dp)
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val patch = PatchProxy.proxy(
            arrayOf<Any?>(outRect, view, parent, state),
            this,
            changeQuickRedirect,
            false,
            44390,
            arrayOf(
                Rect::class.java,
                View::class.java,
                RecyclerView::class.java,
                RecyclerView.State::class.java
            ),
            Void.TYPE
        )
        if (patch.isSupported) {
            return
        }
        // A NO_POSITION of -1 gets neither offset: -1 % spanCount is -1, which is not above 0, and
        // -1 is below spanCount.
        val position = parent.getChildAdapterPosition(view)
        val layoutManager = parent.layoutManager
        val gridLayoutManager = if (layoutManager is GridLayoutManager) layoutManager else null
        // Falls back to 5 columns when the layout manager is not a GridLayoutManager.
        val spanCount = gridLayoutManager?.spanCount ?: 5

        // For example, a 1080 px screen with 5 spans, an itemSize of 100 px and a dpToPx(24) of 48
        // px gives 216 - 100 - 48 = 68. The value is then kept even if the span count changes
        // later.
        if (itemWidth == 0) {
            itemWidth =
                ScreenUtil.getScreenWidth(AppEnvironment.context) / spanCount - itemSize - dpToPx(
                    24
                )
        }
        // 非首列按列号累加左侧偏移
        if (position % spanCount > 0) {
            // With itemWidth 68 and 5 spans, integer division gives 68 / 5 = 13, so columns 1 to 4
            // get left offsets of 13, 26, 39 and 52 px.
            outRect.left = itemWidth / spanCount * (position % spanCount)
        }
        // Positions in the first row, which are below spanCount, get no top gap; every later row
        // gets rowSpacing.
        if (position >= spanCount) {
            outRect.top = rowSpacing
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
