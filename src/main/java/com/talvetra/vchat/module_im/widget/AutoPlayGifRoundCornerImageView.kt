/*
 * Keeps a FrameSequenceDrawable's callback registration tied to this round-corner image view. When
 * the drawable changes, the view unregisters from the old drawable and registers with the new one.
 * It registers again when attached to a window and unregisters when detached. Each override first
 * runs a PatchProxy check and skips its body when the check reports support.
 */
package com.talvetra.vchat.module_im.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.rastermill.FrameSequenceDrawable
import android.util.AttributeSet
import com.talvetra.vchat.bb.common.widget.RoundCornerImageView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class AutoPlayGifRoundCornerImageView(context: Context, attrs: AttributeSet?) : RoundCornerImageView(context, attrs) {
    override fun setImageDrawable(drawable: Drawable?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(drawable),
                this,
                changeQuickRedirect,
                false,
                38252,
                arrayOf<Class<*>>(
                    Drawable::class.java
                ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Unregisters from the outgoing drawable before the superclass replaces it, so the old
        // animation stops calling back into this view.
        if (getDrawable() is FrameSequenceDrawable) {
            (getDrawable() as FrameSequenceDrawable).removeCallback(this)
        }
        if (drawable is FrameSequenceDrawable) {
            (drawable as FrameSequenceDrawable).addCallback(this)
        }
        // The superclass call runs for any drawable type, including null.
        super.setImageDrawable(drawable)
    }

    override fun onAttachedToWindow() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                38253,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        super.onAttachedToWindow()
        // Registers again after a detach has removed the callback, so a reattached view receives
        // frame updates.
        if (getDrawable() is FrameSequenceDrawable) {
            (getDrawable() as FrameSequenceDrawable).addCallback(this)
        }
    }

    override fun onDetachedFromWindow() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                38254,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        super.onDetachedFromWindow()
        // The null check is redundant with the is-check, which is already false for null.
        if (getDrawable() != null) {
            if (getDrawable() is FrameSequenceDrawable) {
                (getDrawable() as FrameSequenceDrawable).removeCallback(this)
            }
        }
    }

    /**
     * Static field passed to every PatchProxy check in this class.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
