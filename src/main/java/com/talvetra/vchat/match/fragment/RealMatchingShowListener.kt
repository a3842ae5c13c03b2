/*
 * Animator listener that makes the given view VISIBLE when an animation starts.
 */
package com.talvetra.vchat.match.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class RealMatchingShowListener(private val view: View?) : AnimatorListenerAdapter(){  //显示动画
    override fun onAnimationStart(animation: Animator) {
        // Setting visibility here, not at the end, lets the show animation be seen from its first
        // frame.
        view?.visibility = View.VISIBLE
    }
    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }
}
