/*
 * Runs once after a layout pass, lifting the max-height limit on both tag layouts and asking each
 * to re-measure.
 */
package com.talvetra.vchat.module_profile.view.fragment

import android.view.ViewTreeObserver

class InterestLayoutListener(
    private val fragment: HomeProfileFragment
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removing itself first keeps this a single run despite the relayouts requested below.
        fragment.bottomTagsLayout?.viewTreeObserver
            ?.removeOnGlobalLayoutListener(this)
        fragment.bottomTagsLayout?.setMaxHeightEnable(false)
        fragment.interestLayout?.setMaxHeightEnable(false)
        fragment.bottomTagsLayout?.requestLayout()
        fragment.interestLayout?.requestLayout()
    }
}
