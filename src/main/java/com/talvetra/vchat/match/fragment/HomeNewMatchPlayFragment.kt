/*
 * Runs the home "play" page: a row of top play cards above a ViewPager holding two child tabs,
 * with pull-to-refresh around both. Card taps go through the view model, and replies return on two
 * LiveData streams that either open a page or reveal the card row. Refresh, retry, visibility and
 * event-bus callbacks all look up the current child fragment from the adapter by index, 0 for the
 * recommend tab and 1 for the game tab, and forward to it. The three bus subscribers are
 * registered in onCreate and unregistered in onDestroy, and the pager scroll state gates whether a
 * pull may start.
 */
package com.talvetra.vchat.match.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.PageSourceTracker
import com.talvetra.vchat.bb.common.widget.TabIndicatorLayout
import com.talvetra.vchat.bb.common.widget.VchatPullToRefreshView2
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.match.R
import com.talvetra.vchat.match.adapter.TitledPagerAdapter
import com.talvetra.vchat.match.event.PositionEvent
import com.talvetra.vchat.match.event.SelectedOptionFilter
import com.talvetra.vchat.match.event.SexGameFilter
import com.talvetra.vchat.match.listener.ExitListener
import com.talvetra.vchat.match.listener.PositionListener
import com.talvetra.vchat.match.listener.ReloadListener
import com.talvetra.vchat.match.model.response.MatchRecommendPlayTopCardResponse
import com.talvetra.vchat.match.soulmatch.dialog.TeamUpPlayOptionSelectDialog
import com.talvetra.vchat.match.soulmatch.dialog.TogetherPlayOptionSelecttDialog
import com.talvetra.vchat.match.util.MatchGameApiHelper
import com.talvetra.vchat.match.viewmodel.HomeNewRootViewModel
import com.talvetra.vchat.satistics.log.HomePlayLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

/**
 * 首页「玩」页：顶部玩法卡片 + 找人玩 / 组队玩 两个子页面
 */
