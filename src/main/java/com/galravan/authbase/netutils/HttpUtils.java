/*
 * An eagerly created singleton that forwards form POSTs to an OkHttpHelper and sends status
 * reports. post() returns the helper's JsonResult directly. postResult() runs its report on a new
 * thread, so the caller never waits on the network.
 */
package com.galravan.authbase.netutils;

import java.util.HashMap;
import java.util.Map;

public class HttpUtils {
    private static final HttpUtils ourInstance = new HttpUtils();
    private IHttpHelper iHttpHelper = new OkHttpHelper();

    public static HttpUtils getInstance() {
        return ourInstance;
    }

    private HttpUtils() {
    }

    private static final String url = "https://auth-service.example/";
    private static final String URL_POSTOFFER_ERROR = url + "/login/index/logs";


    public <T extends JsonRequestResult> JsonResult<T> post(
            String url, Map<String, String> params, Map<String, String> headers, Class<T> clz) {
        return iHttpHelper.post(url, params, headers, clz);
    }

    /**
     * Sends seven form fields. For example, stage 2, success true and interval 350 give stage "2",
     * status "1" and interval "350", with client fixed to "android". The response is ignored and
     * no result class is passed.
     */
    public void postResult(final int stage, final String appid,final String source,final boolean success,final String error ,final long interval) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>(4);
                map.put("appid", appid);
                map.put("source", source);
                map.put("client", "android");
                map.put("log", error);
                map.put("status", String.valueOf( success?1:0));
                map.put("stage", String.valueOf(stage));
                map.put("interval", String.valueOf(interval));
                iHttpHelper.post(URL_POSTOFFER_ERROR,map,null,null);
            }
        }).start();
    }
}
