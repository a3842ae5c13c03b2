/*
 * Page change listener whose scroll state, scroll and selection callbacks all do nothing, so
 * registering it has no effect on paging.
 */
package com.talvetra.vchat.module_profile.view.fragment

import androidx.viewpager.widget.ViewPager
import com.meituan.robust.ChangeQuickRedirect

class NoOpPageChangeListener : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {}

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
