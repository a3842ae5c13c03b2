/*
 * Shows a screen with a horizontal list of followed users who are chatting now, stacked above a
 * vertical list of rooms, inside a pull-to-refresh scroll view. initListeners finds the views,
 * builds the header and footer, and wires the refresh, touch and can-refresh listeners. It then
 * shows the spinner and starts a Handler ticker that asks the view model for data again. Every
 * answer arrives through roomListLiveData in initData. There the spinner is closed, the adapters
 * are bound once, and one of four layouts is picked from which of recommendUsers and followingUser
 * are empty. Exposure trackers are made lazily, fed the shown items, and released with the ticker
 * in onDestroy.
 */
package com.talvetra.vchat.module_room.activity

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.bb.common.constants.ExposureNewRuleType
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.widget.NoScrollXRecyclerview
import com.talvetra.vchat.bb.common.widget.VchatPullToRefreshView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.adapter.GroupRoomListAdapter
import com.talvetra.vchat.module_room.adapter.RoomRecommendAdapter2
import com.talvetra.vchat.module_room.exposure.log.GroupRoomExposure
import com.talvetra.vchat.module_room.exposure.log.RoomRecommendExposure
import com.talvetra.vchat.module_room.viewmodel.GroupListRoomViewModel
import com.talvetra.vchat.satistics.log.RoomEventLogger

import `in`.srain.cube.views.ptr.PtrFrameLayout

/**
 * 群聊大厅页面
 */
class GroupRoomListActivity : BaseMvvmActivity() {

    private var followRoomList: NoScrollXRecyclerview? = null
    private var refreshLayout: VchatPullToRefreshView? = null
    private var friendOnlineContainer: RecyclerView? = null
    private var friendOnlineHeader: View? = null
    private var friendOnlineFooter: View? = null
    private var tvKPl: TextView? = null
    private var emptyLayout: View? = null
    private var scrollView: NestedScrollView? = null
    private var friendOnlineExposure: RoomRecommendExposure? = null
    private var followRoomExposure: GroupRoomExposure? = null
    /**
     * Counts ticker messages handled; with maxRefreshTimes 5 the counts 0 to 4 each fetch, and
     * count 5 stops the ticker.
     */
    private var refreshTimes = 0
    /**
     * Counts pull gestures; it is checked before the increment, so pulls seen at counts 0 to 3
     * fetch (four pulls) and later pulls only close the spinner.
     */
    private var retryCount = 0
    /**
     * Passed as the page type to the event logger, both exposure trackers and the online-user
     * adapter's sources.
     */
    private val pageType = "2"
    /**定时刷新的最大次数*/
    private val maxRefreshTimes = 5
    /**下拉刷新可请求的最大次数*/
    private val maxRetryCount = 3
    /**横向列表滑动时不允许下拉刷新*/
    var canRefresh = true
        private set

    private val roomListAdapter: GroupRoomListAdapter by lazy {
        GroupRoomListAdapter()
    }

    private val friendOnlineAdapter: RoomRecommendAdapter2 by lazy {
        RoomRecommendAdapter2(true)
    }

