/*
 * Feeds a ViewPager from a list of fragments the caller supplies. setFragments replaces the list
 * and notifies the pager, and only the current page is resumed.
 */
package com.talvetra.vchat.module_room.emotion

import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.talvetra.vchat.app.common.base.BaseFragment

class EmotionPagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val fragments: MutableList<BaseFragment> = ArrayList()
    fun setFragments(list: List<BaseFragment>?) {
        fragments.clear()
        if (!list.isNullOrEmpty())
            fragments.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment {

        return fragments[position]
    }

    override fun getCount(): Int {

        return fragments.size
    }

    /**
     * Returning null means no page fragment state is saved for this adapter.
     */
    override fun saveState(): Parcelable? {

        return null
    }

    /**
     * Any exception thrown while restoring state is printed and dropped instead of crashing the
     * host.
     */
    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        try {
            super.restoreState(state, loader)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