class HomeNewMatchPlayFragment : BaseFragment() {
    /**
     * Static helpers take the fragment as an explicit argument so that listeners and observers can
     * share one body per action.
     */
    companion object {
        /**
         * Read by every PatchProxy.proxy call here; when a call reports isSupported, the
         * redirected implementation replaces the method body and its result is returned.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * item 点击监听
         */
        private fun onItemClick(fragment: HomeNewMatchPlayFragment, view: View) {
            // Same guard pattern as every method below: a supported redirect returns early and
            // skips the rest of the body.
            if (PatchProxy.proxy(arrayOf<Any?>(fragment, view), null, changeQuickRedirect, true, 27057,
                            arrayOf<Class<*>>(HomeNewMatchPlayFragment::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            // Drops a second tap that the interceptor treats as too close to the previous one on
            // this view.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }

            // Maps the tapped card to its tag; for example a tap on item3 yields "chat". Any view
            // not listed, including item2, yields "".
            val tagType = when {
                view == fragment.item1 -> "cpdd"
                view == fragment.item3 -> "chat"
                view == fragment.item4 -> "warm"
                else -> ""
            }

            // Sends "1" when the account sex equals "F" ignoring case, otherwise "2"; a missing
            // account service also gives "2". The reply arrives on topCardLiveData and is handled
            // by handleTopCardResponse.
            fragment.viewModel.clickPlayTopCard(if (ServiceManager.accountRouterService?.sex.equals("F", true)) "1" else "2", tagType)
        }

        /**
         * Click path for item2 only, wired through menuClickListener; it never touches the view
         * model.
         */
        private fun onGameTabClick(view: View) {
            if (PatchProxy.proxy(arrayOf<Any?>(view), null, changeQuickRedirect, true, 27058,
                            arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
                return
            }
            MatchGameApiHelper.requestMatchGameRoom("homepage_play_gametab")
            // Logs as play_card_5, the same id logCardExposure uses for item2.
            HomePlayLog.INSTANCE.logHomePlayCardClick("play_card_5", "")
        }

        /**
         * Observer body for topCardLiveData: it navigates to the reply's target, or tells the user
         * that no room matched.
         */
        private fun handleTopCardResponse(fragment: HomeNewMatchPlayFragment, response: MatchRecommendPlayTopCardResponse?) {
            if (PatchProxy.proxy(arrayOf<Any?>(fragment, response), null, changeQuickRedirect, true, 27059,
                            arrayOf<Class<*>>(HomeNewMatchPlayFragment::class.java, MatchRecommendPlayTopCardResponse::class.java),
                            Void.TYPE).isSupported) {
                return
            }
            // Navigation needs both a non-null response and a non-empty goTo; otherwise the toast
            // branch runs.
            if (response != null && !TextUtils.isEmpty(response.goTo)) {
                ServiceManager.gotoHelperService?.gotoPage(fragment.context, response.goTo)

                // Logs the click under the tag's card id; a tag outside these three still
                // navigates but logs nothing.
                when (response.tagType) {
                    "chat" -> HomePlayLog.INSTANCE.logHomePlayCardClick("play_card_3", response.ownerId)
                    "cpdd" -> HomePlayLog.INSTANCE.logHomePlayCardClick("play_card_1", response.ownerId)
                    "warm" -> HomePlayLog.INSTANCE.logHomePlayCardClick("play_card_4", response.ownerId)
                }
            } else {
                ToastUtil.show("当前暂无符合条件房间")
            }
        }

        /**
         * Observer body for topCardListLiveData. A null reply leaves the card row's visibility
         * unchanged, so it stays in whatever state the layout gave it.
         */
        private fun handleRecommendResponse(fragment: HomeNewMatchPlayFragment, response: MatchRecommendPlayTopCardResponse?) {
            if (PatchProxy.proxy(arrayOf<Any?>(fragment, response), null, changeQuickRedirect, true, 27060,
                            arrayOf<Class<*>>(HomeNewMatchPlayFragment::class.java, MatchRecommendPlayTopCardResponse::class.java),
                            Void.TYPE).isSupported) {
                return
            }
            if (response != null) {
                fragment.itemRootLayout?.visibility = View.VISIBLE
                // Exposure is logged here because the row has only just become visible, and
                // logCardExposure skips items inside a hidden root.
                fragment.logCardExposure()
            }
        }

        private fun onOptionMenuClick(fragment: HomeNewMatchPlayFragment, view: View) {
            if (PatchProxy.proxy(arrayOf<Any?>(fragment, view), null, changeQuickRedirect, true, 27061,
                            arrayOf<Class<*>>(HomeNewMatchPlayFragment::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }

            fragment.showOptionDialog()
        }

        /**
         * Decides whether a pull gesture may start. All three conditions must hold: the app bar is
         * fully expanded, the pager is idle, and the content is at its top.
         */
        private fun canRefresh(fragment: HomeNewMatchPlayFragment, frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
            val result = PatchProxy.proxy(arrayOf<Any?>(fragment, frame, content, header), null, changeQuickRedirect, true, 27062,
                    arrayOf<Class<*>>(HomeNewMatchPlayFragment::class.java, PtrFrameLayout::class.java,
                            View::class.java, View::class.java), Boolean::class.java)
            if (result.isSupported) {
                return result.result as Boolean
            }
            // A missing app bar counts as top 0. For example, an app bar collapsed by 120 px has
            // top -120, so no pull is allowed.
            return (fragment.appBarLayout?.top ?: 0) >= 0 && fragment.pageScrollState == ViewPager.SCROLL_STATE_IDLE
                    && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
        }

        /**
         * Handles a pull or an auto refresh. A child that was already mid-refresh only has its
         * flag cleared, while an idle child is asked to reload itself.
         */
        private fun onRefresh(fragment: HomeNewMatchPlayFragment) {
            if (PatchProxy.proxy(arrayOf<Any?>(fragment), null, changeQuickRedirect, true, 27063,
                            arrayOf<Class<*>>(HomeNewMatchPlayFragment::class.java), Void.TYPE).isSupported) {
                return
            }
            // 刷新时上报性别
            fragment.reportGender()

            // Stays true, which retriggers autoRefresh below, when the child was flagged, when the
            // child is missing, or when the pager is on neither index.
            var isRefreshing = true
            try {
                if (fragment.viewPager?.currentItem == 0) {
                    fragment.findRecommendFragment()?.let {
                        // Clears queryType before either branch, so every pull on this tab loads
                        // without the previous query type.
                        it.queryType = ""
                        if (it.refreshing) {
                            it.refreshing = false
                        } else {
                            it.onTabShown()
                            // The child reloads on its own here, so the outer autoRefresh is
                            // skipped.
                            isRefreshing = false
                        }
                    }
                } else if (fragment.viewPager?.currentItem == 1) {
                    fragment.findGameFragment()?.let {
                        // Same pattern as tab 0 but keyed on recentlyRefreshed; loadIfVisible
                        // plays the role of onTabShown.
                        if (it.recentlyRefreshed) {
                            it.recentlyRefreshed = false
                        } else {
                            it.loadIfVisible()
                            isRefreshing = false
                        }
                    }
                }
            } catch (ignored: Throwable) {
            }
            // If an exception was swallowed above, this check uses whatever value the flag held
            // when the exception was thrown.
            if (isRefreshing) {
                fragment.refreshView?.autoRefresh()
            }
        }
    }

    /** 以下是控件区 */
    private var refreshView: VchatPullToRefreshView2? = null

    /** 上拉偏移组件  */
    private var appBarLayout: AppBarLayout? = null

    /** 滑动tab  */
    private var tabIndicator: TabIndicatorLayout? = null

    /** viewpager  */
    private var viewPager: ViewPager? = null

    /**
     * 顶部玩法卡片
     */
    private var itemRootLayout: View? = null

    /**
     * item1, item3 and item4 share itemClickListener, while item2 uses menuClickListener;
     * logCardExposure maps them to play_card_1, _5, _3 and _4.
     */
    private var item1: ImageView? = null
    private var item2: ImageView? = null
    private var item3: ImageView? = null
    private var item4: ImageView? = null

    /**
     * 选项筛选
     */
    private var optionMenu: View? = null

    /************************************** 以下是数据区   */
    /**
     * 记录viewPager滑动状态, 滑动中禁止下拉刷新
     */
    private var pageScrollState = ViewPager.SCROLL_STATE_IDLE

    /**
     * Set in initData from whether HomeNewContainerFragment.initialTab equals 2.
     */
    private var isHomeTab = false

    /**
     * Created on first access and scoped to this fragment through ViewModelProvider(this), so it
     * lives as long as the fragment and is shared by all handlers here.
     */
    private val viewModel: HomeNewRootViewModel by lazy {
        val result = PatchProxy.proxy(arrayOf<Any>(), this@HomeNewMatchPlayFragment, changeQuickRedirect, false, 27075,
                arrayOf<Class<*>>(), HomeNewRootViewModel::class.java)
        if (result.isSupported) {
            return@lazy result.result as HomeNewRootViewModel
        }
        ViewModelProvider(this).get(HomeNewRootViewModel::class.java)
    }

    /**
     * Registration here pairs with unregistration in onDestroy; the subscribers are fields
     * initialised at construction, so they exist before this runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 27040,
                        arrayOf<Class<*>>(Bundle::class.java), Void.TYPE).isSupported) {
            return
        }
        super.onCreate(savedInstanceState)
        refreshEventSubscriber.register()
        refreshSubscriber.register()
        gameEventSubscriber.register()
    }

    /**
     * 订阅顶部卡片数据
     */
    override fun initData() {
        // Connects both LiveData streams to the static handlers.
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 27041, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        isHomeTab = (HomeNewContainerFragment.initialTab == 2)

        val fragment = this
        val owner: LifecycleOwner = this
        // Removing the observers before each observe call keeps a repeated initData from attaching
        // the same owner twice and handling each reply twice.
        viewModel.topCardLiveData.removeObservers(owner)
        viewModel.topCardLiveData.observe(owner) { response ->
            handleTopCardResponse(fragment, response)
        }

        viewModel.topCardListLiveData.removeObservers(owner)
        viewModel.topCardListLiveData.observe(owner) { response ->
            handleRecommendResponse(fragment, response)
        }
    }

    override fun initArguments(argument: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.match_fragment_new_match_play
    }

    /**
     * Looks up the views, wires the card and menu clicks, and builds the pager before the refresh
     * callbacks that read it are attached.
     */
    override fun initView() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 27042, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        super.initView()

        viewPager = contentView?.findViewById(R.id.home_listen_voice_view_pager)
        refreshView = contentView?.findViewById(R.id.home_match_top_pull_refresh)
        tabIndicator = contentView?.findViewById(R.id.tab_match_friend_voice)
        appBarLayout = contentView?.findViewById(R.id.v_app_bar)


        itemRootLayout = contentView?.findViewById(R.id.match_play_item_root_layout)
        item1 = contentView?.findViewById(R.id.match_play_item_1)
        item2 = contentView?.findViewById(R.id.match_play_item_2)
        item3 = contentView?.findViewById(R.id.match_play_item_3)
        item4 = contentView?.findViewById(R.id.match_play_item_4)

        item1?.setOnClickListener(itemClickListener)
        // item2 opens the game room flow through onGameTabClick instead of onItemClick.
        item2?.setOnClickListener(menuClickListener)
        item3?.setOnClickListener(itemClickListener)
        item4?.setOnClickListener(itemClickListener)

        val fragment = this
        optionMenu = contentView?.findViewById(R.id.match_option_select_menu)
        optionMenu?.setOnClickListener { v -> onOptionMenuClick(fragment, v) }

        // Must run after viewPager and tabIndicator are found, because it attaches the adapter and
        // binds the tab indicator to the pager.
        setupViewPager()

        // Called by the refresh view to ask whether a pull may begin; see canRefresh for the
        // conditions.
        refreshView?.setOnCanRefreshListener { frame, content, header ->
            canRefresh(fragment, frame, content, header)
        }

        refreshView?.setOnRefreshListener { onRefresh(fragment) }
    }

    fun onVisibilityChanged(visible: Boolean) {
    }

    /**
     * Records the page source and logs the page view and visible cards each time the page becomes
     * visible.
     */
    override fun onVisible() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 27050, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        PageSourceTracker.recordPageSource(PageSourceTracker.createPageSourceInfo(2))
        /*expose log*/

        HomePlayLog.INSTANCE.logHomePlayShow()
        logCardExposure()
        /*expose log*/
    }

    /**
     * Passes invisibility down to both children, whichever tab is selected.
     */
    override fun onInvisible() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 27049, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        super.onInvisible()
        findRecommendFragment()?.onPauseFragment()
        findGameFragment()?.onFragmentInvisible()
    }

    /**
     * Resumes only the selected child; as elsewhere in this class, exceptions from the child are
     * swallowed.
     */
    override fun onRetry() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 27051, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        PageSourceTracker.recordPageSource(PageSourceTracker.createPageSourceInfo(2))
        try {
            if (viewPager?.currentItem == 0) {
                findRecommendFragment()?.refreshOnResume()
            } else if (viewPager?.currentItem == 1) {
                findGameFragment()?.resumeRefresh()
            }
        } catch (ignored: Throwable) {
        }
    }

    /**
     * Issues the first top-card query when events are initialised; the reply arrives on the
     * observers set up in initData.
     */
    override fun initEvents() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 27043, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        reportGender()
    }

    /**
     * Expands the app bar and returns the selected child to its top, with a new refresh time,
     * before showing the refresh indicator.
     */
    override fun refreshData() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 27044, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }

