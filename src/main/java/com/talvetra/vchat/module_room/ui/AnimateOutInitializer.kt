/*
 * Builds the slide-out animator: after a 1500 ms hold, values run from 0 to 1 over 1000 ms and
 * speed up as they go.
 */
package com.talvetra.vchat.module_room.ui

import android.animation.ValueAnimator
import android.view.animation.AccelerateInterpolator

object AnimateOutInitializer : Function0<ValueAnimator?> {
    override fun invoke(): ValueAnimator? {
        val ofFloat = ValueAnimator.ofFloat(0f, 1f)?.apply {
            interpolator = AccelerateInterpolator()
            duration = 1000
            startDelay = 1500
        }
        return ofFloat
    }
}
