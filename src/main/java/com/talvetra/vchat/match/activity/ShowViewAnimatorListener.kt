/*
 * Animator listener that makes its view visible as soon as an animation starts; the other
 * callbacks do nothing.
 */
package com.talvetra.vchat.match.activity

import android.animation.Animator
import android.view.View

class ShowViewAnimatorListener(private val view: View?) : Animator.AnimatorListener{

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
        // Setting VISIBLE at the start lets every frame draw, even if the view was hidden before;
        // a null view is skipped.
        view?.visibility = View.VISIBLE
    }
}
