/*
 * Supplies a ViewPager with a fixed array of fragments and a list of tab titles, both given at
 * construction. The page count comes from the fragment array, getItem returns the fragment at that
 * index, and getPageTitle reads the title at the same index. The titles list therefore needs at
 * least as many entries as there are fragments.
 */
package com.talvetra.vchat.module_im.home.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;

public class HomePagerAdapter extends FragmentPagerAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds the caller's array itself rather than a copy, and getFragments returns that same
     * array.
     */
    private Fragment[] fragments;
    private ArrayList<String> titles;
    public HomePagerAdapter(FragmentManager fm, Fragment[] fragments,ArrayList<String> titles){
        super(fm);
        this.fragments = fragments;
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
    public Fragment getItem(int i) {
        // Returns the prebuilt fragment and never creates a new one.
        return fragments[i];
    }

    @Override
    public CharSequence getPageTitle(int position) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 36315, new Class[]{Integer.TYPE}, CharSequence.class);
        if (result.isSupported) {
            return (CharSequence) result.result;
        }

        // Throws IndexOutOfBoundsException when titles is shorter than the fragment array.
        return titles.get(position);
    }
}
