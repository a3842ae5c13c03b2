package com.talvetra.vchat.module_room.pick_song.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.LinearLayout
import kotlin.math.abs

/**
 * A row whose last child is a menu beyond its right edge: while swipeEnable is on, a swipe to the
 * left shows the menu and a swipe to the right hides it again.
 */
class SwipeMenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    var swipeEnable = false

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!swipeEnable) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = ev.x
            // Once the horizontal move passes the touch slop, the row takes the gesture from its
            // children. Shorter moves stay taps on them.
            MotionEvent.ACTION_MOVE -> return abs(ev.x - downX) > touchSlop
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!swipeEnable) return super.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            // With a single child there is no menu, so the row always snaps back to 0.
            val menuWidth = if (childCount > 1) getChildAt(childCount - 1).width else 0
            // The row does not follow the finger. On release it snaps open only if the finger
            // ended more than touchSlop left of downX, otherwise it snaps shut.
            scrollTo(if (downX - event.x > touchSlop) menuWidth else 0, 0)
        }
        return true
    }
}
