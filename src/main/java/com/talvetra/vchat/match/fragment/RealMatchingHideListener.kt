/*
 * Animator listener that sets the given view to GONE when an animation ends, so the view stays
 * laid out while the hide animation plays.
 */
package com.talvetra.vchat.match.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class RealMatchingHideListener(private val view: View?) : AnimatorListenerAdapter(){ //隐藏动画

    override fun onAnimationStart(animation: Animator) {
    }
    override fun onAnimationEnd(animation: Animator) {
        view?.visibility = View.GONE
    }

    /**
     * Android calls onAnimationEnd after a cancel, so a cancelled hide still leaves the view GONE.
     */
    override fun onAnimationCancel(animation: Animator) {
    }
}
