/*
 * Shows a paged, pull-to-refresh list of group rooms for one feed label, in city mode or label
 * mode as chosen by the fragment arguments. onCreate copies the arguments into the view model.
 * List setup and data observation wait until the fragment is both visible and has a view, and run
 * once through initListeners or setUserVisibleHint, guarded by dataLoaded. Results from
 * groupRoomListData replace the adapter contents at offset 0 and are appended at higher offsets.
 * An exposure tracker listens to list scrolling and is released in onDestroy.
 */
package com.talvetra.vchat.feed.fragment

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talvetra.vchat.bb.common.entity.feed.FeedLabelInfo
import com.talvetra.vchat.bb.common.widget.LastVisibleItemScrollListener
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.feed.adapter.GroupRoomListAdapter
import com.talvetra.vchat.feed.exposure.RoomCardExposure2
import com.talvetra.vchat.feed.viewmodel.FeedPersonListAnimViewModel
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.NetworkUtil2
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.satistics.log.RoomFeedLogger

class FeedPersonListAnimFragment : BaseRefreshPullFragment() {

    val viewModel: FeedPersonListAnimViewModel by lazy {
        ViewModelProvider(this).get(FeedPersonListAnimViewModel::class.java)
    }

    val feedListAdapter: GroupRoomListAdapter by lazy { GroupRoomListAdapter() }

    @JvmField
    var swipeRefreshLayout: SwipeRefreshLayout? = null

    @JvmField
    var recyclerView: RecyclerView? = null

    private var emptyView: View? = null
    private var emptyTextView: TextView? = null

    /**
     * Makes loadData and initListViews run at most once, in whichever of initListeners or
     * setUserVisibleHint first sees the fragment visible with a view.
     */
    private var dataLoaded = false
    private var exposureTracker: RoomCardExposure2? = null
    override fun getContentLayoutId(): Int {
        return R.layout.feed_fragment_feed_person_list_anim
    }

    override fun onFragmentCreated(bundle: Bundle?) {
    }

    override fun showLoading() {
    }

