/*
 * Hides the given view when an animation ends, then runs the callback, so the callback always sees
 * the view already hidden.
 */
package com.talvetra.vchat.module_room.gift.v2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import androidx.core.view.isVisible

class HideViewOnAnimationEndListener(
    private val view: View,
    private val callback: () -> Unit,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        view.isVisible = false
        callback()
    }
}
