/*
 * It reports when views start or stop being visible on screen. onVisibilityChange registers a
 * shared layout listener, an optional scroll listener, a window-focus listener and one hierarchy
 * listener per group. The last reported state is kept in a view tag so block fires mostly on
 * changes, and DetachCleanupListener undoes the setup when the view detaches.
 * onItemVisibilityChange runs a ScrollTracker over RecyclerView children against an area threshold
 * and can optionally use onVisibilityChange on the RecyclerView itself to hide or recheck every
 * item.
 */
package com.talvetra.vchat.chat.common.util

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.OnScrollListener

object ViewVisibilityUtil {
    // marks a view whose visibility is already being tracked
    private const val VIEW_VISIBILITY_INITED_KEY = 112828121

    // holds the last visibility state reported for a view
    private const val VIEW_VISIBILITY_STATE_TAG = -208931566

    fun onVisibilityChange(
        view: View,
        viewGroups: List<ViewGroup>,
        trackScroll: Boolean,
        block: (View, Boolean) -> Unit
    ) {
        // Each view is set up at most once, so a later call returns without registering anything,
        // even if it passes a different block.
        if (view.getTag(VIEW_VISIBILITY_INITED_KEY) == true) {
            return
        }

        val callback = {
            if (view.getTag(VIEW_VISIBILITY_STATE_TAG) as? Boolean == null) {
                if (isShownOnScreen(view)) {
                    block(view, true)
                    view.setTag(VIEW_VISIBILITY_STATE_TAG, true)
                }
            } else {
                // After the first report, block fires only on a change; for example, a stored true
                // followed by a scroll off screen reports false.
                isShownOnScreen(view).let { state ->
                    if (view.getTag(VIEW_VISIBILITY_STATE_TAG) != state) {
                        block(view, state)
                        view.setTag(VIEW_VISIBILITY_STATE_TAG, state)
                    }
                }
            }
        }

        // The state tag is passed in so that direct reports from the layout listener update the
        // same stored state.
        val listener = GlobalLayoutListener(block, view, VIEW_VISIBILITY_STATE_TAG, callback)

        // Every group gets its own HierarchyChangeListener, but they all share one layout
        // listener, and each replaces any listener the group already had.
        viewGroups.forEach {
            val hierarchyChangeListener =
                HierarchyChangeListener(listener)
            it.setOnHierarchyChangeListener(hierarchyChangeListener)
        }

        view.viewTreeObserver.addOnGlobalLayoutListener(listener)

        // track onScroll
        val onScrollChangedListener = if (!trackScroll) null else ViewTreeObserver.OnScrollChangedListener {
            callback()
        }.also {
            // It is registered only when trackScroll is set; otherwise the value stays null and
            // cleanup skips it.
            view.viewTreeObserver.addOnScrollChangedListener(it)
        }

        // track onAppear
        val windowFocusChangeListener = ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
            if (hasFocus) {
                // On focus gain it also compares against a null state, so the first focus reports
                // the current state, including false.
                val state = view.getTag(VIEW_VISIBILITY_STATE_TAG) as? Boolean
                val shouldShow = isShownOnScreen(view)
                if (state != shouldShow) {
                    block(view, shouldShow)
                    view.setTag(VIEW_VISIBILITY_STATE_TAG, shouldShow)
                }
            } else {
                // On focus loss, hidden is reported only if the last reported state was shown.
                if (view.getTag(VIEW_VISIBILITY_STATE_TAG) == true) {
                    block(view, false)
                    view.setTag(VIEW_VISIBILITY_STATE_TAG, false)
                }
            }
        }
        view.viewTreeObserver.addOnWindowFocusChangeListener(windowFocusChangeListener)

        // remove listeners onViewDetached
        val onAttachStateChangeListener =
            DetachCleanupListener(view, listener, windowFocusChangeListener, onScrollChangedListener, viewGroups)

        view.addOnAttachStateChangeListener(
            onAttachStateChangeListener
        )

        // The marker is set only after every listener has been registered.
        view.setTag(VIEW_VISIBILITY_INITED_KEY, true)
    }

    /**
     * The view must be attached and have its own visibility set to VISIBLE, and
     * getLocalVisibleRect must return true, meaning part of the view is not clipped away.
     */
    fun isShownOnScreen(view: View): Boolean {
        return ViewCompat.isAttachedToWindow(view)
                && view.visibility == View.VISIBLE
                && view.getLocalVisibleRect(
            Rect()
        )
    }

    /**
     * 当Item出现在RecyclerView时,block回调
     * @param percent 出现比例
     */
    fun onItemVisibilityChange(
        view: RecyclerView,
        percent: Float = 0.5f,
        viewGroups: List<ViewGroup>? = null,
        block: (View, Int, Boolean, OnScrollListener) -> Unit
    ) {
        // This rect is reused for each child and overwritten by every getLocalVisibleRect call.
        val visibleRect = Rect()
        // It holds the adapter positions currently reported as visible, so each appearance yields
        // one true and false is sent only after a true.
        val visibleAdapterIndexs = mutableSetOf<Int>()
        val callback: (OnScrollListener) -> Unit = {
            for (index in 0 until view.childCount) {
                // Children with no adapter position (-1) are skipped. The visible area must exceed
                // the child's area times percent; for example, a 100x200 child with percent 0.5
                // needs more than 10000 visible pixels.
                view.getChildAt(index).also { child ->
                    view.getChildAdapterPosition(child).takeIf { it != -1 }?.also { adapterIndex ->
                        if (
                            child.getLocalVisibleRect(visibleRect)
                            && isShownOnScreen(view)
                            && (visibleRect.height() * visibleRect.width()) > (child.height * child.width) * percent
                        ) {
                            // add returns false for a position that is already present, so a
                            // visible item is not reported again.
                            if (visibleAdapterIndexs.add(adapterIndex)) {
                                block(child, adapterIndex, true, it)
                            }
                        } else {
                            if (visibleAdapterIndexs.contains(adapterIndex)) {
                                block(child, adapterIndex, false, it)
                                visibleAdapterIndexs.remove(adapterIndex)
                            }
                        }
                    }
                }
            }
        }

        // ScrollTracker passes itself into the callback, which forwards it as the last argument to
        // block.
        val scrollTracker = ScrollTracker(callback)
        view.addOnScrollListener(scrollTracker)
        // With groups given, the RecyclerView itself is tracked without scroll tracking: showing
        // reruns the item check, and hiding reports false for every child that is still marked
        // visible.
        viewGroups?.let {
            onVisibilityChange(view, it, false) { _, show ->
                if (show) {
                    callback.invoke(scrollTracker)
                } else {
                    for (index in 0 until view.childCount) {
                        view.getChildAt(index).also { child ->
                            val adapterIndex = view.getChildAdapterPosition(child)
                            if (visibleAdapterIndexs.contains(adapterIndex)) {
                                block(child, adapterIndex, false, scrollTracker)
                                visibleAdapterIndexs.remove(adapterIndex)
                            }
                        }
                    }
                }
            }
        }
        // Only the scroll tracker is removed on detach, and the cleanup listener from
        // onVisibilityChange handles its own listeners.
        view.addOnAttachStateChangeListener(RecyclerViewDetachListener(scrollTracker, view))
    }
}
