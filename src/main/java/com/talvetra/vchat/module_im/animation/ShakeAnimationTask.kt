/*
 * Runs a short shake on a view as four 70 ms rotations, about 280 ms in total, swinging 0 to -8 to
 * 0 to 8 to 0 degrees. The listener classes start each rotation only after the one before it ends.
 */
package com.talvetra.vchat.module_im.animation

import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import java.lang.ref.WeakReference

class ShakeAnimationTask(private val animationView: View) : Runnable {

    private val animationViewRef = WeakReference<View>(animationView)

    override fun run() {
        // 获取弱引用中的视图
        val view = animationViewRef.get() ?: return // 如果视图已被回收，直接返回

        // The pivot sits at the bottom centre of the measured size, so the view rocks on its base.
        // For example, width 101 gives x 50 through shr 1. An unmeasured view with size 0 pivots
        // at its top-left corner.
        val animation1 = RotateAnimation(
            0.0f, -8.0f,
            (view.measuredWidth shr 1).toFloat(),
            view.measuredHeight.toFloat()
        ).apply {
            duration = 70
            interpolator = AccelerateDecelerateInterpolator()
        }

        val animation2 = RotateAnimation(
            -8.0f, 0.0f,
            (view.measuredWidth shr 1).toFloat(),
            view.measuredHeight.toFloat()
        ).apply {
            duration = 70
            interpolator = AccelerateInterpolator()
        }

        val animation3 = RotateAnimation(
            0.0f, 8.0f,
            (view.measuredWidth shr 1).toFloat(),
            view.measuredHeight.toFloat()
        ).apply {
            duration = 70
            interpolator = AccelerateDecelerateInterpolator()
        }

        val animation4 = RotateAnimation(
            8.0f, 0.0f,
            (view.measuredWidth shr 1).toFloat(),
            view.measuredHeight.toFloat()
        ).apply {
            duration = 70
            interpolator = DecelerateInterpolator()
        }

        // The final rotation gets no listener, so the view stops after four steps. Each link also
        // needs the view to stay attached.
        animation1.setAnimationListener(ChainedAnimationListener1(view, animation2))
        animation2.setAnimationListener(ChainedAnimationListener2(view, animation3))
        animation3.setAnimationListener(ChainedAnimationListener3(view, animation4))

        view.startAnimation(animation1)
    }
}
