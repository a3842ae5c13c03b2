/*
 * Animator listener that runs the base end handling, then hides a non-null view.
 */
package com.talvetra.vchat.match.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class VoiceSparkHideListener(val view: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        super.onAnimationEnd(animation)
        // Android also calls onAnimationEnd after a cancel, so the view is hidden either way.
        view.visibility = View.GONE
    }
}
