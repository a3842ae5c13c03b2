/*
 * Decides from request headers whether to set the config's User-Agent on an HttpURLConnection.
 */
package com.galravan.mmenc.util;

import com.galravan.mmenc.EncManager;
import com.galravan.mmenc.config.HttpConfigs;

import java.net.HttpURLConnection;
import java.util.Map;

/**
 * 根据header 判断 是否 需要设置 自定义 user angent
 */
public class HttpRequestHelper {

    /**
     * Returns false only when the useang value is false, in any letter case. A null map, a missing
     * key, a null value or any other text such as no all return true.
     */
    public static boolean needAppendCustomAngent(Map<String, String> Headers) {
        return Headers == null || !Headers.containsKey(HttpConfigs.HEADER_USERANGEN) || !"false".equalsIgnoreCase(Headers.get(HttpConfigs.HEADER_USERANGEN));
    }

    public static void appendUserAgent(Map<String, String> Headers, HttpURLConnection connection) {
        if (needAppendCustomAngent(Headers)) {
            connection.setRequestProperty("User-Agent", EncManager.getEnConfig().getUserAgent());
        }
    }
}
