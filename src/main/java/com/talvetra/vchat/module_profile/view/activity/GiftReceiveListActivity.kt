/*
 * Shows the paged list of gifts the user has received, with pull-to-refresh and load-more on
 * scroll. Requests go through GiftReceiveListViewModel, and each result reaches
 * onGiftReceiveResponse through giftReceiveLiveData. That method replaces or appends adapter
 * items, then sets pageIndex to the adapter's item count, so the next request's offset equals the
 * number of rows shown. Two view-model flags steer the flow: hasMore true means the next response
 * replaces the list, and loading true, set once a response carries remain == 0, makes scrolling
 * add a footer instead of requesting.
 */
package com.talvetra.vchat.module_profile.view.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.api.response.GiftReceiveResponse
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.widget.LastVisibleItemScrollListener
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_profile.R
import com.talvetra.vchat.module_profile.view.adapter.GiftReceivedAdapter
import com.talvetra.vchat.module_profile.viewmodel.GiftReceiveListViewModel

/**
 * 收到的礼物列表
 */
class GiftReceiveListActivity : BaseMvvmActivity() {

    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    private lateinit var noDataView: TextView
    private lateinit var giftReceviedAdapter: GiftReceivedAdapter

    /**
     * Created on first access and scoped to this activity through ViewModelProviders.
     */
    private val _viewModel: GiftReceiveListViewModel by lazy {
        ViewModelProviders.of(this).get(GiftReceiveListViewModel::class.java)
    }

    override fun initObservers() {
        // Shows or hides the blocking loading indicator as the view model's loading state changes.
        _viewModel.loadingState.loading.observe(this) { onLoadingChanged(this, it) }
    }

    override fun parseIntentExtras(bundle: Bundle?) {
    }

    override fun initData() {
        giftReceviedAdapter = GiftReceivedAdapter()
    }

    override fun getLayoutId(): Int {
        return R.layout.profile_activity_gift_received_list
    }

    override fun initListeners() {
        setTitleDescStyled("收到礼物记录", true)
        setTitleLineEnabled(true)
        // This needs the adapter from initData and the views from onContentViewInflated to be set
        // already, because reading an unset lateinit property throws.
        initListAndLoad()
        observeResponse()
    }

    override fun netDisconnect() {
    }

    override fun onContentViewInflated() {
        super.onContentViewInflated()
        swipeRefreshLayout = findViewById(R.id.srl_refrsh)
        recyclerView = findViewById(R.id.rlv_gift_received)
        noDataView = findViewById(R.id.tv_no_data)
    }

    private fun initListAndLoad() {
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.addOnScrollListener(scrollListener)
        recyclerView.adapter = giftReceviedAdapter

        // The spinner is shown only when the network is up, but the first request is sent either
        // way.
        if (DeviceInfo.isNetworkAvailable()) {
            swipeRefreshLayout.isRefreshing = true
        }
        swipeRefreshLayout.setOnRefreshListener { onRefresh(this) }
        _viewModel.giftReceiveList(GiftReceiveListViewModel.getPageSize(), _viewModel.pageIndex)

        // This only reflects the adapter's current contents; onGiftReceiveResponse calls it again
        // after every response.
        updateNoDataView()
    }

    private fun updateNoDataView() {
        if ((giftReceviedAdapter.itemCount > 0)) {
            noDataView.visibility = View.GONE
        } else {
            noDataView.visibility = View.VISIBLE
        }
    }

    private fun observeResponse() {
        _viewModel.giftReceiveLiveData.observe(this) { onGiftReceiveResponse(this, it) }
    }

    private var scrollListener: LastVisibleItemScrollListener = object : LastVisibleItemScrollListener() {
        override fun onNearEnd() {
            super.onNearEnd()
            // The first ImageView child being visible is taken to mean a pull-refresh is running,
            // and load-more is then skipped.
            val childCount = swipeRefreshLayout.childCount
            var isRefreshing = false
            // the first ImageView child is the refresh indicator
            for (i in 0 until childCount) {
                val childAt = swipeRefreshLayout.getChildAt(i)
                if (childAt is ImageView) {
                    isRefreshing = childAt.visibility == View.VISIBLE
                    break
                }
            }
            if (isRefreshing) {
                return
            }
            // 检查网络
            if (DeviceInfo.isNetworkAvailable()) {
                // loading is true once a response reported remain == 0, so only the end footer is
                // added and no request is sent.
                if (_viewModel.loading) {
                    giftReceviedAdapter.addFooter()
                } else {
                    _viewModel.giftReceiveList(GiftReceiveListViewModel.getPageSize(), _viewModel.pageIndex)
                }
            } else {
                ToastUtil.show(R.string.bbc_msg_error_network)
            }
            // This is cleared even when no request was sent, so the next response is appended
            // rather than replacing the list.
            _viewModel.hasMore = false
        }
    }

    private companion object {
        private fun onLoadingChanged(activity: GiftReceiveListActivity, loading: Boolean) {
            if (loading) {
                activity.showLoading5()
            } else {
                activity.hideLoading()
            }
        }

        private fun onRefresh(activity: GiftReceiveListActivity) {
            if (DeviceInfo.isNetworkAvailable()) {
                // Resets paging: hasMore true makes the response replace the list, offset 0
                // restarts from the top, and loading false lets scrolling fetch again.
                activity._viewModel.hasMore = true
                activity._viewModel.pageIndex = 0
                activity._viewModel.loading = false
                activity._viewModel.giftReceiveList(GiftReceiveListViewModel.getPageSize(), activity._viewModel.pageIndex)
            } else {
                ToastUtil.show(R.string.bbc_msg_error_network)
                // No request is made, so the spinner must be stopped here.
                activity.swipeRefreshLayout.isRefreshing = false
            }
        }

        private fun onGiftReceiveResponse(
            activity: GiftReceiveListActivity,
            response: VchatResponse<GiftReceiveResponse>?
        ) {
            // The spinner stops even when the response or its data is null; in that case the list
            // and pageIndex stay unchanged.
            activity.swipeRefreshLayout.isRefreshing = false
            response?.data?.run {
                // Replace path for a first or refreshed load; an empty lists keeps the previously
                // shown items.
                if (activity._viewModel.hasMore) {
                    if (lists.size > 0) {
                        activity.giftReceviedAdapter.setList(lists)
                    }
                    activity._viewModel.hasMore = true
                    if (remain == 0) {
                        activity._viewModel.loading = true
                    }
                } else {
                    // Append path after a load-more; remain == 0 also adds the end footer.
                    if (remain == 0) {
                        activity._viewModel.loading = true
                        if (lists.size > 0) {
                            activity.giftReceviedAdapter.appendList(lists)
                        }
                        activity.giftReceviedAdapter.addFooter()
                    } else if (lists.size > 0) {
                        activity.giftReceviedAdapter.appendList(lists)
                    }
                }
                // Example: a refresh returning 20 items gives 20; appending 15 more gives 35, the
                // offset for the next request.
                activity._viewModel.pageIndex = activity.giftReceviedAdapter.itemCount
            }
            // This also runs when the response is null, keeping the no-data text in step with the
            // adapter.
            activity.updateNoDataView()
        }
    }
}
