package com.talvetra.vchat.bb.common.dimen

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub

/**
 * Removes the given view from its parent and inserts this ViewStub into that parent at the
 * stub's index, reusing the view's layout params. If the view has no parent it is only hidden.
 *
 * @param v View which is taken out of its parent.
 */
fun ViewStub.replaceStubWithView(v: View?) {
    if (v == null) {
        return
    }
    // Once the stub has a parent, the view is only hidden.
    if (parent != null) {
        v.visibility = View.GONE
        return
    }
    // A view with no parent cannot be swapped, so it is only hidden.
    val group = v.parent as? ViewGroup ?: run {
        v.visibility = View.GONE
        return
    }
    // This is the stub's position in the view's parent. If the stub is not a child there, the
    // index is -1 and addView appends it at the end.
    val index = group.indexOfChild(this)
    // Removing in layout skips the layout request, and the addView that follows triggers one.
    group.removeViewInLayout(v)
    val layoutParams = v.layoutParams
    if (layoutParams != null) {
        group.addView(this, index, layoutParams)
    } else {
        group.addView(this, index)
    }
}
