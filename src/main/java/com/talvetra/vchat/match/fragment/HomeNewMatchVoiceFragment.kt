/*
 * Builds a tab page from three parts under one pull-to-refresh layout: a grid of up to eleven
 * room-type cards, a horizontal list of selected rooms, and a pager of one or two room-list child
 * fragments. HomeNewRootViewModel supplies the data: initData observes its card, selection and
 * goto LiveData, while requestRoomData, card clicks and the location flow start its requests. A
 * pull reloads the cards and asks the current child tab to reload. The spinner then stops when
 * room types arrive, when a TabEvent names the current tab, or at once if that tab refreshed
 * recently. Clicking the same-city card may first ask for location permission, and
 * pendingCityLocation links the permission result and setUserVisible to requestCityLocation.
 * Exposure logs are sent for visible selection rooms and for cards, depending on whether the lower
 * card rows are open.
 */
package com.talvetra.vchat.match.fragment

import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.Group
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.location.LocationCallback
import com.talvetra.location.LocationManager
import com.talvetra.location.LocationRequest
import com.talvetra.location.Location
import com.talvetra.permission.PermissionConstants
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.bb.common.appconfigv2.AppConfigCache
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.app.common.event.EnabledEvent
import com.talvetra.vchat.biz.common.route.SchemeParams
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.PageSourceTracker
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.bb.common.widget.TabIndicatorLayout
import com.talvetra.vchat.bb.common.widget.VchatPullToRefreshView2
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.match.R
import com.talvetra.vchat.match.adapter.FindHerPlayAdapter2
import com.talvetra.vchat.match.adapter.TitledPagerAdapter
import com.talvetra.vchat.match.listener.TabListener
import com.talvetra.vchat.match.event.TabEvent
import com.talvetra.vchat.match.model.response.MatchRecommendRoomTypeItem
import com.talvetra.vchat.match.model.response.MatchRecommendRoomTypeResponse
import com.talvetra.vchat.match.util.MatchGameApiHelper
import com.talvetra.vchat.match.viewmodel.HomeNewRootViewModel
import com.talvetra.vchat.satistics.log.GameLog
import com.talvetra.vchat.satistics.log.HomePlayLog
import com.talvetra.vchat.satistics.log.SocialEventLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import `in`.srain.cube.views.ptr.PtrDefaultHandler

class HomeNewMatchVoiceFragment : BaseFragment() {

    private var viewPager: ViewPager? = null
    private var refreshLayout: VchatPullToRefreshView2? = null
    private var tabIndicator: TabIndicatorLayout? = null
    private var appBarLayout: AppBarLayout? = null
    private var topBarLayout: ViewGroup? = null
    private var collapseTitle: TextView? = null
    private var cardLayout: ViewGroup? = null

    private var auctionItemLayout: View? = null
    private var auctionImage: ImageView? = null
    private var auctionTitle: TextView? = null
    private var auctionDesc: TextView? = null
    private var chatItemLayout: View? = null
    private var chatImage: ImageView? = null
    private var chatTitle: TextView? = null
    private var accompanyItemLayout: View? = null
    private var accompanyImage: ImageView? = null
    private var accompanyTitle: TextView? = null
    private var listenSongItemLayout: View? = null
    private var listenSongImage: ImageView? = null
    private var listenSongTitle: TextView? = null

    private var cpItemLayout: View? = null
    private var cpImage: ImageView? = null
    private var cpTitle: TextView? = null
    private var pickSongItemLayout: View? = null
    private var pickSongImage: ImageView? = null
    private var pickSongTitle: TextView? = null
    private var movieItemLayout: View? = null
    private var movieImage: ImageView? = null
    private var movieTitle: TextView? = null

    private var sameCityItemLayout: View? = null
    private var sameCityImage: ImageView? = null
    private var sameCityTitle: TextView? = null
    private var openBlackItemLayout: View? = null
    private var openBlackImage: ImageView? = null
    private var openBlackTitle: TextView? = null
    private var cpWarItemLayout: View? = null
    private var cpWarImage: ImageView? = null
    private var cpWarTitle: TextView? = null
    private var gameItemLayout: View? = null
    private var gameImage: ImageView? = null
    private var gameTitle: TextView? = null

    private var bottomGroup: Group? = null
    private var bottomGroupSecond: Group? = null

    /**
     * Last ViewPager scroll state, written by pageChangeListener and read by the pull-to-refresh
     * gate in initView, so a horizontal swipe in progress blocks a refresh.
     */
    private var pageScrollState = ViewPager.SCROLL_STATE_IDLE

    // Set when the location permission was requested from the same-city card
    private var pendingCityLocation = false


