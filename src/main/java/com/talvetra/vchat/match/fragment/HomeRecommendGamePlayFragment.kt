/*
 * Shows a paged list of recommended game-play items from HomeNewListViewModel in a RecyclerView
 * backed by MatchGameAdapter. initViews binds the views and a scroll listener, then
 * setupRecyclerView builds the adapter. Every list response from the view model goes to
 * onGameListResponse, which replaces or appends items depending on whether the view model is
 * loading more. It then updates the empty view and posts a PositionEvent. loadData fetches the
 * first page (offset 0, size 20), and scrolling near the end fetches the next page; both pass the
 * filter stored by setFilter, and exposure is logged for the visible rows.
 */
package com.talvetra.vchat.match.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.talvetra.vchat.app.common.base.BaseMvvmFragment
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.dimen.removeAllItemDecorations
import com.talvetra.vchat.bb.common.widget.LastVisibleItemScrollListener
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.NetworkUtil2
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.match.R
import com.talvetra.vchat.match.adapter.LastItemSpacingDecoration
import com.talvetra.vchat.match.adapter.MatchGameAdapter
import com.talvetra.vchat.match.event.PositionEvent
import com.talvetra.vchat.match.event.TabEvent
import com.talvetra.vchat.match.model.response.MatchRecommendGameItem
import com.talvetra.vchat.match.model.response.MatchRecommendGameResponse
import com.talvetra.vchat.match.viewmodel.HomeNewListViewModel
import com.talvetra.vchat.match.widget.NewMatchRoomPtrAnimationView
import com.talvetra.vchat.satistics.log.GameLog

class HomeRecommendGamePlayFragment : BaseMvvmFragment() {

