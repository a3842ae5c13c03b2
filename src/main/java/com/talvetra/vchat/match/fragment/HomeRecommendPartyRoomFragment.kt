/*
 * Shows a list of recommended party rooms that loads in pages and stops at 200 entries, fed by the
 * party-room LiveData of HomeNewListViewModel. observeAndLoadData subscribes and requests the
 * first page only when the host ViewPager is on page 0; onShow, onRefresh and reloadIfAttached
 * request it later. Every response passes through onRecommendResponse, which replaces or appends
 * items according to the view model's loading-more flag, enforces the cap, toggles the empty view
 * and posts TabEvent(0). Scrolling near the end requests 20 more, and each idle scroll reports
 * exposure of the visible cards read from view tags.
 */
package com.talvetra.vchat.match.fragment


import com.talvetra.vchat.match.R
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.talvetra.vchat.app.common.base.BaseMvvmFragment
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.dimen.removeAllItemDecorations
import com.talvetra.vchat.bb.common.widget.LastVisibleItemScrollListener
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.NetworkUtil2
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.match.adapter.LastItemSpacingDecoration
import com.talvetra.vchat.match.adapter.MatchRecommendPartyAdapter
import com.talvetra.vchat.match.event.TabEvent
import com.talvetra.vchat.match.model.response.MatchRecommendPartyRoomItem
import com.talvetra.vchat.match.model.response.MatchRecommendPartyRoomResponse
import com.talvetra.vchat.match.viewmodel.HomeNewListViewModel
import com.talvetra.vchat.match.widget.NewMatchRoomPtrAnimationView
import com.talvetra.vchat.satistics.log.SocialEventLog

/**
 * 语聊tab推荐派对房列表
 */
class HomeRecommendPartyRoomFragment : BaseMvvmFragment() {

    /**
     * Written by updateRefreshState and the setter and read only through the getter; no logic in
     * this class depends on it.
     */
    private var refreshedRecently = false

    private var recyclerView: RecyclerView? = null
    private var appBarView: View? = null

    private var ptrAnimationView: NewMatchRoomPtrAnimationView? = null

    private var emptyView: View? = null
    private var adapter: MatchRecommendPartyAdapter? = null
    /**
     * Set by the first non-null response. It is cleared again when a request fails while the list
     * is empty, so the next onShow retries a first load.
     */
    private var loaded = false
    /**
     * Stays 0 until startFirstLoad runs, so isWithinRefreshWindow returns false before any timed
     * load.
     */
    private var lastLoadTime = 0L

    // 初始化ViewModel
    private val viewModel: HomeNewListViewModel by lazy {
        // ViewModelProvider(this) scopes the view model to this fragment rather than to the
        // activity.
        ViewModelProvider(this).get(HomeNewListViewModel::class.java)
    }

    fun setRefreshedRecently(value : Boolean){
        refreshedRecently = value
    }
    fun getRefreshedRecently(): Boolean {
        return refreshedRecently
    }


