/*
 * Shows a feed list for either a topic label or a city, chosen by an intent flag, with a
 * collapsing header, follow buttons, a publish entry and a location-permission tip bar.
 * parseIntent copies the label info into FeedLabelListViewModel, initData builds the adapter and
 * LiveData observers, and initListeners wires views, scroll handling and event-bus subscribers.
 * Feed pages arrive through the view model's feed LiveData, and observeFeedList either replaces
 * the list or appends to it, using the view model's hasMore flag to tell the two apart. Event-bus
 * subscribers keep the list, counts and follow state in step with other screens.
 */
package com.talvetra.vchat.feed.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.PermissionConstants
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.bb.common.callback.ListDataSource
import com.talvetra.vchat.bb.common.constants.ExposureNewRuleType
import com.talvetra.vchat.bb.common.entity.FeedPublishFromType
import com.talvetra.vchat.bb.common.entity.feed.FeedInfo
import com.talvetra.vchat.bb.common.entity.feed.FeedLabelInfo
import com.talvetra.vchat.app.common.event.ReportSubmitEvent
import com.talvetra.vchat.bb.common.service.LocationLogHelper
import com.talvetra.vchat.bb.common.service.MainTabInfo
import com.talvetra.vchat.bb.common.subscriber.ActivityFinishSubscriber
import com.talvetra.vchat.chat.common.util.BlurDrawableUtils
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.bb.common.widget.LastVisibleItemScrollListener
import com.talvetra.vchat.bb.common.widget.RoundCornerImageView
import com.talvetra.vchat.bb.common.widget.VchatPullToRefreshView
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.feed.adapter.FeedListAdapter
import com.talvetra.vchat.feed.adapter.RecommendFeedAdapter
import com.talvetra.vchat.feed.event.FeedCommentEvent
import com.talvetra.vchat.feed.event.FeedDetailEvent
import com.talvetra.vchat.feed.event.FeedEmptyEvent
import com.talvetra.vchat.feed.event.FeedIdEvent
import com.talvetra.vchat.feed.event.FeedKeyValueEvent
import com.talvetra.vchat.feed.event.FeedTypeEvent
import com.talvetra.vchat.feed.exposure.FeedListExposure
import com.talvetra.vchat.feed.follow.FollowConfirmDialog
import com.talvetra.vchat.feed.follow.FollowGuidePopup
import com.talvetra.vchat.feed.follow.ViewClickListener
import com.talvetra.vchat.feed.subscriber.FeedCommentEventSubscriber
import com.talvetra.vchat.feed.subscriber.FeedDetailEventSubscriber
import com.talvetra.vchat.feed.subscriber.FeedEmptyEventSubscriber
import com.talvetra.vchat.feed.subscriber.FeedIdEventSubscriber
import com.talvetra.vchat.feed.subscriber.FeedKeyValueEventSubscriber
import com.talvetra.vchat.feed.subscriber.FeedTypeEventSubscriber
import com.talvetra.vchat.feed.viewmodel.FeedLabelListViewModel
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.NetworkUtil2
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.ScreenUtil
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.satistics.log.FeedFollowLog
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * Page state such as mode, ids, page index and the loading and hasMore flags lives in the view
 * model rather than in fields here.
 */
class FeedLableListAnimActivity : BaseMvvmActivity() {
    /**
     * Created on first access and scoped to this activity, so parseIntent, the observers and the
     * listeners all share one instance.
     */
    private val _viewModel by lazy {
        ViewModelProviders.of(this).get(FeedLabelListViewModel::class.java)
    }

    /**
     * View references are filled in by onContentViewInflated and stay null before it runs, which
     * is why most uses go through ?.
     */
    @JvmField
    var recyclerView: RecyclerView? = null
    @JvmField
    var viewTopHeader: TextView? = null
    @JvmField
    var toolbarLayout: RelativeLayout? = null

    @JvmField
    var bigLabel: TextView? = null
    @JvmField
    var bigLabelDesc: TextView? = null
    @JvmField
    var headerParent: View? = null
    @JvmField
    var dividerLine: View? = null
    @JvmField
    var bgImage: ImageView? = null
    @JvmField
    var bannerBg: ImageView? = null
    @JvmField
    var bannerShadow: View? = null
    @JvmField
    var labelTopicIcon: RoundCornerImageView? = null
    @JvmField
    var refreshView: VchatPullToRefreshView? = null

    @JvmField
    var backButton3: ImageView? = null
    @JvmField
    var publishButton: TextView? = null
    @JvmField
    var locationTipsClose: ImageView? = null
    @JvmField
    var locationTips: LinearLayout? = null
    @JvmField
    var openLocationText: TextView? = null

    @JvmField
    var titleFollowButton: TextView? = null
    @JvmField
    var followButton: TextView? = null
    @JvmField
    var hotText: TextView? = null
    @JvmField
    var joinText: TextView? = null

    /**
     * Only returns the view model, with no side effect; every view-model access in this class goes
     * through it.
     */
    fun registerFloatingListener(): FeedLabelListViewModel = _viewModel

    private var feedAdapter: RecommendFeedAdapter? = null
    private var exposureHelper: FeedListExposure? = null

