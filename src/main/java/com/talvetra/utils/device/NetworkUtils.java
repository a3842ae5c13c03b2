/*
 * Reports the device's network state through ConnectivityManager and WifiManager. getNetworkType
 * gives an integer code for the active connection, and isNetworkConnected tests whether any
 * network is in the CONNECTED state. getWifiInfo gathers the Wi-Fi name, signal level and BSSID
 * into JSON, and isProxyEnabled checks whether a proxy host and port are set. Most methods take a
 * Context, but isNetworkConnected reads AppContext, which must have been initialised first.
 */
package com.talvetra.utils.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talvetra.codec.CodedTextDecoder;
import com.talvetra.utils.tools.ConfigFlags;

import org.json.JSONObject;

public class NetworkUtils {
    /**
     * Codes: 0 for no manager, no available active network, or neither Wi-Fi nor mobile
     * connecting; 1 for Wi-Fi; 2 and 3 for the subtype groups under the 2G and 3G comments; 4 for
     * LTE; 6 for NR; 5 for other mobile subtypes; and -1 if any call throws.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CodedTextDecoder.decode(new byte[]{}));
        if (connectivityManager == null) {
            return 0;
        }
        try {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (null != networkInfo && networkInfo.isAvailable()) {
                // Wi-Fi is checked first, so a device with both Wi-Fi and mobile connected or
                // connecting reports 1.
                NetworkInfo wifiNetWorkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiNetWorkInfo != null) {
                    NetworkInfo.State state = wifiNetWorkInfo.getState();
                    if (null != state && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                        return 1;
                    }
                }

                NetworkInfo mobileNetWorkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mobileNetWorkInfo != null) {
                    NetworkInfo.State state = mobileNetWorkInfo.getState();
                    String mobileNetName = mobileNetWorkInfo.getSubtypeName();
                    if (null != state && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                        // The subtype comes from the active network, not the mobile NetworkInfo;
                        // for example, an active LTE connection returns 4.
                        switch (networkInfo.getSubtype()) {
                            //2G网络
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                return 2;
                            //3G网络
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                                // HSPAP
                            case 15:
                                return 3;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                return 4;
                            case TelephonyManager.NETWORK_TYPE_NR:
                                return 6;
                            default:
                        }
                        // 其他子类型按子类型名称判断
                        if (mobileNetName.equalsIgnoreCase(CodedTextDecoder.decode(new byte[]{}))
                                || mobileNetName.equalsIgnoreCase(CodedTextDecoder.decode(new byte[]{}))
                                || mobileNetName.equalsIgnoreCase(CodedTextDecoder.decode(new byte[]{}))) {
                            return 3;
                        }

                        return 5;
                    }
                }
            }
        } catch (Exception e) {
            return -1;
        }
        return 0;
    }

    /**
     * On API 21 and later, each network from getAllNetworks is checked and true is returned for
     * the first one in the CONNECTED state. Older releases, or a NoSuchMethodError from that path,
     * scan getAllNetworkInfo instead.
     */
    public static boolean isNetworkConnected() {
        if (AppContext.getAppContext() == null)
            return false;
        ConnectivityManager cmgr = (ConnectivityManager) AppContext.getAppContext()
                .getSystemService(CodedTextDecoder.decode(new byte[]{}));
        if (cmgr == null)
            return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Network[] networks = cmgr.getAllNetworks();
                if (networks != null) {
                    for (Network net : networks) {
                        NetworkInfo ni = null;
                        // A failure for one network is ignored so the loop can still find a
                        // connected one among the rest.
                        try {
                            ni = cmgr.getNetworkInfo(net);
                        } catch (Exception ignored) {
                        }
                        if (ni != null && NetworkInfo.State.CONNECTED.equals(ni.getState())) {
                            return true;
                        }
                    }
                }
            } catch (NoSuchMethodError ignored) {
                return isAnyNetworkConnected(cmgr);
            }
            // Reached when getAllNetworks returns null or none of its networks is connected.
            return false;
        } else {
            return isAnyNetworkConnected(cmgr);
        }
    }

    /**
     * Scans every NetworkInfo entry for CONNECTED; a null array or an exception from the query
     * gives false.
     */
    private static boolean isAnyNetworkConnected(ConnectivityManager cmgr) {
        NetworkInfo[] infoAll;
        try {
            infoAll = cmgr.getAllNetworkInfo();
            if (infoAll == null)
                return false;
        } catch (Exception ignored) {
            return false;
        }
        for (int i = 0; i < infoAll.length; i++) {
            if (infoAll[i].getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when a permission checked through ConfigFlags is missing, no WifiManager is
     * available or Wi-Fi is off. Otherwise the object holds the name, the signal level and the
     * BSSID. If anything throws, entries are written with errorValue and the exception text after
     * whatever was already stored.
     */
    public static JSONObject getWifiInfo(Context context) {
        String errorValue = CodedTextDecoder.decode(new byte[]{});
        JSONObject wifiInfo = new JSONObject();
        try {
            if (!ConfigFlags.hasPermission(context, CodedTextDecoder.decode(new byte[]{}))) {
                return null;
            }
            WifiManager wifiManager = (WifiManager) context.getSystemService(CodedTextDecoder.decode(new byte[]{}));
            if (wifiManager == null) {
                return null;
            }
            if (!wifiManager.isWifiEnabled()) {
                return null;
            }
            String ssid = null;
            // The name comes from the connection info before API 26 and from API 28 on. On API 26
            // and 27 it is read from the active network's extra info, and stays null if that
            // network is not connected.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                ssid = wifiManager.getConnectionInfo().getSSID();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(CodedTextDecoder.decode(new byte[]{}));
                assert connManager != null;
                NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    ssid = networkInfo.getExtraInfo();

                }
            } else {
                ssid = wifiManager.getConnectionInfo().getSSID();
            }
            if (ssid != null && ssid.length() != 0) {
                // Trims surrounding whitespace and removes every occurrence of a decoded
                // substring; a null or empty name is stored as "".
                wifiInfo.put(CodedTextDecoder.decode(new byte[]{}), ssid.trim().replace(CodedTextDecoder.decode(new byte[]{}), ""));
            } else {
                wifiInfo.put(CodedTextDecoder.decode(new byte[]{}), "");
            }

            // With 1001 levels, calculateSignalLevel maps the RSSI onto 0 through 1000, so a
            // stronger signal gives a larger number.
            wifiInfo.put(CodedTextDecoder.decode(new byte[]{}), WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 1001));
            wifiInfo.put(CodedTextDecoder.decode(new byte[]{}), wifiManager.getConnectionInfo().getBSSID());
        } catch (Exception e) {
            try {
                wifiInfo.put(CodedTextDecoder.decode(new byte[]{}), errorValue);
                wifiInfo.put(CodedTextDecoder.decode(new byte[]{}), errorValue);
                wifiInfo.put(CodedTextDecoder.decode(new byte[]{}), errorValue);
                wifiInfo.put(CodedTextDecoder.decode(new byte[]{}), e.toString());
            } catch (Exception e2) {
            }

        }
        return wifiInfo;
    }

    /**
     * 是否使用代理上网
     */
    public static boolean isProxyEnabled(Context context) {
        String proxyAddress;
        int proxyPort;

        // On API 14 and later, host and port come from JVM system properties, with a decoded
        // default when the port property is absent; earlier releases read them from
        // android.net.Proxy for the given context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            proxyAddress = System.getProperty(CodedTextDecoder.decode(new byte[]{}));
            String portStr = System.getProperty(CodedTextDecoder.decode(new byte[]{}));
            proxyPort = Integer.parseInt((portStr != null ? portStr : CodedTextDecoder.decode(new byte[]{})));
        } else {
            proxyAddress = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);
        }
        // A proxy counts as enabled only with a non-empty host and a port other than -1. For
        // example, a host with port 8080 gives true, while an empty host gives false whatever the
        // port.
        return !(TextUtils.isEmpty(proxyAddress) || proxyPort == -1);
    }
}
