/*
 * Feeds a ViewPager with fragments and titles taken from a FragmentPagerItems list: getItem builds
 * each page's fragment through its FragmentPagerItem using the list's context, and getPageTitle
 * reads that item's title.
 */
package com.talvetra.vchat.bb.common.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems

class SignInPagerAdapter(context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private var pagerItems: FragmentPagerItems = FragmentPagerItems(context)

    /**
     * Replaces the list without notifying the pager of the change.
     */
    fun setPagerItems(pagerItems: FragmentPagerItems) {
        this.pagerItems = pagerItems
    }

    override fun getCount(): Int {
        return pagerItems.size
    }

    override fun getItem(position: Int): Fragment {
        return getPagerItem(position).instantiate(pagerItems.context, position)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return super.instantiateItem(container, position)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return getPagerItem(position).title
    }

    override fun getPageWidth(position: Int): Float {
        return super.getPageWidth(position)
    }

    /**
     * Casts the stored entry to FragmentPagerItem; getItem and getPageTitle both read their page
     * through this method.
     */
    fun getPagerItem(position: Int): FragmentPagerItem {
        return pagerItems[position] as FragmentPagerItem
    }
}
