/*
 * Shows a list of recommended users and runs a timed "random match" overlay on top of the host
 * activity. Every list request goes through viewModel.userSparkRecommend, paged by item offset.
 * One LiveData observer either replaces or appends the adapter items, or, on the meet branch,
 * plays a found animation and opens the matched user's page. The overlay is inflated lazily from a
 * stub whose id the host gives through vchatKitService. Its slide-in, dot countdown, delayed match
 * request, fade-in and slide-out are chained through animator listeners and mainHandler posts,
 * which stopMatching and onDestroyView tear down.
 */
package com.talvetra.vchat.match.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.app.common.event.VisibilityEvent
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.event.EventSubscriber
import com.talvetra.vchat.chat.common.util.GradientDrawableFactory
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.LastVisibleItemScrollListener
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayControlView
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.ext.logMessage
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.match.R
import com.talvetra.vchat.match.adapter.ItemClickListener
import com.talvetra.vchat.match.adapter.MakeFriendAdapter
import com.talvetra.vchat.match.customview.BottomSpaceDecoration
import com.talvetra.vchat.match.customview.VchatStaggeredGridLayoutManager
import com.talvetra.vchat.match.customview.VoiceFirendView
import com.talvetra.vchat.match.model.response.UserRecommendInfo
import com.talvetra.vchat.match.model.response.UserSparkRecommendResponse
import com.talvetra.vchat.match.util.MatchRecommendExposureTracker
import com.talvetra.vchat.match.viewmodel.MakeFriendListViewModel
import com.talvetra.vchat.satistics.log.CardLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class MakeFriendListFragment : BaseFragment() {
    /**
     * These lateinit views are assigned in onContentViewBound. Reading any of them before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var makeFriendListView: RecyclerView
    lateinit var cardRootView: View
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var randomChatTextView: FrameLayout
    lateinit var noDataContainer: View
    lateinit var retryRequest: View
    /**
     * Created in initData. Until then the `adapter?.` calls do nothing, while the `adapter!!` uses
     * in onNearEnd and updateEmptyState would throw.
     */
    private var adapter: MakeFriendAdapter? = null
    /**
     * Created once in initData and handed to the adapter through voicePlayCallback. onDestroy
     * removes its listener and releases it.
     */
    private var voicePlayer : VoicePlayer? = null
    private var matchExposureTracker : MatchRecommendExposureTracker? = null

    /**
     * Kept only for the inflate call. After inflation the stub is no longer in the hierarchy, so
     * inflatedView is the handle that is reused.
     */
    private var viewStub: ViewStub? = null
    /**
     * Holds the 2200 ms match request and the 600 ms showFoundUser posts.
     * removeCallbacksAndMessages(null) drops both at once.
     */
    private val mainHandler = Handler()
    private var fadeInAnimator : ObjectAnimator?= null
    private var translateAnimator : ObjectAnimator? = null
    lateinit var makeFriendTitleView: TextView
    /**
     * A new instance is made on each random-match click. It holds the 500 ms interval subscription
     * until the delayed request, stopMatching or onDestroyView disposes it.
     */
    private var countdownDisposable: CompositeDisposable? = null
    private var inflatedView: View? = null

    /**
     * Scoped to this fragment. It carries the shared paging flags pageIndex, hasMore and
     * refreshing that every request path reads or writes.
     */
    private val viewModel  by lazy {
        ViewModelProviders.of(this).get(MakeFriendListViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.match_fragment_make_friend
    }

    /**
     * With no bundle, viewModel.fromContainer keeps its default. newInstance always supplies one.
     */
    override fun initArguments(arguments: Bundle?) {
        if (arguments == null) {
            return
        }
        viewModel.fromContainer = arguments.getBoolean(ARGUMENTS_FOR_CONTAINER)
    }

    override fun onContentViewBound(view: View) {
        super.onContentViewBound(view)
        // The `!!` throws if the layout has no tv_make_friend_title.
        makeFriendTitleView = view?.findViewById<TextView>(R.id.tv_make_friend_title)!!
        makeFriendListView = view.findViewById<RecyclerView>(R.id.rlv_make_friend_list)
        cardRootView = view.findViewById<View>(R.id.fl_card_root)
        swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.srl_refrsh)
        randomChatTextView = view.findViewById<FrameLayout>(R.id.rtv_random)
        noDataContainer = view.findViewById<View>(R.id.ll_no_data)
        retryRequest = view.findViewById<View>(R.id.rtv_retry)
    }

    override fun initEvents() {
        // Needs makeFriendListView bound, and must come before initRecyclerView, which attaches
        // this tracker's scroll listener.
        matchExposureTracker = MatchRecommendExposureTracker(makeFriendListView)

        eventSubscriber.register()
        setViewTopMargin(makeFriendTitleView, 2f)
        // Keeps the title hidden while viewModel reports a load in progress.
        if(viewModel.loading){
            makeFriendTitleView.visibility = View.INVISIBLE
        }
        initRecyclerView()
        randomChatTextView.setOnClickListener(View.OnClickListener { v ->
            if(!DoubleClickInterceptor.isNoDoubleClick(v)){
                return@OnClickListener
            }
            if(AppEnvironment.isNetworkAvailable()) {
                CardLog.instance.logCardMatch()

                // Re-arms the meet branch of the observer. stopMatching sets this to true so that
                // a late match result is dropped.
                viewModel.refreshing = false
                var vchatKitService = ServiceManager.vchatKitService

                countdownDisposable = CompositeDisposable()
                // Both alpha ends are 1, so the overlay stays opaque and only translationX moves
                // it.
                val initAlpha = 1.0f
                val endAlpha = 1.0f
                var statusBarHeight = vchatKitService?.getFindResultViewId(activity)?:0
                val observable = Observable.interval(0, 500, TimeUnit.MILLISECONDS);
                getInflatedView()?.alpha = initAlpha
                // The id passed to findViewById comes from getFindResultViewId and is used as a
                // view id here. It falls back to 0 when the service is absent, and then textView
                // is null and every text update is skipped through the safe calls.
                val textView = activity?.findViewById<TextView>(statusBarHeight)
                getInflatedView()?.visibility = View.VISIBLE

                textView?.alpha = initAlpha
                textView?.setBackgroundColor(AppEnvironment.getColor(R.color.color_FFFFFF))

                // Slide the matching overlay in from the right edge of the screen
                val pValuesHolderAlpha = PropertyValuesHolder.ofFloat("alpha", initAlpha, endAlpha)
                // With a 1080 px wide screen, the overlay starts 1080 px to the right and reaches
                // 0 after 200 ms.
                val pValuesHolderTransAlpha = PropertyValuesHolder.ofFloat("translationX", 1f * DensityUtil.getScreenWidth(), 0f)

                translateAnimator = ObjectAnimator.ofPropertyValuesHolder(getInflatedView(), pValuesHolderAlpha, pValuesHolderTransAlpha)
                translateAnimator?.duration = 200
                translateAnimator?.interpolator = LinearInterpolator()
                translateAnimator?.start()
                translateAnimator?.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        translateAnimator?.cancel()
                        getInflatedView()?.clearAnimation()

                        // 2200 ms after the slide-in ends, this stops the countdown and stops list
                        // audio. It then asks for a single user; that response reaches the else
                        // branch of observeRecommendUsers.
                        mainHandler.postDelayed({
                            countdownDisposable?.dispose()
                            countdownDisposable?.clear()

                            //发起随机匹配
                            adapter?.stopVoice()
                            // Offset "0" and count "1". The third argument is "1" here, while
                            // every list request passes "0".
                            viewModel.userSparkRecommend("0","1" ,"1","meet_user")

                        }, 2200)

                        // The interval fires at 0, 500, 1000, 1500 and 2000 ms, so about five
                        // ticks land before the 2200 ms dispose. The hint cycles through indexes
                        // 0, 1, 2, 0, 1.
                        observable.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : io.reactivex.Observer<Long> {

                                    // Cycles the trailing dots of the matching hint on every tick
                                    fun updateLoadingText(l:Long){
                                        var strLoading = ""
                                        // The interval counts up from 0, so l%3 is only ever 0, 1
                                        // or 2. The three texts differ only in dots and trailing
                                        // spaces, which keeps their length equal.
                                        when(l%3){
                                            0L ->{
                                                strLoading = "正在为你匹配在线好友.  "
                                            }
                                            1L ->{
                                                strLoading = "正在为你匹配在线好友.. "

                                            }
                                            2L ->{
                                                strLoading = "正在为你匹配在线好友..."

                                            }
                                            else ->{
                                                strLoading = ""

                                            }
                                        }
                                        textView?.text = strLoading
                                    }

                                    // Registering the subscription lets the delayed task,
                                    // stopMatching and onDestroyView stop the ticks.
                                    override fun onSubscribe(d: Disposable) {
                                        countdownDisposable?.add(d)
                                    }

                                    override fun onNext(t: Long) {
                                        updateLoadingText(t)
                                    }

                                    // Errors are ignored, and the hint keeps its last text.
                                    override fun onError(e: Throwable) {}

                                    override fun onComplete() {}
                                })
                    }
                })
                // Stops this fragment's voicePlayer on a pool thread instead of the main thread.
                ThreadPool.runAsync {
                    ThreadPool.setThreadName("Thread-MakeFLF-onItemClick2")
                    voicePlayCallback?.getVoicePlayer()?.stop()
                }
            }else{
                // When offline, no overlay, animation or request is started.
                ToastUtil.showToast("请检查你的网络")
            }
        })
        // Four equal 27 dp values and two colours, blended left to right.
        randomChatTextView.setBackgroundDrawable(GradientDrawableFactory.INSTANCE.createResGradientOriented(
             AppEnvironment.dpToPx(27f),
             AppEnvironment.dpToPx(27f),
             AppEnvironment.dpToPx(27f),
             AppEnvironment.dpToPx(27f),
            R.color.color_ff468b,
            R.color.color_ffaea0,
            GradientDrawable.Orientation.LEFT_RIGHT))

        // Reloads from offset 0 with the spinner shown. Unlike pull-to-refresh, it leaves hasMore
        // as it is.
        retryRequest.setOnClickListener(View.OnClickListener { v -> if (AppEnvironment.isNetworkAvailable()) {
            viewModel!!.pageIndex = 0
            swipeRefreshLayout.isRefreshing = true
            adapter?.stopVoice()
            viewModel.userSparkRecommend(viewModel.pageIndex.toString(),"20","0","recommend_user")
        } else {
            ToastUtil.showToast(R.string.bbc_msg_error_network)
        }})
        // The first page is offset 0 with 20 items. The observers are attached right after the
        // request is issued.
        swipeRefreshLayout.isRefreshing = true
        viewModel!!.pageIndex = 0
        adapter?.stopVoice()
        viewModel.userSparkRecommend(viewModel.pageIndex.toString(),"20" ,"0","recommend_user")
        observeRecommendUsers()
        observeRefreshState()
    }

    private fun initRecyclerView() {
        // Loads the next page once the list is scrolled to its end
        val loadMoreListener = object : LastVisibleItemScrollListener() {
            override fun onNearEnd() {
                super.onNearEnd()
                // A shown spinner means a request is in flight. Returning here keeps scrolling
                // from firing duplicate page requests.
                if (swipeRefreshLayout.isRefreshing) {
                    return
                }
                if (AppEnvironment.isNetworkAvailable()) {
                    // The offset is the current item count, so with 40 items loaded the request is
                    // ("40", "20", ...).
                    viewModel.pageIndex = adapter!!.itemCount
                    swipeRefreshLayout.isRefreshing = true
                    adapter?.stopVoice()
                    viewModel.userSparkRecommend(viewModel.pageIndex.toString(), "20", "0", "recommend_user")
                } else {
                    ToastUtil.showToast(R.string.bbc_msg_error_network)
                }
                // hasMore is cleared even when offline, so the next response is appended with
                // addItems. Only pull-to-refresh and scrollToTopAndRefresh set it back to true.
                viewModel.hasMore = false
            }
        }
        // Zero durations make list changes apply at once, without add, move or remove animation.
        val itemAnimator = makeFriendListView.itemAnimator
        if (itemAnimator != null) {
            itemAnimator.addDuration = 0
            itemAnimator.changeDuration = 0
            itemAnimator.moveDuration = 0
            itemAnimator.removeDuration = 0
        }
        matchExposureTracker?.let {
            val scrollListener = it.scrollListener
            if (scrollListener != null) {
                // The tracker's listener is added before loadMoreListener, so RecyclerView calls
                // it first on each scroll.
                makeFriendListView.addOnScrollListener(scrollListener)
            }
        }
        makeFriendListView.addOnScrollListener(loadMoreListener)
        val layoutManager = VchatStaggeredGridLayoutManager(2, 1)
        // GAP_HANDLING_NONE stops the layout from moving items between spans to fill gaps.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        (makeFriendListView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        makeFriendListView.layoutManager = layoutManager
        makeFriendListView.addItemDecoration(BottomSpaceDecoration())
        makeFriendListView.adapter = adapter
        // hasMore = true makes the response replace the list and reset the exposure tracker.
        // SwipeRefreshLayout shows its own spinner here.
        swipeRefreshLayout.setOnRefreshListener {
            viewModel.hasMore = true
            viewModel.pageIndex = 0
            adapter?.stopVoice()
            viewModel.userSparkRecommend(viewModel.pageIndex.toString(), "20", "0", "recommend_user")
        }
    }

    /**
     * The player is created only once, even if initData runs again. A new adapter is built over
     * makeFriendListView on each call, so the view must already be bound.
     */
    override fun initData() {
        if (voicePlayer == null) {
            voicePlayer = VoicePlayer()
            voicePlayer!!.addListener(recommendListener)
        }
        adapter = MakeFriendAdapter(makeFriendListView)
        adapter!!.setAudioPlayManager(voicePlayCallback)
        adapter!!.itemListener = object : ItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // While the room floating window is showing, a tap only logs a message. Otherwise
                // it toggles the item's voice playback.
                if (ServiceManager.roomFloatingWindowHelperService?.isFloatingWindowShowing() ?: false) {
                    "需要先退出房间，才能使用该功能".logMessage()
                } else {
                    (view as VoiceFirendView).togglePlayback()
                }
            }

            // Logs the click, then opens clicklog and goto in that order. A null resource skips
            // both pages but still logs, with a null user id.
            override fun onItemLongClick(view: View, position: Int) {
                var info = adapter?.getItem(position)
                var bzresource = info?.resource

                CardLog.instance.logCardClick(bzresource?.userid)
                if (bzresource != null) {
                    ServiceManager.gotoHelperService?.gotoPage(context, bzresource.clicklog)
                    ServiceManager.gotoHelperService?.gotoPage(context, bzresource.goto)
                }
                ThreadPool.runAsync {
                    ThreadPool.setThreadName("Thread-MakeFLF-onItemClick")
                    adapter?.stopVoice()
                }
            }
        }
    }

    /**
     * With screenMode 0, the margin is the status bar height plus dp. Otherwise the screenMode
     * value itself is used as the offset. For example, a 72 px status bar plus 2 dp at density 3
     * gives 78 px. The parent must be a RelativeLayout, or the cast throws.
     */
    private fun setViewTopMargin(v: View,dp:Float) {
        val layoutParams = v.getLayoutParams() as RelativeLayout.LayoutParams
        var screenMode = DeviceInfo.getScreenMode()
        var statusBarHeight = DeviceInfo.getStatusBarHeight()
        if (screenMode == 0) {
            layoutParams.topMargin = statusBarHeight + AppEnvironment.dpToPx( dp)
        } else {
            layoutParams.topMargin = screenMode + AppEnvironment.dpToPx( dp)
        }
        v.run { setLayoutParams(layoutParams) }
    }

    /**
     * Only warms Glide with the small-size avatar of each entry; the adapter is fed elsewhere.
     * Skipped when the fragment is not added.
     */
    private fun bindRecommendUsers(data: UserSparkRecommendResponse) {
        if (!isAdded) {
            return
        }
        val lists = data.lists
        if (lists != null) {
            for (info in lists) {
                var resourceBz = info.resource
                val url = UrlUtil.getSizeSuffixedAvatar(resourceBz?.avatar, UrlUtil.ImageSizeType.SMALL)
                GlideManagers.with(this).load(url).preload()
            }
        }
    }

    private fun observeRecommendUsers() {
        // Every emission stops the spinner. An emission without data does nothing more.
        viewModel.liveData.observe(viewLifecycleOwner, Observer {
            swipeRefreshLayout.isRefreshing = false
            val data = it.data ?: return@Observer
            bindRecommendUsers(data)
            if ("0" == viewModel.meetStyle) {
                // When hasMore is true, the page replaces the list and resets exposure. When it is
                // false, the page is appended and exposure is dispatched for the new rows. The
                // toast shows only for a non-empty replacement.
                if (viewModel.hasMore) {
                    if (data.lists != null && data.lists!!.size > 0) {
                        ToastUtil.showToast("已为你推荐20个新朋友")
                    }
                    VLog.info("bindRecommendUser", "1")
                    adapter?.setItems(data.lists)
                    matchExposureTracker?.reset()
                } else {
                    VLog.info("bindRecommendUser", "2 currentIndex = " + viewModel.pageIndex)
                    adapter?.addItems(data.lists)
                    matchExposureTracker?.dispatchExposure()
                }
                // Runs after each list update, so the empty view and the random button follow the
                // new item count.
                updateEmptyState()
            }else {
                // Set by stopMatching, so a match that returns after the user aborted shows
                // nothing.
                if(viewModel.refreshing){
                    return@Observer
                }

                // Only the first entry is used. An empty or null list gives no entry.
                var info = data.lists?.firstOrNull()

                var vchatKitService = ServiceManager.vchatKitService

                // The same view-id lookup as the click handler. An absent service gives id 0 and a
                // null textView.
                var statusBarHeight = vchatKitService?.getFindResultViewId(activity) ?: 0
                var orientation = ServiceManager.vchatKitService?.getFindChatViewStubId(activity)
                val textView = activity?.findViewById<TextView>(statusBarHeight)
                getInflatedView()?.visibility = View.VISIBLE
                textView?.text = "找到啦！"
                textView?.setBackgroundDrawable(
                        AppEnvironment.getDrawable(R.drawable.match_bg_find_user))

                // The text fades in over 200 ms, then showFoundUser runs 600 ms later. The found
                // text is visible for about 800 ms in total.
                val initAlpha = 0.0f
                val endAlpha = 1.0f
                textView?.alpha = initAlpha
                // Without the text view, no fade and no navigation happen, and the overlay stays
                // visible.
                if(textView!=null) {
                    fadeInAnimator = ObjectAnimator.ofFloat(textView, "alpha", initAlpha, endAlpha)
                    fadeInAnimator?.duration = 200
                    fadeInAnimator?.interpolator = LinearInterpolator()

                    fadeInAnimator?.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator?) {
                            super.onAnimationEnd(animation)
                            fadeInAnimator?.cancel()
                            textView.clearAnimation()
                            mainHandler.postDelayed({
                                showFoundUser(info)
                            }, 600)
                        }
                    })
                    fadeInAnimator?.start()
                }

            }
        })

    }

    /**
     * Slides the overlay from 0 to the screen width in 200 ms. It then resets x to 0 and sets
     * GONE, so the next slide-in starts clean, and opens the page. requireActivity throws if the
     * fragment is detached by then.
     */
    private fun showFoundUser(info: UserRecommendInfo?) {

        // Slide the overlay out to the right, then open the found user's page
        val initAlpha = 1.0f
        val endAlpha = 1.0f
        val pValuesHolderAlpha = PropertyValuesHolder.ofFloat("alpha", initAlpha, endAlpha)
        val pValuesHolderTransAlpha = PropertyValuesHolder.ofFloat("translationX", 0f, 1f * DensityUtil.getScreenWidth())
        val translateAnim = ObjectAnimator.ofPropertyValuesHolder(getInflatedView(), pValuesHolderAlpha, pValuesHolderTransAlpha)
        translateAnim.duration = 200
        translateAnim.interpolator = LinearInterpolator()
        translateAnim.start()
        translateAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                translateAnim.cancel()
                getInflatedView()?.clearAnimation()
                getInflatedView()?.x = 0f
                getInflatedView()?.visibility = View.GONE
                ServiceManager.gotoHelperService?.gotoPage(requireActivity(), info?.resource?.goto)
            }
        })
    }

    private fun observeRefreshState() {
        // An emission here only stops the refresh spinner.
        viewModel.sonicPlayLiveData.observe(this, Observer {

            swipeRefreshLayout.isRefreshing = false
        })

    }


    /**
     * With zero items, the empty container is shown and the random-match button is hidden;
     * otherwise the reverse. This needs adapter to be set.
     */
    private fun updateEmptyState() {
        if (adapter!!.itemCount <= 0) {
            noDataContainer.visibility = View.VISIBLE
            randomChatTextView.visibility = View.GONE
        } else {
            noDataContainer.visibility = View.GONE
            randomChatTextView.visibility = View.VISIBLE
        }

    }

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached, so this
     * never returns null.
     */
    override fun getContext(): Context {
        return requireActivity()
    }

    override fun refreshData() {

    }





    /**
     * Stops voice playback on a pool thread whenever the page pauses.
     */
    override fun onPause() {
        super.onPause()

        ThreadPool.runAsync {
            ThreadPool.setThreadName("Thread-MakeFLF-onPause")
            voicePlayCallback?.getVoicePlayer()?.stop()
        }

    }

    /**
     * Cancels both animators, drops the pending 2200 ms and 600 ms posts, disposes the countdown,
     * and unregisters the subscriber registered in initEvents.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        fadeInAnimator?.cancel()
        translateAnimator?.cancel()
        mainHandler.removeCallbacksAndMessages(null)
        countdownDisposable?.dispose()
        eventSubscriber.unregister()
    }

    /**
     * Only an event with isVisible false acts, by stopping the player off the main thread. Null or
     * visible events are ignored.
     */
    private val eventSubscriber = object : EventSubscriber<VisibilityEvent>() {
        public override fun onEventMainThread(event: VisibilityEvent?) {
            super.onEventMainThread(event)
            if (event != null && !event.isVisible) {
                ThreadPool.runAsync {
                    ThreadPool.setThreadName("Thread-MakeFLF-subscriber")
                    voicePlayCallback?.getVoicePlayer()?.stop()
                }
            }

        }
    }

    /**
     * Scrolls to the top and reloads offset 0 with hasMore true, so the response replaces the
     * list. Exceptions are only printed.
     */
    fun scrollToTopAndRefresh() {
        try {
            makeFriendListView.smoothScrollToPosition(0)
            viewModel!!.pageIndex = 0
            viewModel!!.hasMore = true
            swipeRefreshLayout.isRefreshing = true
            adapter?.stopVoice()
            viewModel.userSparkRecommend(viewModel.pageIndex.toString(), "20","0","recommend_user")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Aborts a match at any stage. refreshing = true makes the observer drop a late result, and
     * clearing the handler removes both the delayed request and the found-user step. It reads the
     * inflatedView field directly, so it never inflates the stub.
     */
    fun stopMatching() {
        try {
            viewModel.refreshing = true
            mainHandler.removeCallbacksAndMessages(null)
            fadeInAnimator?.pause()
            fadeInAnimator?.cancel()
            translateAnimator?.pause()
            translateAnimator?.cancel()
            countdownDisposable?.dispose()
            countdownDisposable?.clear()
            inflatedView?.visibility = View.GONE
            inflatedView?.clearAnimation()
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }


    /**
     * This goes through getInflatedView, so the first query inflates the overlay stub.
     */
    fun isInflatedViewVisible(): Boolean {
        return getInflatedView() != null && getInflatedView()?.getVisibility() == View.VISIBLE
    }
    /**
     * Only getVoicePlayer carries state. isPlaying always reports false, and setPlaying ignores
     * its argument.
     */
    private var voicePlayCallback: VoicePlayControlView.VoiceAudioPlayManagerHolder? = object : VoicePlayControlView.VoiceAudioPlayManagerHolder {
        override fun isPlaying(): Boolean {
            return false
        }

        override fun getVoicePlayer(): VoicePlayer? = this@MakeFriendListFragment.voicePlayer

        override fun setPlaying(isPalying: Boolean) {

        }
    }

    /**
     * Detaches and releases the exposure tracker, then unhooks and releases the player created in
     * initData.
     */
    override fun onDestroy() {
        super.onDestroy()
        matchExposureTracker?.let {
            makeFriendListView.removeOnScrollListener(it.scrollListener)
            it.release()
        }
        matchExposureTracker = null
        voicePlayer?.removeListener(recommendListener)
        voicePlayer?.release()
    }

    /**
     * Of these callbacks, only onStart does anything.
     */
    private val recommendListener = object : VoicePlayer.PlayerListener {
        override fun onError(code: Int, key: String?, tag: String?) {
        }

        override fun onProgress(status: String?, key: String?, current: Long, duration: Long) {
        }

        fun onErrorDetail(code: Int, key: String?, message: String?) {
        }

        override fun onStop(status: String?, key: String?) {
        }

        override fun onPrepare(status: String?, key: String?) {
        }

        override fun onStatus(streamType: Int, key: String?) {
        }

        override fun onCompletion(status: String?, key: String?) {
        }

        override fun onFinish(status: String?, key: String?) {
        }

        fun onPause(status: String?, key: String?) {
        }

        fun onResume(status: String?, key: String?) {
        }

        override fun onStart(key: String?, tag: String?) {
            if (TextUtils.isEmpty(tag)) {
                return
            }
            // The part after the first "_" is passed on as the sonic type
            val contains = tag!!.contains("_")
            if (contains) {
                val split = tag.split("_")
                if (split.size >= 2) {
                    var type = split[1]
                    viewModel.sonicPlay(type)
                }
            }
        }
    }

    fun clearScrollHelper(){
        // Finishes the tracker but does not release it; that happens in onDestroy.
        matchExposureTracker?.finish()
    }

    // Inflates the matching overlay from the host activity's stub on first use
    private fun getInflatedView(): View? {
            // A missing service or stub id leaves the result null, and later calls try again. Once
            // inflated, the view is cached, because a ViewStub can be inflated only once.
            if(inflatedView==null) {
                var vchatKitService = ServiceManager.vchatKitService
                var orientation = vchatKitService?.getFindChatViewStubId(activity)
                if (orientation != null) {
                    viewStub = activity?.findViewById<ViewStub>(orientation)
                    inflatedView = viewStub?.inflate()
                }
            }
            return inflatedView

    }

    companion object {
        /**
         * The key shared by newInstance and initArguments.
         */
        private val ARGUMENTS_FOR_CONTAINER = "arguments_for_container"
        /**
         * fromContainer defaults to false when no value is given.
         */
        fun newInstance(fromContainer: Boolean = false): MakeFriendListFragment {
            val fragment = MakeFriendListFragment()
            var arguments = Bundle()
            arguments.putBoolean(ARGUMENTS_FOR_CONTAINER, fromContainer)
            fragment.arguments = arguments
            return fragment
        }
    }
}