    /**
     * Built once on first use and shared by locationClient and requestCityLocation, so the
     * provider and each fix request use the same settings.
     */
    private val locationConfig: com.talvetra.location.LocationRequest by lazy {
        com.talvetra.location.LocationRequest.Builder()
            .setContext(AppEnvironment.context)
            .setMode(1)
            .setScanSpan(2)
            .setType(0)
            .build()
    }
    /**
     * Provider obtained lazily for locationConfig; requestCityLocation reads its cached location
     * before asking it for a new fix.
     */
    private val locationClient by lazy {
        LocationManager.getInstance().getProvider(locationConfig)
    }

    /**
     * Scoped to this fragment as owner; every observer and request in this class goes through this
     * one instance.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(HomeNewRootViewModel::class.java)
    }

    /**
     * A TabEvent whose tabIndex equals the pager's current item ends the pull-to-refresh animation
     * that the refresh listener leaves running while a tab reloads.
     */
    private val eventListener = object : TabListener() {
        override fun onEventMainThread(event: TabEvent?) {
            if (event?.tabIndex == viewPager?.currentItem) {
                //先停止刷新
                refreshLayout?.refreshComplete()
            }
        }
    }

    //精选
    private var selectionRecycler: RecyclerView? = null
    private var selectionLayout: View? = null
    /**
     * True only until the first selection list arrives; its value is passed to
     * getSelectionRoomList with each request.
     */
    private var isFirstLoad = false
    /**
     * Created lazily and kept for the fragment's life; initView attaches it to the RecyclerView
     * and the selection observer replaces its items.
     */
    private val selectionAdapter: FindHerPlayAdapter2 by lazy {
        FindHerPlayAdapter2()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pairs with unregister in onDestroy, so TabEvents are received for the whole fragment
        // lifetime, including while its view is gone.
        eventListener.register()
    }

    override fun initArguments(bundle: Bundle?) {

    }

