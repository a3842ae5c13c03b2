/*
 * Writes each upload event to MediaLogger as one formatted line; the start and finish callbacks
 * have empty bodies and do nothing.
 */
package com.talvetra.medialog;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MediaLogUploader {
    public static ChangeQuickRedirect changeQuickRedirect;

    public void logUpload(String host, String tag, String content, String type, String cdnType, String fromType) {
        if (PatchProxy.proxy(new Object[]{host, tag, content, type, cdnType, fromType}, this, changeQuickRedirect, false, 2212, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // With type flv, cdnType a, fromType live, tag t and content c, the logged line is
        // [flv/a/live] t[c].
        MediaLogger.log("SimpleMediaLogsUpload", "[" + type + "/" + cdnType + "/" + fromType + "] " + tag + "[" + content + "]");
    }

    public void onUploadStart(String tag, String url, String fromType) {
    }

    public void onUploadFinish(String fileType, String url, String fromType) {
    }
}
