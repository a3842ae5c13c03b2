/*
 * A circle image view that can crop its own drawing by an inset from each edge. setClipInsets only
 * stores the four insets and does not invalidate, so new values show at the next draw. draw then
 * clips the canvas to the rectangle left inside the insets before the base class paints.
 */
package com.talvetra.vchat.module_room.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class ClipCircleImageView(context: Context) : CircleImageView(context) {

    private var clipLeft = 0
    private var clipTop = 0
    private var clipRight = 0
    private var clipBottom = 0
    private val clipRect = Rect()

    fun setClipInsets(left: Int, top: Int, right: Int, bottom: Int) {
        clipLeft = left
        clipTop = top
        clipRight = right
        clipBottom = bottom
    }

    override fun draw(canvas: Canvas?) {
        // If PatchProxy reports the call as supported, all of draw is skipped, including
        // super.draw, so nothing is painted.
        if (PatchProxy.proxy(arrayOf<Any?>(canvas), this, changeQuickRedirect, false, 55955, arrayOf<Class<*>?>(
                Canvas::class.java
            ), Void.TYPE).isSupported
        ) {
            return
        }
        // Clipping happens only when at least one inset is positive; all-zero or all-negative
        // insets draw the view unclipped.
        if (clipLeft <= 0 && clipTop <= 0 && clipRight <= 0 && clipBottom <= 0) {
            super.draw(canvas)
            return
        }
        // The save and restore around super.draw keep this clip from affecting later drawing on
        // the same canvas.
        canvas?.save()
        // The box uses the measured size, e.g. a 100x100 view with insets 10,0,10,0 clips to
        // (10,0)-(90,100).
        clipRect.set(clipLeft, clipTop,
            measuredWidth - clipRight,
            measuredHeight - clipBottom
        )
        canvas?.clipRect(clipRect)
        super.draw(canvas)
        canvas?.restore()
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
