/*
 * Checks and requests the permissions a location feature needs, asking for storage access before
 * location access. ensureLocationPermission decides which request to start and reports whether one
 * was started. requestLocationPermission either asks the system for the location permissions with
 * a rationale and a tip, or, when they are granted but the MIUI location operation is not allowed,
 * shows a dialog asking the user to enable it manually.
 */
package com.talvetra.vchat.bb.common.location

import androidx.fragment.app.FragmentActivity
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.app.common.PermissionConstants
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.chat.common.util.FeedPermissionHelper
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.framework.util.PreferenceCache

object LocationPermissionHelper {
    /**
     * Returns false when everything is already granted; otherwise starts the missing request and returns true.
     */
    fun ensureLocationPermission(activity: FragmentActivity): Boolean {
        if (PermissionUtils.hasPermissions(activity, PermissionConstants.locationPermissions) && FeedPermissionHelper.isStorageAllowed(activity)) {
            return false
        }
        // Only one request starts per call: while storage is missing, location is not requested,
        // so a later call is needed to reach the location step.
        if (!FeedPermissionHelper.isStorageAllowed(activity)) {
            FeedPermissionHelper.requestPermission(activity)
        } else requestLocationPermission(activity)
        return true
    }

    fun requestLocationPermission(activity: FragmentActivity) {
        // The tip text is formatted with the app name on every call, though only the MIUI dialog
        // branch uses it.
        val content = String.format(
            DeviceInfo.getString2(R.string.bbc_location_permission_tips),
            DeviceInfo.getString2(R.string.app_name)
        )
        if (PermissionUtils.hasPermissions(activity, PermissionConstants.locationPermissions)) {
            if (PermissionUtils.isMiui() && !PermissionUtils.isLocationOpsAllowed(activity)) {
                // The preference defaults to true when absent and must hold a Boolean, or the cast
                // throws.
                val showTip = PreferenceCache.getInstance().get("sp_4_request_loc", true) as Boolean
                if (showTip) {
                    PermissionUtils.showManualPermissionDialogWithFinish(activity, content, false)
                }
            }
        } else {
            PermissionUtils.requestPermissionsWithRationale(
                activity,
                PermissionConstants.locationPermissions,
                PermissionConstants.locationPermissionDescs,
                99
            )
            // The tip is shown right after the system request is started, without waiting for its
            // result.
            PermissionTipHelper.showLocationTip(activity)
        }
    }
}
