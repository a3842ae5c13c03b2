/*
 * Feeds a pager from a fixed list of fragments and builds the titles of the first two pages from
 * mode and the owner name. Page count and pages come straight from the list, so the list order
 * sets the tab order.
 */
package com.talvetra.vchat.module_room.auction.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 交友拍卖排行面板适配器
 *
 */
public class AuctionPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private String ownerName;
    /**
     * getPageTitle tests only for mode 1, and every other value picks the alternate titles. The
     * initial 1 is always overwritten by the constructor.
     */
    private int mode = 1;

    public AuctionPagerAdapter(FragmentManager fm, List<Fragment> fragments, int mode, String ownerName) {
        super(fm);
        this.fragments = fragments;
        this.mode = mode;
        this.ownerName = ownerName;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                // In mode 1 the first title is ownerName followed by a fixed suffix, so a null
                // ownerName yields the text "null" in front of it.
                return mode == 1 ? ownerName + "\u7684\u5173\u7cfb" : "\u4eb2\u5bc6\u5173\u7cfb\u6392\u884c";
            case 1:
                return mode == 1 ? "\u4eb2\u5bc6\u5173\u7cfb\u6392\u884c" : "\u62cd\u5356\u5458\u6392\u884c";
        }
        // Positions other than 0 and 1 fall through to the PagerAdapter default, which gives no
        // title.
        return super.getPageTitle(position);
    }
}
