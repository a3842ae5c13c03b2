package com.talvetra.vchat.feed.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.constants.ExposureNewRuleType
import com.talvetra.vchat.bb.common.entity.feed.FeedInfo
import com.talvetra.vchat.bb.common.entity.feed.FeedLabelInfo
import com.talvetra.vchat.app.common.event.ReportSubmitEvent
import com.talvetra.vchat.bb.common.service.LocationLogHelper
import com.talvetra.vchat.bb.common.service.MainTabInfo
import com.talvetra.vchat.bb.common.subscriber.ActivityFinishSubscriber
import com.talvetra.vchat.bb.common.widget.LastVisibleItemScrollListener
import com.talvetra.vchat.app.common.base.BaseActivity
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.feed.activity.FeedLabelListAnimV2Activity
import com.talvetra.vchat.feed.adapter.FeedListAdapter
import com.talvetra.vchat.feed.adapter.RecommendFeedAdapter
import com.talvetra.vchat.feed.event.FeedCommentEvent
import com.talvetra.vchat.feed.event.FeedDetailEvent
import com.talvetra.vchat.feed.event.FeedEmptyEvent
import com.talvetra.vchat.feed.event.FeedIdEvent
import com.talvetra.vchat.feed.event.FeedKeyCountEvent
import com.talvetra.vchat.feed.event.FeedKeyValueEvent
import com.talvetra.vchat.feed.event.FeedTypeEvent
import com.talvetra.vchat.feed.exposure.FeedListExposure
import com.talvetra.vchat.feed.model.data.response.FeedListResponse
import com.talvetra.vchat.feed.follow.FollowGuidePopup
import com.talvetra.vchat.feed.subscriber.FeedCommentEventSubscriber
import com.talvetra.vchat.feed.subscriber.FeedDetailEventSubscriber
import com.talvetra.vchat.feed.subscriber.FeedEmptyEventSubscriber
import com.talvetra.vchat.feed.subscriber.FeedIdEventSubscriber
import com.talvetra.vchat.feed.subscriber.FeedKeyCountEventSubscriber
import com.talvetra.vchat.feed.subscriber.FeedTypeEventSubscriber
import com.talvetra.vchat.feed.viewmodel.FeedLabelListViewModel
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.NetworkUtil2
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.satistics.log.RoomFeedLogger
import java.io.Serializable
import java.util.ArrayList

class FeedLabelListAnimFragment : BaseRefreshPullFragment() {

    @JvmField
    var refreshLayout: SwipeRefreshLayout? = null
    @JvmField
    var recyclerView: RecyclerView? = null

    val viewModel: FeedLabelListViewModel by lazy {
        ViewModelProviders.of(this).get(FeedLabelListViewModel::class.java)
    }
    private var created = false
    private var adapter: RecommendFeedAdapter? = null
    private var exposureTracker: FeedListExposure? = null
    private var loadingDialog: FollowGuidePopup? = null

    override fun getContentLayoutId(): Int {
        return R.layout.feed_fragment_feed_lable_list_anim
    }

    override fun initListeners() {
        adapter = RecommendFeedAdapter(
            GlideManagers.with(this),
            FeedListAdapter.AdapterType.FEED_LIST_TYPE,
            if (viewModel.cityMode) "location" else "topic"
        )
        adapter?.setFeedTag("native_feed")
        adapter?.setShowHeader(true)
        adapter?.setShowFooter(false)
        viewModel.computeAvatarWidth()
        observeFeedList()
        observeFollowStatus()
    }

    override fun initData() {}

    fun onEmptyData() {}

    override fun initViews() {
        // A true value calls onEmptyData, whose body here is empty, so only the false case has a
        // visible effect.
        viewModel.loadingState.loading.observe(this) { aBoolean: Boolean ->
            if (aBoolean) {
                onEmptyData()
            } else {
                hideLoading()
            }
        }
    }

