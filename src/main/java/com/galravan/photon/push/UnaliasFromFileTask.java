/*
 * Replays an unalias request stored as "token,appId,alias" or "token,appId,alias,extra" in the
 * unalias file. When the response's code reads as 0, it deletes the file and removes the alias
 * locally. Any other result keeps the file, and exceptions are only logged.
 */
package com.galravan.photon.push;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.util.FileUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class UnaliasFromFileTask implements Runnable {
    @Override
    public void run() {
        try {
            File unaliasFile = new File(StatisticsClient.unaliasFilePath);
            String[] split = FileUtils.readString(unaliasFile).split(",");
            HashMap hashMap = new HashMap(3);
            hashMap.put("token", split[0]);
            hashMap.put("app_id", split[1]);
            hashMap.put("alias", split[2]);
            // The fourth field is present only when UnaliasTask saved a non-empty extra.
            if (split.length > 3) {
                hashMap.put("", split[3]);
            }
            String string = StatisticsClient.post("unalias", hashMap);
            // optInt defaults to -1, so a missing field keeps the file and the local alias.
            if (new JSONObject(string).optInt("", -1) == 0) {
                unaliasFile.delete();
                PushManager.removeAlias(split[2]);
            }
            MDLog.e("MoPush-API", "unAliasFromFile 成功");
        } catch (Exception e) {
            MDLog.printErrStackTrace("MoPush-API", e);
        }
    }

    UnaliasFromFileTask() {
    }
}
