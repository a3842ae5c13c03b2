/*
 * Supplies a ViewPager with page views built in advance. Pages are appended with addPage, each
 * page's view is also its key object, and destroyItem only detaches the view from the container.
 * Positions 0 and 1 have fixed titles; every other position gets an empty title.
 */
package com.talvetra.vchat.module_profile.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class ProfilePagerAdapter extends PagerAdapter {

    private List<View> pageViews = new ArrayList<>();

    /**
     * This does not call notifyDataSetChanged, so a caller adding pages to an attached pager must
     * notify it.
     */
    public void addPage(View pageView) {
        pageViews.add(pageView);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pageViews.get(position);

        // Views stay in pageViews after destroyItem, so the same instance returns. The parent
        // check keeps an already attached view from being added again, which ViewGroup rejects
        // with an exception.
        if (view.getParent() != container) {
            container.addView(view, new ViewPager.LayoutParams());
        }

        return view;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "动态";
            case 1:
                return "资料";
        }
        return "";
    }
}
