/*
 * Shows recommended topic labels with a hot-label header, paging and follow buttons, all driven by
 * FeedLabelRecommendViewModel. Pull-to-refresh calls labelRecommend(false) and the adapter's
 * load-more calls labelRecommend(true). Both results return through getRecommendList(). A follow
 * tap goes to feedFollow, and a successful reply updates the row and is posted as a
 * FeedKeyValueEvent. eventSubscriber applies events of that type from any sender to the list, and
 * setUserVisible starts a single automatic refresh and logs each display.
 */
package com.talvetra.vchat.feed.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.base.BaseMvvmFragment
import com.talvetra.vchat.bb.common.widget.VchatPullToRefreshView
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.feed.adapter.LabelRecommendAdapter
import com.talvetra.vchat.feed.event.FeedKeyValueEvent
import com.talvetra.vchat.feed.subscriber.FeedKeyValueEventSubscriber
import com.talvetra.vchat.feed.viewmodel.FeedLabelRecommendViewModel
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.NetworkUtil2
import com.talvetra.vchat.satistics.log.FeedTopicLog

class FeedNewDiscoverSubTopicFragment : BaseMvvmFragment() {

    private var recyclerView: RecyclerView? = null
    private var refreshLayout: VchatPullToRefreshView? = null
    private var adapter: LabelRecommendAdapter? = null
    private var autoRefreshed = false
    private var userVisible = false

    private val viewModel: FeedLabelRecommendViewModel by lazy {
        ViewModelProviders.of(this).get(FeedLabelRecommendViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_new_feed_discover_sub_topic
    }

    override fun initViews() {
        // Uses the views bindViews found; while they are null, no layout manager, adapter or
        // refresh listener is set.
        recyclerView?.layoutManager = LinearLayoutManager(mContext)
        adapter = LabelRecommendAdapter().apply {
            listener = object : LabelRecommendAdapter.OnLabelActionListener {
                override fun onLoadMore() {
                    viewModel.labelRecommend(true)
                }

                override fun onFollowLabel(labelId: String?) {
                    viewModel.feedFollow(labelId)
                }
            }
        }
        recyclerView?.adapter = adapter
        refreshLayout?.setOnRefreshListener {
            viewModel.labelRecommend(false)
        }
        viewModel.getRecommendList().observe(this) { response ->
            refreshLayout?.refreshComplete()
            // A null result only stops the refresh animation; rows and hasMore stay unchanged.
            if (response == null) {
                return@observe
            }
            // A missing pageResponse counts as remain 0 and turns load-more off; remain 3 would
            // keep it on.
            adapter?.hasMore = (response.pageResponse?.remain ?: 0) > 0
            // A load-more result is appended; a fresh load also replaces the hot labels.
            if (viewModel.loading) {
                adapter?.appendRecommendData(response.pageResponse?.lists)
            } else {
                adapter?.setHotLabels(response.labels)
                adapter?.setRecommendData(response.pageResponse?.lists)
            }
        }
        // Only a successful reply changes anything; isLike "1" marks the label followed, and any
        // other value marks it unfollowed.
        viewModel.getFollowLive().observe(this) { response ->
            if (response != null && response.isOk) {
                val following = TextUtils.equals(response.data.isLike, "1")
                // The row is matched by the labelId the view model holds when the reply arrives,
                // not by an id read from the reply.
                adapter?.updateFollowState(viewModel.labelId, following)
                // The raw isLike string is posted so subscribers of FeedKeyValueEvent can apply
                // the same state.
                EventBusUtil.postEvent(FeedKeyValueEvent(viewModel.labelId, response.data.isLike))
            }
        }
    }

    override fun bindViews(view: View?) {
        super.bindViews(view)
        recyclerView = view?.findViewById(R.id.label_recommend_recycler_view)
        refreshLayout = view?.findViewById(R.id.label_recommend_refresh_layout)
        refreshLayout?.setOnRefreshListener {
            viewModel.labelRecommend(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // The subscriber is unregistered only in onDestroy, so it stays registered while the
        // fragment is paused.
        eventSubscriber.register()
    }

    override fun onDestroy() {
        super.onDestroy()
        eventSubscriber.unregister()
    }

    // Keeps the follow state in the list in sync with follow changes posted elsewhere.
    private val eventSubscriber = object : FeedKeyValueEventSubscriber() {
        override fun onEventMainThread(event: FeedKeyValueEvent?) {
            super.onEventMainThread(event)
            // The event key is matched as a label id; a null event passes a null key and a
            // not-followed state.
            adapter?.updateFollowState(event?.key, TextUtils.equals(event?.value, "1"))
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
            FeedTopicLog.INSTANCE.logFeedTopicShow()
        }
    }

    override fun initParams() {}

    override fun initArguments(bundle: Bundle?) {}

    override fun initListeners() {}

    override fun initData() {}
}
