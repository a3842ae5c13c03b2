/*
 * Fixed pager adapter. The fragments and titles arrays are set only in the constructor, and the
 * page count is the fragments array length. Each position indexes both arrays, so titles must be
 * at least as long as fragments.
 */
package com.talvetra.vchat.feed.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private Fragment[] fragments;

    public TabFragmentPagerAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }


    /**
     * Returns the stored array itself, so changes a caller makes to it reach the pages this
     * adapter serves.
     */
    public Fragment[] getFragments() {
        return fragments;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
