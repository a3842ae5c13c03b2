/*
 * Shows the user's followed chat rooms that are live in a two-column grid and followed users in a
 * horizontal row, inside a scroll view with pull-to-refresh. Resuming, becoming visible after a
 * minute, pulling down, or a "follow" room event all call friendOnlineV2 on the view model. Its
 * LiveData result goes to handleFriendOnlineData, which fills the lists or, when no followed room
 * is live, asks roomFollowRecommend, whose result goes to handleRoomOverData to show recommended
 * rooms or the empty footer. The shown items are copied into followingRooms, followingUsers and
 * roomList, which reportExposure reads. initViews must run before data arrives, because both
 * handlers use the header, footer and list views it builds.
 */
package com.talvetra.vchat.module_room.home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.app.common.base.BaseMvvmFragment
import com.talvetra.vchat.bb.common.constants.ExposureNewRuleType
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.entity.RoomOverResponse
import com.talvetra.vchat.bb.common.entity.RoomRecommendBean
import com.talvetra.vchat.bb.common.widget.NoScrollXRecyclerview
import com.talvetra.vchat.bb.common.widget.VchatPullToRefreshView
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.activity.AllFollowRoomActivity
import com.talvetra.vchat.module_room.adapter.RoomRecommendAdapter2
import com.talvetra.vchat.module_room.api.response.FriendOnlineV2Response
import com.talvetra.vchat.module_room.exposure.log.RoomRecommendExposure
import com.talvetra.vchat.match.adapter.SpacingItemDecoration
import com.talvetra.vchat.module_room.viewmodel.FriendOnlineV2ViewModel
import com.talvetra.vchat.room.api.event.RoomApiParams
import com.talvetra.vchat.room.api.subscriber.RoomEventSubscriber
import com.talvetra.vchat.satistics.log.RecommendLog
import com.talvetra.vchat.satistics.log.RoomEventLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import `in`.srain.cube.views.ptr.PtrFrameLayout

class FriendOnlineRoomFragment : BaseMvvmFragment() {

    private var followRoomList: NoScrollXRecyclerview? = null
    private var refreshLayout: VchatPullToRefreshView? = null
    private var followUserList: RecyclerView? = null
    private var headerView: View? = null
    private var bottomView: View? = null    // 没有数据的提示
    private var emptyText: TextView? = null
    private var moreView: View? = null      // 查看更多
    private var scrollView: NestedScrollView? = null

    /**
     * Set only when the fragment is hidden while the room list has items; onFragmentVisible
     * compares against it to skip reloads within 60 seconds.
     */
    private var lastVisibleTime: Long = 0

    /**
     * Created on demand by setupRecyclerViews or reportExposure, whichever runs first, and
     * released in onDestroy.
     */
    private var roomExposureHelper: RoomRecommendExposure? = null
    private var userExposureHelper: RoomRecommendExposure? = null

    /**
     * The room grid and the user row each get their own instance of the same adapter class, so
     * setting one list never replaces the other.
     */
    private val friendOnlineRoomAdapter: RoomRecommendAdapter2 by lazy {
        RoomRecommendAdapter2(true)
    }

    private val friendOnlineUserAdapter: RoomRecommendAdapter2 by lazy {
        RoomRecommendAdapter2(true)
    }

    /**
     * Scoped to this fragment, so the observers, refreshData and onMoreClick all use the same
     * instance and read the same LiveData.
     */
    private val _viewModel: FriendOnlineV2ViewModel by lazy {
        ViewModelProviders.of(this).get(FriendOnlineV2ViewModel::class.java)
    }

    private val roomEventListener: RoomEventSubscriber = object : RoomEventSubscriber() {
        override fun onEventMainThread(event: RoomApiParams?) {
            super.onEventMainThread(event)
            // A room event triggers a refresh only when its key is non-empty and its extra is
            // exactly "follow". The scroll position is reset to the top before the refresh runs.
            if (event != null && !TextFormatUtils.isNullOrEmpty(event.key) && event.extra == "follow") {
                scrollView?.scrollY = 0
                refreshLayout?.autoRefresh(true)
            }
        }
    }

