package com.galravan.photon.im.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The IM client's view of the network: whether one is up, its kind, and a listener told when the
 * connectivity changes (registered once by init).
 */
public final class NetworkUtil2 {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_2G = 1;
    public static final int NETWORK_3G = 2;
    public static final int NETWORK_4G = 3;
    public static final int NETWORK_WIFI = 4;
    public static final int NETWORK_5G = 5;

    public interface NetworkChangeListener {
        void onNetworkChanged();
    }

    private static Context context;
    private static volatile NetworkChangeListener listener;

    public static synchronized void init(Context ctx) {
        // Only the first call keeps a context and registers the receiver. The receiver stays
        // registered for the life of the process.
        if (context != null) {
            return;
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                NetworkChangeListener l = listener;
                // The sticky connectivity broadcast delivered at registration is ignored, so the
                // listener hears only real changes. listener is read once so a concurrent
                // setListener cannot clear it between the check and the call.
                if (l != null && !isInitialStickyBroadcast()) {
                    l.onNetworkChanged();
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Only one listener is held; null removes it.
     */
    public static void setListener(NetworkChangeListener l) {
        listener = l;
    }

    private static NetworkInfo activeInfo() {
        // Before init every query reports no network.
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected();
    }

    /** One of the NETWORK_* codes: wifi 4, 5G 5, 4G 3, 3G 2, 2G 1, none 0. */
    public static int getNetworkType() {
        NetworkInfo info = activeInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Wifi wins regardless of the subtype.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Subtypes not listed, unknown ones included, count as 3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_5G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NETWORK_2G;
            default:
                return NETWORK_3G;
        }
    }
}
