/*
 * Lets the user pick contacts to share a feed post with, across two tabs: friends and close
 * friends. initBundleParms reads any preselected users and a selection cap, initEvent wires the
 * tabs, back button and confirm menu, and initData requests the friend and close-friend counts,
 * whose response (or failure) triggers setupPages to build both fragments. Both fragments receive
 * selectionListener, which reads the activity's selectedUsers list, enforces the cap and toggles
 * the confirm menu. Confirming returns the list as a serializable extra with RESULT_OK.
 */
package com.talvetra.vchat.module_profile.view.activity


import com.talvetra.vchat.module_profile.R
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.talvetra.vchat.app.common.api.response.CallBookCounts
import com.talvetra.vchat.app.common.api.response.CallBookCountsData
import com.talvetra.vchat.bb.common.api.service.CallBookApi
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.app.common.base.PageNameProvider
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.SelectAtUserInfo
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.module_profile.model.data.entity.TabInfoEntity
import com.talvetra.vchat.module_profile.view.adapter.FollowerAdapter
import com.talvetra.vchat.module_profile.view.adapter.RelationPagerAdapter
import com.talvetra.vchat.module_profile.view.fragment.FeedShareFollowsFragment
import com.talvetra.vchat.module_profile.view.fragment.FriendContainerFeedShareFragment
import com.talvetra.vchat.module_profile.view.fragment.RelationBaseFragment
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 朋友圈分享选择好友关系联系人页
 */
class FeedShareRelationActivity : BaseUIActivity(), PageNameProvider {

    private var viewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null
    private var shareSelectMenu: TextView? = null
    private var pagerAdapter: RelationPagerAdapter? = null

