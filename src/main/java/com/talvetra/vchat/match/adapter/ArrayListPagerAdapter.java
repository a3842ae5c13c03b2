/*
 * Serves a fixed array of fragments to a FragmentPagerAdapter, with each page title read from a
 * separate list at the same index. The page count comes from the array alone, so the title list
 * needs at least as many entries as there are fragments.
 */
package com.talvetra.vchat.match.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;

public class ArrayListPagerAdapter extends FragmentPagerAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ArrayList<String> titles;
    private Fragment[] fragments;


    public ArrayListPagerAdapter(FragmentManager fragmentManager, Fragment[] fragments, ArrayList<String> titles) {
        super(fragmentManager);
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
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // When the PatchProxy dispatch reports the call as supported, its result is returned and
        // the title list is not read.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 26578, new Class[]{Integer.TYPE}, CharSequence.class);
        if (result.isSupported) {
            return (CharSequence) result.result;
        }
        // A position past the end of the title list makes get throw IndexOutOfBoundsException.
        return titles.get(position);
    }

}
