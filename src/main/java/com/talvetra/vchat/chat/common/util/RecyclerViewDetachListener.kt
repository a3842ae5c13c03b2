/*
 * When the RecyclerView detaches, it unregisters the ScrollTracker and then removes itself, so
 * this cleanup runs once.
 */
package com.talvetra.vchat.chat.common.util

import android.view.View
import android.view.View.OnAttachStateChangeListener
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewDetachListener(private val scrollTracker: ScrollTracker, private val recyclerView: RecyclerView) : OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(v: View) {
    }

    override fun onViewDetachedFromWindow(v: View?) {
        // If the detached view is not a RecyclerView, both listeners stay registered.
        if (v != null && v is RecyclerView) {
            v.removeOnScrollListener(scrollTracker)
            recyclerView.removeOnAttachStateChangeListener(this)
        }
    }
}
