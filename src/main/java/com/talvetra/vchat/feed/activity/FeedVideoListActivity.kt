/*
 * Shows a vertically paged, full-screen list of video feeds, seeded with the feed passed in the
 * launch intent and filled by paged requests through FeedListViewModel. The LiveData observer
 * appends only video feeds, and on a pull-to-refresh it clears the list first. The layout
 * manager's page callbacks pause, resume or switch playback, log slide direction and ask for the
 * next page early. Event subscribers patch relation, name, like and comment data of the item at
 * the first visible position.
 */
package com.talvetra.vchat.feed.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talvetra.vchat.app.common.base.BaseActivity
import com.talvetra.vchat.bb.common.entity.feed.FeedInfo
import com.talvetra.vchat.app.common.event.TwoStringEvent02
import com.talvetra.vchat.app.common.event.TwoStringEvent04
import com.talvetra.vchat.framework.event.EventSubscriber
import com.talvetra.vchat.bb.common.subscriber.CommentCountSubscriber
import com.talvetra.vchat.chat.common.util.AutoInjected
import com.talvetra.vchat.bb.common.util.collection.ListUtil
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.feed.adapter.FeedVideoListAdapter
import com.talvetra.vchat.feed.event.FeedCommentEvent
import com.talvetra.vchat.feed.event.FeedTypeEvent
import com.talvetra.vchat.feed.helper.VideoListLayoutManager
import com.talvetra.vchat.feed.subscriber.FeedCommentEventSubscriber
import com.talvetra.vchat.feed.subscriber.FeedTypeEventSubscriber
import com.talvetra.vchat.feed.viewmodel.FeedListViewModel
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.satistics.log.FeedVideoSlideLog
import com.talvetra.vchat.util.DoubleClickInterceptor

class FeedVideoListActivity : BaseActivity() {

    /**
     * Passed as the type argument of every feedSlipList request here, together with the fixed "2".
     */
    private val feedType = "40"
    private val viewModel: FeedListViewModel by lazy { ViewModelProviders.of(this).get(FeedListViewModel::class.java) }

    @AutoInjected
    private val videoRefreshSubscriber = object : EventSubscriber<TwoStringEvent02>() {
        override fun onEventMainThread(event: TwoStringEvent02?) {
            if (TextUtils.isEmpty(event?.first)) {
                return
            }
            // The update targets the first visible item; findViewHolderForAdapterPosition can
            // return null if that position is not laid out, and the adapter receives it as is.
            val position = mLayoutManager.findFirstVisibleItemPosition()
            val view = mRecyclerView.findViewHolderForAdapterPosition(position)
            adapter?.updateRelation(
                event?.first ?: "",
                event?.second,
                position,
                view
            )
        }
    }

    @AutoInjected
    private val commentCountSubscriber = object : CommentCountSubscriber() {
        override fun onEventMainThread(event: TwoStringEvent04) {
            if (TextFormatUtils.isBlank(event.first)) {
                return
            }
            // Skipped for blank names; a null second value is passed through unchanged.
            adapter?.updatePsName(event.first ?: "", event.second)
        }
    }

    @AutoInjected
    private val likeCountSubscriber = object : FeedCommentEventSubscriber() {
        override fun onEventMainThread(event: FeedCommentEvent) {
            // Events without a feed id are dropped; a missing like status or count becomes 0.
            val tag = event.feedId ?: return
            val count = event.likeCount
            if (!TextUtils.isEmpty(tag)) {
                val curPosition = mLayoutManager.findFirstVisibleItemPosition()
                val view = mRecyclerView.findViewHolderForAdapterPosition(curPosition)
                adapter?.updateLike(
                    tag,
                    event.likeStatus ?: 0,
                    count ?: 0,
                    curPosition,
                    view
                )
            }
        }
    }

