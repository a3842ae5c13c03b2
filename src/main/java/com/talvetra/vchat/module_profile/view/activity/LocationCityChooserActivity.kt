/*
 * Shows a list of cities for choosing a home city and returns the chosen name to the caller as an
 * activity result under the key "city". Row index 2 is a location row: it shows the located city,
 * an error text, or an in-progress text, and observers of the view model's location LiveData keep
 * it updated. Tapping a row with subType 1 opens the detail chooser and relays its result. Tapping
 * the error row either retries location or shows a popup that leads to location settings or a
 * permission request. The request is answered in onRequestPermissionsResult under code 99.
 */
package com.talvetra.vchat.module_profile.view.activity


import com.talvetra.vchat.module_profile.R
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.PermissionConstants
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.bb.common.dialog.LocationTipPopup
import com.talvetra.vchat.chat.common.util.FeedPermissionHelper
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.module_profile.model.data.entity.LocationCityEntity
import com.talvetra.vchat.module_profile.view.adapter.CityListAdapter
import com.talvetra.vchat.module_profile.viewmodel.LocationCityChooserViewModel

/**
 * 选择所在地-城市页
 */
class LocationCityChooserActivity : BaseMvvmActivity() {
    /**
     * Lazy, so the ViewModel is first looked up when initObservers or initListeners touches it,
     * after the activity exists.
     */
    private val viewModel by lazy { ViewModelProviders.of(this).get(LocationCityChooserViewModel::class.java) }
    private var cityAdapter: CityListAdapter? = null
    /**
     * Tags the detail-chooser launch so that onActivityResult can tell its result apart from
     * others.
     */
    private val requestCode = 10001
    /**
     * Kept in a field so that a showing popup can be dismissed before a new one replaces it, and
     * again in finish.
     */
    private var dialog: LocationTipPopup? = null
    /**
     * Filled in initData and shown by the MIUI branch of ensureLocationPermission; it stays null
     * if that branch runs before initData.
     */
    private var permissionTips: String? = null

    override fun initObservers() {
        // Mirrors the view model's loading flag: true shows the loading view and false hides it.
        viewModel.loadingState.loading.observe(this@LocationCityChooserActivity) {
            if (it) {
                showLoading5()
            } else {
                hideLoading()
            }
        }
    }

    override fun initData() {
        permissionTips = String.format(DeviceInfo.getString2(R.string.bbc_location_permission_tips),
            DeviceInfo.getString2(R.string.app_name))
    }

    override fun parseIntentExtras(bundle: Bundle?) {}

    override fun getLayoutId() = R.layout.profile_activity_location_city_chooser

    override fun initListeners() {
        setTitleDescStyled("选择常居城市", true)
        setTitleLineEnabled(true)
        val reCity = findViewById<RecyclerView>(R.id.locationCityRv)
        val animator = reCity.itemAnimator
        // A zero change duration lets updateCityName on row 2 redraw at once instead of
        // cross-fading.
        animator?.changeDuration = 0
        reCity.layoutManager = LinearLayoutManager(this@LocationCityChooserActivity)
        cityAdapter = CityListAdapter()
        cityAdapter?.setListener(object : CityListAdapter.OnCityClickListener {
            override fun onCityClick(itemView: View?, item: LocationCityEntity?) {
                if (item?.subType == 1) {
                    onCityWithSubsClicked(item)
                } else {
                    onCitySelected(item)
                }
            }
        })
        reCity.adapter = cityAdapter
        // Before the list is handed to the adapter, the item at index 2 is overwritten in place
        // with the current location city or the error text. A list of two or fewer items is passed
        // through unchanged.
        viewModel.getCityList().observe(this@LocationCityChooserActivity) {
            if (it.size > 2) {
                if (viewModel.getLocationLiveData().value != null) {
                    it[2].cityName = viewModel.getLocationLiveData().value!!.city
                } else {
                    it[2].cityName = AppEnvironment.getString(R.string.profile_location_city_error)
                }
            }
            cityAdapter?.replaceCities(it)
        }
        // A null value, such as the one posted when permission is missing, puts the error text in
        // row 2. onCitySelected later recognises that text.
        viewModel.getLocationLiveData().observe(this@LocationCityChooserActivity) {
            if (it != null) {
                cityAdapter?.updateCityName(2, it.city)
            } else {
                cityAdapter?.updateCityName(2, AppEnvironment.getString(R.string.profile_location_city_error))
            }
        }
        // Runs after both observers are registered, so the city list and the first location value
        // reach the adapter.
        viewModel.getCityData()
        if (PermissionUtils.hasPermissions(this, PermissionConstants.locationPermissions)) {
            viewModel.requestLocation()
        } else {
            // postValue(null) marks the location row as failed when location permission has not
            // been granted.
            viewModel.getLocationLiveData().postValue(null)
        }
    }

    /**
     * Sends the sub-city names and the tapped name as "province". A chosen city comes back through
     * onActivityResult under requestCode.
     */
    private fun onCityWithSubsClicked(city: LocationCityEntity?) {
        val intent = Intent(this, LocationCityDetailChooserActivity::class.java)
        intent.putStringArrayListExtra("city_list", city?.subCityList)
        intent.putExtra("province", city?.cityName)
        startActivityForResult(intent, requestCode)
    }

