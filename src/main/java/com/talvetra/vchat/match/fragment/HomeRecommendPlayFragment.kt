/*
 * Shows a paged list of recommended play partners in a RecyclerView, backed by a fragment-scoped
 * HomeNewListViewModel. Every request goes through getRecommendPlayList with a page size of 30, a
 * gender filter from selectOption, a flag of 1 or 0 from isSpecialQuery and the last queryType the
 * server returned. The LiveData result goes to handleResponse, which replaces or appends adapter
 * items depending on whether the view model reports a load-more in progress. The scroll listener
 * drives both paging, through onNearEnd, and exposure logging, through reportVisibleItems when
 * scrolling goes idle. One VoicePlayer is shared with the adapter for the fragment's life; it is
 * stopped on pause and released on destroy.
 */
package com.talvetra.vchat.match.fragment


import com.talvetra.vchat.match.R
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.talvetra.vchat.app.common.base.BaseMvvmFragment
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.dimen.removeAllItemDecorations
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.bb.common.widget.LastVisibleItemScrollListener
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.NetworkUtil2
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.match.adapter.LastItemSpacingDecoration
import com.talvetra.vchat.match.adapter.MatchRecommendPlayAdapter
import com.talvetra.vchat.match.event.PositionEvent
import com.talvetra.vchat.match.event.TabEvent
import com.talvetra.vchat.match.model.response.MatchRecommendPlayItem
import com.talvetra.vchat.match.model.response.MatchRecommendPlayResponse
import com.talvetra.vchat.match.viewmodel.HomeNewListViewModel
import com.talvetra.vchat.match.widget.NewMatchRoomPtrAnimationView
import com.talvetra.vchat.satistics.log.HomePlayLog
import com.meldatra.login.api.AccountHelper

class HomeRecommendPlayFragment : BaseMvvmFragment() {
    /**
     * The helpers take the fragment as a parameter and read and write its private state from the
     * companion object.
     */
    companion object {
        fun newInstance(): HomeRecommendPlayFragment {
            val fragment = HomeRecommendPlayFragment()
            fragment.arguments = Bundle()
            return fragment
        }
        
        private fun handleResponse(fragment: HomeRecommendPlayFragment, response: MatchRecommendPlayResponse?) {
            // isSpecialQuery is cleared after any response, so only the first request after
            // starting on tab 2 sends the flag 1 and later requests send 0.
            fragment.isSpecialQuery = false
            response?.let {
                // The completion animation plays only on full refreshes after the first successful
                // load, never for appended pages. The first non-null response only sets hasLoaded.
                if (fragment.hasLoaded) {
                    if (!fragment.viewModel.isLoadingMore()) {
                        fragment.playLoadCompleteAnim()
                    }
                } else {
                    fragment.hasLoaded = true
                }
                // A blank queryType from the server keeps the previous one, so the value sent with
                // the next request and used for logging carries over across pages.
                if (!StringUtil.isEmpty(it.queryType)) {
                    fragment.queryType = it.queryType ?: ""
                }
                // For a replacement, the empty view follows the resulting item count. Exposure is
                // reported through post so that visible positions are read after the new items are
                // laid out.
                if (fragment.viewModel.isLoadingMore()) {
                    fragment.adapter?.appendItems(it.list, fragment.queryType)
                    fragment.emptyView?.visibility = View.GONE
                } else {
                    fragment.adapter?.setItems(it.list, fragment.queryType)
                    val count = fragment.adapter?.itemCount ?: 0
                    if (count == 0) {
                        fragment.emptyView?.visibility = View.VISIBLE
                    } else {
                        fragment.emptyView?.visibility = View.GONE
                    }
                    fragment.recyclerView?.post {
                        reportVisibleItemsTask(fragment)
                    }
                }
                // For example, remain 0 makes onNearEnd request nothing further until
                // requestFirstPage sets hasMore back to true.
                fragment.viewModel.setHasMore(it.remain > 0)
            } ?: run {
                // A null response changes state only when nothing is shown yet: it resets
                // hasLoaded so that refreshOnResume retries, and it shows the empty view. Items
                // already on screen stay.
                if ((fragment.adapter?.itemCount ?: 0) == 0) {
                    fragment.hasLoaded = false
                    fragment.emptyView?.visibility = View.VISIBLE
                }
            }
            // PositionEvent(0) is posted after every response, null or not.
            EventBusUtil.postEvent(PositionEvent(0))
        }

        private fun reportVisibleItemsTask(fragment: HomeRecommendPlayFragment) {
            fragment.reportVisibleItems()
        }
        
        private fun handleLoadingState(fragment: HomeRecommendPlayFragment, isLoadingMore: Boolean) {
            if (isLoadingMore) {
                fragment.showLoading()
            } else {
                fragment.hideLoading()
            }
        }
    }

