/*
 * Shows a pull-to-refresh, paged list of activity banners from FeedActivityBannerListViewModel.
 * Pulling to refresh and the adapter's load-more callback both call feedActivityBannerList(), and
 * every result comes back through bannerListLiveData. Its observer ends the refresh animation,
 * sets whether more pages exist, and appends or replaces the rows. initViews relies on the views
 * found in bindViews, and the hosting page calls setUserVisible to start a single automatic
 * refresh and to log each display.
 */
package com.talvetra.vchat.feed.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.base.BaseMvvmFragment
import com.talvetra.vchat.bb.common.widget.VchatPullToRefreshView
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.feed.adapter.FeedActivityBannerAdapter
import com.talvetra.vchat.feed.viewmodel.FeedActivityBannerListViewModel
import com.talvetra.vchat.framework.util.NetworkUtil2
import com.talvetra.vchat.satistics.log.FeedTopicLog

class FeedNewDiscoverSubActivityFragment : BaseMvvmFragment() {

    private var recyclerView: RecyclerView? = null
    private var refreshLayout: VchatPullToRefreshView? = null
    private var adapter: FeedActivityBannerAdapter? = null
    private var noDataView: View? = null
    private var autoRefreshed = false
    private var userVisible = false

    /**
     * Created on first use and scoped to this fragment, so the request callers and the observer
     * share one view model.
     */
    private val viewModel: FeedActivityBannerListViewModel by lazy {
        ViewModelProviders.of(this).get(FeedActivityBannerListViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_new_feed_discover_sub_activity
    }

    override fun initViews() {
        // Uses recyclerView as bindViews found it; while it is null, the list gets no layout
        // manager or adapter.
        recyclerView?.layoutManager = LinearLayoutManager(mContext)
        adapter = FeedActivityBannerAdapter().apply {
            setLoadMoreListener(object : FeedActivityBannerAdapter.LoadMoreListener {
                override fun onLoadMore() {
                    viewModel.feedActivityBannerList()
                }
            })
        }
        recyclerView?.adapter = adapter
        refreshLayout?.setOnRefreshListener {
            viewModel.feedActivityBannerList()
        }
        viewModel.bannerListLiveData.observe(this) { response ->
            refreshLayout?.refreshComplete()
            // A null result turns off load-more and leaves the shown rows and the empty view as
            // they are.
            if (response == null) {
                adapter?.setHasMore(false)
                return@observe
            }
            // Any positive remain keeps load-more on; remain 0 or less turns it off.
            adapter?.setHasMore(response.remain > 0)
            if (response.isNextPage) {
                adapter?.appendBanners(response.lists)
            } else {
                adapter?.replaceBanners(response.lists)
            }
            // Judged after the merge from the adapter's whole item count, so an empty next page
            // does not bring back the empty view over existing rows.
            noDataView?.visibility =
                if ((adapter?.itemCount ?: 0) > 0) View.GONE else View.VISIBLE
        }
    }

    override fun bindViews(view: View?) {
        super.bindViews(view)
        noDataView = view?.findViewById(R.id.no_data_layout)
        recyclerView = view?.findViewById(R.id.activity_recycler_view)
        refreshLayout = view?.findViewById(R.id.activity_refresh_layout)
        refreshLayout?.setOnRefreshListener {
            viewModel.feedActivityBannerList()
        }
    }

    fun setUserVisible(visible: Boolean) {
        userVisible = visible
        // The first time the page becomes visible with a network, start a refresh.
        if (visible && !autoRefreshed && isAdded && refreshLayout != null && NetworkUtil2.isNetworkAvailable()) {
            refreshLayout?.autoRefresh(true)
            // Set only after a refresh is started, so a call while offline or before the fragment
            // is added and its view bound retries on the next show.
            autoRefreshed = true
        }
        // Unlike the auto refresh, the show is logged on every visible call.
        if (visible) {
            FeedTopicLog.INSTANCE.logFeedActivityShow()
        }
    }

    override fun initParams() {}

    override fun initArguments(bundle: Bundle?) {}

    override fun initListeners() {}

    override fun initData() {}
}
