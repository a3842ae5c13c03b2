/*
 * Shows a paged, pull-to-refresh list of emotion rooms fetched through EmotionRoomViewModel and
 * reports which rooms were exposed. Pull-to-refresh, becoming visible after a minute away,
 * switchSubTag and the adapter's load-more callback all call roomAccompanyIndex with loadedCount
 * as the offset, pageSize and subTag. The accompanyData observer feeds each response to the
 * adapter, advances loadedCount, updates hasMore and copies the adapter's room list into
 * loadedRooms. Reloads call reportExposure before resetting the offset, so the rooms already
 * listed are handed to TabExposureTracker before they are replaced.
 */
package com.talvetra.vchat.module_room.home.fragment

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.base.BaseMvvmFragment
import com.talvetra.vchat.bb.common.constants.ExposureNewRuleType
import com.talvetra.vchat.bb.common.entity.RoomResourceBean
import com.talvetra.vchat.bb.common.widget.SpaceItemDecoration
import com.talvetra.vchat.bb.common.widget.VchatPullToRefreshView
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.accompany.response.TopRankItem
import com.talvetra.vchat.module_room.adapter.EmotionRoomAdapter
import com.talvetra.vchat.module_room.adapter.SimpleCallback
import com.talvetra.vchat.module_room.exposure.log.TabExposureTracker
import com.talvetra.vchat.module_room.viewmodel.EmotionRoomViewModel
import com.talvetra.vchat.room.api.event.RoomApiParams
import com.talvetra.vchat.room.api.subscriber.RoomEventSubscriber
import com.talvetra.vchat.satistics.log.RoomEmotionalLogger
import com.meldatra.login.api.AccountHelper

class EmotionRoomFragment : BaseMvvmFragment() {

    companion object {

    }

    private var refreshView: VchatPullToRefreshView? = null
    private var followRoomView: RecyclerView? = null
    /**
     * Replaced only when a response carries a non-null topRankList, so later pages reuse the
     * ranking from an earlier response.
     */
    private var topRankList: ArrayList<TopRankItem>? = null
    /**
     * Offset for the next request. It is set to 0 before every reload, and the observer then
     * treats the response as a first page.
     */
    var loadedCount = 0
    /**
     * Starts at 0, so the first visible check always finds more than a minute elapsed and loads.
     */
    private var lastRefreshTime: Long = 0
    private var exposureTracker: TabExposureTracker? = null

    private val friendOnlineRoomAdapter by lazy {
        EmotionRoomAdapter(true)
    }
    /**
     * Taken from the last response's remain. While false, the load-more callback sends no request.
     */
    private var hasMore = true

    private val _viewModel by lazy {
        ViewModelProviders.of(this).get(EmotionRoomViewModel::class.java)
    }

    /**
     * Ignores null params or an empty key. Extra "emotion" scrolls the list to the top and shows
     * the refresh indicator.
     */
    private var roomEventListener = object : RoomEventSubscriber() {
        override fun onEventMainThread(params: RoomApiParams?) {
            super.onEventMainThread(params)
            if (params == null || TextFormatUtils.isNullOrEmpty(params.key)) {
                return
            }
            if ("emotion" == params.extra) {
                followRoomView?.scrollToPosition(0)
                refreshView?.setRefreshing(true)
            }
        }
    }

    override fun initData() {

    }

    override fun getLayoutId(): Int = R.layout.fragment_room_emotion

    override fun initListeners() {
    }

    override fun initArguments(bundle: Bundle?) {
    }


    override fun initObservers() {
        // refreshComplete runs for every emission, including null, so the indicator stops even
        // when nothing is shown.
        _viewModel.accompanyData.observe(this) { resopnse ->
            refreshView?.refreshComplete()
            if (resopnse != null) {
                if (!resopnse.lists.isNullOrEmpty()) {
                    friendOnlineRoomAdapter.tabType = subTag
                    if (resopnse.topRankList != null) {
                        topRankList = resopnse.topRankList
                    }
                    // A zero offset means this is the first page, so setData gets false. Later
                    // pages get true.
                    if (loadedCount == 0) {
                        friendOnlineRoomAdapter.setData(false, resopnse.lists!!, topRankList)
                    } else {
                        friendOnlineRoomAdapter.setData(true, resopnse.lists!!, topRankList)
                    }
                    // Example: two pages of 20 give loadedCount 40, so the next request starts at
                    // 40.
                    loadedCount += resopnse.lists!!.size
                    //刷新一下可曝光列表
                    loadedRooms.clear()
                    loadedRooms.addAll(friendOnlineRoomAdapter.getRoomList()!!)
                } else if (loadedCount == 0) {
                    friendOnlineRoomAdapter.setData(false, resopnse.lists, resopnse.topRankList)
                    if (friendOnlineRoomAdapter.itemCount == 0) {
                        loadedRooms.clear()
                    }
                } else if (friendOnlineRoomAdapter.itemCount == 0) {
                    loadedRooms.clear()
                }
                // Example: remain 0 makes hasMore false and stops paging.
                hasMore = resopnse.remain > 0
            }
        }
    }

