/*
 * Shows a paged list of feed notifications and clears the user's unread markers when it opens.
 * initData resets the stored unread values, posts two event-bus events and asks the view model for
 * the first page. initListeners wires swipe-to-refresh and the adapter's load-more callback to the
 * same loadDetailList call. It also observes two LiveData streams: one drives the refresh spinner,
 * and the other replaces the list on a first page or appends later pages.
 */
package com.talvetra.vchat.feed.activity

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.app.common.event.FeedRefreshEvent
import com.talvetra.vchat.app.common.event.IndexEvent
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.feed.adapter.FeedNotifyDetailAdapter
import com.talvetra.vchat.feed.model.data.response.FeedNotifyDetailItem
import com.talvetra.vchat.feed.viewmodel.FeedNotifyDetailViewModel
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.satistics.log.FeedNotifyLog
import com.talvetra.vchat.util.DoubleClickInterceptor

class FeedNotifyDetailActivity: BaseMvvmActivity() {
    private var recyclerView: RecyclerView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var adapter: FeedNotifyDetailAdapter? = null

    /**
     * Created on first access and scoped to this activity through ViewModelProviders, so the same
     * instance survives configuration changes.
     */
    private val viewModel: FeedNotifyDetailViewModel by lazy {
        ViewModelProviders.of(this).get(FeedNotifyDetailViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.feed_activity_notify_detail_layout
    }

    override fun initData() {
        // 隐藏未读角标
        PreferenceCache.getInstance().put("feed_notify_unread_user", "")
        // The unread count is keyed per user id; when accountRouterService is null, the template
        // still builds a key ending in "null".
        PreferenceCache.getInstance().put("feed_notify_unread_user_${ServiceManager.accountRouterService?.userId}", 0)
        // Lets event-bus subscribers elsewhere react once the unread markers are cleared; what the
        // constructor arguments mean is defined by the event classes.
        EventBusUtil.postEvent(IndexEvent(0))
        EventBusUtil.postEvent(FeedRefreshEvent(false, null, true))

        // A null cursor requests the first page.
        viewModel.loadDetailList(null)
        FeedNotifyLog.INSTANCE.reportFeedNotifyLists()
    }

    override fun initObservers() {
    }

    override fun parseIntentExtras(bundle: Bundle?) {
    }

    override fun initListeners() {
        setTitleDescStyled("动态通知", true)
        getBackButton()?.setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            finish()
        }

        swipeRefreshLayout = findViewById(R.id.feed_notify_detail_swipe_refresh_layout)
        swipeRefreshLayout?.setOnRefreshListener {
            // Refresh also passes null, so the response is a first page and the whole list is
            // replaced.
            viewModel.loadDetailList(null)
        }

        recyclerView = findViewById(R.id.feed_notify_detail_recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(this)

        adapter = FeedNotifyDetailAdapter()

        adapter?.setListener(object : FeedNotifyDetailAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                // Uses the last item's createTime as the paging cursor; if the adapter is empty or
                // createTime is null, null is passed, which is the same as a fresh load.
                viewModel.loadDetailList(adapter?.getLastItem()?.createTime?.toString())
            }
        })

        recyclerView?.adapter = adapter

        viewModel.loadingState.loading.observe(this, Observer {
            // The spinner follows every load, including load-more calls, not only pull-to-refresh.
            swipeRefreshLayout?.isRefreshing = it
        })

        viewModel.detailLiveData.observe(this, Observer { response ->
            val interactiveItem = createInteractiveItem()
            val list = arrayListOf<FeedNotifyDetailItem>()
            list.add(interactiveItem)

            // A null response only changes the screen when nothing is shown yet: the adapter then
            // gets the header plus a no-more item, otherwise the current items stay.
            if (response == null) {
                if (adapter?.itemCount == 0) {
                    list.add(createNoMoreItem())
                    adapter?.setItems(list)
                }
                return@Observer
            }
            // Load-more stays on only while the server reports remaining items.
            adapter?.setLoadMoreEnabled(response.remain > 0)
            // First page: header plus results, e.g. 10 results give 11 adapter items, or header
            // plus no-more when empty; later pages are appended without a header.
            if (response.isFirstPage) {
                if (response.lists.isNullOrEmpty()) {
                    list.add(createNoMoreItem())
                }else{
                    list.addAll(response.lists)
                }
                adapter?.setItems(list)
            } else {
                adapter?.appendItems(response.lists)
            }
        })
    }

    /**
     * A marker item whose only set field is the type string; every other field is null.
     */
    private fun createInteractiveItem(): FeedNotifyDetailItem {
        return FeedNotifyDetailItem("feed_interactive", null, null, null, null, null, null, null, null, null, null)
    }

    private fun createNoMoreItem(): FeedNotifyDetailItem {
        return FeedNotifyDetailItem("feed_no_more", null, null, null, null, null, null, null, null, null, null)
    }
}
