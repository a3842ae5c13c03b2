/*
 * Once the tracked view detaches from its window, it unregisters the layout, window-focus and
 * optional scroll listeners from that view's tree observer and clears the hierarchy listener on
 * each given group. The removal work is posted to the target view, while the attach-state listener
 * is removed straight away.
 */
package com.talvetra.vchat.chat.common.util

import android.view.View
import android.view.View.OnAttachStateChangeListener
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnScrollChangedListener
import android.view.ViewTreeObserver.OnWindowFocusChangeListener

class DetachCleanupListener(private val targetView: View,
                            private val layoutListener: GlobalLayoutListener,
                            private val focusChangeListener: OnWindowFocusChangeListener,
                            private val scrollListener: OnScrollChangedListener?,
                            private val viewGroups: List<ViewGroup>) : OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(v: View) {
    }

    override fun onViewDetachedFromWindow(v: View?) {
        if (v == null) {
            return
        }
        // The listener removal is posted rather than run inline in the detach callback, and it
        // acts on the view that was passed in.
        targetView.post {
            removeListeners(v, layoutListener, focusChangeListener, scrollListener, viewGroups)
        }
        // Removing itself here means later attach and detach cycles of the same view never call
        // this listener again.
        targetView.removeOnAttachStateChangeListener(this)
    }


    private fun removeListeners(v: View,
                                layoutListener: GlobalLayoutListener,
                                focusChangeListener: OnWindowFocusChangeListener,
                                scrollListener: OnScrollChangedListener?,
                                viewGroups: List<ViewGroup>) {
        // If the current removal call throws, the deprecated name is tried with the same listener.
        try {
            v.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        } catch (e: Exception) {
            v.viewTreeObserver.removeGlobalOnLayoutListener(layoutListener)
        }
        v.viewTreeObserver.removeOnWindowFocusChangeListener(focusChangeListener)
        // This is null when the caller did not ask for scroll tracking, so there is nothing to
        // remove.
        scrollListener?.also {
            v.viewTreeObserver.removeOnScrollChangedListener(it)
        }
        // Passing null clears whatever hierarchy listener each group holds at that point, not only
        // the one set during setup.
        viewGroups.forEach {
            it.setOnHierarchyChangeListener(null)
        }
    }
}
