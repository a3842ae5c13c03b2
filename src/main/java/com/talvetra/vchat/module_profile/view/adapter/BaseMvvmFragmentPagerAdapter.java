/*
 * Feeds a ViewPager from a caller-supplied list of MVVM fragments with fixed titles. setFragments
 * must run before the pager asks for pages. It first removes the previous fragments from the
 * FragmentManager synchronously, then swaps in the new list and notifies. Because getItemPosition
 * always answers POSITION_NONE, each notify makes the pager drop every current page and rebuild it
 * from the new list.
 */
package com.talvetra.vchat.module_profile.view.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.talvetra.vchat.app.common.base.BaseMvvmFragment;

import java.util.List;

public class BaseMvvmFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Indexed by page position, so it needs an entry for every position below getCount.
     */
    private String[] titles;
    private List<BaseMvvmFragment> fragments;
    private FragmentManager fragmentManager;

    public BaseMvvmFragmentPagerAdapter(FragmentManager fm, String[] titles) {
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

    public void setFragments(List<BaseMvvmFragment> fragments) {
        if (this.fragments != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment f : this.fragments) {
                ft.remove(f);
            }
            ft.commit();
            // Runs the removals now, so the old fragments are gone before the pager rebuilds pages
            // from the new list.
            fragmentManager.executePendingTransactions();
        }
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    public List<BaseMvvmFragment> getFragments() {
        return fragments;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
