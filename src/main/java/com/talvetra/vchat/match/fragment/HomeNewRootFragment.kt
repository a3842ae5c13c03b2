/*
 * Hosts a row of entry buttons built from the view model's header map above a ViewPager with two
 * child lists. initView finds the views and builds the pager, initData observes the header and
 * soul-match results, and initEvents fires the first requests. Every header response rebuilds the
 * whole button row through bindButtons. Buttons and the home event both lead to handleJump, whose
 * soul-match check answers through soulMatchLiveData. The container drives the children through
 * showLoadingDialog, refreshData, onRefreshRequested and the visibility callbacks, each acting on
 * the page currently shown.
 */
package com.talvetra.vchat.match.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.talvetra.vchat.app.common.api.response.NewHomeRootBean
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.app.common.event.HomeDataEvent
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.PageSourceTracker
import com.talvetra.vchat.framework.event.BaseEvent
import com.talvetra.vchat.framework.event.EventSubscriber
import com.talvetra.vchat.match.R
import com.talvetra.vchat.match.adapter.TitledPagerAdapter
import com.talvetra.vchat.match.bean.HomepageButtonEnum
import com.talvetra.vchat.match.viewmodel.HomeNewRootViewModel

/**
 * 首页「找朋友」页：顶部入口按钮（在线匹配、声音匹配、心动速配…）+ 推荐的人 / 同城房间两个子页面。
 * The buttons come from the home header request, keyed by type; each type gets its click listener.
 */
class HomeNewRootFragment : BaseFragment() {

    private var buttonLayout: ViewGroup? = null
    private var retryView: View? = null
    private var viewPager: ViewPager? = null
    private var openSwitch: ImageView? = null
    /**
     * Last header map, kept even before the row exists, for getActivityButtonGoto and onRetry.
     */
    private var buttons: Map<String, NewHomeRootBean>? = null

    /**
     * Created on first use and scoped to this fragment through ViewModelProvider(this).
     */
    private val viewModel by lazy { ViewModelProvider(this).get(HomeNewRootViewModel::class.java) }

