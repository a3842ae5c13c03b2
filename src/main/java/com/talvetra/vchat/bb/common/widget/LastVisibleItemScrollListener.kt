/*
 * Tracks the last visible adapter position while the list scrolls. Once scrolling stops within
 * five items of the end, it calls the overridable onNearEnd hook. The position only updates in
 * onScrolled; before any scroll it stays 0.
 */
package com.talvetra.vchat.bb.common.widget

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

open class LastVisibleItemScrollListener : RecyclerView.OnScrollListener() {

    private var lastVisiblePosition: Int = 0
    /**
     * Reused buffer sized to the span count of the first StaggeredGridLayoutManager seen.
     */
    private var lastPositions: IntArray? = null

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is StaggeredGridLayoutManager) {
            var lastPositions = lastPositions
            if (lastPositions == null) {
                lastPositions = IntArray(layoutManager.spanCount)
                this.lastPositions = lastPositions
            }
            layoutManager.findLastVisibleItemPositions(lastPositions!!)
            // Each span reports its own last position, and the largest is taken.
            lastVisiblePosition = findMaxPosition(lastPositions)
        } else if (layoutManager is GridLayoutManager) {
            lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition()
        } else if (layoutManager is LinearLayoutManager) {
            lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition()
        } else {
            // Any other layout manager throws, so attach this only to grid, linear or staggered
            // lists.
            throw RuntimeException("Unsupported LayoutManager.")
        }
    }

    private fun findMaxPosition(lastPositions: IntArray): Int {
        var  maxPosition = lastPositions[0]
        for (it in lastPositions) {
            maxPosition = maxOf(it, maxPosition)
        }
        return maxPosition
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        val layoutManager = recyclerView.layoutManager ?: return

        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        // Example: with 20 items, onNearEnd fires when idle and the last position is 15 or more;
        // with 5 or fewer items even position 0 qualifies.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && visibleItemCount > 0 && lastVisiblePosition >= totalItemCount - 5) {
            onNearEnd()
        }
    }

    /**
     * 滑动停止且接近列表末尾时回调
     */
    open fun onNearEnd() {

    }
}
