/*
 * Copies the text size of a measuring TextView onto the displayed nickname TextView once, after a
 * layout pass; it unregisters itself from the measuring view's tree observer, so it must be added
 * there.
 */
package com.talvetra.vchat.module_profile.view.adapter

import android.util.TypedValue
import android.view.ViewTreeObserver
import android.widget.TextView

class NicknameSizeSyncListener(private val nicknameMeasureTv: TextView, private val nicknameTv: TextView) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val viewTreeObserver = nicknameMeasureTv.viewTreeObserver
        viewTreeObserver?.removeOnGlobalLayoutListener(this)
        nicknameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, nicknameMeasureTv.textSize)
    }
}