    /** A guide overlay of the home activity hands its chosen button back through this event. */
    private val homeDataSubscriber = object : EventSubscriber<BaseEvent>() {
        override fun onEventMainThread(event: BaseEvent?) {
            if (event is HomeDataEvent && event.homeRoot != null) {
                handleJump(event.homeRoot)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the fragment's whole life, not only while its view exists, and
        // unregistered in onDestroy.
        homeDataSubscriber.register()
    }

    override fun onDestroy() {
        super.onDestroy()
        homeDataSubscriber.unregister()
    }

    override fun getLayoutId(): Int = R.layout.match_fragment_home_new_root

    override fun initArguments(args: Bundle?) {}

    override fun initView() {
        buttonLayout = contentView?.findViewById(R.id.match_home_root_button_layout)
        retryView = contentView?.findViewById(R.id.match_home_root_retry)
        viewPager = contentView?.findViewById(R.id.home_find_friend_view_pager)
        retryView?.let { it.setOnClickListener(RetryClickListener(it, this)) }
        setupViewPager()
    }

    override fun initData() {
        viewModel.homeRootLiveData.observe(this) { map -> bindButtons(map) }
        viewModel.soulMatchLiveData.observe(this) { response ->
            val data = response?.data
            // A null, failed or empty response ends here with no navigation.
            if (response == null || !response.isOk || data == null) return@observe
            ServiceManager.soulMatchHelperService?.logDebug(data.traceid)
            // The destination is the view model's gotoMsg, not a field of the response.
            ServiceManager.gotoHelperService?.gotoPage(context, viewModel.gotoMsg)
        }
    }

    override fun initEvents() {
        // Both requests go out when events are set up; the header answer arrives through
        // homeRootLiveData into bindButtons.
        viewModel.homeHeaderV3()
        viewModel.getOptionSelect(false)
    }

    /** Children restored by the child fragment manager are reused, as in the other home tabs. */
    private fun setupViewPager() {
        var listFragment: HomeNewListFragment? = null
        var roomFragment: HomeNewMatchRoomListFragment? = null
        // After recreation the child fragment manager already holds the restored pages, and
        // reusing them keeps one instance of each. The array order, list then rooms, matches the
        // titles and the indexes that selectPage takes.
        for (fragment in childFragmentManager.fragments) {
            if (fragment is HomeNewListFragment) listFragment = fragment
            if (fragment is HomeNewMatchRoomListFragment) roomFragment = fragment
        }
        val fragments = arrayOf<Fragment>(
                listFragment ?: HomeNewListFragment.newInstance(),
                roomFragment ?: HomeNewMatchRoomListFragment.newInstance()
        )
        // With saving off, the pager restores no page of its own, so it starts at page 0 after
        // recreation.
        viewPager?.isSaveEnabled = false
        viewPager?.adapter = TitledPagerAdapter(childFragmentManager, fragments, arrayListOf("推荐", "同城"))
    }

    private fun bindButtons(map: Map<String, NewHomeRootBean>?) {
        buttons = map
        val layout = buttonLayout ?: return
        // Each response replaces the whole row. openSwitch is cleared so that a map without
        // love_match leaves no stale switch behind.
        layout.removeAllViews()
        openSwitch = null
        // A failed or empty header shows the retry row instead of the buttons.
        retryView?.visibility = if (map.isNullOrEmpty()) View.VISIBLE else View.GONE
        // One row per map value, in the map's own iteration order.
        map?.values?.forEach { bean ->
            val view = LayoutInflater.from(layout.context).inflate(R.layout.match_include_matching_online2, layout, false)
            view.findViewById<TextView>(R.id.tv_title)?.text = bean.title
            view.findViewById<TextView>(R.id.tv_online_count)?.text = bean.desc
            view.findViewById<TextView>(R.id.tv_online_desc)?.text = bean.desc2
            val background = view.findViewById<ImageView>(R.id.rtv_matching_button)
            if (background != null && !TextUtils.isEmpty(bean.bg)) {
                Glide.with(background).load(bean.bg).into(background)
            }
            val switchView = view.findViewById<ImageView>(R.id.iv_open_switch)
            // A love_match row shows the switch in place of the arrow, selected when status is 1;
            // if several rows have that type, openSwitch keeps the last.
            val isLoveMatch = bean.type == HomepageButtonEnum.love_match.type
            switchView?.visibility = if (isLoveMatch) View.VISIBLE else View.GONE
            view.findViewById<View>(R.id.iv_arrow)?.visibility = if (isLoveMatch) View.GONE else View.VISIBLE
            if (isLoveMatch) {
                switchView?.isSelected = bean.status == 1
                openSwitch = switchView
            }
            // Each known type gets its own listener built from the row, this fragment and the
            // bean; any other type falls back to BeanActionClickListener.
            view.setOnClickListener(when (bean.type) {
                HomepageButtonEnum.love_match.type -> SelectToggleClickListener(view, this, bean)
                HomepageButtonEnum.online_match.type -> RecommendClickListener(view, this, bean)
                HomepageButtonEnum.soul_match.type -> RecommendLogClickListener(view, this, bean)
                HomepageButtonEnum.sonic_match.type -> RecommendLogClickListenerB(view, this, bean)
                else -> BeanActionClickListener(view, this, bean)
            })
            layout.addView(view)
        }
    }

    /** Opens what a button stands for: the soul and online matches are checked with the server first. */
    fun handleJump(bean: NewHomeRootBean) {
        // soul_match goes through soulMatchCheck with source "homepage" and navigates later in
        // initData's observer. online_match needs a context, so a detached fragment does nothing.
        // Other types navigate at once, or not at all when gotoHelperService is null.
        when (bean.type) {
            HomepageButtonEnum.soul_match.type -> viewModel.soulMatchCheck(bean.goto, "homepage")
            HomepageButtonEnum.online_match.type -> context?.let { viewModel.checkMatchOnLineMember(it, false, bean.goto) }
            else -> ServiceManager.gotoHelperService?.gotoPage(context, bean.goto)
        }
    }

    fun getOpenSwitch(): ImageView? = openSwitch

    /** The goto of the sign-in reward ("activity") button, read by the container's task-center icon. */
    fun getActivityButtonGoto(): String? = buttons?.get("activity")?.goto

    fun setLoveMatchChecked(checked: Boolean) {
        openSwitch?.isSelected = checked
    }

    /** Reloads the header buttons (the retry row's action). */
    fun reportExposure() {
        // The row is hidden while the request runs; bindButtons shows it again if the answer is
        // empty.
        retryView?.visibility = View.GONE
        viewModel.homeHeaderV3()
    }

    fun selectPage(page: Int) {
        val count = viewPager?.adapter?.count ?: return
        // A missing adapter or an index outside 0..count-1 leaves the page as it is.
        if (page in 0 until count) viewPager?.currentItem = page
    }

    /**
     * The child at the pager's current index, or null when the pager, adapter or index is missing.
     */
    private val currentChild: Fragment?
        get() = (viewPager?.adapter as? TitledPagerAdapter)?.fragments?.getOrNull(viewPager?.currentItem ?: 0)

    /** Tab selected in the container: the current list loads if it has not yet. */
    override fun showLoadingDialog() {
        when (val child = currentChild) {
            is HomeNewListFragment -> child.loadIfNeeded()
            is HomeNewMatchRoomListFragment -> child.tryLoad()
        }
    }

    /** Scrolls the current list to its top and reloads it. */
    override fun refreshData() {
        when (val child = currentChild) {
            is HomeNewListFragment -> child.refreshToTop()
            is HomeNewMatchRoomListFragment -> {
                child.scrollToTop()
                child.setRefreshable(true)
            }
        }
    }

    /** The container asks for a full refresh: header buttons and the current list. */
    fun onRefreshRequested() {
        viewModel.homeHeaderV3()
        // Only the current child reloads; the other page keeps its data.
        when (val child = currentChild) {
            is HomeNewListFragment -> child.resetAndReload()
            is HomeNewMatchRoomListFragment -> child.setRefreshable(true)
        }
    }

    fun onLoveMatchUpdate(visible: Boolean) {
        if (visible) viewModel.homeHeaderV3()
    }

    override fun onVisible() {
        PageSourceTracker.recordPageSource(PageSourceTracker.createPageSourceInfo(2))
    }

    /**
     * Stops the load animations of both children, not only the current one.
     */
    override fun onInvisible() {
        (viewPager?.adapter as? TitledPagerAdapter)?.fragments?.forEach {
            when (it) {
                is HomeNewListFragment -> it.stopLoadAnimation()
                is HomeNewMatchRoomListFragment -> it.stopLoadingAnim()
            }
        }
    }

    override fun onRetry() {
        PageSourceTracker.recordPageSource(PageSourceTracker.createPageSourceInfo(2))
        // Before the pager has attached this page its initData does the first load.
        if (buttons.isNullOrEmpty() && isAdded) viewModel.homeHeaderV3()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results reach the room list only when it is the current page; the unchecked
        // cast turns Array<out String> into the Array<String> its override takes.
        @Suppress("UNCHECKED_CAST")
        (currentChild as? HomeNewMatchRoomListFragment)?.onRequestPermissionsResult(requestCode, permissions as Array<String>, grantResults)
    }
}