    /**
     * Cleared by onFollowListTouch while the user row is being dragged and set back on release, so
     * a sideways swipe is not read as a pull-down.
     */
    private var scrollEnabled = true  // 是否允许滑动刷新

    /**
     * Passed to both adapters through setSources and to every exposure helper.
     */
    private val pageTag = "1"

    /**
     * Holds the most recently shown items for reportExposure. A list is cleared and refilled only
     * when a handler branch shows that kind of item, so otherwise it keeps earlier contents.
     */
    private val followingUsers = ArrayList<RoomRecommendBean>()
    private val followingRooms = ArrayList<RoomRecommendBean>()
    private val roomList = ArrayList<RoomRecommendBean>()

    private fun getFriendRoomAdapter(): RoomRecommendAdapter2 {
        return friendOnlineRoomAdapter
    }

    private fun getFriendUserAdapter(): RoomRecommendAdapter2 {
        return friendOnlineUserAdapter
    }

    private fun getViewModel(): FriendOnlineV2ViewModel {
        return _viewModel
    }

    /**
     * The result does not come back here; it arrives through the getRoomOverData observer
     * registered in initObservers.
     */
    private fun roomFollowRecommendOnce() {
        getViewModel().roomFollowRecommend()
    }

    override fun initObservers() {
        // Both observers use the fragment as lifecycle owner and pass the fragment itself to the
        // companion handlers, which write its fields directly.
        getViewModel().getFriendOnlineData().observe(this) { friendOnlineV2Response ->
            handleFriendOnlineData(this, friendOnlineV2Response)
        }
        getViewModel().getRoomOverData().observe(this) { roomOverResponse ->
            handleRoomOverData(this, roomOverResponse)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_friend_online_v2
    }

    fun isScrollEnabled(): Boolean {
        return scrollEnabled
    }

    override fun initViews() {
        // The non-null assertion assumes the base class has inflated rootView before initViews; if
        // it has not, this throws a NullPointerException.
        refreshLayout = rootView!!.findViewById(R.id.rlv_swipe_refresh_layout)
        scrollView = rootView!!.findViewById(R.id.scrollview)
        followRoomList = rootView!!.findViewById(R.id.rlv_follow_room)

        followUserList = rootView!!.findViewById(R.id.rlv_follow_user)
        // The listener always returns false, so the row still receives the touch and scrolls
        // normally.
        followUserList?.setOnTouchListener{ view, motionEvent ->
            onFollowListTouch(this, view, motionEvent)
        }

        refreshLayout?.setOnCanRefreshListener(object : VchatPullToRefreshView.CanRefreshListener {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View?, header: View?): Boolean {
                // Refresh is allowed only when no sideways drag is in progress and the scroll view
                // is at its very top; a missing scroll view counts as being at the top.
                return if (!isScrollEnabled()) {
                    false
                } else (scrollView?.scrollY ?: 0) == 0
            }
        })

        // These inflate the header, empty-state footer and "see all" views. setupBottomView must
        // run before addBottomFooter, or no footer is added. The header is attached to the list
        // later, in setupLayoutManagers.
        setupHeaderView()
        setupBottomView()
        setupMoreView()
        // This adds the empty-state view as a footer of the room list. After
        // that, setFooterVisible only shows or hides it.
        addBottomFooter()

        roomEventListener.register()

        // Only the request is started here; both data handlers call refreshComplete, so the
        // spinner stops whichever response arrives.
        refreshLayout?.setOnRefreshListener({
            refreshData(this)
        })
    }

    override fun onDetach() {
        super.onDetach()
        roomEventListener.unregister()
    }

    override fun onFragmentVisible() {
        super.onFragmentVisible()
        // Because lastVisibleTime starts at 0, the first visible event always reloads. After the
        // page was left with rooms at time t, returning at t+30s skips the reload, while t+90s
        // reloads. onResume reloads with no such check.
        if (isVisible && System.currentTimeMillis() - lastVisibleTime > 60 * 1000) {
            getViewModel().friendOnlineV2()
        }
    }

