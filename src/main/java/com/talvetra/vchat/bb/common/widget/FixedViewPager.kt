package com.talvetra.vchat.bb.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose touch handling survives the "pointerIndex out of range" error that multi-touch
 * gestures can raise inside ViewPager; such an event is dropped instead of crashing.
 */
open class FixedViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Catches every IllegalArgumentException, not only the pointer-index one, and reports the
        // event as unhandled.
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // The same guard for the touches ViewPager handles itself.
        return try {
            super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            false
        }
    }
}
