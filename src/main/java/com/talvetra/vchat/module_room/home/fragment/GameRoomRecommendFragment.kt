/*
 * Shows recommended game rooms in a two-column grid inside a pull-to-refresh scroll view, above
 * which sit up to four promo cards and a row of game filter tabs. initViews binds views, sets up
 * the grid and registers the room event subscriber. Room data reaches the screen only through the
 * roomLiveData observer set in observeViewModel. Pull gestures, the one-minute visibility check,
 * tab taps and matching room events all lead to loadRecommendRooms and getData(false), while
 * scrolling near the bottom calls getData(true) to fetch another page. viewModel.loading tells
 * appended pages from full reloads, and only full reloads touch the header, the tabs and the
 * exposure check.
 */
package com.talvetra.vchat.module_room.home.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.base.BaseMvvmFragment
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.NoScrollXRecyclerview
import com.talvetra.vchat.bb.common.widget.VchatPullToRefreshView
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.adapter.RoomGameAdapter2
import com.talvetra.vchat.module_room.exposure.log.RoomGameExposure
import com.talvetra.vchat.module_room.home.adapter.RoomGridSpaceDecoration
import com.talvetra.vchat.module_room.viewmodel.GameRoomViewModel
import com.talvetra.vchat.room.api.event.RoomApiParams
import com.talvetra.vchat.room.api.subscriber.RoomEventSubscriber
import com.talvetra.vchat.satistics.log.SvipLog
import com.talvetra.vchat.util.DoubleClickInterceptor

class GameRoomRecommendFragment : BaseMvvmFragment() {
    
    /**
     * Sixty thousand milliseconds, compared against the time since lastLoadedTime by
     * refreshIfNeeded and onFragmentVisible.
     */
    private val refreshInterval = 60 * 1000L // 1分钟，单位毫秒
    /**
     * Starts at 0, so the first visibility check refreshes. It is set only in onFragmentInvisible,
     * not when data arrives.
     */
    private var lastLoadedTime: Long = 0  // 上一次加载数据的时间
    /**
     * Time of the last full reload request, used by loadRecommendRooms to drop calls made within
     * 50 ms of each other.
     */
    private var lastRequestTime: Long = 0 // 最后一次请求时间

    /**
     * Set once the tab row has been inflated and never cleared in this class, so the tabs are
     * built at most once per fragment instance.
     */
    private var filterTabsAdded = false  // 筛选标签是否已添加
    
    /**
     * Attached to the RecyclerView only by setupRecyclerView, and only while the list has no
     * adapter yet.
     */
    private val friendOnlineRoomAdapter: RoomGameAdapter2 by lazy { RoomGameAdapter2() }
    private var recyclerView: NoScrollXRecyclerview? = null
    /**
     * Scoped to this fragment through ViewModelProviders.of(this), so filter, keyword and paging
     * state live as long as the fragment.
     */
    private val viewModel: GameRoomViewModel by lazy {
        ViewModelProviders.of(this).get(GameRoomViewModel::class.java)
    }
    private var refreshView: VchatPullToRefreshView? = null

    /**
     * Holds the empty-state container. Its title and button fields stay null until
     * showEmptyState(true) looks them up.
     */
    private var emptyView: View? = null
    private var emptyActionButton: TextView? = null
    private var emptyTitleView: TextView? = null
    /**
     * The rank, mall, bag and history card slots are filled from barList indices 0, 1, 2 and 3.
     */
    private var rankItemLayout: View? = null
    private var rankItemImage: ImageView? = null
    private var rankItemTitle: TextView? = null
    private var mallItemLayout: View? = null
    private var mallItemImage: ImageView? = null
    private var mallItemTitle: TextView? = null
    
    private var bagItemLayout: View? = null
    private var bagItemImage: ImageView? = null
    private var bagItemTitle: TextView? = null
    
    private var historyItemLayout: View? = null
    private var historyItemImage: ImageView? = null
    private var historyItemTitle: TextView? = null
    
