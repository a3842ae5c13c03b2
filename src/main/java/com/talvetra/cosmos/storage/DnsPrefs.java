/*
 * Stores strings in a private SharedPreferences file named "dns_" plus the cache name, opened once
 * through the resolver's context. Until a non-empty name is set and the file opens, prefs stays
 * null and reads and writes return fallbacks instead of throwing.
 */
package com.talvetra.cosmos.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talvetra.cosmos.sdk.HostResolver;

public class DnsPrefs {
    private static volatile SharedPreferences prefs;
    private static volatile String cacheName;

    public static void setCacheName(String name) {

        // Once prefs is open, a later name is recorded but the open file is not switched.
        DnsPrefs.cacheName = name;
        initPrefs();
    }

    private static void initPrefs() {
        if (prefs != null) {
            return; // had inited.
        }
        if (!TextUtils.isEmpty(cacheName)) {
            String name = "dns_" + cacheName;
            try {
                prefs = HostResolver.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
            } catch (Throwable ignored) {
            }
        }
    }

    public static boolean saveValue(String key, String value) {
        initPrefs();
        try {
            // commit writes synchronously; false, or any throwable such as prefs still being null,
            // means nothing was saved.
            return prefs.edit().putString(key, value).commit();
        } catch (Throwable e) {
            return false;
        }
    }

    public static String loadValue(String key, String def) {
        initPrefs();
        try {
            // Returns def while prefs is not open.
            return prefs.getString(key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
