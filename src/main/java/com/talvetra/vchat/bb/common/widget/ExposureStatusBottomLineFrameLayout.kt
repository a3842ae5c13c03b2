/*
 * Adds an ExposableItem flag to a BottomLineFrameLayout: markExposed sets it, isExposed reads it,
 * and each attach to a window clears it so the item can be reported again.
 */
package com.talvetra.vchat.bb.common.widget

import android.content.Context
import android.util.AttributeSet

class ExposureStatusBottomLineFrameLayout(context: Context, attrs: AttributeSet?) :
    BottomLineFrameLayout(context, attrs), ExposableItem {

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
        // A detached view reads as exposed until it is attached again.
        exposed = true
    }

}
