/*
 * Answers storage and location permission questions, checks the location switch, and opens the
 * system location settings screen. Permission checks report true below Android M, where runtime
 * permissions do not exist, and report false when the permission library throws. The location
 * switch is read from LocationManager providers unless DeviceUtils flags a special ROM or device
 * running below Android O. In that case it is read from secure settings instead.
 */
package com.talvetra.vchat.chat.common.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import com.talvetra.permission.PermissionConstants
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.framework.util.DeviceUtils

/**
 * Feed 权限辅助类
 *
 * 功能：
 * 1. 位置权限检查
 * 2. 位置开关状态检查
 * 3. 打开系统位置设置
 */
object FeedPermissionHelper {
    /**
     * 是否有定位权限
     *
     * @param context Context 对象
     * @return true 表示有权限，false 表示无权限
     */
    fun hasLocationPermission(context: Context): Boolean {
        return try {
            // Below API 23 permissions are granted at install time, so no runtime check is made.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true
            }

            PermissionUtils.hasPermissions(context, PermissionConstants.LOCATION_PERMISSIONS)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 是否有存储权限
     */
    fun isStorageAllowed(context: Context): Boolean {
        return try {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionUtils.hasPermissions(context,
                com.talvetra.vchat.app.common.PermissionConstants.storagePermissions)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 申请存储权限
     */
    fun requestPermission(activity: Activity?) {
        // The storage permissions and their description strings are passed with request code 98,
        // which identifies this request in the permission result. A null activity is forwarded
        // unchanged.
        PermissionUtils.requestPermissionsWithRationale(activity,
            com.talvetra.vchat.app.common.PermissionConstants.storagePermissions,
            com.talvetra.vchat.app.common.PermissionConstants.storagePermissionDescs, 98)
    }

    /**
     * 是否开启了定位开关
     *
     * @param context Context 对象
     * @return true 表示开启，false 表示关闭
     */
    fun isLocationEnabled(context: Context): Boolean {
        var locationEnabled = false
        // Precedence is (!specialRom && !specialDevice) || API >= O. For example, a flagged device
        // on API 25 takes the legacy branch, while the same device on API 26 uses LocationManager.
        if (!DeviceUtils.isSpecialRom() && !DeviceUtils.isSpecialDevice()
            || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        ) {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            val networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            // Either the GPS or the network provider being on counts as enabled.
            locationEnabled = gpsEnabled || networkEnabled
        } else {
            locationEnabled = isLocationEnabledLegacy(context)
        }

        return locationEnabled
    }

    /**
     * 检查定位开关状态（兼容老版本）
     *
     * @param context Context 对象
     * @return true 表示开启，false 表示关闭
     */
    private fun isLocationEnabledLegacy(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                val locationMode =
                    Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE)
                // Any mode other than LOCATION_MODE_OFF counts as on. A missing setting throws
                // into the catch and reports off.
                locationMode != Settings.Secure.LOCATION_MODE_OFF
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        } else {
            try {
                val locationProviders =
                    Settings.Secure.getString(
                        context.contentResolver,
                        Settings.Secure.LOCATION_PROVIDERS_ALLOWED
                    )
                // Before KitKat this string lists the allowed providers, so a null or empty value
                // means location is off.
                !TextUtils.isEmpty(locationProviders)
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
    }

    /**
     * 打开系统位置设置页面
     *
     * @param context Context 对象
     */
    fun openLocationSettings(context: Context?) {
        if (context == null) {
            return
        }
        try {
            // An Activity context can launch into its own task. Any other context needs
            // FLAG_ACTIVITY_NEW_TASK, or Android throws when starting the activity.
            if (context is Activity) {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                context.startActivity(intent)
            } else {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            // Failures such as no activity handling the settings intent are logged and ignored.
            e.printStackTrace()
        }
    }
}