    companion object {
        fun newInstance(): HomeRecommendPartyRoomFragment {
            val args = Bundle()
            val fragment = HomeRecommendPartyRoomFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recommend_party_room_list
    }

    override fun onStopLoading() {}
    override fun onRestoreState(savedInstanceState: Bundle?) {}

    override fun observeAndLoadData() {
        // 观察数据变化
        viewModel.getPartyRoomList().observe(this@HomeRecommendPartyRoomFragment) { response ->
            onRecommendResponse(response)
        }

        // 检查是否在前台显示
        val isInForeground = context?.findActivity()?.findViewById<ViewPager>(
            R.id.home_listen_voice_view_pager
        )?.let { viewPager ->
            viewPager.currentItem == 0
        } ?: false

        // If another page is showing, nothing loads here; onShow starts the first load when this
        // page appears.
        if (isInForeground) {
            requestPage()
        }
    }

    private fun startFirstLoad() {
        // Only this path stamps lastLoadTime; the requestPage calls from observeAndLoadData and
        // reloadIfAttached leave the refresh window unchanged.
        lastLoadTime = System.currentTimeMillis()
        requestPage()
    }

    /**
     * 请求第一页数据
     */
    private fun requestPage() {
        // Resets hasMore so that paging resumes after an earlier load reached the 200-item cap.
        viewModel.setHasMore(true)
        // Offset 0 and page size 20; the result arrives through the LiveData observed in
        // observeAndLoadData.
        viewModel.getRecommendPartyRoomList(false, 0, 20)
    }

    /**
     * 响应数据变化
     */
    private fun onRecommendResponse(response: MatchRecommendPartyRoomResponse?) {
        if (response != null) {
            // 如果已加载,播放动画
            if (loaded) {
                // The animation plays only for a repeated first-page load. The very first response
                // just marks the fragment as loaded, and load-more responses never animate.
                if (!viewModel.isLoadingMore()) {
                    playPtrAnimation()
                }
            } else {
                loaded = true
            }

            // 处理加载完成
            onLoadFinished()

            // The view model's loading-more flag decides between appending to the list and
            // replacing it.
            val loadMore = viewModel.isLoadingMore()

            if (loadMore) {
                // 加载更多
                if ((adapter?.itemCount ?: 0) + (response.items?.size ?: 0) >= 200) {
                    val remainingCount = 200 - (adapter?.itemCount ?: 0)
                    if (remainingCount < (response.items?.size ?: 0)) {
                        // 截取剩余数量的数据
                        adapter?.appendItems(response.items?.subList(0, remainingCount))
                    } else {
                        adapter?.appendItems(response.items)
                    }
                    viewModel.setHasMore(false)
                } else {
                    adapter?.appendItems(response.items)
                }
                // Hidden even when nothing was appended, because a load-more only happens once the
                // list already had items.
                emptyView?.visibility = View.GONE
            } else {
                // 首次加载
                adapter?.setItems(response.items)

                // A first page of 200 or more items turns paging off; this branch keeps the whole
                // page without trimming it.
                if ((response.items?.size ?: 0) >= 200) {
                    viewModel.setHasMore(false)
                }

                if ((adapter?.itemCount ?: 0) == 0) {
                    emptyView?.visibility = View.VISIBLE
                } else {
                    emptyView?.visibility = View.GONE
                }

                // 延迟上报曝光
                recyclerView?.post {
                    // Posting defers the report until the new items are laid out, so the visible
                    // positions refer to the fresh data.
                    reportExposure()
                }
            }
        } else {
            // 处理错误
            if ((adapter?.itemCount ?: 0) == 0) {
                // A null response marks the fragment unloaded only when nothing is shown; a
                // failure with existing items keeps them and the loaded state.
                loaded = false
                emptyView?.visibility = View.VISIBLE
            }
        }

        // Posted after every response, whether it succeeded or failed.
        EventBusUtil.postEvent(TabEvent(0))
    }

    /**
     * 处理加载完成
     */
    private fun onLoadFinished() {
    }

    override fun observeViewModel() {
        // The base class loading indicator follows the view model's loading LiveData.
        viewModel.loadingState.loading.observe(this) { isLoading ->
            if (isLoading) {
                showLoading()
            } else {
                hideLoading()
            }
        }
    }

    override fun initViews() {
        super.initViews()
        appBarView = rootView?.context?.findActivity()?.findViewById(R.id.v_app_bar)
        recyclerView = rootView?.findViewById(R.id.new_home_recycler_view)
        ptrAnimationView = rootView?.findViewById(R.id.new_home_load_complete_anim)
        ptrAnimationView?.loadingRefreshText = "已为你展示最新的热门派对"

        emptyView = rootView?.findViewById(R.id.new_home_list_empty_data)

        // 设置滚动监听器
        recyclerView?.addOnScrollListener(object : LastVisibleItemScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Exposure is reported once scrolling comes to rest, not for each scroll event.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滚动停止时上报曝光
                    this@HomeRecommendPartyRoomFragment.reportExposure()
                }
            }
            // When the list nears its end, the next page is requested only if the adapter exists,
            // the network is available and the view model still reports more data.
            override fun onNearEnd() {
                super.onNearEnd()

                // 检查adapter是否初始化
                if (adapter == null) return

                // 检查网络状态
                if (!NetworkUtil2.isNetworkAvailable() || adapter == null) {
                    ToastUtil.showToast(R.string.bbc_msg_error_network)
                    return
                }

                // 检查是否有更多数据
                if (viewModel.isHasMore()) {
                    // The paging cursor is the adapter item count, not an item id: with 45 items
                    // shown the next request starts at 45.
                    val lastId = if (adapter!!.itemCount > 0) {
                        adapter!!.itemCount
                    } else {
                        0
                    }

                    // 加载更多
                    viewModel.getRecommendPartyRoomList(false, lastId, 20)
                }
            }
        })

        setupRecyclerView()
        setupPlaceholder()
    }

    /**
     * 设置占位图
     */
    private fun setupPlaceholder() {
    }

    /**
     * 设置RecyclerView
     */
    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        // A new adapter is created each time views are set up, so items from an earlier view are
        // not carried over.
        adapter = MatchRecommendPartyAdapter()

        recyclerView?.layoutManager = layoutManager
        // Clearing the decorations first keeps repeated setup from stacking several spacing
        // decorations.
        recyclerView?.removeAllItemDecorations()
        recyclerView?.addItemDecoration(LastItemSpacingDecoration())
        recyclerView?.adapter = adapter
    }

    override fun onRefresh() {
        try {
            // Scrolls to the top before reloading; any exception from either step is swallowed.
            recyclerView?.scrollToPosition(0)
            startFirstLoad()
        } catch (_: Throwable) {
            // 忽略异常
        }
    }

    fun onShow() {
        try {
            if (activity == null) return

            // The first showing starts a timed load; later showings only report exposure of the
            // cards already on screen.
            if (!loaded) {
                startFirstLoad()
            } else {
                // 上报曝光
                reportExposure()
            }
        } catch (_: Throwable) {
            // 忽略异常
        }
    }

    /**
     * 上报曝光
     */
    fun reportExposure() {
        val rv = recyclerView ?: return

        val layoutManager = rv.layoutManager as? LinearLayoutManager ?: return
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

        // findFirstVisibleItemPosition returns -1 when nothing is visible, which ends the report
        // here.
        if (lastVisibleItem < firstVisibleItem || firstVisibleItem < 0) return

        // 遍历当前可见的子视图
        for (i in 0 until rv.childCount) {
            val child = rv.getChildAt(i)
            // Only attached child views are iterated, so off-screen items are never reported.
            val childPosition = rv.getChildAdapterPosition(child)

            // 只处理可见范围内的item
            if (childPosition >= firstVisibleItem && childPosition <= lastVisibleItem) {
                // 从tag中获取数据
                val item = child.tag as? MatchRecommendPartyRoomItem
                item?.let {
                    // 上报曝光事件
                    SocialEventLog.INSTANCE.logSelectedCardShow(it.userId,it.roomId)
                }
            }
        }
    }

    // ==================== 对外提供的方法 ====================

    /**
     * 是否在刷新时间窗口内(2分钟)
     */
    fun isWithinRefreshWindow(): Boolean {
        // 2 * 60 * 1000 = 120000 ms, so a load 90 seconds ago is inside the window and one 3
        // minutes ago is not.
        return System.currentTimeMillis() - lastLoadTime < 2 * 60 * 1000
    }

    /**
     * 拉取页头
     */
    fun scrollToTop() {
        if ((adapter?.itemCount ?: 0) > 0) {
            recyclerView?.scrollToPosition(0)
        }
    }

    /**
     * 更新刷新状态
     */
    fun updateRefreshState() {
        // Compares against the previous load time before overwriting it. For example, a call 90 s
        // after the last load sets the flag to true and then restarts the window from now.
        refreshedRecently = System.currentTimeMillis() - lastLoadTime < 2 * 60 * 1000
        lastLoadTime = System.currentTimeMillis()
    }

    /**
     * 重新加载数据(仅在Fragment已attach时)
     */
    fun reloadIfAttached() {
        // When the fragment is not attached, no request is made, but TabEvent(0) is still posted
        // as if a response had arrived.
        if (activity != null && isAdded) {
            requestPage()
        } else {
            EventBusUtil.postEvent(TabEvent(0))
        }
    }

    /**
     * 播放下拉刷新动画
     */
    fun playPtrAnimation() {
        // Called by onRecommendResponse after a repeated first-page load, and available to callers
        // outside this class.
        ptrAnimationView?.startAnimation()
    }

}
