/*
 * Pages a ViewPager over a replaceable list of fragments, with one title per page. Swapping the
 * list first removes the old fragments from the fragment manager and runs that transaction at
 * once, then asks the pager to rebuild. Titles are looked up by the same index as fragments, so
 * the title list must be at least as long.
 */
package com.talvetra.vchat.module_room.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class RoomPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;
    FragmentManager fragmentManager;

    public void setFragments(List<Fragment> newFragments) {
        // Old fragments are removed and the transaction is run synchronously before the list is
        // swapped, so the state adapter cannot hand back an old instance for the new pages.
        if (fragments != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment f : fragments) {
                ft.remove(f);
            }
            ft.commit();
            fragmentManager.executePendingTransactions();
        }
        fragments = newFragments;
        notifyDataSetChanged();
    }

    public RoomPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragmentManager = fm;
        // This runs before titles is set; on this first call fragments is still null, so nothing
        // is removed.
        setFragments(fragments);
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes notifyDataSetChanged tear down and
        // re-create all pages rather than keep any of them.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