    override fun initData() {
        // Starts true only when the container's initialTab is 1; the first selection result clears
        // it.
        isFirstLoad = HomeNewContainerFragment.initialTab == 1
        viewModel.findHerRoomInfoLiveData.run {
            // Removing earlier observers first keeps repeated initData calls from stacking
            // observers on this LiveData; the two observers below are added without this step.
            removeObservers(this@HomeNewMatchVoiceFragment)
            observe(this@HomeNewMatchVoiceFragment) { list ->
                isFirstLoad = false
                selectionAdapter.setItems(list?.recommendInfoList)
                // Posted so the RecyclerView has laid out the new items before visible positions
                // are read for exposure logging.
                selectionLayout?.post {
                    reportVisibleExposure()
                }
                val titleView = selectionLayout?.findViewById<TextView>(R.id.tv_selection)
                // Falls back to the fixed title when the response or its title is null.
                titleView?.text = list?.title ?: "赫兹严选"

                // Visibility follows the adapter's count after setItems, so an empty result hides
                // the whole selection block.
                if (selectionAdapter.itemCount == 0) {
                    selectionLayout?.visibility = View.GONE
                } else {
                    selectionLayout?.visibility = View.VISIBLE
                }

            }
        }
        viewModel.roomTypeLiveData.observe(this) {
            // Any room-type result, null included, ends the refresh spinner before the cards are
            // rebound.
            refreshLayout?.refreshComplete()
            bindRoomTypes(it)
        }
        viewModel.gotoInfoLiveData.observe(this) {
            // Navigation runs only for a non-empty goTo. A non-empty tips value is added as the
            // gotoRoomToastTips parameter, and if putParam returns null the original goTo is used
            // unchanged.
            if (it != null && !TextUtils.isEmpty(it.goTo)) {
                var params = it.goTo
                if (!TextUtils.isEmpty(it.tips)) {
                    params = SchemeParams.putParam(params, "gotoRoomToastTips", it.tips) ?: params
                }
                // Fed by getRecommendNavRoomCardGotoInfo, which card clicks and
                // requestCityLocation call.
                ServiceManager.gotoHelperService?.gotoPage(context, params)
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_new_home_voice_root
    }

    override fun initView() {
        super.initView()
        // All views are looked up once here and kept in fields; any id missing from the layout
        // leaves its field null, and every later use goes through safe calls.
        viewPager = contentView?.findViewById(R.id.home_listen_voice_view_pager)
        refreshLayout = contentView?.findViewById(R.id.home_match_top_pull_refresh)
        tabIndicator = contentView?.findViewById(R.id.tab_match_friend_voice)

        appBarLayout = contentView?.findViewById(R.id.v_app_bar)
        topBarLayout = contentView?.findViewById(R.id.match_voice_chat_top_bar_layout)
        collapseTitle = contentView?.findViewById(R.id.match_voice_chat_top_bar_collapse_title)
        cardLayout = contentView?.findViewById(R.id.match_voice_chat_card_layout)
        auctionItemLayout = contentView?.findViewById(R.id.match_voice_chat_auction_item_layout)
        auctionImage = contentView?.findViewById(R.id.match_voice_chat_auction_image)
        auctionTitle = contentView?.findViewById(R.id.match_voice_chat_auction_title)
        auctionDesc = contentView?.findViewById(R.id.match_voice_chat_auction_desc)
        chatItemLayout = contentView?.findViewById(R.id.match_voice_chat_chat_item_layout)
        chatImage = contentView?.findViewById(R.id.match_voice_chat_chat_image)
        chatTitle = contentView?.findViewById(R.id.match_voice_chat_chat_title)
        accompanyItemLayout = contentView?.findViewById(R.id.match_voice_chat_accompany_item_layout)
        accompanyImage = contentView?.findViewById(R.id.match_voice_chat_accompany_image)
        accompanyTitle = contentView?.findViewById(R.id.match_voice_chat_accompany_title)
        listenSongItemLayout = contentView?.findViewById(R.id.match_voice_chat_listen_song_item_layout)
        listenSongImage = contentView?.findViewById(R.id.match_voice_chat_listen_song_image)
        listenSongTitle = contentView?.findViewById(R.id.match_voice_chat_listen_song_title)
        cpItemLayout = contentView?.findViewById(R.id.match_voice_chat_cp_item_layout)
        cpImage = contentView?.findViewById(R.id.match_voice_chat_cp_image)
        cpTitle = contentView?.findViewById(R.id.match_voice_chat_cp_title)
        pickSongItemLayout = contentView?.findViewById(R.id.match_voice_chat_pick_song_item_layout)
        pickSongImage = contentView?.findViewById(R.id.match_voice_chat_pick_song_image)
        pickSongTitle = contentView?.findViewById(R.id.match_voice_chat_pick_song_title)
        movieItemLayout = contentView?.findViewById(R.id.match_voice_chat_movie_item_layout)
        movieImage = contentView?.findViewById(R.id.match_voice_chat_movie_image)
        movieTitle = contentView?.findViewById(R.id.match_voice_chat_movie_title)
        sameCityItemLayout = contentView?.findViewById(R.id.match_voice_chat_same_city_item_layout)
        sameCityImage = contentView?.findViewById(R.id.match_voice_chat_same_city_image)
        sameCityTitle = contentView?.findViewById(R.id.match_voice_chat_same_city_title)
        openBlackItemLayout = contentView?.findViewById(R.id.match_voice_chat_open_black_item_layout)
        openBlackImage = contentView?.findViewById(R.id.match_voice_chat_open_black_image)
        openBlackTitle = contentView?.findViewById(R.id.match_voice_chat_open_black_title)
        cpWarItemLayout = contentView?.findViewById(R.id.match_voice_chat_cp_war_item_layout)
        cpWarImage = contentView?.findViewById(R.id.match_voice_chat_cp_war_image)
        cpWarTitle = contentView?.findViewById(R.id.match_voice_chat_cp_war_title)
        gameItemLayout = contentView?.findViewById(R.id.match_voice_chat_game_item_layout)
        gameImage = contentView?.findViewById(R.id.match_voice_chat_game_image)
        gameTitle = contentView?.findViewById(R.id.match_voice_chat_game_title)
        bottomGroup = contentView?.findViewById(R.id.match_voice_chat_bottom_group)
        bottomGroupSecond = contentView?.findViewById(R.id.match_voice_chat_bottom_group_second)

        // partyFragment and sameCityFragment resolve through the adapter that setupTabs installs,
        // so they stay null until it has run.
        setupTabs()
        collapseTitle?.setOnClickListener {
            // Repeated taps within the interceptor's window are ignored.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            // The label text doubles as the open/closed state: "收起" means the lower rows are open,
            // and any other text means they are closed.
            if (collapseTitle?.text == "收起") {
                // 点击收起
                bottomGroup?.visibility = View.GONE
                bottomGroupSecond?.visibility = View.GONE
                collapseTitle?.text = "展开"
                collapseTitle?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.match_voice_chat_expand_arrow, 0)
            } else {
                // 点击展开
                collapseTitle?.text = "收起"
                collapseTitle?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.match_voice_chat_collapse_arrow, 0)
                // Expanding logs card exposure with slide set, which limits reporting to cards at
                // index 7 and above while bottomGroup is visible (see reportCardExposure).
                reportCardExposure(true)
                // Rows open according to the item count of the last room-type result. For example,
                // 9 items show bottomGroup only, 11 show both, and 7 or fewer show neither; a null
                // result leaves both hidden.
                val roomTypes = viewModel.roomTypeLiveData.value?.items
                if (roomTypes != null) {
                    if (roomTypes.size > 7) {
                        bottomGroup?.visibility = View.VISIBLE
                    }
                    if (roomTypes.size > 10) {
                        bottomGroupSecond?.visibility = View.VISIBLE
                    }
                }
            }
        }
        // A pull may start only when three conditions hold: the app bar is absent or fully
        // expanded (top at 0 or more), the pager is not mid-swipe, and the library's default check
        // allows the content to be pulled down.
        refreshLayout?.setOnCanRefreshListener { frame, content, header ->
            (appBarLayout == null || appBarLayout!!.top >= 0) && pageScrollState == ViewPager.SCROLL_STATE_IDLE && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
        }
        // requestRoomData runs first on every pull. If the current tab refreshed recently, only
        // that flag is cleared and the spinner stops here. Otherwise the tab reloads and the
        // spinner keeps running until room types or a TabEvent for that tab arrive.
        refreshLayout?.setOnRefreshListener {
            requestRoomData()
            val pageIndex = viewPager?.currentItem
            // Stays true when the tab needs no reload or its fragment is missing, e.g. page 1 when
            // only one tab exists.
            var shouldStopRefresh = true
            if (pageIndex == 0) {
                val partyFragment = partyFragment
                if (partyFragment != null) {
                    if (partyFragment.getRefreshedRecently()) {
                        partyFragment.setRefreshedRecently(false)
                    } else {
                        partyFragment.reloadIfAttached()
                        shouldStopRefresh = false
                    }
                }
            } else if (pageIndex == 1) {
                val sameCityFragment = sameCityFragment
                if (sameCityFragment != null) {
                    if (sameCityFragment.refreshedRecently) {
                        sameCityFragment.refreshedRecently = false
                    } else {
                        sameCityFragment.onRefresh()
                        shouldStopRefresh = false
                    }
                }
            }
            if (shouldStopRefresh) {
                refreshLayout?.refreshComplete()
            }
        }

        selectionLayout = contentView?.findViewById(R.id.selection_layout)
        selectionRecycler = contentView?.findViewById(R.id.selection_recommend_room_recycler_view)
        // Horizontal list; reportVisibleExposure casts its layout manager to LinearLayoutManager,
        // so with another manager type no exposure would be logged.
        selectionRecycler?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        selectionRecycler?.adapter = selectionAdapter
        // Removing before adding keeps a single scroll listener if initView runs again on the same
        // RecyclerView.
        selectionRecycler?.removeOnScrollListener(scrollListener)
        selectionRecycler?.addOnScrollListener(scrollListener)
    }

