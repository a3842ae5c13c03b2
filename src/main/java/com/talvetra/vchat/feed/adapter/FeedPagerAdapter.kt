/*
 * Supplies ViewPager pages from a FragmentPagerItems list. getItem builds a fragment from the
 * matching FragmentPagerItem only when FragmentPagerAdapter has none for that position. The page
 * count and titles come from the same list. Fragments that have been instantiated are kept in a
 * position-keyed cache of weak references, and entries leave the cache when their page is
 * destroyed.
 */
package com.talvetra.vchat.feed.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import java.lang.ref.WeakReference

open class FeedPagerAdapter(context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private var pagerItems: FragmentPagerItems = FragmentPagerItems(context)
    /**
     * The initial capacity comes from the freshly created, empty item list, and the array grows as
     * entries are added. Weak references let the cache hold fragments without keeping them alive.
     */
    private val fragmentCache: SparseArrayCompat<WeakReference<Fragment>> = SparseArrayCompat(pagerItems.size)

    fun setPagerItems(pagerItems: FragmentPagerItems) {
        // Only swaps the list reference and does not notify the pager; the count and titles follow
        // the new list once the pager queries them.
        this.pagerItems = pagerItems
    }

    override fun getCount(): Int {
        return pagerItems.size
    }

    override fun getItem(position: Int): Fragment {
        return getPagerItem(position).instantiate(pagerItems.getContext(), position)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position)
        if (fragment is Fragment) {
            // Only Fragment results are cached, keyed by position, replacing any earlier entry for
            // that slot.
            fragmentCache.put(position, WeakReference(fragment))
        }
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cache entry is dropped before the base class detaches the fragment.
        fragmentCache.remove(position)
        super.destroyItem(container, position, `object`)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return getPagerItem(position).getTitle()
    }

    override fun getPageWidth(position: Int): Float {
        return super.getPageWidth(position)
    }

    fun getPagerItem(position: Int): FragmentPagerItem {
        // Each entry is cast to FragmentPagerItem; an entry of any other type throws
        // ClassCastException here.
        return pagerItems.get(position) as FragmentPagerItem
    }
}
