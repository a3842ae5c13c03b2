/*
 * Touch handling for link text that passes only a quick tap on a UrlClickableSpan to
 * LinkMovementMethod. A down event records the time, and every event checks again whether the
 * touch point lies on such a span. Only an up or cancel on a span within 500 ms of the down
 * reaches the parent.
 */
package com.talvetra.vchat.bb.common.widget

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView

class DebouncedLinkMovementMethod : LinkMovementMethod() {
    private var linkHit = false
    private var downTime = 0L

    companion object {

        @SuppressLint("StaticFieldLeak")
        private var instance: DebouncedLinkMovementMethod? = null

        /**
         * One shared instance serves every TextView, so downTime and linkHit are shared across
         * them.
         */
        fun getInstance(): DebouncedLinkMovementMethod {
            if (instance == null) instance = DebouncedLinkMovementMethod()
            return instance!!
        }
    }

    override fun onTouchEvent(widget: TextView?, buffer: Spannable?, event: MotionEvent?): Boolean {
        try {
            if (event?.action == MotionEvent.ACTION_DOWN) downTime = System.currentTimeMillis()

            linkHit = if (widget != null && event != null) {
                var x = event.x.toInt()
                var y = event.y.toInt()
                x -= widget.totalPaddingLeft
                y -= widget.totalPaddingTop
                x += widget.scrollX
                y += widget.scrollY
                val layout = widget.layout
                val line = layout.getLineForVertical(y)
                val off = layout.getOffsetForHorizontal(line, x.toFloat())
                buffer!!.getSpans(off, off, UrlClickableSpan::class.java).isNotEmpty()
            } else {
                false
            }

            // Down and move events return false without ever reaching the parent.
            if (event?.action != MotionEvent.ACTION_UP && event?.action != MotionEvent.ACTION_CANCEL) {
                return false
            }

            return if (!linkHit || System.currentTimeMillis() - downTime >= 500L) {
                false
            } else super.onTouchEvent(widget, buffer, event)
        } catch (e: Exception) {
            // Any exception, such as a null layout or buffer, is printed and the event is reported
            // as unhandled.
            e.printStackTrace()
        }
        return false
    }
}
