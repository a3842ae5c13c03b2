package com.galravan.photon.push;

import android.content.SharedPreferences;

/**
 * The alias that the push server holds for this device, kept in the SDK's preferences (p_alias).
 */
public class PushManager {
    static void saveAlias(String alias) {
        SharedPreferences prefs = PushConfig.getPreferences();
        if (prefs != null) {
            prefs.edit().putString("p_alias", alias).apply();
        }
    }

    static void removeAlias(String alias) {
        SharedPreferences prefs = PushConfig.getPreferences();
        // Clears the stored alias only when it is the one named; a null or different alias leaves
        // it in place.
        if (prefs != null && alias != null && alias.equals(prefs.getString("p_alias", null))) {
            prefs.edit().remove("p_alias").apply();
        }
    }
}
