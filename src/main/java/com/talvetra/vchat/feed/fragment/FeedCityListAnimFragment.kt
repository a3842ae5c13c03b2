/*
 * Shows a paged, pull-to-refresh two-column grid of recommended rooms for either a city or a feed
 * label. Arguments from newInstance are copied into the view model in onCreate, while observers
 * and list views are set up only when the fragment first becomes visible through
 * setUserVisibleHint. Both refresh and near-end paging go through the view model, and observeRooms
 * handles each roomListLiveData result: page 0 replaces the rooms or shows the empty view, and
 * later pages append. The page index and loading flag live on the view model and are shared by the
 * paging listener and the observer.
 */
package com.talvetra.vchat.feed.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.feed.FeedLabelInfo
import com.talvetra.vchat.bb.common.widget.LastVisibleItemScrollListener
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.feed.adapter.FeedRoomAdapter
import com.talvetra.vchat.feed.adapter.GridSpacingItemDecoration
import com.talvetra.vchat.feed.entity.RoomRecommendListBean
import com.talvetra.vchat.feed.exposure.RoomCardExposure
import com.talvetra.vchat.feed.follow.FollowGuidePopup
import com.talvetra.vchat.feed.viewmodel.FeedCityListAnimViewModel
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.NetworkUtil2
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.satistics.log.RoomFeedLogger

class FeedCityListAnimFragment : BaseRefreshPullFragment() {

    /**
     * Reports vertical scrolling only when scrollVerticallyEnabled is true and the base
     * LinearLayoutManager also allows it; the flag starts false.
     */
    inner class CustomLinearLayoutManager protected constructor() : LinearLayoutManager(null) {
        private var scrollVerticallyEnabled: Boolean = false

        override fun canScrollVertically(): Boolean {
            return scrollVerticallyEnabled && super.canScrollVertically()
        }
    }

    @JvmField
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    @JvmField
    var recyclerView: RecyclerView? = null
    private var emptyView: View? = null
    private var scrollHelper: RoomCardExposure? = null
    private var loadingDialog: FollowGuidePopup? = null
    private var initialized = false
    private var created = false

    /**
     * Scoped to this fragment and created lazily on first access, which in practice is onCreate.
     */
    val viewModel by lazy {
        ViewModelProviders.of(this).get(FeedCityListAnimViewModel::class.java)
    }

    private val roomAdapter by lazy { FeedRoomAdapter() }

    private val dismissLoadingRunnable = Runnable { dismissLoading() }

