/*
 * Adds bottom space under the last row of a profile list, skipping empty-state rows. While the
 * user header row is first on screen, it measures the rows below the header and works out the
 * space needed for header plus content to fill the list's height. The offset is the larger of that
 * and a fixed 120 dp, or of that and zero when noBottomSpace is set.
 */
package com.talvetra.vchat.module_profile.view.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.module_profile.R

/**
 * 为 主页底部空白 做出的改变
 */
class BottomSpaceDecoration(private val noBottomSpace: Boolean, private val headerHeight: Int) : RecyclerView.ItemDecoration() {
    private val bottomSpace = DisplayUtils2.dpToPx(120, null)
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val pos = parent.getChildAdapterPosition(view)
        if (pos != (parent.adapter?.itemCount ?: 0) - 1) return

        /* 自己是最后一个 item */

        if (view.id == R.id.profile_other_empty_feed_layout || view.id == R.id.profile_empty_feed_layout) {
            // 空状态 item 不设置底部偏移
            return
        }

        var headerPartBottomSpace = 0

        /* 只有 用户上半部分 还在屏幕中时，才计算补齐屏幕所需的底部空间 */
        val layoutManager = parent.layoutManager
        val linearLayoutManager = if (layoutManager is LinearLayoutManager) layoutManager else null
        val firstVisiblePos = linearLayoutManager?.findFirstVisibleItemPosition() ?: 0
        val firstChild = parent.getChildAt(0)
        if (firstVisiblePos == 0 && firstChild.id == R.id.new_profile_user_top_layout) {
            val lastVisiblePos = linearLayoutManager?.findLastVisibleItemPosition() ?: 0
            // With position 0 first on screen, child index tracks adapter position; when the
            // decorated row itself is visible, the row above it is measured instead.
            val lastChild = parent.getChildAt(if (lastVisiblePos == pos) lastVisiblePos - 1 else lastVisiblePos)
            var space = lastChild.bottom - firstChild.bottom
            // For example, a 2000 px list, 600 px header and 800 px of rows give 600 px; a
            // negative result loses to the floor below.
            headerPartBottomSpace = parent.measuredHeight - headerHeight - space
        }
        if (noBottomSpace) {
            outRect.bottom = 0.coerceAtLeast(headerPartBottomSpace)
        } else {
            outRect.bottom = bottomSpace.coerceAtLeast(headerPartBottomSpace)
        }
    }
}
