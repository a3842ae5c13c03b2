/*
 * On every global layout it decides whether the tracked view counts as shown and reports that to
 * block, or it runs the visibility check when no child is current. HierarchyChangeListener sets
 * currentView as children of the watched groups come and go.
 */
package com.talvetra.vchat.chat.common.util

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

class GlobalLayoutListener(
    private val block: (View, Boolean) -> Unit,
    private val view: View,
    private val tagKey: Int,
    private val checkVisibility: () -> Unit
) : ViewTreeObserver.OnGlobalLayoutListener {
    var currentView: View? = null
    override fun onGlobalLayout() {
        if (currentView != null) {
            val rect = Rect()
            currentView?.getGlobalVisibleRect(rect)
            val rect1 = Rect()
            view.getGlobalVisibleRect(rect1)
            // The view counts as hidden when the child's on-screen rect fully contains its own;
            // for example, a full-screen child added over it reports false.
            if (rect.contains(rect1)) {
                // Unlike the visibility check, this branch calls block on every layout pass, even
                // when the stored tag value is unchanged.
                block(view, false)
                view.setTag(tagKey, false)
            } else {
                block(view, true)
                view.setTag(tagKey, true)
            }
        } else {
            checkVisibility()
        }
    }
}
