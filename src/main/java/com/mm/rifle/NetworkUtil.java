/*
 * Reports whether any network is connected and classifies the active connection as wifi, 2g, 3g,
 * 4g or unknown. On API 21 and above isNetworkAvailable walks every Network, and it uses the older
 * getAllNetworkInfo query below that level or when the newer method is missing. getNetwork
 * computes the type once, then registers a connectivity broadcast receiver that refreshes the
 * shared sNetworkType, so every later call returns the cached value.
 */
package com.mm.rifle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.DeadSystemException;
import android.telephony.TelephonyManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * network status
 */
public class NetworkUtil {

    public final static String NET_WIFI = "wifi";
    public final static String NET_UNKNOWN = "unknown";
    public final static String NET_2G = "2g";
    public final static String NET_3G = "3g";
    public final static String NET_4G = "4g";
    public final static String NET_5G = "5g";
    /**
     * Becomes true on the first getNetwork call with a non-null context; getAndSet lets only one
     * caller register the receiver.
     */
    private final static AtomicBoolean isInit = new AtomicBoolean(false);
    /**
     * Written by the first getNetwork call and again by the receiver on each connectivity
     * broadcast.
     */
    private static String sNetworkType = NET_UNKNOWN;

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= 21) {
            try {
                Network[] networks = connectivityManager.getAllNetworks();
                NetworkInfo net_info = null;
                if (networks != null) {
                    for (Network net : networks) {
                        try {
                            net_info = connectivityManager.getNetworkInfo(net);
                        } catch (Exception e) {
                        }

                        if (net_info != null) {
                            // Returns true at the first network in CONNECTED state; networks in
                            // any other state do not count.
                            if (NetworkInfo.State.CONNECTED.equals(net_info.getState())) {
                                return true;
                            }
                        }
                    }
                }
            } catch (NoSuchMethodError e) {
                // A NoSuchMethodError from the newer API falls back to the pre-21 query.
                return isNetworkAvailableApiBelow21(connectivityManager);
            } catch (Throwable e) {
                CrashLog.printErrStackTrace(e);
                // a dead system service is treated as available
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                        DeadSystemException.class.equals(e.getClass())) {
                    return true;
                }
                // Any other failure reports no network.
                return false;
            }
            // A null network array, or no network in CONNECTED state, gives false.
            return false;
        } else {
            return isNetworkAvailableApiBelow21(connectivityManager);
        }

    }

    /**
     * Returns true when any entry of getAllNetworkInfo is CONNECTED; an exception or a null array
     * gives false.
     */
    private static boolean isNetworkAvailableApiBelow21(ConnectivityManager cm){
        NetworkInfo[] networkInfo;
        try {
            networkInfo = cm.getAllNetworkInfo();
        } catch (Exception ignore) {
            return false;
        }
        if (networkInfo != null) {
            for (int i = 0; i < networkInfo.length; i++) {
                if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }

        return false;
    }

    public static String getNetwork(Context context) {
        if (context == null) {
            return NET_UNKNOWN;
        }
        if (!isInit.getAndSet(true)) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // The type is computed before the receiver is registered, so the first call returns
            // the current type instead of unknown.
            sNetworkType = getNetworkInternal(context);
            context.registerReceiver(new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    sNetworkType = getNetworkInternal(context);
                }
            }, intentFilter);
        }
        return sNetworkType;
    }

    private static String getNetworkInternal(Context context){
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        try {
            // If this throws or there is no active network, the result is unknown.
            info = connManager.getActiveNetworkInfo();
        }catch (Exception ignore) {
        }

        if (info != null) {
            int type = info.getType();
            // Only Wi-Fi is decided by type; every other type is classified by subtype, so a
            // subtype outside the listed cases, such as NETWORK_TYPE_UNKNOWN, returns unknown.
            if (type == ConnectivityManager.TYPE_WIFI) {
                return NET_WIFI;
            }

            int subType = info.getSubtype();
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return NET_2G;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return NET_3G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                // IWLAN is counted as 4g together with LTE.
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return NET_4G;
            }
        }
        return NET_UNKNOWN;
    }
}
