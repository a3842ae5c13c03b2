/*
 * It points the shared GlobalLayoutListener at the child most recently added to a watched group.
 */
package com.talvetra.vchat.chat.common.util

import android.view.View
import android.view.ViewGroup

class HierarchyChangeListener(private val listener: GlobalLayoutListener) : ViewGroup.OnHierarchyChangeListener {
    override fun onChildViewAdded(parent: View?, child: View?) {
        listener.currentView = child
    }

    override fun onChildViewRemoved(parent: View?, child: View?) {
        // This clears the current view on any removal, even when the removed child is not the
        // current one.
        listener.currentView = null
    }
}
