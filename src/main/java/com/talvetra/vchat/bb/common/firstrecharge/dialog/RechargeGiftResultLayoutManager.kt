/*
 * Lays out up to five RecyclerView children as three items side by side with two items centred
 * beneath them. For each position the child is measured, given a RectF computed from the rects of
 * earlier positions, and placed with layoutDecorated, so positions must be handled in ascending
 * order. childRectF holds these rects and is rebuilt on every layout pass.
 */
package com.talvetra.vchat.bb.common.firstrecharge.dialog

import android.content.Context
import android.graphics.RectF
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * 布局信息：
 *
 * 1 2 3
 *  4 5
 */

class RechargeGiftResultLayoutManager(private val context: Context) : RecyclerView.LayoutManager() {
    /**
     * Rects indexed by adapter position; they are cleared at the start of each pass, so later
     * positions read only rects computed in the same pass.
     */
    private val childRectF by lazy { mutableListOf<RectF>() }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        if (recycler == null) return
        // Scraps the current children so that each pass re-adds them from the recycler instead of
        // adding duplicates.
        detachAndScrapAttachedViews(recycler)
        childRectF.clear()
        // There are cases only for positions 0 to 4, so only those positions are laid out.
        for (i in 0 until minOf(itemCount, 5)) {
            val view = recycler.getViewForPosition(i)
            addView(view)
            measureChildWithMargins(view, 0, 0)

            val width = getDecoratedMeasuredWidth(view)
            val height = getDecoratedMeasuredHeight(view)

            var rect: RectF

            when (i) {
                0 -> {
                    rect = RectF(0f, 0f, 0f + width, 0f + height)
                    childRectF.add(rect)
                }
                1 -> {
                    // Each top-row item starts at the previous item's right edge with top 0, so
                    // the row width is the sum of the first three widths.
                    rect = RectF(childRectF[0].right, 0f, childRectF[0].right + width, 0f + height)
                    childRectF.add(rect)
                }
                2 -> {
                    rect = RectF(childRectF[1].right, 0f, childRectF[1].right + width, 0f + height)
                    childRectF.add(rect)
                }
                3 -> {
                    // Centres item 3 under items 0 and 1. With every width at 100: left = (0 + 200
                    // - 100) / 2 = 50.
                    val left = (childRectF[0].left + childRectF[1].right - width) / 2
                    rect = RectF(
                        left,
                        childRectF[0].bottom,
                        left + width,
                        childRectF[0].bottom + height
                    )
                    childRectF.add(rect)
                }
                4 -> {
                    // Centres item 4 under items 1 and 2. With every width at 100: left = (100 +
                    // 300 - 100) / 2 = 150. Both second-row items start at item 0's bottom,
                    // whatever the heights of items 1 and 2.
                    val left = (childRectF[1].left + childRectF[2].right - width) / 2
                    rect = RectF(
                        left,
                        childRectF[0].bottom,
                        left + width,
                        childRectF[0].bottom + height
                    )
                    childRectF.add(rect)
                }
            }
            // The float edges are truncated to whole pixels when the child is placed.
            layoutDecorated(
                view,
                childRectF[i].left.toInt(),
                childRectF[i].top.toInt(),
                childRectF[i].right.toInt(),
                childRectF[i].bottom.toInt()
            )
        }
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
    }

}
