/*
 * Lays out up to seven RecyclerView items in a fixed two-row pattern. Positions 0 to 3 run left to
 * right along the top edge, each one starting at the previous one's right edge. Positions 4 to 6
 * form a second row that starts at the bottom of item 0, and each is centred under the two top
 * items it sits between. Every layout pass measures each item, stores its rectangle by adapter
 * position and places the view there.
 */
package com.talvetra.vchat.module_room.inroompk

import android.content.Context
import android.graphics.RectF
import androidx.recyclerview.widget.RecyclerView

class PkPickPlayerLayoutManager(private val context: Context) : RecyclerView.LayoutManager() {

    // 记录每个 itemView 的 Rect 坐标（左上右下）
    private val childRectF by lazy { mutableListOf<RectF>() }

    /**
     * Used for item views that have no RecyclerView layout params of their own; both dimensions
     * default to filling the parent.
     */
    override fun generateDefaultLayoutParams() = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.MATCH_PARENT
    )

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        if(recycler == null) return
        detachAndScrapAttachedViews(recycler) // 把view移除屏幕并加入缓存
        // All views are scrapped and the list is rebuilt on every pass, so a list index always
        // matches an adapter position.
        childRectF.clear()
        var currentWidth = 0f
        var currentHeight = 0f

        for (index in 0 until itemCount) {
            currentWidth = 0f
            currentHeight = 0f

            val itemView = recycler.getViewForPosition(index)
            addView(itemView)
            // 测量子view的宽高
            measureChildWithMargins(itemView, 0, 0)
            // 获取子view的测量宽度和测量高度
            val itemWidth = getDecoratedMeasuredWidth(itemView).toFloat()
            val itemHeight = getDecoratedMeasuredHeight(itemView).toFloat()

            // Only positions 0 to 6 get a rectangle, so the adapter is expected to hold at most
            // seven items.
            when (index) {
                0 -> {
                    val itemRect = RectF(currentWidth, currentHeight, currentWidth + itemWidth, currentHeight + itemHeight)
                    childRectF.add(itemRect)
                }
                1 -> {
                    val left = childRectF[0].right
                    val itemRect = RectF(left, 0f, left + itemWidth, 0f + itemHeight)
                    childRectF.add(itemRect)
                }
                2 -> {
                    val left = childRectF[1].right
                    val itemRect = RectF(left, 0f, left + itemWidth, 0f + itemHeight)
                    childRectF.add(itemRect)
                }
                3 -> {
                    val left = childRectF[2].right
                    val itemRect = RectF(left, 0f, left + itemWidth, 0f + itemHeight)
                    childRectF.add(itemRect)
                }
                4 -> {
                    // Centres item 4 under items 0 and 1. With 100-wide items, item 0 spans 0–100
                    // and item 1 spans 100–200, so left = (0 + 200 - 100) / 2 = 50 and item 4
                    // spans 50–150.
                    val left = (childRectF[0].left + childRectF[1].right - itemWidth)/2
                    val itemRect = RectF(left, childRectF[0].bottom, left + itemWidth, childRectF[0].bottom + itemHeight)
                    childRectF.add(itemRect)
                }
                5 -> {
                    val left = (childRectF[1].left + childRectF[2].right - itemWidth)/2
                    val itemRect = RectF(left, childRectF[0].bottom, left + itemWidth, childRectF[0].bottom + itemHeight)
                    childRectF.add(itemRect)
                }
                6 -> {
                    val left = (childRectF[2].left + childRectF[3].right - itemWidth)/2
                    val itemRect = RectF(left, childRectF[0].bottom, left + itemWidth, childRectF[0].bottom + itemHeight)
                    childRectF.add(itemRect)
                }
            }
            // Rectangle edges are truncated to whole pixels here, and layoutDecorated takes item
            // decoration insets into account.
            layoutDecorated(itemView, childRectF[index].left.toInt(), childRectF[index].top.toInt(), childRectF[index].right.toInt(), childRectF[index].bottom.toInt())
        }
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
    }
}
