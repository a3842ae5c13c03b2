/*
 * Shows a list of same-city party rooms. Loading is gated on the device's location service and the
 * app's location permission, and it first tries to get a location fix when no position is cached.
 * The actual load is delegated to HomeNewMatchRoomViewModel, whose LiveData the fragment observes
 * to fill the adapter and switch between the list, empty view and no-permission view. Shared state
 * (hasReceivedData, pendingRefresh, lastRefreshTime) links the load triggers (initViews,
 * onRefresh, permission results, resume) to the observer. The views are nullable fields assigned
 * in initViews, so loads started before then update no views.
 */
package com.talvetra.vchat.match.fragment


import com.talvetra.vchat.match.R
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.talvetra.location.Location
import com.talvetra.location.LocationCallback
import com.talvetra.location.LocationManager
import com.talvetra.location.LocationRequest
import com.talvetra.location.LocationService
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.PermissionConstants
import com.talvetra.vchat.app.common.base.BaseMvvmFragment
import com.talvetra.vchat.app.common.event.EnabledEvent
import com.talvetra.vchat.app.common.event.SizeEvent
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.dimen.removeAllItemDecorations
import com.talvetra.vchat.chat.common.util.FeedPermissionHelper
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.match.adapter.LastItemSpacingDecoration
import com.talvetra.vchat.match.adapter.MatchRecommendPartyRoomAdapter
import com.talvetra.vchat.match.event.TabEvent
import com.talvetra.vchat.match.model.response.MatchRecommendPartyRoomItem
import com.talvetra.vchat.match.viewmodel.HomeNewMatchRoomViewModel
import com.talvetra.vchat.match.widget.NewMatchRoomPtrAnimationView
import com.talvetra.vchat.satistics.log.SocialEventLog
import com.talvetra.vchat.util.DoubleClickInterceptor

class HomeRecommendSameCityRoomListFragment : BaseMvvmFragment() {

    private val viewModelProvider: ViewModelProvider by lazy {
        ViewModelProvider(this)
    }

    /**
     * Scoped to this fragment through ViewModelProvider(this), so the same instance and its
     * LiveData survive configuration changes.
     */
    private val roomViewModel by lazy {
        viewModelProvider.get(HomeNewMatchRoomViewModel::class.java)
    }
    private val adapter: MatchRecommendPartyRoomAdapter by lazy { MatchRecommendPartyRoomAdapter() }

    private var recyclerView: RecyclerView? = null
    private var appBarView: View? = null
    private var emptyDataView: View? = null
    private var noPermissionView: View? = null
    private var loadCompleteAnimView: NewMatchRoomPtrAnimationView? = null
    /**
     * Set by the permission dialog listener after a denial without rationale; consumed once by
     * onFragmentResume.
     */
    private var pendingRefresh = false

    private var locationClient: LocationService? = null
    private var locationRequest: LocationRequest? = null
    /**
     * Epoch milliseconds; 0 means no refresh yet, so isRefreshTimeFresh is false until the first
     * stamp.
     */
    private var lastRefreshTime = 0L
    /**
     * Written only by markRefreshTime: whether the previous stamp was under 60 s old when the new
     * one was taken.
     */
    var refreshedRecently = false
    /**
     * False until the first non-null response arrives. Decides whether refreshRoomsIfNeeded
     * reloads and whether the completion animation plays.
     */
    private var hasReceivedData = false