    private fun observeFollowStatus() {
        viewModel.feedFollowLiveData.observe(this) { feedFollowInfo ->
            if (feedFollowInfo != null && feedFollowInfo.isOk) {
                // City pages key the follow state by city code and topic pages by label id. A null
                // id is posted as an empty string.
                val id = if (viewModel.cityMode) viewModel.cityCode
                else viewModel.labelId
                EventBusUtil.postEvent(
                    FeedKeyValueEvent(
                        id ?: "",
                        feedFollowInfo.data!!.isLike
                    )
                )
            }
        }
    }

    private fun observeFeedList() {

        // The spinner and the loading flag are reset for every response, including errors and a
        // null response, so a failed page does not block later loads.
        viewModel.feedListLiveData.observe(this) { data: VchatResponse<FeedListResponse>? ->
            refreshLayout?.isRefreshing = false
            viewModel.loading = false
            if (data != null) {
                if (data.isOk) {
                    val dataInside: FeedListResponse? = data.data
                    if (dataInside != null) {
                        // hasMore is cleared by every near-end scroll, so a response to load-more
                        // takes the append branch. Only a response that arrives with hasMore still
                        // true goes through the activity and the de-duplicating add.
                        if (viewModel.hasMore) {
                            (activity as FeedLabelListAnimV2Activity).postResult(data)
                            adapter?.addDataAndNoDuplicate(if (data.isOk && data.data != null) data.data.lists else ArrayList())
                            viewModel.hasMore = true
                            if (exposureTracker != null) {
                                exposureTracker!!.postRefreshTask()
                            }
                        } else {
                            // remain of 0 means the server has nothing after this page, so the
                            // footer switches to its no-more state.
                            if (dataInside.remain == 0) {
                                adapter?.appendFeeds(dataInside.lists)
                                adapter?.showNoMore()
                            } else {
                                adapter?.appendFeeds(dataInside.lists)
                            }
                            if (exposureTracker != null) {
                                exposureTracker!!.start()
                            }
                        }
                        // pageIndex counts the feeds received so far and is sent as the offset of
                        // the next request. For example, 20 plus a page of 20 gives 40.
                        viewModel.pageIndex = viewModel.pageIndex + dataInside.count
                    }
                } else if (!TextUtils.isEmpty(data.em)) {
                    ToastUtil.showToast(data.em)
                }
            } else {
                ToastUtil.showToast("服务器错误!")
            }
        }
    }


