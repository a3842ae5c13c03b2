/*
 * Frame layout that shows a given first-frame drawable as its background and cancels any held
 * animator when it leaves the window.
 */
package com.talvetra.vchat.module_im.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout

class MessageBubbleAnimView(context: Context, attributeSet: AttributeSet) :
    FrameLayout(context, attributeSet) {

    private var firstFrame: Drawable? = null
    private var animator: ValueAnimator? = null

    fun setFirstFrame(drawable: Drawable?) {
        this.firstFrame = drawable
        // A null drawable clears the background and the stored frame together.
        this.background = drawable
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
    }
}
