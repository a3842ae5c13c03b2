/*
 * Shows a tabbed pager with one FollowsFragment page for each tab entry passed in the arguments,
 * and passes refresh and filter requests on to pages held in the adapter's fragment cache.
 * initArguments has to run before initViews, because setupTabs reads tabInfos and the other
 * argument fields to build each page's bundle. While the cache is empty, a request is put off by
 * setting the adapter's listener, which acts on the first cached page. Selecting a page refreshes
 * it and, when groupId is set, applies the stored filters again.
 */
package com.talvetra.vchat.module_profile.view.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.talvetra.vchat.bb.common.adapter.TabPagerAdapter
import com.talvetra.vchat.module_profile.R
import com.talvetra.vchat.module_profile.model.data.entity.TabInfoEntity
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems

class FriendContainerFragment : RelationBaseFragment() {

    private var viewPager: ViewPager? = null
    private var tabLayout: SmartTabLayout? = null
    private var pagerAdapter: TabPagerAdapter? = null
    private var loaded = false
    private var isInvite = false
    private var groupId: String? = null
    private var filterTags: List<String>? = null
    private var excludeTags: List<String>? = null
    override fun getLayoutId(): Int {
        return R.layout.profile_fragment_container_friend
    }

    override fun initViews() {
        viewPager = rootView?.findViewById(R.id.home_view_pager)
        tabLayout = rootView?.findViewById(R.id.tab_layout)
        pagerAdapter = TabPagerAdapter(mContext, childFragmentManager)
        // Keeps up to three pages on each side of the current one alive, so they keep their state
        // while the user switches tabs.
        viewPager?.offscreenPageLimit = 3
        viewPager?.adapter = pagerAdapter
        tabLayout?.setViewPager(viewPager)
        setupTabs()
    }

    private var tabInfos: ArrayList<TabInfoEntity> = ArrayList()
    private var remoteId: String = ""
    private var fromSource: String = ""
    private var currentPageType: String = ""
    fun getCurrentPageType(): String {
        return currentPageType
    }

    override fun initArguments(bundle: Bundle?) {
        // If the key is missing, the list is empty and setupTabs builds no pages.
        tabInfos = bundle?.getParcelableArrayList("title_list") ?: ArrayList()
        remoteId = bundle?.getString("remoteId") ?: ""
        fromSource = bundle?.getString("fromSource") ?: ""
        isInvite = bundle?.getBoolean("isInvite") ?: false
        currentPageType = bundle?.getString("currentPageType") ?: ""
        groupId = bundle?.getString("groupId")
    }


    /**
     * Goes through every cache entry and refreshes it. Entries whose get() returns null, or holds
     * something other than a FollowsFragment, are skipped.
     */
    override fun refreshWithFilter() {
        pagerAdapter?.run {
            fragmentCache?.let {
                for (i in 0 until it.size()) {
                    val fragment: Fragment? = it.valueAt(i)?.get()
                    if (fragment is FollowsFragment) {
                        val follows = fragment
                        follows.refreshWithFilter()
                    }
                }
            };
        }
    }
    override fun isLoaded(): Boolean {
        return loaded
    }



    // 调用子fragment的刷新列表
    override fun refreshList() {

        // This check is also true when the adapter or the cache is null. In that case the call
        // chain below does nothing and no listener is set. The current item is used as the cache
        // index, and it defaults to 0.
        if (pagerAdapter?.fragmentCache?.isEmpty() != true) {
            ((pagerAdapter?.fragmentCache?.valueAt(viewPager?.currentItem ?: 0))?.get() as? FollowsFragment)?.refreshList()

            return
        }
        // 子fragment尚未创建，等适配器回调后刷新第一页
        pagerAdapter?.listener = {
            ((pagerAdapter?.fragmentCache?.valueAt(0))?.get() as? FollowsFragment)?.refreshList()
        }
    }

    fun updateFilters(filters: List<String>?, excludes: List<String>?) {
        filterTags = filters
        excludeTags = excludes
        applyFilters()
    }

    private fun applyFilters() {
        // Only when both lists are null is there nothing to apply. If one list is non-null, the
        // code goes on and passes both lists.
        if (filterTags == null && excludeTags == null) {
            return
        }
        if (pagerAdapter?.fragmentCache?.isEmpty() != true) {
            ((pagerAdapter?.fragmentCache?.valueAt(viewPager?.currentItem ?: 0))?.get() as? FollowsFragment)?.refreshItemsByIds(filterTags, excludeTags)
            return
        }
        // This assignment replaces any listener set by refreshList, so only the latest deferred
        // action runs.
        pagerAdapter?.listener = {
            ((pagerAdapter?.fragmentCache?.valueAt(0))?.get() as? FollowsFragment)?.refreshItemsByIds(filterTags, excludeTags)
        }
    }

    override fun onFragmentVisible() {
    }

    override fun onFragmentInvisible() {
    }

    private fun setupTabs() {
        val pagerItems = FragmentPagerItems(mContext)
        for (info in tabInfos) {
            val arguments = Bundle()
            // Every page gets the same arguments except requestType, which comes from its own tab
            // entry.
            arguments.putString("remoteId", remoteId)
            arguments.putString("requestType", info.requestKey)
            arguments.putString("fromSource", fromSource)
            arguments.putBoolean("isInvite", isInvite)
            arguments.putString("currentPageType", currentPageType)
            arguments.putString("groupId", groupId)
            pagerItems.add(FragmentPagerItem.of(info.name, FollowsFragment::class.java, arguments))
        }
        pagerAdapter?.setPages(pagerItems)
        // The tab layout is bound again after the pages change, so its tabs show the new titles.
        pagerAdapter?.notifyDataSetChanged()
        tabLayout?.setViewPager(viewPager)
        // Jumps to the first tab with no scroll animation.
        viewPager?.setCurrentItem(0, false)

        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Skips pages whose fragment is not cached yet. For example, with size 2 and
                // position 2, nothing happens.
                val size = pagerAdapter?.fragmentCache?.size() ?: 0
                if (size > position) {
                    val fragment = pagerAdapter?.fragmentCache?.valueAt(position)?.get() as? FollowsFragment
                    fragment?.run {
                        refreshList()
                        // The stored filters are applied again only when a group id was passed in.
                        if (!groupId.isNullOrEmpty()) {
                            refreshItemsByIds(filterTags, excludeTags)
                        }
                    }
                }
            }
        })
    }
}