    companion object {
        /**
         * The returned fragment carries an empty argument Bundle; nothing is read from it here.
         */
        fun createInstance(): HomeRecommendGamePlayFragment {
            val fragment = HomeRecommendGamePlayFragment()
            val args = Bundle()
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Scoped to this fragment, so the observer, scroll listener and load calls all share one list
     * LiveData and its paging flags.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(HomeNewListViewModel::class.java) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_game_play_list
    }

    override fun observeViewModel() {
        // Observers owned by this fragment are removed first, so calling observeViewModel again
        // does not deliver each response twice.
        with(viewModel.getGameList()) {
            removeObservers(this@HomeRecommendGamePlayFragment)
        }
        viewModel.getGameList().observe(this) {
            onGameListResponse(it)
        }

    }

    override fun initViews() {
        super.initViews()
        val root = rootView
        // Looked up in the host activity rather than this layout; it stays null when there is no
        // activity.
        appBarView = root?.context?.findActivity()?.findViewById<View>(R.id.v_app_bar)
        recyclerView = root?.findViewById(R.id.new_home_recycler_view)
        loadCompleteAnim = root?.findViewById(R.id.new_home_load_complete_anim)
        loadCompleteAnim?.loadingRefreshText = "已为你展示最新的组队玩"
        emptyDataView = root?.findViewById(R.id.new_home_list_empty_data)
        // Old scroll listeners are cleared first, so running initViews again does not stack
        // duplicate paging and exposure listeners.
        recyclerView?.let { list ->
            list.clearOnScrollListeners()
            list.addOnScrollListener(object : LastVisibleItemScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Exposure is logged only once scrolling settles, not on every scroll step.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        reportExposure()
                    }
                }

                override fun onNearEnd() {
                    super.onNearEnd()
                    // No paging happens before setupRecyclerView has created the adapter; without
                    // a network connection a toast is shown and no request is made.
                    if (adapter == null) {
                        return
                    }

                    if (!NetworkUtil2.isConnected() || adapter == null) {
                        ToastUtil.show(R.string.bbc_msg_error_network)
                        return
                    }
                    if (viewModel.isHasMore()) {
                        // When the list already holds items, paging resumes after the last index,
                        // so a list of 40 items requests from 40 with a page size of 20; an empty
                        // list starts at 0.
                        val from: Int = if (adapter!!.itemCount > 0) adapter!!.itemCount else 0

                        // The next page uses the same filter values as the first page, so appended
                        // items match the current list.
                        viewModel.getGamePlayList(false, from, 20, sexOption, gameId)
                    }
                }

            })
        }

        setupRecyclerView()
    }

    override fun observeLoadingState() {
        viewModel.loadingState.loading.observe(this, Observer {
            if (it) {
                showLoading()
            } else {
                hideLoading()
            }
        })
    }

    private var recyclerView: RecyclerView? = null
    private var appBarView: View? = null
    private var loadCompleteAnim: NewMatchRoomPtrAnimationView? = null
    private var emptyDataView: View? = null

    private var adapter: MatchGameAdapter? = null
    /**
     * Stays false until the first non-null response, and is reset on a null response while the
     * list is empty, so resumeRefresh will fetch again.
     */
    private var hasLoadedOnce = false
    /**
     * 从此刻后2分钟内算作刚刚刷新过
     */
    var recentlyRefreshed: Boolean = false
    /**
     * 上次刷新时间
     */
    private var lastRefreshTime: Long = 0
    /**
     * These filter values are sent with every page request and change only through setFilter.
     */
    private var sexOption: String = ""
    private var gameId: String = ""

    override fun onFragmentCreated(savedInstanceState: Bundle?) {

    }

    override fun onFragmentVisible() {
        // True only when the activity's ViewPager exists and shows page 0; with no activity or no
        // pager it is false and nothing loads.
        val isCurrentTab: Boolean = run {
            context?.findActivity()?.let { activity ->
                activity.findViewById<ViewPager?>(R.id.home_listen_voice_view_pager)?.let { viewPager ->
                    viewPager.currentItem == 0
                }
            } ?: false
        }
        if (isCurrentTab) {
            loadData()
        }
    }

    /**
     * Jumps to the top, then reloads from offset 0 and stamps lastRefreshTime; any exception is
     * swallowed.
     */
    override fun refreshToTop() {
        try {
            recyclerView?.scrollToPosition(0)
            this.refreshAndStamp()
        } catch (e: Throwable) {
        }
    }

    private fun onGameListResponse(response: MatchRecommendGameResponse?) {
        if (response != null) {
            // The first response only sets the flag; later responses that are not load-more play
            // the load-complete animation.
            if (hasLoadedOnce) {
                if (!viewModel.isLoadingMore()) {
                    stopRefreshAnimation()
                }
            } else {
                hasLoadedOnce = true
            }
            // Load-more responses append and hide the empty view; otherwise the list is replaced,
            // and the empty view shows only when the adapter ends with 0 items.
            if (viewModel.isLoadingMore()) {
                adapter?.appendGameItems(response.items)
                emptyDataView?.visibility = View.GONE
            } else {
                adapter?.setGameItems(response.items)
                if (adapter?.itemCount ?: 0 == 0) {
                    emptyDataView?.visibility = View.VISIBLE
                } else {
                    emptyDataView?.visibility = View.GONE
                }
                // Posted so the new rows are laid out before the visible positions are read.
                recyclerView?.post {
                    reportExposure()
                }
            }
            // A null hasMore counts as false, which stops further near-end requests until loadData
            // sets it back to true.
            viewModel.setHasMore(response.hasMore == true)
        } else {
            // A null response with items already shown leaves them in place; only an empty list
            // shows the empty view.
            if (adapter?.itemCount ?: 0 == 0) {
                hasLoadedOnce = false
                emptyDataView?.visibility = View.VISIBLE
            }
        }
        // Posted after every response, whether it is null or not.
        EventBusUtil.postEvent(PositionEvent(1))
    }

    public fun reportExposure() {
        recyclerView?.let { recyclerView ->
            val lm = recyclerView.layoutManager
            (lm as? LinearLayoutManager)?.let { layoutManager ->
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                // A position of -1 means no item is visible, so nothing is logged.
                if (lastVisibleItemPosition < firstVisibleItemPosition || firstVisibleItemPosition < 0) {
                    return
                }
                val childCountLoop = recyclerView.childCount
                // Attached children are filtered by adapter position, so with first 2 and last 5,
                // only rows 2 to 5 are logged even if extra children are attached.
                for (i in 0 until childCountLoop) {
                    val child = recyclerView.getChildAt(i)
                    val position = recyclerView.getChildAdapterPosition(child)
                    // The item is read from the child's tag, so rows without a
                    // MatchRecommendGameItem tag are skipped. permanent == 1 logs as "custom", and
                    // anything else as "normal".
                    if (position in firstVisibleItemPosition..lastVisibleItemPosition) {
                        (child.tag as? MatchRecommendGameItem)?.let { item ->
                            val type = if (item.permanent == 1) "custom" else "normal"
                            // A missing reward counts as not a gift game.
                            val isGiftGame = item.reward?.let { it == 1 } ?: false
                            val rankTag = item.medalIcon?.level
                            GameLog.INSTANCE.showGameList(
                                item.gameName,
                                item.gameStatus,
                                item.userId,
                                isGiftGame,
                                rankTag,
                                item.wins,
                                type
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * True when fewer than 120000 ms (2 minutes) have passed since lastRefreshTime was last
     * stamped.
     */
    fun isWithinRefreshWindow(): Boolean = System.currentTimeMillis() - lastRefreshTime < 120000L

    fun updateRefreshTime() {
        // Afterwards lastRefreshTime holds the current time, and recentlyRefreshed is left false.
        recentlyRefreshed = System.currentTimeMillis() - lastRefreshTime < 2 * 60 * 1000L
        lastRefreshTime = System.currentTimeMillis()
        recentlyRefreshed = false
    }

    /**
     * When not attached to an activity, a TabEvent(0) is posted instead of loading.
     */
    fun loadIfVisible() {
        if (activity == null || !isAdded) {
            EventBusUtil.postEvent(TabEvent(0))
        } else {
            loadData()
        }
    }

    fun scrollListToTop() {
        // Scrolls only when the list has items.
        if ((adapter?.itemCount ?: 0) > 0) {
            recyclerView?.scrollToPosition(0)
        }
    }

    /**
     * Ends a refresh by starting the load-complete view's animation.
     */
    private fun stopRefreshAnimation() {
        loadCompleteAnim?.startAnimation()
    }

    fun resumeRefresh() {
        try {
            if (activity == null) {
                return
            }
            // Before the first successful load this fetches again; after it, only exposure is
            // reported.
            if (!hasLoadedOnce) {
                refreshAndStamp()
            } else {
                reportExposure()
            }
        } catch (e: Throwable) {
        }
    }

    private fun refreshAndStamp() {
        lastRefreshTime = System.currentTimeMillis()
        loadData()
    }

    private fun loadData() {
        // hasMore is reset so that paging can resume after an earlier response reported the last
        // page.
        viewModel.setHasMore(true)
        viewModel.getGamePlayList(false, 0, 20, sexOption, gameId)
    }

    private fun setupRecyclerView() {
        // Each call builds a new adapter, dropping earlier items. Existing decorations are removed
        // first, so only one LastItemSpacingDecoration is attached.
        val layoutManager = LinearLayoutManager(context)
        adapter = MatchGameAdapter()
        recyclerView?.let {
            it.layoutManager = layoutManager
            it.removeAllItemDecorations()
            it.addItemDecoration(LastItemSpacingDecoration())
            it.adapter = adapter
        }
    }

    /**
     * Only stores the values; the next loadData or page request sends them.
     */
    fun setFilter(sexOption: String, gameId: String) {
        this.sexOption = sexOption
        this.gameId = gameId
    }


}
