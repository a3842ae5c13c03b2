/*
 * Picks which address to use for each hostname by keeping an ordered list per host in a shared
 * static map; getUsableHost returns the list's head. Callers report results with success, which
 * moves an address to the front, and failed, which moves it to the back. Both call checkConfig,
 * which starts a background fetchConfig once the update interval has passed. The downloaded
 * config, or the built-in default when the response is empty, rebuilds the lists for the config
 * host and the API host as the hostname followed by the listed IPs. The lists and timestamps are
 * saved through RifleSharePreference, so getUsableHost can reload a list on first use.
 */
package com.mm.rifle.referee;

import android.text.TextUtils;

import com.mm.rifle.CrashLog;
import com.mm.rifle.Global;
import com.mm.rifle.NetworkUtil;
import com.mm.rifle.RifleApi;
import com.mm.rifle.RifleSharePreference;
import com.mm.rifle.ThreadUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class Referee {
    public static final String REFEREE_HOST = "dns-config.example";
    public static final String REFEREE_CONFIG_URL = "https://dns-config.example/config";
    public static final String API_HOST = "crash-api.example";
    public static final String API_URL = "https://" + API_HOST;
    /**
     * In seconds; fetchConfig multiplies the configured value by 1000 before storing it.
     */
    private static final long REFEREE_UPDATE_INTERVAL = 24 * 3600L;

    /**
     * Parsed by fetchConfig when the download returns empty. "idc" maps the API host to objects
     * holding a "host" address, and the config-host key maps to plain address strings.
     */
    private static final String DEFAULT_REFEREE_CONFIG = "{\n" +
            "    \"idc\":{\n" +
            "        \"crash-api.example\":[\n" +
            "            {\n" +
            "                \"host\":\"203.0.113.10\"\n" +
            "            }\n" +
            "        ]\n" +
            "    },\n" +
            "    \"dns-config.example\":[\n" +
            "        \"203.0.113.11\"\n" +
            "    ],\n" +
            "    \"ec\":0,\n" +
            "    \"em\":\"success\",\n" +
            "    \"referee_update_interval\":" + REFEREE_UPDATE_INTERVAL + ",\n" +
            "    \"version\":161,\n" +
            "    \"idc_fails\":1,\n" +
            "    \"referee_fails\":1\n" +
            "}";

    /**
     * Static and shared by all callers. The lists inside are changed only while holding the
     * Referee lock.
     */
    private static final Map<String, LinkedList<String>> ipMap = new ConcurrentHashMap<>();
    private long lastUpdateConfigTimeMillis;
    /**
     * Compared against a millisecond difference in checkConfig.
     */
    private long refereeUpdateInterval;
    /**
     * Keeps only one fetch in flight. It is set in fetchConfig and cleared in the worker's finally
     * block.
     */
    private AtomicBoolean isDownloading = new AtomicBoolean(false);

    public static class Holder {
        private static Referee instance = new Referee();

        private Holder() {}
    }

    public static Referee get() {
        return Holder.instance;
    }

    /**
     * Restores saved timing state and may start a fetch straight away, on the first get().
     */
    private Referee() {
        lastUpdateConfigTimeMillis = RifleSharePreference.getRefereeLastUpdateConfigTimeMillis();
        refereeUpdateInterval = RifleSharePreference.getRefereeUpdateInterval(REFEREE_UPDATE_INTERVAL);
        checkConfig();
    }

    private void checkConfig() {
        // Example: with an interval of 86,400,000 ms, a check 25 hours after the last update sees
        // 90,000,000 > 86,400,000 and fetches.
        if (System.currentTimeMillis() - lastUpdateConfigTimeMillis > refereeUpdateInterval) {
            fetchConfig();
        }
    }

    /**
     * On the first lookup of a host, its list is loaded from saved preferences. The head is
     * returned, and an empty list gives null.
     */
    public synchronized String getUsableHost(final String host) {
        if (!ipMap.containsKey(host)) {
            List<String> ips = RifleSharePreference.getHttpDnsIp(host);
            ipMap.put(host, new LinkedList<>(ips));
        }
        LinkedList<String> ipList = ipMap.get(host);
        if (ipList == null) {
            return null;
        }
        CrashLog.i("get host: %s in %s", ipList.peekFirst(), Arrays.toString(ipList.toArray()));
        return ipList.peekFirst();
    }

    /**
     * Promotes a working address. Example: for [h, a, b], success(b) gives [b, h, a]. An address
     * already at the front is left alone, and an unknown one is added at the front.
     */
    public synchronized void success(final String host, String ip) {
        checkConfig();
        LinkedList<String> ipList = ipMap.get(host);
        if (ipList == null) {
            return;
        }
        int find = ipList.indexOf(ip);
        if(find > 0) {
            ipList.remove(find);
            ipList.addFirst(ip);
        }else if(find < 0) {
            ipList.addFirst(ip);
        }
    }

    /**
     * Demotes a failing address to the back, e.g. [h, a, b] with failed(h) gives [a, b, h].
     * Failures while the device has no network are ignored, so going offline does not reorder the
     * list. Unknown addresses are also ignored.
     */
    public synchronized void failed(final String host, String ip) {
        if(!NetworkUtil.isNetworkAvailable(Global.context)) {
            return ;
        }
        CrashLog.e("address failed : %s %s", host, ip);
        checkConfig();
        LinkedList<String> ipList = ipMap.get(host);
        if (ipList == null) {
            return;
        }
        int find = ipList.indexOf(ip);
        if(find < 0) {
            return ;
        }
        if(find != ipList.size() - 1) {
            ipList.remove(find);
            ipList.addLast(ip);
        }
    }

    private void fetchConfig() {
        // getAndSet returns true if a fetch is already running, so this call returns without
        // starting another.
        if (isDownloading.getAndSet(true)) {
            return;
        }
        CrashLog.i("referee fetch config--->");
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String config = RifleApi.getRefereeConfig();
                    if(TextUtils.isEmpty(config)) {
                        CrashLog.d("referee request failed, use default config");
                        config = DEFAULT_REFEREE_CONFIG;
                    }
                    synchronized (Referee.this) {
                        if (!TextUtils.isEmpty(config)) {
                            // The timestamp is saved before parsing. A malformed config therefore
                            // still postpones the next fetch by the current interval.
                            lastUpdateConfigTimeMillis = System.currentTimeMillis();
                            RifleSharePreference.saveRefereeLastUpdataConfigTimeMillis(lastUpdateConfigTimeMillis);

                            JSONObject json = new JSONObject(config);

                            final int version = json.optInt("version", 0);
                            RifleSharePreference.saveRefereeVersion(version);

                            // Converts seconds to milliseconds, e.g. 86400 becomes 86,400,000.
                            refereeUpdateInterval = json.optLong("referee_update_interval", REFEREE_UPDATE_INTERVAL) * 1000;
                            RifleSharePreference.saveRefereeUpdateInterval(refereeUpdateInterval);
                            // getJSONObject throws if "idc" is missing. The catch below then skips
                            // both host lists.
                            JSONObject idc = json.getJSONObject("idc");
                            JSONArray refereeHost = json.optJSONArray(REFEREE_HOST);
                            if (refereeHost != null) {
                                LinkedList<String> ips = new LinkedList<>();
                                // The hostname goes first so it is tried before the listed IPs.
                                // Empty entries are skipped.
                                ips.addFirst(REFEREE_HOST);
                                for (int i = 0; i < refereeHost.length(); i++) {
                                    String ip = refereeHost.getString(i);
                                    if (!TextUtils.isEmpty(ip)) {
                                        CrashLog.i("download ip : %s -> %s", REFEREE_HOST, ip);
                                        ips.add(ip);
                                    }
                                }
                                ipMap.put(REFEREE_HOST, ips);
                                RifleSharePreference.saveHttpDnsIp(REFEREE_HOST, ips);
                            }
                            
                            JSONArray localIdcs = idc.optJSONArray(API_HOST);
                            if (localIdcs != null) {

                                // The API host's list is rebuilt from scratch, which drops any
                                // order that success or failed had set.
                                ipMap.remove(API_HOST);
                                LinkedList<String> ips = new LinkedList<>();
                                ips.addFirst(API_HOST);
                                for (int i = 0; i < localIdcs.length(); i++) {
                                    JSONObject idcObj = localIdcs.getJSONObject(i);
                                    if (idcObj == null) {
                                        continue;
                                    }
                                    String ip = idcObj.optString("host");
                                    if (!TextUtils.isEmpty(ip)) {
                                        CrashLog.i("download ip : %s -> %s", API_HOST, ip);
                                        ips.add(ip);
                                    }
                                }
                                ipMap.put(API_HOST, ips);
                                RifleSharePreference.saveHttpDnsIp(API_HOST, ips);
                            }
                        }
                    }
                } catch (Exception e) {
                    CrashLog.printErrStackTrace(e);
                } finally {
                    // Cleared even after an exception, so a later checkConfig can retry.
                    isDownloading.set(false);
                }
            }
        });
    }
}
