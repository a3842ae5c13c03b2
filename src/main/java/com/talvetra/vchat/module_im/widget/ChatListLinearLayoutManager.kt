/*
 * Pins an unscrolled chat list so that content shorter than the view sits at the top and longer
 * content ends at the bottom. Each non-pre-layout pass first lays out from the end. It then checks
 * the result and switches to top stacking or back, laying out again each time. The switch writes
 * LinearLayoutManager's private stack-from-end fields through reflection. Every such pass leaves
 * both fields false. The first vertical scroll turns this off for the rest of the instance's life.
 */
package com.talvetra.vchat.module_im.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.lang.reflect.Field

/**
 * IM 聊天列表的线性布局管理器：在用户滚动之前，内容不足一屏时从顶部排列，
 * 超过一屏时从底部排列。
 */
class ChatListLinearLayoutManager : LinearLayoutManager {

    constructor(context: Context) : super(context)

    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int,
            defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    private var hasScrolledVertically = false

    /**
     * Writes the private fields directly instead of calling setStackFromEnd. A field that was not
     * found is skipped and any reflection exception is ignored, so the flags stay as they were.
     */
    private fun setStackFromEndFlags(stackFromEnd: Boolean, pendingStackFromEnd: Boolean) {
        try {
            mLastStackFromEndField?.set(this, stackFromEnd)
            mStackFromEndField?.set(this, pendingStackFromEnd)
        } catch (_: Exception) {
        }
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        // Nothing in this class resets the flag, so once any vertical scroll goes through here,
        // layouts behave like a plain LinearLayoutManager.
        hasScrolledVertically = true
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // A null state counts as a normal layout pass.
        val isPreLayout = state?.isPreLayout ?: false
        if (!hasScrolledVertically && !isPreLayout) {
            setStackFromEndFlags(false, true)
        }
        super.onLayoutChildren(recycler, state)
        alignLayoutToEnd(recycler, state, isPreLayout, 0)
    }

    private fun alignLayoutToEnd(recycler: RecyclerView.Recycler?, state: RecyclerView.State?, isPreLayout: Boolean, depth: Int) {
        if (hasScrolledVertically || isPreLayout) return
        // 限制重新布局的次数，避免来回切换
        if (depth >= 6) {
            setStackFromEndFlags(false, false)
            return
        }
        if (stackFromEnd) {
            val first = findFirstVisibleItemPosition()
            if (first == 0) {
                // With no view found, the top falls back to NO_POSITION (-1), which is not greater
                // than 0, so stacking from the end is kept.
                val firstChildTop = findViewByPosition(first)?.top ?: RecyclerView.NO_POSITION
                if (firstChildTop > 0) {
                    setStackFromEndFlags(true, false)
                    super.onLayoutChildren(recycler, state)
                    alignLayoutToEnd(recycler, state, false, depth + 1)
                    return
                }
            }
        } else {
            val last = findLastVisibleItemPosition()
            if (last >= 0) {
                val lastChildBottom = findViewByPosition(last)?.bottom ?: 0
                val totalItems = itemCount
                val listBottom = height
                // For example, with 20 items where the last visible one is 12, the list overflows
                // and stacking returns to the end. With 3 items whose last bottom is 400 in a view
                // 1000 high, the content fits and top stacking is kept.
                if (last != totalItems - 1 || lastChildBottom >= listBottom) {
                    setStackFromEndFlags(false, true)
                    super.onLayoutChildren(recycler, state)
                    alignLayoutToEnd(recycler, state, false, depth + 1)
                    return
                }
            }
        }
        // The layout has settled, so both flags are cleared and the next onLayoutChildren call
        // starts again from its own setting.
        setStackFromEndFlags(false, false)
    }

    companion object {
        // 通过反射访问 LinearLayoutManager 的私有字段，获取失败时为 null。
        private val mLastStackFromEndField: Field? by lazy {
            try {
                LinearLayoutManager::class.java.getDeclaredField("mLastStackFromEnd").apply { isAccessible = true }
            } catch (e: Exception) {
                null
            }
        }
        private val mStackFromEndField: Field? by lazy {
            try {
                LinearLayoutManager::class.java.getDeclaredField("mStackFromEnd").apply { isAccessible = true }
            } catch (e: Exception) {
                null
            }
        }
    }
}
