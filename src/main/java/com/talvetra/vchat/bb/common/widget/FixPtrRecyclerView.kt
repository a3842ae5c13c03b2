/*
 * Keeps a pull-to-refresh ancestor from taking over a gesture inside this list until the gesture
 * turns out to be vertical. The ancestor is found lazily by walking up the parents, and the touch
 * slop is read lazily from the app-wide context; dispatchTouchEvent uses both. downX and downY
 * hold the down position. Each member body first asks PatchProxy, and when PatchProxy reports
 * support, its result is used instead of the code that follows.
 */
package com.talvetra.vchat.bb.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.framework.AppEnvironment
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import `in`.srain.cube.views.ptr.PtrFrameLayout
import kotlin.math.abs

class FixPtrRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    // Nearest pull-to-refresh ancestor, looked up once.
    private val ptrFrameLayout: VchatBasePullToRefreshView? by lazy {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19972, arrayOf<Class<*>>(), VchatBasePullToRefreshView::class.java)
        if (result.isSupported) {
            result.result as VchatBasePullToRefreshView?
        } else {
            var parent = this.parent
            // The walk stops at the first PtrFrameLayout or at the first parent that is not a
            // ViewGroup; if that stopping point is not a VchatBasePullToRefreshView, the cast
            // below gives null and all refresh toggling is skipped.
            while (parent is ViewGroup && parent !is PtrFrameLayout) {
                parent = parent.parent
            }
            parent as? VchatBasePullToRefreshView
        }
    }
    /**
     * A value of -1 means no direction decision is pending, and negative values turn off the check
     * in ACTION_MOVE.
     */
    private var downX: Float = -1f
    private var downY: Float = -1f

    private val touchSlop: Int by lazy {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19974, arrayOf<Class<*>>(), Int::class.javaObjectType)
        if (result.isSupported) {
            result.result as Int
        } else {
            ViewConfiguration.get(AppEnvironment.context).scaledTouchSlop
        }
    }

    // Pull-to-refresh is blocked from the down event on; it is allowed again once the
    // gesture turns out to be vertical or ends.
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 19971, arrayOf<Class<*>?>(MotionEvent::class.java), Boolean::class.javaPrimitiveType)
        if (result.isSupported) {
            return result.result as Boolean
        }
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event!!.x
                downY = event.y
                ptrFrameLayout?.setDisableTouchRefresh(true)
            }
            MotionEvent.ACTION_MOVE -> {
                if (downX >= 0 && downY >= 0) {
                    val dx = abs(event!!.x - downX)
                    val dy = abs(event.y - downY)
                    // Example with slop 8 and a down at (100,100): a move to (103,120) gives dx 3
                    // and dy 20, so the gesture is vertical and refresh is allowed again. A move
                    // to (130,105) gives dx 30 and dy 5, so the down point is cleared, later moves
                    // skip the check, and refresh stays blocked until up or cancel. A tie counts
                    // as horizontal.
                    if (dx > touchSlop || dy > touchSlop) {
                        if (dx < dy) {
                            ptrFrameLayout?.setDisableTouchRefresh(false)
                        } else {
                            downX = -1f
                            downY = -1f
                        }
                    }
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                ptrFrameLayout?.setDisableTouchRefresh(false)
            }
        }
        // Every event is still passed to RecyclerView, so the list handles it whatever the
        // ancestor state is.
        return super.dispatchTouchEvent(event)
    }
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
