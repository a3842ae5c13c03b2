/*
 * Checks runtime permissions through ContextCompat; only the phone-state group has a check method,
 * which reports its result both as the return value and through an optional callback.
 */
package com.talvetra.miolibrary.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Mio权限检测
 */
object PermissionChecker {

    private val STORAGE_PERMISSIONS = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    private val LOCATION_PERMISSIONS = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )
    private val PHONE_PERMISSIONS = arrayOf(Manifest.permission.READ_PHONE_STATE)

    fun checkPhonePermission(context: Context, callback: ((Boolean) -> Unit)?): Boolean {
        // Stops at the first denied permission, so the callback fires once: with false on a
        // denial, or with true when every permission is granted.
        for (permission in PHONE_PERMISSIONS) {
            if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(
                    context,
                    permission
                )
            ) {
                callback?.invoke(false)
                return false
            }
        }
        callback?.invoke(true)
        return true
    }
}
