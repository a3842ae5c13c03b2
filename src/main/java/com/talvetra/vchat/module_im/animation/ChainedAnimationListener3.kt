/*
 * Once its animation ends, this listener starts the supplied follow-up rotation on the view. A
 * view that is no longer attached to a window gets no further animation, ending the sequence.
 */
package com.talvetra.vchat.module_im.animation

import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation

class ChainedAnimationListener3(
    private val view: View,
    private val nextAnimation: RotateAnimation
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
        // 检查当前View实例是否有效
        if (view.isAttachedToWindow) {
            view.startAnimation(nextAnimation)
        }
    }

    override fun onAnimationRepeat(animation: Animation) {
    }
}
