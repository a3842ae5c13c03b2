/*
 * Animation listener that sets a text view to GONE once its animation ends; the start and repeat
 * callbacks do nothing. Only the end callback consults the patch proxy, and that check runs before
 * the view is hidden.
 */
package com.talvetra.vchat.module_room.gift.v2

import android.view.View
import android.view.animation.Animation
import androidx.appcompat.widget.AppCompatTextView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

// Hides the text view once its animation ends
class RoomGiftPanelWindowV2HideOnAnimationEnd(private val view: AppCompatTextView) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
        // no-op
    }

    override fun onAnimationEnd(animation: Animation?) {
        if (PatchProxy.proxy(arrayOf<Any?>(animation), this, changeQuickRedirect, false, 48906, arrayOf<Class<*>>(Animation::class.java), Void.TYPE).isSupported) return
        run(animation)
    }

    override fun onAnimationRepeat(animation: Animation?) {
        // no-op
    }

    private fun run(animation: Animation?) {
        // GONE, unlike INVISIBLE, also removes the view's space from layout once the animation
        // finishes.
        view.visibility = View.GONE
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
