/*
 * Shows a live list of broadcasts, first loaded in bulk and then polled one item at a time.
 * initData observes the view model's LiveData, requests "100", and after each non-null emission
 * schedules another request with "1" three seconds later. A null emission schedules nothing, so
 * polling stops. A list of more than one item replaces the adapter contents. A single item goes
 * through the insert check, which reads scrollState and the layout manager's visible position.
 */
package com.talvetra.vchat.module_room.activity

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.adapter.BroadcastAdapter
import com.talvetra.vchat.module_room.viewmodel.SearchUserListViewModel

class SearchUserBroadcastActivity : BaseMvvmActivity() {
    private var broadcastAdapter: BroadcastAdapter? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Held as a field so the observer can ask for the first fully visible row.
     */
    private var layoutManager: LinearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    private var scrollState = 0// 列表滚动状态 1是拖动中，2是惯性滑动中


    private val viewModel: SearchUserListViewModel by lazy {
        ViewModelProvider(this).get(SearchUserListViewModel::class.java)
    }

    private fun currentViewModel(): SearchUserListViewModel {
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPageName("寻人广播")
    }

    override fun onContentViewInflated() {
        super.onContentViewInflated()
        recyclerView = findViewById(R.id.rlv_search_user)
        recyclerView?.layoutManager = layoutManager
        val animator = DefaultItemAnimator()
        // The longer add animation (1000 ms) makes each newly inserted broadcast visible as it
        // appears.
        animator.addDuration = 1000
        recyclerView?.itemAnimator = animator
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Kept so the observer only inserts while the list is idle (state 0).
                scrollState = newState
            }
        })
        broadcastAdapter = BroadcastAdapter(this@SearchUserBroadcastActivity)
        recyclerView?.adapter = broadcastAdapter
    }

    override fun initObservers() {
    }

    override fun initData() {
        currentViewModel().getBroadCastList().observe(this) {
            if (it != null) {
                if (it.size > 1) {
                    broadcastAdapter?.setBroadcasts(it)
                    // Returns to the top after a full replace.
                    recyclerView?.scrollToPosition(0)
                } else if (it.size == 1) {
                    // A single item is shown only when the list is idle and the first row is fully
                    // visible and the item is not already shown, or when the list is empty. The list
                    // is first held at its cap of 100, then the item is put on top.
                    if ((scrollState == 0 && layoutManager.findFirstCompletelyVisibleItemPosition() == 0 && broadcastAdapter?.containsUser(it[0]) == false) || broadcastAdapter?.itemCount == 0) {
                        broadcastAdapter?.trimBroadcasts()
                        broadcastAdapter?.addBroadcast(it[0])
                        recyclerView?.scrollToPosition(0)
                    }
                }
                // 收到数据后再安排下一次刷新
                scheduleRefresh()
            }
        }
        // The first request passes "100"; every later poll passes "1", and results of size one
        // take the single-item branch.
        currentViewModel().getBroadCastList("100")
    }

    private fun scheduleRefresh() {
        // Posted on the RecyclerView and repeated only from the observer, so each poll waits for
        // the previous response.
        recyclerView?.postDelayed({ this@SearchUserBroadcastActivity.currentViewModel().getBroadCastList("1") }, 3000)
    }

    override fun parseIntentExtras(intent: Bundle?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_user_broadcast
    }

    override fun initListeners() {
        setTitleDesc("寻人广播")
    }

    override fun onAdaptationScreen(statusBarHeight: Int) {
        getRootLayout()?.fitsSystemWindows = true
    }
}
