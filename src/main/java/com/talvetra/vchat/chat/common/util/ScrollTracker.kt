/*
 * It runs the visibility check on each scroll event and passes itself along, so the check can
 * forward the listener to its callers.
 */
package com.talvetra.vchat.chat.common.util

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.OnScrollListener

class ScrollTracker(private val checkVisibility: (OnScrollListener) -> Unit) : OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        checkVisibility(this)
    }
}