    companion object {
        /**
         * These bundle keys must match the ones read back in onCreate.
         */
        fun newInstance(labelInfo: FeedLabelInfo?, cityMode: Boolean, isNeedPage: Boolean): FeedCityListAnimFragment {
            return FeedCityListAnimFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("bundle_key_4_feed_lable_info", labelInfo)
                    putBoolean("isNeedPage", isNeedPage)
                    putBoolean("bundle_key_4_feed_city_lable", cityMode)
                }
            }
        }
    }

    override fun onFragmentCreated(savedInstanceState: Bundle?) {}

    override fun getContentLayoutId(): Int {
        return R.layout.feed_fragment_feed_city_list_anim
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // Each missing argument falls back to false, and hasMore later decides whether the
            // paging scroll listener is attached.
            viewModel.cityMode = args.getBoolean("bundle_key_4_feed_city_lable", false)
            this.viewModel.hasMore = args.getBoolean("isNeedPage", false)
            viewModel.feedLabelInfo = args.getSerializable("bundle_key_4_feed_lable_info") as? FeedLabelInfo
            // Returning here without label info skips setting the source tag and leaves created
            // false, so setUserVisibleHint never logs a label show for this instance.
            if (this.viewModel.feedLabelInfo == null) return
        }
        if (viewModel.feedLabelInfo != null) {
            viewModel.labelId = viewModel.feedLabelInfo?.labelid
        }
        // "1" marks city mode and "2" label mode; the same mapping is passed to exposure tracking
        // and show logging.
        roomAdapter.setSourceTag(if (viewModel.cityMode) "1" else "2")
        created = true
        // Covers a fragment that is already visible when created; later visibility changes are
        // logged in setUserVisibleHint.
        if (userVisibleHint) {
            RoomFeedLogger.instance
                    .logFeedListsLabelShow(if (viewModel.cityMode) "1" else "2", "2")
        }
    }

    private fun initListViews() {
        recyclerView = rootView?.findViewById(R.id.rv_feed)
        swipeRefreshLayout = rootView?.findViewById(R.id.swipe_refresh)
        emptyView = rootView?.findViewById(R.id.ll_empty_view)

        // 设置列表样式与适配器
        recyclerView?.layoutManager = GridLayoutManager(activity, 2)
        recyclerView?.addItemDecoration(GridSpacingItemDecoration())
        recyclerView?.adapter = roomAdapter

        // Keeps an existing exposure helper rather than creating a second one.
        if (scrollHelper == null) {
            scrollHelper = RoomCardExposure(recyclerView, "2", if (viewModel.cityMode) "1" else "2")
        }
        scrollHelper?.let {
            recyclerView?.addOnScrollListener(it.getScrollListener())
        }

        // The spinner stays on until the first response reaches observeRooms, which turns it off.
        swipeRefreshLayout?.isRefreshing = true
        swipeRefreshLayout?.setOnRefreshListener {
            // When offline no response will arrive, so the spinner has to be stopped here.
            if (NetworkUtil2.isNetworkAvailable()) {
                viewModel.refresh()
            } else {
                ToastUtil.show(R.string.bbc_msg_error_network)
                swipeRefreshLayout?.isRefreshing = false
            }
        }

        // Paging is attached only when the fragment was created with isNeedPage true.
        if (viewModel.hasMore) {
            recyclerView?.addOnScrollListener(object : LastVisibleItemScrollListener() {
                override
                fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    VLog.debug("headerParent onScrolled:" + dy)
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }

                override fun onNearEnd() {
                    super.onNearEnd()
                    if (swipeRefreshLayout == null) return
                    if (NetworkUtil2.isNetworkAvailable()) {
                        // Skips the request while a refresh is running or a previous page is still
                        // pending; the observer clears loading when a result arrives.
                        if (!swipeRefreshLayout!!.isRefreshing && !viewModel.loading) {
                            viewModel.loading = true
                            // The index is advanced before the request, e.g. 0 becomes 1 so the
                            // observer appends; if that load fails, the observer steps it back to
                            // 0.
                            viewModel.pageIndex = viewModel.pageIndex + 1
                            if (viewModel.cityMode) {
                                viewModel.loadCityList(viewModel.pageIndex, viewModel.pageSize)
                            } else {
                                viewModel.loadLabelList(viewModel.pageIndex, viewModel.pageSize)
                            }
                        }
                    } else {
                        ToastUtil.show(R.string.bbc_msg_error_network)
                    }
                }
            })
        }

        // The first load runs after lazyInitData has registered the room observer, because
        // setUserVisibleHint calls lazyInitData first.
        viewModel.refresh()
    }

    private fun dismissLoading() {
        // Dismisses only a popup that is currently showing, and any exception from dismiss is
        // printed and swallowed.
        loadingDialog?.takeIf { it.isShowing }?.let {
            try {
                it.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun lazyInitData() {
        VLog.info("vchat_vchatApiInfo:FeedCity ", "lazyInitData")

        viewModel.calculateItemWidth()

        observeRooms()
    }

    override fun initData() {}

    override fun initViews() {
        // A true loading value calls onDataComplete, which does nothing here, and a false value
        // calls hideLoading.
        viewModel.loadingState.loading.observe(this, Observer { isLoading: Boolean ->
            if (isLoading) {
                onDataComplete()
            } else {
                hideLoading()
            }
        })
    }

    override fun initListeners() {}

    private fun observeRooms() {
        viewModel.roomListLiveData.observe(this, Observer { res: VchatResponse<RoomRecommendListBean>? ->
            swipeRefreshLayout?.isRefreshing = false
            viewModel.loading = false
            // A failed paging load steps the page index back, so the next near-end request
            // asks for the same page again.
            if (res?.isOk != true && viewModel.pageIndex > 0) {
                viewModel.pageIndex = viewModel.pageIndex - 1
            }

            // A null response shows a generic server error toast, and a failed one shows its
            // message only when that message is non-empty.
            if (res != null) {
                if (res.isOk) {
                    val model = res.data as RoomRecommendListBean?
                    model?.let {
                        // An empty first page shows the empty view, while an empty later page only
                        // hides it and adds nothing.
                        if (it.rooms?.isEmpty() == true && viewModel.pageIndex == 0) {
                            setEmptyVisible(true)
                        } else {
                            setEmptyVisible(false)

                            if (viewModel.pageIndex > 0) {
                                if (!it.rooms.isNullOrEmpty()) {
                                    roomAdapter.addRooms(it.rooms)
                                }
                            } else {
                                // Creates the exposure helper if the list setup has not made one
                                // yet, so the non-null assertion below holds.
                                if (scrollHelper == null) {
                                    scrollHelper = RoomCardExposure(recyclerView, "2", if (this.viewModel.cityMode) "1" else "2")
                                }

                                // The exposure check is posted before the new rooms are set on the
                                // adapter.
                                scrollHelper!!.postExposureCheck()
                                roomAdapter.setRooms(it.rooms)
                            }
                        }
                    }
                } else {
                    // 如果不为空，则提示出他的错误信息
                    if (!TextUtils.isEmpty(res.em)) {
                        ToastUtil.show(res.em)
                    }
                }
            } else {
                ToastUtil.show("服务器错误!")
            }
        })
    }

    fun onDataComplete() {}
    override fun onResume() {
        super.onResume()
    }

    /**
     * Keeps the empty view and the list mutually exclusive.
     */
    private fun setEmptyVisible(visible: Boolean) {
        if (visible) {
            emptyView?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
        } else {
            emptyView?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // One-time setup on the first visible call; the initialized flag stops observers and
        // scroll listeners from being added twice.
        if (!initialized && isVisibleToUser) {
            lazyInitData()
            initListViews()
            initialized = true
        }
        // Logs a label show on every visible call once onCreate has finished.
        if (created && isVisibleToUser) {
            RoomFeedLogger.instance
                    .logFeedListsLabelShow(if (viewModel.cityMode) "1" else "2", "2")
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onPauseFragment() {}

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the exposure listener before releasing the helper.
        scrollHelper?.let {
            recyclerView?.removeOnScrollListener(it.getScrollListener())
        }
        scrollHelper?.release()
    }

    override fun onVisibilityChanged(isVisible: Boolean) {}
}
