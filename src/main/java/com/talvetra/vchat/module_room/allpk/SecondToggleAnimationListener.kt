/*
 * Keeps a TextView shown only while the animation it listens to runs. The view becomes visible at
 * the start and invisible at the end, so it still holds its layout space, and repeats change
 * nothing.
 */
package com.talvetra.vchat.module_room.allpk

import android.view.View
import android.view.animation.Animation
import android.widget.TextView

class SecondToggleAnimationListener(private val view: TextView) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animation?) {
        view.visibility = View.INVISIBLE
    }

    override fun onAnimationRepeat(animation: Animation?) {}
}