    /**
     * Drops a feed from the list when a ReportSubmitEvent of type "5" arrives; events without a
     * feed id or with any other type are ignored.
     */
    private val topicChangeSubscriber = object : ActivityFinishSubscriber() {
        override fun onEventMainThread(event: ReportSubmitEvent?) {
            super.onEventMainThread(event)
            if (event == null)
                return

            if (event.getFeedId() == null)
                return

            if ("5" != event.getType())
                return

            feedAdapter?.removeFeedEntry(event.getFeedId())
        }
    }

    /**
     * Reloads the page when another screen reports an empty feed; offline it only stops the
     * refresh spinner and shows a network error.
     */
    private val feedDataSubscriber = object : FeedEmptyEventSubscriber() {
        override fun onEventMainThread(event: FeedEmptyEvent) {
            super.onEventMainThread(event)
            if (NetworkUtil2.isNetworkAvailable()) {
                registerFloatingListener().refresh()
            } else {
                ToastUtil.show(R.string.bbc_msg_error_network)
                refreshView!!.finishRefresh()
            }
        }

    }

    /**
     * Pushes new comment and like counts for one feed into the adapter; a null count is passed as
     * 0, and an empty feed id is ignored.
     */
    private val feedCountSubscriber = object : FeedCommentEventSubscriber() {
        override fun onEventMainThread(event: FeedCommentEvent) {
            super.onEventMainThread(event)
            val feedId = event.getFeedId()
            val commentCount = event.getCommentCount()

            if (!TextUtils.isEmpty(feedId)) {
                feedAdapter!!.updateCounts(
                    feedId,
                    commentCount?.toInt() ?: 0,
                    event.getLikeCount()?.toInt() ?: 0,
                    recyclerView
                )
            }
        }
    }

    /**
     * In city mode a newly published feed is inserted right after the header item at index 0
     * without a network round trip, then the page returns to the top; in label mode the whole page
     * reloads instead.
     */
    private val feedInsertSubscriber = object : FeedDetailEventSubscriber() {
        override fun onEventMainThread(event: FeedDetailEvent) {
            super.onEventMainThread(event)
            val isCityMode = registerFloatingListener().isCityMode()
            if (isCityMode) {
                val feedInfo: FeedInfo? = event.getFeedInfo()
                var feedInfos: MutableList<FeedInfo?>? = feedAdapter?.getFeedList()
                // With no list yet, a fresh list starts with the theme -1 header placeholder, so
                // index 1 is valid for the insert that follows.
                if (feedInfos == null) {
                    feedInfos = ArrayList<FeedInfo?>()
                    //添加默认headdefine
                    val defaultHeadInfo = FeedInfo()
                    defaultHeadInfo.theme = -1
                    feedInfos.add(0, defaultHeadInfo)
                }
                //添加数据
                feedInfos.add(1, feedInfo)
                // Only position 1 is announced to the adapter, matching the single insert above.
                feedAdapter?.let { it.notifyItemInserted(1); Unit }
                unregisterFloatingListener()
            } else {
                if (NetworkUtil2.isNetworkAvailable()) {
                    registerFloatingListener().refresh()
                } else {
                    ToastUtil.show(R.string.bbc_msg_error_network)
                    refreshView!!.finishRefresh()
                }
            }
        }
    }

    /**
     * Removes a deleted feed by id and returns the list and header to the top.
     */
    private val feedTopicSubscriber = object : FeedIdEventSubscriber() {
        override fun onEventMainThread(event: FeedIdEvent) {
            super.onEventMainThread(event)
            val feedId = event.getFeedId()
            if (!TextUtils.isEmpty(feedId)) {
                feedAdapter!!.removeFeedEntry(feedId)
                unregisterFloatingListener()
            }
        }
    }

    /**
     * Forwards a type change to the adapter only when both the tag and the type id are present.
     */
    private val feedAddSubscriber = object : FeedTypeEventSubscriber() {
        override fun onEventMainThread(event: FeedTypeEvent) {
            super.onEventMainThread(event)
            if (TextUtils.isEmpty(event.getTag()) || event.getTypeId() == null) return
            feedAdapter!!.applyTypeEvent(event)
        }
    }

    /**
     * Syncs the follow buttons with a follow change made elsewhere. The event key is compared with
     * getCityCode() in city mode and getLabelId() in label mode, the same keys observeFollowState
     * posts; only the value "1" selects the followed state, anything else including null clears
     * it.
     */
    private val followStatusSubscriber = object : FeedKeyValueEventSubscriber() {
        override fun onEventMainThread(event: FeedKeyValueEvent?) {
            super.onEventMainThread(event)
            VLog.debug("FeedFollowStatusSubscriber :" + event?.getKey())
            if (registerFloatingListener().isCityMode() && TextUtils.equals(
                    registerFloatingListener().getCityCode(),
                    event?.getKey()
                )
                || !registerFloatingListener().isCityMode() && TextUtils.equals(
                    registerFloatingListener().getLabelId(),
                    event?.getKey()
                )
            ) {
                setFollowState(TextUtils.equals(event?.getValue(), "1"))
            }
        }
    }

    /**
     * Run 3 seconds after the guide popup appears, to close it.
     */
    private val dismissGuideTask = Runnable {
        initDialogOnCreate()
    }

