/*
 * Animator listener that makes the given view visible when the animation starts, so a faded-in
 * view shows from its first frame.
 */
package com.talvetra.vchat.module_room.grouppk.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class ShowViewListener(private val view: View?) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        view?.visibility = View.VISIBLE
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }
}
