/*
 * Gives a BottomLineLinearLayout an exposure flag for ExposableItem: it is cleared on each window
 * attach, set by markExposed, and read through isExposed.
 */
package com.talvetra.vchat.bb.common.widget

import android.content.Context
import android.util.AttributeSet

class ExposureStatusBottomLineLinearLayout(context: Context, attrs: AttributeSet?) :
    BottomLineLinearLayout(context, attrs), ExposableItem {

    private var exposed = false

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
        // Detaching sets the flag, so a detached view is not reported as unseen.
        exposed = true
    }
}
