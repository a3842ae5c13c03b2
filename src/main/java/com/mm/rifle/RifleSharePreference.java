/*
 * Persists the SDK's small pieces of state in one SharedPreferences file: the time, interval and
 * version of the referee configuration, a native crash flag, the set of uploaded symbols, per-host
 * IP lists and one saved event string. Each value has a static getter and a static saver that work
 * on the one preferences object opened in the static initializer, so Global.context must be set
 * before the class is first used. Every save goes through commit(), which writes before returning;
 * its boolean result is ignored.
 */
package com.mm.rifle;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class RifleSharePreference {

    private static final String REFEREE_CONFIG = "refereeConfig";

    private static final String REFEREE_LAST_UPDATE_TIME = "last_update_time";
    private static final String REFEREE_UPDATE_INTERVAL = "referee_update_interval";
    private static final String KEY_REFEREE_VERSION = "referee_version";

    private static final String KEY_NATIVE_CRASH_HAPPEN = "native_crash_happen";

    private static final String KEY_UPLOAD_SYMBOLS = "upload_symbols";
    /**
     * This is only a prefix. The host name is appended to it, so each host gets its own entry; for
     * example, host "h" is stored under "referee_http_ip_h".
     */
    private static final String KEY_REFEREE_HTTP_IP = "referee_http_ip_";

    private static SharedPreferences preferences;

    private static final String KEY_EVENT_LOCAL = "event_local";

    static {
        // Runs on the first use of the class. If Global.context is null here, class initialization
        // fails.
        preferences = Global.context.getSharedPreferences("pref_rifle_", Context.MODE_MULTI_PROCESS);
    }

    /**
     * 获取最后一次更新 referee 配置的时间
     */
    public static long getRefereeLastUpdateConfigTimeMillis() {
        // Returns 0 until a positive time has been saved, so 0 stands for no update yet.
        return preferences.getLong(REFEREE_LAST_UPDATE_TIME, 0);
    }

    /**
     * 记录最后一次更新 referee 配置的时间
     *
     * @param time 时间戳，不大于 0 时忽略
     */
    public static void saveRefereeLastUpdataConfigTimeMillis(long time) {

        if (time <= 0) {
            return;
        }
        preferences.edit().putLong(REFEREE_LAST_UPDATE_TIME, time).commit();
    }

    /**
     * 获取 referee 配置更新间隔
     */
    public static long getRefereeUpdateInterval(long defaultInterval) {
        // The caller's default is returned until an interval has been saved. The saver does not
        // check the interval's range.
        return preferences.getLong(REFEREE_UPDATE_INTERVAL, defaultInterval);
    }

    /**
     * 保存 referee 配置更新间隔
     */
    public static void saveRefereeUpdateInterval(long interval) {
        preferences.edit().putLong(REFEREE_UPDATE_INTERVAL, interval).commit();
    }

    /**
     * 获取 referee 配置版本
     */
    public static int getRefereeVersion() {
        // Returns 0 until a version has been saved.
        return preferences.getInt(KEY_REFEREE_VERSION, 0);
    }

    /**
     * 保存 referee 配置版本
     */
    public static void saveRefereeVersion(int version) {
        preferences.edit().putInt(KEY_REFEREE_VERSION, version).commit();
    }

    /**
     * 是否发生过 native crash
     */
    public static boolean happenNativeCrash() {
        // Only nativeCrash() sets this flag, and nothing in this class clears it.
        return preferences.getBoolean(KEY_NATIVE_CRASH_HAPPEN, false);
    }

    /**
     * 标记发生了 native crash
     */
    public static void nativeCrash() {
        preferences.edit().putBoolean(KEY_NATIVE_CRASH_HAPPEN, true).commit();
    }

    /**
     * 获取本地记录的已上传 symbols
     */
    public static Set<String> getUploadSymbols() {

        // Returns null, not an empty set, when nothing has been saved.
        return preferences.getStringSet(KEY_UPLOAD_SYMBOLS, null);
    }

    /**
     * 保存已上传的 symbols
     */
    public static void saveUploadSymbols(Set<String> symbolsSet) {

        preferences.edit().putStringSet(KEY_UPLOAD_SYMBOLS, symbolsSet).commit();
    }

    /**
     * 保存 host 对应的 ip 列表
     */
    public static void saveHttpDnsIp(String host, List<String> ips) {

        // The list is stored as a JSON array string, for example ["x","y"]. ips must not be null
        // because the loop iterates over it.
        JSONArray array = new JSONArray();
        for (String ip : ips) {

            array.put(ip);
        }
        preferences.edit().putString(KEY_REFEREE_HTTP_IP + host, array.toString()).commit();
    }

    /**
     * 获取 host 对应的 ip 列表
     */
    public static List<String> getHttpDnsIp(String host) {

        // For a host that was never saved, the default is the empty array string "[]", so the
        // caller gets an empty list, never null.
        String jsonString = preferences.getString(KEY_REFEREE_HTTP_IP + host, new JSONArray().toString());
        List<String> ips = new ArrayList<>();
        try {

            JSONArray array = new JSONArray(jsonString);
            for (int i = 0; i < array.length(); i++) {

                ips.add(array.getString(i));
            }

        } catch (JSONException e) {
            // If the stored JSON is malformed, the error is logged and the list keeps the entries
            // read before the failure, possibly none.
            CrashLog.printErrStackTrace(e);
        }

        return ips;
    }

    /**
     * Holds a single event string; each save replaces the previous one.
     */
    public static void saveEvent(String event) {

        preferences.edit().putString(KEY_EVENT_LOCAL, event).commit();
    }

    public static String getEvent() {

        // Returns null when no event has been saved.
        return preferences.getString(KEY_EVENT_LOCAL, null);
    }
}
