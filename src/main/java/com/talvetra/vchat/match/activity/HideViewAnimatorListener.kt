/*
 * Animator listener that hides its view once an animation ends; start, repeat and cancel leave the
 * view as it is.
 */
package com.talvetra.vchat.match.activity

import android.animation.Animator
import android.view.View

class HideViewAnimatorListener(private val view: View?) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        // INVISIBLE keeps the view's layout space; a null view is skipped, and a cancelled
        // animator still reaches here.
        view?.visibility = View.INVISIBLE

    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
