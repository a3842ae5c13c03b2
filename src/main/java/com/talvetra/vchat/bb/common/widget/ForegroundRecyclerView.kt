/*
 * Draws an optional drawable from the bbc_foregroundDrawable XML attribute over the list's
 * children. The drawable is read once at construction. Its bounds are reset to the full measured
 * size on every measure pass, and it is painted after the children in dispatchDraw so it sits on
 * top. With no attribute set, foreground stays null and the view draws like a plain RecyclerView.
 */
package com.talvetra.vchat.bb.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.R
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class ForegroundRecyclerView(context: Context, attributes: AttributeSet?) : RecyclerView(context, attributes) {
    private var foreground: Drawable? = null
    init {
        loadAttributes(context, attributes, 0)
    }

    private fun loadAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        if (PatchProxy.proxy(arrayOf(context, attrs, defStyleAttr), this, changeQuickRedirect, false, 20004, arrayOf<Class<*>?>(Context::class.java, AttributeSet::class.java, Int::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return
        } else {
            // With no attribute set there is nothing to read, so foreground stays null.
            if (attrs == null) {
                return
            }
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.bbc_ForegroundRecyclerView, defStyleAttr, 0)
            foreground = typedArray.getDrawable(R.styleable.bbc_ForegroundRecyclerView_bbc_foregroundDrawable)
            // Recycling hands the TypedArray back to the system; foreground keeps its own
            // reference to the drawable.
            typedArray.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (PatchProxy.proxy(arrayOf(widthMeasureSpec, heightMeasureSpec), this, changeQuickRedirect, false, 20005, arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            // Bounds are set after super.onMeasure so that measuredWidth and measuredHeight hold
            // this pass's values; for example, a 1080 by 600 list gets bounds (0, 0, 1080, 600).
            foreground?.setBounds(0, 0, measuredWidth, measuredHeight)
        }
    }

    override fun dispatchDraw(canvas: Canvas?) {
        if (PatchProxy.proxy(arrayOf<Any?>(canvas), this, changeQuickRedirect, false, 20006, arrayOf<Class<*>>(Canvas::class.java), Void.TYPE).isSupported) {
            return
        } else {
            super.dispatchDraw(canvas)
            // Drawing after super puts the drawable above every child; a null canvas or a null
            // foreground draws nothing.
            canvas?.let { foreground?.draw(it) }
        }
    }
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
