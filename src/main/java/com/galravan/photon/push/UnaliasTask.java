/*
 * Posts an unalias request for a token, app id and alias, with an optional extra, after clearing
 * the cached vendor record. Once the response parses, a non-empty alias is removed locally and the
 * result is reported under operation code 2. When the host cannot be resolved and both token and
 * alias are present, it writes the request to the unalias file for UnaliasFromFileTask to replay.
 * Every failure path reports -1.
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

public class UnaliasTask implements Runnable {
    final String token;
    final String appId;
    final String alias;
    final String extra;

    UnaliasTask(String str, String str2, String str3, String str4) {
        this.token = str;
        this.appId = str2;
        this.alias = str3;
        this.extra = str4;
    }

    @Override
    public void run() {
        int code;
        try {
            PushConfig.clearVendorRecord();
            HashMap hashMap = new HashMap(3);
            hashMap.put("token", this.token);
            hashMap.put("app_id", this.appId);
            hashMap.put("alias", this.alias);
            if (!TextUtils.isEmpty(this.extra)) {
                hashMap.put("", this.extra);
            }
            String str = StatisticsClient.post("unalias", hashMap);
            JSONObject jSONObject = new JSONObject(str);
            // The alias is removed locally before the result is reported, whatever code the server
            // returned.
            if (!TextUtils.isEmpty(this.alias)) {
                PushManager.removeAlias(this.alias);
            }
            PhotonPushManager.getInstance().onPushResult(2, jSONObject.optInt(""), jSONObject.optString(""));
        } catch (UnknownHostException msg) {
            MDLog.printErrStackTrace("MoPush-API", msg);
            // Without a token or an alias, nothing is saved to disk and only the failure is
            // reported.
            if (TextUtils.isEmpty(this.token)) {
                code = -1;
            } else if (TextUtils.isEmpty(this.alias)) {
                code = -1;
            } else {
                // Keep the request on disk so it can be sent again later.
                try {
                    String str;
                    // For example, token "t1", app id "a1" and alias "u1" give "t1,a1,u1". With
                    // extra "x" they give "t1,a1,u1,x", which UnaliasFromFileTask splits into four
                    // fields.
                    if (TextUtils.isEmpty(this.extra)) {
                        str = this.token + "," + this.appId + "," + this.alias;
                    } else {
                        str = this.token + "," + this.appId + "," + this.alias + "," + this.extra;
                    }
                    File file = new File(StatisticsClient.unaliasFilePath);
                    FileUtils.writeString(file, str);
                    code = -1;
                } catch (IOException e) {
                    code = -1;
                }
            }
            // The code is -1 on every branch above, and the message is the exception's.
            PhotonPushManager.getInstance().onPushResult(2, code, StringBuilders.create("").append(msg.getMessage()).toString());
        } catch (Exception e) {
            MDLog.printErrStackTrace("MoPush-API", e);
            PhotonPushManager.getInstance().onPushResult(2, -1, StringBuilders.create("").append(e.getMessage()).toString());
        }
    }
}
