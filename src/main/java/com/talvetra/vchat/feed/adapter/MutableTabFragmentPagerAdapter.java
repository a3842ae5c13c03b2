/*
 * Pager adapter that serves fragments and titles from two parallel arrays, and both arrays can be
 * replaced after construction. The page count is the fragments array length, and each position
 * indexes both arrays. titles must therefore be at least as long as fragments, or getPageTitle
 * throws.
 */
package com.talvetra.vchat.feed.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class MutableTabFragmentPagerAdapter extends FragmentPagerAdapter {

    String[] titles;
    private Fragment[] fragments;

    public MutableTabFragmentPagerAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    /**
     * Only the field changes here. The pager sees the new count only after notifyDataSetChanged is
     * called.
     */
    public void setFragments(Fragment[] fragments) {
        this.fragments = fragments;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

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
