/*
 * Reports whether the device's active network is both available and connected, caching the
 * ConnectivityManager taken from the first Context passed in.
 */
package com.talvetra.molive.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    private static ConnectivityManager connectivityManager;

    /**
     * Null info, as when there is no active network, counts as unusable.
     */
    public static boolean isNetworkUsable(NetworkInfo info) {
        if (info == null) {
            return false;
        } else {
            return info.isAvailable() && info.isConnected();
        }
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        // Fetched once and reused, so later calls ignore their Context for this lookup.
        if (connectivityManager == null) {
            connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo networkInfo = getActiveNetwork(context);
        return isNetworkUsable(networkInfo);
    }
}