    @AutoInjected
    private val followSubscriber = object : FeedTypeEventSubscriber() {
        override fun onEventMainThread(event: FeedTypeEvent) {
            super.onEventMainThread(event)
            val tag = event.tag ?: return
            // The event's typeId is what is handed to updateComment as the count for the visible
            // item.
            val count = event.typeId
            if (!TextUtils.isEmpty(tag)) {
                val curPosition = mLayoutManager.findFirstVisibleItemPosition()
                val view = mRecyclerView.findViewHolderForAdapterPosition(curPosition)
                adapter?.updateComment(
                    tag, count, curPosition, view
                )
            }
        }
    }

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mSrlLayout: SwipeRefreshLayout
    private var adapter: FeedVideoListAdapter? = null
    private lateinit var mLayoutManager: VideoListLayoutManager
    private var feedInfo: FeedInfo? = null

    /**
     * Runs on an already created activity, so mLayoutManager is initialised; paging restarts from
     * zero for the new seed feed.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        feedInfo = intent?.extras?.getSerializable("intent_key_video_feed") as FeedInfo?
        viewModel.slipLoadedCount = 0
        viewModel.slipRemain = 0
        mLayoutManager.clearAttachedPositions()
        // toRefresh is false, so the load log waits 100 ms and the refresh listener is not set
        // again.
        requestFeeds(false)
    }

    private fun observeFeeds() {
        viewModel.getSlipLiveData().observe(this) {
            // A refresh is in progress, so the old list is dropped before this page is appended,
            // and the first item's exposure is logged 100 ms later, once it has been bound.
            if (mSrlLayout.isRefreshing) {
                mSrlLayout.isRefreshing = false
                adapter?.replaceFeeds(null)
                mRecyclerView.postDelayed({
                    reportFirstFeedExposure()
                }, 100L)
            }

            val feedInfoList = it?.lists

            if (feedInfoList == null || feedInfoList.isEmpty()) {
                // An empty first page leaves nothing to show, so the screen closes; an empty later
                // page keeps the items already loaded.
                if (viewModel.slipLoadedCount == 0) {
                    finish()
                }
                return@observe
            }
            val list = mutableListOf<FeedInfo>()
            for (feed in feedInfoList) {
                // Feeds without a video resource are filtered out; if none remain, nothing is
                // appended.
                if (null != feed.resource?.feedVideo) {
                    list.add(feed)
                }
            }
            adapter?.let {
                it.appendFeeds(list)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.initStatusBar(this)
        setContentView(R.layout.feed_activity_video_list)
        // observeFeeds is registered before initViews starts the first request; LiveData delivers
        // only once the activity is started, after initViews has set the lateinit views.
        feedInfo = intent.extras?.getSerializable("intent_key_video_feed") as FeedInfo?
        observeFeeds()
        initViews()
    }

    private fun initViews() {
        mSrlLayout = findViewById(R.id.srl_layout)
        mRecyclerView = findViewById(R.id.feed_video_view)

        findViewById<ImageView>(R.id.iv_common_back).setOnClickListener {
            onBackClick(it)
        }

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        adapter = FeedVideoListAdapter(this, "native_feed")
        mLayoutManager = VideoListLayoutManager(this).apply {
            setListener(object : VideoListLayoutManager.PageChangeListener {
                override fun onPageChanging(position: Int) {
                    adapter?.pauseCurrentVideo()
                    // preload the next page when ten items are left
                    if (viewModel.slipRemain == 1 && !viewModel.slipLoading && !adapter?.getFeedList().isNullOrEmpty()
                        && adapter?.getFeedList()!!.size - position == 10
                    ) {
                        // The size check is an equality, so with 30 items the request fires only
                        // on reaching position 20; slipLoading keeps a second request from
                        // starting while one is running.
                        viewModel.feedSlipList(viewModel.slipLoadedCount, feedType, "2")
                    }
                }

                override fun onPageSettled(position: Int, toBottom: Boolean) {
                    // Settling back on the playing page only resumes it; the toast shows when the
                    // swipe went toward the end and slipRemain is 0.
                    if (adapter?.currentPosition == position) {
                        if (toBottom && viewModel.slipRemain == 0) {
                            ToastUtil.showToast("已经到底了")
                        }
                        adapter?.resumeCurrentVideo()
                        return
                    }
                    if (ListUtil.isListEmpty(adapter?.getFeedList()) || position > adapter?.getFeedList()!!.size) {
                        return
                    }
                    // Together with the check above, positions equal to or beyond the list size
                    // are ignored.
                    if (position >= adapter?.getFeedList()?.size ?: 0) {
                        return
                    }
                    val resource = adapter?.getFeedList()?.get(position)?.resource
                    val userId = resource?.owner?.userid
                    // The item before the new position is logged as the previous feed, or an empty
                    // id at position 0.
                    val preFeedId = if (position > 0) {
                        adapter?.getFeedList()?.get(position - 1)?.resource?.feedid
                    } else {
                        ""
                    }
                    val feedId = adapter?.getFeedList()?.get(position)?.resource?.feedid
                    // A larger position than the playing one is logged as "up", anything else as
                    // "down"; currentPosition defaults to 0 when the adapter is null.
                    if (position > adapter?.currentPosition ?: 0) {
                        FeedVideoSlideLog.INSTANCE.logFeedVideoSlide(
                            "up", userId, preFeedId, feedId
                        )
                    } else {
                        FeedVideoSlideLog.INSTANCE.logFeedVideoSlide(
                            "down", userId, preFeedId, feedId
                        )
                    }
                    // The old video is paused before currentPosition moves, otherwise the new one
                    // would be paused instead.
                    adapter?.pauseCurrentVideo()
                    adapter?.currentPosition = position
                    adapter?.playVideoAt(position)
                }

                override fun onPageDetached(isNext: Boolean, position: Int) {

                }
            })
        }
        mRecyclerView.layoutManager = mLayoutManager
        mRecyclerView.adapter = adapter

        requestFeeds()
        setupRefresh()
    }

    private fun setupRefresh() {
        mSrlLayout.setOnRefreshListener {
            onRefresh()
        }
    }

    private fun requestFeeds(toRefresh: Boolean = true) {
        // The intent's feed is placed first only if it carries a video, so playback can start
        // before the network page arrives.
        feedInfo?.let { item ->
            if (item.resource != null && item.resource?.feedVideo != null) {
                adapter?.replaceFeeds(mutableListOf(item))
            }
        }
        // A first load waits 500 ms before logging, a new intent 100 ms.
        val delay = if (toRefresh) 500L else 100L
        mRecyclerView.postDelayed({
            reportFeedsLoaded(toRefresh)
        }, delay)
        // Uses slipLoadedCount as the offset; callers reset it to 0 before a fresh load.
        viewModel.feedSlipList(viewModel.slipLoadedCount, feedType, "2")
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Playback stops whenever the screen leaves the foreground.
        adapter?.pauseCurrentVideo()
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter?.releaseAllVideos()
    }

    private fun onBackClick(view: View) {
        // Repeated taps on the back button are ignored.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        onBackPressed()
    }

    private fun onRefresh() {
        // Counters reset so the request starts from offset 0; the observer then sees isRefreshing
        // and replaces the list.
        viewModel.slipLoadedCount = 0
        viewModel.slipRemain = 0
        viewModel.feedSlipList(viewModel.slipLoadedCount, feedType, "2")
    }

    private fun reportFirstFeedExposure() {
        // Runs from a delayed post, so it may fire after the activity has closed.
        if (isDestroyed || isFinishing) {
            return
        }
        // After a refresh the adapter treats the first item as playing.
        adapter?.currentPosition = 0
        // Reads items[0], so nothing is logged while the list is still empty.
        if (adapter?.getFeedList().isNullOrEmpty()) {
            return
        }
        FeedVideoSlideLog.INSTANCE.logFeedVideoSlide(
            "",
            adapter?.getFeedList()?.get(0)?.resource?.owner?.userid, "",
            adapter?.getFeedList()?.get(0)?.resource?.feedid
        )
    }

    private fun reportFeedsLoaded(isRefresh: Boolean) {
        if (isDestroyed || isFinishing) {
            return
        }
        // Logs the seed feed from the intent, not the first list item, with an empty direction;
        // isRefresh only sets the refresh listener again.
        adapter?.currentPosition = 0
        if (isRefresh) {
            setupRefresh()
        }
        FeedVideoSlideLog.INSTANCE.logFeedVideoSlide(
            "", feedInfo?.resource?.owner?.userid, "",
            feedInfo?.resource?.feedid
        )
    }

    companion object

}
