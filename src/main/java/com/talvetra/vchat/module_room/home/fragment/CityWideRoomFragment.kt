/*
 * Shows a two-column grid of chat rooms for one city and keeps it fresh. A pull-to-refresh, an
 * "city" room event, setCity, or becoming visible after more than 60 seconds all lead to
 * refreshRooms. refreshRooms loads by city name, or, when the city is empty, checks location
 * access and may first request a single location fix. The view model's LiveData observer ends the
 * spinner and fills the adapter, or rewrites one shared footer into an empty-state message with a
 * button. initListeners must run before any refresh, because it finds the views and inflates the
 * header, footer and "view all" views that the other methods rely on.
 */
package com.talvetra.vchat.module_room.home.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.location.Location
import com.talvetra.location.LocationCallback
import com.talvetra.location.LocationManager
import com.talvetra.location.LocationRequest
import com.talvetra.location.LocationService
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.PermissionConstants
import com.talvetra.vchat.app.common.base.BaseMvvmFragment
import com.talvetra.vchat.app.common.UiUtils
import com.talvetra.vchat.app.common.event.EnabledEvent
import com.talvetra.vchat.chat.common.util.FeedPermissionHelper
import com.talvetra.vchat.bb.common.widget.NoScrollXRecyclerview
import com.talvetra.vchat.bb.common.widget.VchatPullToRefreshView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.activity.AllFollowRoomActivity
import com.talvetra.vchat.module_room.adapter.RoomRecommendAdapter
import com.talvetra.vchat.module_room.exposure.log.CityWideExposureTracker
import com.talvetra.vchat.match.adapter.SpacingItemDecoration
import com.talvetra.vchat.module_room.viewmodel.CityWideViewModel
import com.talvetra.vchat.room.api.event.RoomApiParams
import com.talvetra.vchat.room.api.subscriber.RoomEventSubscriber
import com.talvetra.vchat.satistics.log.RoomFeedLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import `in`.srain.cube.views.ptr.PtrFrameLayout

/**
 * 同城房间列表
 */
class CityWideRoomFragment : BaseMvvmFragment() {
    /**
     * Looked up from rootView in initListeners, so this and the other view fields stay null until
     * then and every use goes through ?. calls.
     */
    private var roomRecyclerView: NoScrollXRecyclerview? = null
    private var refreshView: VchatPullToRefreshView? = null
    private var headerView: View? = null
    private var bottomView: View? = null
    /**
     * Both live inside bottomView, and their text and click handler are rewritten for each empty
     * state: no rooms found (go to the follow tab) or no location access (open app settings).
     */
    private var emptyRoomButton: TextView? = null
    private var emptyTitleView: TextView? = null
    /**
     * Added as an extra footer only when a load returns more than 4 rooms.
     */
    private var moreView: View? = null
    private var scrollView: NestedScrollView? = null

    /**
     * Created lazily by setupAdapter or the data observer, whichever comes first, and shared by
     * both; its scroll listener is detached and the tracker released in onDestroy.
     */
    private var exposureHelper: CityWideExposureTracker? = null
    private var locationManager: LocationService? = null
    private var locationRequest: LocationRequest? = null
    /**
     * Time of the last accepted refresh, used to drop a second refresh that arrives within 50 ms.
     */
    private var lastClickTime: Long = 0
    /**
     * Set when the fragment hides with items in the list, or from outside via setLastLoadTime;
     * resume and visibility compare against it to decide whether to reload.
     */
    private var lastLoadTime: Long = 0
    /**
     * An empty city means "use the device location", which sends refreshRooms down the permission
     * and location branch.
     */
    private var city: String = ""

    /**
     * With an empty city and missing location access, the footer is shown; with an empty city and
     * access granted, the footer is left as it is. In every case a refresh is then started.
     */
    fun setCity(newCity: String) {
        city = newCity
        if (TextFormatUtils.isNullOrEmpty(newCity)) {
            if (!FeedPermissionHelper.isLocationEnabled(requireContext()) || !PermissionUtils.hasPermissions(activity, PermissionConstants.locationPermissions)) {
                setFooterVisible(true)
            }
        } else {
            setFooterVisible(false)
        }
        refreshView?.autoRefresh(true)
    }