    override fun onResume() {
        super.onResume()
        getViewModel().friendOnlineV2()
    }

    override fun onFragmentInvisible() {
        super.onFragmentInvisible()
        // If the room list is empty, lastVisibleTime is left unchanged, so the next visible event
        // is compared against an older time and is more likely to reload.
        val count = if (followRoomList != null && followRoomList!!.adapter != null) followRoomList!!.adapter!!.itemCount else 0
        if (count > 0) {
            lastVisibleTime = System.currentTimeMillis()
        }
    }

    override fun initArguments(bundle: Bundle?) {

    }

    override fun initListeners() {

    }

    override fun initData() {

    }

    fun reloadData() {

    }

    fun releaseData() {

    }

    /**
     * Runs on every friend-online response, but the null-adapter checks make each list get its
     * adapter and scroll listener only once. setupLayoutManagers is called first, while the room
     * adapter is still null, so its one-time setup also runs only on the first pass.
     */
    private fun setupRecyclerViews() {
        setupLayoutManagers()

        // 房间 Item
        if (followRoomList?.adapter == null) {
            followRoomList?.adapter = getFriendRoomAdapter()
            if (roomExposureHelper == null) {
                roomExposureHelper = RoomRecommendExposure(followRoomList, ExposureNewRuleType.FOLLOWPAGE_CHATROOM_SHOW, pageTag)
            }
            // Each helper's scroll listener is attached once, together with the adapter; onDestroy
            // removes the same listener before releasing the helper.
            roomExposureHelper?.let {
                followRoomList?.addOnScrollListener(it.getScrollListener())
            }
        }

        // 听友 item
        if (followUserList?.adapter == null) {
            followUserList?.adapter = getFriendUserAdapter()
            if (userExposureHelper == null) {
                userExposureHelper = RoomRecommendExposure(followUserList, ExposureNewRuleType.FOLLOWPAGE_CHATROOM_SHOW, pageTag)
            }
            userExposureHelper?.let {
                followUserList?.addOnScrollListener(it.getScrollListener())
            }
        }
    }

    fun onRoomTabSelected() {
        // Only writes a log line with this fragment's hash code.
        VLog.error("exlog", "切换到房间tab准备曝光---" + this.hashCode())
    }