    private var rankHeader: View? = null
    private var scrollView: NestedScrollView? = null

    /**
     * Created by setupRecyclerView or by the observer when it is still null, and released in
     * onDestroy.
     */
    private var exposureHelper: RoomGameExposure? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_game_room_recommend
    }

    override fun initViews() {
        SvipLog.INSTANCE.showRoomGame()
        // Relies on rootView having been inflated before initViews runs.
        refreshView = rootView!!.findViewById(R.id.rlv_swipe_refresh_layout)
        scrollView = rootView!!.findViewById(R.id.scrollview)
        recyclerView = rootView!!.findViewById(R.id.rlv_recommend_room)
        emptyView = rootView!!.findViewById(R.id.game_room_empty_view)
        rankItemLayout = rootView!!.findViewById(R.id.game_room_rank_item_layout)
        rankItemImage = rootView!!.findViewById(R.id.game_room_rank_item_image)
        rankItemTitle = rootView!!.findViewById(R.id.game_room_rank_item_title)
        mallItemLayout = rootView!!.findViewById(R.id.game_room_mall_item_layout)
        mallItemImage = rootView!!.findViewById(R.id.game_room_mall_item_image)
        mallItemTitle = rootView!!.findViewById(R.id.game_room_mall_item_title)
        
        bagItemLayout = rootView!!.findViewById(R.id.game_room_bag_item_layout)
        bagItemImage = rootView!!.findViewById(R.id.game_room_bag_item_image)
        bagItemTitle = rootView!!.findViewById(R.id.game_room_bag_item_title)
        
        historyItemLayout = rootView!!.findViewById(R.id.game_room_history_item_layout)
        historyItemImage = rootView!!.findViewById(R.id.game_room_history_item_image)
        historyItemTitle = rootView!!.findViewById(R.id.game_room_history_item_title)
        
        rankHeader = rootView!!.findViewById(R.id.game_room_rank_header)
        
        // 设置下拉刷新
        refreshView?.setOnCanRefreshListener { frame, content, header ->
            // 列表滑动位置不在顶部
            if ((scrollView?.scrollY ?: 0) != 0) {
                // Pull-to-refresh is allowed only when the scroll view is at its very top.
                // Otherwise a downward drag scrolls the content instead.
                return@setOnCanRefreshListener false
            }
            true
        }
        // 设置RecyclerView
        setupRecyclerView()

        // 注册eventbus
        eventListener.register()

        // 设置下拉刷新监听
        refreshView?.setOnRefreshListener {
            // Pulling down reloads the first page with the current filter and keyword.
            loadRecommendRooms()
        }
    }

    /**
     * 根据时间判断是否需要刷新
     */
    override fun refreshIfNeeded() {
        // Compares the time since lastLoadedTime with refreshInterval and starts a refresh when
        // more than a minute has passed.
        if (System.currentTimeMillis() - lastLoadedTime > refreshInterval) {
            refreshView?.autoRefresh(true)
        }
    }

    override fun onDetach() {
        // Pairs with eventListener.register() in initViews, so room events stop arriving once the
        // fragment is detached.
        super.onDetach()
        // 停止监听eventbus
        eventListener.unregister()
    }

    override fun onFragmentVisible() {
        super.onFragmentVisible()
        // 当Fragment可见时，判断是否需要触发刷新
        if (isVisible) {
            // Example: the fragment is hidden with items at t = 0 and shown again at t = 61000 ms;
            // 61000 is greater than 60000, so autoRefresh runs.
            if (System.currentTimeMillis() - lastLoadedTime > refreshInterval) {
                refreshView?.autoRefresh(true)
            }
        }
    }

    override fun onFragmentInvisible() {
        super.onFragmentInvisible()
        // 如果用户不可见，我们记录数据加载的时间
        if (!isVisible) {
            // The time is recorded only when the list has items. An empty list keeps the older
            // timestamp and is refreshed sooner when shown again.
            if ((recyclerView?.adapter?.itemCount ?: 0) > 0) {
                lastLoadedTime = System.currentTimeMillis()  // 更新数据加载时间
            }
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // Detaches this fragment's observer, removes the exposure scroll listener from the list
        // and releases the helper.
        viewModel.roomLiveData.removeObservers(this)
        // 清理曝光监听器
        exposureHelper?.let { recyclerView?.removeOnScrollListener(it.getScrollListener()) }
        // 释放曝光辅助类
        exposureHelper?.release()
        ThreadPool.postToMain(exposureRunnable)
    }

    override fun onRestoreState(savedInstanceState: Bundle?) {

    }

    override fun onLazyInit() {

    }

    override fun observeViewModel() {
        // These starting values match the tab whose gameId is empty, which addGameFilterTabs
        // highlights as selected.
        viewModel.filter = "room_page_game_all"
        viewModel.keyword = ""
        // While viewModel.loading is true, the update is an appended page; otherwise it replaces
        // the whole list, the header and the empty state.
        viewModel.roomLiveData.observe(this) { data ->
            // 更新完数据就隐藏头部的下拉刷新
            if (!viewModel.loading) {
                // Only full reloads end the pull-to-refresh animation. Appended pages leave the
                // header as it is.
                refreshView?.refreshComplete()
            }
            // Null data during paging is ignored. Otherwise the list is cleared and the empty
            // state is shown, and the return skips the header block.
            if (data == null) {
                if (viewModel.loading) {
                    return@observe
                }
                friendOnlineRoomAdapter.setItems(null)
                // This must run before the text is set, because showEmptyState is what finds
                // emptyTitleView and emptyActionButton.
                showEmptyState(true)
                emptyTitleView?.text = "当前分类下暂无匹配聊天室哦"
                emptyActionButton?.text = "去聊天室全部看看"
                // The cast throws if the parent fragment is not a HomeRoomRootFragment.
                emptyActionButton?.setOnClickListener {
                    (parentFragment as HomeRoomRootFragment).selectFollowTab()
                }
                return@observe
            } else if (data.items?.isEmpty() == true) {
                if (viewModel.loading) {
                    return@observe
                }
                addGameFilterTabs()
                showEmptyState(true)
                friendOnlineRoomAdapter.setItems(null)
                emptyTitleView?.text = "当前分类下暂无匹配聊天室哦"
                emptyActionButton?.text = "去聊天室全部看看"
                emptyActionButton?.setOnClickListener {
                    (parentFragment as HomeRoomRootFragment).selectFollowTab()
                }
            } else {
                // During paging the new items are added after the existing ones. A full reload
                // resets the exposure check and the tabs and replaces every item.
                if (viewModel.loading) {
                    friendOnlineRoomAdapter.appendItems(data.items)
                } else {
                    // 确保曝光Helper已初始化
                    if (exposureHelper == null) {
                        exposureHelper = RoomGameExposure(recyclerView)
                    }
                    exposureHelper?.postExposureCheck()
                    // 为游戏房间推荐页面添加游戏筛选标签
                    addGameFilterTabs()
                    showEmptyState(false)
                    friendOnlineRoomAdapter.setItems(data.items)
                }
            }
            // 加载更多则不设置头部
            if (viewModel.loading) {
                return@observe
            }
            // 推荐位信息
            if (data.barList?.isEmpty() == true) {
                rankHeader?.visibility = View.GONE
            } else {
                rankHeader?.visibility = View.VISIBLE
                // Each card slot is shown only when barList has an entry at its index. Example: a
                // list of 2 shows the rank and mall cards and hides bag and history.
                if (data.barList.orEmpty().isNotEmpty()) {
                    val item1 = data.barList.orEmpty()[0]
                    rankItemLayout?.visibility = View.VISIBLE
                    rankItemTitle?.text = item1.title
                    rankItemImage?.let { GlideManagers.with(it).load(item1.icon).into(it) }
                    rankItemLayout?.let { view ->
                        GlideManagers.with(view).asBitmap().load(item1.bgUrl).into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                view.background = BitmapDrawable(resource)
                            }

                            override fun onLoadFailed(drawable: Drawable?) {
                                view.setBackgroundResource(R.drawable.game_rank_card_1_1)
                            }
                        })
                    }
                    // Navigation goes through the optional gotoHelperService, so a tap does
                    // nothing when that service is null.
                    rankItemLayout?.setOnClickListener {
                        ServiceManager.gotoHelperService?.gotoPage(activity, item1.gotoStr)
                    }
                } else {
                    rankItemLayout?.visibility = View.GONE
                }
                // The second entry fills the mall slot.
                if (data.barList.orEmpty().size >= 2) {
                    val item2 = data.barList.orEmpty()[1]
                    mallItemLayout?.visibility = View.VISIBLE
                    mallItemTitle?.text = item2.title
                    mallItemImage?.let { GlideManagers.with(it).load(item2.icon).into(it) }
                    mallItemLayout?.let { view ->
                        GlideManagers.with(view).asBitmap().load(item2.bgUrl).into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                view.background = BitmapDrawable(resource)
                            }

                            override fun onLoadFailed(drawable: Drawable?) {
                                view.setBackgroundResource(R.drawable.game_rank_card_1_2)
                            }
                        })
                    }
                    mallItemLayout?.setOnClickListener {
                        ServiceManager.gotoHelperService?.gotoPage(activity, item2.gotoStr)
                    }
                } else {
                    mallItemLayout?.visibility = View.GONE
                }
                // 重置第三个item
                if (data.barList.orEmpty().size >= 3) {
                    val item3 = data.barList.orEmpty()[2]
                    bagItemLayout?.visibility = View.VISIBLE
                    bagItemTitle?.text = item3.title
                    bagItemImage?.let { GlideManagers.with(it).load(item3.icon).into(it) }
                    bagItemLayout?.let { view ->
                        GlideManagers.with(view).asBitmap().load(item3.bgUrl).into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                view.background = BitmapDrawable(resource)
                            }

                            override fun onLoadFailed(drawable: Drawable?) {
                                view.setBackgroundResource(R.drawable.game_rank_card_1_3)
                            }
                        })
                    }
                    bagItemLayout?.setOnClickListener {
                        ServiceManager.gotoHelperService?.gotoPage(activity, item3.gotoStr)
                    }
                } else {
                    bagItemLayout?.visibility = View.GONE
                }
                // 重置第四个item
                if (data.barList.orEmpty().size >= 4) {
                    val item4 = data.barList.orEmpty()[3]
                    historyItemLayout?.visibility = View.VISIBLE
                    historyItemTitle?.text = item4.title
                    historyItemImage?.let { GlideManagers.with(it).load(item4.icon).into(it) }
                    historyItemLayout?.let { view ->
                        GlideManagers.with(view).asBitmap().load(item4.bgUrl).into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                view.background = BitmapDrawable(resource)
                            }

                            override fun onLoadFailed(drawable: Drawable?) {
                                view.setBackgroundResource(R.drawable.game_rank_card_1_4)
                            }
                        })
                    }
                    historyItemLayout?.setOnClickListener {
                        ServiceManager.gotoHelperService?.gotoPage(activity, item4.gotoStr)
                    }
                } else {
                    historyItemLayout?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Returns without loading when there is no activity or it is destroyed. The != false check
     * also covers a null isDestroyed result.
     */
    private fun loadRecommendRooms() {
        if (activity == null || activity?.isDestroyed != false) {
            return
        }
        // Example: a tab tap at t = 1000 ms and an event at t = 1030 ms are 30 ms apart, which is
        // under 50, so the second call is dropped.
        if (lastRequestTime > 0 && System.currentTimeMillis() - lastRequestTime < 50) {
            return
        }
        lastRequestTime = System.currentTimeMillis()
        // false asks for a fresh first page. onScrollChanged passes true to fetch the next page.
        viewModel.getData(false)
    }


    /**
     * Switches between the grid and the empty-state container. The empty branch also sets the
     * default title text.
     */
    private fun showEmptyState(empty: Boolean) {
        if (empty) {
            recyclerView?.visibility = View.GONE
            emptyView?.visibility = View.VISIBLE
            // The title and button views are looked up again on every empty display, and these
            // fields are what the observer then fills in.
            emptyTitleView = emptyView?.findViewById<AppCompatTextView>(R.id.tv_bottom_title)
            emptyActionButton = emptyView?.findViewById<AppCompatTextView>(R.id.empty_room_btn)
            emptyTitleView?.text = "当前分类下暂无匹配聊天室哦"
            emptyView?.findViewById<View>(R.id.empty_layout)?.visibility = View.VISIBLE
        } else {
            emptyView?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
        }
    }

    // 设置RecyclerView
    private fun setupRecyclerView() {
        // 设置布局管理器
        setupLayoutManager()
        // The adapter check makes repeated calls skip adapter, exposure listener and scroll
        // listener setup.
        if (recyclerView?.adapter == null) {
            recyclerView?.adapter = friendOnlineRoomAdapter
            
            // 初始化曝光辅助类
            if (exposureHelper == null) {
                exposureHelper = RoomGameExposure(recyclerView)
            }
            // exposureHelper is non-null here because it was assigned just above when missing.
            recyclerView?.addOnScrollListener(exposureHelper!!.getScrollListener())
            // 添加滑动监听器，实现滑动加载更多
            scrollView?.setOnScrollChangeListener { scrollView: NestedScrollView, _, scrollY: Int, _, oldScrollY: Int ->
                onScrollChanged(scrollView, scrollY, oldScrollY)
            }
        }
    }

    // 设置布局管理器
    private fun setupLayoutManager() {
        // 已设置过适配器则跳过
        if (recyclerView?.adapter != null) return

        // 设置布局管理器 (保持2列展示)
        recyclerView?.layoutManager = GridLayoutManager(activity, 2)
        // Because of the early return above, the spacing decoration is added only once and never
        // stacks.
        recyclerView?.addItemDecoration(RoomGridSpaceDecoration())
        // The RecyclerView's own refresh and load-more are turned off. Refreshing belongs to
        // refreshView, and paging to the scroll listener on the NestedScrollView.
        recyclerView?.setPullRefreshEnabled(false)
        recyclerView?.setLoadingMoreEnabled(false)
    }

    /**
     * 为游戏房间推荐页面添加游戏筛选标签
     */
    private fun addGameFilterTabs() {
        // Tabs are inflated only once, on the first update whose gameNames list is not empty.
        if (filterTabsAdded) return
        val value = viewModel.roomLiveData.value
        val names = value?.gameNames
        // Returns before setting the flag, so a later update with names can still build the tabs.
        if (names.isNullOrEmpty()) return
        // 标记为已添加
        filterTabsAdded = true
        val filterLayout = rootView!!.findViewById<LinearLayout>(R.id.game_room_filter_layout)
        var lastSelectTab: View? = null
        var lastSelectTabText: TextView? = null
        // Each gameNames entry becomes one tab, added in list order to game_room_filter_layout.
        viewModel.roomLiveData.value?.gameNames?.forEachIndexed { index, roomRecommendGameTabItem ->
            val tabView = LayoutInflater.from(context).inflate(R.layout.item_tab_game_filter_header, null,false)
            val imageView = tabView.findViewById<ImageView>(R.id.iv_game_filter_tab)
            val textView = tabView.findViewById<TextView>(R.id.tv_game_filter_tab)

            GlideManagers.with(imageView).load(roomRecommendGameTabItem.icon).into(imageView)
            textView.text = roomRecommendGameTabItem.name

            // A tab with an empty gameId is the "all" tab. It starts out selected and is
            // remembered as lastSelectTab.
            if (TextUtils.isEmpty(roomRecommendGameTabItem.gameId)) {
                tabView.setBackgroundResource(R.drawable.bg_room_game_filter_selected)
                textView.setTextColor(Color.parseColor("#10B1D3"))
                lastSelectTab = tabView
                lastSelectTabText = textView
            } else {
                tabView.setBackgroundResource(R.drawable.bg_room_game_filter)
                textView.setTextColor(Color.parseColor("#999999"))
            }

            // 添加左侧间距
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils2.dpToPx(26f, context).toInt())
            // Tabs are 26dp tall. The first has a 9dp start margin and the rest 8dp.
            layoutParams.marginStart = DisplayUtils2.dpToPx(if (index == 0) 9f else 8f, context).toInt()

            tabView.layoutParams = layoutParams
            filterLayout.addView(tabView)

            // Tapping a tab sets the filter and keyword, reloads the list, and moves the highlight
            // from the previously selected tab to this one.
            tabView.setOnClickListener {
                // 防抖
                if (!DoubleClickInterceptor.isNoDoubleClick(tabView)) {
                    return@setOnClickListener
                }
                // Example: gameId "g1" gives keyword "g1" and filter "room_page_game_g1". An empty
                // gameId gives keyword "" and filter "room_page_game_all".
                viewModel.keyword = roomRecommendGameTabItem.gameId ?: ""
                viewModel.filter = if (TextUtils.isEmpty(roomRecommendGameTabItem.gameId)) "room_page_game_all" else "room_page_game_${roomRecommendGameTabItem.gameId}"
                loadRecommendRooms()

                // lastSelectTab and lastSelectTabText are locals captured by every tab's click
                // listener, so all tabs share one selection record.
                lastSelectTab?.setBackgroundResource(R.drawable.bg_room_game_filter)
                lastSelectTabText?.setTextColor(Color.parseColor("#999999"))

                tabView.setBackgroundResource(R.drawable.bg_room_game_filter_selected)
                textView.setTextColor(Color.parseColor("#10B1D3"))
                lastSelectTab = tabView
                lastSelectTabText = textView
            }
        }

    }

    /**
     * Reacts only to events that have a non-empty key and extra equal to "game".
     */
    private val eventListener = object : RoomEventSubscriber() {
        override fun onEventMainThread(event: RoomApiParams?) {
            super.onEventMainThread(event)
            if (event != null && !TextFormatUtils.isNullOrEmpty(event.key) && event.extra == "game") {
                // Scrolling to the top first puts the view in the position where the pull-refresh
                // check allows refreshing, and then starts the refresh.
                scrollView?.scrollY = 0
                refreshView?.autoRefresh(true)
            }
        }
    }

    fun onTabEnter() {
        // Tab进入
    }
    
    fun onTabLeave() {
        // Tab离开
    }

    /**
     * A single runnable instance is used for all posts, so every exposure pass calls the same
     * helper.
     */
    private val exposureRunnable = Runnable { exposureHelper?.exposeVisibleItems() }
    
    private fun onScrollChanged(scrollView: NestedScrollView, scrollY: Int, oldScrollY: Int) {
        // Loads the next page only while the view model reports more data, is not refreshing, and
        // the user is scrolling down.
        if (viewModel.hasMore && !viewModel.refreshing && scrollY > oldScrollY) {
            val threshold = DisplayUtils2.dpToPx(200f, context)
            val lastChildBottom = scrollView.getChildAt(0).measuredHeight
            // Example: content 3000 px tall, a 1000 px viewport and a 600 px threshold give 3000 −
            // 1000 − 600 = 1400, so paging starts once scrollY reaches 1400.
            if (scrollY + threshold >= lastChildBottom - scrollView.measuredHeight) {
                viewModel.getData(true)
            }
        }
        // Exposure is checked at once and again 500 ms later, so items are also counted at the
        // position where the scroll comes to rest.
        ThreadPool.postToMain(exposureRunnable)
        ThreadPool.postToMainDelayed(exposureRunnable, 500)
    }
    
    fun onRoomTabSelected() {
        // Only logs this fragment's hash code.
        VLog.error("exlog", "切换到房间tab准备曝光---${this.hashCode()}")
    }
}
