/*
 * Builds the slide-in animator: values run from 1 to 0 over 1000 ms and slow down toward the end.
 */
package com.talvetra.vchat.module_room.ui

import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator

object AnimateInInitializer : Function0<ValueAnimator?> {
    override fun invoke(): ValueAnimator? {
        val ofFloat = ValueAnimator.ofFloat(1f, 0f)?.apply {
            interpolator = DecelerateInterpolator()
            duration = 1000
        }
        return ofFloat
    }
}
