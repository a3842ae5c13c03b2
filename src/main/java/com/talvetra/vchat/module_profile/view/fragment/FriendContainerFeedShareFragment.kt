/*
 * Shows one FeedShareFollowsFragment page per TabInfoEntity received in the arguments, in a
 * ViewPager with a SmartTabLayout strip. initTabs copies the fields filled by initArguments into
 * each page's bundle, so those fields must be set before the tabs are built. Pages are reached
 * through the adapter's fragmentCache of weak references. refreshList reloads the current page, or
 * waits for the adapter's listener when no page exists yet. Selecting a tab hands the share
 * callback to that page and reloads it.
 */
package com.talvetra.vchat.module_profile.view.fragment


import com.talvetra.vchat.module_profile.R
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.talvetra.vchat.bb.common.adapter.TabPagerAdapter
import com.talvetra.vchat.module_profile.model.data.entity.TabInfoEntity
import com.talvetra.vchat.module_profile.view.adapter.FollowerAdapter
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems

class FriendContainerFeedShareFragment : RelationBaseFragment() {
    private var viewPager: ViewPager? = null
    private var tabLayout: SmartTabLayout? = null
    private var pagerAdapter: TabPagerAdapter? = null
    private var loaded = false
    private var invited = false
    private var groupId: String? = null
    private var selectedUserIds: List<String>? = null
    private var selectedUserNames: List<String>? = null
    private var shareCallback: FollowerAdapter.AtSelectionCallback? = null
    /**
     * Replaced by initArguments; an empty list produces a pager with no tabs.
     */
    private var tabInfos = ArrayList<TabInfoEntity>()
    private var remoteId = ""
    private var fromSource = ""
    var pageType: String = ""
        private set

    override fun getLayoutId(): Int = R.layout.profile_fragment_container_friend

    override fun initViews() {
        viewPager = rootView?.findViewById(R.id.home_view_pager)
        tabLayout = rootView?.findViewById(R.id.tab_layout)

        pagerAdapter = TabPagerAdapter(mContext, childFragmentManager)
        // Keeps pages within three positions of the current one alive instead of destroying them
        // as the user swipes.
        viewPager?.offscreenPageLimit = 3
        viewPager?.adapter = pagerAdapter
        tabLayout?.setViewPager(viewPager)
        initTabs()
    }


    override fun initArguments(arguments: Bundle?) {
        // Falls back to an empty list when the arguments are null or have no "title_list" entry.
        tabInfos =
            if (arguments?.getParcelableArrayList<TabInfoEntity>("title_list") == null)
                ArrayList() else arguments.getParcelableArrayList("title_list")!!
        remoteId = arguments?.getString("remoteId") ?: ""
        fromSource = arguments?.getString("fromSource") ?: ""
        invited = arguments?.getBoolean("isInvite") ?: false
        pageType = arguments?.getString("currentPageType") ?: ""
        groupId = arguments?.getString("groupId")
    }

    override fun refreshWithFilter() {
        // Walks every cached page by index. For a count of 3 it reads valueAt(0), valueAt(1) and
        // valueAt(2), and skips cleared references and pages of other types.
        val count = pagerAdapter?.fragmentCache?.size() ?: 0
        for (i in 1..count) {
            when (val fragment: Fragment? = pagerAdapter?.fragmentCache?.valueAt(i - 1)?.get()) {
                is FeedShareFollowsFragment -> fragment.reloadAndUpdateTip()
            }
        }
    }

    override fun isLoaded(): Boolean {
        return loaded
    }

    override fun refreshList() {
        // Takes this branch only when the cache exists but is still empty. A null adapter or cache
        // falls to the else branch, where every call is null-safe and does nothing.
        if (pagerAdapter != null && pagerAdapter?.fragmentCache != null && pagerAdapter?.fragmentCache?.isEmpty() == true) {
            // Pages not created yet: load the first one once the adapter reports them
            pagerAdapter?.setListener {
                loadFirstPage()
            }
        } else {
            // The pager's current position is used directly as the cache index.
            val itemPosition = viewPager?.currentItem ?: 0
            when (val fragment: Fragment? = pagerAdapter?.fragmentCache?.valueAt(itemPosition)?.get()) {
                is FeedShareFollowsFragment -> {
                    fragment.setAdapterListener(shareCallback)
                    fragment.refreshList()
                }
            }
        }

    }

    private fun loadFirstPage() {
        // Returns without action when the cache has no first entry or its reference has been
        // cleared.
        pagerAdapter?.fragmentCache?.valueAt(0)?.get()?.let {
            when (val fragment: Fragment? = pagerAdapter?.fragmentCache?.valueAt(0)?.get()) {
                is FeedShareFollowsFragment -> {
                    fragment.setAdapterListener(shareCallback)
                    fragment.refreshList()
                }
            }
        }
    }

    private fun initTabs() {
        val pagerItems = FragmentPagerItems(mContext)
        for (info in tabInfos) {
            val bundle = Bundle()
            bundle.putString("remoteId", remoteId)
            bundle.putString("requestType", info.requestKey)
            bundle.putString("fromSource", fromSource)
            bundle.putBoolean("isInvite", invited)
            bundle.putString("currentPageType", pageType)
            bundle.putString("groupId", groupId)
            pagerItems.add(FragmentPagerItem.of(info.name, FeedShareFollowsFragment::class.java, bundle))
        }
        // Pages are assigned and the adapter notified before the tab strip is re-bound, so the
        // strip builds its tabs from the new titles.
        pagerAdapter?.pages = pagerItems
        pagerAdapter?.notifyDataSetChanged()
        tabLayout?.setViewPager(viewPager)
        viewPager?.setCurrentItem(0, false)
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Ignores a selected position that has no cached page yet, which keeps valueAt
                // within range.
                if ((pagerAdapter?.fragmentCache?.size() ?: 0) > position) {
                    when (val fragment: Fragment? = pagerAdapter?.fragmentCache?.valueAt(position)?.get()) {
                        is FeedShareFollowsFragment -> {
                            fragment.setAdapterListener(shareCallback)
                            fragment.refreshList()
                            // Selected user ids and names are forwarded only when a group id was
                            // supplied.
                            if (!TextUtils.isEmpty(groupId)) {
                                fragment.updateRelationIds(selectedUserIds, selectedUserNames)
                            }
                        }
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    /**
     * Stored here and handed to a page only when that page is refreshed or selected, so it should
     * be set before refreshList runs.
     */
    fun setShareCallback(shareCallback: FollowerAdapter.AtSelectionCallback?) {
        this.shareCallback = shareCallback
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared so the destroyed fragment no longer keeps a reference to the callback.
        this.shareCallback = null
    }

    override fun onFragmentVisible() {
    }

    override fun onFragmentInvisible() {
    }

}
