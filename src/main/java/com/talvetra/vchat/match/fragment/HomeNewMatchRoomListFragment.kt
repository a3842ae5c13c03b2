/*
 * Shows a paged list of match room members, but only once location services and location
 * permission are both available. Each load starts in requestLocationAndLoad, which gets a location
 * fix if none is stored and then calls showList. showList loads the first page of the main list
 * with the saved homepage value, or asks the view model for the user's option selection, whose
 * observer saves it and loads. The main list's observer fills the adapter, and when the first page
 * is empty it switches to the other-city list. offset and firstPage track paging across both
 * lists, and the selection is saved in PreferenceCache under a key per user ID.
 */
package com.talvetra.vchat.match.fragment


import com.talvetra.vchat.match.R
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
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
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.base.BaseMvvmFragment
import com.talvetra.vchat.app.common.event.EnabledEvent
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.chat.common.util.FeedPermissionHelper
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.JsonUtil
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.match.adapter.MatchRoomMemberAdapter
import com.talvetra.vchat.match.event.ResetEvent
import com.talvetra.vchat.match.listener.ResetListener
import com.talvetra.vchat.match.model.bean.MatchOptionSelectBean
import com.talvetra.vchat.match.model.response.NewMatchRoomMemberInfo
import com.talvetra.vchat.match.viewmodel.HomeNewMatchRoomViewModel
import com.talvetra.vchat.match.widget.NewMatchRoomPtrAnimationView
import com.talvetra.vchat.satistics.log.HomepageLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

class HomeNewMatchRoomListFragment : BaseMvvmFragment() {

	private var recyclerView: RecyclerView? = null
	private var noPermissionView: View? = null
	private var loadCompleteAnim: NewMatchRoomPtrAnimationView? = null
	/**
	 * Set by the permission dialog's listener and used once in onFragmentResume to reload after
	 * the user returns.
	 */
	private var pendingLoad = false
	/**
	 * True until the first other-city response arrives. It decides whether a type-2 label item
	 * goes before the other-city users.
	 */
	private var firstPage = true
	private var appBar: View? = null
	private var emptyView: View? = null
	/**
	 * Start position for the next request, shared by both lists. It is reset to 0 on a fresh load
	 * and raised by PAGE_SIZE after each response, giving 0, 40, 80 and so on.
	 */
	private var offset = 0
	private var locationClient: LocationService? = null
	private var locationConfig: LocationRequest? = null
	/**
	 * Set by the first load attempt and never cleared in this class. Reset events and tryLoad
	 * behave differently once it is true.
	 */
	private var isLoading = false
	/**
	 * Makes the observers call reportStats only once.
	 */
	private var statsSent = false

	private val viewModelProvider by lazy { ViewModelProvider(this) }
	private val viewModel by lazy { viewModelProvider[HomeNewMatchRoomViewModel::class.java] }

	/**
	 * Load-more pages the main list while it has more data. After that it pages the other-city
	 * list while the cache flag is set. When neither flag is set, nothing is requested.
	 */
	private val adapter: MatchRoomMemberAdapter by lazy {
		MatchRoomMemberAdapter().apply {
			setLoadMoreListener(object : MatchRoomMemberAdapter.LoadMoreListener {
				override fun onLoadMore() {
					when {
						hasMoreData() -> {
							viewModel.loadNewMatchRooms(offset, PAGE_SIZE, getSelectedHomepage() ?: "F", null)
						}
						hasMoreCache() -> {
							viewModel.loadOtherCityRooms(PAGE_SIZE, getSelectedHomepage() ?: "F")
						}
					}
				}
			})
		}
	}

	/**
	 * A reset event reloads only after a load has already been attempted.
	 */
	private val eventListener = object : ResetListener() {
		override fun onEventMainThread(event: ResetEvent) {
			if (isLoading) requestLocationAndLoad(true)
		}
	}

