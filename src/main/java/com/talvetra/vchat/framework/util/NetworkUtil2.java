package com.talvetra.vchat.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.talvetra.vchat.framework.AppEnvironment;

/**
 * Network state of the application context: whether a network is up, and its kind as the short
 * name the server takes ("wifi", "2g", "3g", "4g", "5g", "none", "unknown").
 */
public class NetworkUtil2 {

    private static NetworkInfo activeInfo() {
        // Reads AppEnvironment.context, so it must be set first.
        ConnectivityManager cm = (ConnectivityManager) AppEnvironment.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeInfo();
        // Available means a connection can be set up; it can be true while not yet connected.
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected() {
        return isNetworkConnected();
    }

    public static String getNetworkType() {
        NetworkInfo info = activeInfo();
        // No active network, or one not yet connected, reports "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Any other transport, such as ethernet, reports "unknown".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "unknown";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            // Every mobile subtype not listed above, unknown and newer ones included, counts as
            // 3g.
            default:
                return "3g";
        }
    }
}