    private fun onCitySelected(city: LocationCityEntity?) {
        // Rows are told apart only by their display text, so a row whose name equals the error
        // string or the in-progress string is treated as a status row, not a city.
        if (city?.cityName == AppEnvironment.getString(R.string.profile_location_city_error)) {
            //点击定位失败项：定位可用且已授权时重新定位，否则弹窗提示
            val show = FeedPermissionHelper.isLocationEnabled(this)
            if (show && PermissionUtils.hasPermissions(this, PermissionConstants.locationPermissions)) {
                // Switching the row to the in-progress text first means that taps arriving during
                // the request fall into the ignore branch until the location observer rewrites row
                // 2.
                cityAdapter?.updateCityName(2, AppEnvironment.getString(R.string.profile_location_city_ing))
                viewModel.requestLocation()
            } else {
                showLocationDialog()
            }
        } else if (city?.cityName == AppEnvironment.getString(R.string.profile_location_city_ing)) {
            //定位中，忽略点击
        } else {
            // The name is returned even when it is null, because city is nullable here.
            val intent = Intent()
            intent.putExtra("city", city?.cityName)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun showLocationDialog() {
        // Any popup still showing is dismissed before the field is reassigned, so an older popup
        // is not left on screen unreachable.
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        dialog = LocationTipPopup.FACTORY.create(this)

        // When location services are off, the confirm button opens location settings. When they
        // are on, it goes on to the permission check. Both cancel callbacks do nothing.
        if (!FeedPermissionHelper.isLocationEnabled(this)) {
            dialog?.configure(object : LocationTipPopup.ClickCallback {
                override fun onClick() {
                    dialog?.dismiss()
                    FeedPermissionHelper.openLocationSettings(this@LocationCityChooserActivity)
                }
            }, object : LocationTipPopup.ClickCallback {
                override fun onClick() {
                }
            }, LocationTipPopup.FACTORY.getProfileSource())
        } else {
            dialog?.configure(object : LocationTipPopup.ClickCallback {
                override fun onClick() {
                    dialog?.dismiss()
                    ensureLocationPermission()
                }
            }, object : LocationTipPopup.ClickCallback {
                override fun onClick() {
                }
            }, LocationTipPopup.FACTORY.getProfileSource())
        }
        dialog?.showAtLocation(getContentContainer(), Gravity.CENTER, 0, 0)

    }

    /**
     * 确保定位权限的提交校验，对位置权限进行检测
     */
    private fun ensureLocationPermission() {
        // If permission is already held, a dialog appears only on MIUI when location ops are not
        // allowed and the "sp_4_request_loc" preference, which defaults to true, is still set.
        if (PermissionUtils.hasPermissions(this, PermissionConstants.locationPermissions)) {
            if (PermissionUtils.isMiui() && !PermissionUtils.isLocationOpsAllowed(this)) {
                if (PreferenceCache.getInstance()["sp_4_request_loc", true] as Boolean) {
                    //MIUI手机且未开启定位，强制请求，弹框
                    PermissionUtils.showManualPermissionDialog(this, permissionTips)
                }
            }
        } else {
            // Code 99 is the one handled in onRequestPermissionsResult, where a full grant
            // restarts location.
            PermissionUtils.requestPermissionsWithRationale(this, PermissionConstants.locationPermissions, PermissionConstants.locationPermissionDescs, 99)
            PermissionTipHelper.showLocationTip(this)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        var needShowRationale = false
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Empty results, as from an interrupted request, are ignored.
        if (grantResults.isEmpty()) {
            return
        }
        when (requestCode) {
            99 -> {
                var isGranted = true
                // The loop stops at the first denied permission. For example, [GRANTED, DENIED]
                // with a rationale still allowed ends with isGranted false and no dialog. If the
                // rationale is no longer allowed, the settings dialog is shown and the method
                // returns.
                for (index in grantResults.indices) {
                    if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        isGranted = false
                        if (!needShowRationale) {
                            needShowRationale = !ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                permissions[index]
                            )
                            if (needShowRationale) {
                                //权限被拒绝且不再提示时，显示权限设置弹窗
                                val btnTips = String.format(DeviceInfo.getString2(R.string.bbc_location_permission_tips), DeviceInfo.getString2(R.string.app_name))
                                PermissionUtils.showPermissionDialog(this, btnTips, false)
                                return
                            }
                        }
                        break
                    }
                }
                // Location is requested again only when every requested permission was granted.
                if (isGranted) {
                    viewModel.requestLocation()
                }
            }

            else -> {
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The qualified name is needed because the requestCode parameter shadows the field of the
        // same name.
        if (requestCode == this@LocationCityChooserActivity.requestCode && resultCode == Activity.RESULT_OK) {
            val city = data?.getStringExtra("city")
            // A result without a "city" extra leaves this screen open so the user can choose
            // again.
            if (city != null) {
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so that the closing transition is replaced with no animation.
        overridePendingTransition(0, 0)
        // The popup is closed here so it does not stay attached to a screen that is finishing.
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }

    override fun netDisconnect() {
    }
}
