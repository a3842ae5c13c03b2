package com.talvetra.vchat.module_profile.view.fragment

import android.view.ViewTreeObserver

class InterestLayoutListener(
    private val fragment: HomeProfileFragment
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Unregisters itself on the first callback so the max-height change and relayout run once,
        // not after every later layout pass.
        HomeProfileFragment.getTagLayoutOf(fragment)?.viewTreeObserver
            ?.removeOnGlobalLayoutListener(this)
        HomeProfileFragment.getTagLayoutOf(fragment)?.setMaxHeightEnable(false)
        HomeProfileFragment.getInterestLayoutOf(fragment)?.setMaxHeightEnable(false)
        HomeProfileFragment.getTagLayoutOf(fragment)?.requestLayout()
        HomeProfileFragment.getInterestLayoutOf(fragment)?.requestLayout()
    }
}