    /**
     * Lazy, so one listener instance exists, which lets initViews remove it before adding it again
     * without duplicates.
     */
    private val scrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleItems()
                }
            }
        }
    }

    override fun initData() {}

    override fun initObservers() {
        // The first non-null response only sets hasReceivedData; later ones also play the
        // completion animation. A null response changes the UI only when the list is already
        // empty, and it clears the flag so the next refreshRoomsIfNeeded reloads. TabEvent(1) is
        // posted on every emission, null included.
        roomViewModel.recommendPartyRoomLiveData.observe(this) { response ->
            if (response != null) {
                if (hasReceivedData) {
                    finishLoadAnimation()
                } else {
                    hasReceivedData = true
                }
                adapter.setItems(response.items)
                if (adapter.itemCount > 0) {
                    emptyDataView?.visibility = View.GONE
                    noPermissionView?.visibility = View.GONE
                } else {
                    emptyDataView?.visibility = View.VISIBLE
                    noPermissionView?.visibility = View.GONE
                    SocialEventLog.INSTANCE.logSameCityNoMatchShow()
                }
                // Posted so reporting runs after the RecyclerView has laid out the new items; run
                // directly, it would read the old child views.
                recyclerView?.post { reportVisibleItems() }
            } else if (adapter.itemCount <= 0) {
                emptyDataView?.visibility = View.VISIBLE
                noPermissionView?.visibility = View.GONE
                hasReceivedData = false
                SocialEventLog.INSTANCE.logSameCityNoMatchShow()
            }
            EventBusUtil.postEvent(TabEvent(1))
        }
    }

    override fun initArguments(arguments: Bundle?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.match_recommend_same_city_room_layout

    override fun initViews() {
        emptyDataView = rootView?.findViewById(R.id.match_room_list_empty_data)
        // DoubleClickInterceptor filters rapid repeat taps, so the event and log are sent once per
        // deliberate click.
        rootView?.findViewById<View>(R.id.match_room_list_empty_data_go)?.let {
            it.setOnClickListener { v ->
                if (DoubleClickInterceptor.isNoDoubleClick(v)) {
                    EventBusUtil.postEvent(SizeEvent(1, 1))
                    SocialEventLog.INSTANCE.logSameCityNoMatchClick()
                }
            }
        }
        // Looked up in the host activity rather than this fragment's root, so it is null when the
        // activity has no such view.
        appBarView = rootView?.context?.findActivity()?.findViewById(R.id.v_app_bar)
        noPermissionView = rootView?.findViewById(R.id.match_no_permission_layout)
        loadCompleteAnimView =
            rootView?.findViewById(R.id.new_home_load_complete_anim)
        loadCompleteAnimView?.loadingRefreshText = "已为你展示最新的热门派对"
        recyclerView =
            rootView?.findViewById(R.id.match_room_list_recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.removeAllItemDecorations()
        recyclerView?.addItemDecoration(LastItemSpacingDecoration())
        recyclerView?.removeOnScrollListener(scrollListener)
        recyclerView?.addOnScrollListener(scrollListener)
        recyclerView?.adapter = adapter
        // Loads immediately only when the host pager is on index 1; otherwise loading waits for
        // onRefresh, reloadRooms or a permission result.
        val pager = context?.findActivity()
            ?.findViewById<ViewPager>(R.id.home_listen_voice_view_pager)
        if (pager?.currentItem == 1) {
            loadRoomsIfPermitted(false)
        }
    }

    /**
     * If the permissions are held, MIUI devices also need the app-ops location check; when that
     * fails, a manual-settings dialog is shown instead of loading. Without the permissions, the
     * request uses code 1035, which onRequestPermissionsResult matches.
     */
    private fun requestLocationPermission() {
        val tipsTemplate = DeviceInfo.getString2(R.string.bbc_location_permission_tips)
        val message = String.format(tipsTemplate, DeviceInfo.getString2(R.string.app_name))
        val context = context?.findActivity() ?: return
        if (PermissionUtils.hasPermissions(context, PermissionConstants.locationPermissions)) {
            if (PermissionUtils.isMiui() && !PermissionUtils.isLocationOpsAllowed(context)) {
                PermissionUtils.showManualPermissionDialogWithFinish(context, message, false)
            } else {
                loadRoomsIfPermitted(false)
            }
        } else {
            PermissionUtils.requestPermissionsWithRationale(
                context,
                PermissionConstants.locationPermissions,
                PermissionConstants.locationPermissionDescs,
                1035
            )
            PermissionTipHelper.showLocationTip(context)
        }
    }

    /**
     * Returns false when location is off or the permission is missing: it shows the no-permission
     * view, clears the adapter and logs. Returns true when a load has been started, possibly after
     * an asynchronous locate. isRefresh picks recordRefreshAndShow, which stamps lastRefreshTime,
     * over plain showRoomList.
     */
    private fun loadRoomsIfPermitted(isRefresh: Boolean): Boolean {
        emptyDataView?.visibility = View.GONE
        if (!FeedPermissionHelper.isLocationEnabled(AppEnvironment.context)
            || !PermissionUtils.hasPermissions(activity, PermissionConstants.locationPermissions)
        ) {
            emptyDataView?.visibility = View.GONE
            noPermissionView?.visibility = View.VISIBLE
            // The tap sends the user to system location settings when the service is off, and to
            // the permission flow otherwise.
            noPermissionView?.setOnClickListener {
                if (!FeedPermissionHelper.isLocationEnabled(it.context)) {
                    FeedPermissionHelper.openLocationSettings(it.context)
                } else {
                    requestLocationPermission()
                }
                SocialEventLog.INSTANCE.logSameCityLocationSetClick()
            }
            adapter.setItems(null)
            SocialEventLog.INSTANCE.logSameCityLocationSetShow()
            return false
        }
        // Without a cached position, locate once before loading; the list loads either way
        if (!AppEnvironment.getLatitude().let { it != -1.0 && AppEnvironment.getLongitude() != -1.0 }) {
            // The receiver getLocationClient() is evaluated before the locationRequest argument,
            // so the request is built before it is read. Both callbacks end in the same load path.
            getLocationClient().requestLocation(locationRequest, object : LocationCallback {
                override fun onLocated(location: Location?) {
                    // Only a valid fix (no -1 coordinate) is stored and announced; otherwise the list
                    // still loads with whatever position is cached.
                    if (location != null && location.isVaild()) {
                        EventBusUtil.postEvent(EnabledEvent(true))
                        AppEnvironment.setLocation(location.getLat(), location.getLng())
                    }
                    if (isRefresh) {
                        recordRefreshAndShow()
                    } else {
                        showRoomList()
                    }
                }

                override fun onFailure(i: Int, s: String?) {
                    if (isRefresh) {
                        recordRefreshAndShow()
                    } else {
                        showRoomList()
                    }
                }
            })
        } else if (isRefresh) {
            recordRefreshAndShow()
        } else {
            showRoomList()
        }
        return true
    }

    /**
     * Example: a stamp at 10:00:00.000 and a check at 10:00:59.999 gives 59999 < 60000, so true; a
     * check at 10:01:00.000 gives false.
     */
    fun isRefreshTimeFresh(): Boolean {
        return System.currentTimeMillis() - lastRefreshTime < 60 * 1000L
    }

    fun scrollToTop() {
        if (adapter.itemCount > 0) {
            recyclerView?.scrollToPosition(0)
        }
    }

    fun markRefreshTime() {
        // Freshness must be read before lastRefreshTime is overwritten; in the reverse order it
        // would compare against now and always be true.
        refreshedRecently = isRefreshTimeFresh()
        lastRefreshTime = System.currentTimeMillis()
    }

    private fun recordRefreshAndShow() {
        lastRefreshTime = System.currentTimeMillis()
        showRoomList()
    }

    private fun showRoomList() {
        noPermissionView?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE
        roomViewModel.loadRecommendSameCityRooms()
    }

    /**
     * runCatching swallows any exception. Because the lambda is inline, return exits this
     * function. Once data exists, it only re-reports visible cards instead of reloading.
     */
    fun refreshRoomsIfNeeded() {
        runCatching {
            if (activity == null) return
            if (!hasReceivedData) {
                loadRoomsIfPermitted(true)
            } else {
                reportVisibleItems()
            }
        }
    }

    /**
     * The request and provider are built only while locationClient is null; the run block yields
     * true whenever build returns non-null, and the provider is then reused on later calls.
     */
    private fun getLocationClient(): LocationService {
        if (locationClient == null && run {
                locationRequest = LocationRequest.Builder()
                    .setContext(DeviceInfo.getAppContext2())
                    .setType(1)
                    .setMode(2)
                    .setScanSpan(0)
                    .build()
                locationRequest != null
            }) {
            locationClient = LocationManager.getInstance().getProvider(locationRequest!!)
        }
        return locationClient!!
    }

    /**
     * Cleared after the load, so a single dialog listener call produces one reload on the next
     * resume.
     */
    override fun onFragmentResume() {
        super.onFragmentResume()
        if (pendingRefresh) {
            loadRoomsIfPermitted(false)
            pendingRefresh = false
        }
    }

    /**
     * When loadRoomsIfPermitted starts a load, the observer posts TabEvent(1) on the response.
     * This method posts it itself only when no load starts, so one event is posted per refresh
     * either way.
     */
    override fun onRefresh() {
        if (activity != null && isAdded) {
            runCatching {
                if (!loadRoomsIfPermitted(true)) {
                    EventBusUtil.postEvent(TabEvent(1))
                }
            }
        } else {
            EventBusUtil.postEvent(TabEvent(1))
        }
    }

    /**
     * Called from the observer for each non-null response after the first one.
     */
    fun finishLoadAnimation() {
        loadCompleteAnimView?.startAnimation()
    }

    fun reloadRooms() {
        if (activity == null) return
        loadRoomsIfPermitted(false)
    }

    /**
     * Reads each room from the child view's tag. Children whose adapter position is outside
     * first..last are skipped. first is negative (RecyclerView.NO_POSITION) when nothing is
     * visible, which ends reporting early.
     */
    fun reportVisibleItems() {
        val recyclerView = recyclerView ?: return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        if (last < first || first < 0) return
        for (index in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(index)
            val position = recyclerView.getChildAdapterPosition(child)
            if (position !in first..last) continue
            val room = child.tag as? MatchRecommendPartyRoomItem ?: continue
            SocialEventLog.INSTANCE.logSameCityCardShow(room.userId)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val context = context?.findActivity() ?: return
        when (requestCode) {
            1035 -> {
                // Index of the first result that was not granted; -1 means all were granted, so
                // the list loads.
                val deniedIndex = grantResults.indexOfFirst { it != PackageManager.PERMISSION_GRANTED }
                if (deniedIndex < 0) {
                    loadRoomsIfPermitted(false)
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(context, permissions[deniedIndex])) {
                    val tipsTemplate = DeviceInfo.getString2(R.string.bbc_location_permission_tips)
                    val message = String.format(
                        tipsTemplate,
                        DeviceInfo.getString2(R.string.app_name)
                    )
                    val fragment = this
                    PermissionUtils.showPermissionDialogWithListeners(context, message, false, null) { _ ->
                        fragment.pendingRefresh = true
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * Takes no arguments, which matches initArguments ignoring its bundle.
         */
        fun newInstance(): HomeRecommendSameCityRoomListFragment {
            return HomeRecommendSameCityRoomListFragment()
        }
    }
}
