package com.talvetra.vchat_banner.listener;

/**
 * Told of the banner's page changes; positions are data positions (the loop pages left out).
 */
public interface BannerPageChangeListener {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    /**
     * The state is ViewPager2's scroll state.
     */
    void onPageScrollStateChanged(int state);
}
