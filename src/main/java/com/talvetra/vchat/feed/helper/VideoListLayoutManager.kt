/*
 * Lays items out in a line and attaches a PagerSnapHelper so the list moves one page at a time,
 * reporting page events to a single PageChangeListener. On each scroll-state change it finds the
 * snapped view: SETTLING reports onPageChanging once per position until clearAttachedPositions
 * empties the set, and IDLE reports onPageSettled. The latest scroll delta is kept in
 * scrollOffset, and ChildAttachListener reads its sign to tell the listener which end a detached
 * child left from. Snapping and detach events only work after onAttachedToWindow has attached the
 * snap helper and registered the child listener.
 */
package com.talvetra.vchat.feed.helper

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper

/**
 * 视频列表的LayoutManager
 *
 * 配合吸附滑动逐页展示，可设置监听器，监听页面即将切换、切换完成以及页面移除
 */
class VideoListLayoutManager @JvmOverloads constructor(
    context: Context,
    orientation: Int = RecyclerView.VERTICAL,
    reverseLayout: Boolean = false
) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    /**
     * Only one listener is held; setListener replaces any earlier one.
     */
    private var listener: VideoListLayoutManager.PageChangeListener? = null
    private lateinit var recyclerView: RecyclerView // 需要在onAttachedToWindow赋值
    private var scrollOffset = 0 // 滚动的便宜量，向上滑动为正值，向下滑动为负值
    private val snapHelper = PagerSnapHelper()
    /**
     * Holds the positions already announced through onPageChanging, so each position is reported
     * once until the set is cleared.
     */
    private val attachedPositions = LinkedHashSet<Int>()
    private var extraLayoutEnabled = true
    private val childAttachListener = ChildAttachListener(this)

    /**
     * 滚动状态改变时RecyclerView的滚动状态 @RecyclerView.ViewState
     */
    override fun onScrollStateChanged(state: Int) {
        when (state) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                // With no snap view, for example an empty list, no settle event is sent.
                val snapView = snapHelper.findSnapView(this) ?: return
                val pos = getPosition(snapView)
                // isLast is true only for the final adapter item; for example, pos 9 with
                // itemCount 10.
                listener?.onPageSettled(pos, pos == itemCount - 1)
            }
            RecyclerView.SCROLL_STATE_SETTLING -> {
                if (listener != null) {
                    val snapView = snapHelper.findSnapView(this) ?: return
                    val pos = getPosition(snapView)
                    // Positions are recorded only while a listener is set, so pages settled before
                    // setListener are still announced later.
                    if (listener != null && !attachedPositions.contains(pos)) {
                        listener?.onPageChanging(pos)
                    }
                    attachedPositions.add(pos)
                }
            }
            else -> {
            }
        }
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
    }

    /**
     * 记录垂直滚动的偏移量
     */
    override fun scrollVerticallyBy(
        dy: Int,
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?
    ): Int {
        // Only the latest delta is stored, not a running total, so its sign gives the direction of
        // the last scroll step.
        scrollOffset = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    /**
     *  水平滚动的offset，参考scrollVerticallyBy
     */
    override fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?
    ): Int {
        scrollOffset = dx
        return super.scrollHorizontallyBy(dx, recycler, state)
    }

    /**
     * 使粘性表现时利用
     */
    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        snapHelper.attachToRecyclerView(view)
        recyclerView = view
        view.addOnChildAttachStateChangeListener(childAttachListener)
    }

    /**
     * 开启时额外布局空间固定为2
     */
    public override fun getExtraLayoutSpace(state: RecyclerView.State?): Int {
        return if (extraLayoutEnabled) {
            // Keeps a fixed 2 pixels of extra layout space whenever the flag is on.
            2
        } else super.getExtraLayoutSpace(state)
    }

    /**
     * 设置页面滑动的监听器
     */
    fun setListener(listener: PageChangeListener) {
        this.listener = listener
    }

    /**
     * 清空Attached数据
     */
    fun clearAttachedPositions() {
        attachedPositions.clear()
    }

    class ChildAttachListener(private val manager: VideoListLayoutManager) :
        RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
        }

        override fun onChildViewDetachedFromWindow(view: View) {
            // A zero offset counts as forward, so a detach before any scroll reports forward as
            // true.
            if (manager.scrollOffset >= 0) {
                //向上滑动，删除最前面的View
                manager.listener?.onPageDetached(true, manager.getPosition(view))
            } else {
                //向下滑动，删除末尾的View
                manager.listener?.onPageDetached(false, manager.getPosition(view))
            }
        }
    }

    interface PageChangeListener {
        /**
         * 将要滚动到某一页
         * @param pos 即将展示的pos
         */
        fun onPageChanging(pos: Int)

        /**
         * 切换成某一页，页面展现完成
         * @param pos 即将展示的pos
         * @param isLast 是否是最后一页
         */
        fun onPageSettled(pos: Int, isLast: Boolean)

        /**
         * 页面消失，包随着滑动或者其他原因导致的View删除
         * @param forward 滚动偏移量不为负时为true，否则为false
         * @param pos 消失的Position
         */
        fun onPageDetached(forward: Boolean, pos: Int)
    }
}