        // Expanding first lets canRefresh, which requires app bar top >= 0, pass for the refresh
        // that follows.
        appBarLayout?.setExpanded(true, true)
        try {
            if (viewPager?.currentItem == 0) {
                findRecommendFragment()?.let {
                    it.scrollToTopIfNotEmpty()
                    it.updateRefreshTime()
                }
            } else if (viewPager?.currentItem == 1) {
                findGameFragment()?.let {
                    it.scrollListToTop()
                    it.updateRefreshTime()
                }
            }
        } catch (ignored: Throwable) {
        }
        refreshView?.setRefreshing(true)
    }

    override fun onDestroy() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 27045, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        super.onDestroy()
        refreshEventSubscriber.unregister()
        refreshSubscriber.unregister()
        gameEventSubscriber.unregister()
    }

    /**
     * 上报性别
     *
     */
    private fun reportGender() {
        // Sends the account sex to the top-card query; it is called from initEvents and from each
        // onRefresh.
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 27046, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // With no attached activity, the query is skipped entirely.
        if (activity == null) return
        viewModel.queryPlayTopCard(if (ServiceManager.accountRouterService?.sex.equals("F", true)) "1" else "2")
    }

    /**
     * Logs one show event per visible card, but only while the card root itself is visible, so
     * before handleRecommendResponse reveals the row nothing is logged.
     */
    private fun logCardExposure() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 27047, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        if (null != itemRootLayout && itemRootLayout?.visibility == View.VISIBLE) {
            if (null != item1 && item1?.visibility == View.VISIBLE) {
                HomePlayLog.INSTANCE.logHomePlayCardShow("play_card_1")
            }
            if (null != item2 && item2?.visibility == View.VISIBLE) {
                HomePlayLog.INSTANCE.logHomePlayCardShow("play_card_5")
            }
            if (null != item3 && item3?.visibility == View.VISIBLE) {
                HomePlayLog.INSTANCE.logHomePlayCardShow("play_card_3")
            }
            if (null != item4 && item4?.visibility == View.VISIBLE) {
                HomePlayLog.INSTANCE.logHomePlayCardShow("play_card_4")
            }
        }
    }

    /**
     * Builds the two-page adapter and reuses child fragments that the child fragment manager
     * already holds, for example after recreation, so that no duplicates are added.
     */
    private fun setupViewPager() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 27048, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        var recommendFragment: HomeRecommendPlayFragment? = null
        var gameFragment: HomeRecommendGamePlayFragment? = null
        // If more than one instance of a type is found, the last one in the list wins.
        for (fragment in childFragmentManager.fragments) {
            if (fragment is HomeRecommendPlayFragment) {
                recommendFragment = fragment
            }
            if (fragment is HomeRecommendGamePlayFragment) {
                gameFragment = fragment
            }
        }
        // The title order must match childFragments, because the finder methods and every
        // currentItem check rely on index 0 being recommend and index 1 being game.
        val childTitles = ArrayList<String>().apply {
            add("找人玩")
            add("组队玩")
        }
        val childFragments = arrayOf<Fragment>(
                (recommendFragment ?: HomeRecommendPlayFragment.newInstance()),
                (gameFragment ?: HomeRecommendGamePlayFragment.createInstance())
        )
        // 监听页面切换
        val adapter = TitledPagerAdapter(childFragmentManager, childFragments, childTitles)
        // The pager does not save or restore its own state, so the selected page is not carried
        // over through saved instance state.
        viewPager?.setSaveEnabled(false)
        viewPager?.adapter = adapter
        // Removing before adding keeps a single page listener if setupViewPager runs again.
        viewPager?.removeOnPageChangeListener(pageChangeListener)
        viewPager?.addOnPageChangeListener(pageChangeListener)
        tabIndicator?.setupViewPager(viewPager)
    }

    /**
     * 展示选项设置
     *
     */
    private fun showOptionDialog() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 27052, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        // Without an activity there is no fragment manager to host the dialog, so nothing is
        // shown.
        activity?.let {
            val manager = it.supportFragmentManager
            if (viewPager?.currentItem == 0) {
                val dialog = TogetherPlayOptionSelecttDialog.newInstance()
                dialog.show(manager, TogetherPlayOptionSelecttDialog::class.java.simpleName)
            } else if (viewPager?.currentItem == 1) {
                val dialog = TeamUpPlayOptionSelectDialog.newInstance(gameId, gameKey)
                dialog.show(manager, TeamUpPlayOptionSelectDialog::class.java.simpleName)
            }
        }
    }

    /**
     * 刷新当前子页面, 需要时补报曝光
     */
    fun refreshCurrentPage() {
        // Re-runs refreshData for the selected tab, then re-reports the child's item exposure if
        // the child had been refreshed recently, and finally logs the page and card exposure.
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 27053, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        try {
            // Returning here leaves the function, so it also skips the page and card logs after
            // the try block.
            if (activity == null) return

            // This is true when the current child reports a recent refresh
            // (recommend tab) or being within its refresh window (game tab). On any other index it
            // is false.
            val refreshedRecently: Boolean =
                    if (viewPager?.currentItem == 0) {
                        findRecommendFragment()?.isRecentlyRefreshed() ?: false
                    } else if (viewPager?.currentItem == 1) {
                        findGameFragment()?.isWithinRefreshWindow() ?: false
                    } else {
                        false
                    }

            // 重置所有状态
            refreshData()

            // The tab is checked again here, so the exposure report goes to whichever child is
            // selected after refreshData.
            if (refreshedRecently) {
                if (viewPager?.currentItem == 0) {
                    // Exposure is re-reported only when the refreshedRecently value captured before
                    // releaseResources was true.
                    findRecommendFragment()?.reportVisibleItems()
                } else if (viewPager?.currentItem == 1) {
                    findGameFragment()?.reportExposure()
                }
            }
        } catch (ignored: Throwable) {
        }
        /*expose log*/

        HomePlayLog.INSTANCE.logHomePlayShow()
        logCardExposure()
    }

    /**
     * Starts a refresh that shows the indicator. Clearing the child's flag first means onRefresh's
     * next pass takes the reload branch instead of only clearing the flag.
     */
    override fun showLoadingDialog() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 27054, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        appBarLayout?.setExpanded(true, true)
        if (viewPager?.currentItem == 0) {
            findRecommendFragment()?.refreshing = false
        } else if (viewPager?.currentItem == 1) {
            findGameFragment()?.recentlyRefreshed = false
        }
        // 另起一次刷新
        refreshView?.setRefreshing(true)
    }

    /**
     * 从适配器中取找人玩子页面
     */
    private fun findRecommendFragment(): HomeRecommendPlayFragment? {
        // Returns the first adapter entry as the recommend child, or null when there is no
        // adapter, the list is empty, or the type differs.
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 27055, arrayOf<Class<*>>(),
                HomeRecommendPlayFragment::class.java)
        if (result.isSupported) {
            return result.result as HomeRecommendPlayFragment?
        }
        val adapter = viewPager?.adapter as? TitledPagerAdapter
        return adapter?.fragments?.getOrNull(0) as? HomeRecommendPlayFragment
    }

    /**
     * 从适配器中取组队玩子页面
     */
    private fun findGameFragment(): HomeRecommendGamePlayFragment? {
        // Returns null when there is no adapter or its list is empty; otherwise it casts the entry
        // at index 1.
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 27056, arrayOf<Class<*>>(),
                HomeRecommendGamePlayFragment::class.java)
        if (result.isSupported) {
            return result.result as HomeRecommendGamePlayFragment?
        }
        val adapter = viewPager?.adapter as? TitledPagerAdapter
        return adapter?.fragments?.takeIf { it.isNotEmpty() }?.get(1) as? HomeRecommendGamePlayFragment
    }

    /**
     * A PositionEvent triggers a refresh only for the selected page. For example, position 1 while
     * tab 0 is showing does nothing.
     */
    private val refreshEventSubscriber = object : PositionListener() {
        override fun onEventMainThread(event: PositionEvent?) {
            if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 27069,
                            arrayOf<Class<*>>(PositionEvent::class.java), Void.TYPE).isSupported) {
                return
            }
            val index = event?.position
            if (index == viewPager?.currentItem) {
                refreshView?.autoRefresh()
            }
        }
    }

    /**
     * Any SelectedOptionFilter event resets the selected tab through refreshData, whatever the
     * event holds.
     */
    private val refreshSubscriber = object : ExitListener() {
        override fun onEventMainThread(event: SelectedOptionFilter?) {
            if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 27073,
                            arrayOf<Class<*>>(SelectedOptionFilter::class.java), Void.TYPE).isSupported) {
                return
            }
            this@HomeNewMatchPlayFragment.refreshData()
        }
    }

    /**
     * These hold the last game-tab filter, with gameId taken from the event's sexOption and
     * gameKey from its gameOption, and they are passed to the team-up dialog.
     */
    private var gameId: String? = ""
    private var gameKey: String? = ""

    /**
     * Applies a SexGameFilter to the game child and stores it, then refreshes only when the event
     * is marked chosen.
     */
    private val gameEventSubscriber = object : ReloadListener() {
        override fun onEventMainThread(event: SexGameFilter?) {
            if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 27067,
                            arrayOf<Class<*>>(SexGameFilter::class.java), Void.TYPE).isSupported) {
                return
            }
            if (event == null) return
            // The filter is applied and stored only while the game tab is selected; on tab 0 only
            // the chosen check below runs.
            if (viewPager?.currentItem == 1) {

                findGameFragment()?.let {
                    gameId = event.sexOption
                    gameKey = event.gameOption
                    it.setFilter(event.sexOption, event.gameOption)
                }
            }

            // A chosen event refreshes on either tab, even when the filter itself was not applied.
            if (event.chosen) {
                this@HomeNewMatchPlayFragment.refreshData()
            }
        }
    }

    /**
     * Passes this fragment to the static onItemClick, so the shared click body can compare the
     * tapped view against the card fields.
     */
    private val itemClickListener = View.OnClickListener { v -> onItemClick(this, v) }
    private val menuClickListener = View.OnClickListener { v ->
        onGameTabClick(v)
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        // Keeps pageScrollState current, which canRefresh reads on every pull.
        override fun onPageScrollStateChanged(state: Int) {
            if (PatchProxy.proxy(arrayOf<Any>(state), this, changeQuickRedirect, false, 27072,
                            arrayOf<Class<*>>(Int::class.java), Void.TYPE).isSupported) {
                return
            }
            pageScrollState = state
        }

        // Resumes whichever child has just become selected; any other position is ignored.
        override fun onPageSelected(position: Int) {
            if (PatchProxy.proxy(arrayOf<Any>(position), this, changeQuickRedirect, false, 27071,
                            arrayOf<Class<*>>(Int::class.java), Void.TYPE).isSupported) {
                return
            }
            when (position) {
                0 -> findRecommendFragment()?.refreshOnResume()
                1 -> findGameFragment()?.resumeRefresh()
            }
        }
    }
}
