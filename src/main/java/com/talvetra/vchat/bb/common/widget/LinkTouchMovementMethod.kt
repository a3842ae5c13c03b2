/*
 * Before handing every event to LinkMovementMethod, records whether the touch point falls on a
 * UrlClickableSpan, so callers can read linkHit after dispatch.
 */
package com.talvetra.vchat.bb.common.widget

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView

class LinkTouchMovementMethod : LinkMovementMethod() {
    /**
     * Shared through the single instance, so it reflects the last event handled for any TextView.
     */
    var linkHit = false
        private set

    companion object {

        @SuppressLint("StaticFieldLeak")
        private var instance: LinkTouchMovementMethod? = null

        fun getInstance(): LinkTouchMovementMethod {
            if (instance == null) {
                instance = LinkTouchMovementMethod()
            }
            return instance!!
        }
    }

    override fun onTouchEvent(widget: TextView?, buffer: Spannable?, event: MotionEvent?): Boolean {
        try {
            var result = false
            if (widget != null && event != null) {
                var x = event.x.toInt()
                var y = event.y.toInt()
                // Converts view coordinates to layout coordinates by removing padding and adding
                // scroll before looking up the character offset.
                x -= widget.totalPaddingLeft
                y -= widget.totalPaddingTop
                x += widget.scrollX
                y += widget.scrollY
                val layout = widget.layout
                val line = layout.getLineForVertical(y)
                val off = layout.getOffsetForHorizontal(line, x.toFloat())
                val spans = buffer!!.getSpans(off, off, UrlClickableSpan::class.java)
                result = spans.isNotEmpty()
            }
            linkHit = result
            return super.onTouchEvent(widget, buffer, event)
        } catch (e: Exception) {
            // On an exception the event is reported unhandled, and linkHit may keep its value from
            // an earlier event.
            e.printStackTrace()
        }

        return false
    }
}