    /**
     * Obtained through ViewModelProviders scoped to this activity, so every call goes to the same
     * GroupListRoomViewModel instance.
     */
    private val viewModelBuild: GroupListRoomViewModel by lazy {
        ViewModelProviders.of(this).get(GroupListRoomViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_list_room_group
    }

    override fun parseIntentExtras(b: Bundle?) {

    }

    override fun initObservers() {

    }

    override fun initListeners() {
        setTitleDesc("聊天室")
        refreshLayout = findViewById(R.id.rlv_swipe_refresh_layout)
        scrollView = findViewById(R.id.scrollview)
        followRoomList = findViewById(R.id.rlv_follow_room)
        friendOnlineContainer = findViewById(R.id.rlv_follow_user)
        addFriendOnlineHeader()
        addTvKpl()
        // Must run after addTvKpl, because it attaches the footer view that addTvKpl inflates; run
        // first, its let block would find null and add nothing.
        addFriendOnlineFooter()
        refreshLayout?.setOnRefreshListener {
            // Example: the fifth pull sees retryCount 4, which is above 3, so it only ends the
            // spinner after 1500 ms without a request.
            if (retryCount > maxRetryCount) {
                refreshLayout?.postDelayed({
                    stopRefreshDelayed()
                }, 1500)
            } else {
                viewModelBuild.getRoomListData()
            }
            retryCount++
        }
        // MOVE blocks pulling and UP or CANCEL allows it again; returning false in every case
        // leaves the event to the RecyclerView so it still scrolls.
        friendOnlineContainer?.setOnTouchListener(View.OnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    canRefresh = true
                    return@OnTouchListener false
                }
                MotionEvent.ACTION_MOVE -> {
                    canRefresh = false
                    return@OnTouchListener false
                }
            }
            false
        })
        refreshLayout?.setOnCanRefreshListener(object : VchatPullToRefreshView.CanRefreshListener {
            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                // Refresh is allowed only while no sideways drag is active and the scroll view is
                // at its top; a null scroll view counts as scrollY 0.
                return if (!canRefresh) {
                    false
                } else 0 == (scrollView?.scrollY ?: 0)
            }
        })
        // The spinner stays on until the first LiveData emission calls refreshComplete.
        refreshLayout?.isRefreshing = true
        // The first timed fetch happens one interval (30 s) after setup; later ones are
        // rescheduled from handleMessage.
        ticker.sendEmptyMessageDelayed(0, refreshInterval)
    }

    /**
     * Ends the spinner without asking for data; used when the pull limit is passed.
     */
    private fun stopRefreshDelayed() {
        if (refreshLayout != null) {
            refreshLayout!!.refreshComplete()
        }
    }

    private val refreshInterval = 30 * 1000L
    /**
     * Created with no Looper argument while the activity is built, so it binds to the thread
     * building the activity; the only message code used is 0.
     */
    private val ticker: Handler = (object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Trace: fetches happen at 30, 60, 90, 120 and 150 s; at 180 s the count is 5, so no
            // new message is sent.
            if (refreshTimes >= maxRefreshTimes) {
                removeMessages(0)
            } else {
                viewModelBuild.getRoomListData()
                sendEmptyMessageDelayed(0, refreshInterval)
            }
            refreshTimes++
        }
    })

    override fun initData() {
        viewModelBuild.roomListLiveData.observe(this) {
            // Runs first so that every emission, including a failed or null one, closes the
            // spinner.
            refreshLayout?.refreshComplete()
            // Called on every emission, but only the first call does work because of the adapter
            // guard.
            setupRecyclerViews()

            if (null == it) {
                // After a failure, lists that already show items are kept as they are instead of
                // being swapped for the empty state.
                if (viewModelBuild.failed && (roomListAdapter.getItemCount() > 0 || friendOnlineAdapter.itemCount > 0)) {
                    return@observe
                }
                friendOnlineContainer?.visibility = View.GONE
                roomListAdapter.replaceItems(null)
                tvKPl?.text = "暂无在聊用户，前往聊天室全部列表看看吧~"
                setFooterVisible(true)
                RoomEventLogger.instance.logRoomFollowShow(pageType, "0", "1")
                return@observe
            }
            //分发应该显示的数据
            //都没有数据
            if (it.recommendUsers != null && it.recommendUsers!!.isEmpty() && it.followingUser != null && it.followingUser!!.isEmpty()) {
                setFooterVisible(true)
                roomListAdapter.replaceItems(null)
                tvKPl?.text = "暂无在聊用户，前往聊天室全部列表看看吧~"
                friendOnlineContainer?.visibility = View.GONE
                RoomEventLogger.instance.logRoomFollowShow(pageType, "0", "1")
                //只有推荐用户数据
            } else if (it.recommendUsers != null && !it.recommendUsers!!.isEmpty() && it.followingUser != null && it.followingUser!!.isEmpty()) {
                RoomEventLogger.instance.logRoomFollowShow(pageType, "0", "1")
                tvKPl?.text = "暂无在聊用户，前往聊天室全部列表看看吧~"
                setFooterVisible(false)

                friendOnlineContainer?.visibility = View.GONE
                // Only when there are more than four room items, for example five, is emptyLayout
                // attached as an extra footer.
                if (it.recommendUsers?.size ?: 0 > 4) emptyLayout?.let { footer -> followRoomList?.addFooterView(footer) }
                roomListAdapter.replaceItems(it.recommendUsers)
                if (followRoomList != null) {
                    if (followRoomExposure == null) {
                        // Made once and reused, so later emissions add items to the same tracker.
                        followRoomExposure = GroupRoomExposure(followRoomList!!, ExposureNewRuleType.FOLLOWPAGE_CHATROOM_SHOW, pageType)
                    }
                    // Room items are reported with the tag "1"; the following-user branches use
                    // "4".
                    followRoomExposure!!.addExposureItems(it.recommendUsers!!, "1")
                }
                //只有关注用户数据
            } else if (it.recommendUsers != null && it.recommendUsers!!.isEmpty() && it.followingUser != null && !it.followingUser!!.isEmpty()) {
                RoomEventLogger.instance.logRoomFollowShow(pageType, "1", "1")
                tvKPl?.text = "暂无在聊用户，前往聊天室全部列表看看吧~"
                setFooterVisible(true)
                roomListAdapter.replaceItems(null)
                // Sets the sources before the list is given, with pageType and an empty second
                // value.
                friendOnlineAdapter.setSources(pageType, "")
                friendOnlineAdapter.setRecommendList(it.followingUser)
                friendOnlineContainer?.visibility = View.VISIBLE
                if (friendOnlineContainer != null) {
                    if (friendOnlineExposure == null) {
                        // May already exist from setupRecyclerViews, which makes this tracker when
                        // it binds the adapter.
                        friendOnlineExposure = RoomRecommendExposure(friendOnlineContainer, ExposureNewRuleType.FOLLOWPAGE_CHATROOM_SHOW, pageType)
                    }
                    friendOnlineExposure!!.addExposureItems(it.followingUser!!, "4")
                }
                //两边都有数据
            } else if (it.recommendUsers != null && !it.recommendUsers!!.isEmpty() && it.followingUser != null && !it.followingUser!!.isEmpty()) {
                RoomEventLogger.instance.logRoomFollowShow(pageType, "1", "1")
                setFooterVisible(false)
                if (it.recommendUsers?.size ?: 0 > 4) emptyLayout?.let { footer -> followRoomList?.addFooterView(footer) }
                friendOnlineContainer?.visibility = View.VISIBLE
                roomListAdapter.replaceItems(it.recommendUsers)
                friendOnlineAdapter.setSources(pageType, "")
                friendOnlineAdapter.setRecommendList(it.followingUser)
                if (friendOnlineContainer != null) {
                    if (friendOnlineExposure == null) {
                        friendOnlineExposure = RoomRecommendExposure(friendOnlineContainer, ExposureNewRuleType.FOLLOWPAGE_CHATROOM_SHOW, pageType)
                    }
                    friendOnlineExposure!!.addExposureItems(it.followingUser!!, "4")
                }
                if (followRoomList != null) {
                    if (followRoomExposure == null) {
                        followRoomExposure = GroupRoomExposure(followRoomList!!, ExposureNewRuleType.FOLLOWPAGE_CHATROOM_SHOW, pageType)
                    }
                    followRoomExposure!!.addExposureItems(it.recommendUsers!!, "1")
                }
            }
        }
    }

    /**
     * The scroll listeners are taken off before each tracker is released, and all ticker messages
     * are cleared so that no timed fetch runs after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModelBuild.roomListLiveData.removeObservers(this)
        followRoomExposure?.let {
            followRoomList?.removeOnScrollListener(it.getScrollListener())
        }
        followRoomExposure?.release()
        friendOnlineExposure?.let {
            friendOnlineContainer?.removeOnScrollListener(it.getScrollListener())
        }
        friendOnlineExposure?.release()
        ticker?.removeCallbacksAndMessages(null)
    }

    /**
     * Guarded by followRoomList's adapter, so the decoration, header and layout managers are added
     * only once across emissions.
     */
    private fun setupRecyclerViews() {
        //初始化
        if (null != followRoomList?.adapter) {
            return
        }
        //纵向列表
        followRoomList?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        //横向列表
        friendOnlineContainer?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        followRoomList?.addItemDecoration(SpaceItemDecoration())
        //不需要使用分页的上拉下拉刷新
        followRoomList?.setPullRefreshEnabled(false)
        followRoomList?.setLoadingMoreEnabled(false)
        //添加标题
        friendOnlineHeader?.let {
            // Added before the adapter is set, so the header sits above the room rows.
            followRoomList?.addHeaderView(it)
        }
        //绑定适配器
        if (followRoomList?.adapter == null) {
            followRoomList?.adapter = roomListAdapter
        }
        if (friendOnlineContainer?.adapter == null) {
            //在线用户列表绑定Adapter
            friendOnlineContainer?.adapter = friendOnlineAdapter
            //监听器 - 打点
            if (friendOnlineExposure == null) {
                // Its scroll listener is attached only here, once, when the adapter is first
                // bound.
                friendOnlineExposure = RoomRecommendExposure(friendOnlineContainer, ExposureNewRuleType.FOLLOWPAGE_CHATROOM_SHOW, pageType)
            }
            friendOnlineExposure?.let {
                friendOnlineContainer?.addOnScrollListener(it.getScrollListener())
            }
        }
    }

    /**
     * Gives every room row a 10 dp bottom gap, read from the app context once per decoration
     * instance.
     */
    class SpaceItemDecoration : RecyclerView.ItemDecoration() {
        private val itemSpacing = AppEnvironment.context.resources.getDimensionPixelSize(R.dimen.dimens_10_dp)

        override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State, ) {
            outRect.bottom = itemSpacing
        }
    }

    /**
     * Shows or hides the footer area of the room list; the footer holds the empty-state text.
     */
    private fun setFooterVisible(visible: Boolean) {
        followRoomList?.setFooterViewVisible(visible)
    }

    private fun addFriendOnlineHeader() {
        // Inflated with no parent, so the layout params are set by applyLayoutMargins instead of
        // the XML root.
        friendOnlineHeader = LayoutInflater.from(this).inflate(R.layout.include_friend_online_text_header, null, false)
        friendOnlineHeader?.findViewById<AppCompatTextView>(R.id.tv_header_title)?.text = "当前在聊用户"
        friendOnlineHeader?.findViewById<AppCompatTextView>(R.id.tv_header_right)?.visibility = View.GONE
        // Gives the header a height of 30 dp and full width, with no side margins.
        applyLayoutMargins(friendOnlineHeader, DisplayUtils2.dpToPx(30f, this).toInt(),
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 0)
    }

    /**
     * Replaces any existing params with RecyclerView.LayoutParams; note that the arguments take
     * height before width.
     */
    private fun applyLayoutMargins(view: View?, height: Int, width: Int, start: Int, end: Int) {
        view?.layoutParams = RecyclerView.LayoutParams(width, height).apply {
            marginStart = start
            marginEnd = end
        }
    }

    /**
     * Keeps tvKPl so the observer can set the hint text later; the footer gets full width,
     * wrap-content height and 10 dp side margins.
     */
    private fun addTvKpl() {
        friendOnlineFooter = LayoutInflater.from(this).inflate(R.layout.include_friend_online_text_bottom_fragment, null, false)
        tvKPl = friendOnlineFooter?.findViewById<AppCompatTextView>(R.id.tv_bottom_title)
        if (tvKPl != null) {
            tvKPl!!.text = "暂无在聊用户，前往聊天室全部列表看看吧~"
        }
        // The empty_layout inside the footer is made visible at once, so the footer shows its
        // empty state until hidden.
        friendOnlineFooter?.findViewById<View>(R.id.empty_layout)?.visibility = View.VISIBLE
        applyLayoutMargins(friendOnlineFooter, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils2.dpToPx(10f, this).toInt(), DisplayUtils2.dpToPx(10f, this).toInt())
    }

    /**加载空数据页面时的布局 */
    private fun addFriendOnlineFooter() {
        // Does nothing if addTvKpl has not yet set friendOnlineFooter.
        friendOnlineFooter?.let {
            followRoomList?.addFooterView(it)
        }
    }


}
