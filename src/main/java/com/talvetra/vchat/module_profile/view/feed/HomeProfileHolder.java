/*
 * Bundles the parts of a profile page, namely its fragment, pager, tab row, tab container, header,
 * container and adapter, into public fields that callers read directly. The constructor sets all
 * of them except helper, which stays null until setHelper runs. Any code that reads helper
 * therefore has to run after that call.
 */
package com.talvetra.vchat.module_profile.view.feed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.talvetra.vchat.module_profile.helper.PagerScrollHelper;
import com.talvetra.vchat.module_profile.view.adapter.ProfilePagerAdapter;
import com.talvetra.vchat.module_profile.view.fragment.HomeProfileFragment;
import com.meituan.robust.ChangeQuickRedirect;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public abstract class HomeProfileHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    public HomeProfileFragment fragment;
    public ViewPager viewPager;
    public LinearLayout tabContainer;
    public SmartTabLayout tabLayout;
    public View headerView;
    public FrameLayout container;
    public ProfilePagerAdapter adapter;
    public PagerScrollHelper helper;

    /**
     * Kept separate from the constructor so a PagerScrollHelper can be attached after the holder
     * exists; a second call replaces the earlier helper.
     */
    public void setHelper(PagerScrollHelper helper) {
        this.helper = helper;
    }

    public HomeProfileHolder(HomeProfileFragment fragment, ViewPager viewPager, LinearLayout tabContainer, SmartTabLayout tabLayout,
                             View headerView, FrameLayout container, ProfilePagerAdapter adapter) {
        this.fragment = fragment;
        this.viewPager = viewPager;
        this.tabContainer = tabContainer;
        this.tabLayout = tabLayout;
        this.headerView = headerView;
        this.container = container;
        this.adapter = adapter;
    }
}
