/*
 * Shows one feed post in a header list above a two-page pager of comments and likes, and lets the
 * user like the post and write comments or replies from a bottom input bar. Intent extras are
 * copied into the shared FeedDetailViewModel. Setup then builds the pager, the header adapter and
 * the input bar, registers event-bus subscribers and starts observing view-model LiveData. The
 * detail result replaces the header item, while comment publish and delete results go to the
 * attached comment fragment and are rebroadcast as count events. Deletion or a failed load
 * broadcasts the feed id, drops the cached row and closes the screen.
 */
package com.talvetra.vchat.feed.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.airbnb.lottie.LottieAnimationView
import com.talvetra.imageloader.module.GlideManagers
import com.google.android.material.appbar.AppBarLayout
import com.talvetra.module_net.callback.NetCallback
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.adapter2.RecyclerAdapterHolder
import com.talvetra.vchat.bb.common.adapter2.RoomStatusRecyclerBinder
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.app.common.base.UserInRoomStatusUtils
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.UserInRoomStatusBean
import com.talvetra.vchat.bb.common.entity.feed.FeedDetailResponse
import com.talvetra.vchat.bb.common.entity.feed.FeedInfo
import com.talvetra.vchat.app.common.event.ReportSubmitEvent
import com.talvetra.vchat.app.common.event.ResumeEvent
import com.talvetra.vchat.app.common.event.TwoStringEvent04
import com.talvetra.vchat.bb.common.geetest.GeetestManager
import com.talvetra.vchat.common.helper.VipHelper
import com.talvetra.vchat.bb.common.popup.RoomMsgCopyWindow
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.subscriber.ActivityFinishSubscriber
import com.talvetra.vchat.bb.common.subscriber.CommentCountSubscriber
import com.talvetra.vchat.chat.common.util.AutoInjected
import com.talvetra.vchat.bb.common.widget.ExposableItem
import com.talvetra.vchat.bb.common.widget.KeyboardLinearLayout
import com.talvetra.vchat.bb.common.widget.LikeAndUnlikeView
import com.talvetra.vchat.bb.common.widget.TabIndicatorLayout
import com.talvetra.vchat.bb.common.widget.emoji.SendMultiEmojiEditText
import com.talvetra.vchat.bb.common.widget.emoji.view.EmojiPanelController
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.feed.adapter.FeedListAdapter
import com.talvetra.vchat.feed.adapter.FeedPagerAdapter
import com.talvetra.vchat.feed.event.FeedCommentEvent
import com.talvetra.vchat.feed.event.FeedCommentResponseEvent
import com.talvetra.vchat.feed.event.FeedIdEvent
import com.talvetra.vchat.feed.event.FeedKeyCountEvent
import com.talvetra.vchat.feed.event.FeedReplyUpdateEvent
import com.talvetra.vchat.feed.event.FeedTextFlagEvent
import com.talvetra.vchat.feed.event.FeedTypeEvent
import com.talvetra.vchat.feed.fragment.FeedDetailPraiseFragment
import com.talvetra.vchat.feed.fragment.FeedDetailReplyFragment
import com.talvetra.vchat.feed.fragment.FeedDetailReplyNewFragment
import com.talvetra.vchat.feed.fragment.FeedDetailReplyOldFragment
import com.talvetra.vchat.feed.helper.FeedCommentCache
import com.talvetra.vchat.feed.helper.FeedDbHelper
import com.talvetra.vchat.feed.model.data.response.FeedCommentResponse
import com.talvetra.vchat.feed.subscriber.FeedCommentEventSubscriber
import com.talvetra.vchat.feed.subscriber.FeedIdEventSubscriber
import com.talvetra.vchat.feed.subscriber.FeedKeyCountEventSubscriber
import com.talvetra.vchat.feed.subscriber.FeedReplyUpdateEventSubscriber
import com.talvetra.vchat.feed.subscriber.FeedTypeEventSubscriber
import com.talvetra.vchat.feed.viewmodel.FeedDetailViewModel
import com.talvetra.vchat.feed.widget.FeedMoreMenuDialog
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.KeyboardUtil2
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.satistics.log.FeedLog
import com.talvetra.vchat.satistics.log.FollowUsersTracker
import com.talvetra.vchat.satistics.log.SoundEventLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems

/**
 * Feed detail screen. The feed card sits in a header list, with a pager below holding a comment
 * tab (index 0) and a like tab (index 1); a bottom input bar posts comments. Most state lives in
 * the view model returned by detailViewModel().
 */
class FeedDetailActivity : BaseMvvmActivity() {
    /**
     * Copy popup for long-pressed header text. Only one is kept: an open one is dismissed before a
     * new one is created, and again on destroy.
     */
    private var replyDialog: RoomMsgCopyWindow? = null
    /**
     * Switches the comment input between keyboard and emoji panel. Its show and hide callbacks
     * drive the reply hint and the reply target.
     */
    private var emojiView: EmojiPanelController? = null
    private var pagerAdapter: FeedPagerAdapter? = null
    /**
     * Room status binder tied to the header list. It is bound after setup, unbound on pause,
     * refreshed on resume and released on destroy.
     */
    private var roomBehaveHelper: RoomStatusRecyclerBinder<FeedListAdapter>? = null

    /**
     * Holder with no overridden members, passed to bindAdapter together with the header list and
     * its adapter.
     */
    private val replyRefreshListener: RecyclerAdapterHolder<FeedListAdapter> =
        object : RecyclerAdapterHolder<FeedListAdapter> {}

    /**
     * Text placed before the label in the count line under the pager: commentCount on the comment
     * page, praiseCount on the like page. Empty values from the adapter are stored as "0". It is
     * kept apart from the view model's integer comment count, and the delete and count-event
     * handlers copy one into the other.
     */
    private var commentCount: String = "0"
    private var praiseCount: String = "0"

    /**
     * Resolved lazily through ViewModelProviders for this activity. Every detailViewModel() call
     * gets the same instance, and it is kept across configuration changes.
     */
    private val viewModel: FeedDetailViewModel by lazy {
        ViewModelProviders.of(this).get(FeedDetailViewModel::class.java)
    }

    /**
     * Applies a like event. The header adapter updates the like state for the event's feed id,
     * with a null status or count passed as 0. The bottom like button follows the status: 1 marks
     * it liked and plays the Lottie animation from 30% progress, while any other value or a null
     * status marks it unliked without animation.
     */
    @AutoInjected
    private val commentEventListener = object : FeedCommentEventSubscriber() {
        override fun onEventMainThread(event: FeedCommentEvent) {
            super.onEventMainThread(event)
            val feedId = event.feedId
            val isLike = event.likeStatus
            if (!TextUtils.isEmpty(feedId)) feedAdapter?.updateLikeState(
                feedId,
                isLike ?: 0,
                event.likeCount ?: 0,
                replyHeaderRecycler
            )
            if (isLike != null) {
                if (likeView != null) {
                    if (isLike.toInt() == 1) {
                        likeView?.showLikeImmediately()
                        likeAnimView?.setProgress(0.3f)
                        likeAnimView?.playAnimation()
                    } else {
                        likeView?.showUnlikeImmediately()
                    }
                }
            } else {
                likeView?.showUnlikeImmediately()
            }
        }
    }