    fun reportExposure() {
        VLog.error("xxxx", "立即曝光---" + this.hashCode())
        // With at least one followed user and no followed rooms, the page-show event is logged as
        // ("1", "1", "3"). With no users and two rooms, it is logged as ("1", "2", "2").
        val list1Type = if (followingUsers.isNotEmpty()) "1" else "2"
        val list2Type = if (followingRooms.isNotEmpty()) "2" else "3"
        RoomEventLogger.instance.logRoomFollowShow("1", list1Type, list2Type)  //页面曝光

        // Items are queued per group with a group tag: "2" for followed rooms, "3" for recommended
        // rooms (both on the room grid helper), and "4" for followed users. Helpers are created
        // here too, in case this runs before setupRecyclerViews.
        if (followingRooms.isNotEmpty() && followRoomList != null) {
            if (roomExposureHelper == null) {
                roomExposureHelper = RoomRecommendExposure(followRoomList, ExposureNewRuleType.FOLLOWPAGE_CHATROOM_SHOW, pageTag)
            }
            roomExposureHelper!!.addExposureItems(followingRooms, "2")
        }
        if (roomList.isNotEmpty() && followRoomList != null) {
            if (roomExposureHelper == null) {
                roomExposureHelper = RoomRecommendExposure(followRoomList, ExposureNewRuleType.FOLLOWPAGE_CHATROOM_SHOW, pageTag)
            }
            roomExposureHelper!!.addExposureItems(roomList, "3")
        }
        if (followingUsers.isNotEmpty() && followUserList != null) {
            if (userExposureHelper == null) {
                userExposureHelper = RoomRecommendExposure(followUserList, ExposureNewRuleType.FOLLOWPAGE_CHATROOM_SHOW, pageTag)
            }
            userExposureHelper!!.addExposureItems(followingUsers, "4")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Scroll listeners are detached from the lists before the helpers are released.
        getViewModel().getFriendOnlineData().removeObservers(this)
        roomExposureHelper?.let {
            followRoomList?.removeOnScrollListener(it.getScrollListener())
        }
        roomExposureHelper?.release()
        userExposureHelper?.let {
            followUserList?.removeOnScrollListener(it.getScrollListener())
        }
        userExposureHelper?.release()
    }

    private fun setupLayoutManagers() {
        // Returning once an adapter exists keeps the layout manager, spacing decoration and header
        // from being set up or added a second time.
        if (followRoomList?.adapter != null) {
            return
        }

        // 聊天室
        followRoomList?.layoutManager = GridLayoutManager(activity, 2)

        // 旁听
        followUserList?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

        followRoomList?.addItemDecoration(SpacingItemDecoration())

        // The room list's own pull-refresh and load-more are turned off; refreshing is handled
        // only by the outer refresh layout.
        followRoomList?.setPullRefreshEnabled(false)
        followRoomList?.setLoadingMoreEnabled(false)

        headerView?.let {
            followRoomList?.addHeaderView(it)
        }
    }

    private fun setupHeaderView() {
        headerView = LayoutInflater.from(activity).inflate(R.layout.include_friend_online_text_header, null, false)
        val title = headerView?.findViewById<AppCompatTextView>(R.id.tv_header_title)
        title?.text = "关注的聊天室"

        // 入口
        val headerRight = headerView?.findViewById<AppCompatTextView>(R.id.tv_header_right)
        headerRight?.visibility = View.VISIBLE

        headerView?.findViewById<AppCompatTextView>(R.id.tv_header_right)?.setOnClickListener {
            onSubscribeClick(it)
        }

        // The header is 30dp high and full width with no side margins. RecyclerView.LayoutParams
        // are used because the header sits inside the room list.
        applyLayoutParams(headerView, DisplayUtils2.dpToPx(30f, activity).toInt(), ViewGroup.LayoutParams.MATCH_PARENT, 0, 0)
    }

    /**
     * Note that height comes before width in the parameter order. A null view is left unchanged.
     */
    private fun applyLayoutParams(view: View?, height: Int, width: Int, start: Int, end: Int) {
        view?.let {
            val layoutParams = RecyclerView.LayoutParams(width, height)
            layoutParams.marginStart = start
            layoutParams.marginEnd = end
            it.layoutParams = layoutParams
        }
    }

    private fun setupBottomView() {
        bottomView = LayoutInflater.from(activity).inflate(R.layout.include_friend_online_text_bottom_fragment, null, false)
        emptyText = bottomView?.findViewById<AppCompatTextView>(R.id.tv_bottom_title)
        emptyText?.text = "暂无已订阅聊天室在开播中，前往聊天室全部列表看看吧~"
        bottomView?.findViewById<View>(R.id.empty_layout)?.visibility = View.VISIBLE

        val topHeight = DisplayUtils2.dpToPx(10f, activity).toInt()
        // The footer wraps its content height and has 10dp start and end margins.
        applyLayoutParams(bottomView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, topHeight, topHeight)
    }

    private fun setupMoreView() {
        val inflater = LayoutInflater.from(activity)
        // Inflated here but not attached. The data handlers add it as a room-list footer only when
        // there are more than four rooms.
        moreView = inflater.inflate(R.layout.include_friend_online_text_bottom_more, null, false)

        moreView?.findViewById<AppCompatTextView>(R.id.tv_bottom_more)?.text = "查看全部"

        moreView?.setOnClickListener{
            onMoreClick(this, it)
        }
    }

    private fun addBottomFooter() {
        bottomView?.let {
            followRoomList?.addFooterView(it)
        }
    }

    /**
     * Only shows or hides the footer that addBottomFooter attached.
     */
    private fun setFooterVisible(visible: Boolean) {
        followRoomList?.setFooterViewVisible(visible)
    }

    companion object {
        /**
         * The response is sorted into four cases by whether the followed-room and followed-user
         * lists are empty. A null response goes straight to recommendations. If either list inside
         * the response is null, no branch matches, so apart from refreshComplete and the adapter
         * setup nothing changes. For example, 6 rooms and 0 users take the first branch: the user
         * row is hidden, the empty footer is hidden, and "see all" is added because 6 > 4.
         */
        private fun handleFriendOnlineData(fragment: FriendOnlineRoomFragment, response: FriendOnlineV2Response?) {
            fragment.refreshLayout?.refreshComplete()
            fragment.setupRecyclerViews()

            if (response == null) {
                fragment.roomFollowRecommendOnce()
                return
            }

            val roomList = response.followingRoom
            val userList = response.followingUser

            // 只有关注的聊天室
            if (roomList != null && roomList.isNotEmpty() && userList != null && userList.isEmpty()) {
                RecommendLog.followpageChatroomShow()

                fragment.emptyText?.text = "暂无已订阅聊天室在开播中，前往聊天室全部列表看看吧~"

                val title = fragment.headerView?.findViewById<AppCompatTextView>(R.id.tv_header_title)
                title?.text = "关注的聊天室"
                fragment.setFooterVisible(false)

                fragment.followUserList?.visibility = View.GONE
                // 大于4个，展示查看全部按钮
                if (roomList.size > 4) {
                    fragment.moreView?.let {
                        fragment.followRoomList?.addFooterView(it)
                    }
                }

                fragment.getFriendRoomAdapter().setSources(fragment.pageTag, "2")
                fragment.getFriendRoomAdapter().setRecommendList(roomList)
                fragment.followingRooms.clear()
                fragment.followingRooms.addAll(roomList)
                return
            }

            // The room grid is not cleared here. Its contents are replaced when handleRoomOverData
            // receives the recommendations requested on the next line.
            if (roomList != null && roomList.isEmpty() && userList != null && userList.isNotEmpty()) {
                RecommendLog.followpagePeopleShow()
                // 没有关注的的聊天室在线
                fragment.roomFollowRecommendOnce()
                fragment.getFriendUserAdapter().setSources(fragment.pageTag, "")
                fragment.getFriendUserAdapter().setRecommendList(userList)

                fragment.followUserList?.visibility = View.VISIBLE

                fragment.followingUsers.clear()
                fragment.followingUsers.addAll(userList)
                return
            }

            if (roomList != null && roomList.isNotEmpty() && userList != null && userList.isNotEmpty()) {
                RecommendLog.followpagePeopleShow()
                RecommendLog.followpageChatroomShow()

                // Unlike the rooms-only branch, the empty-state text is left unchanged here.
                fragment.setFooterVisible(false)

                // 大于4个，展示查看全部按钮
                if (roomList.size > 4) {
                    fragment.moreView?.let {
                        fragment.followRoomList?.addFooterView(it)
                    }
                }

                val title = fragment.headerView?.findViewById<AppCompatTextView>(R.id.tv_header_title)
                title?.text = "关注的聊天室"

                // 展示数据
                fragment.followUserList?.visibility = View.VISIBLE
                // Source "2" marks followed rooms on the room adapter, matching the group tag
                // reportExposure uses for followingRooms. The user adapter gets an empty source.
                fragment.getFriendRoomAdapter().setSources(fragment.pageTag, "2")
                fragment.getFriendRoomAdapter().setRecommendList(roomList)
                fragment.getFriendUserAdapter().setSources(fragment.pageTag, "")
                fragment.getFriendUserAdapter().setRecommendList(userList)

                fragment.followingRooms.clear()
                fragment.followingRooms.addAll(roomList)
                fragment.followingUsers.clear()
                fragment.followingUsers.addAll(userList)
                return
            }

            if (roomList != null && roomList.isEmpty() && userList != null && userList.isEmpty()) {
                // With nothing followed online, only the user row is hidden; the room grid is
                // filled, or cleared to the empty footer, by handleRoomOverData.
                fragment.followUserList?.visibility = View.GONE
                fragment.roomFollowRecommendOnce()
                return
            }
        }

        private fun handleRoomOverData(fragment: FriendOnlineRoomFragment, response: RoomOverResponse?) {

            fragment.refreshLayout?.refreshComplete()

            // A null response and a null or empty room list are handled the same way: the grid is
            // cleared, the empty footer is shown, and the wider empty-state message is used.
            if (response == null) {
                // 清空列表的同时设置空页面
                fragment.getFriendRoomAdapter().setRecommendList(null)
                fragment.emptyText?.text = "暂无好友在聊天室或已订阅聊天室在开播中,前往聊天室列表看看吧~"
                fragment.setFooterVisible(true)
                return
            }

            val roomList = response.rooms
            if (roomList != null && roomList.isNotEmpty()) {
                val title = fragment.headerView?.findViewById<AppCompatTextView>(R.id.tv_header_title)
                // The header title is switched from the followed-rooms wording to the
                // discover-more wording, and source "3" marks these as recommended rooms for
                // exposure.
                title?.text = "发现更多聊天室"
                fragment.emptyText?.text = "暂无已订阅聊天室在开播中，前往聊天室全部列表看看吧~"
                fragment.setFooterVisible(false)

                // 大于4个，展示查看全部按钮
                if (roomList.size > 4) {
                    fragment.moreView?.let {
                        fragment.followRoomList?.addFooterView(it)
                    }
                }
                fragment.getFriendRoomAdapter().setSources(fragment.pageTag, "3")
                fragment.getFriendRoomAdapter().setRecommendList(roomList)

                fragment.roomList.clear()
                fragment.roomList.addAll(roomList)
            } else {
                fragment.setFooterVisible(true)
                fragment.getFriendRoomAdapter().setRecommendList(null)
                fragment.emptyText?.text = "暂无好友在聊天室或已订阅聊天室在开播中,前往聊天室列表看看吧~"
            }
        }

        // follow list touch
        private fun onFollowListTouch(fragment: FriendOnlineRoomFragment, view: View, event: MotionEvent): Boolean {
            // 横向滑动听友列表时禁止下拉刷新
            when (event.action) {
                // Returning false in every case lets the row keep its own scrolling; only the flag
                // changes.
                MotionEvent.ACTION_MOVE -> {
                    fragment.scrollEnabled = false
                    return false
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                    //结束滑动后，需要设置该值，否则之后下拉刷新不生效
                    fragment.scrollEnabled = true
            }
            return false
        }

        private fun refreshData(fragment: FriendOnlineRoomFragment) {
            fragment.getViewModel().friendOnlineV2()
        }

        private fun onSubscribeClick(view: View) {
            // Repeated taps are filtered by DoubleClickInterceptor before ARouter opens the
            // "/app/flutter" route, with "room_subscribe_page" passed as the url extra.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            val bundle = Bundle()
            bundle.putString("url", "room_subscribe_page")
            val postcard = ARouter.getInstance().build("/app/flutter").with(bundle)
            postcard.navigation()
        }

        private fun onMoreClick(fragment: FriendOnlineRoomFragment, view: View) {
            val bundle = Bundle()
            // Reads the view model's current friend-online value. If there is no value or no
            // followed-room list, the activity is started with an empty bundle. Otherwise the list
            // is passed as JSON under "bundle_key_for_all_follow_room".
            val followData = fragment.getViewModel().getFriendOnlineData().value
            followData?.followingRoom?.let {
                val json = GsonUtils.toJson(it)
                bundle.putString("bundle_key_for_all_follow_room", json)
            }

            fragment.startActivity(android.content.Intent(fragment.requireContext(), AllFollowRoomActivity::class.java).putExtras(bundle))
        }
    }
}
