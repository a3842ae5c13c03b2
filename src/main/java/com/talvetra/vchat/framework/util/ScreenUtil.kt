package com.talvetra.vchat.framework.util

import android.app.Activity
import android.content.Context
import android.os.Build

/**
 * Screen sizes in px for a context, the status bar height and the height of a display cutout (notch).
 */
object ScreenUtil {

    @JvmStatic
    fun getScreenWidth(context: Context?): Int =
        (context?.resources?.displayMetrics ?: DensityUtil.getDisplayMetrics()).widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context?): Int =
        (context?.resources?.displayMetrics ?: DensityUtil.getDisplayMetrics()).heightPixels

    @JvmStatic
    fun getStatusHeight(context: Context?): Int {
        // Without a context the system resources are used.
        val res = context?.resources ?: return DensityUtil.getStatusBarHeight()
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        // 0 when the platform has no such dimen.
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    /** The top inset of the cutout of an attached activity window; 0 without a cutout or activity. */
    @JvmStatic
    fun getNotchHeight(context: Context?): Int {
        // Display cutouts exist from API 28 (P); earlier versions give 0.
        if (context !is Activity || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0
        }
        // rootWindowInsets is null until the decor view is attached, so a call before the window
        // shows gives 0.
        val cutout = context.window?.decorView?.rootWindowInsets?.displayCutout ?: return 0
        return cutout.safeInsetTop
    }
}
