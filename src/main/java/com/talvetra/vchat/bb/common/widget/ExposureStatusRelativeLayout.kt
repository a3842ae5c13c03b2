/*
 * A RelativeLayout with an ExposableItem exposure flag: it is cleared on each window attach, set
 * by markExposed once the view has been reported, and read through isExposed.
 */
package com.talvetra.vchat.bb.common.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class ExposureStatusRelativeLayout(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs), ExposableItem {

    private var exposed: Boolean = false

    override fun isExposed(): Boolean {
        return exposed
    }

    override fun markExposed() {
        exposed = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        exposed = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Marking on detach keeps a view that has left the window from being reported as unseen.
        exposed = true
    }
}
