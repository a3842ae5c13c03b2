package com.talvetra.miolibrary.util

import android.content.Context
import android.net.ConnectivityManager

/**
 * The device's active network, as the events report it.
 */
object NetworkUtil {

    /** type is "wifi", "mobile", "ethernet", "other" or "none". */
    data class NetworkInfo(val type: String)

    /**
     * activeNetworkInfo and the TYPE_ constants are deprecated API; the suppression covers both.
     */
    @Suppress("DEPRECATION")
    fun getNetworkInfo(context: Context): NetworkInfo {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val info = cm?.activeNetworkInfo
        /**
         * No connectivity service, no active network, or one that is still connecting all count as
         * "none".
         */
        if (info == null || !info.isConnected) {
            return NetworkInfo("none")
        }
        return NetworkInfo(
            when (info.type) {
                ConnectivityManager.TYPE_WIFI -> "wifi"
                ConnectivityManager.TYPE_MOBILE -> "mobile"
                ConnectivityManager.TYPE_ETHERNET -> "ethernet"
                else -> "other"
            }
        )
    }

    /**
     * True for any connected type, "other" included.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        return getNetworkInfo(context).type != "none"
    }
}
