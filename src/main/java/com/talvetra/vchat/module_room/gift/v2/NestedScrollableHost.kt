/*
 * Keeps a nested scrollable child usable inside a ViewPager2 by toggling
 * requestDisallowInterceptTouchEvent on its parent during the intercept pass. ACTION_DOWN stores
 * the start point and blocks interception. Each later ACTION_MOVE past touch slop hands the
 * gesture to ancestors when it runs across the pager axis or the child cannot scroll further along
 * it.
 */
package com.talvetra.vchat.module_room.gift.v2

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs
import kotlin.math.sign

class NestedScrollableHost(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    /**
     * Touch-down coordinates, reused by every later ACTION_MOVE to measure the total drag.
     */
    private var downX = 0f
    private var downY = 0f

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * Recomputed on each access by walking up the parents to the nearest ViewPager2; null if there
     * is none.
     */
    private val parentViewPager: ViewPager2?
        get() {
            var v: View? = parent as? View
            while (v != null && v !is ViewPager2) {
                v = v.parent as? View
            }
            return v as? ViewPager2
        }

    private val child get() = if (this.childCount > 0) this.getChildAt(0) else null

    private fun canScrollInDirection(orientation: Int, delta: Float): Boolean {
        // A positive delta maps to direction -1, so a finger moving right or down asks whether the
        // child can scroll back toward its start.
        val direction = -delta.sign.toInt()

        return when (orientation) {
            ViewPager2.ORIENTATION_HORIZONTAL -> child?.canScrollHorizontally(direction) ?: false
            ViewPager2.ORIENTATION_VERTICAL -> child?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        handleTouchEvent(e)
        // Returns the FrameLayout result; handleTouchEvent only sets the parent's disallow flag.
        return super.onInterceptTouchEvent(e)
    }

    /**
     * handle负责判定 touch 事件是否应该由子 View 独占
     * 1. 如果parent不是ViewPager2 则直接返回
     * 2. 如果ViewPager2和子View方向不同 则根据子View可滑动性决定返回
     * 3. 方向相同即: ActionDown -> 均设置独占，
     *               ActionMove -> 如果 滑动仅为分量方向滑动，则将控制权交给 ViewPager2，否则通过方向和子View可滑动性决定返回
     */
    private fun handleTouchEvent(event: MotionEvent) {
        val orientation = parentViewPager?.orientation ?: return

        // Early return if child can't scroll in same direction as parent
        if (!canScrollInDirection(orientation, -1f) &&
            !canScrollInDirection(orientation, 1f)
        ) {
            return
        }

        if (event.action == MotionEvent.ACTION_DOWN) {
            downX = event.x
            downY = event.y
            // 首先拦截事件 交由后续逻辑判定是否要移交父组件处理
            parent.requestDisallowInterceptTouchEvent(true)
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            val dx = event.x - downX
            val dy = event.y - downY

            // The pager-axis distance is halved. For a horizontal pager, dx 40 and dy 25 give 20
            // against 25, so with a smaller slop the move counts as cross-axis.
            val hasParentScrollDir = orientation == ViewPager2.ORIENTATION_HORIZONTAL
            val scaledDx = abs(dx) * if (hasParentScrollDir) 0.5f else 1f
            val scaledDy = abs(dy) * if (hasParentScrollDir) 1f else 0.5f

            if (scaledDx > touchSlop || scaledDy > touchSlop) {
                // 如果滑动方向和父组件可滑动方向不同，则放弃事件独占
                if (hasParentScrollDir == (scaledDy > scaledDx)) {
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    // Child can scroll, disallow all parent interception
                    if (canScrollInDirection(
                            orientation,
                            if (hasParentScrollDir) dx else dy
                        )
                    ) {
                        // Along the pager axis, the child keeps the gesture while it can scroll
                        // that way; at its edge, the ancestors may intercept.
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }
    }
}