    /**
     * getSelectedUsers hands out this same list instance, not a copy, and it is the list the
     * confirm menu returns.
     */
    var selectedUsers = ArrayList<SelectAtUserInfo>()
    private var remoteId: String? = null
    private var fromSource: String? = null
    /**
     * Upper bound on selections, enforced only through canAddMore; the bundle overrides the
     * default of 10.
     */
    private var maxNum = 10
    private var firstLoad = true
    /**
     * Fixed value reported by getPageName.
     */
    private var pageType = "normal"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
    }

    override fun getPageName(): String {
        return pageType
    }

    override fun initBundleParms(extras: Bundle?) {
        extras?.let {
            // Only the list type is checked; elements are taken as SelectAtUserInfo without
            // inspection, and a missing or non-list extra keeps the empty default list.
            val serializable = it.getSerializable("bundle_key_for_select_list")
            if (serializable != null && serializable is ArrayList<*>) {
                selectedUsers = serializable as ArrayList<SelectAtUserInfo>
            }
            maxNum = it.getInt("bundle_key_for_from_max_num", 10)
        }
        fromSource = extras?.getString("bundle_key_for_from_source")
        // The signed-in user's id, used for the count request and passed to both fragments.
        remoteId = AccountHelper.getSelfUserId()
        firstLoad = true
    }

    override fun initData() {
        loadCallBookCounts()
    }

    override fun onBindContentLayout(): Int {
        return R.layout.profile_activity_feed_share_relation
    }

    override fun initEvent() {
        showCommonTitleLayout(false)

        tabLayout = findViewById(R.id.follow_relation_table_layout)
        viewPager = findViewById(R.id.follow_relation_view_page)
        // The tabs take their titles from the pager adapter, which setupPages attaches later.
        tabLayout?.setupWithViewPager(viewPager!!)
        tabLayout?.setSelectedTabIndicator(R.drawable.profile_center_tab_line)

        // Rapid repeat taps are dropped before leaving the screen.
        findViewById<View>(R.id.iv_common_back).setOnClickListener { view ->
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return@setOnClickListener
            }
            onBackPressed()
        }

        shareSelectMenu = findViewById(R.id.share_select_menu)
        // The click only acts while the menu is selected, which refresh sets when at least one
        // user is chosen, so tapping with an empty selection does nothing.
        shareSelectMenu?.setOnClickListener { view ->
            if (view.isSelected) {
                val intent = Intent()
                val bundle = Bundle()
                bundle.putSerializable("bundle_key_for_select_list", selectedUsers)
                intent.putExtras(bundle)
                setResult(RESULT_OK, intent)
                finish()
            }
        }

        // Brings the menu state in line with users preselected through the bundle, so a picker
        // reopened with 2 users starts enabled.
        selectionListener?.refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any setupPages call that runs after this point passes null to both fragments.
        selectionListener = null
    }

    /**
     * Null data yields zero counts in both titles; with 150 friends the first title shows 99+.
     */
    private fun setupPages(follows: CallBookCountsData?) {
        val fragments = mutableListOf<RelationBaseFragment>()

        val titles = arrayOf(
            "好友(${formatCount(follows?.friend ?: 0)})",
            "亲密挚友(${formatCount(follows?.qin_mi ?: 0)})"
        )

        // 好友 Tab
        val friendsFragment = FriendContainerFeedShareFragment()
        val friendsBundle = Bundle()
        friendsBundle.putString("remoteId", remoteId)
        friendsBundle.putString("fromSource", fromSource)
        // Sub-tabs of the friends page, each a label paired with a list key.
        val titleList = arrayListOf(
            TabInfoEntity("默认", "friend"),
            TabInfoEntity("历史赠礼榜", "send_receive_all"),
            TabInfoEntity("本周赠礼榜", "send_receive_week")
        )
        friendsBundle.putParcelableArrayList("title_list", titleList)
        friendsFragment.arguments = friendsBundle
        friendsFragment.setShareCallback(selectionListener)
        fragments.add(friendsFragment)

        // 亲密挚友 Tab
        val followsFragment = FeedShareFollowsFragment()
        val followArgs = Bundle()
        // Matches the qin_mi key requested in loadCallBookCounts.
        followArgs.putString("requestType", "qin_mi")
        followArgs.putString("remoteId", remoteId)
        followArgs.putString("fromSource", fromSource)
        followsFragment.arguments = followArgs
        followsFragment.setAdapterListener(selectionListener)
        fragments.add(followsFragment)

        pagerAdapter = RelationPagerAdapter(supportFragmentManager, titles)
        pagerAdapter?.setFragments(fragments)
        // Fragment order here must match the titles order, since both are indexed by page
        // position.
        viewPager?.adapter = pagerAdapter!!
        // The first page is refreshed by hand because ViewPager does not fire onPageSelected for
        // its initial position.
        fragments[0].refreshList()

        viewPager?.addOnPageChangeListener(PageSelectListener(fragments))
    }

    /**
     * Requests both counts in one call on the io scheduler and handles the result on the main
     * thread; a non-ok response or an error still builds the pages, just with zero counts.
     */
    private fun loadCallBookCounts() {
        ServiceLocator.instance.createDefaultService(CallBookApi::class.java)
            .getCallBookCounts(remoteId, "friend,qin_mi")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<CallBookCounts>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: VchatResponse<CallBookCounts>) {
                    if (t.isOk) {
                        setupPages(t.data?.data)
                    } else {
                        setupPages(null)
                    }
                }
                override fun onError(e: Throwable) {
                    setupPages(null)
                }
                override fun onComplete() {}
            })
    }

    /**
     * Caps the shown count at two digits: 100 becomes "99+", 99 stays "99".
     */
    private fun formatCount(count: Int): String {
        return if (count > 99) "99+" else count.toString()
    }

    /**
     * Reloads whichever fragment becomes the current page, each time it is selected.
     */
    class PageSelectListener(private val fragments: List<RelationBaseFragment>) : ViewPager.OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            fragments[position].refreshList()
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageScrollStateChanged(state: Int) {}
    }

    /**
     * Shared by both fragments; with maxNum 10 and 10 users selected, canAddMore returns false.
     */
    private var selectionListener: FollowerAdapter.AtSelectionCallback? = object : FollowerAdapter.AtSelectionCallback {
        override fun canAddMore(): Boolean {
            return this@FeedShareRelationActivity.selectedUsers.size < maxNum
        }

        override fun refresh() {
            shareSelectMenu?.isSelected = this@FeedShareRelationActivity.selectedUsers.isNotEmpty()
        }

        override fun getSelectedUsers(): List<SelectAtUserInfo> {
            return this@FeedShareRelationActivity.selectedUsers
        }
    }

    companion object
}
