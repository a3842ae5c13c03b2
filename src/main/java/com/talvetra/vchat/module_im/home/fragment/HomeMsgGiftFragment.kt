/*
 * Hosts a tabbed pager of gift-message list fragments, one page per tab entry read from
 * AppConfigCache when this fragment object is created. initView picks one of two tab strips by
 * isSimpleMsg and builds the child fragments in the same order as the tab titles. It also keeps
 * one shared sort label in step with whichever page is selected. A click on the label flips the
 * sort order and pushes it to the current page, while the sort popup resets every page.
 * isSimpleMsg and the app bar have to be set before initView, because both are copied into the tab
 * strips and child fragments there.
 */
package com.talvetra.vchat.module_im.home.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.bb.common.appconfigv2.AppConfigCache
import com.talvetra.vchat.bb.common.appconfigv2.api.response.EfficiencyUserGiftTabInfo
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.dialog.SessionMessageResortDialog
import com.talvetra.vchat.module_im.home.adapter.HomePagerAdapter
import com.talvetra.vchat.module_im.home.view.SessionSortPopup
import com.talvetra.vchat.module_im.widget.MsgSmartTabLayout
import com.talvetra.vchat.satistics.log.GiftLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

/**
 * 礼物fragment
 */
class HomeMsgGiftFragment : BaseFragment() {

    private var tabLayout: TabLayout? = null
    private var smartTabLayout: MsgSmartTabLayout? = null
    private var viewPager: ViewPager? = null
    private var sortTextView: TextView? = null
    private var pagerAdapter: HomePagerAdapter? = null
    private var appBarLayout: AppBarLayout? = null
    private var resortPopup: SessionSortPopup? = null
    /**
     * Set in initArguments; it decides which tab strip is shown and is passed to every child
     * fragment.
     */
    private var isSimpleMsg = false
    /**
     * Read once at construction; its order fixes the page indices, the titles and the tab types
     * that are logged.
     */
    private var tabInfos: List<EfficiencyUserGiftTabInfo>? = AppConfigCache.getEfficiencyUserGiftTabs()

    override fun getLayoutId(): Int = R.layout.msg_gift_fragment

    override fun initView() {
        super.initView()
        smartTabLayout = contentView.findViewById(R.id.room_tab_layout)
        tabLayout =  contentView.findViewById(R.id.tab_layout)
        // The strip not in use is INVISIBLE rather than GONE, so it still takes up layout space.
        smartTabLayout?.visibility = if (isSimpleMsg) View.VISIBLE else View.INVISIBLE
        tabLayout?.visibility = if (!isSimpleMsg) View.VISIBLE else View.INVISIBLE
        viewPager = contentView.findViewById(R.id.viewpager)
        contentView.findViewById<View>(R.id.bottom_line).visibility = if (isSimpleMsg) View.GONE else View.VISIBLE
        sortTextView = contentView.findViewById(R.id.tv_sort)
        // The selected state means ascending, and the label starts as ascending with the up icon.
        sortTextView?.isSelected = true
        sortTextView?.text = "升序"
        sortTextView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.msg_up_icon, 0, 0, 0)
        sortTextView?.setOnClickListener { v: View -> onSortClick(this, v) }
        val titles = ArrayList<String>()
        // Titles and pages come from the same list in the same order, so page i is the one built
        // from tabInfos[i].
        tabInfos?.forEach { info -> titles.add(info.tabName) }
        pagerAdapter = HomePagerAdapter(
            childFragmentManager, createFragments(), titles
        )
        viewPager?.adapter = pagerAdapter
        // Keeps up to five pages on each side of the current one attached instead of destroying
        // their views.
        viewPager?.offscreenPageLimit = 5

        // Removes listeners left from an earlier initView before the tab strips and the listener
        // below register their own.
        viewPager?.clearOnPageChangeListeners()
        tabLayout?.setupWithViewPager(viewPager)


