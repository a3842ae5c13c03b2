/*
 * Pushes a ValueAnimator's float progress into a SuperRoomTypeLinearLayout's setPercent, holding
 * the layout only weakly.
 */
package com.talvetra.vchat.bb.common.widget

import android.animation.ValueAnimator
import java.lang.ref.WeakReference

class PercentAnimatorListener :ValueAnimator.AnimatorUpdateListener{
    private var layout:WeakReference<SuperRoomTypeLinearLayout>? = null
    fun setLayout(layout:SuperRoomTypeLinearLayout?){
        // The old reference is cleared first, so passing null detaches the listener.
        this.layout?.clear()
        layout ?: return
        this.layout = WeakReference(layout)
    }
    override fun onAnimationUpdate(animator: ValueAnimator?) {
        val percentLayout = layout?.get()?:return
        animator ?: return
        val value = animator.animatedValue as Float
        percentLayout.setPercent(value)
    }
}