	private val scrollListener = object : RecyclerView.OnScrollListener() {
		override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
			// Visible cards are reported only when scrolling comes to rest, not on every frame.
			if (newState == RecyclerView.SCROLL_STATE_IDLE) reportVisibleItems(recyclerView)
		}
	}

	companion object {
		/**
		 * Used both as the request size and as the step for offset.
		 */
		private const val PAGE_SIZE = 40
		private const val REQUEST_CODE_LOCATION = 1035
		/**
		 * Appended to the self user ID, so each account keeps its own selection.
		 */
		private const val USER_OPTION_SELECT_DATA = "option_select_data"

		fun newInstance(): HomeNewMatchRoomListFragment = HomeNewMatchRoomListFragment()
	}

	override fun initObservers() {
		// Blank homepage fields are filled with "F" and saved before use, and the cloud config
		// picks which field to use. Null data falls back to the stored choice. Every emission
		// restarts from offset 0.
		viewModel.optionSelectLiveData.observe(this) { data ->
			data?.apply {
				if (TextUtils.isEmpty(homepagev3)) homepagev3 = "F"
				if (TextUtils.isEmpty(homepage)) homepage = "F"
				PreferenceCache.getInstance().put(AccountHelper.getSelfUserId() + USER_OPTION_SELECT_DATA, JsonUtil.toJson(this))
			}
			val homepage = if (data != null) {
				if (VchatCloundConfig.isHomePageV3Not2()) data.homepagev3 ?: "F" else data.homepage
			} else {
				getSelectedHomepage() ?: "F"
			}
			offset = 0
			firstPage = true
			viewModel.loadNewMatchRooms(offset, PAGE_SIZE, homepage, null)
		}

		viewModel.newMatchRoomLiveData.observe(this) { response ->
			// 首次加载返回空列表时，停止加载更多并改为加载另一列表
			if (offset == 0 && response != null && response.data != null) {
				val data = response.data
				val users = data.users
				// Only an empty list triggers the switch. A null users list falls through and is
				// handled as a normal page.
				if (users != null && users.isEmpty()) {
					adapter.setHasMoreData(false)
					viewModel.loadOtherCityRooms(PAGE_SIZE, getSelectedHomepage() ?: "F")
					if (!statsSent) reportStats()
					return@observe
				}
			}

			if (response != null && response.data != null) {
				val data = response.data
				if (offset == 0) {
					adapter.setItems(data.users)
					// Posted so the report runs after the RecyclerView has laid out the new items.
					recyclerView?.post { reportVisibleItems(recyclerView) }
				} else {
					adapter.appendItems(data.users)
				}
				// Caps the main list. With 40 per page, five pages reach 200 type-0 items, and
				// both paging flags are turned off, so load-more stops for both lists.
				if (adapter.countType0Items() >= 200) {
					adapter.setHasMoreData(false)
					adapter.setHasMoreCache(false)
				} else {
					adapter.setHasMoreData(data.remain)
					adapter.setHasMoreCache(true)
				}
				offset += PAGE_SIZE
				// Views are only hidden here. The empty view is shown only by the other-city
				// observer.
				if (adapter.itemCount > 0) {
					emptyView?.visibility = View.GONE
					noPermissionView?.visibility = View.GONE
				}
			}
			if (!statsSent) reportStats()
		}

		viewModel.otherCityRoomLiveData.observe(this) { response ->
			if (response != null && response.data != null) {
				val data = response.data
				// offset is still 0 only when the main list's first page came back empty, because
				// that path returns before offset is raised. The other-city users then replace the
				// list.
				if (offset == 0) {
					if (firstPage) {
						// 先放入类型为 2 的标签项，再接上用户列表
						val users = data.users
						if (users != null && users.isNotEmpty()) {
							adapter.setItems(arrayListOf<NewMatchRoomMemberInfo>().apply {
								add(NewMatchRoomMemberInfo(2))
								data.users?.let { addAll(it) }
							})
						} else {
							adapter.setItems(data.users)
						}
					} else {
						adapter.setItems(data.users)
					}
				} else {
					// The main list already has pages, so the label is appended once, between the
					// two lists, and the users follow it.
					if (firstPage) {
						// 追加类型为 2 的标签项
						val users = data.users
						if (users != null && users.isNotEmpty()) {
							adapter.appendItems(arrayListOf<NewMatchRoomMemberInfo>().apply {
								add(NewMatchRoomMemberInfo(2))
							})
						}
					}
					adapter.appendItems(data.users)
				}
				// Separate cap of 200 on type-1 items for the other-city list.
				if (adapter.countType1Items() >= 200) {
					adapter.setHasMoreCache(false)
				} else {
					adapter.setHasMoreCache(data.remain)
				}
				// Later other-city pages skip the label.
				firstPage = false
				offset += PAGE_SIZE
				// The empty view appears only when there are no items and neither list can page
				// further.
				if (adapter.hasMoreData() || adapter.hasMoreCache() || adapter.itemCount != 0) {
					emptyView?.visibility = View.GONE
					noPermissionView?.visibility = View.GONE
				} else {
					emptyView?.visibility = View.VISIBLE
				}
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// 读取已保存的筛选项并清空其首页字段
		var json = PreferenceCache.getInstance().get(AccountHelper.getSelfUserId() + USER_OPTION_SELECT_DATA, "") as? String
		val option = JsonUtil.fromJson(json ?: "", MatchOptionSelectBean::class.java)
		option?.apply {
			homepage = ""
			homepagev3 = ""
			PreferenceCache.getInstance().put(AccountHelper.getSelfUserId() + USER_OPTION_SELECT_DATA, JsonUtil.toJson(this))
		}
		// Registered here and unregistered in onDestroy, so events arrive for the fragment's whole
		// lifetime.
		eventListener.register()
	}

	override fun getLayoutId(): Int = R.layout.match_room_list_layout

	override fun initArguments(args: Bundle?) {}

	override fun initViews() {
		emptyView = rootView?.findViewById(R.id.match_room_list_empty_data)
		appBar = rootView?.context?.findActivity()?.findViewById(R.id.v_app_bar)

		noPermissionView = rootView?.findViewById(R.id.match_no_permission_layout)

		loadCompleteAnim = rootView?.findViewById(R.id.new_home_load_complete_anim)
		loadCompleteAnim?.loadingRefreshText = "已为你展示同城热聊的人"

		recyclerView = rootView?.findViewById(R.id.match_room_list_recycler_view)
		recyclerView?.layoutManager = LinearLayoutManager(context)
		recyclerView?.adapter = adapter
		recyclerView?.run {
			// Removed first so that running initViews again does not attach the listener twice.
			removeOnScrollListener(scrollListener)
			addOnScrollListener(scrollListener)
		}

		val vp = context?.findActivity()?.findViewById<ViewPager>(R.id.home_find_friend_view_pager)
		// Loads right away only when the host pager shows page index 1. Otherwise the load waits
		// for onFragmentVisible, tryLoad or setRefreshable.
		if (vp?.currentItem == 1) {
			requestLocationAndLoad(true)
		}
	}

	override fun initData() {}

	/**
	 * If permission is missing, the system request is shown with a rationale plus a tip, and the
	 * result arrives in onRequestPermissionsResult. If permission is granted but MIUI location ops
	 * are denied, a manual-settings dialog is shown. Otherwise the list loads.
	 */
	private fun requestLocationPermission() {
		val desc = String.format(DeviceInfo.getString2(R.string.bbc_location_permission_tips), DeviceInfo.getString2(R.string.app_name))
		val activity = context?.findActivity() ?: return
		if (PermissionUtils.hasPermissions(activity, PermissionConstants.locationPermissions).not()) {
			PermissionUtils.requestPermissionsWithRationale(activity, PermissionConstants.locationPermissions, PermissionConstants.locationPermissionDescs, REQUEST_CODE_LOCATION)
			PermissionTipHelper.showLocationTip(activity)
		} else {
			if (PermissionUtils.isMiui() && !PermissionUtils.isLocationOpsAllowed(activity)) {
				PermissionUtils.showManualPermissionDialogWithFinish(activity, desc, false)
			} else {
				requestLocationAndLoad(true)
			}
		}
	}

	/**
	 * Builds the request and provider once and reuses them. The !! relies on getProvider having
	 * returned a non-null provider.
	 */
	private fun getLocationService(): LocationService {
		if (this.locationClient == null) {
			this.locationConfig = LocationRequest.Builder().setContext(DeviceInfo.getAppContext2()).setType(1).setMode(2).setScanSpan(0).build()
			this.locationConfig?.let {
				this.locationClient = LocationManager.getInstance().getProvider(it)
			}
		}
		return this.locationClient!!
	}

	private fun requestLocationAndLoad(autoScroll: Boolean): Boolean {
		isLoading = true
		emptyView?.visibility = View.GONE
		// Returns true when the location path is taken, and false when the no-permission view is
		// shown instead.
		if (FeedPermissionHelper.isLocationEnabled(AppEnvironment.context) && PermissionUtils.hasPermissions(activity, PermissionConstants.locationPermissions)) {
			// A negative latitude or longitude counts as no stored location, so a fresh fix is
			// requested.
			if (AppEnvironment.getLatitude() >= 0.0 && AppEnvironment.getLongitude() >= 0.0) {
				showList(autoScroll)
			} else {
				getLocationService().requestLocation(locationConfig, object : LocationCallback {
					override fun onLocated(location: Location?) {
						location?.let {
							// Only a valid fix (not -1) is stored and announced. The list still
							// loads either way, and also on failure, so the screen never waits on
							// location.
							if (it.isVaild()) {
								EventBusUtil.postEvent(EnabledEvent(true))
								AppEnvironment.setLocation(it.lat, it.lng)
							}
						}
						showList(autoScroll)
					}

					override fun onFailure(errorCode: Int, message: String?) {
						showList(autoScroll)
					}
				})
			}
			return true
		} else {
			noPermissionView?.visibility = View.VISIBLE
			noPermissionView?.setOnClickListener {
				// If location services are off, the click opens system settings. Otherwise it runs
				// the permission flow.
				if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
				if (!FeedPermissionHelper.isLocationEnabled(it.context)) {
					FeedPermissionHelper.openLocationSettings(it.context)
				} else {
					requestLocationPermission()
				}
			}
			// Clears the list so no old items remain behind the no-permission view.
			adapter.setItems(null)
			return false
		}
	}

	private fun showList(autoScroll: Boolean) {
		noPermissionView?.visibility = View.GONE
		recyclerView?.visibility = View.VISIBLE
		val homepage = getSelectedHomepage()
		// getSelectedHomepage is empty only when no selection is saved or it fails to parse. In
		// that case the selection is fetched, and its observer starts the load.
		if (TextUtils.isEmpty(homepage)) {
			viewModel.loadOptionSelect()
		} else {
			offset = 0
			firstPage = true
			viewModel.loadNewMatchRooms(offset, PAGE_SIZE, homepage, null)
		}
	}

	/**
	 * If a load has already started, this only reports stats again. Any exception is swallowed.
	 */
	fun tryLoad() {
		try {
			if (activity == null) return
			if (isLoading) {
				reportStats()
			} else {
				requestLocationAndLoad(true)
			}
		} catch (e: Throwable) {
		}
	}

	private fun reportStats() {
		statsSent = true
		// "1" means location is off or permission is missing, "2" means allowed but no type-0
		// items, and "3" means at least one type-0 item.
		val status = if (FeedPermissionHelper.isLocationEnabled(AppEnvironment.context) && PermissionUtils.hasPermissions(activity, PermissionConstants.locationPermissions)) {
			if (adapter.countType0Items() > 0) "3" else "2"
		} else "1"
		HomepageLogger.showHomepageVoice(status)
	}

	override fun onFragmentResume() {
		super.onFragmentResume()
		if (pendingLoad) {
			requestLocationAndLoad(true)
			pendingLoad = false
		}
	}

	override fun onFragmentVisible() {
		if (activity == null || !isAdded) return
		try {
			requestLocationAndLoad(true)
		} catch (e: Throwable) {
		}
	}

	fun stopLoadingAnim() {
		loadCompleteAnim?.startAnimation()
	}

	/**
	 * Returns null when no JSON is saved or it cannot be parsed. Otherwise it returns the field
	 * the config selects, with a blank value becoming "F". Because onCreate blanks both fields,
	 * this returns "F" until the observer saves a new selection.
	 */
	private fun getSelectedHomepage(): String? {
		val json = PreferenceCache.getInstance().get(AccountHelper.getSelfUserId() + USER_OPTION_SELECT_DATA, "") as? String ?: ""
		if (TextUtils.isEmpty(json)) return null
		var option: MatchOptionSelectBean? = null
		try {
			option = JsonUtil.fromJson(json, MatchOptionSelectBean::class.java)
		} catch (e: Exception) {
			e.printStackTrace()
		}
		return if (option != null) {
			if (VchatCloundConfig.isHomePageV3Not2()) {
				if (TextUtils.isEmpty(option.homepagev3)) "F" else option.homepagev3
			} else {
				if (TextUtils.isEmpty(option.homepage)) "F" else option.homepage
			}
		} else null
	}

	fun setRefreshable(refreshable: Boolean) {
		if (activity == null) return
		if (refreshable) requestLocationAndLoad(true)
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		val activity = context?.findActivity() ?: return
		if (requestCode != REQUEST_CODE_LOCATION) return
		var granted = true
		// The first denied result decides the outcome. If the system will not show a rationale
		// again, a dialog is shown whose listener sets pendingLoad, and nothing loads now. Any
		// other denial stops without loading. All grants, or an empty result array, lead to a
		// load.
		for ((i, result) in grantResults.withIndex()) {
			if (result == PackageManager.PERMISSION_GRANTED) continue
			if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
				val desc = String.format(DeviceInfo.getString2(R.string.bbc_location_permission_tips), DeviceInfo.getString2(R.string.app_name))
				PermissionUtils.showPermissionDialogWithListeners(activity, desc, false, null) { pendingLoad = true }
				return
			}
			granted = false
			break
		}
		if (granted) requestLocationAndLoad(true)
	}

	private fun reportVisibleItems(recyclerView: RecyclerView?) {
		// Stops if the activity is gone or destroyed, so no report is sent for a screen that no
		// longer exists.
		if (activity == null || activity!!.isDestroyed) return
		val visibleView = recyclerView ?: return
		val layoutManager = visibleView.layoutManager as? LinearLayoutManager ?: return
		val firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition()
		val lastVisible = layoutManager.findLastCompletelyVisibleItemPosition()
		// When no item is fully visible, the positions are -1, so nothing is reported.
		if (lastVisible < firstVisible || firstVisible < 0) return
		for (i in 0 until visibleView.childCount) {
			val child = visibleView.getChildAt(i)
			val position = visibleView.getChildAdapterPosition(child)
			// Only children that are fully visible and have a valid adapter position are counted.
			if (position < firstVisible || position > lastVisible || position >= adapter.itemCount) continue
			val item = adapter.getItem(position)
			// Label items of type 2 or above are skipped. Type 1 is reported as "2" and all others
			// as "3".
			if (item == null || item.itemType >= 2) continue
			val curIndex = if (item.itemType == 1) "2" else "3"
			HomepageLogger.showHomepageVoiceCard(curIndex, item.userId)
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		eventListener.unregister()
	}

	fun scrollToTop() {
		// Jumps without animation, and only when the list has items.
		if (adapter.itemCount > 0) recyclerView?.scrollToPosition(0)
	}
}