    /**
     * Pull-to-refresh is allowed only while this is true; only this class can change it.
     */
    var isReady = true
        private set
    /**
     * Staleness window in milliseconds, for example: loaded at t=0, shown again at t=45 s gives
     * 45000, which is not over 60000, so no reload; at t=61 s it reloads.
     */
    private val refreshInterval = 60_000L
    /**
     * Built on first use and kept for the fragment's life, so each load replaces the items of the
     * same adapter.
     */
    private val friendOnlineRoomAdapter by lazy { RoomRecommendAdapter(true) }
    private val _viewModel: CityWideViewModel by lazy { ViewModelProviders.of(this).get(CityWideViewModel::class.java) }
    private val sourceTag = "1"
    /**
     * Registered in initListeners and unregistered in onDetach. It reacts only to events with a
     * non-empty key and extra equal to "city", and then jumps to the top before refreshing so the
     * pull check at scrollY 0 passes.
     */
    private val eventSubscriber = object : RoomEventSubscriber() {
        override fun onEventMainThread(event: RoomApiParams?) {
            super.onEventMainThread(event)
            if (event != null && !TextFormatUtils.isNullOrEmpty(event.key) && event.extra == "city") {
                scrollView?.scrollY = 0
                refreshView?.autoRefresh(true)
            }
        }
    }

    override fun initArguments(bundle: Bundle?) {}
    override fun initViews() {}

    fun reset() {}

    override fun onFragmentResume() {
        if (System.currentTimeMillis() - lastLoadTime > refreshInterval) {
            refreshView?.autoRefresh(true)
        }
    }