    /**
     * ViewModelProvider(this) scopes the view model to this fragment instance; it is created on
     * first access.
     */
    private val viewModelLazy = lazy {
        ViewModelProvider(this).get(
            HomeNewListViewModel::class.java
        )
    }
    private val viewModel: HomeNewListViewModel by viewModelLazy

    override fun getLayoutId(): Int {
        return R.layout.fragment_recommend_play_list
    }

    var refreshing = false
    /**
     * This stays zero until refreshData or updateRefreshTime runs, so isRecentlyRefreshed is false
     * before any refresh.
     */
    private var lastRefreshTime: Long = 0
    private var recyclerView: RecyclerView? = null
    private var appBarView: View? = null
    private var adapter: MatchRecommendPlayAdapter? = null
    /**
     * True once a non-null response has been handled.
     */
    private var hasLoaded = false
    private var voicePlayController: VoicePlayer? = null
    var queryType = ""
    var isSpecialQuery = false
        private set

    private var loadCompleteAnimView: NewMatchRoomPtrAnimationView? = null
    private var emptyView: View? = null
    
    override fun onFragmentCreated(bundle: Bundle?) {
    }
    
    override fun initObservers() {
        // Starting on initialTab 2 turns the special-query flag on; handleResponse turns it off
        // again.
        isSpecialQuery = HomeNewContainerFragment.initialTab == 2
        // 移除旧观察者并添加新观察者
        viewModel.getPlayList().removeObservers(this)
        viewModel.getPlayList().observe(this) { response ->
            handleResponse(this, response)
        }
    }

    override fun initViews() {
        super.initViews()
        // This view is looked up in the host activity, not in the fragment layout, so it is null
        // when the activity has no such view.
        appBarView = rootView?.context?.findActivity()
            ?.findViewById<View>(R.id.v_app_bar)
        recyclerView = rootView?.findViewById(R.id.new_home_recycler_view)
        loadCompleteAnimView =
            rootView?.findViewById(R.id.new_home_load_complete_anim)
        loadCompleteAnimView?.loadingRefreshText = "已为你展示最新的找人玩"
        emptyView = rootView?.findViewById(R.id.new_home_list_empty_data)
        // Clearing first stops repeated initViews calls from stacking listeners that would log and
        // page more than once.
        recyclerView?.clearOnScrollListeners()
        recyclerView?.addOnScrollListener(object : LastVisibleItemScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Exposure is logged only when scrolling stops, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleItems()
                }
            }

