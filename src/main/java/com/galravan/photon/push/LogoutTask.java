/*
 * Sends a logout request for a token and app id, clearing the cached vendor record first, and
 * reports the outcome to PhotonPushManager.onPushResult under operation code 3. When the host
 * cannot be resolved and the token is not empty, it writes "token,appId" to the logout file, which
 * LogoutFromFileTask later reads and resends. Other exceptions report -1 with the exception's
 * message.
 */
package com.galravan.photon.push;

import android.text.TextUtils;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.json.JSONObject;

import support.text.builder.util.StringBuilders;

public class LogoutTask implements Runnable {
    final String token;
    final String appId;

    LogoutTask(String str, String str2) {
        this.token = str;
        this.appId = str2;
    }

    @Override
    public void run() {
        int code;
        try {
            // The vendor record is cleared before posting, so it is gone even if the request then
            // fails.
            PushConfig.clearVendorRecord();
            HashMap hashMap = new HashMap(3);
            hashMap.put("token", this.token);
            hashMap.put("app_id", this.appId);
            String str = StatisticsClient.post("logout", hashMap);
            JSONObject str1 = new JSONObject(str);
            // The response's integer and string fields are passed through unchanged as the result
            // code and message.
            PhotonPushManager.getInstance().onPushResult(3, str1.optInt(""), str1.optString(""));
        } catch (UnknownHostException msg) {
            MDLog.printErrStackTrace("MoPush-API", msg);
            if (TextUtils.isEmpty(this.token)) {
                code = -1;
            } else {
                // Keep the request on disk so it can be sent again later.
                try {
                    // This format matches what LogoutFromFileTask splits on commas: field 0 is the
                    // token and field 1 is the app id.
                    String str = this.token + "," + this.appId;
                    File file = new File(StatisticsClient.logoutFilePath);
                    FileUtils.writeString(file, str);
                    code = -1;
                } catch (IOException e) {
                    code = -1;
                }
            }
            // The code is -1 on every branch above, whether or not the file was written.
            PhotonPushManager.getInstance().onPushResult(3, code, StringBuilders.create("").append(msg.getMessage()).toString());
        } catch (Exception e) {
            MDLog.printErrStackTrace("MoPush-API", e);
            PhotonPushManager.getInstance().onPushResult(3, -1, StringBuilders.create("").append(e.getMessage()).toString());
        }
    }
}
