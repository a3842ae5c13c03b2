package com.galravan.photon.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.galravan.photon.push.util.AppInfo;

/**
 * The push SDK's stored settings ("mopush" preferences): the push token (p_token), the alias
 * (p_alias) and the last vendor registration sent to the server (p_vendor).
 */
public class PushConfig {
    /**
     * Key of the last vendor registration sent, stored as token, app id, vendor type and vendor
     * token joined by commas (see vendorRecord).
     */
    private static final String VENDOR_RECORD = "p_vendor";

    /** Null until the SDK has a context (PhotonPushManager.init). */
    public static SharedPreferences getPreferences() {
        Context context = AppInfo.getContext();
        return context == null ? null : context.getSharedPreferences("mopush", Context.MODE_PRIVATE);
    }

    public static String getToken() {
        SharedPreferences prefs = getPreferences();
        // Null both before init and when no token has been stored yet.
        return prefs == null ? null : prefs.getString("p_token", null);
    }

    /** True when this vendor registration differs from the last one sent. */
    public static boolean isVendorChanged(String token, String appId, String vendorType, String vendorToken) {
        // With no preferences every registration counts as changed, so it is sent rather than
        // skipped.
        SharedPreferences prefs = getPreferences();
        return prefs == null || !vendorRecord(token, appId, vendorType, vendorToken)
                .equals(prefs.getString(VENDOR_RECORD, null));
    }

    public static void saveVendorRecord(String token, String appId, String vendorType, String vendorToken) {
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            prefs.edit().putString(VENDOR_RECORD, vendorRecord(token, appId, vendorType, vendorToken)).apply();
        }
    }

    public static void clearVendorRecord() {
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            prefs.edit().remove(VENDOR_RECORD).apply();
        }
    }

    /**
     * Null parts become the text "null", so a missing part still matches a saved missing part.
     * Example: ("t1", "a1", "mi", "v1") gives "t1,a1,mi,v1".
     */
    private static String vendorRecord(String token, String appId, String vendorType, String vendorToken) {
        return token + "," + appId + "," + vendorType + "," + vendorToken;
    }
}
