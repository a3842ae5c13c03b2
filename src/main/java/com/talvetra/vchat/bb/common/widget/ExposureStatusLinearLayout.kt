/*
 * A LinearLayout that keeps an ExposableItem exposure flag: each window attach clears it so the
 * view can be reported again, and markExposed sets it once reported.
 */
package com.talvetra.vchat.bb.common.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class ExposureStatusLinearLayout(context: Context, attributeSet: AttributeSet?) :
        LinearLayout(context, attributeSet), ExposableItem {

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
        // While detached the view reads as exposed, and the next attach clears the flag.
        exposed = true
    }
}