        smartTabLayout?.apply {
            setViewPager(viewPager)
        }

        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i2: Int) {
            }

            // A null page counts as descending. For example, moving to a page whose
            // isSortAscending is true shows 升序 with the up icon and selects the label, so the next
            // click switches that page to descending.
            override fun onPageSelected(i: Int) {
                val fragmentAt = getFragmentAt(i)
                val selected = fragmentAt?.isSortAscending ?: false
                if (!selected) {
                    activity2?.text = "降序"
                    activity2?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.msg_down_icon, 0, 0, 0)
                }else{
                    activity2?.text = "升序"
                    activity2?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.msg_up_icon, 0, 0, 0)
                }
                activity2?.isSelected = selected
                // The page refreshes on every selection, and then the tab's type is logged; i must
                // be a valid index into both the fragments and tabInfos.
                getFragmentAt(i)?.refreshWithFilter()
                GiftLog.INSTANCE.showGiftSubtab(tabInfos?.get(i)?.tabType)
            }

            override fun onPageScrollStateChanged(i: Int) {
            }
        })

    }


    /**
     * Logs the visible tab, using index 0 when there is no pager.
     */
    fun reportCurrentTab() {
        GiftLog.INSTANCE.showGiftSubtab(tabInfos?.get(viewPager?.currentItem ?: 0)?.tabType)
    }

    /**
     * Returns null when there is no adapter, when the index is out of range, or when the page is
     * not a gift item fragment.
     */
    fun getCurrentFragment(): HomeMsgGiftItemFragment? {
        val fragments = pagerAdapter?.fragments
        val selectFragment = if(pagerAdapter != null && fragments != null) fragments.getOrNull(viewPager?.currentItem ?: 0) else null
        return if (selectFragment is HomeMsgGiftItemFragment) selectFragment else null
    }

    /**
     * Unlike getCurrentFragment, position is used as a direct index, so it must lie within the
     * fragment array.
     */
    fun getFragmentAt(position: Int): HomeMsgGiftItemFragment? {
        val fragments = pagerAdapter?.fragments
        val selectFragment = if(pagerAdapter != null && fragments != null) fragments[position] else null
        return if (selectFragment is HomeMsgGiftItemFragment) selectFragment else null
    }

    /**
     * Another name for the sort label, read by the page listener and by onSortClick.
     */
    val activity2: TextView?
        get() = sortTextView

    fun showResortMsgDialog(view: ImageView) {
        // Does nothing when no activity is attached or while the popup is already showing;
        // otherwise a new popup replaces the stored one.
        activity?.run {
            val popupIsShowing = resortPopup?.isShowing ?: false
            if (popupIsShowing) return
            resortPopup = SessionSortPopup.create(this, isSimpleMsg) {}
            resortPopup?.showAsDropDown(view)
            resortPopup?.setSortListener(object : SessionMessageResortDialog.SortTypeChangedListener {
                override fun onSortTypeChangedListener() {
                    // A change of sort type resets every gift page and scrolls it to the top, not
                    // only the visible page.
                    currentPagerAdapter()?.fragments?.let { arrays ->

                        arrays.indices.forEach{ index ->
                            val item = arrays[index]
                            if (item is HomeMsgGiftItemFragment) {
                                item.resetAndScrollToTop()
                            }
                        }

                    }
                }
            })
        }
    }

    /**
     * When there are no tab infos the array is empty, and the pager has no pages.
     */
    private fun createFragments(): Array<Fragment> {
        val fragments: MutableList<Fragment> = ArrayList()
        tabInfos?.let {
            for (i in it.indices) {
                val fragment = HomeMsgGiftItemFragment()
                val args = Bundle()
                args.putString("requestType", it[i].tabType)
                args.putString("tabName", it[i].tabName)
                args.putString("fromSource", "1")
                args.putString("remoteId", AccountHelper.getSelfUserId())
                args.putBoolean("isSimpleMsg", isSimpleMsg)
                // The app bar is copied when each page is created, so setAppBarLayout only reaches
                // the child fragments if it is called before initView.
                fragment.appBar = appBarLayout
                fragment.arguments = args
                fragments.add(fragment)
            }
        }

        return fragments.toTypedArray()
    }

    override fun initData() {
    }

    override fun initEvents() {
    }

    override fun initArguments(bundle: Bundle?) {
        // Missing arguments or a missing key give false.
        isSimpleMsg = bundle?.getBoolean("isSimpleMsg") ?: false
    }

    override fun refreshData() {
    }

    fun setAppBarLayout(layout: AppBarLayout?) { appBarLayout = layout }
    fun getAppBarLayout(): AppBarLayout? = appBarLayout
    fun getTabInfos(): List<EfficiencyUserGiftTabInfo>? = tabInfos
    fun currentPagerAdapter(): HomePagerAdapter? = pagerAdapter
    fun isSimpleMsg(): Boolean = isSimpleMsg

    companion object {
        /**
         * The label's selected state is the current order. For example, while it is selected
         * (ascending), a click shows 降序 with the down icon, clears the selected state and calls
         * applySortOrder(false) on the visible page; the next click reverses this.
         */
        private fun onSortClick(fragment: HomeMsgGiftFragment, v: View) {
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return
            }
            if (v.isSelected) { //已经是选中状态，升序
                fragment.activity2?.text = "降序"
                fragment.activity2?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.msg_down_icon, 0, 0, 0)
            } else {  //未选中状态
                fragment.activity2?.text = "升序"
                fragment.activity2?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.msg_up_icon, 0, 0, 0)
            }
            v.isSelected = !v.isSelected
            fragment.getCurrentFragment()?.applySortOrder(v.isSelected)
        }
    }
}
