/*
 * Hosts the feed discover screen: a ViewPager with tabs over a recommend list, a video list, a
 * voice list, a topic page and, optionally, an activity page placed first. Whether the activity
 * page exists is decided once in onCreate, and that choice shifts every tab index by one. Because
 * of this, each index-based switch (onPageSelected, showLoadingDialog,
 * onLoadMoreDoneForHiddenTabs, setFragmentsVisible) has two branches. initEvents must run after
 * onContentViewBound, because it needs the pager and tab views. On each page change it updates
 * child visibility, sets the location sub-scene and records the page source.
 */
package com.talvetra.vchat.feed.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.bb.common.service.LocationLogHelper
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.service.SubSceneForLocation
import com.talvetra.vchat.bb.common.service.SubTabInfo
import com.talvetra.vchat.chat.common.util.PageSourceTracker
import com.talvetra.vchat.bb.common.widget.MyTabLayout
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.feed.adapter.TabFragmentPagerAdapter
import com.talvetra.vchat.feed.exposure.PunchCardExposure
import com.talvetra.vchat.feed.helper.FeedBannerHelper

/**
 * The child pages are kept as fields so that index-based handlers can reach them directly, without
 * looking them up through the adapter.
 */
class FeedNewDiscoverFragment : BaseFragment() {
    private var recommendFragment: FeedListFragment? = null
    private var voiceFragment: FeedListFragment? = null
    private var videoFragment: FeedListFragment? = null
    /**
     * Stays null when the activity tab is disabled, so every call on it is a no-op in that layout.
     */
    private var activityFragment: FeedNewDiscoverSubActivityFragment? = null
    private var topicFragment: FeedNewDiscoverSubTopicFragment? = null

    private var viewPager: ViewPager? = null
    private var tabLayout: MyTabLayout? = null

    private var pagerAdapter: TabFragmentPagerAdapter? = null

    /**
     * Decides between the five-tab layout and the four-tab layout. It must not change after
     * initEvents, because the meaning of every index depends on it.
     */
    private var activityEnabled = false
    /**
     * Index of the selected page in the current layout, so the same number means a different page
     * in each layout. For example, 2 is video with the activity tab and voice without it.
     * initEvents overwrites it with the default tab, and onPageSelected updates it.
     */
    private var currentTab = 1

