/*
 * Places RecyclerView children in a fixed grid of two rows with four columns each, either growing
 * from the left edge or mirrored from the right edge. Each layout pass scraps the attached views,
 * then fetches, measures and positions items in adapter order. Each computed frame is stored in
 * childRectF so that later items can be placed relative to earlier ones. First-row items are
 * spaced by a gap derived from the parent width, and the second row reuses the first row's column
 * edges, shifted by one column unless reversed is set.
 */
package com.talvetra.vchat.module_room.allpk.adapter

import android.content.Context
import android.graphics.RectF
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2

class RoomAllPlayerKillingLayoutManager(
    private val context: Context,
    private val rightAligned: Boolean,
    private val reversed: Boolean
) : RecyclerView.LayoutManager() {

    /**
     * Frames of the children in adapter order, where entry i is the rectangle for position i and
     * later positions read earlier entries.
     */
    private val childRectF by lazy { mutableListOf<RectF>() }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT
        )
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        val realRecycler = recycler ?: return

        // Scrapping first lets getViewForPosition reuse the previous pass's views, and clearing
        // the list keeps childRectF[i] aligned with position i.
        detachAndScrapAttachedViews(realRecycler)
        childRectF.clear()

        // First-row column that the second row starts under
        val index = if (reversed) 0 else 1
        // Order matters because each frame is computed from frames already stored for lower
        // positions.
        for (i in 0 until itemCount) {
            val child: View = realRecycler.getViewForPosition(i)
            addView(child)
            measureChildWithMargins(child, 0, 0)
            // Decorated sizes include item decoration insets, so the stored frame is the whole
            // slot passed to layoutDecorated.
            val viewWidth = getDecoratedMeasuredWidth(child)
            val viewHeight = getDecoratedMeasuredHeight(child)

            if (rightAligned) {
                when (i) {
                    // In right-aligned mode, position 0 sits flush with the right edge, and each
                    // later first-row item ends one gap to the left of its neighbour's left edge.
                    0 -> childRectF.add(
                        RectF(
                            width.toFloat() - viewWidth,
                            0f,
                            width.toFloat(),
                            0f + viewHeight
                        )
                    )

                    1 -> {
                        // The gap is (width - 136dp in px) / 3; for example, a width of 1080px at
                        // density 3 gives (1080 - 408) / 3 = 224px between neighbours.
                        val right = childRectF[0].left - (width - DisplayUtils2.dpToPx(136f, context)) / 3
                        childRectF.add(
                            RectF(
                                right - viewWidth,
                                0f,
                                right,
                                0f + viewHeight
                            )
                        )
                    }

                    2 -> {
                        val right = childRectF[1].left - (width - DisplayUtils2.dpToPx(136f, context)) / 3
                        childRectF.add(
                            RectF(
                                right - viewWidth,
                                0f,
                                right,
                                0f + viewHeight
                            )
                        )
                    }

                    3 -> {
                        val right = childRectF[2].left - (width - DisplayUtils2.dpToPx(136f, context)) / 3
                        childRectF.add(
                            RectF(
                                right - viewWidth,
                                0f,
                                right,
                                0f + viewHeight
                            )
                        )
                    }

                    4 -> {
                        // The second-row top is this child's own height plus the 3dp gap, so the
                        // rows line up only when the first-row items have the same height.
                        val top = viewHeight + itemGap
                        val right = childRectF[0 + index].right
                        childRectF.add(RectF(right - viewWidth, top, right, top + viewHeight))
                    }

                    5 -> {
                        val top = viewHeight + itemGap
                        val right = childRectF[1 + index].right
                        childRectF.add(RectF(right - viewWidth, top, right, top + viewHeight))
                    }

                    6 -> {
                        val top = viewHeight + itemGap
                        val right = childRectF[2 + index].right
                        childRectF.add(RectF(right - viewWidth, top, right, top + viewHeight))
                    }

                    7 -> {
                        val top = viewHeight + itemGap
                        // With index 1, positions 4 to 7 take columns 1, 2 and 3, then (3 + 1) % 4
                        // = 0 wraps the last one back to column 0; with index 0 they map straight
                        // to columns 0 to 3.
                        val right = childRectF[(3 + index) % 4].right
                        childRectF.add(RectF(right - viewWidth, top, right, top + viewHeight))
                    }
                }
            } else {
                when (i) {
                    // Left-aligned mode mirrors the right-aligned case: the first row grows
                    // rightwards from x = 0, and second-row items copy the left edge of their
                    // column.
                    0 -> childRectF.add(RectF(0f, 0f, 0f + viewWidth, 0f + viewHeight))
                    1 -> {
                        val left = childRectF[0].right + (width - DisplayUtils2.dpToPx(136f, context)) / 3
                        childRectF.add(RectF(left, 0f, left + viewWidth, 0f + viewHeight))
                    }

                    2 -> {
                        val left = childRectF[1].right + (width - DisplayUtils2.dpToPx(136f, context)) / 3
                        childRectF.add(RectF(left, 0f, left + viewWidth, 0f + viewHeight))
                    }

                    3 -> {
                        val left = childRectF[2].right + (width - DisplayUtils2.dpToPx(136f, context)) / 3
                        childRectF.add(RectF(left, 0f, left + viewWidth, 0f + viewHeight))
                    }

                    4 -> {
                        val top = viewHeight + itemGap
                        val left = childRectF[0 + index].left
                        childRectF.add(RectF(left, top, left + viewWidth, top + viewHeight))
                    }

                    5 -> {
                        val top = viewHeight + itemGap
                        val left = childRectF[1 + index].left
                        childRectF.add(RectF(left, top, left + viewWidth, top + viewHeight))
                    }

                    6 -> {
                        val top = viewHeight + itemGap
                        val left = childRectF[2 + index].left
                        childRectF.add(RectF(left, top, left + viewWidth, top + viewHeight))
                    }

                    7 -> {
                        val top = viewHeight + itemGap
                        val left = childRectF[(3 + index) % 4].left
                        childRectF.add(RectF(left, top, left + viewWidth, top + viewHeight))
                    }
                }
            }
            // The float frame is truncated to whole pixels by toInt() before the child is placed.
            layoutDecorated(
                child,
                childRectF[i].left.toInt(),
                childRectF[i].top.toInt(),
                childRectF[i].right.toInt(),
                childRectF[i].bottom.toInt()
            )
        }
    }

    /**
     * Converted from 3dp on every read, using the stored context.
     */
    private val itemGap: Float
        get() = DisplayUtils2.dpToPx(3f, context)

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
    }
}
