/*
 * Sets the fragment's red-ball count from CounterSingleton once, after the app bar's next global
 * layout pass, and then removes its own listener so that later layouts do not repeat it.
 */
package com.talvetra.vchat.module_profile.view.fragment

import android.view.ViewTreeObserver
import com.talvetra.vchat.app.common.event.CounterSingleton

class FavorableRedBallLayoutWatcher(private val fragment: NewHomeProfileParentFragment) {
    operator fun invoke() {
        val layout = fragment.appBar
        val observer = layout?.viewTreeObserver
        // If appBar is null here, no listener is registered and the count is not set.
        observer?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                fragment.setRedBallCount(true, CounterSingleton.getCount())
                val viewTreeObserver = fragment.appBar?.viewTreeObserver
                viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        })
    }
}
