/*
 * Feeds a list of RelationBaseFragment pages to a ViewPager through FragmentStatePagerAdapter,
 * taking tab titles from the titles array by position. setFragments replaces the whole list: it
 * removes the old fragments from the FragmentManager, runs that removal immediately, then swaps
 * the list and notifies. Because getItemPosition always returns POSITION_NONE, each notify makes
 * the pager discard and rebuild all its pages. fragments starts null, so setFragments has to be
 * called before the pager asks for the count.
 */
package com.talvetra.vchat.module_profile.view.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.talvetra.vchat.module_profile.view.fragment.RelationBaseFragment;

import java.util.List;

public class RelationPagerAdapter extends FragmentStatePagerAdapter {

    private FragmentManager fragmentManager;

    private List<RelationBaseFragment> fragments;

    private String[] titles;

    public RelationPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.fragmentManager = fm;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    public void setFragments(List<RelationBaseFragment> fragments) {
        if(this.fragments!=null){
            FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
            for (Fragment fragment:this.fragments)
                fragmentTransaction.remove(fragment);
            fragmentTransaction.commit();
            // Running the removal now ensures the old instances are detached before the pager
            // rebuilds with the new list.
            fragmentManager.executePendingTransactions();
        }
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    public List<RelationBaseFragment> getFragments() {
        return fragments;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs an entry for every fragment position, or this index goes out of bounds.
        return titles[position];
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

}
