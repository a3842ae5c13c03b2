/*
 * Resends a logout request stored on disk as "token,appId" in the logout file. The file is deleted
 * only when the response's code reads as 0. Any other outcome leaves the file in place for another
 * attempt, and any exception, such as a missing or malformed file, is only logged.
 */
package com.galravan.photon.push;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.util.FileUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class LogoutFromFileTask implements Runnable {
    @Override
    public void run() {
        try {
            File logoutFile = new File(StatisticsClient.logoutFilePath);
            String str = FileUtils.readString(logoutFile);
            String[] split = str.split(",");
            HashMap hashMap = new HashMap(3);
            hashMap.put("token", split[0]);
            hashMap.put("app_id", split[1]);
            String string = StatisticsClient.post("logout", hashMap);
            // optInt defaults to -1 here, so a response without the field counts as a failure and
            // the file is kept.
            if (new JSONObject(string).optInt("", -1) == 0) {
                logoutFile.delete();
            }
            // This is logged whenever the post returns without throwing, whether or not the file
            // was deleted.
            MDLog.e("MoPush-API", "logoutFromFile 成功");
        } catch (Exception e) {
            MDLog.printErrStackTrace("MoPush-API", e);
        }
    }

    LogoutFromFileTask() {
    }
}
