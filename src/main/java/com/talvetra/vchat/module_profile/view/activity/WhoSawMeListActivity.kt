package com.talvetra.vchat.module_profile.view.activity

import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.adapter2.RecyclerAdapterHolder
import com.talvetra.vchat.bb.common.adapter2.RoomStatusRecyclerBinder
import com.talvetra.vchat.bb.common.entity.UserInRoomStatusBean
import com.talvetra.vchat.bb.common.service.LocationLogHelper
import com.talvetra.vchat.bb.common.service.MainTabInfo
import com.talvetra.vchat.bb.common.service.SubTabInfo
import com.talvetra.vchat.chat.common.util.PageSourceTracker
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.res.R
import com.talvetra.vchat.module_im.GotoHelper2
import com.talvetra.vchat.module_im.api.response.VistorItem
import com.talvetra.vchat.module_im.api.response.VistorListResponse
import com.talvetra.vchat.module_im.sawme.adapter.VisitorListAdapter
import com.talvetra.vchat.module_im.sawme.visitor.VisitorListPresenter
import com.talvetra.vchat.module_im.sawme.visitor2.VisitorListView
import com.talvetra.vchat.roomlink.router.ServiceManager
import com.talvetra.vchat.satistics.log.FollowUsersTracker
import com.talvetra.vchat.satistics.log.SoundEventLogger

/**
 * The "who saw me" list: pages of visitors loaded by offset, pull to refresh, and room-status
 * exposure reporting for visible visitors.
 */
class WhoSawMeListActivity : BaseUIActivity(), VisitorListView {

    private var presenter: VisitorListPresenter? = null
    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: VisitorListAdapter
    /**
     * Stays false until the first response arrives, whether it succeeded or not.
     */
    private var loaded = false
    /**
     * Sum of the counts the server reported since the last refresh; after two pages with count 20
     * each, the next request uses 40.
     */
    private var offset = 0
    private var emptyView: android.view.View? = null
    private var loadHelper: RoomStatusRecyclerBinder<VisitorListAdapter>? = null
    /**
     * Taken from the server's remain; load-more requests stop while it is false.
     */
    private var hasMore = true
    private val roomStatusHolder = object : RecyclerAdapterHolder<VisitorListAdapter> {}

    override fun initBundleParms(parms: Bundle?) {}

    override fun initData() {
        presenter = VisitorListPresenter()
        presenter!!.attachView(this)
    }

    override fun onBindContentLayout(): Int = R.layout.activity_who_saw_list_detail

