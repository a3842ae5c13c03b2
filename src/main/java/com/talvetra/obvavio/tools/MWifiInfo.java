package com.talvetra.obvavio.tools;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The current Wi-Fi connection's info, read by initWifiManager; null until then or when the
 * system gives none.
 */
public class MWifiInfo {
    public static WifiInfo wifiInfo;

    public static void initWifiManager() {
        // Any failure, including a null context before MContext.init, leaves wifiInfo null.
        try {
            WifiManager manager = (WifiManager) MContext.getContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            // A snapshot taken at this call; it is not updated when the connection changes.
            wifiInfo = manager == null ? null : manager.getConnectionInfo();
        } catch (Throwable t) {
            wifiInfo = null;
        }
    }
}
