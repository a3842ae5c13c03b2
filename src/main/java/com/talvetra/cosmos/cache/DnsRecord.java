/*
 * Holds one domain's resolved IP list, etag, TTL and last update time in seconds, and converts it
 * to and from a JSON string for string storage. toJson and fromJson share the same keys, with
 * lastUpdateTime stored under "lut", so a string written by one reads back through the other.
 */
package com.talvetra.cosmos.cache;

import com.talvetra.cosmos.log.DnsLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端下发的域名解析记录
 */
public class DnsRecord {

    /**
     * 域名
     */
    public String domain;
    /**
     * 用于连接的 ip
     */
    public List<String> ips;

    /**
     * Cache 更新标记
     */
    public String etag;
    /**
     * ip 缓存时间
     */
    public int ttl;

    /**
     * 上次更新时间（秒）
     */
    public long lastUpdateTime;

    /**
     * Writes the IPs in list order; on a JSONException it logs and returns an empty string.
     */
    public String toJson() {
        try {

            JSONArray array = new JSONArray();
            for (String ip : ips) {
                array.put(ip);
            }

            JSONObject obj = new JSONObject();
            obj.put("domain", domain);
            obj.put("ips", array);
            obj.put("etag", etag);
            obj.put("ttl", ttl);
            obj.put("lut", lastUpdateTime);
            return obj.toString();

        } catch (JSONException e) {
            DnsLog.logError("CosmosSdkDns", e);
        }
        return "";
    }

    /**
     * Fills this instance and returns it, or returns null on any failure, such as a missing
     * domain, ips, ttl or lut key; only etag is optional and becomes an empty string when absent.
     */
    public DnsRecord fromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);

            this.domain = obj.getString("domain");
            JSONArray array = obj.getJSONArray("ips");
            List<String> ips = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                ips.add(array.getString(i));
            }
            this.ips = ips;

            this.etag = obj.optString("etag");
            this.ttl = obj.getInt("ttl");
            this.lastUpdateTime = obj.getLong("lut");
            return this;

        } catch (Exception e) {
            DnsLog.logError("CosmosSdkDns", e);
            return null;
        }
    }

}