    override fun initViews() {
        // subTag must be set before initRecyclerView, because the adapter's tabType and the
        // exposure tracker read it there.
        subTag = if ("M" == AccountHelper.getSex()
        ) "2" else "1"
        RoomEmotionalLogger.showRoomEmotional()
        refreshView = rootView?.findViewById(R.id.rlv_swipe_refresh_layout)
        followRoomView = rootView?.findViewById(R.id.rlv_follow_room)
        initRecyclerView()

        roomEventListener.register()


        // Exposure is reported before the offset reset, while loadedRooms still holds the rooms on
        // screen.
        refreshView?.setOnRefreshListener {
            reportExposure()
            loadedCount = 0
            _viewModel.roomAccompanyIndex(loadedCount, pageSize, subTag)
        }
    }

    override fun onDetach() {
        super.onDetach()
        roomEventListener.unregister()
    }

    override fun onFragmentVisible() {
        super.onFragmentVisible()
        if (isVisible) {
            // 距上次刷新超过一分钟则重新加载
            if (System.currentTimeMillis() - lastRefreshTime > 60000) {
                loadedCount = 0
                _viewModel.roomAccompanyIndex(loadedCount, pageSize, subTag)
            }
        }
    }

    fun onPageShown() {
    }

    fun onPageHidden() {

    }

    override fun onResume() {
        super.onResume()
    }


    var subTag = "1"
    private val initialSubTag = "1"

    /**
     * Uses the same order as refresh: report the old tag's rooms, reset the offset, store the new
     * tag, then request.
     */
    fun switchSubTag(subTag: String) {
        reportExposure()
        loadedCount = 0
        this.subTag = subTag
        _viewModel.roomAccompanyIndex(loadedCount, pageSize, subTag)
    }


    override fun onFragmentInvisible() {
        super.onFragmentInvisible()
        // 列表不为空才会更新时间
        val count = followRoomView?.adapter?.itemCount ?: 0
        if (count > 0) {
            lastRefreshTime = System.currentTimeMillis()
        }
    }

    var pageSize = 20
    /**
     * Sets up the RecyclerView once. initLayoutManager must run while the adapter is still unset,
     * or its own guard skips it.
     */
    private fun initRecyclerView() {
        initLayoutManager()

        // An existing adapter means setup already ran. This stops the tracker, load-more listener
        // and scroll listener from being added twice.
        if (followRoomView?.adapter != null) {
            return
        }
        followRoomView?.adapter = friendOnlineRoomAdapter

        // The tracker keeps the subTag current at creation. Later tags reach it through
        // addExposureItems.
        if (exposureTracker == null) {
            exposureTracker = TabExposureTracker(
                followRoomView,
                ExposureNewRuleType.ROOM_EMOTIONAL_CARD_SHOW,
                subTag
            )

        }


        friendOnlineRoomAdapter.tabType = subTag
        friendOnlineRoomAdapter.setFragment(this)
        friendOnlineRoomAdapter.setLoadMoreListener(object : SimpleCallback {
            override fun run() {
                if (hasMore) {
                    _viewModel.roomAccompanyIndex(loadedCount, pageSize, subTag)
                }
            }
        })
        exposureTracker?.let {
            followRoomView?.addOnScrollListener(it.getScrollListener())
        }
    }

    private val loadedRooms = mutableListOf<RoomResourceBean>()

    /**
     * Does nothing when loadedRooms is empty or the view is gone. It creates the tracker if
     * needed, then submits loadedRooms under the current subTag.
     */
    fun reportExposure() {
        VLog.error("xxxx", "立即曝光---${this.hashCode()}")
        var exist = loadedRooms.isNotEmpty()
        val rv = followRoomView
        if (loadedRooms.isNotEmpty() && rv != null) {
            if (exposureTracker == null) {
                exposureTracker = TabExposureTracker(
                    rv,
                    ExposureNewRuleType.ROOM_EMOTIONAL_CARD_SHOW,
                    this.subTag
                )
            }
            exposureTracker!!.addExposureItems(loadedRooms, subTag)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the observer, the scroll listener and then the tracker, in that order, so no
        // callback reaches a released tracker.
        _viewModel.accompanyData.removeObservers(this)
        val rv = followRoomView
        if (exposureTracker != null && rv != null) {
            rv.removeOnScrollListener(exposureTracker!!.getScrollListener())
        }
        exposureTracker?.release()
    }


    /**
     * Uses the same adapter guard as initRecyclerView, so the 10dp spacing decoration is added
     * only once.
     */
    private fun initLayoutManager() {
        if (followRoomView?.adapter != null) {
            return
        }
        followRoomView?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        followRoomView?.addItemDecoration(SpaceItemDecoration(0, 0, DeviceInfo.dpToPx(10f)))
    }
}
