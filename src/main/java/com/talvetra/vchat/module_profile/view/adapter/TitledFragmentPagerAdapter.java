/*
 * Serves a ViewPager from a list of fragments, with titles kept in a separate list. setFragments
 * must be called before pages are requested. It removes the previous fragments from the
 * FragmentManager synchronously, then swaps in the new list and notifies. getItemPosition answers
 * POSITION_NONE, so each notify destroys every existing page and rebuilds it from the current
 * list.
 */
package com.talvetra.vchat.module_profile.view.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

public class TitledFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Looked up by page position, so it needs at least as many entries as there are fragments.
     */
    private ArrayList<String> titles;
    private ArrayList<Fragment> fragments;
    private FragmentManager fragmentManager;

    public TitledFragmentPagerAdapter(FragmentManager fm, ArrayList<String> titles) {
        super(fm);
        this.fragmentManager = fm;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        if (this.fragments != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment f : this.fragments) {
                ft.remove(f);
            }
            ft.commit();
            // Forces the removals through now, so the old fragments are gone before pages are
            // rebuilt from the new list.
            fragmentManager.executePendingTransactions();
        }

        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