            // The next page is requested only when the network is available and the view model
            // reports more data. The paging position is the index from the last response, or 0 if
            // there is none yet. When offline, a network error toast is shown instead.
            override fun onNearEnd() {
                super.onNearEnd()
                adapter?.let {
                    if (NetworkUtil2.isNetworkAvailable()) {
                        adapter?.let {
                            if (viewModel.isHasMore()) {
                                viewModel.getPlayList().value?.let {
                                    viewModel.getRecommendPlayList(
                                        false,
                                        selectOption,
                                        it.index,
                                        30,
                                        if (isSpecialQuery) 1 else 0,
                                        queryType
                                    )
                                } ?: run {
                                    viewModel.getRecommendPlayList(
                                        false,
                                        selectOption,
                                        0,
                                        30,
                                        if (isSpecialQuery) 1 else 0,
                                        queryType
                                    )
                                }
                            }
                        }
                    } else {
                        ToastUtil.show(R.string.bbc_msg_error_network)
                    }
                }
            }
        })

        setupRecyclerView()
    }


    override fun observeLoadingState() {
        // 观察加载状态
        viewModel.loadingState.loading.observe(this) {
            handleLoadingState(this, it)
        }
    }
    
    override fun onFragmentVisible() {
        // A request is made only when the host activity's ViewPager is on its first page. If there
        // is no ViewPager, or another page is selected, nothing is loaded.
        var isVisible = false
        context?.let { ctx ->
            val activity = ctx.findActivity()
            activity?.let { act ->
                val viewPager = act.findViewById<ViewPager>(R.id.home_listen_voice_view_pager)
                if (viewPager != null && viewPager.currentItem == 0) {
                    isVisible = true
                }
            }
        }
        if (isVisible) {
            requestFirstPage()
        }
    }

    override fun refreshToTop() {
        // Any Throwable from scrolling or requesting is swallowed, so this call never throws.
        try {
            recyclerView?.scrollToPosition(0)
            refreshData()
        } catch (e: Throwable) {
        }

    }

    override fun onPauseFragment() {
        super.onPauseFragment()
        // Playback stops whenever the fragment pauses, so audio does not continue off screen.
        voicePlayController?.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is stopped before release, and the field is cleared so that no released
        // player is used again.
        voicePlayController?.stop()
        voicePlayController?.release()
        voicePlayController = null
    }

    /**
     * 上报可视位置的上麦列表数据
     */
    fun reportVisibleItems() {
        // Items are identified by the MatchRecommendPlayItem stored in each child view's tag.
        // Attached children whose adapter position falls outside the first-to-last visible range
        // are skipped.
        recyclerView?.let { rv ->
            val layoutManager = rv.layoutManager as? LinearLayoutManager ?: return
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            // This returns when nothing is visible (the position is -1, RecyclerView.NO_POSITION)
            // or when the range is inconsistent.
            if (lastVisibleItemPosition < firstVisibleItemPosition || firstVisibleItemPosition < 0) return
            val childCount = rv.childCount
            for (i in 0 until childCount) {
                val view = rv.getChildAt(i)
                val index = rv.getChildAdapterPosition(view)
                if (index in firstVisibleItemPosition..lastVisibleItemPosition) {
                    val tag = view.tag
                    if (tag is MatchRecommendPlayItem) {
                        HomePlayLog.INSTANCE.logHomePlayListShow(tag.userid, queryType, tag.roomId)
                    }
                }
            }
        }
    }

    fun isRecentlyRefreshed(): Boolean {
        // Two minutes in milliseconds: a refresh 90 seconds ago counts as recent, and one 150
        // seconds ago does not.
        return System.currentTimeMillis() - lastRefreshTime < 2 * 60 * 1000
    }

    fun updateRefreshTime() {
        refreshing = isRecentlyRefreshed()
        // The current time is recorded as the last refresh, and refreshing always ends up false
        // after the call.
        lastRefreshTime = System.currentTimeMillis()
        refreshing = false
    }

    /**
     * 页面可用时请求第一页,否则发送切换事件
     */
    fun onTabShown() {
        if (activity != null &&isAdded()){
            requestFirstPage()
        }else{
            EventBusUtil.postEvent(TabEvent(0))
        }
    }

    /**
     * 回到顶部
     */
    fun scrollToTopIfNotEmpty() {
        if ((adapter?.getItemCount() ?: 0) > 0) {
            recyclerView?.scrollToPosition(0)
        }
    }


    /**
     * 播放加载完成动画
     */
    private fun playLoadCompleteAnim() {
        loadCompleteAnimView?.startAnimation()
    }

    fun refreshOnResume() {
        try {
            activity ?: return
            // Before the first successful load this fetches data. Afterwards it only logs the
            // currently visible items again, so returning to the page records exposure without
            // reloading.
            if (!hasLoaded) {
                refreshData()
            } else {
                reportVisibleItems()
            }
        } catch (e: Throwable) {

        }
    }

    private fun refreshData() {
        // The timestamp is stamped before the request, so isRecentlyRefreshed becomes true even if
        // the request then fails.
        lastRefreshTime = System.currentTimeMillis()
        requestFirstPage()
    }


    private fun requestFirstPage() {
        // hasMore is reset so that paging resumes even after an earlier page reported remain 0.
        // The request then asks for 30 items from position 0.
        viewModel.setHasMore(true)
        viewModel.getRecommendPlayList(
            false,
            selectOption,
            0,
            30,
            if (isSpecialQuery) 1 else 0,
            queryType
        )
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        // An existing player is kept, so the adapter shares the same player that onPauseFragment
        // and onDestroy stop.
        if (voicePlayController == null) {
            voicePlayController = VoicePlayer()
        }
        // A new adapter starts empty, and the list refills on the next response.
        adapter = MatchRecommendPlayAdapter()
        adapter?.voicePlayer = voicePlayController

        recyclerView?.let {
            it.layoutManager = layoutManager
            // Old decorations are removed first so that repeated setup does not stack extra
            // spacing after the last item.
            it.removeAllItemDecorations()
            it.addItemDecoration(LastItemSpacingDecoration())
            it.adapter = adapter
        }
    }

    /**
     * The stored choice is mapped to a gender filter: "all" gives null, meaning no filter, and "M"
     * or "F" pass through unchanged. Anything else, including no stored value, picks the opposite
     * of the user's own sex. For example, a sex of "m" gives "F", and any other or missing sex
     * gives "M".
     */
    private val selectOption: String?
        get() {
            // The key is the user id joined with a fixed suffix, so each account keeps its own
            // choice.
            val select = PreferenceCache.getInstance()
                .get(AccountHelper.getSelfUserId() + "toghter_play_option_select_data", "")
            when (select) {
                "all" -> {
                    return null
                }

                "M" -> {
                    return "M"
                }

                "F" -> {
                    return "F"
                }

                else -> {
                    val sex = AccountHelper.getSex()
                    return if ("M".equals(sex, ignoreCase = true)) "F" else "M"
                }
            }
        }
}