    private fun dismissLoading() {
        val popup = loadingDialog
        if (popup != null && popup.isShowing) {
            try {
                popup.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onFragmentCreated(savedInstanceState: Bundle?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            viewModel.cityMode = bundle.getBoolean("bundle_key_4_feed_city_lable", false)
            viewModel.feedLabelId = bundle.getString("bundle_key_4_source", "")
            val obj = bundle.getSerializable("bundle_key_4_feed_lable_info")
            viewModel.feedLabelInfo = if (obj is FeedLabelInfo) obj else null
            // Without label info the fragment returns early, so created stays false and no title
            // is set. Later visibility changes then log no show event.
            if (viewModel.feedLabelInfo == null) return
            // A topic page needs a label id. City mode may go on without one, because it keys on
            // the city fields below.
            if (!viewModel.cityMode && TextUtils.isEmpty(viewModel.feedLabelInfo?.labelid)) return
        }
        if (viewModel.feedLabelInfo != null) {
            viewModel.labelId = viewModel.feedLabelInfo?.labelid
            viewModel.cityId = viewModel.feedLabelInfo?.cityId
            if (!TextUtils.isEmpty(viewModel.feedLabelInfo?.name)) {
                // The display name doubles as the city code once every '#' is removed, e.g.
                // "#abc#" becomes "abc".
                viewModel.cityCode =
                    viewModel.feedLabelInfo?.name?.replace("#", "")
            }
        }
        // Set only after the arguments pass, so setUserVisibleHint logs the show event only for a
        // fragment that got this far.
        created = true
        if (userVisibleHint) {
            RoomFeedLogger.instance
                .logFeedListsLabelShow(
                    if (viewModel.cityMode) "1" else "2",
                    "1"
                )
        }
        (activity as? BaseActivity)?.setPageName(if (viewModel.cityMode) "地理位置广场" else "动态话题聚合页")
    }

    override fun onResume() {
        super.onResume()
        LocationLogHelper.mainTab = MainTabInfo.MOMENTS_TAB.mainTab
        LocationLogHelper.subTab = (if (viewModel.cityMode) viewModel.cityId else viewModel.labelId)
    }


    override fun observeAndLoadData() {
        // chatTarget is the root view searched for the list and refresh views. When it is null
        // both stay null, and every later use goes through a safe call.
        recyclerView = rootView?.findViewById(R.id.rv_feed)
        refreshLayout =
            rootView?.findViewById(R.id.swipe_refresh)
        // Built after recyclerView is looked up, because the tracker is bound to that view.
        exposureTracker = FeedListExposure(
            recyclerView,
            if (viewModel.cityMode) ExposureNewRuleType.FEED_TYPE_4_LOCATION else ExposureNewRuleType.FEED_TYPE_4_LABLE
        )
        // Registered here and unregistered in onDestroy.
        refreshSubscriber!!.register()
        labelUpdateSubscriber!!.register()
        commentCountSubscriber!!.register()
        insertSubscriber!!.register()
        labelSubscriber!!.register()
        itemSubscriber!!.register()
        likeSubscriber!!.register()
        adapter?.setListener(object : RecommendFeedAdapter.FeedAdapterListener {
            override fun onFeedClick(feedId: String, feedInfo: FeedInfo) {
                if (!TextUtils.isEmpty(feedId)) {
                    val bundle = Bundle()
                    bundle.putString("feedid", feedId)
                    bundle.putSerializable(
                        "bundle_key_4_feed_info",
                        feedInfo as Serializable
                    )
                    // Passes on the source this fragment received in its arguments, not the label
                    // id.
                    bundle.putString("bundle_key_4_source", viewModel.feedLabelId)
                    ARouter.getInstance().build("/feed/detail")
                        .with(bundle).navigation()
                }
            }

            override fun onLoadMore() {}
            override fun onDataChanged() {}
        })
        val linearLayoutManager: CustomLinearLayoutManager =
            CustomLinearLayoutManager(
                getContext()
            )
        // The layout manager can block vertical scrolling. It is enabled here and not changed
        // again in this class.
        linearLayoutManager.setCanScroll(true)
        recyclerView?.setFocusable(false)
        // All item animation durations are set to zero, so inserts, removals and count updates
        // change the list at once.
        val itemAnimator =
            recyclerView?.getItemAnimator()
        if (itemAnimator != null) {
            itemAnimator.addDuration = 0
            itemAnimator.changeDuration = 0
            itemAnimator.moveDuration = 0
            itemAnimator.removeDuration = 0
        }
        recyclerView?.setLayoutManager(linearLayoutManager)
        recyclerView?.setAdapter(adapter)
        recyclerView?.addOnScrollListener(object : LastVisibleItemScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                VLog.debug("headerParent onScrolled:$dy")
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onNearEnd() {
                super.onNearEnd()

                if (refreshLayout == null) {
                    return
                }
                // no loading more while the refresh indicator is visible
                var hasChild = false
                // Each ImageView child overwrites the flag, so only the last ImageView in the
                // refresh layout decides whether load-more is blocked.
                for (i in 0 until refreshLayout!!.getChildCount()) {
                    val view: View = refreshLayout!!.getChildAt(i)
                    if (view is ImageView) {
                        hasChild = view.visibility == View.VISIBLE
                    }
                }
                if (hasChild) {
                    return
                }

                if (NetworkUtil2.isNetworkConnected()) {
                    if (adapter != null
                        && !viewModel.loading
                    ) {
                        // Set before the request and cleared in the feed-list observer, so
                        // near-end callbacks during a request send no second call.
                        viewModel.loading = true
                        viewModel.lastFeedId = adapter?.lastFeedId
                        // An offset of 0 is replaced with 20 before the first load-more.
                        if (viewModel.pageIndex == 0) {
                            viewModel.pageIndex = 20
                        }
                        if (viewModel.cityMode) {
                            viewModel.loadCityFeeds(viewModel.pageIndex)
                        } else {
                            viewModel.loadLabelFeeds(
                                viewModel.labelId,
                                viewModel.pageIndex,
                                null,
                                viewModel.lastFeedId
                            )
                        }
                    }
                } else {
                    ToastUtil.showToast(R.string.bbc_msg_error_network)
                }
                // Runs on every near-end callback, including when offline or already loading. The
                // next response is then handled as an appended page.
                viewModel.hasMore = false
            }
        })
        // The spinner is shown for the first refresh started below. The feed-list observer hides
        // it again.
        refreshLayout?.setRefreshing(true)
        refreshLayout?.setOnRefreshListener {
            if (NetworkUtil2.isNetworkConnected()) {
                viewModel.refresh()
            } else {
                ToastUtil.showToast(R.string.bbc_msg_error_network)
                // When offline the refresh request is dropped, so the spinner is stopped here.
                refreshLayout?.setRefreshing(false)
            }
        }
        viewModel.refresh()
    }

    override fun onVisibilityChanged(isVisibleToUser: Boolean) {}
    fun pauseAdapter() {
        if (adapter != null) {
            adapter!!.pause()
        }
    }

    private val labelUpdateSubscriber: ActivityFinishSubscriber = object : ActivityFinishSubscriber() {
        override fun onEventMainThread(event: ReportSubmitEvent?) {
            super.onEventMainThread(event)
            if (event == null) {
                return
            }
            if (event.data == null) {
                return
            }
            // Only report events of type "5" remove the reported feed from this list.
            if ("5" != event.type) {
                return
            }
            if (adapter != null)
                adapter!!.removeFeed(event.data)
        }
    }
    private val refreshSubscriber: FeedEmptyEventSubscriber = object : FeedEmptyEventSubscriber() {
        override fun onEventMainThread(event: FeedEmptyEvent) {
            super.onEventMainThread(event)
            if (NetworkUtil2.isNetworkConnected()) {
                viewModel.refresh()
            } else {
                ToastUtil.showToast(R.string.bbc_msg_error_network)
                // Uses a non-null assertion, so this event must only arrive after setupViews has
                // found the refresh layout.
                refreshLayout!!.setRefreshing(false)
            }
        }
    }
    private val commentCountSubscriber: FeedCommentEventSubscriber = object : FeedCommentEventSubscriber() {
        override fun onEventMainThread(event: FeedCommentEvent) {
            super.onEventMainThread(event)
            val uuid: String? = event.feedId
            // A missing index or count is treated as 0.
            val index: Int = event.likeStatus ?: 0
            if (!TextUtils.isEmpty(uuid)) {
                val count: Int = event.likeCount ?: 0
                adapter!!.updateCommentCount(uuid, index, count, recyclerView)
            }
        }
    }
    private val insertSubscriber: FeedDetailEventSubscriber = object : FeedDetailEventSubscriber() {
        override fun onEventMainThread(event: FeedDetailEvent) {
            super.onEventMainThread(event)
            // City pages put a newly posted feed at the top of the list locally. Topic pages
            // reload from the server instead.
            if (viewModel.cityMode) {
                val feedInfo = event.feedinfo
                var feedInfos: MutableList<FeedInfo>? = adapter?.getData()
                if (feedInfos == null) {
                    feedInfos = java.util.ArrayList()
                    // placeholder entry at the top of a new list
                    val emptyFeed = FeedInfo()
                    // A theme of -1 marks the placeholder item. The new feed is then added in
                    // front of it.
                    emptyFeed.theme = -1
                    feedInfos.add(0, emptyFeed)
                }
                feedInfos.add(0, feedInfo)
                adapter?.notifyItemInserted(0)
                // Scrolls to the top so the inserted feed is visible.
                recyclerView?.scrollToPosition(0)
            } else {
                if (NetworkUtil2.isNetworkConnected()) {
                    viewModel.refresh()
                } else {
                    ToastUtil.showToast(R.string.bbc_msg_error_network)
                    refreshLayout!!.isRefreshing = false
                }
            }
        }
    }
    private val labelSubscriber: FeedIdEventSubscriber = object : FeedIdEventSubscriber() {
        override fun onEventMainThread(event: FeedIdEvent) {
            super.onEventMainThread(event)
            val feedId: String? = event.feedId
            if (!TextUtils.isEmpty(feedId)) {
                adapter!!.removeFeed(feedId)
            }
        }
    }
    private val itemSubscriber: FeedTypeEventSubscriber = object : FeedTypeEventSubscriber() {
        override fun onEventMainThread(event: FeedTypeEvent) {
            super.onEventMainThread(event)
            if (!TextUtils.isEmpty(event.tag) && event.typeId != null) {
                adapter!!.updateFeed(event)
            }
        }
    }
    private val likeSubscriber: FeedKeyCountEventSubscriber = object : FeedKeyCountEventSubscriber() {
        override fun onEventMainThread(event: FeedKeyCountEvent) {
            super.onEventMainThread(event)
            if (!TextUtils.isEmpty(event.key)) {
                if (adapter != null) {
                    adapter!!.updateLikeCount(event.key, event.count ?: 0)
                }
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // created guards against logging before onCreate has accepted the arguments. The same
        // event is logged from onCreate when the panel is already shown.
        if (created && isVisibleToUser) {
            RoomFeedLogger.instance
                .logFeedListsLabelShow(
                    if (viewModel.cityMode) "1" else "2",
                    "1"
                )
        }
    }

    override fun onPause() {
        super.onPause()
        if (adapter != null)
            adapter!!.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (exposureTracker != null) {
            // The exposure scroll listener is removed before the tracker is released, so no scroll
            // callback reaches a released tracker.
            recyclerView?.removeOnScrollListener(exposureTracker!!.scrollListener)
            exposureTracker!!.release()
        }
        labelUpdateSubscriber!!.unregister()
        refreshSubscriber!!.unregister()
        commentCountSubscriber!!.unregister()
        insertSubscriber!!.unregister()
        labelSubscriber!!.unregister()
        itemSubscriber!!.unregister()
        likeSubscriber!!.unregister()
        if (adapter != null) {
            // The height provider is cleared before the adapter reference is dropped.
            adapter!!.setHeightProvider(null)
            adapter = null
        }
        if (exposureTracker != null) {
            exposureTracker!!.finish()
            exposureTracker!!.release()
        }
        adapter?.dispatchExposure()
    }

    /**
     * Vertical scrolling works only when both the canScroll flag and the default
     * LinearLayoutManager allow it.
     */
    inner class CustomLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {
        private var canScroll = true
        fun setCanScroll(canScroll: Boolean) {
            this.canScroll = canScroll
        }

        override fun canScrollVertically(): Boolean {
            return canScroll && super.canScrollVertically()
        }
    }

    private val dismissDialogTask = Runnable { dismissLoading() }

    companion object {
        /**
         * The argument keys written here are the ones read back in onCreate. A null info makes
         * onCreate stop early.
         */
        fun newInstance(
            info: FeedLabelInfo?,
            isCity: Boolean,
            from: String?
        ): FeedLabelListAnimFragment {
            val feedLabelListAnimFragment = FeedLabelListAnimFragment()
            val bundle = Bundle()
            bundle.putSerializable("bundle_key_4_feed_lable_info", info)
            bundle.putBoolean("bundle_key_4_feed_city_lable", isCity)
            bundle.putString("bundle_key_4_source", from)
            feedLabelListAnimFragment.arguments = bundle
            return feedLabelListAnimFragment
        }
    }

}
