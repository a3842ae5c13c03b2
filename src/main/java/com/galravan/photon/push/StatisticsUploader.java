/*
 * Uploads a statistics file with the push token and app id, and reports failure as false rather
 * than as an exception.
 */
package com.galravan.photon.push;

import com.galravan.mdlog.MDLog;
import com.mm.mmfile.FileUploader;

import java.io.File;
import java.util.HashMap;

public class StatisticsUploader implements FileUploader {

    private volatile String token;

    @Override
    public boolean upload(File target) {
        // The token is fetched lazily and kept; while PushConfig returns null, it is requested
        // again on each upload.
        if (token == null) {
            token = PushConfig.getToken();
        }
        MDLog.d("MoPush-STATISTIC", "upload %s", target.getAbsoluteFile());
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put(target.getName(), target.getAbsolutePath());
        try {
            return StatisticsClient.upload(token, PhotonPushManager.APP_ID, paramsMap);
        } catch (Exception e) {
            MDLog.printErrStackTrace("MoPush-STATISTIC", e);
            return false;
        }
    }
}