    /**
     * Closes the screen 200 ms after a FeedIdEvent for this feed arrives; events with an empty or
     * different id are ignored. Deletion and a failed detail load both post such an event for this
     * feed.
     */
    private val feedCountListener = object : FeedIdEventSubscriber() {
        override fun onEventMainThread(event: FeedIdEvent) {
            super.onEventMainThread(event)
            val feedId = event.getFeedId()
            if (!TextUtils.isEmpty(feedId)) {
                if (feedId == viewModel.feedId) {
                    ThreadPool.getMainHandler().postDelayed({ finish() }, 200)
                }
            }
        }
    }

    /**
     * Closes the screen 200 ms after a report-submit event whose data is present and whose type is
     * "5". Any other event leaves the screen open.
     */
    private val deleteEventListener = object : ActivityFinishSubscriber() {
        override fun onEventMainThread(event: ReportSubmitEvent?) {
            super.onEventMainThread(event)
            event?.getData() ?: return
            if ("5" != event.getType()) return
            ThreadPool.getMainHandler().postDelayed({ finish() }, 200)
        }
    }

    /**
     * Handles a FeedTypeEvent whose tag equals this feed's id. When typeId is present, it updates
     * the header adapter, stores the value as both the displayed comment text and the view-model
     * count, then refreshes the count line. An empty tag, another feed's tag or a null typeId
     * changes nothing.
     */
    private val praiseEventListener = object : FeedTypeEventSubscriber() {
        override fun onEventMainThread(event: FeedTypeEvent) {
            super.onEventMainThread(event)
            val feedId = event.tag
            if (!TextUtils.isEmpty(feedId) && feedId == detailViewModel().feedId) {
                if (event.typeId != null) {
                    feedAdapter?.updateCommentCount(event)
                    commentCount = event.typeId.toString()
                    val value = event.typeId
                    if (value != null) {
                        detailViewModel().commentCount = value.toInt()
                    }

                    updateCountText()
                }
            }
        }
    }

    // Reloads the detail when the event concerns the feed owner.
    private val replyResultListener = object : CommentCountSubscriber() {
        // Acts only when the first string is non-empty and the intent-supplied currentFeed has an
        // owner. If no FeedInfo was passed in, this subscriber never reloads anything.
        override fun onEventMainThread(event: TwoStringEvent04) {
            super.onEventMainThread(event)
            val info = detailViewModel().currentFeed
            if (!TextFormatUtils.isNullOrEmpty(event.getFirst()) && info != null) {
                if (info.resource != null && info.resource.owner != null) {
                    if (TextUtils.equals(info.resource.owner.userid, event.getFirst())) {
                        refreshReplyFragments()
                    }
                }
            }
        }
    }

    /**
     * Applies a hide-mode change for this feed. The key must equal the feed id, and a null count
     * counts as 0. Both the header adapter and the view model's hideMode receive the new value.
     */
    private val feedInfoListener = object : FeedKeyCountEventSubscriber() {
        override fun onEventMainThread(event: FeedKeyCountEvent) {
            super.onEventMainThread(event)
            if (!TextUtils.isEmpty(event.getKey())) {
                if (TextUtils.equals(event.getKey(), detailViewModel().feedId)) {
                    if (feedAdapter != null) feedAdapter?.updateHideMode(event.getKey(), event.getCount() ?: 0)
                    detailViewModel().hideMode = event.getCount() ?: 0
                }
            }
        }
    }

    /**
     * Forwards a reply update to the header adapter when the feed id is non-empty. A null count is
     * passed as 0, and the comment id and reply info pass through unchanged.
     */
    @AutoInjected
    private val replyUpdateListener: FeedReplyUpdateEventSubscriber = object : FeedReplyUpdateEventSubscriber() {
        override fun onEventMainThread(event: FeedReplyUpdateEvent) {
            val feedId: String? = event.getFeedId()
            val commentId: String? = event.getCommentId()
            var code = event.getCount()
            if (code == null) {
                code = 0
            }
            if (!TextUtils.isEmpty(feedId) && feedAdapter != null) {
                feedAdapter?.updateReply(feedId, commentId, code, event.getReplyInfo())
            }
        }
    }

    /**
     * View references filled by findViewById in onContentViewInflated. All are null before that,
     * so every use goes through safe calls.
     */
    var tabLayout: TabIndicatorLayout? = null
    var viewPager: ViewPager? = null
    var replyHeaderRecycler: RecyclerView? = null
    var keyboardLayout: KeyboardLinearLayout? = null
    var rootLayout2: LinearLayout? = null
    var commentInput: SendMultiEmojiEditText? = null
    var sendView: TextView? = null
    var likeContainer: FrameLayout? = null
    var likeView: LikeAndUnlikeView? = null
    var browseNumsView: TextView? = null
    var likeAnimView: LottieAnimationView? = null
    var appBarLayout: AppBarLayout? = null
    var coordinatorLayout: CoordinatorLayout? = null

    /**
     * Replaced on each tap of the title bar's right icon. A previous instance that is still added
     * is dismissed first.
     */
    private var moreMenuDialog: FeedMoreMenuDialog? = null
    /**
     * Created by initGeetest on the first send that needs verification, then reused until destroy.
     */
    private var geetestHelper: GeetestManager? = null
    /**
     * Adapter of the header list. After a detail load its data is a one-item list holding the feed
     * being shown, so the count handlers read and write index 0.
     */
    internal var feedAdapter: FeedListAdapter? = null

    /**
     * Decides whether the next post is a top-level comment or a reply by reading the input hint. A
     * missing or empty hint, or one without the reply keyword, means a comment on the feed; a hint
     * containing the keyword means a reply. The flag is passed in FeedCommentResponseEvent after a
     * successful post.
     */
    private fun updateSendHint() {
        val input = commentInput ?: return
        val hint = input.hint?.toString()
        if (TextUtils.isEmpty(hint)) {
            detailViewModel().isReplyToFeed = true
        } else {
            detailViewModel().isReplyToFeed = hint == null || !hint.contains("回复")
        }
    }

    /**
     * Like toggling is delegated to the header adapter. The bottom button is updated in
     * onPraiseChanged and in the like-event subscriber, not here.
     */
    private fun onLikeClick() {
        feedAdapter?.toggleLike()
    }

    /**
     * Verification runs only when both the global and the local verification flags are on;
     * otherwise the text is sent at once. With verification, sendCommentText runs from the
     * callback's onSuccess, and a failed check sends nothing.
     */
    private fun onSendClick() {
        if (!VchatCloundConfig.isGloabalGeetestEnabled || !VchatCloundConfig.isGeetestEnabled) {
            sendCommentText()
            return
        }
        initGeetest()
        geetestHelper?.startVerification("5")
    }

    /**
     * Single accessor for the shared view model, used by this class, its subscribers and the
     * nested listener classes.
     */
    fun detailViewModel(): FeedDetailViewModel {
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPageName("动态详情页")
    }

    override fun getLayoutId(): Int {
        return R.layout.feed_activity_feed_detail_new
    }

