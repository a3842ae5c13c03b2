/*
 * Fades a view's background from transparent to half-opaque black on the first global layout after
 * registration. The listener removes itself, waits 200 ms, then animates alpha from 0 to 0.5 over
 * 200 ms.
 */
package com.talvetra.vchat.module_room.widget.popupwindow

import android.animation.ValueAnimator
import android.graphics.Color
import android.view.View
import android.view.ViewTreeObserver

internal class FadeInLayoutListener(var view:View):ViewTreeObserver.OnGlobalLayoutListener{
    override fun onGlobalLayout() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val valueAnimator = ValueAnimator.ofFloat(0f, 0.5f)
        valueAnimator.addUpdateListener { updateBackgroundAlpha(view, it) }

        valueAnimator.duration = 200
        valueAnimator.startDelay = 200
        valueAnimator.start()
    }
    companion object{
        private fun updateBackgroundAlpha(
            view: View,
            animation: ValueAnimator
        ) {
            val alpha = animation.animatedValue as Float
            // At the end value 0.5 this gives alpha 127, since 255 × 0.5 is truncated.
            val color = Color.argb((255 * alpha).toInt(), 0, 0, 0)
            view.setBackgroundColor(color)
        }
    }
}