    /**
     * Set only at the end of onCreate, so setUserVisibleHint logs a label show only after the
     * arguments were read; the early return below leaves it false.
     */
    private var created = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            viewModel.cityMode = it.getBoolean("bundle_key_4_feed_city_lable", false)
            val labelInfo = it.getSerializable("bundle_key_4_feed_lable_info") as? FeedLabelInfo
            viewModel.labelInfo = labelInfo
            // Arguments without label info end onCreate here, before the adapter source is set and
            // before created becomes true.
            if (viewModel.labelInfo == null) {
                return
            }
        }
        viewModel.labelInfo?.let {
            // cityCode takes labelid; keyword is the name with every '#' removed, e.g. "#Music#"
            // becomes "Music"; an empty name leaves keyword unchanged.
            viewModel.cityCode = viewModel.labelInfo?.labelid
            if (!TextUtils.isEmpty(viewModel.labelInfo?.name)) {
                viewModel.keyword = viewModel.labelInfo?.name?.replace("#", "")
            }
        }

        created = true
        // Covers a fragment already visible when created; later visibility changes are logged in
        // setUserVisibleHint.
        if (userVisibleHint) {
            RoomFeedLogger.instance.logFeedListsLabelShow(if (viewModel.cityMode) "1" else "2", "3")
        }
        // "1" means city mode and "2" label mode, the same codes given to the logger and the
        // exposure tracker.
        feedListAdapter.setSource(if (viewModel.cityMode) "1"  else "2")
    }

    override fun onPauseFragment() {
        VLog.info("initEvent")
    }

    private fun initListViews() {
        recyclerView = rootView?.findViewById(R.id.rv_feed)
        swipeRefreshLayout = rootView?.findViewById(R.id.swipe_refresh)
        emptyView = rootView?.findViewById(R.id.ll_empty_view)
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView?.addItemDecoration(SpaceItemDecoration())
        // Keeps an existing adapter instead of replacing it.
        if (recyclerView?.adapter == null) {
            recyclerView?.adapter = feedListAdapter
        }
        // observeUserList also creates the tracker if it is missing, so either path may build it
        // first.
        if (exposureTracker == null) {
            exposureTracker = RoomCardExposure2(recyclerView, "3", if (viewModel.cityMode) "1" else "2")
        }
        exposureTracker?.let {
            recyclerView?.addOnScrollListener(it.getScrollListener())
        }
        // The spinner shows at once because viewModel.refresh() at the end of this method starts
        // the first load; the list observer turns it off.
        swipeRefreshLayout?.setRefreshing(true)
        swipeRefreshLayout?.setOnRefreshListener {
            onRefresh()
        }
        recyclerView?.addOnScrollListener(object : LastVisibleItemScrollListener() {
            override fun onScrolled(mRecyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(mRecyclerView, dx, dy)
                VLog.debug("headerParent onScrolled:$dy")
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            // The loop keeps the visibility of the last ImageView child, so a visible refresh
            // indicator skips paging.
            override fun onNearEnd() {
                super.onNearEnd()
                val swipeRefreshLayout = swipeRefreshLayout ?: return
                // A visible ImageView child of the refresh layout means a refresh is in progress
                var isLoading = false
                for (i in 0 until swipeRefreshLayout.getChildCount()) {
                    swipeRefreshLayout.getChildAt(i).let {
                        if (it is ImageView) {
                            isLoading = it.visibility == View.VISIBLE
                        }
                    }
                }
                if (isLoading) {
                    return
                }
                // Offline, only a toast is shown; offset and loading stay unchanged.
                if (NetworkUtil2.isNetworkAvailable()) {
                    if (!viewModel.loading) {
                        viewModel.loading = true
                        // offset counts pages and grows by one before each request, so the
                        // observer sees offset > 0 and appends instead of replacing.
                        viewModel.offset += 1
                        if (viewModel.cityMode) {
                            viewModel.feedCityList(viewModel.offset, viewModel.pageSize)
                        } else {
                            viewModel.feedLabelList(viewModel.offset, viewModel.pageSize)
                        }
                    }
                } else {
                    ToastUtil.showToast(R.string.bbc_msg_error_network)
                }
                // Runs after every near-end call, whichever branch was taken, including the
                // early-exit-free offline path.
                viewModel.hasMore = false
            }
        })
        viewModel.refresh()
    }

    override fun initListeners() {
        VLog.info("initData")
        // Both conditions are needed: a visible fragment without a view has no list to set up yet.
        if (!dataLoaded && userVisibleHint && view != null) {
            loadData()
            initListViews()
            dataLoaded = true
        }
    }

    override fun onRefresh() {
        if (NetworkUtil2.isNetworkAvailable()) {
            viewModel.refresh()
        } else {
            ToastUtil.showToast(R.string.bbc_msg_error_network)
            // Offline, no result will arrive to stop the spinner, so it is stopped here.
            swipeRefreshLayout?.setRefreshing(false)
        }
    }

    private fun loadData() {
        // The observer is registered before initListViews calls viewModel.refresh().
        viewModel.initItemSize()
        observeUserList()
    }

    override fun initData() {
    }

    override fun initViews() {
        // Forwards the view model's loading flag; showLoading is empty here, so only hideLoading
        // has an effect.
        viewModel.loadingState.loading.observe(this) { isLoading ->
            if (isLoading) {
                showLoading()
            } else {
                hideLoading()
            }
        }
    }

    private fun observeUserList() {
        viewModel.groupRoomListData.observe(this) { groupRoomListBean ->
            swipeRefreshLayout?.setRefreshing(false)
            viewModel.loading = false
            // A null result clears the list and shows the empty view.
            if (groupRoomListBean == null) {
                feedListAdapter.replaceUsers(null)
                emptyTextView?.setText("暂无在聊用户，前往聊天室全部列表看看吧~")
                showEmptyView(true)
                return@observe
            }
            // Empty recommendations count as empty only on the first page; an empty later page
            // leaves the current list in place.
            if (groupRoomListBean.recommendUsers?.isEmpty() == true && viewModel.offset == 0) {
                showEmptyView(true)
                feedListAdapter.replaceUsers(null)
                emptyTextView?.setText("暂无在聊用户，前往聊天室全部列表看看吧~")
                return@observe
            }
            emptyTextView?.setText("暂无在聊用户，前往聊天室全部列表看看吧~")
            showEmptyView(false)
            if (viewModel.offset > 0) {
                if (groupRoomListBean.recommendUsers?.isNotEmpty() == true) {
                    feedListAdapter.appendUsers(groupRoomListBean?.recommendUsers)
                }
            } else {
                // The first page replaces the list, so the exposure check is posted again for the
                // newly shown cards.
                feedListAdapter.replaceUsers(groupRoomListBean.recommendUsers)
                if (exposureTracker == null) {
                    exposureTracker = RoomCardExposure2(recyclerView, "3", if (viewModel.cityMode) "1" else "2")
                }
                exposureTracker?.postExposureCheck()
            }
        }
    }

    /**
     * 展示空态页面
     */
    private fun showEmptyView(show: Boolean) {
        // Shows exactly one of the empty view and the list.
        if (show) {
            emptyView?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
        } else {
            emptyView?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The tracker's scroll listener is removed before the tracker is released.
        exposureTracker?.let {
            recyclerView?.removeOnScrollListener(it.getScrollListener())
        }
        exposureTracker?.release()
    }
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        VLog.info("setUserVisibleHint")
        // Same once-only gate as initListeners, for visibility arriving after the view exists.
        if (!dataLoaded && isVisibleToUser && view != null) {
            loadData()
            initListViews()
            dataLoaded = true
        }
        // Logs every time the fragment becomes visible after onCreate finished, so repeated visits
        // log repeatedly.
        if (created && isVisibleToUser) {
            RoomFeedLogger.instance.logFeedListsLabelShow(if (viewModel.cityMode) "1" else "2", "3")
        }
    }

    /**
     * Adds a fixed gap below every item; the size is read once from the application context when
     * the decoration is built.
     */
    class SpaceItemDecoration : RecyclerView.ItemDecoration() {

        private val spacing = AppEnvironment.context.resources.getDimensionPixelSize(R.dimen.dimens_10_dp)
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.bottom = spacing
        }
    }

    companion object FragmentFactory {
        /**
         * The bundle keys must match the ones read in onCreate; a null labelInfo makes onCreate
         * return early.
         */
        fun newInstance(labelInfo: FeedLabelInfo?, cityMode: Boolean): FeedPersonListAnimFragment {
            val fragment = FeedPersonListAnimFragment()
            fragment.arguments = Bundle().let {
                it.putSerializable("bundle_key_4_feed_lable_info", labelInfo)
                it.putBoolean("bundle_key_4_feed_city_lable", cityMode)
                it
            }
            return fragment
        }
    }

}
