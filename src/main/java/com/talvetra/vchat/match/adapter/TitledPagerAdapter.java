/*
 * Serves a fixed array of fragments to a FragmentPagerAdapter, taking titles from any List indexed
 * like the array. getCount uses only the array length, so every index below it must also exist in
 * titles.
 */
package com.talvetra.vchat.match.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class TitledPagerAdapter extends FragmentPagerAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private List<String> titles;
    private Fragment[] fragments;


    public TitledPagerAdapter(FragmentManager fragmentManager, Fragment[] fragments, List<String> titles) {
        super(fragmentManager);
        this.fragments = fragments;
        this.titles = titles;
    }

    /**
     * Returns the array held by the adapter, the same one that getItem indexes into.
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
        // If the PatchProxy dispatch marks the call as supported, its result stands in for the
        // list lookup.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 26579, new Class[]{Integer.TYPE}, CharSequence.class);
        if (result.isSupported) {
            return (CharSequence) result.result;
        }
        // Throws IndexOutOfBoundsException when titles holds fewer entries than position + 1.
        return titles.get(position);
    }


}