    /**
     * When the screen was opened with the return-to-feed flag, Back closes it, routes to the home
     * page with the page-index extras and consumes the event. Any other key, or no flag, falls
     * through to the base class. The title bar's back button does the same; setupReplyList sets
     * that up.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (detailViewModel().isReturnFeed && keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            Bundle().apply {
                putString("bundle_key_4_page_index", "2")
                putInt("bundle_key_4_room_second_page_index", 2)
            }.also { bundle ->
                ARouter.getInstance().build("/app/home")
                    .with(bundle)
                    .navigation()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Copies launch extras into the view model. The feed id comes from the "feedid" key and falls
     * back to the prefixed key when empty. A serialized FeedInfo becomes currentFeed; its share
     * url and hide mode are used only when the bundle had no outside url. Owner id, ownership and
     * the follow flag are then derived from currentFeed. Any exception is printed and stops the
     * remaining assignments, so later fields keep their defaults.
     */
    override fun parseIntentExtras(bundle: Bundle?) {
        if (bundle == null) {
            return
        }
        try {
            detailViewModel().outsideUrl = bundle.getString("bundle_key_4_out_side_url")
            detailViewModel().hideMode = bundle.getInt("bundle_key_4_feed_hide_mode", 0)
            detailViewModel().isReturnFeed = bundle.getBoolean("bundle_key_4_return_feed")
            detailViewModel().anchorCommentId = bundle.getString("bundle_key_4_commentid")
            detailViewModel().feedId = bundle.getString("feedid")
            // The pin flag goes into LiveData, and the more-menu dialog later reads it from
            // pinState.value.
            detailViewModel().pinState
                .setValue(bundle.getBoolean("bundle_key_4_feed_pin_feed", false))
            if (TextUtils.isEmpty(detailViewModel().feedId)) {
                detailViewModel().feedId = bundle.getString("bundle_key_4_feedid")
            }
            detailViewModel().isUseCache = bundle.getBoolean("bundle_key_4_feed_detail_use_cache", true)
            detailViewModel().isShowKeyboard = bundle.getBoolean("bundle_key_4_show_keyboard", false)
            val ser = bundle.getSerializable("bundle_key_4_feed_info")
            if (ser != null) {
                if (ser is FeedInfo) {
                    detailViewModel().currentFeed = ser
                    if (TextUtils.isEmpty(detailViewModel().outsideUrl)) {
                        detailViewModel().outsideUrl = ser.resource?.outsideShareUrl
                        detailViewModel().hideMode = ser.resource?.hide_mode ?: 0
                    }
                }
            }
            // The owner id is null when no FeedInfo was passed, or when it lacks a resource or
            // owner. In that case isOwner is set to false below.
            detailViewModel().ownerUid = getOwnerUserId(detailViewModel().currentFeed)
            detailViewModel().source = bundle.getString("bundle_key_4_source")
            detailViewModel().traceId = bundle.getString("bundle_key_4_traceid")

            if ((TextUtils.isEmpty(detailViewModel().ownerUid))) {
                detailViewModel().isOwner = false
            } else {
                // The account router service is read with !!. If it is null, this throws and the
                // catch skips the reply-target and follow setup.
                detailViewModel().isOwner = detailViewModel().ownerUid == ServiceManager.accountRouterService!!.getUserId()
            }
            detailViewModel().replyToUid = detailViewModel().ownerUid//初始化第一次查看的用户为动态发布者
            // Follow button rule: hidden when the owner relation is "follow" or "friend". It is
            // shown for an empty relation, "follower", "none", any other value, or a missing
            // owner. With no currentFeed, or no resource, isShowFollow is left as it was.
            if (detailViewModel().currentFeed != null) {
                if (detailViewModel().currentFeed?.resource != null) {
                    val owner = detailViewModel().currentFeed?.resource?.owner
                    if ((owner != null)) {
                        if (TextUtils.isEmpty(owner.relation)) {
                            detailViewModel().isShowFollow = true
                        } else {
                            when (owner.relation) {
                                "follow" -> {
                                    detailViewModel().isShowFollow = false
                                }
                                "follower" -> {
                                    detailViewModel().isShowFollow = true
                                }
                                "friend" -> {
                                    detailViewModel().isShowFollow = false
                                }
                                "none" -> {
                                    detailViewModel().isShowFollow = true
                                }
                                else -> {
                                    detailViewModel().isShowFollow = true
                                }
                            }
                        }
                    } else {
                        detailViewModel().isShowFollow = true
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Binds the views and the two bottom-bar clicks. A like tap is ignored when
     * DoubleClickInterceptor reports it as a repeated tap.
     */
    override fun onContentViewInflated() {
        super.onContentViewInflated()
        tabLayout = findViewById(R.id.feed_tab_layout)
        viewPager = findViewById(R.id.view_parger_detail)
        replyHeaderRecycler = findViewById(R.id.feed_reply_header_rlv)
        keyboardLayout = findViewById(R.id.feed_include_input_comment)
        rootLayout2 = findViewById(R.id.feed_detail_root)
        commentInput = findViewById(R.id.et_feed_comment_input)
        sendView = findViewById(R.id.tv_send)
        likeContainer = findViewById(R.id.fl_civ_like)
        likeView = findViewById(R.id.civ_like)
        browseNumsView = findViewById(R.id.tv_browse_nums)
        likeAnimView = findViewById(R.id.likelottieAnim)
        appBarLayout = findViewById(R.id.feed_cil_layout)
        coordinatorLayout = findViewById(R.id.feed_coor_layout)

        likeView?.setOnClickListener {
            if (DoubleClickInterceptor.isNoDoubleClick(it)) {
                onLikeClick()
            }
        }

        sendView?.setOnClickListener {
            onSendClick()
        }
    }

    override fun initObservers() {
        detailViewModel().loadingState.loading
            .observe(this, Observer { aBoolean ->
                if (aBoolean) {
                    showLoading5()
                } else {
                    hideLoading()
                }
            })
    }

    /**
     * Walks info.resource.owner and returns the owner's user id. It returns null as soon as any
     * link in that chain is null.
     */
    private fun getOwnerUserId(info: FeedInfo?): String? {
        if (info != null) {
            info.resource?.let { feedInfoResourceBean ->
                feedInfoResourceBean.owner?.let {
                    return feedInfoResourceBean.owner?.userid
                }
            }
        }
        return null
    }

    /**
     * Starts a fresh feed list. When caching is allowed and a FeedInfo came with the intent, that
     * feed is added, so setupReplyList can show the card before the detail request returns.
     */
    override fun initData() {
        detailViewModel().feedList = ArrayList()
        if (detailViewModel().isUseCache && detailViewModel().currentFeed != null) {
            val list = detailViewModel().feedList
            list?.add(detailViewModel().currentFeed!!)
        }
    }

    /**
     * Sets the title bar and its more-icon dialog, then runs the setup steps. setupReplyList fires
     * the detail request; its result still reaches observeDetail's observer registered afterwards,
     * because LiveData hands its latest value to a newly added observer.
     */
    override fun initListeners() {
        setTitleDesc("动态详情")
        setRightIcon(R.drawable.bbc_icon_feed_detail_more)
        setIconClickListener(object : BaseMvvmActivity.OnIconClickListener {
            override fun onIconClick() {
                run {
                    moreMenuDialog?.let {
                        if (it.isAdded) {
                            moreMenuDialog?.dismissAllowingStateLoss()
                        }
                    }
                    // Dialog arguments prefer the loaded detail's owner name, relation and user
                    // id, and fall back to the intent's FeedInfo. The fourth argument is true when
                    // that owner id equals the signed-in user's id. The pin flag defaults to
                    // false.
                    moreMenuDialog = FeedMoreMenuDialog.newInstance(
                        detailViewModel().feedId,
                        detailViewModel().feedDetailLiveData.getValue()?.data?.owner?.name
                            ?: detailViewModel().currentFeed?.resource?.owner?.name,
                        detailViewModel().feedDetailLiveData.getValue()?.data?.owner?.relation
                            ?: detailViewModel().currentFeed?.resource?.owner?.relation,
                        TextUtils.equals(
                            detailViewModel().feedDetailLiveData.getValue()?.data?.owner?.userid
                                ?: detailViewModel().currentFeed?.resource?.owner?.userid,
                            ServiceManager.accountRouterService?.getUserId()
                        ),
                        detailViewModel().pinState.value ?: false
                    )
                    moreMenuDialog?.listener = FeedDetailMoreMenuListener(this@FeedDetailActivity)
                    moreMenuDialog?.show(this@FeedDetailActivity.supportFragmentManager, "FeedMoreMenuDialog")
                }
            }
        })

        setupPager()
        setupReplyList()
        setupEmojiAndInput()
        registerEventBuses()
        observeDetail()
        observeDelete()
        observeReplyList()
        observeReply()
        observePinChanges()
        scrollToAnchor()
    }

    /**
     * Non-empty flag results are rebroadcast as FeedTextFlagEvent: on as true, off as false.
     */
    private fun observePinChanges() {
        detailViewModel().also { model ->
            model.pinnedFeedId.observe(this, Observer {
                if (!TextFormatUtils.isNullOrEmpty(it)) {
                    EventBusUtil.postEvent(FeedTextFlagEvent(it, true))
                }
            })
            model.unpinnedFeedId.observe(this, Observer {
                if (!TextFormatUtils.isNullOrEmpty(it)) {
                    EventBusUtil.postEvent(FeedTextFlagEvent(it, false))
                }
            })
        }
    }

    /**
     * Reports exposure of header items whose owner is in a room. Only attached children whose
     * adapter position lies in the completely visible range count: with positions 0 to 2 fully
     * visible, a half-shown child at 3 is skipped. A child must be an ExposableItem not yet
     * exposed, with a non-empty owner id and inRoom true. It is then tracked, batched and marked
     * exposed, so it is reported once. The batch always goes to checkUserInRoomStatusList, even
     * when empty.
     */
    private fun onListScrolled(view: RecyclerView?) {
        if (view == null) return
        val layoutManager = view.layoutManager
        val lin = layoutManager as? LinearLayoutManager ?: return
        val firstCompletelyVisibleItemPosition = lin.findFirstCompletelyVisibleItemPosition()
        val lastCompletelyVisibleItemPosition = lin.findLastCompletelyVisibleItemPosition()
        // No fully visible item (the layout manager returns -1) or an inverted range means there
        // is nothing to report.
        if (lastCompletelyVisibleItemPosition < firstCompletelyVisibleItemPosition
            || firstCompletelyVisibleItemPosition < 0
        ) {
            return
        }
        val list = ArrayList<UserInRoomStatusBean>()
        for (i in 0 until view.childCount) {
            val holder = view.getChildAt(i)
            val currentPosition = view.getChildAdapterPosition(holder)
            if (currentPosition >= firstCompletelyVisibleItemPosition && currentPosition <= lastCompletelyVisibleItemPosition) {
                if (holder is ExposableItem && !holder.isExposed()) {
                    val adapter = this@FeedDetailActivity.feedAdapter
                    if (adapter != null) {
                        // Keeps the data lookup from using a position at or beyond the adapter's
                        // item count.
                        if (currentPosition < adapter.itemCount) {
                            val feedInfo = adapter.getData()?.get(currentPosition)
                            val ownerId = feedInfo?.resource?.owner?.userid
                            if (!TextUtils.isEmpty(ownerId)) {
                                val isInRoom = feedInfo?.resource?.inRoom ?: false
                                if (isInRoom) {
                                    FollowUsersTracker.INSTANCE.reportFollowUsersShow(
                                        feedInfo?.resource?.owner?.userid,
                                        "1",
                                        "feed_detail",
                                        feedInfo?.resource?.feedid
                                    )
                                    list.add(
                                        UserInRoomStatusBean(
                                            feedInfo?.resource?.owner?.userid,
                                            "1",
                                            "feed_detail",
                                            feedInfo?.resource?.feedid
                                        ))
                                    holder.markExposed()
                                }
                            }
                        }
                    }
                }
            }
        }
        UserInRoomStatusUtils.checkUserInRoomStatusList(list)
    }

    /**
     * With an anchor comment id from the intent, the header app bar collapses with animation after
     * 200 ms. This moves the feed card off screen above the comment pager.
     */
    private fun scrollToAnchor() {
        if (!TextUtils.isEmpty(detailViewModel().anchorCommentId)) {
            appBarLayout?.let { appBar ->
                appBar.postDelayed({ appBarLayout?.setExpanded(false, true) }, 200)
            }
        }
    }

    private fun registerEventBuses() {
        feedCountListener.register()
        deleteEventListener.register()
        praiseEventListener.register()
        replyResultListener.register()
        feedInfoListener.register()
    }

    /**
     * Builds the emoji panel controller around the input bar. Opening the panel or keyboard
     * re-reads the hint to set isReplyToFeed; hiding the keyboard or closing the panel resets the
     * hint and the reply target. The text watcher swaps the send and like buttons so exactly one
     * shows: send when the input has text, like when it is empty.
     */
    private fun setupEmojiAndInput() {
        val emojiPanel = findViewById<View>(R.id.emoji_root_layout)
        val emojiIcon = findViewById<ImageView>(R.id.chat_emoji_input)
        // VIP users get a different emoji toggle icon.
        if (VipHelper.isVip()) {
            emojiIcon.setImageResource(R.drawable.em315_vip_common)
        } else {
            emojiIcon.setImageResource(R.drawable.bbc_emoji_input_state_emoji_icon)
        }
        emojiView = EmojiPanelController(
            rootLayout2, emojiPanel, commentInput,
            emojiIcon, null, keyboardLayout
        )
        emojiView?.setSourceTag("feed")
        emojiView?.setListener(object : EmojiPanelController.EmojiPanelListener {
            override fun onPanelShownByKeyboard() {
                updateSendHint()
            }

            override fun onEmojiPanelOpened() {
                updateSendHint()
            }

            override fun onKeyboardHidden() {
                resetHint()
            }

            override fun onEmojiPanelClosed() {
                resetHint()
            }

            override fun onInputTextChanged(text: String?) {}
            override fun onImageMoved(emojiId: String?) {}
            override fun onImageRemoved(emojiId: String?) {}
        })
        commentInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (!TextUtils.isEmpty(s.toString())) {
                    sendView?.visibility = View.VISIBLE
                    likeContainer?.visibility = View.GONE
                }
                if (TextUtils.isEmpty(s.toString())) {
                    sendView?.visibility = View.GONE
                    likeContainer?.visibility = View.VISIBLE
                }
            }
        })

        // When the intent asks for the keyboard, a one-shot global-layout listener opens it once
        // the input is laid out. Otherwise the keyboard is hidden at once.
        if (detailViewModel().isShowKeyboard) {
            commentInput?.let { input ->
                input.viewTreeObserver?.addOnGlobalLayoutListener(FeedDetailKeyboardListener(input))
            }
        } else {
            commentInput?.let { KeyboardUtil2.hideSoftInput(it) }
        }
    }

    /**
     * The count line follows the selected page: page 0 shows commentCount with the comment label,
     * and any other page shows praiseCount with the like label. With no pager, currentItem is null
     * rather than 0, so the like text is shown.
     */
    private fun updateCountText() {
        val isFirst = viewPager?.currentItem == 0
        if (isFirst) {
            browseNumsView?.text = "$commentCount 评论"
        } else {
            browseNumsView?.text = "$praiseCount 点赞"
        }
    }

    /**
     * Does nothing while the emoji panel is showing, so switching from keyboard to panel keeps the
     * reply target. Otherwise the reply target becomes null and the default hint is restored; the
     * comparison skips a hint update that would change nothing. commentInput must be bound by
     * then, because it is read with !!.
     */
    private fun resetHint() {
        if (emojiView?.isEmojiShowing() == true) {
            return
        }
        detailViewModel().replyToUid = null
        if ("请输入消息…" != commentInput!!.hint) {
            commentInput!!.hint = "请输入消息…"
        }
    }

    /**
     * Creates the header adapter and list and wires the count, like and long-press callbacks. It
     * also hooks exposure tracking to the scroll-idle state, binds room status and starts the
     * detail request when the feed id is non-empty. Cached data is shown only when isUseCache is
     * set; otherwise the list stays empty until handleDetailResult fills it.
     */
    private fun setupReplyList() {
        if (detailViewModel().isReturnFeed) {
            setBackClickListener {
                finish()
                Bundle().apply {
                    putString("bundle_key_4_page_index", "2")
                    putInt("bundle_key_4_room_second_page_index", 2)
                }.also { bundle ->
                    ARouter.getInstance().build("/app/home")
                        .with(bundle)
                        .navigation()
                }
            }
        }

        feedAdapter =
            FeedListAdapter(GlideManagers.with(this), FeedListAdapter.AdapterType.FEED_DETAIL_TYPE, null, "detail")
        feedAdapter?.setCountListener(object : FeedListAdapter.CountListener {
            override fun onCommentCountChanged(comment: String?) {
                // Counts reported by the adapter replace the displayed texts, and a null or empty
                // value shows as "0".
                this@FeedDetailActivity.commentCount = if (TextUtils.isEmpty(comment)) "0" else comment!!
                this@FeedDetailActivity.updateCountText()
            }

            override fun onPraiseCountChanged(parse: String?) {
                this@FeedDetailActivity.praiseCount = if (TextUtils.isEmpty(parse)) "0" else parse!!
                this@FeedDetailActivity.updateCountText()
            }
        })
        feedAdapter?.setOnLikeChangeListener { openNum, open ->
            onPraiseChanged(openNum, open)
        }
        feedAdapter?.setDetailMode(true)
        if (detailViewModel().isUseCache) {
            feedAdapter?.setData(detailViewModel().feedList)
        }
        feedAdapter?.setOnTextLongClickListener { clickView ->
            showCopyPopup(clickView)
        }
        // Zero durations make notifyDataSetChanged and item updates redraw at once, without item
        // animations.
        replyHeaderRecycler?.itemAnimator?.let {
            it.addDuration = 0
            it.changeDuration = 0
            it.moveDuration = 0
            it.removeDuration = 0
        }
        replyHeaderRecycler?.layoutManager = LinearLayoutManager(this)
        replyHeaderRecycler?.adapter = feedAdapter

        replyHeaderRecycler?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    this@FeedDetailActivity.onListScrolled(recyclerView)
                }
            }
        })
        // The binder comes from the room link module's ServiceManager, not the one imported above.
        // When that service is null, roomBehaveHelper stays null and every later call on it is
        // skipped.
        roomBehaveHelper = com.talvetra.vchat.roomlink.router.ServiceManager.roomBehaveService
            ?.bindAdapter(replyHeaderRecycler, feedAdapter, replyRefreshListener)
        if (!TextUtils.isEmpty(detailViewModel().feedId)) {
            detailViewModel().feedDetail(
                detailViewModel().feedId,
                detailViewModel().source,
                detailViewModel().traceId
            )
        }
        roomBehaveHelper?.bind()
    }

    /**
     * Long-press handler for header text. It dismisses any open popup, trims characters with a
     * code at or below the space character from both ends, and shows a copy popup with what
     * remains; for example "  hi \n" becomes "hi". It returns true when a popup was shown, and
     * false for a view that is not a TextView or text that trims to empty.
     */
    private fun showCopyPopup(clickView: View): Boolean {
        if (replyDialog?.isShowing == true) {
            replyDialog?.dismiss()
        }

        if (clickView is TextView) {
            clickView.text.toString()
                .run {
                var startIndex = 0
                var endIndex = this.length - 1
                var startFound = false
                // Two-phase scan: first startIndex moves past leading blanks, then, once a visible
                // character is found, endIndex moves back over trailing blanks. For all-blank text
                // startIndex passes endIndex and the substring is empty.
                while (startIndex <= endIndex) {
                    val index = if (startFound) endIndex else startIndex
                    val matchChar = this[index].code <= ' '.code
                    if (!startFound) {
                        if (!matchChar) {
                            startFound = true
                        } else {
                            startIndex += 1
                        }
                    } else {
                        if (!matchChar) {
                            break
                        } else {
                            endIndex -= 1
                        }
                    }
                }
                val txt = this.subSequence(startIndex, endIndex + 1).toString()
                if (TextUtils.isEmpty(txt)) {
                    return false
                }
                replyDialog = RoomMsgCopyWindow.create(clickView.context, null)
                replyDialog?.setCopyContent(txt)
                replyDialog?.show(clickView)
                return true
            }
        }
        return false
    }

    /**
     * Adapter like-change callback. A count argument of 1 shows the button liked, and any other
     * value unliked. When open is true, the first FeedDetailPraiseFragment found reloads its list
     * and the search stops.
     */
    private fun onPraiseChanged(
        openCount: Int,
        open: Boolean
    ) {
        if (likeView != null) {
            if (openCount == 1) {
                likeView?.showLikeImmediately()
            } else {
                likeView?.showUnlikeImmediately()
            }
        }
        if (open) {
            supportFragmentManager.fragments.forEach {
                if (it is FeedDetailPraiseFragment) {
                    it.refreshPraiseList()
                    return
                }
            }
        }
    }

    /**
     * Builds the two pager pages. The comment page is a FeedDetailReplyNewFragment given the feed
     * id, source, trace id and anchor comment id; the like page is a FeedDetailPraiseFragment
     * given only the feed id. Other methods find these fragments through
     * supportFragmentManager.fragments, so lookups succeed only once the pager has attached them.
     */
    private fun setupPager() {
        pagerAdapter = FeedPagerAdapter(this, supportFragmentManager)
        viewPager?.adapter = pagerAdapter
        // A limit of 2 keeps both pages attached while either one is shown.
        viewPager?.offscreenPageLimit = 2
        tabLayout?.setSelectedHighLightBg(true)
        tabLayout?.setupViewPager(viewPager)
        tabLayout?.setOnItemTextViewCreateListener { context, _ ->
            TextView(context)
        }
        val items = FragmentPagerItems(this)
        val replyArgs = Bundle()
        val praiseArgs = Bundle()
        replyArgs.putString("bundle_key_feed_id", detailViewModel().feedId)
        replyArgs.putString("bundle_key_source", detailViewModel().source)
        replyArgs.putString("bundle_key_trace_id", detailViewModel().traceId)
        replyArgs.putString("bundle_key_anchor_commentid", detailViewModel().anchorCommentId)
        items.add(FragmentPagerItem.of("评论", FeedDetailReplyNewFragment::class.java, replyArgs))
        praiseArgs.putString("bundle_key_feed_id", detailViewModel().feedId)
        items.add(FragmentPagerItem.of("点赞", FeedDetailPraiseFragment::class.java, praiseArgs))
        pagerAdapter?.setPagerItems(items)
        pagerAdapter?.notifyDataSetChanged()
        viewPager?.setCurrentItem(0, true)
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(pos: Int, offset: Float, offsetPx: Int) {}
            // Opening page 1 logs the like-list click. Every page change switches the count line
            // between comments and likes.
            override fun onPageSelected(pos: Int) {
                if (pos == 1) {
                    SoundEventLogger.INSTANCE.logLikeListClick()
                }
                updateCountText()
            }
        })
    }

    /**
     * Runs on every focus change, whether gaining or losing focus. The input view and fragment
     * listener are set again each time.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        commentInput?.let { setCommentCountHelper(it) }
    }

    /**
     * Finds the first comment fragment, either a FeedDetailReplyFragment or a
     * FeedDetailReplyNewFragment, gives it the input view and a listener, then returns without
     * looking further. Reply clicks store the reply target in the view model and open the
     * keyboard. Delete and report clicks go through a two-button confirmation dialog before
     * acting.
     */
    private fun setCommentCountHelper(b: SendMultiEmojiEditText) {
        val c: Context = b.context
        supportFragmentManager.fragments.let { f ->
            f.forEach { fr ->
                if (fr == null) {
                    return@forEach
                }
                if (fr is FeedDetailReplyFragment) {
                    fr.apply {
                        this.setInputView(b)
                        this.setListener(object : FeedDetailReplyFragment.Listener {
                            // Reply to a comment: replyCommentId is the tapped comment, and
                            // parentCommentId is the parent passed by the fragment.
                            override fun onReplyClick(commentID: String, feedID: String, touid: String, parentId: String) {
                                detailViewModel().replyCommentId = commentID
                                detailViewModel().replyToUid = touid
                                detailViewModel().parentCommentId = parentId
                                detailViewModel().feedId = feedID
                                KeyboardUtil2.showSoftInput(b)
                            }

                            override fun onDeleteClick(isReply: Boolean, commentId: String, replyId: String) {
                                detailViewModel().isDeleteReply = isReply
                                HAlertDialog.createWithTwoTexts(
                                    c, "",
                                    "确定删除此条评论?", null
                                ) { v ->
                                    if (DoubleClickInterceptor.isNoDoubleClick(v)) {
                                        detailViewModel().feedCommentDelete(commentId, replyId)
                                    }
                                }.show()
                            }

                            override fun onReportClick(feedId: String, commentId: String, zuid: String) {
                                HAlertDialog.createWithTwoTexts(
                                    c, "",
                                    "确定举报此条评论?", null
                                ) { reportComment(feedId, commentId, zuid) }.show()
                            }

                            override fun onInputDismiss() {
                                resetHint()
                                KeyboardUtil2.hideSoftInput(b)
                            }

                            override fun onLinkClick(feedID: String) {
                            }
                        })
                    }
                    return
                }

                if (fr is FeedDetailReplyNewFragment) {
                    fr.apply {
                        this.setInputView(b)
                        // Seeds the view model's count from the fragment only while the model's
                        // count is zero or less. A fragment count of 12 with a model count of 0
                        // gives 12, while a model count of 5 stays 5.
                        if (this.getCommentCount() > 0 && detailViewModel().commentCount <= 0) {
                            detailViewModel().commentCount = this.getCommentCount()
                        }
                        this.setListener(object : FeedDetailReplyNewFragment.Listener {
                            override fun onReplyClick(commentID: String, feedID: String, touid: String, parentId: String) {
                                detailViewModel().replyCommentId = commentID
                                detailViewModel().replyToUid = touid
                                detailViewModel().parentCommentId = parentId
                                detailViewModel().feedId = feedID
                                KeyboardUtil2.showSoftInput(b)
                            }

                            // Reply inside a thread: the tapped comment becomes both the parent
                            // and replyCommentId, and the parentId argument is not used.
                            override fun onSubReplyClick(commentID: String, feedID: String, touid: String, parentId: String) {
                                detailViewModel().replyToUid = touid
                                detailViewModel().parentCommentId = commentID
                                detailViewModel().feedId = feedID
                                detailViewModel().replyCommentId = commentID
                                KeyboardUtil2.showSoftInput(b)
                            }

                            // isDeleteReply is stored before the dialog opens. The delete request
                            // goes out only when the confirm click passes the double-click check.
                            override fun onDeleteClick(isReply: Boolean, commentId: String, replyId: String) {
                                detailViewModel().isDeleteReply = isReply
                                HAlertDialog.createWithTwoTexts(
                                    c, "",
                                    "确定删除此条评论?", null
                                ) { v ->
                                    if (DoubleClickInterceptor.isNoDoubleClick(v)) {
                                        detailViewModel().feedCommentDelete(commentId, replyId)
                                    }
                                }.show()
                            }

                            override fun onReportClick(feedId: String, commentId: String, zuid: String) {
                                HAlertDialog.createWithTwoTexts(
                                    c, "",
                                    "确定举报此条评论?", null
                                ) { reportComment(feedId, commentId, zuid) }.show()
                            }

                            override fun onInputDismiss() {
                                resetHint()
                                KeyboardUtil2.hideSoftInput(b)
                            }

                            // The count reported by the fragment goes straight into the view
                            // model, with null as 0. The displayed count text is not refreshed
                            // here.
                            override fun onCommentCountChanged(count: Int?) {
                                this@FeedDetailActivity.detailViewModel().commentCount = count ?: 0
                            }

                            override fun onLinkClick(link: String) {
                            }
                        })
                    }
                    return
                }
            }
        }
    }

    /**
     * Opens the report page route with a fixed title, report type "6", the feed and comment ids,
     * and a detail line with zuid appended. Null ids are put in as null extras.
     */
    private fun reportComment(
        feedId: String?,
        commentId: String?,
        zuid: String?
    ) {
        Bundle().apply {
            putString("bundle_key_4_report_title", "举报评论的理由")
            putString("bundle_key_4_report_type", "6")
            putString("feedid", feedId)
            putString("bundle_key_4_comment_id", commentId)
            putString("bundle_key_4_report_title_info_detail", "举报$zuid")
        }.also {
            ARouter.getInstance().build("/app/report_detail")
                .with(it)
                .navigation()
        }
    }

    private fun observeReply() {
        detailViewModel().commentLiveData.observe(this, Observer { vchatResponse ->
            finishWithResultHelper(vchatResponse)
        })
    }

    /**
     * Handles the publish result. On success the response data, possibly null, is cast and posted
     * in a FeedCommentResponseEvent with replyCommentId and isReplyToFeed. The view model's count
     * goes up by one, and a FeedTypeEvent with the new count and this feed's id is posted once, at
     * the first comment fragment of any of the three types. On failure a non-empty server message
     * is toasted; a null response is ignored.
     */
    private fun finishWithResultHelper(response: VchatResponse<*>?) {
        if (response != null) {
            if (response.isOk()) {
                (response.data as FeedCommentResponse?).let {
                    EventBusUtil.postEvent(
                        FeedCommentResponseEvent(
                            it, detailViewModel().replyCommentId,
                            detailViewModel().isReplyToFeed
                        )
                    )
                    supportFragmentManager.fragments.apply {
                        with(detailViewModel()) {
                            // The increment happens before the fragment scan, so it applies even
                            // when no comment fragment is attached: a count of 4 becomes 5.
                            this.commentCount = this.commentCount + 1
                        }
                        this.forEach {
                            if (it == null) {
                                return@forEach
                            }
                            if (it is FeedDetailReplyFragment) {
                                EventBusUtil.postEvent(
                                    FeedTypeEvent(
                                        detailViewModel().commentCount,
                                        detailViewModel().feedId
                                    )
                                )
                                return
                            }
                            if (it is FeedDetailReplyOldFragment) {
                                EventBusUtil.postEvent(
                                    FeedTypeEvent(
                                        detailViewModel().commentCount,
                                        detailViewModel().feedId
                                    )
                                )
                                return
                            }
                            if (it is FeedDetailReplyNewFragment) {
                                EventBusUtil.postEvent(
                                    FeedTypeEvent(
                                        detailViewModel().commentCount,
                                        detailViewModel().feedId
                                    )
                                )
                                return
                            }
                        }
                    }
                    return
                }
            } else if (!TextFormatUtils.isNullOrEmpty(response.em)) {
                ToastUtil.showToast(response.em)
            }
        }
    }

    /**
     * Reloads the feed detail, then asks the attached comment fragments to refresh. A
     * FeedDetailReplyFragment ends the scan at once. For the other two types the scan continues,
     * so each attached one refreshes.
     */
    private fun refreshReplyFragments() {
        if (!TextUtils.isEmpty(detailViewModel().feedId)) {
            detailViewModel().feedDetail(
                detailViewModel().feedId,
                detailViewModel().source,
                detailViewModel().traceId
            )
        }
        supportFragmentManager.fragments.apply {
            this.forEach {
                if (it == null) {
                    return@forEach
                }
                if (it is FeedDetailReplyFragment) {
                    it.refresh()
                    return@apply
                }
                if (it is FeedDetailReplyOldFragment) {
                    it.refresh()
                    return@forEach
                }
                if (it is FeedDetailReplyNewFragment) {
                    it.refresh()
                    return@forEach
                }
            }
        }
    }

    /**
     * When the view model reports the feed deleted, this toasts, broadcasts a FeedIdEvent for the
     * feed, deletes the cached row asynchronously and closes. This activity's own
     * feedCountListener also receives that event.
     */
    private fun observeDelete() {
        detailViewModel().feedDeleteState.observe(this, Observer { delete ->
            if (delete) {
                ToastUtil.showToast("该动态已经删除")
                EventBusUtil.postEvent(FeedIdEvent(detailViewModel().feedId))
                FeedDbHelper.getInstance().deleteFeedInfoAsync(detailViewModel().feedId)
                finish()
            }
        })
    }

    private fun observeReplyList() {
        detailViewModel().commentDeleteLiveData.observe(this, Observer { response -> handleReplyListResult(response) })
    }

    /**
     * Applies a comment delete result to the first comment fragment found, then stops. Old
     * fragment types post their pre-delete count and remove the comment; the new count is one
     * less, never below zero (5 becomes 4, 0 stays 0). The new type posts its total and subtracts
     * the number it reports removed, null as 0 (10 minus 3 gives 7). Each branch writes the result
     * to the header card and redraws. A failure toasts the server message; a null response toasts
     * a generic error.
     */
    private fun handleReplyListResult(response: VchatResponse<*>?) {
        if (response != null) {
            if (response.isOk()) {
                supportFragmentManager.fragments.apply {
                    this.forEach {
                        if (it == null) {
                            return@forEach
                        }
                        if (it is FeedDetailReplyFragment) {
                            val oldCount = it.getCommentCount()
                            EventBusUtil.postEvent(FeedTypeEvent(oldCount, detailViewModel().feedId, true))
                            it.onCommentDeleted(
                                detailViewModel().groupCommentId,
                                detailViewModel().commentId,
                                detailViewModel().deletedParentId
                            )
                            val count: Int = if ((oldCount - 1) < 0) 0 else oldCount - 1
                            commentCount = count.toString()
                            updateCountText()
                            // The feed card sits at index 0 of the header list, and its
                            // comment_count is what the card shows.
                            feedAdapter?.getData()?.get(0)?.resource?.also { resource ->
                                resource.comment_count = count
                            }
                            feedAdapter?.notifyDataSetChanged()
                            return
                        }

                        if (it is FeedDetailReplyOldFragment) {
                            val oldCount = it.getCommentCount()
                            EventBusUtil.postEvent(FeedTypeEvent(oldCount, detailViewModel().feedId, true))
                            it.onCommentDeleted(
                                detailViewModel().groupCommentId,
                                detailViewModel().commentId,
                                detailViewModel().deletedParentId
                            )
                            val count = if (oldCount - 1 < 0) 0 else oldCount - 1
                            commentCount = count.toString()
                            updateCountText()
                            feedAdapter?.getData()?.get(0)?.resource?.also { resource ->
                                resource.comment_count = count
                            }
                            feedAdapter?.notifyDataSetChanged()
                            return
                        }

                        if (it is FeedDetailReplyNewFragment) {
                            val totalCount = it.getTotalCommentCount()
                            EventBusUtil.postEvent(FeedTypeEvent(totalCount, detailViewModel().feedId, true))
                            // The ids of the deleted group, comment and parent are read from the
                            // view model.
                            val removed = it.onCommentDeleted(
                                detailViewModel().groupCommentId,
                                detailViewModel().commentId,
                                detailViewModel().deletedParentId
                            ) ?: 0
                            with(detailViewModel()) {
                                this.commentCount = this.commentCount - removed
                            }
                            this@FeedDetailActivity.commentCount = detailViewModel().commentCount.toString()
                            updateCountText()
                            feedAdapter?.getData()?.get(0)?.resource?.also { resource ->
                                resource.comment_count = detailViewModel().commentCount
                            }
                            feedAdapter?.notifyDataSetChanged()
                            return
                        }
                    }
                }
            }
            else if (!TextUtils.isEmpty(response.em)) {
                ToastUtil.showToast(response.em)
            }
        }
        else {
            ToastUtil.showToast("服务器错误")
        }
    }

    private fun observeDetail() {
        detailViewModel().feedDetailLiveData.observe(this, Observer {
            handleDetailResult(it)
        })
    }

    /**
     * On success the response becomes a FeedInfo built with the stored outside url and hide mode.
     * With an owner present, it recomputes ownership and passes it to the first comment fragment.
     * It marks the adapter as mine only on a match, copies the trace id, replaces the header list
     * with this item and checks exposure after layout. Missing data or a missing owner changes
     * nothing. On failure it toasts any message, broadcasts the feed id, deletes the cached row
     * and finishes with the error code after 500 ms.
     */
    private fun handleDetailResult(
        response: VchatResponse<*>?
    ) {
        if (response != null) {
            if (response.isOk()) {
                val data = response.data as FeedDetailResponse?
                if (data != null) {
                    val info = FeedDetailResponse.creatFeedInfoByDetail(
                        data,
                        detailViewModel().outsideUrl,
                        detailViewModel().hideMode
                    )
                    if (info != null && info.resource != null && info.resource.owner != null) {
                        // An owner match needs a non-empty owner id equal to the signed-in user's
                        // id. The account service is read with !!, so it must be available here.
                        detailViewModel().isOwner =
                            !TextUtils.isEmpty(
                                info.resource.owner.userid
                            ) && info.resource.owner.userid == ServiceManager.accountRouterService!!.getUserId()
                        for (fragment in supportFragmentManager.fragments) {
                            if (fragment == null) {
                                continue
                            }
                            if (fragment is FeedDetailReplyFragment) {
                                fragment.setIsMine(detailViewModel().isOwner)
                                break
                            }
                            if (fragment is FeedDetailReplyOldFragment) {
                                fragment.setIsMine(detailViewModel().isOwner)
                                break
                            }
                            if (fragment is FeedDetailReplyNewFragment) {
                                fragment.setIsMine(detailViewModel().isOwner)
                                break
                            }
                        }
                        if (TextUtils.equals(info.resource.owner.userid, ServiceManager.accountRouterService?.getUserId())) {
                            // Only a match sets the flag; a non-match leaves whatever the adapter
                            // already had.
                            feedAdapter?.setIsMine(true)
                        }

                        info.resource.traceid = detailViewModel().traceId
                        detailViewModel().feedList?.clear()
                        detailViewModel().feedList?.add(info)
                        feedAdapter?.setData(detailViewModel().feedList)
                        // Posted so exposure is checked after the new item has been laid out.
                        replyHeaderRecycler?.post { onListScrolled(replyHeaderRecycler) }
                    }
                }
            } else {
                if (!TextUtils.isEmpty(response.em)) {
                    ToastUtil.showToast(response.em)
                }
                EventBusUtil.postEvent(FeedIdEvent(detailViewModel().feedId))
                FeedDbHelper.getInstance().deleteFeedInfoAsync(detailViewModel().feedId)
                ThreadPool.getMainHandler().postDelayed({ finishWithResult(response) }, 500)
            }
        }
    }

    /**
     * The result code is RESULT_OK even for a failed load. The server error code travels in the
     * "error_code" extra and the feed id in "feed_id".
     */
    private fun finishWithResult(response: VchatResponse<*>) {
        val intent = Intent()
        intent.putExtra("error_code", response.ec)
        intent.putExtra("feed_id", detailViewModel().feedId)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * The screen-type argument is ignored, and the root always fits system windows.
     */
    override fun onAdaptationScreen(type: Int) {
        getRootLayout()?.fitsSystemWindows = true
    }

    /**
     * Overridden with an empty body, so the loading observer's true branch has no visible effect.
     */
    override fun showLoading5() {}

    override fun netDisconnect() {
    }

    /**
     * Creates the verification helper once; later calls return early. The callback sends the
     * current input text on success and ignores failure. A failed check therefore leaves the text
     * in the input for another try.
     */
    private fun initGeetest() {
        if (geetestHelper != null) {
            return
        }
        geetestHelper = GeetestManager()
        geetestHelper?.init(this)
        val type: NetCallback = object : NetCallback {
            override fun onSuccess(reString: String) {
                sendCommentText()
            }

            override fun onFailure(emsg: String) {}
        }
        geetestHelper?.setCallback(type)
    }

    /**
     * Reads the input at send time, not when verification started. Empty input toasts and returns
     * true without posting. Otherwise it logs, posts with the stored reply target, parent and
     * trace id, clears the input, hides the keyboard and emoji panel, and returns false.
     */
    private fun sendCommentText(): Boolean {
        val content: String = commentInput?.text.toString()
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("请输入评论内容")
            return true
        }
        FeedLog.instance.commentClick(detailViewModel().feedId)
        postComment(
            content,
            detailViewModel().replyToUid,
            detailViewModel().parentCommentId,
            detailViewModel().traceId
        )
        commentInput?.setText("")
        KeyboardUtil2.hideSoftInput(commentInput)
        emojiView?.hideEmojiPanel()
        return false
    }

    /**
     * After the request is handed to the view model, the reply target goes back to the feed owner
     * and the parent comment is cleared. The next send is then a top-level comment unless a reply
     * click sets them again.
     */
    private fun postComment(content: String?, toUid: String?, parentId: String?, traceId: String?) {
        detailViewModel().commentPublish(detailViewModel().feedId, parentId, toUid, content, traceId)
        detailViewModel().replyToUid = detailViewModel().ownerUid
        detailViewModel().parentCommentId = null
    }

    /**
     * Lets the verification dialog lay itself out again after rotation or another configuration
     * change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        geetestHelper?.changeDialogLayout()
    }

    /**
     * Pauses the header adapter, posts a ResumeEvent and unbinds room status. onResume only
     * refreshes the binder.
     */
    override fun onPause() {
        super.onPause()
        feedAdapter?.onPause()
        EventBusUtil.postEvent(ResumeEvent())
        roomBehaveHelper?.unbind()
    }

    override fun onResume() {
        super.onResume()
        roomBehaveHelper?.refresh()
    }

    /**
     * Before teardown, the first comment fragment found supplies the final comment count for this
     * feed and the comment list saved to FeedCommentCache. Old fragment types report their own
     * count; for the new type the view model's count is posted. Then the five subscribers from
     * registerEventBuses are unregistered, and the popup, emoji controller, verification helper,
     * adapter and room binder are released.
     */
    override fun onDestroy() {
        super.onDestroy()
        for (fragment in supportFragmentManager.fragments) {
            if (fragment == null) {
                continue
            }
            if (fragment is FeedDetailReplyFragment) {
                val count = fragment.getCommentCount()
                EventBusUtil.postEvent(FeedTypeEvent(count, detailViewModel().feedId))
                FeedCommentCache.getInstance().saveCommentList(fragment.getCommentList())
                break
            }
            if (fragment is FeedDetailReplyOldFragment) {
                val count = fragment.getCommentCount()
                EventBusUtil.postEvent(FeedTypeEvent(count, detailViewModel().feedId))
                FeedCommentCache.getInstance().saveCommentList(fragment.getCommentList())
                break
            }
            if (fragment is FeedDetailReplyNewFragment) {
                fragment.getTotalCommentCount()
                EventBusUtil.postEvent(
                    FeedTypeEvent(detailViewModel().commentCount, detailViewModel().feedId)
                )
                FeedCommentCache.getInstance().saveCommentList(fragment.getCommentList())
                break
            }
        }
        replyResultListener.unregister()
        feedCountListener.unregister()
        deleteEventListener.unregister()
        praiseEventListener.unregister()
        feedInfoListener.unregister()
        if (replyDialog != null && replyDialog!!.isShowing) {
            replyDialog!!.dismiss()
        }
        emojiView?.release()
        geetestHelper?.release()
        feedAdapter?.onDestroy()
        roomBehaveHelper?.release()
    }

    /**
     * Listener for the more-menu dialog. A follow action reloads the detail and comments, and
     * delete does nothing here. A pin toggle updates pinState, so the next dialog opens with the
     * new pin state.
     */
    private class MoreMenuListener(private val activity: FeedDetailActivity) : FeedMoreMenuDialog.Listener {
        override fun onFollow() {
            activity.refreshReplyFragments()
        }

        override fun onTopToggle(isTop: Boolean, feedID: String?) {
            activity.detailViewModel().pinState.value = isTop
        }

        override fun onDelete() {
        }
    }

    // Opens the soft keyboard once the input has been laid out.
    private class FeedDetailKeyboardListener(
        private val input: SendMultiEmojiEditText
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Removes itself before showing the keyboard, so the request runs on the first layout pass
         * only.
         */
        override fun onGlobalLayout() {
            input.viewTreeObserver.removeOnGlobalLayoutListener(this)
            KeyboardUtil2.showSoftInput(input)
        }
    }
}
