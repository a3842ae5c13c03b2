/*
 * Makes a text view that claims to be focused at all times and tries to win back real focus after
 * losing it. Because isFocused always answers true, the code reads the real state through
 * super.isFocused. Each measure pass while the view is really unfocused schedules refocusRunnable
 * on the main handler 600 ms later, and detaching removes it. Focus and window-focus callbacks
 * reach the superclass as gained whenever the view is attached.
 */
package com.talvetra.vchat.bb.common.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.talvetra.vchat.framework.thread.ThreadPool
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class ForeverFocusedTextView(context: Context, attr: AttributeSet?) : AppCompatTextView(context, attr) {

    /**
     * The runnable is kept in a field so the same instance can be both posted to and removed from
     * the main handler.
     */
    private val refocusRunnable = Runnable { refocusIfUnfocused() }

    private fun refocusIfUnfocused() {
        if (PatchProxy.proxy(arrayOf(this), null, changeQuickRedirect, true, 20011, arrayOf<Class<*>>(ForeverFocusedTextView::class.java), Void.TYPE).isSupported) {
            return
        } else {
            // The attach check covers a run that fires after the view has left the window.
            if (isAttachedToWindow && !super.isFocused()) {
                requestFocus()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (PatchProxy.proxy(arrayOf(widthMeasureSpec, heightMeasureSpec), this, changeQuickRedirect, false, 20007, arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            if (!super.isFocused()) {
                // Removing before posting leaves one pending refocus, so quick repeated measure
                // passes only push the 600 ms delay back.
                ThreadPool.getMainHandler().remove(refocusRunnable)
                ThreadPool.getMainHandler().postDelayed(refocusRunnable, 600)
            }
        }
    }

    // Always reports focus, whatever the real focus state is.
    override fun isFocused(): Boolean {
        return true
    }

    override fun onDetachedFromWindow() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20008, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        } else {
            ThreadPool.getMainHandler().remove(refocusRunnable)
            super.onDetachedFromWindow()
        }
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        if (PatchProxy.proxy(arrayOf(focused, direction, previouslyFocusedRect), this, changeQuickRedirect, false, 20009, arrayOf<Class<*>?>(Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Rect::class.java), Void.TYPE).isSupported) {
            return
        } else {
            // While the view is attached, a focus loss reaches super as true; once detached, the
            // real value passes through.
            super.onFocusChanged(isAttachedToWindow || focused, direction, previouslyFocusedRect)
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        if (PatchProxy.proxy(arrayOf(hasWindowFocus), this, changeQuickRedirect, false, 20010, arrayOf<Class<*>?>(Boolean::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return
        } else {
            // Window focus follows the same rule: an attached view always passes true.
            super.onWindowFocusChanged(isAttachedToWindow || hasWindowFocus)
        }
    }
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
