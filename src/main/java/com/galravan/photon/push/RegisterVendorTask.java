/*
 * Registers a vendor push token against a push token and app id. It posts only when
 * PushConfig.isVendorChanged reports a difference; otherwise it neither posts nor reports a
 * result. After a response parses, the combination is saved and the result is reported under
 * operation code 4. Any exception reports -1 with its message.
 */
package com.galravan.photon.push;

import com.galravan.mdlog.MDLog;

import java.util.HashMap;

import org.json.JSONObject;

import support.text.builder.util.StringBuilders;

public class RegisterVendorTask implements Runnable {
    final String token;
    final String appId;
    final String vendorType;
    final String vendorToken;


    RegisterVendorTask(String str, String str2, String str3, String str4) {
        this.token = str;
        this.appId = str2;
        this.vendorType = str3;
        this.vendorToken = str4;
    }

    @Override
    public void run() {
        try {
            if (PushConfig.isVendorChanged(this.token, this.appId, this.vendorType, this.vendorToken)) {
                HashMap hashMap = new HashMap(3);
                hashMap.put("token", this.token);
                hashMap.put("app_id", this.appId);
                hashMap.put("vendor_token", this.vendorToken);
                hashMap.put("vendor_type", this.vendorType);
                String str = StatisticsClient.post("regvendor", hashMap);
                JSONObject str2 = new JSONObject(str);
                // The record is saved only after the response has parsed as JSON, so a post that
                // throws or a reply that is not JSON leaves it unsaved.
                PushConfig.saveVendorRecord(this.token, this.appId, this.vendorType, this.vendorToken);
                // The result is reported whatever code the server returned; a record that was
                // already saved stays saved.
                PhotonPushManager.getInstance().onPushResult(4, str2.optInt(""), str2.optString(""));
            }
        } catch (Exception e) {
            MDLog.printErrStackTrace("MoPush-API", e);
            PhotonPushManager.getInstance().onPushResult(4, -1, StringBuilders.create("").append(e.getMessage()).toString());
        }
    }
}
