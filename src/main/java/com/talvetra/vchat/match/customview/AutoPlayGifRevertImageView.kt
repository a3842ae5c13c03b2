/*
 * Image view mirrored upside down that registers itself as a callback on any FrameSequenceDrawable
 * it shows. Registration follows the drawable's lifetime in the view: it is removed when the image
 * is replaced or the view leaves the window. It is restored when a new drawable is set or the view
 * is attached again.
 */
package com.talvetra.vchat.match.customview

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.rastermill.FrameSequenceDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class AutoPlayGifRevertImageView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet?
) : AppCompatImageView(context, attr) {

    init {
         // A scale of -1 mirrors the view vertically around its pivot.
         setScaleY(-1f)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        // Unregisters from the outgoing drawable first, so only the current drawable holds this
        // view as its callback.
        if (null != getDrawable() && getDrawable() is FrameSequenceDrawable) {
            (getDrawable() as FrameSequenceDrawable).removeCallback(this)
        }
        if (null != drawable && drawable is FrameSequenceDrawable) {
            drawable.addCallback(this)
        }
        super.setImageDrawable(drawable)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-registers on attach because detaching removed the callback.
        if (null != getDrawable() && getDrawable() is FrameSequenceDrawable) {
            (getDrawable() as FrameSequenceDrawable).addCallback(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (null != getDrawable() && getDrawable() is FrameSequenceDrawable) {
            (getDrawable() as FrameSequenceDrawable).removeCallback(this)
        }
    }
}
