package com.talvetra.vchat.bb.common.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * A full-size loading overlay: a spinner in the middle. show(activity) lays it over the
 * activity's content (adding it there the first time) and dismiss() hides it.
 */
class VchatLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    init {
        isClickable = true
        addView(ProgressBar(context), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun show(activity: Activity) {
        if (parent == null) {
            val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
            content.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        visibility = VISIBLE
        bringToFront()
    }

    fun dismiss() {
        visibility = GONE
    }
}