    override fun initListeners() {
        refreshView = rootView!!.findViewById(R.id.rlv_swipe_refresh_layout)
        scrollView = rootView!!.findViewById(R.id.scrollview)
        roomRecyclerView = rootView!!.findViewById(R.id.rlv_recommend_room)
        refreshView?.setOnCanRefreshListener(object : VchatPullToRefreshView.CanRefreshListener {
            // A pull counts only when the outer scroll view is at its very top, so a downward drag
            // in the middle of the list still scrolls instead of refreshing.
            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                if (!isReady) return false
                val topOffset = scrollView?.scrollY ?: 0
                return topOffset == 0
            }
        })
        // Order matters: the header must exist before setupAdapter, because setupRecyclerLayout
        // adds it, and the footer views must exist before attachBottomView adds them.
        addHeaderView()
        addBottomView()
        addMoreView()
        attachBottomView()
        setupAdapter()
        eventSubscriber.register()
        refreshView?.setOnRefreshListener { onPullRefresh() }
    }

    /**
     * Handles three cases: null result, a non-empty-check on an empty room list, and everything
     * else. A result whose rooms field is null falls into the last branch, which clears the list,
     * since setRecommendations then gets null and no "view all" footer is added.
     */
    override fun initData() {
        _viewModel.cityWideData.observe(this) { cityWide ->
            refreshView?.refreshComplete()
            if (cityWide == null) {
                friendOnlineRoomAdapter.setRecommendations(null)
                emptyTitleView?.text = "当前城市无匹配聊天室哦"
                emptyRoomButton?.text = "去聊天室全部看看"
                emptyRoomButton?.setOnClickListener { this@CityWideRoomFragment.onNoRoomsClick(it) }
                setFooterVisible(true)
            } else {
                val rooms = cityWide.rooms
                if (rooms != null && rooms.isEmpty()) {
                    setFooterVisible(true)
                    friendOnlineRoomAdapter.setRecommendations(null)
                    emptyTitleView?.text = "当前城市无匹配聊天室哦"
                    emptyRoomButton?.text = "去聊天室全部看看"
                    emptyRoomButton?.setOnClickListener {
                        onNoRoomsRetryClick(it)
                    }
                } else {
                    if (exposureHelper == null) {
                        exposureHelper = CityWideExposureTracker(roomRecyclerView)
                    }
                    // Runs an exposure check for the rows about to be shown.
                    exposureHelper!!.postExposureCheck()
                    setFooterVisible(false)
                    if ((cityWide.rooms?.size ?: 0) > 4) {
                        moreView?.let{roomRecyclerView?.addFooterView(it)}
                    }
                    friendOnlineRoomAdapter.setHeader(sourceTag, "2")
                    friendOnlineRoomAdapter.setRecommendations(cityWide.rooms)
                }
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_city_wide
    /**
     * The parent cast assumes the fragment is hosted by HomeRoomRootFragment; any other parent
     * throws ClassCastException.
     */
    private fun onNoRoomsClick(view: View) {
        (this.parentFragment as HomeRoomRootFragment).selectFollowTab()
    }

    private fun onNoRoomsRetryClick(view: View) {
        (this.parentFragment as HomeRoomRootFragment).selectFollowTab()
    }

    /**
     * Opens the system details screen for this app so the user can grant location access. A second
     * tap caught by DoubleClickInterceptor is ignored.
     */
    private fun openAppSettings(v: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return
        }
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.addCategory("android.intent.category.DEFAULT")
        intent.data = Uri.parse("package:" + activity?.packageName)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)

        startActivity(intent)
    }

    private fun onPullRefresh() {
        refreshRooms()
    }

    /**
     * Returns early without ending the spinner when there is no live activity or the call comes
     * within 50 ms of the last one. Otherwise it chooses between loading by name, using the stored
     * coordinates, requesting a fix, or showing the permission message.
     */
    private fun refreshRooms() {
        // isDestroyed != false is true both when the activity is destroyed and when the safe call
        // yields null.
        if (activity == null || activity?.isDestroyed != false) {
            return
        }
        // 50ms 内的重复刷新直接忽略
        if (lastClickTime > 0 && System.currentTimeMillis() - lastClickTime < 50) {
            return
        }
        lastClickTime = System.currentTimeMillis()
        if (!TextFormatUtils.isNullOrEmpty(city)) {
            _viewModel.loadCityData(city)
        } else {
            if (FeedPermissionHelper.isLocationEnabled(requireContext()) && PermissionUtils.hasPermissions(activity, PermissionConstants.locationPermissions)) {
                try {
                    // Non-negative stored coordinates count as an existing fix, so the data is
                    // loaded at once. A negative value such as -1 triggers a fresh location
                    // request.
                    if (AppEnvironment.getLatitude() >= 0 && AppEnvironment.getLongitude() >= 0) {
                        _viewModel.loadCityData(city)
                    } else {
                        getLocationManager().requestLocation(locationRequest, object : LocationCallback {
                            override fun onLocated(location: Location?) {
                                // The location is stored and EnabledEvent is posted only for a
                                // non-null fix with valid (not -1) coordinates. Data is loaded
                                // whether or not the fix was usable, so the refresh spinner still
                                // gets finished by the observer.
                                if (location != null && location.isVaild()) {
                                    EventBusUtil.postEvent(EnabledEvent(true))
                                    AppEnvironment.setLocation(location.lat, location.lng)
                                }
                                _viewModel.loadCityData(city)
                            }

                            override fun onFailure(code: Int, msg: String?) {
                                _viewModel.loadCityData(city)
                            }
                        })
                    }
                } catch (e: Exception) {
                    _viewModel.loadCityData(city)
                }
            } else {
                // No load is issued on this branch, so the observer will not run and the spinner
                // has to be stopped here.
                refreshView?.refreshComplete()
                friendOnlineRoomAdapter.setRecommendations(null)
                emptyTitleView?.text = "同城功能需开启地理位置权限"
                emptyRoomButton?.text = "去设置"
                emptyRoomButton?.setOnClickListener { this@CityWideRoomFragment.openAppSettings(it) }
                setFooterVisible(true)
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        eventSubscriber.unregister()
    }

    /**
     * Builds the request and provider once and caches both. requestLocation reuses the same
     * locationRequest that is built here, so this method must be called before locationRequest is
     * read.
     */
    private fun getLocationManager(): LocationService {
        if (locationManager == null) {
            locationRequest = LocationRequest.Builder()
                .setContext(DeviceInfo.getAppContext2())
                .setType(1)
                .setMode(2)
                .setScanSpan(0)
                .build()
            locationRequest?.let { locationManager = LocationManager.getInstance().getProvider(it) }
        }
        return locationManager!!
    }

    fun setLastLoadTime(time: Long) {
        lastLoadTime = time
    }

    /**
     * Logs a city-tab show each time the fragment becomes visible, and reloads only if the last
     * recorded load is older than refreshInterval.
     */
    override fun onFragmentVisible() {
        super.onFragmentVisible()
        if (isVisible) {
            RoomFeedLogger.instance.logRoomCityShow()
        }
        if (isVisible && System.currentTimeMillis() - lastLoadTime > refreshInterval) {
            refreshView?.autoRefresh(true)
        }
    }

    /**
     * Records the time only when the list has items, so hiding an empty tab does not start the
     * 60-second window and the next show reloads.
     */
    override fun onFragmentInvisible() {
        super.onFragmentInvisible()
        if (!isVisible) {
            val count = roomRecyclerView?.adapter?.itemCount ?: 0
            if (count > 0) {
                lastLoadTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * Runs its body only while no adapter is set, so layout, decoration, header and scroll
     * listener are attached once.
     */
    private fun setupAdapter() {
        setupRecyclerLayout()
        if (roomRecyclerView?.adapter == null) {
            roomRecyclerView?.adapter = friendOnlineRoomAdapter
            if (exposureHelper == null) {
                exposureHelper = CityWideExposureTracker(roomRecyclerView)
            }
            exposureHelper?.apply {
                roomRecyclerView?.addOnScrollListener(getScrollListener())
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        _viewModel.cityWideData.removeObservers(this)
        exposureHelper?.apply {
            roomRecyclerView?.removeOnScrollListener(getScrollListener())
        }
        exposureHelper?.release()
    }

    /**
     * setupAdapter calls this before assigning the adapter, so the null check passes on the first
     * run and stops any repeat from adding a second decoration or header.
     */
    private fun setupRecyclerLayout() {
        if (roomRecyclerView?.adapter != null) {
            return
        }
        roomRecyclerView?.layoutManager = GridLayoutManager(activity, 2)
        roomRecyclerView?.addItemDecoration(SpacingItemDecoration())
        roomRecyclerView?.setPullRefreshEnabled(false)
        roomRecyclerView?.setLoadingMoreEnabled(false)
        headerView?.let { roomRecyclerView?.addHeaderView(it) }
    }

    /**
     * The header is used only as a 5 dp spacer, with both of its text views hidden.
     */
    private fun addHeaderView() {
        val inflater = LayoutInflater.from(activity)
        headerView = inflater.inflate(R.layout.include_friend_online_text_header, null, false)
        headerView?.findViewById<AppCompatTextView>(R.id.tv_header_title)?.visibility = View.GONE
        headerView?.findViewById<AppCompatTextView>(R.id.tv_header_right)?.visibility = View.GONE
        applyLayoutParams(headerView, UiUtils.dpToPx(5f, activity).toInt())
    }

    /**
     * -1 and -2 are RecyclerView.LayoutParams MATCH_PARENT and WRAP_CONTENT, so the default width
     * fills the row.
     */
    private fun applyLayoutParams(view: View?, height: Int, width: Int = -1, startMargin: Int = 0, endMargin: Int = 0) {
        view?.apply {
            val layoutParams = RecyclerView.LayoutParams(width, height)
            layoutParams.marginStart = startMargin
            layoutParams.marginEnd = endMargin
            this.layoutParams = layoutParams
        }
    }

    /**
     * Starts out showing the location-permission message. Later states overwrite the title, button
     * text and click handler. Its height wraps its content and it has 10 dp side margins.
     */
    private fun addBottomView() {
        val inflater = LayoutInflater.from(activity)
        bottomView = inflater.inflate(R.layout.include_city_wide_text_bottom_fragment, null, false)
        emptyTitleView = bottomView?.findViewById<AppCompatTextView>(R.id.tv_bottom_title)
        emptyRoomButton = bottomView?.findViewById<AppCompatTextView>(R.id.empty_room_btn)
        emptyTitleView?.text = "同城功能需开启地理位置权限"
        bottomView?.findViewById<View>(R.id.empty_layout)?.visibility = View.VISIBLE
        applyLayoutParams(bottomView, -2, startMargin = UiUtils.dpToPx(10f, activity).toInt(), endMargin = UiUtils.dpToPx(10f, activity).toInt())
    }

    private fun addMoreView() {
        val inflater = LayoutInflater.from(activity)
        moreView = inflater.inflate(R.layout.include_friend_online_text_bottom_more, null, false)
        moreView?.findViewById<AppCompatTextView>(R.id.tv_bottom_more)?.text = "查看全部"
        moreView?.setOnClickListener { this@CityWideRoomFragment.openAllFollowRooms(it) }
    }

    /**
     * Passes the currently shown rooms as JSON under the bundle key. If no rooms are loaded, the
     * activity starts with an empty bundle.
     */
    private fun openAllFollowRooms(v: View) {
        val data = Bundle()
        val rooms = _viewModel.cityWideData.value?.rooms
        if (rooms != null) {
            data.putString("bundle_key_for_all_follow_room", GsonUtils.toJson(rooms))
        }
        startActivity(Intent(requireContext(), AllFollowRoomActivity::class.java).putExtras(data))
    }

    /**
     * Called once from initListeners and again each time setFooterVisible(true) runs.
     */
    private fun attachBottomView() {
        bottomView?.let { roomRecyclerView?.addFooterView(it) }
    }

    /**
     * Showing the footer first re-attaches bottomView and then sets visibility; hiding only
     * toggles visibility.
     */
    private fun setFooterVisible(visible: Boolean) {
        if (visible) {
            attachBottomView()
        }
        roomRecyclerView?.setFooterViewVisible(visible)
    }

    companion object
}