    /**
     * Prefers the value saved in the instance state over the live banner flag. A recreated
     * fragment then keeps the same tab layout and index mapping even if FeedBannerHelper.hasBanner
     * has changed since.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        if (bundle != null && bundle.containsKey(KEY_IS_ACTIVITY_FRAGMENT_ENABLE)) {
            activityEnabled = bundle.getBoolean(KEY_IS_ACTIVITY_FRAGMENT_ENABLE)
        } else {
            activityEnabled = FeedBannerHelper.hasBanner
        }
    }

    /**
     * Persists the layout choice so that onCreate can restore it after the fragment is recreated.
     */
    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        bundle.putBoolean(KEY_IS_ACTIVITY_FRAGMENT_ENABLE, activityEnabled)
    }

    override fun initArguments(arguments: Bundle?) {}

    override fun getLayoutId(): Int {
        return R.layout.fragment_new_feed_discover
    }

    /**
     * Only looks up the pager and tab views here. All wiring is done later, in initEvents.
     */
    override fun onContentViewBound(view: View) {
        super.onContentViewBound(view)
        viewPager = view?.findViewById(R.id.feed_discover_view_pager)
        tabLayout = view?.findViewById(R.id.feed_discover_tab_layout)
    }

    override fun initData() {}

    /**
     * Builds the child pages, sets their initial visibility and installs the page listener. It
     * then creates the adapter for the chosen layout, selects the default "全部" tab and finally
     * reports the starting scene and page source.
     */
    override fun initEvents() {
        recommendFragment = FeedListFragment.create(
            "type_4_feed_list_recommend", "", "", "recommend"
        )
        voiceFragment = FeedListFragment.create(
            "type_4_feed_list_voice", "", "", "voice"
        )
        videoFragment = FeedListFragment.create(
            "type_4_feed_list_video", "", "", "video"
        )
        topicFragment = FeedNewDiscoverSubTopicFragment()

        if (activityEnabled) {
            activityFragment = FeedNewDiscoverSubActivityFragment()
        }

        // The recommend list starts as the only visible page, which matches the default tab that
        // is selected further down.
        recommendFragment?.userVisibleHint = true
        voiceFragment?.userVisibleHint = false
        videoFragment?.userVisibleHint = false
        activityFragment?.setUserVisible(false)
        topicFragment?.setUserVisible(false)

        // Clears existing listeners first, so that running initEvents again does not stack
        // duplicate handlers on the pager.
        viewPager?.clearOnPageChangeListeners()
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Each branch marks only the selected page as visible and finishes load-more on the
            // list pages that are hidden. It starts PunchCardExposure for every page except the
            // recommend list. currentTab is written before showLoadingDialog reads it, so the
            // sub-scene matches the new page.
            override fun onPageSelected(position: Int) {
                currentTab = position
                showLoadingDialog()
                onSelectedCallback?.invoke()
                // The activity layout has its own table because every page after the activity tab
                // sits one index higher. Here 1 is recommend and 4 is topic.
                if (activityEnabled) {
                    when (position) {
                        0 -> {
                            voiceFragment?.userVisibleHint = false
                            recommendFragment?.userVisibleHint = false
                            activityFragment?.setUserVisible(true)
                            topicFragment?.setUserVisible(false)
                            videoFragment?.userVisibleHint = false
                            videoFragment?.onLoadMoreDone()
                            voiceFragment?.onLoadMoreDone()
                            recommendFragment?.onLoadMoreDone()
                            // Selecting the activity page finishes load-more on all three list
                            // pages, because none of them is shown.
                            PunchCardExposure.start()
                        }

                        1 -> {
                            voiceFragment?.userVisibleHint = false
                            recommendFragment?.userVisibleHint = true
                            activityFragment?.setUserVisible(false)
                            topicFragment?.setUserVisible(false)
                            videoFragment?.userVisibleHint = false
                            videoFragment?.onLoadMoreDone()
                            voiceFragment?.onLoadMoreDone()
                        }

                        2 -> {
                            videoFragment?.userVisibleHint = true
                            recommendFragment?.userVisibleHint = false
                            activityFragment?.setUserVisible(false)
                            topicFragment?.setUserVisible(false)
                            voiceFragment?.userVisibleHint = false
                            voiceFragment?.onLoadMoreDone()
                            recommendFragment?.onLoadMoreDone()
                            PunchCardExposure.start()
                        }

                        3 -> {
                            voiceFragment?.userVisibleHint = true
                            recommendFragment?.userVisibleHint = false
                            activityFragment?.setUserVisible(false)
                            topicFragment?.setUserVisible(false)
                            videoFragment?.userVisibleHint = false
                            videoFragment?.onLoadMoreDone()
                            recommendFragment?.onLoadMoreDone()
                            PunchCardExposure.start()
                        }

                        4 -> {
                            voiceFragment?.userVisibleHint = false
                            recommendFragment?.userVisibleHint = false
                            activityFragment?.setUserVisible(false)
                            topicFragment?.setUserVisible(true)
                            videoFragment?.userVisibleHint = false
                            videoFragment?.onLoadMoreDone()
                            voiceFragment?.onLoadMoreDone()
                            recommendFragment?.onLoadMoreDone()
                            PunchCardExposure.start()
                        }
                    }
                } else {
                    // In this layout index 0 is the recommend list and index 3 is the topic page.
                    when (position) {
                        0 -> {
                            voiceFragment?.userVisibleHint = false
                            recommendFragment?.userVisibleHint = true
                            activityFragment?.setUserVisible(false)
                            topicFragment?.setUserVisible(false)
                            videoFragment?.userVisibleHint = false
                            videoFragment?.onLoadMoreDone()
                            voiceFragment?.onLoadMoreDone()
                        }

                        1 -> {
                            videoFragment?.userVisibleHint = true
                            recommendFragment?.userVisibleHint = false
                            activityFragment?.setUserVisible(false)
                            topicFragment?.setUserVisible(false)
                            voiceFragment?.userVisibleHint = false
                            voiceFragment?.onLoadMoreDone()
                            recommendFragment?.onLoadMoreDone()
                            PunchCardExposure.start()
                        }

                        2 -> {
                            voiceFragment?.userVisibleHint = true
                            recommendFragment?.userVisibleHint = false
                            activityFragment?.setUserVisible(false)
                            topicFragment?.setUserVisible(false)
                            videoFragment?.userVisibleHint = false
                            videoFragment?.onLoadMoreDone()
                            recommendFragment?.onLoadMoreDone()
                            PunchCardExposure.start()
                        }

                        3 -> {
                            voiceFragment?.userVisibleHint = false
                            recommendFragment?.userVisibleHint = false
                            activityFragment?.setUserVisible(false)
                            topicFragment?.setUserVisible(true)
                            videoFragment?.userVisibleHint = false
                            videoFragment?.onLoadMoreDone()
                            voiceFragment?.onLoadMoreDone()
                            recommendFragment?.onLoadMoreDone()
                            PunchCardExposure.start()
                        }
                    }
                }
                // Runs after the visibility updates. It reads viewPager.currentItem rather than
                // currentTab.
                reportCurrentTab()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        //ViewPager和Tablayout联动
        viewPager?.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        // Stops the ViewPager from saving its own position, so the page after recreation always
        // comes from the setCurrentItem call at the end of this method.
        viewPager?.isSaveEnabled = false

        //设置tab
        tabLayout?.setTabIndicatorWrapWidthHeight(true)
        tabLayout?.setTabBgDrawbleRes(R.drawable.tab_indicator_bottom_arc)
        tabLayout?.setUnSelectedTextColor(R.color.color_40_percent_000000)
        tabLayout?.setSelectedTextColor(android.R.color.black)
        tabLayout?.addOnTabSelectedListener(TabChangeListener())

        if (activityEnabled) {
            // Titles and fragments must stay in the same order as the index branches in this
            // class. Index 0 is the activity page here.
            val titles = arrayOf("活动专区", "全部", "视频", "声恋陪伴", "热门话题")
            val fragments = arrayOf<Fragment?>(
                activityFragment, recommendFragment, videoFragment, voiceFragment, topicFragment
            )

            // Set to the page count minus one, so that every page stays attached. Pages are hidden
            // through visibility hints instead of being destroyed.
            viewPager?.offscreenPageLimit = 4
            pagerAdapter = TabFragmentPagerAdapter(
                childFragmentManager,
                fragments,
                titles
            )

            tabLayout?.setupTabs(titles.toList(), viewPager)
            // Defaults to the recommend tab, which is at index 1 because the activity page comes
            // first.
            currentTab = 1
        } else {
            val titles = arrayOf("全部", "视频", "声恋陪伴", "热门话题")
            val fragments = arrayOf<Fragment?>(
                recommendFragment, videoFragment, voiceFragment, topicFragment
            )
            viewPager?.offscreenPageLimit = 3
            pagerAdapter = TabFragmentPagerAdapter(
                childFragmentManager,
                fragments,
                titles
            )

            tabLayout?.setupTabs(titles.toList(), viewPager)
            // Defaults to the recommend tab, which is at index 0 in the four-tab layout.
            currentTab = 0
        }
        viewPager?.adapter = pagerAdapter
        // Jumps without animation. The scene and page-source calls that follow are made directly,
        // so the starting tab is recorded without relying on a page-selection event.
        viewPager?.setCurrentItem(currentTab, false)
        showLoadingDialog()
        reportCurrentTab()
    }

    /**
     * Despite its name, it shows no dialog. It sets the home-tab sub-scene and the location log
     * sub-tab for the selected list page. It does nothing when the service is missing or the feed
     * tab is not selected. The activity and topic pages match no case, so they leave the previous
     * sub-scene unchanged.
     */
    override fun showLoadingDialog() {
        val homeTabManagerService = ServiceManager.homeTabManagerService ?: return
        if (!homeTabManagerService.isFeedSelected()) return
        if (activityEnabled) {
            // Uses the activity layout indices: 1 recommend, 2 video, 3 voice.
            when (currentTab) {
                1 -> {
                    homeTabManagerService.setSubScene(SubSceneForLocation.FEED_SUB_RECOMMED)
                    LocationLogHelper.subTab = SubTabInfo.RECOMMEND.subTab
                }

                2 -> {
                    homeTabManagerService.setSubScene(SubSceneForLocation.FEED_SUB_VIDEO)
                    LocationLogHelper.subTab = SubTabInfo.VIDEO_FEED.subTab
                }

                3 -> {
                    homeTabManagerService.setSubScene(SubSceneForLocation.FEED_SUB_VOICE)
                    LocationLogHelper.subTab = SubTabInfo.VOICE_FEED.subTab
                }
            }
        } else {
            // Uses the four-tab indices: 0 recommend, 1 video, 2 voice.
            when (currentTab) {
                0 -> {
                    homeTabManagerService.setSubScene(SubSceneForLocation.FEED_SUB_RECOMMED)
                    LocationLogHelper.subTab = SubTabInfo.RECOMMEND.subTab
                }

                1 -> {
                    homeTabManagerService.setSubScene(SubSceneForLocation.FEED_SUB_VIDEO)
                    LocationLogHelper.subTab = SubTabInfo.VIDEO_FEED.subTab
                }

                2 -> {
                    homeTabManagerService.setSubScene(SubSceneForLocation.FEED_SUB_VOICE)
                    LocationLogHelper.subTab = SubTabInfo.VOICE_FEED.subTab
                }
            }
        }
    }

    /**
     * Records the page source by looking up the page at the pager's current item in the adapter's
     * fragment list. It matches that page against the three list pages by equality. The activity
     * and topic pages record nothing. If the index is out of range, for example before the adapter
     * is set, it returns early.
     */
    fun reportCurrentTab() {
        val tab = viewPager?.currentItem ?: return
        val fragments = pagerAdapter?.fragments ?: return
        // Guards against an index beyond the adapter's list. For example, an index of 4 on a
        // four-page adapter returns without recording.
        if (fragments.size <= tab) return
        val currentFragment = fragments[tab]
        if (currentFragment == recommendFragment) {
            PageSourceTracker.recordPageSource(
                PageSourceTracker.createPageSourceInfo(5)
            )
        } else if (currentFragment == voiceFragment) {
            PageSourceTracker.recordPageSource(
                PageSourceTracker.createPageSourceInfo(29)
            )
        } else if (currentFragment == videoFragment) {
            PageSourceTracker.recordPageSource(
                PageSourceTracker.createPageSourceInfo(30)
            )
        }
    }

    override fun refreshData() {}

    /**
     * Invoked on every page selection, after the scene update and before the child visibility
     * changes. It is never invoked for the initial tab set in initEvents.
     */
    var onSelectedCallback: (() -> Unit)? = null

    /**
     * TabLayout的事件监听
     */
    private class TabChangeListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {}

        override fun onTabUnselected(tab: TabLayout.Tab) {}

        override fun onTabReselected(tab: TabLayout.Tab) {}
    }

    /**
     * Finishes load-more on the list tabs that are not currently shown.
     */
    fun onLoadMoreDoneForHiddenTabs() {
        // Uses the same index tables as onPageSelected, so the list page being shown keeps its
        // load-more state. For example, on index 1 here only voice and video are finished.
        if (activityEnabled) {
            when (currentTab) {
                0 -> {
                    recommendFragment?.onLoadMoreDone()
                    voiceFragment?.onLoadMoreDone()
                    videoFragment?.onLoadMoreDone()
                    // Like onPageSelected, it starts PunchCardExposure for every index except the
                    // recommend list.
                    PunchCardExposure.start()
                }

                1 -> {
                    voiceFragment?.onLoadMoreDone()
                    videoFragment?.onLoadMoreDone()
                }

                2 -> {
                    recommendFragment?.onLoadMoreDone()
                    voiceFragment?.onLoadMoreDone()
                    PunchCardExposure.start()
                }

                3 -> {
                    recommendFragment?.onLoadMoreDone()
                    videoFragment?.onLoadMoreDone()
                    PunchCardExposure.start()
                }

                4 -> {
                    recommendFragment?.onLoadMoreDone()
                    voiceFragment?.onLoadMoreDone()
                    videoFragment?.onLoadMoreDone()
                    PunchCardExposure.start()
                }
            }
        } else {
            // In the four-tab layout, index 0 is recommend, so only voice and video are finished
            // there.
            when (currentTab) {
                0 -> {
                    voiceFragment?.onLoadMoreDone()
                    videoFragment?.onLoadMoreDone()
                }

                1 -> {
                    recommendFragment?.onLoadMoreDone()
                    voiceFragment?.onLoadMoreDone()
                    PunchCardExposure.start()
                }

                2 -> {
                    recommendFragment?.onLoadMoreDone()
                    videoFragment?.onLoadMoreDone()
                    PunchCardExposure.start()
                }

                3 -> {
                    recommendFragment?.onLoadMoreDone()
                    voiceFragment?.onLoadMoreDone()
                    videoFragment?.onLoadMoreDone()
                    PunchCardExposure.start()
                }
            }
        }
    }

    /**
     * Can only be true in the five-tab layout, where index 0 is the activity page. In the four-tab
     * layout, index 0 is the recommend list, so the result is false there.
     */
    fun isActivityTabSelected(): Boolean {
        return activityEnabled && this.currentTab == 0
    }

    /**
     * When visible is true, it shows only the current page and leaves the others as they are. It
     * relies on the hints set earlier in onPageSelected. When visible is false, it hides every
     * child page whatever the selected tab.
     */
    fun setFragmentsVisible(visible: Boolean) {
        if (visible) {
            if (activityEnabled) {
                // The same five-index table as onPageSelected, from 0 (activity) to 4 (topic).
                when (currentTab) {
                    0 -> {
                        activityFragment?.setUserVisible(true)
                    }

                    1 -> {
                        recommendFragment?.userVisibleHint = true
                    }

                    2 -> {
                        videoFragment?.userVisibleHint = true
                    }

                    3 -> {
                        voiceFragment?.userVisibleHint = true
                    }

                    4 -> {
                        topicFragment?.setUserVisible(true)
                    }
                }
            } else {
                // The same four-index table as onPageSelected, from 0 (recommend) to 3 (topic).
                when (currentTab) {
                    0 -> {
                        recommendFragment?.userVisibleHint = true
                    }

                    1 -> {
                        videoFragment?.userVisibleHint = true
                    }

                    2 -> {
                        voiceFragment?.userVisibleHint = true
                    }

                    3 -> {
                        topicFragment?.setUserVisible(true)
                    }
                }
            }
        } else {
            // The activity page may be null here. The safe calls turn its hide into a no-op in the
            // four-tab layout.
            recommendFragment?.userVisibleHint = false
            voiceFragment?.userVisibleHint = false
            activityFragment?.setUserVisible(false)
            topicFragment?.setUserVisible(false)
            videoFragment?.userVisibleHint = false
        }
    }


    companion object {
        /**
         * The saved-state key read in onCreate and written in onSaveInstanceState. Both sides must
         * use the same key.
         */
        private const val KEY_IS_ACTIVITY_FRAGMENT_ENABLE = "is_activity_fragment_enable"
    }
}