    override fun initEvent() {
        emptyView = findViewById(R.id.empty_view_layout)
        mSwipeRefreshLayout = findViewById(R.id.notify_swipe_refresh_layout)
        mRecyclerView = findViewById(R.id.notify_data_recycler_view)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = VisitorListAdapter()
        // Load-more is dropped while hasMore is false.
        mAdapter.setLoadMoreListener {
            if (hasMore) {
                presenter?.loadVisitors(offset)
            }
        }
        mAdapter.setItemClickListener(VisitorActionHandler())
        mRecyclerView.adapter = mAdapter

        // Null when no room behave service is registered, so every use below goes through ?.
        loadHelper = ServiceManager.roomBehaveService?.bindAdapter(mRecyclerView, mAdapter, roomStatusHolder)

        showCommonTitleDesc("谁看过我")
        showCommonTitleBottomLine(true)

        mSwipeRefreshLayout.setOnRefreshListener {
            // Offset resets before the request so the response's count is added to zero rather
            // than to the old paging position.
            offset = 0
            presenter?.loadVisitors(0)
            loadHelper?.bind()
        }

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Exposure is checked only when scrolling stops, not while the list moves.
                    exposeVisibleVisitors(recyclerView)
                }
            }
        })

        // The first page starts at offset 0.
        presenter?.loadVisitors(offset)
        // Posted so the spinner is set after layout, and only if the first load has not already
        // returned by then.
        mSwipeRefreshLayout.post {
            if (!loaded) {
                mSwipeRefreshLayout.isRefreshing = true
            }
        }

        loadHelper?.bind()

        // The log tab location is set here and again in onResume, so returning from another page
        // restores it.
        LocationLogHelper.mainTab = MainTabInfo.IM_TAB.mainTab
        LocationLogHelper.subTab = SubTabInfo.SEEN.subTab
    }

    // Reports fully visible visitors who are currently in a room, once per item view.
    private fun exposeVisibleVisitors(recyclerView: RecyclerView) {
        val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val first = lm.findFirstCompletelyVisibleItemPosition()
        val last = lm.findLastCompletelyVisibleItemPosition()
        // A negative first position means no row is fully visible, for example when the list is
        // empty.
        if (last < first || first < 0) return
        val statusList = arrayListOf<UserInRoomStatusBean>()
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            val position = recyclerView.getChildAdapterPosition(child)
            // Only completely visible rows that are exposable and not yet exposed are reported, so
            // the same view is not reported twice while it stays bound.
            if (position in first..last && child is com.talvetra.vchat.bb.common.widget.ExposableItem && !child.isExposed()) {
                // Child views can briefly hold positions past the adapter's data during a list
                // change; those rows are skipped.
                if (position >= mAdapter.itemCount) continue
                val item = mAdapter.getDataList()!![position]
                if (TextUtils.isEmpty(item.user?.userid)) continue
                // Only users currently in a room are reported and marked exposed; others stay
                // unexposed and are checked again on the next idle scroll.
                if (item.user == null || !item.user!!.inRoom) continue
                FollowUsersTracker.INSTANCE.reportFollowUsersShow(item.user?.userid, "1", "message_visitors", null)
                statusList.add(UserInRoomStatusBean(item.user?.userid, "1", "message_visitors", null))
                child.markExposed()
            }
        }
        // Called even when nothing qualified, so the status check may receive an empty list.
        com.talvetra.vchat.app.common.base.UserInRoomStatusUtils.checkUserInRoomStatusList(statusList)
    }

    override fun onVisitorsLoaded(isRefresh: Boolean, response: VchatResponse<VistorListResponse>?) {
        // Marks the first response as arrived so the posted spinner start above does not turn it
        // back on.
        loaded = true
        // The spinner stops on every response, including a null or failed one.
        mSwipeRefreshLayout.isRefreshing = false
        val data = response?.data
        if (response != null && response.isOk() && data != null) {
            val list = data.lists
            if (isRefresh) {
                mAdapter.setDataList(list)
                // Posted so exposure runs after the new rows are laid out; before that the visible
                // positions still reflect the old list.
                mRecyclerView.post { exposeVisibleVisitors(mRecyclerView) }
            } else {
                mAdapter.addDataList(list)
            }
            // offset advances by the count the server reports, not by list size, so the next page
            // request starts where the server says this page ended.
            offset += data.count
            // Once remain reaches zero, further load-more callbacks are ignored until a
            // pull-to-refresh resets offset.
            hasMore = data.remain > 0
            updateEmptyView()
        } else if (response != null && !response.isOk() && !TextUtils.isEmpty(response.em)) {
            // A failure shows a toast only when the server gave a message.
            ToastUtil.show(response.em)
            updateEmptyView()
        } else {
            // Reached by a null response, a success without data, or a failure without a message;
            // only the empty view is updated.
            updateEmptyView()
        }
    }

    private fun updateEmptyView() {
        // The empty view depends only on the adapter's item count, so an earlier page stays
        // visible after a failed load.
        emptyView?.visibility = if (mAdapter.itemCount == 0) android.view.View.VISIBLE else android.view.View.GONE
    }

    class VisitorActionHandler : VisitorListAdapter.ItemClickListener {
        override fun onGotoAction(view: android.view.View, gotoAction: String) {
            // Logged before the jump, on every tap of a row's goto action.
            SoundEventLogger.INSTANCE.logUserProfileVisit("visitorSessionCell")
            GotoHelper2.jumpTo(view.context, gotoAction)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached and cleared so this activity is no longer the presenter's view after destroy.
        presenter?.detachView()
        presenter = null
        // Released last; onPause has already unbound it.
        loadHelper?.release()
    }

    /**
     * The room status binder is unbound while paused and refreshed in onResume, then released in
     * onDestroy.
     */
    override fun onPause() {
        super.onPause()
        loadHelper?.unbind()
    }

    override fun onResume() {
        super.onResume()
        // Page source 23 is recorded on every resume and paired with onPageExit(23) in finish.
        PageSourceTracker.recordPageSource(
            PageSourceTracker.createPageSourceInfo(23)
        )
        LocationLogHelper.mainTab = MainTabInfo.IM_TAB.mainTab
        LocationLogHelper.subTab = SubTabInfo.SEEN.subTab
        // Rebinds the room status that onPause unbound.
        loadHelper?.refresh()
    }

    override fun finish() {
        super.finish()
        // Page exit is recorded in finish, so it is paired with the page source recorded in
        // onResume under the same id.
        PageSourceTracker.onPageExit(23)
    }

    override fun netDisconnect() {}

}
