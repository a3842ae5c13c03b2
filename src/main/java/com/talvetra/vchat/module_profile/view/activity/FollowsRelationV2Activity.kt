/*
 * Shows a user's follow, follower or friend lists as ViewPager tabs whose titles carry counts
 * fetched from CallBookApi. initBundleParms reads the page type, the starting tab, the source and
 * the viewed user id, and from these decides whether the viewer is the user. initEvent binds the
 * tab strip, the pager and a filter popup, and requestCounts calls setupTabs whatever the
 * response, which builds the titles and fragments, attaches the adapter and refreshes the first
 * visible page. The filter writes the shared tabType, which getPageName returns, and then asks
 * every fragment to reload; the page-change listener refreshes each page as it becomes selected.
 */
package com.talvetra.vchat.module_profile.view.activity


import com.talvetra.vchat.module_profile.R
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.talvetra.vchat.app.common.api.response.CallBookCounts
import com.talvetra.vchat.app.common.api.response.CallBookCountsData
import com.talvetra.vchat.bb.common.api.service.CallBookApi
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.app.common.base.PageNameProvider
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.module_profile.model.data.entity.FilterItemEntity
import com.talvetra.vchat.module_profile.model.data.entity.TabInfoEntity
import com.talvetra.vchat.module_profile.view.adapter.RelationPagerAdapter
import com.talvetra.vchat.module_profile.view.dialog.RelationFilterPopup
import com.talvetra.vchat.module_profile.view.fragment.FollowsFragment
import com.talvetra.vchat.module_profile.view.fragment.FriendContainerFragment
import com.talvetra.vchat.module_profile.view.fragment.RelationBaseFragment
import com.talvetra.vchat.satistics.log.ContactsStatsLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FollowsRelationV2Activity : BaseUIActivity(), PageNameProvider {
    private var viewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null
    private var adapter: RelationPagerAdapter? = null
    private var remoteId: String? = null
    /**
     * Chooses the branch in setupTabs, requestCounts and reportTabClick: "follows", "followers"
     * and "page_friend" are handled, and any other value, null included, falls to the single
     * "me_follow" tab.
     */
    var followType: String? = null
        private set
    /**
     * Starting page index, honoured only when followType is "page_friend"; other page types always
     * open on index 0.
     */
    var selectedTab = 0
    private var fromSource: String? = null
    private var isSelf = true
    /**
     * Current filter, one of "normal", "room" or "feed", read by getPageName and shared with the
     * fragments when they reload.
     */
    var tabType = "normal"

    override fun getPageName(): String {
        return tabType
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.initStatusBar(this)
        StatusBarUtil.initStatusBar(this)
    }

    override fun initBundleParms(parms: Bundle?) {
        followType = parms?.getString("bundle_key_for_follow_type")
        // When parms is null the tab index keeps its default of 0 rather than being reset.
        parms?.let { selectedTab = it.getInt("bundle_key_for_select_tab", 0) }
        fromSource = parms?.getString("bundle_key_for_from_source")
        remoteId = parms?.getString("bundle_key_for_remote_id")
        // The filter menu is only offered on the current user's own relation pages
        isSelf = remoteId == AccountHelper.getSelfUserId()
    }

    override fun initData() {
        requestCounts()
    }

    override fun onBindContentLayout(): Int {
        return R.layout.profile_activity_follow_relation
    }

    override fun initEvent() {
        showCommonTitleLayout(false)
        tabLayout = findViewById(R.id.follow_relation_table_layout)
        viewPager = findViewById(R.id.follow_relation_view_page)
        // The !! makes a layout without the pager view fail here; setupTabs later relies on
        // viewPager having been bound by this method.
        tabLayout?.setupWithViewPager(viewPager!!)
        tabLayout?.setSelectedTabIndicator(R.drawable.profile_center_tab_line)
        findViewById<View>(R.id.iv_common_back).setOnClickListener {
            // Rapid repeat taps are dropped, so onBackPressed runs once per deliberate click.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            onBackPressed()
        }
        val optionSelectMenu = findViewById<View>(R.id.option_select_menu)
        if (isSelf) {
            optionSelectMenu.visibility = View.VISIBLE
            optionSelectMenu.setOnClickListener {
                // The popup is rebuilt on every tap, so its checked item always reflects the
                // current tabType; the list order must match tabTypeForIndex and reportTabClick.
                val relationFilterPopup = RelationFilterPopup(this, listOf(
                        FilterItemEntity("默认", tabType == "normal"),
                        FilterItemEntity("聊天室中", tabType == "room"),
                        FilterItemEntity("有新动态", tabType == "feed")
                ))
                // Anchors the popup 74dp to the left of and 5dp below the menu icon.
                relationFilterPopup.showAsDropDown(optionSelectMenu, -DisplayUtils2.dpToPx(74, this), DisplayUtils2.dpToPx(5f, this).toInt())
                relationFilterPopup.setOnItemClick { _, position ->
                    val newTabType = tabTypeForIndex(position)

                    // Reporting runs before the equality check, so picking the filter that is
                    // already active is still logged but triggers no reload.
                    reportTabClick(position)
                    if (tabType == newTabType) return@setOnItemClick

                    // tabType must change before the fragments are notified. They are likely to
                    // read it back through getPageName when reloading.
                    tabType = newTabType
                    // Every fragment reloads, not only the visible one, so pages switched to later
                    // already use the new filter.
                    adapter?.fragments?.forEach {
                        it.refreshList()
                    }
                }
            }
        } else {
            optionSelectMenu.visibility = View.GONE
        }
    }

    /**
     * Titles and fragments are built in step, so each branch yields as many titles as fragments
     * (two, or one for another user's follows and the default case); null data shows every count
     * as 0.
     */
    private fun setupTabs(data: CallBookCountsData?) {
        val mTitles: Array<String>
        val fragments = ArrayList<RelationBaseFragment>()
        when (followType) {
            "follows" -> {
                if (isSelf) {
                    // Counts above 99 are capped, e.g. me_follow 150 gives a first title ending in
                    // "(99+)".
                    mTitles = arrayOf("我关注(${formatCount(data?.me_follow ?: 0)})", "我是TA的铁粉(${formatCount(data?.send_all ?: 0)})")
                    val followsFragment1 = FollowsFragment()
                    val bundle1 = Bundle()
                    bundle1.putString("requestType", "me_follow")
                    bundle1.putString("remoteId", remoteId)
                    bundle1.putString("fromSource", fromSource)
                    followsFragment1.arguments = bundle1
                    fragments.add(followsFragment1)
                    val followsFragment2 = FollowsFragment()
                    val bundle2 = Bundle()
                    bundle2.putString("requestType", "send_all")
                    bundle2.putString("remoteId", remoteId)
                    bundle2.putString("fromSource", fromSource)
                    followsFragment2.arguments = bundle2
                    fragments.add(followsFragment2)
                } else {
                    mTitles = arrayOf("Ta关注(${formatCount(data?.me_follow ?: 0)})")
                    val followsFragment = FollowsFragment()
                    val bundle = Bundle()
                    bundle.putString("requestType", "me_follow")
                    bundle.putString("remoteId", remoteId)
                    bundle.putString("fromSource", fromSource)
                    followsFragment.arguments = bundle
                    fragments.add(followsFragment)
                }
            }
            "followers" -> if (isSelf) {
                // The second page is a container that receives a title_list of label and type
                // pairs instead of a requestType, and builds its own sub-tabs from it.
                mTitles = arrayOf("关注我(${formatCount(data?.follow_me ?: 0)})", "铁粉(${formatCount(data?.receive_all ?: 0)})")
                val followsFragment1 = FollowsFragment()
                val bundle1 = Bundle()
                bundle1.putString("requestType", "follow_me")
                bundle1.putString("remoteId", remoteId)
                bundle1.putString("fromSource", fromSource)
                followsFragment1.arguments = bundle1
                fragments.add(followsFragment1)
                val friendContainerFragment = FriendContainerFragment()
                val bundle2 = Bundle()
                bundle2.putString("remoteId", remoteId)
                bundle2.putString("fromSource", fromSource)
                bundle2.putParcelableArrayList("title_list", arrayListOf(TabInfoEntity("历史赠礼榜", "receive_all"), TabInfoEntity("本周赠礼榜", "receive_week")))
                friendContainerFragment.arguments = bundle2
                fragments.add(friendContainerFragment)
            } else {
                // For another user both follower pages are plain FollowsFragment lists, with
                // receive_all passed as a requestType rather than as a container sub-tab.
                mTitles = arrayOf("关注Ta(${formatCount(data?.follow_me ?: 0)})", "铁粉(${formatCount(data?.receive_all ?: 0)})")
                val followMeFragment = FollowsFragment()
                val followMeBundle = Bundle()
                followMeBundle.putString("requestType", "follow_me")
                followMeBundle.putString("remoteId", remoteId)
                followMeBundle.putString("fromSource", fromSource)
                followMeFragment.arguments = followMeBundle
                fragments.add(followMeFragment)
                val receiveAllFragment = FollowsFragment()
                val receiveAllBundle = Bundle()
                receiveAllBundle.putString("requestType", "receive_all")
                receiveAllBundle.putString("remoteId", remoteId)
                receiveAllBundle.putString("fromSource", fromSource)
                receiveAllFragment.arguments = receiveAllBundle
                fragments.add(receiveAllFragment)
            }
            "page_friend" -> {
                mTitles = arrayOf("好友(${formatCount(data?.friend ?: 0)})", "亲密挚友(${formatCount(data?.qin_mi ?: 0)})")
                val friendFragment = FriendContainerFragment()
                val bundle1 = Bundle()
                bundle1.putString("remoteId", remoteId)
                bundle1.putString("fromSource", fromSource)
                // Three sub-tabs are passed here, where the self followers container gets two.
                bundle1.putParcelableArrayList("title_list", arrayListOf(TabInfoEntity("默认", "friend"), TabInfoEntity("历史赠礼榜", "send_receive_all"), TabInfoEntity("本周赠礼榜", "send_receive_week")))
                friendFragment.arguments = bundle1
                fragments.add(friendFragment)
                val qinMiFragment = FollowsFragment()
                val bundle2 = Bundle()
                bundle2.putString("requestType", "qin_mi")
                bundle2.putString("remoteId", remoteId)
                bundle2.putString("fromSource", fromSource)
                qinMiFragment.arguments = bundle2
                fragments.add(qinMiFragment)
            }
            else -> {
                mTitles = arrayOf("我关注")
                val followsFragment = FollowsFragment()
                val bundle = Bundle()
                bundle.putString("requestType", "me_follow")
                bundle.putString("remoteId", remoteId)
                bundle.putString("fromSource", fromSource)
                followsFragment.arguments = bundle
                fragments.add(followsFragment)
            }
        }
        // The adapter is created with the titles first and given the fragment list afterwards; the
        // same list is handed to the page-change listener, so pager positions and list indices
        // match.
        adapter = RelationPagerAdapter(supportFragmentManager, mTitles)
        adapter?.fragments = fragments
        viewPager?.adapter = adapter!!
        // Example: selectedTab 1 with two fragments refreshes the second page and moves the pager
        // to it; selectedTab 2 is out of range, so only page 0 is refreshed and the pager stays
        // there.
        if ("page_friend" == followType) {
            if (fragments.size > selectedTab) {
                // The page is refreshed explicitly because the listener is attached only
                // afterwards and does not fire for this programmatic selection.
                fragments[selectedTab].refreshList()
                viewPager?.currentItem = selectedTab
            } else {
                fragments[0].refreshList()
            }
        } else {
            fragments[0].refreshList()
        }
        // Added after the initial selection so the starting page is not refreshed twice.
        viewPager?.addOnPageChangeListener(RelationPageChangeListener(fragments))
    }

    private fun requestCounts() {
        // Comma-joined keys naming the counts that setupTabs reads; "followers" asks for the same
        // two counts whether or not the page is the viewer's own.
        val countTypes = when (followType) {
            "page_friend" -> "friend,qin_mi"
            "followers" -> "follow_me,receive_all"
            "follows" -> if (isSelf) "me_follow,send_all" else "me_follow"
            else -> "me_follow"
        }
        ServiceLocator.instance
                .createDefaultService(CallBookApi::class.java)
                .getCallBookCounts(remoteId, countTypes)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<VchatResponse<CallBookCounts>> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(response: VchatResponse<CallBookCounts>) {
                        // A non-ok response still builds the tabs, only with zero counts.
                        if (response.isOk()) {
                            setupTabs(response.data?.data)
                        } else {
                            setupTabs(null)
                        }
                    }

                    override fun onError(e: Throwable) {
                        // A network error also builds the tabs with zero counts, so the page is
                        // never left without lists.
                        setupTabs(null)
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * 99 stays "99" and 100 becomes "99+"; smaller values, negatives included, are shown
     * unchanged.
     */
    private fun formatCount(count: Int): String {
        return if (count > 99) "99+" else count.toString()
    }

    // Maps the chosen filter and the page type to the statistics codes
    private fun reportTabClick(position: Int) {
        // Popup positions 0, 1 and 2 map to codes 1, 2 and 3; any other position is reported as 1.
        val tabTypeReport = when (position) {
            1 -> 2
            2 -> 3
            else -> 1
        }

        // Page types map to "followers" 3, "page_friend" 4 and "follows" 5, and unknown types
        // share code 4 with "page_friend".
        val userTypeOperateFrom = when (followType) {
            "followers" -> 3
            "follows" -> 5
            "page_friend" -> 4
            else -> 4
        }
        ContactsStatsLogger.instance.reportUsersFilterClick(tabTypeReport, userTypeOperateFrom)
    }

    /**
     * Must follow the item order built in initEvent; an index outside 1 and 2 means the default
     * "normal" filter.
     */
    private fun tabTypeForIndex(position: Int): String {
        return when (position) {
            1 -> "room"
            2 -> "feed"
            else -> "normal"
        }
    }

    private class RelationPageChangeListener(private val list: List<RelationBaseFragment>) : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) {
            // Reloads the page each time it is selected, so a page that was not visible at start
            // gets its data once the user swipes to it.
            list[position].refreshList()
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    companion object
}
