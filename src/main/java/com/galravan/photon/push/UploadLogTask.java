/*
 * Uploads one log string to a fixed log endpoint through StatisticsClient.postTo, together with
 * the token and app id. The string is wrapped as a single-element JSON array. The task reports no
 * result to PhotonPushManager, and failures are only logged.
 */
package com.galravan.photon.push;

import com.galravan.mdlog.MDLog;

import java.util.HashMap;

import org.json.JSONArray;

public class UploadLogTask implements Runnable {
    final String token;
    final String appId;
    final String logContent;


    UploadLogTask(String token, String appId, String logContent) {
        this.token = token;
        this.appId = appId;
        this.logContent = logContent;
    }

    @Override
    public void run() {
        HashMap hashMap = new HashMap(3);
        hashMap.put("token", this.token);
        hashMap.put("app_id", this.appId);
        // For example, content "boot ok" is sent as ["boot ok"].
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(logContent);
        hashMap.put("log_content", jsonArray.toString());
        // One retry after a failed upload.
        try {
            StatisticsClient.postTo("https://paas-push-api-log.example/push/log/uploadjson", hashMap);
        } catch (Exception e) {
            MDLog.printErrStackTrace("MoPush-API", e);
            // The same map is sent again; if this attempt also fails, it is logged and the task
            // ends without a further retry.
            try {
                StatisticsClient.postTo("https://paas-push-api-log.example/push/log/uploadjson", hashMap);
            } catch (Exception e2) {
                MDLog.printErrStackTrace("MoPush-API", e2);
            }
        }
    }
}
