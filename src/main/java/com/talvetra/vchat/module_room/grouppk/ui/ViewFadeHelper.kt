/*
 * Runs single alpha animations on a view. fadeIn animates alpha from 0 to 1 and makes the view
 * visible as it starts. fadeOut animates from 1 to 0 and leaves visibility to the optional caller
 * listener.
 */
package com.talvetra.vchat.module_room.grouppk.ui

import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

object ViewFadeHelper {
    fun fadeIn(view: View?, duration: Long) {
        val vAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0F, 1F)
        vAnimator.duration = duration
        val animatorSet = AnimatorSet()
        animatorSet.play(vAnimator)
        animatorSet.addListener(ShowViewListener(view))
        animatorSet.start()
    }

    fun fadeOut(view: View?, duration: Long, listener: AnimatorListenerAdapter?) {
        val vAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 1F, 0F)
        vAnimator.duration = duration
        val animatorSet = AnimatorSet()
        animatorSet.play(vAnimator)
        listener?.apply {
            animatorSet.addListener(listener)
        }
        animatorSet.start()
    }
}