    override fun initEvents() {
        // Initial load of the cards and, when allowed, the selection list.
        requestRoomData()
    }

    override fun refreshData() {
        // Expands the app bar, scrolls the current tab to the top and updates its refresh state,
        // and only then sets the pull-to-refresh layout refreshing.
        appBarLayout?.setExpanded(true, true)
        val pageIndex = viewPager?.currentItem
        if (pageIndex == 0) {
            val partyFragment = partyFragment
            if (partyFragment != null) {
                partyFragment.scrollToTop()
                partyFragment.updateRefreshState()
            }
        } else if (pageIndex == 1) {
            val sameCityFragment = sameCityFragment
            if (sameCityFragment != null) {
                sameCityFragment.scrollToTop()
                sameCityFragment.markRefreshTime()
            }
        }
        refreshLayout?.setRefreshing(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        eventListener.unregister()
    }

    private fun requestRoomData() {
        // Nothing is requested without a host activity.
        if (activity == null) return
        viewModel.getHomeRecommendNavRoomCardList()
        val partyFragment = partyFragment
        // The selection list is requested only when the party tab exists and has not refreshed
        // recently; before the pager adapter exists, only the cards are requested.
        if (partyFragment != null && !partyFragment.getRefreshedRecently()) {
            viewModel.getSelectionRoomList(isFirstLoad)
        }
    }


    /**
     * Logs one show event per selection item whose child view is attached and whose position lies
     * within the layout manager's first-to-last visible range; attached children outside that
     * range are skipped.
     */
    private fun reportVisibleExposure() {
        val manager = selectionRecycler?.layoutManager as? LinearLayoutManager
        val first = manager?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION
        val last = manager?.findLastVisibleItemPosition() ?: RecyclerView.NO_POSITION
        // Returns when nothing is visible (NO_POSITION is -1) or the range is inverted.
        if (first < 0 || first > last) return
        val recycler = selectionRecycler ?: return
        for (i in 0 until recycler.childCount) {
            val child = recycler.getChildAt(i)
            // A child without a valid adapter position yields NO_POSITION and fails the range
            // check.
            val position = if (child != null) selectionRecycler?.getChildAdapterPosition(child) ?: RecyclerView.NO_POSITION else RecyclerView.NO_POSITION
            if (position >= first && position <= last) {
                val data = selectionAdapter.getItem(position)
                HomePlayLog.INSTANCE.logTabVoiceHzChooseShow(data?.userId, data?.ownerId)
            }
        }
    }

    private fun setupTabs() {
        // Reuses child fragments the manager already holds, for instance after the fragment is
        // recreated, so the pager does not get a second instance of either tab.
        val fragments = childFragmentManager.run {
            var party: HomeRecommendPartyRoomFragment? = null
            var city: HomeRecommendSameCityRoomListFragment? = null;
            fragments.forEach {
                if (it is HomeRecommendPartyRoomFragment) {
                    party = it
                } else if (it is HomeRecommendSameCityRoomListFragment) {
                    city = it
                }
            }
            return@run arrayOf(party, city)
        }
        val titles = ArrayList<String>()
        // Titles come from the second entry of config 1009. No subList gives one default title,
        // one sub item gives one tab, and two or more give two tabs named by the first two
        // subNames. A null config or one with a single entry also ends with one default title.
        val config1009DataItems = AppConfigCache.getAppConfig1009Data()
        if (config1009DataItems != null) {
            if (config1009DataItems.size > 1) {
                if (config1009DataItems[1].subList.isNullOrEmpty()) {
                    titles.add("精选派对")
                } else {
                    titles.add(config1009DataItems[1].subList?.get(0)?.subName ?: "精选派对")
                    if ((config1009DataItems[1].subList?.size ?: 0) > 1) {
                        titles.add(config1009DataItems[1].subList?.get(1)?.subName ?: "同城派对")
                    }
                }
            } else {
                titles.add("精选派对")
            }
        }
        if (titles.isEmpty()) {
            titles.add("精选派对")
        }
        // The tab count follows the title count, capped at two: two titles give party and
        // same-city tabs, and anything else gives the party tab alone.
        val tabFragments = arrayOfNulls<Fragment>(if (titles.size >= 2) 2 else 1)
        if (titles.size >= 2) {
            tabFragments[0] = fragments[0] ?: HomeRecommendPartyRoomFragment.newInstance()
            tabFragments[1] = fragments[1] ?: HomeRecommendSameCityRoomListFragment.newInstance()
        } else {
            tabFragments[0] = fragments[0] ?: HomeRecommendPartyRoomFragment.newInstance()
        }
        val adapter = TitledPagerAdapter(childFragmentManager, tabFragments, titles)
        // With saving disabled, the pager's own view state, such as its current page, is neither
        // saved nor restored.
        viewPager?.isSaveEnabled = false
        viewPager?.adapter = adapter
        // Removing before adding keeps exactly one page listener if setupTabs runs again.
        viewPager?.removeOnPageChangeListener(pageChangeListener)
        viewPager?.addOnPageChangeListener(pageChangeListener)
        tabIndicator?.setupViewPager(viewPager)
    }

    /**
     * A null or empty response hides the top bar and the card grid. Otherwise items bind to the
     * eleven slots by position, so a slot's field name does not decide what it shows, and items
     * past index 10 are not bound.
     */
    private fun bindRoomTypes(response: MatchRecommendRoomTypeResponse?) {
        if (response == null || response.items.isNullOrEmpty()) {
            topBarLayout?.visibility = View.GONE
            cardLayout?.visibility = View.GONE
            return
        }
        topBarLayout?.visibility = View.VISIBLE
        cardLayout?.visibility = View.VISIBLE
        // Only the first slot shows a subtitle; the other slots pass no description view.
        bindCard(auctionItemLayout, auctionImage, auctionTitle, auctionDesc, response.items.getOrNull(0), R.drawable.match_voice_top_chat_card_1_1)
        bindCard(chatItemLayout, chatImage, chatTitle, null, response.items.getOrNull(1), R.drawable.match_voice_top_chat_card_1_2)
        bindCard(accompanyItemLayout, accompanyImage, accompanyTitle, null, response.items.getOrNull(2), R.drawable.match_voice_top_chat_card_1_3)
        bindCard(listenSongItemLayout, listenSongImage, listenSongTitle, null, response.items.getOrNull(3), R.drawable.match_voice_top_chat_card_1_4)
        bindCard(cpItemLayout, cpImage, cpTitle, null, response.items.getOrNull(4), R.drawable.match_voice_top_chat_card_2_2)
        bindCard(pickSongItemLayout, pickSongImage, pickSongTitle, null, response.items.getOrNull(5), R.drawable.match_voice_top_chat_card_2_3)
        bindCard(movieItemLayout, movieImage, movieTitle, null, response.items.getOrNull(6), R.drawable.match_voice_top_chat_card_2_4)
        bindCard(sameCityItemLayout, sameCityImage, sameCityTitle, null, response.items.getOrNull(7), R.drawable.match_voice_top_chat_card_3_1)
        bindCard(openBlackItemLayout, openBlackImage, openBlackTitle, null, response.items.getOrNull(8), R.drawable.match_voice_top_chat_card_3_2)
        bindCard(cpWarItemLayout, cpWarImage, cpWarTitle, null, response.items.getOrNull(9), R.drawable.match_voice_top_chat_card_3_3)
        bindCard(gameItemLayout, gameImage, gameTitle, null, response.items.getOrNull(10), R.drawable.match_voice_top_chat_card_4_1)
        // Hides rows that would have no items; this method never shows a row, only the expand
        // toggle does. For example, 9 items hide the second group and leave the first as it was,
        // while 5 items hide both.
        if (response.items.size <= 7) {
            bottomGroup?.visibility = View.GONE
            bottomGroupSecond?.visibility = View.GONE
        } else if (response.items.size <= 10) {
            bottomGroupSecond?.visibility = View.GONE
        }
    }


    private fun bindCard(container: View?, image: ImageView?, title: TextView?, desc: TextView?, item: MatchRecommendRoomTypeItem?, @DrawableRes defaultBackgroundRes: Int) {
        // An empty slot has its image and background loads cancelled and its text, image,
        // background and click listener cleared, so nothing from an earlier binding stays or
        // arrives late.
        if (item == null) {
            if (image != null) {
                GlideManagers.with(image as View).clear(image as View)
                image.setImageDrawable(null)
            }
            title?.text = null
            desc?.text = null
            if (container != null) {
                GlideManagers.with(container).clear(container)
                container.background = null
            }
            container?.setOnClickListener(null)
            return
        }

        if (image != null) {
            GlideManagers.with(image as View).load(item.icon).into(image)
        }

        title?.text = item.title
        desc?.text = item.subTitle

        // A non-empty background URL is loaded into the container's background, and a failed load
        // falls back to the slot's default drawable. onResourceCleared does nothing, so the last
        // drawable stays set.
        if (!TextUtils.isEmpty(item.background)) {
            container?.let { view ->
                GlideManagers.with(view).load(item.background).into(object : com.bumptech.glide.request.target.CustomViewTarget<View, Drawable>(view) {
                    override fun onResourceReady(resource: Drawable, transition: com.bumptech.glide.request.transition.Transition<in Drawable>?) {
                        view.background = resource
                    }

                    override fun onLoadFailed(placeholder: Drawable?) {
                        view.setBackgroundResource(defaultBackgroundRes)
                    }

                    override fun onResourceCleared(placeholder: Drawable?) {
                    }
                })
            }
        } else {
            // With no background URL, any pending load is cancelled first so it cannot later
            // replace the default drawable.
            container?.let {
                GlideManagers.with(it).clear(it)
                it.setBackgroundResource(defaultBackgroundRes)
            }
        }
        // The item is stored on the view and read back at click time, so the listener acts on the
        // latest binding of this slot.
        container?.setTag(R.id.match_voice_chat_card_layout, item)
        container?.setOnClickListener {
            val item = it?.getTag(R.id.match_voice_chat_card_layout) as? MatchRecommendRoomTypeItem
            if (item != null && item.mode != null) {
                // A city card without location permission asks for it with request code 99, shows
                // a tip and sets pendingCityLocation; the room request then follows from
                // onRequestPermissionsResult or setUserVisible. If permission is already held, the
                // city request goes straight to the ViewModel below without a location fix.
                if (item.mode == "city" && !PermissionUtils.hasPermissions(activity, PermissionConstants.LOCATION_PERMISSIONS)) {
                    PermissionUtils.requestPermissionsWithRationale(
                            activity,
                            PermissionConstants.LOCATION_PERMISSIONS,
                            PermissionConstants.LOCATION_DESCRIPTIONS,
                            99
                    )
                    PermissionTipHelper.showLocationTip(activity)
                    pendingCityLocation = true
                } else {
                    // Click logging per mode; a mode not listed here is not logged but still
                    // reaches the navigation step below.
                    when (item.mode) {
                        "movie" -> SocialEventLog.INSTANCE.logChatNowCardClick("tabvoice_chat_now_7")
                        "miniGame" -> {
                            GameLog.INSTANCE.clickTabVoiceChatGame()
                        }
                        "talk" -> SocialEventLog.INSTANCE.logChatNowCardClick("tabvoice_chat_now_10")
                        "sing" -> SocialEventLog.INSTANCE.logChatNowCardClick("tabvoice_chat_now_6")
                        "ktv" -> SocialEventLog.INSTANCE.logChatNowCardClick("tabvoice_chat_now_5")
                        "city" -> SocialEventLog.INSTANCE.logChatNowCardClick("tabvoice_chat_now_8")
                        "cp_pk" -> SocialEventLog.INSTANCE.logChatNowCardClick("tabvoice_chat_now_4")
                        "cp" -> SocialEventLog.INSTANCE.logChatNowCardClick("tabvoice_chat_now_3")
                        "auction" -> SocialEventLog.INSTANCE.logChatNowCardClick("tabvoice_chat_now_1")
                        "accompany" -> SocialEventLog.INSTANCE.logChatNowCardClick("tabvoice_chat_now_2")
                        "team_up" -> SocialEventLog.INSTANCE.logChatNowCardClick("tabvoice_chat_now_9")
                    }

                    // Mini-game cards request a game room directly. Every other mode asks the
                    // ViewModel for goto info, which the gotoInfoLiveData observer turns into
                    // navigation.
                    if (item.mode == "miniGame") {
                        MatchGameApiHelper.requestMatchGameRoom("homepage_tabvoice_chat_game")
                    } else {
                        viewModel.getRecommendNavRoomCardGotoInfo(item.mode)
                    }
                }
            }

        }
    }

    /**
     * First fragment of the pager adapter when it is a party fragment; null before setupTabs or if
     * the adapter is not a TitledPagerAdapter.
     */
    private val partyFragment: HomeRecommendPartyRoomFragment?
        get() = (viewPager?.adapter as? TitledPagerAdapter)?.run {
            if (fragments.isNullOrEmpty()) return@run null
            fragments[0] as? HomeRecommendPartyRoomFragment
        }

    /**
     * Second fragment, and only when the adapter holds at least two.
     */
    private val sameCityFragment: HomeRecommendSameCityRoomListFragment?
        get() = (viewPager?.adapter as? TitledPagerAdapter)?.run {
            //含有两个tab 才显示同城
            if (fragments.isNullOrEmpty() || fragments.size <= 1) return@run null
            fragments[1] as? HomeRecommendSameCityRoomListFragment
        }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The tip shown at request time is dismissed for every result, whatever the request code.
        PermissionTipHelper.dismissTip(activity)
        if (requestCode == 99) {
            // An empty permissions array ends here with pendingCityLocation still set.
            if (permissions.isEmpty()) return
            // Stops at the first denied result, and shows a settings dialog if the system will no
            // longer show a rationale for that permission. Either way nothing is requested and
            // pendingCityLocation stays set, so a later setUserVisible call consumes it.
            var i = 0
            while (i < grantResults.size) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    i++
                    continue
                }
                activity?.let {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(it, permissions[i])) {
                        PermissionUtils.showPermissionDialog(it, AppEnvironment.context.getString(R.string.app_name) + "需要访问 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！", false)
                        return
                    }
                }
                return
            }
            // Reached only when every result is granted.
            pendingCityLocation = false
            requestCityLocation()
        } else if (requestCode == 1035) {
            (viewPager?.adapter as? TitledPagerAdapter)?.fragments?.run {
                // Results for request code 1035 are forwarded to the same-city tab, and only when
                // two tabs exist.
                if (isNullOrEmpty() || size <= 1) return@run null
                this[1] as? HomeRecommendSameCityRoomListFragment
            }?.onRequestPermissionsResult(requestCode, permissions as Array<String>, grantResults)
        }
    }

    companion object {}

    override fun onVisible() {
        // Records page source info each time the page becomes visible; onRetry records the same
        // value.
        PageSourceTracker.recordPageSource(PageSourceTracker.createPageSourceInfo(2))
    }

    override fun onRetry() {
        PageSourceTracker.recordPageSource(PageSourceTracker.createPageSourceInfo(2))
        // Any Throwable from the tab calls is caught and ignored.
        try {
            val pageIndex = viewPager?.currentItem
            if (pageIndex == 0) {
                partyFragment?.onShow()
            } else if (pageIndex == 1) {
                sameCityFragment?.refreshRoomsIfNeeded();
            }
        } catch (ignore: Throwable) {
        }
    }

    /**
     * With slide false, every card is reported except indices 7 and up while bottomGroup is GONE.
     * With slide true, only indices 7 and up are reported, under the same bottomGroup check. For
     * example, 11 items in the collapsed state with slide false log indices 0 to 6.
     */
    private fun reportCardExposure(slide: Boolean) {
        viewModel.roomTypeLiveData.value?.items?.forEachIndexed { index, item ->
            if (index >= 7 && bottomGroup?.visibility == View.GONE) {
                return@forEachIndexed
            }
            if (index < 7 && slide) {
                return@forEachIndexed
            }
            // Same mode-to-event mapping as the click logging in bindCard; a mode not listed here
            // logs nothing.
            when (item.mode) {
                "movie" -> SocialEventLog.INSTANCE.logChatNowCardShow("tabvoice_chat_now_7")
                "miniGame" -> {
                    GameLog.INSTANCE.showTabVoiceChatGame()
                }
                "talk" -> SocialEventLog.INSTANCE.logChatNowCardShow("tabvoice_chat_now_10")
                "sing" -> SocialEventLog.INSTANCE.logChatNowCardShow("tabvoice_chat_now_6")
                "ktv" -> SocialEventLog.INSTANCE.logChatNowCardShow("tabvoice_chat_now_5")
                "city" -> SocialEventLog.INSTANCE.logChatNowCardShow("tabvoice_chat_now_8")
                "cp_pk" -> SocialEventLog.INSTANCE.logChatNowCardShow("tabvoice_chat_now_4")
                "cp" -> SocialEventLog.INSTANCE.logChatNowCardShow("tabvoice_chat_now_3")
                "auction" -> SocialEventLog.INSTANCE.logChatNowCardShow("tabvoice_chat_now_1")
                "accompany" -> SocialEventLog.INSTANCE.logChatNowCardShow("tabvoice_chat_now_2")
                "team_up" -> SocialEventLog.INSTANCE.logChatNowCardShow("tabvoice_chat_now_9")
            }
        }
    }

    /**
     * Records whether the current tab was fresh before refreshData starts a new refresh, and
     * only then reports that tab's visible items again.
     */
    fun refreshAndReportExposure() {
        // Any Throwable is caught and ignored, so a failure partway through skips the remaining
        // steps.
        try {
            if (activity == null) return
            val pageIndex = viewPager?.currentItem
            var refreshedRecently = false
            if (pageIndex == 0) {
                // Freshness is read before refreshData runs, because refreshData updates the tab's
                // refresh state.
                refreshedRecently = partyFragment?.isWithinRefreshWindow() ?:  false
            } else if (pageIndex == 1) {
                refreshedRecently = sameCityFragment?.isRefreshTimeFresh() ?: false
            }
            refreshData()
            if (refreshedRecently) {
                val pageIndex2 = viewPager?.currentItem
                if (pageIndex2 == 0) {
                    partyFragment?.reportExposure()
                } else if (pageIndex2 == 1) {
                    sameCityFragment?.reportVisibleItems()
                }
            }
            // Card exposure is reported on every call, whether or not the tab was fresh.
            reportCardExposure(false)
        } catch (ignore: Throwable) {

        }
    }

    override fun showLoadingDialog() {
        // Shows no dialog; it only schedules card exposure reporting 1000 ms later on the main
        // thread.
        ThreadPool.postToMainDelayed({
            refreshIfAdded()
        }, 1000)
    }

    private fun refreshIfAdded() {
        // The delayed task can run after the fragment is removed, so isAdded is checked first.
        if (!isAdded) return
        reportCardExposure(false)
    }

    fun setUserVisible(userVisible: Boolean) {
        // The pending flag is consumed on the first call, whether visible or not; only a visible
        // call goes on to request the location.
        if (pendingCityLocation) {
            pendingCityLocation = false
            if (userVisible) {
                requestCityLocation()
            }
        }
        // The second tab's rooms reload whenever the page becomes visible while that tab is
        // current.
        if (userVisible && viewPager?.currentItem == 1) {
            sameCityFragment?.reloadRooms()
        }
    }

    fun resetAndRefresh() {
        appBarLayout?.setExpanded(true, true)
        val pageIndex = viewPager?.currentItem
        if (pageIndex == 0) {
            // Clears the recently-refreshed flag so the refresh listener, if it runs, reloads the
            // tab instead of stopping at once.
            partyFragment?.setRefreshedRecently(false)
        } else if (pageIndex == 1) {
            sameCityFragment?.refreshedRecently = false
        }
        refreshLayout?.setRefreshing(true)
    }

    private fun requestCityLocation() {
        val currentLocation = locationClient.getLocation()
        // A valid cached location skips a new fix. Success, invalid fix or failure all end in the
        // city request; only a valid fix (no -1 coordinate) updates the stored location.
        if (currentLocation != null && currentLocation.isVaild()) {
            viewModel.getRecommendNavRoomCardGotoInfo("city")
        } else {
            locationClient.requestLocation(locationConfig, object : LocationCallback {
                override fun onLocated(currentLocation: Location?) {
                    if (currentLocation != null && currentLocation.isVaild()) {
                        // A valid fix also posts EnabledEvent(true) before the stored coordinates
                        // are set.
                        EventBusUtil.postEvent(EnabledEvent(true))
                        AppEnvironment.setLocation(currentLocation.lat, currentLocation.lng)
                    }
                    viewModel.getRecommendNavRoomCardGotoInfo("city")
                }

                override fun onFailure(errorCode: Int, message: String?) {
                    viewModel.getRecommendNavRoomCardGotoInfo("city")
                }
            })
        }
    }

    /**
     * Logs selection exposure each time scrolling settles, in addition to the post made after new
     * data arrives.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                reportVisibleExposure()
            }
        }
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        // A newly selected tab is told to show, or to refresh if needed, by the same calls that
        // onRetry makes.
        override fun onPageSelected(position: Int) {
            if (position == 0) {
                partyFragment?.onShow()
            } else if (position == 1) {
                sameCityFragment?.refreshRoomsIfNeeded()
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
            // Feeds the can-refresh check set in initView.
            pageScrollState = state
        }
    }


}
