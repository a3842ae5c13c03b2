/*
 * Binds an alias to a token and app id by posting an "alias" request, and reports the result under
 * operation code 1. The extra value is added only when it is not empty. After a response parses, a
 * non-empty alias is saved locally. Any exception reports -1 and skips the local save.
 */
package com.galravan.photon.push;

import android.text.TextUtils;

import com.galravan.mdlog.MDLog;

import java.util.HashMap;

import org.json.JSONObject;

import support.text.builder.util.StringBuilders;

public class SetAliasTask implements Runnable {
    final String token;
    final String appId;
    final String alias;
    final String extra;

    SetAliasTask(String str, String str2, String str3, String str4) {
        this.token = str;
        this.appId = str2;
        this.alias = str3;
        this.extra = str4;
    }

    @Override
    public void run() {
        try {
            HashMap hashMap = new HashMap(3);
            hashMap.put("token", this.token);
            hashMap.put("app_id", this.appId);
            hashMap.put("alias", this.alias);
            // An empty or null extra is left out of the request entirely, rather than being sent
            // as a blank value.
            if (!TextUtils.isEmpty(this.extra)) {
                hashMap.put("", this.extra);
            }
            String str = StatisticsClient.post("alias", hashMap);
            JSONObject str2 = new JSONObject(str);
            PhotonPushManager.getInstance().onPushResult(1, str2.optInt(""), str2.optString(""));
            // The alias is saved after the result is reported, whatever code the server returned.
            if (!TextUtils.isEmpty(this.alias)) {
                PushManager.saveAlias(this.alias);
            }
        } catch (Exception e) {
            MDLog.printErrStackTrace("MoPush-API", e);
            PhotonPushManager.getInstance().onPushResult(1, -1, StringBuilders.create("").append(e.getMessage()).toString());
        }
    }
}