    /**
     * Shows the follow guide once: the preference flag is written before the popup is created, so
     * dismissFloatingWindows will not post it again. Nothing happens if the activity is finishing
     * or a popup already exists.
     */
    private val showGuideTask = Runnable {
        if (isFinishing) return@Runnable
        if (guidePopup == null) {
            PreferenceCache.getInstance()
                .putJson("sp_key_4_guide_feed_follow_is_showed", true)
            guidePopup = FollowGuidePopup.create(this)
            // On dismissal, by timer or by the user, the pending timer is cancelled and the field
            // cleared so a later run can create a new popup.
            guidePopup!!.setOnDismissListener {
                ThreadPool.getMainHandler().removeTask(dismissGuideTask)
                guidePopup = null
            }
            guidePopup!!.showAsDropDown(followButton, 0, 0, Gravity.BOTTOM)
            // Removing first keeps at most one dismiss timer queued.
            ThreadPool.getMainHandler().removeTask(dismissGuideTask)
            ThreadPool.getMainHandler()
                .postDelayed(dismissGuideTask, 3 * 1000.toLong())
        }
    }

    /**
     * Non-null only while the guide popup exists; cleared by its dismiss listener.
     */
    private var guidePopup: FollowGuidePopup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        super.onCreate(savedInstanceState)
        setPageName(if (registerFloatingListener().isCityMode()) "地理位置广场" else "动态话题聚合页")
        // Called here after super.onCreate so the view fields are bound before the listeners use
        // them.
        onContentViewInflated()
    }

    /**
     * Binds every view field by id from the layout given by getLayoutId.
     */
    override fun onContentViewInflated() {
        super.onContentViewInflated()
        recyclerView = findViewById<RecyclerView>(R.id.rv_feed)
        viewTopHeader = findViewById<TextView>(R.id.view_top_header)
        toolbarLayout = findViewById<RelativeLayout>(R.id.rl_toor_bar_layout)
        bigLabel = findViewById<TextView>(R.id.tv_big_lable)
        bigLabelDesc = findViewById<TextView>(R.id.tv_big_label_desc)

        headerParent = findViewById<View>(R.id.fl_header_parent)
        dividerLine = findViewById<View>(R.id.view_line)
        bgImage = findViewById<ImageView>(R.id.view_bg)
        bannerBg = findViewById<ImageView>(R.id.view_banner_bg)
        bannerShadow = findViewById<View>(R.id.view_banner_shadow)
        labelTopicIcon = findViewById<RoundCornerImageView>(R.id.iv_label_topic_icon)
        refreshView = findViewById<VchatPullToRefreshView>(R.id.swipe_refresh)

        backButton3 = findViewById<ImageView>(R.id.iv_feed_back)
        publishButton = findViewById<TextView>(R.id.feed_publish_btn)
        locationTipsClose = findViewById<ImageView>(R.id.iv_location_tips_close)
        locationTips = findViewById<LinearLayout>(R.id.lv_location_tips)
        openLocationText = findViewById<TextView>(R.id.tv_open_location)

        titleFollowButton = findViewById<TextView>(R.id.tv_title_feed_topic_follow)
        followButton = findViewById<TextView>(R.id.tv_feed_topic_follow)
        hotText = findViewById<TextView>(R.id.tv_feed_topic_hot)
        joinText = findViewById<TextView>(R.id.tv_feed_topic_join)
    }

    override fun getLayoutId(): Int {
        return R.layout.feed_activity_feed_lable_list_anim
    }

    /**
     * Wires the page once views exist. Calls on feedAdapter use ?., so they do nothing if initData
     * has not yet created it.
     */
    override fun initListeners() {
        setTitleContainerVisible(false)
        publishButton?.text =
            if (registerFloatingListener().isCityMode()) "发布同城动态" else "聊聊这个话题"

        // The exposure helper gets a rule type matching the mode, so impressions are reported as
        // location or label feeds.
        exposureHelper = FeedListExposure(
            recyclerView,
            if (registerFloatingListener().isCityMode()) ExposureNewRuleType.FEED_TYPE_4_LOCATION
            else ExposureNewRuleType.FEED_TYPE_4_LABLE
        )

        // These six subscribers are unregistered in onDestroy; followStatusSubscriber is handled
        // separately in onStart and onStop.
        feedDataSubscriber.register()
        topicChangeSubscriber.register()
        feedCountSubscriber.register()
        feedInsertSubscriber.register()
        feedTopicSubscriber.register()
        feedAddSubscriber.register()
        // Gives the adapter header and footer heights; the footer is always 0 and reset does
        // nothing.
        feedAdapter?.setHeightProvider(object : ListDataSource {
            override fun reset() {
            }

            override fun getFooterHeight(): Int = 0

            // Reports the header height to the adapter: 181 dp when a brief
            // exists, 120 dp otherwise, and 0 before headerParent exists.
            override fun getHeaderHeight(): Int {
                return if (headerParent?.height == null)
                    0
                else
                    if (!TextUtils.isEmpty(registerFloatingListener().getFeedId())) {
                        AppEnvironment.dpToPx(181f)
                    } else {
                        AppEnvironment.dpToPx(120f)
                    }
            }

        })

        // The collapsed toolbar header and divider start hidden; the scroll listener fades them
        // in.
        viewTopHeader?.alpha = 0f

        dividerLine?.visibility = View.GONE
        setTitle(registerFloatingListener().getCityCode())
        setBigLabelDesc(registerFloatingListener().getFeedId())
        feedAdapter?.setListener(FeedItemClickListener())

        // Scrolling is enabled explicitly, and the flag is never set false in this class.
        val layoutManager = CustomLinearLayoutManager(this@FeedLableListAnimActivity)
        layoutManager.setScrollEnabled(true)

        recyclerView?.isFocusable = false
        // Zero animator durations make adapter inserts, removals and count updates apply
        // instantly.
        val animator = recyclerView?.itemAnimator
        animator?.addDuration = 0
        animator?.changeDuration = 0
        animator?.moveDuration = 0
        animator?.removeDuration = 0
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = feedAdapter

        // Exposure tracking listens to the same scroll events as the header logic below.
        exposureHelper?.let {
            recyclerView?.addOnScrollListener(it.getScrollListener())
        }
        recyclerView?.addOnScrollListener(object :
            LastVisibleItemScrollListener() {
            // Fades the toolbar overlay in as the header scrolls away, using the header's scrollY
            // clamped to avatar width. With an avatar width of 300 px, scrollY 150 gives alpha
            // 0.5, and scrollY 400 clamps to 300, giving 1.0. The header is then scrolled by dy so
            // it follows the list, so the alpha reflects the position before this step.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                VLog.debug("headerParent onScrolled:" + dy)
                if (headerParent != null && viewTopHeader != null && toolbarLayout != null && dividerLine != null) {
                    val scrollYDistance =
                        if (headerParent!!.scrollY >
                            registerFloatingListener().getAvatarWidth()
                        )
                            registerFloatingListener().getAvatarWidth()
                        else
                            headerParent!!.scrollY

                    val offset: Float =
                        scrollYDistance / (1f * registerFloatingListener().getAvatarWidth())
                    viewTopHeader!!.alpha = offset
                    headerParent!!.scrollBy(headerParent!!.scrollX, dy)
                    toolbarLayout!!.alpha = offset
                    dividerLine!!.visibility = View.VISIBLE
                    dividerLine!!.alpha = offset
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // When scrolling stops with the first visible item flush at the top, the overlay
                // is reset to its expanded-header look.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val firstPos = layoutManager.findFirstVisibleItemPosition()
                    val firstView = layoutManager.findViewByPosition(firstPos)
                    if (firstView != null && firstView.top == 0) {
                        dividerLine?.visibility = View.GONE
                        viewTopHeader?.alpha = 0f
                        toolbarLayout?.alpha = 0f
                        bigLabel?.alpha = 1f
                    }
                }
            }

            // Requests the next page when the list nears its end.
            override fun onNearEnd() {
                super.onNearEnd()
                if (refreshView == null) {
                    return
                }
                // 下拉刷新头里的 ImageView 可见时不加载更多
                var visible = false
                // visible ends up as the visibility of the last ImageView child, since each match
                // overwrites it.
                for (i in 0 until refreshView!!.childCount) {
                    val childAt = refreshView!!.getChildAt(i)
                    if (childAt is ImageView) {
                        visible = childAt.visibility == View.VISIBLE
                    }
                }
                if (visible) {
                    return
                }
                // A request starts only when online and none is already loading; observeFeedList
                // clears the loading flag again.
                if (NetworkUtil2.isNetworkAvailable()) {
                    feedAdapter?.let {
                        if (!registerFloatingListener().isLoading()) {
                            registerFloatingListener().setLoading(true)
                            registerFloatingListener().setLastFeedId(it.getLastFeedId())
                            // A page index of 0 is raised to 20 before the first load-more;
                            // observeFeedList then adds each response's count, so 20 plus a count
                            // of 20 gives 40 for the next request.
                            if (registerFloatingListener().getPageIndex() == 0) {
                                registerFloatingListener().setPageIndex(20)
                            }
                            if (registerFloatingListener().isCityMode()) {
                                registerFloatingListener().loadCityFeeds(registerFloatingListener().getPageIndex())
                            } else {
                                registerFloatingListener().loadLabelFeeds(
                                    registerFloatingListener().getLabelId(),
                                    registerFloatingListener().getPageIndex(),
                                    null,
                                    registerFloatingListener().getLastFeedId()
                                )
                            }
                        }
                    }
                } else {
                    ToastUtil.show(R.string.bbc_msg_error_network)
                }
                // hasMore is set false even when no request was sent; observeFeedList reads false
                // as append and true as replace.
                registerFloatingListener().setHasMore(false)
            }
        })

        refreshView?.autoRefresh()

        // Pull-to-refresh is allowed only while the header is fully scrolled back to 0.
        refreshView?.setOnCanRefreshListener { _, _, _ ->
            headerParent?.scrollY == 0
        }

        // Offline, the spinner is stopped at once instead of waiting for a result that will not
        // come.
        refreshView?.setOnRefreshListener {
            if (NetworkUtil2.isNetworkAvailable()) {
                registerFloatingListener().refresh()
            } else {
                ToastUtil.show(R.string.bbc_msg_error_network)
                refreshView?.finishRefresh()
            }
        }

        // Requests location permissions with request code 99, which onRequestPermissionsResult
        // checks, and shows a tip overlay that is removed when the result arrives; the interceptor
        // drops rapid repeat taps.
        openLocationText?.setOnClickListener {
            if (DoubleClickInterceptor.isNoDoubleClick(it)) {
                PermissionUtils.requestPermissionsWithRationale(
                    this@FeedLableListAnimActivity,
                    PermissionConstants.locationPermissions,
                    PermissionConstants.locationPermissionDescs,
                    99
                )
                PermissionTipHelper.showLocationTip(this@FeedLableListAnimActivity)
            }
        }

        // A selected button means the page is already followed: that path asks for confirmation
        // before calling followFeed and logs a toggle, while the unselected path calls followFeed
        // at once and logs a follow.
        followButton?.setOnClickListener {
            if (it.isSelected) {
                FollowConfirmDialog(
                    this@FeedLableListAnimActivity,
                    object : ViewClickListener {
                        override fun onClick(view: View) {
                            registerFloatingListener().followFeed()
                            if (registerFloatingListener().isCityMode()) {
                                FeedFollowLog.reportFeedCityFollowToggle()
                            } else {
                                FeedFollowLog.reportFeedLabelFollowToggle(
                                    registerFloatingListener().getCityCode(),
                                    registerFloatingListener().getLabelId(),
                                )
                            }
                        }
                    }).show()
            } else {
                registerFloatingListener().followFeed()
                if (registerFloatingListener().isCityMode()) {
                    FeedFollowLog.reportFeedCityFollow()
                } else {
                    FeedFollowLog.reportFeedLabelFollow(
                        registerFloatingListener().getCityCode(),
                        registerFloatingListener().getLabelId(),
                    )
                }
            }
        }

        // Same behavior as followButton, for the copy in the title bar.
        titleFollowButton?.setOnClickListener {
            if (it.isSelected) {
                FollowConfirmDialog(
                    this@FeedLableListAnimActivity,
                    object : ViewClickListener {
                        override fun onClick(view: View) {
                            registerFloatingListener().followFeed()
                            if (registerFloatingListener().isCityMode()) {
                                FeedFollowLog.reportFeedCityFollowToggle()
                            } else {
                                FeedFollowLog.reportFeedLabelFollowToggle(
                                    registerFloatingListener().getCityCode(),
                                    registerFloatingListener().getLabelId(),
                                )
                            }
                        }
                    }).show()
            } else {
                registerFloatingListener().followFeed()
                if (registerFloatingListener().isCityMode()) {
                    FeedFollowLog.reportFeedCityFollow()
                } else {
                    FeedFollowLog.reportFeedLabelFollow(
                        registerFloatingListener().getCityCode(),
                        registerFloatingListener().getLabelId(),
                    )
                }
            }
        }

        // Closing the tip hides the location bar and moves the list up into its space.
        locationTipsClose?.setOnClickListener {
            adjustHeaderMargin()
        }
        // Before opening the publisher, a label info with an empty name takes the city code as its
        // name; with no city code either, its labelid is blanked. This edits the view model's
        // object in place, so the change stays for the rest of the page's life.
        publishButton?.setOnClickListener {
            if (registerFloatingListener().getFeedLabelInfo() != null) {
                if (TextFormatUtils.isEmpty(registerFloatingListener().getFeedLabelInfo()?.name)) {
                    if (!TextFormatUtils.isEmpty(registerFloatingListener().getCityCode())) {
                        registerFloatingListener().getFeedLabelInfo()?.name =
                            registerFloatingListener().getCityCode()
                    } else {
                        registerFloatingListener().getFeedLabelInfo()?.labelid = ""
                    }
                }
            }
            // The publisher gets the mode-dependent source type and the possibly adjusted label
            // info.
            val intent = Intent(this@FeedLableListAnimActivity, FeedPublishActivity::class.java)
            intent.putExtra(
                "bundle_key_4_feed_publish_type",
                if (registerFloatingListener().isCityMode()) FeedPublishFromType.TYPE_OF_CITY_PAGE
                else FeedPublishFromType.TYPE_OF_LABLE_PAGE
            )
            intent.putExtra(
                "bundle_key_4_feed_lable_info",
                registerFloatingListener().getFeedLabelInfo()
            )
            startActivity(intent)
        }
        backButton3?.setOnClickListener {
            finish()
        }

        // Starts the first page load.
        registerFloatingListener().refresh()
    }

    /**
     * Resets the header overlay to transparent, scrolls the header back to 0 and jumps the list to
     * the first item; it unregisters nothing. The !! accesses require the views to be bound.
     */
    private fun unregisterFloatingListener() {
        viewTopHeader!!.alpha = 0f
        headerParent!!.scrollTo(0, 0)
        toolbarLayout!!.alpha = 0f
        recyclerView?.scrollToPosition(0)
    }

    /**
     * Closes the guide popup if it is showing; any exception from dismiss is only printed.
     */
    private fun initDialogOnCreate() {
        if (guidePopup?.isShowing == true) {
            try {
                guidePopup?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Posts the guide popup unless the preference says it has been shown; posting through
     * followButton defers it to the main thread queue.
     */
    private fun dismissFloatingWindows() {
        if (PreferenceCache.getInstance()
                .getJson("sp_key_4_guide_feed_follow_is_showed", Boolean::class.java) != true
        ) {
            followButton?.post(showGuideTask)
        }
    }

    /**
     * Hides the location tip bar and sets the list's top margin to 45 dp plus the notch height,
     * e.g. at density 3.0 with a 30 px notch, 135 + 30 = 165 px. The margin changes only when the
     * list's params are FrameLayout params.
     */
    private fun adjustHeaderMargin() {
        val layoutFromParams = refreshView?.layoutParams as? FrameLayout.LayoutParams
        layoutFromParams?.apply {
            topMargin = DensityUtil.dpToPx(
                DeviceInfo.getAppContext2(), 45f
            ) + ScreenUtil.getNotchHeight(this@FeedLableListAnimActivity)
        }
        refreshView?.layoutParams = layoutFromParams
        locationTips?.visibility = View.GONE
    }


    /**
     * Creates the adapter with the page's Glide manager and a source tag of "location" or "topic",
     * hides its footer, computes the avatar width used by the scroll fade, and starts observing
     * feed and follow LiveData.
     */
    override fun initData() {
        feedAdapter = RecommendFeedAdapter(
            GlideManagers.with(this@FeedLableListAnimActivity),
            FeedListAdapter.AdapterType.FEED_LIST_TYPE,
            if (registerFloatingListener().isCityMode()) "location" else "topic",
        )
        feedAdapter?.setFeedSource("native_feed")
        feedAdapter?.setFooterVisible(false)
        registerFloatingListener().computeAvatarWidth()
        observeFeedList()
        observeFollowState()
    }

    /**
     * A true loading state calls showLoading5, whose override below is empty; false calls
     * hideLoading.
     */
    override fun initObservers() {
        registerFloatingListener().getLoadingState().getLiveData().observe(this) {
            if (it) {
                showLoading5()
            } else {
                hideLoading()
            }
        }
    }


    /**
     * The argument is only checked for emptiness; the text shown in both title views is read from
     * getCityCode().
     */
    private fun setTitle(cityTitle: String?) {
        if (!TextUtils.isEmpty(cityTitle)) {
            viewTopHeader?.text = registerFloatingListener().getCityCode()
            bigLabel?.text = registerFloatingListener().getCityCode()
        }
    }

    override fun parseIntentExtras(extras: Bundle?) {

    }

    /**
     * Records the moments tab and, as the sub-tab, the city id in city mode or the label id
     * otherwise.
     */
    override fun onResume() {
        super.onResume()
        LocationLogHelper.setMainTab(MainTabInfo.MOMENTS_TAB.mainTab)
        LocationLogHelper.setSubTab(
            if (registerFloatingListener()
                    .isCityMode()
            ) registerFloatingListener().getCityId() else registerFloatingListener().getLabelId()
        )
    }

    /**
     * followStatusSubscriber is off while the page is visible and on while it is stopped, so it
     * only reacts to follow changes made on other screens; while visible, the page posts that
     * event itself from observeFollowState.
     */
    override fun onStart() {
        super.onStart()
        if (followStatusSubscriber.isRegister) {
            followStatusSubscriber.unregister()
        }
    }

    /**
     * Re-registers when leaving the foreground; the isRegister check avoids a second registration.
     */
    override fun onStop() {
        super.onStop()
        if (!followStatusSubscriber.isRegister) {
            followStatusSubscriber.register()
        }
    }

    /**
     * Shows the brief stored via setFeedId, or hides the view when the argument is empty.
     */
    private fun setBigLabelDesc(desc: String?) {
        if (!TextUtils.isEmpty(desc)) {
            bigLabelDesc?.visibility = View.VISIBLE
            bigLabelDesc?.text = registerFloatingListener().getFeedId()
        } else {
            bigLabelDesc?.visibility = View.GONE
        }
    }

    /**
     * Copies intent extras into the view model. A missing label info finishes the activity and
     * returns; in label mode an empty labelid also finishes it, but parsing continues. The label
     * name with every '#' removed is stored via setCityCode and later shown as the title, e.g.
     * "#Hiking#" becomes "Hiking".
     */
    override fun parseIntent() {
        val intent = intent
        if (intent != null) {
            registerFloatingListener().setCityMode(
                intent.getBooleanExtra(
                    "bundle_key_4_feed_city_lable",
                    false
                )
            )
            registerFloatingListener().setFeedLabelInfo(
                intent.getSerializableExtra(
                    "bundle_key_4_feed_lable_info"
                ) as? FeedLabelInfo
            )
            if (registerFloatingListener().getFeedLabelInfo() == null) {
                finish()
                return
            } else if (!registerFloatingListener().isCityMode()) {
                if (registerFloatingListener().getFeedLabelInfo()?.labelid.isNullOrEmpty()) {
                    finish()
                }
            }
        }
        if (registerFloatingListener().getFeedLabelInfo() != null) {
            registerFloatingListener().setLabelId(registerFloatingListener().getFeedLabelInfo()?.labelid)
            registerFloatingListener().setCityId(registerFloatingListener().getFeedLabelInfo()?.cityId)
            if (!registerFloatingListener().getFeedLabelInfo()?.name.isNullOrEmpty()) {
                registerFloatingListener().setCityCode(
                    registerFloatingListener().getFeedLabelInfo()?.name?.replace(
                        "#",
                        ""
                    )
                )
            }
        }
    }

    /**
     * Keeps both follow buttons in the same selected state and text; the click handlers treat
     * selected as already followed.
     */
    private fun setFollowState(state: Boolean) {
        titleFollowButton?.isSelected = state
        followButton?.isSelected = state
        titleFollowButton?.text = if (state) "已关注" else "+关注"
        followButton?.text = if (state) "已关注" else "+关注"
    }

    /**
     * After a successful follow call, updates the buttons and broadcasts the new state. The key is
     * the city code in city mode or the label id otherwise, with an empty key as fallback, so
     * other instances of this page can update through followStatusSubscriber.
     */
    private fun observeFollowState() {
        registerFloatingListener().getFeedFollowLiveData().observe(this) {
            if (it != null && it.isOk()) {
                setFollowState(TextUtils.equals(it.data.isLike(), "1"))
                val mark = if (registerFloatingListener().isCityMode()) {
                    registerFloatingListener().getCityCode() ?: ""
                } else {
                    registerFloatingListener().getLabelId() ?: ""
                }
                EventBusUtil.postEvent(FeedKeyValueEvent(mark, it.data.isLike()))
            }
        }
    }

    /**
     * Applies each feed response to the header, the list and the paging state.
     */
    private fun observeFeedList() {
        registerFloatingListener().getFeedListLiveData().observe(this) {
            // The spinner and loading flag are reset before the result is checked, so a failed
            // load still allows the next load-more.
            refreshView?.finishRefresh()
            registerFloatingListener().setLoading(false)
            if (it != null) {
                if (it.isOk()) {
                    publishButton?.visibility = View.VISIBLE
                    if (it.data != null) {
                        titleFollowButton?.visibility = View.VISIBLE
                        followButton?.visibility = View.VISIBLE
                        val background = it.data.background
                        // The background block supplies title, brief, heat, participation and
                        // follow state; a missing heat or participation shows as 0.
                        if (background != null) {
                            registerFloatingListener().setCityCode(background.title)
                            setTitle(registerFloatingListener().getCityCode())
                            registerFloatingListener().setFeedId(background.brief)
                            setBigLabelDesc(registerFloatingListener().getFeedId())
                            hotText?.text = "${background.heat ?: "0"}热度"
                            joinText?.text = "${background.participation ?: "0"}参与"
                            setFollowState(TextUtils.equals(background.isLike, "1"))
                        }

                        // The same brief test as getHeaderHeight sizes the real header, so the
                        // adapter's header space and the header view agree.
                        val headerHeight =
                            if (TextUtils.isEmpty(registerFloatingListener().getFeedId())) {
                                AppEnvironment.dpToPx(120f)
                            } else {
                                AppEnvironment.dpToPx(181f)
                            }
                        headerParent!!.layoutParams =
                            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, headerHeight)

                        // City mode always uses the bundled city icon and banner; label mode loads
                        // the background image from the response.
                        if (registerFloatingListener().isCityMode()) {
                            labelTopicIcon?.visibility = View.VISIBLE
                            bannerShadow?.visibility = View.GONE

                            labelTopicIcon?.setImageResource(
                                R.drawable.feed_topic_city_icon
                            )
                            bannerBg?.setImageResource(R.drawable.feed_topic_banner_bc)
                        } else {
                            loadBanner(it.data.background?.bgimg)
                        }
                        // hasMore false means a load-more result, which is appended, with remain
                        // == 0 marking the last page; otherwise the list is replaced.
                        if (!registerFloatingListener().hasMore()) {
                            if (it.data.remain == 0) {
                                //通过这个属性判断是否是最后一页数据了
                                feedAdapter?.appendFeeds(it.data.lists)
                                feedAdapter?.setNoMore()
                            } else {
                                feedAdapter?.appendFeeds(it.data.lists)
                            }
                            exposureHelper?.start()
                        } else {
                            val dataList: MutableList<FeedInfo> = if (!it.isOk() || it.data == null) {
                                ArrayList()
                            } else {
                                it.data.lists
                            }
                            // Replacement lists start with a theme -1 header placeholder; when
                            // that leaves only the header, a theme -2 item goes in front of it. An
                            // empty response becomes [theme -2, theme -1]; three feeds become
                            // [theme -1, f1, f2, f3].
                            val headerInfo = FeedInfo()
                            headerInfo.theme = -1
                            dataList.add(0, headerInfo)
                            if (dataList.size <= 1) {
                                val rankHeaderInfo = FeedInfo()
                                rankHeaderInfo.theme = -2
                                dataList.add(0, rankHeaderInfo)
                            }
                            feedAdapter?.setFeeds(dataList)
                            // With hasMore true, the next result replaces the list unless
                            // onNearEnd clears the flag first.
                            registerFloatingListener().setHasMore(true)
                            exposureHelper?.postRefreshTask()
                            unregisterFloatingListener()
                        }
                        // Each response's count is added to the page index used by the next
                        // load-more.
                        val pageCount = it.data.count
                        registerFloatingListener().setPageIndex(registerFloatingListener().getPageIndex() + pageCount)
                        // The follow guide is checked after every successful data load but shows
                        // only once.
                        dismissFloatingWindows()
                    }
                } else {
                    // A failed response hides the publish button and toasts the server message
                    // when one is given.
                    publishButton?.visibility = View.GONE
                    if (!TextUtils.isEmpty(it.em)) {
                        ToastUtil.show(it.em)
                    }
                }
            } else {
                // A null response hides the publish button and shows a fixed error toast.
                publishButton?.visibility = View.GONE
                ToastUtil.show("服务器错误!")
            }
        }
    }

    /**
     * Handles the result of the request made from openLocationText and first removes its tip
     * overlay.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionTipHelper.dismissTip(this@FeedLableListAnimActivity)
        if (requestCode == 99) {
            var granted = true
            // Stops at the first denied permission. If the system will not show a rationale for
            // it, the tip bar is closed and a permission dialog shown instead. An empty result
            // array leaves granted true, so the tip bar is closed as if granted.
            for (i in grantResults.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    continue
                }
                granted = false
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        this@FeedLableListAnimActivity,
                        permissions[i]
                    )
                ) {
                    adjustHeaderMargin()
                    val tipText = String.format(
                        DeviceInfo.getString2(R.string.bbc_location_permission_tips),
                        DeviceInfo.getString2(R.string.app_name)
                    )
                    PermissionUtils.showPermissionDialog(this@FeedLableListAnimActivity, tipText, false)
                    return
                }
                break
            }
            if (granted) {
                adjustHeaderMargin()
            }
        }
    }

    /**
     * Sets the label banner. With no URL the default banner is used and icon and shadow are
     * hidden. Otherwise the image is fetched as a bitmap with both caches skipped, blurred at
     * radius 24 and shown with the shadow, while the same URL loads unblurred into the topic icon.
     */
    private fun loadBanner(bannerUrl: String?) {
        val bannerImage = bannerBg
        if (bannerImage != null) {
            if (TextUtils.isEmpty(bannerUrl)) {
                bannerBg?.setImageResource(
                    R.drawable.feed_topic_banner_bc
                )
                labelTopicIcon?.visibility = View.GONE
                bannerShadow?.visibility = View.GONE
            } else {
                labelTopicIcon?.visibility = View.VISIBLE
                // 禁用磁盘缓存和内存缓存
                val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                Glide.with(bannerBg!!).asBitmap().load(bannerUrl).apply(options)
                    .a(object : RequestListener<Bitmap> {
                        override fun onResourceReady(
                            resource: Bitmap?,
                            model: Any,
                            target: Target<Bitmap>,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            bannerShadow?.visibility = View.VISIBLE
                            val blurBitmap = BlurDrawableUtils.blurBitmap(this@FeedLableListAnimActivity, resource, 24f)
                            bannerImage.setImageBitmap(blurBitmap)
                            // Returning false lets Glide continue its normal handling after this
                            // listener.
                            return false
                        }

                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any,
                            target: Target<Bitmap>,
                            isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }
                    }).c()
                val topicIcon = labelTopicIcon
                if (topicIcon != null) {
                    Glide.with(topicIcon).load(bannerUrl).into(topicIcon)
                }
            }
        }
    }

    /**
     * Pauses the adapter together with the activity.
     */
    override fun onPause() {
        super.onPause()
        feedAdapter?.pause()
    }

    /**
     * Removes the exposure scroll listener and releases the helper, unregisters the subscribers
     * from initListeners and followStatusSubscriber if still registered, and clears the height
     * provider, whose anonymous object holds a reference to this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (exposureHelper != null) {
            recyclerView?.removeOnScrollListener(exposureHelper!!.getScrollListener())
            exposureHelper!!.release()
        }
        if (followStatusSubscriber.isRegister) {
            followStatusSubscriber.unregister()
        }
        topicChangeSubscriber.unregister()
        feedDataSubscriber.unregister()
        feedCountSubscriber.unregister()
        feedInsertSubscriber.unregister()
        feedTopicSubscriber.unregister()
        feedAddSubscriber.unregister()
        feedAdapter?.setHeightProvider(null)
        feedAdapter = null
        exposureHelper?.stop()
        exposureHelper?.apply {
            release()
        }
        feedAdapter?.release()
    }

    /**
     * Empty override, so this page shows no loading indicator.
     */
    override fun showLoading5() {

    }

    // 可控制是否允许纵向滚动的 LinearLayoutManager
    inner class CustomLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

        /**
         * Read by canScrollVertically; true leaves the decision to the base layout manager.
         */
        private var scrollEnabled = true

        fun setScrollEnabled(flag: Boolean) {
            scrollEnabled = flag
        }

        /**
         * Vertical scrolling needs both the flag and the base layout manager's own answer.
         */
        override fun canScrollVertically(): Boolean {
            return scrollEnabled && super.canScrollVertically()
        }
    }

}
