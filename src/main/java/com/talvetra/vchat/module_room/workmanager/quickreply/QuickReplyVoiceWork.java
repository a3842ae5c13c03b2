/*
 * Runs as a WorkManager job that downloads one quick-reply voice clip named by a guid in its input
 * data. QuickReplyVoiceManager.enqueueWorks creates these requests, using the key from
 * buildWorkData. doWork asks the manager's isVoiceDownloaded whether the clip is already on disk
 * and skips the download if so. The download is synchronous and writes straight to guid.mp3, not
 * to the .tmp file that QuickReplyVoiceManager.download uses, so clearTempFiles does not touch it.
 */
package com.talvetra.vchat.module_room.workmanager.quickreply;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.talvetra.vchat.chat.common.util.StoragePaths;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.bb.common.util.download.DownloadManager;
import com.talvetra.vchat.framework.log.VLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;

/**
 *  功能: 快捷回复-用 workmanager 下载音频文件
 */
public class QuickReplyVoiceWork extends Worker {
    public static ChangeQuickRedirect changeQuickRedirect;
    private VoiceDownloadListener listener;

    public QuickReplyVoiceWork(
            Context context,
            WorkerParameters params) {
        super(context, params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 57035, new Class[0], ListenableWorker.Result.class);
        if (proxy.isSupported) {
            return (ListenableWorker.Result) proxy.result;
        }

        //音频GUID
        String guid = getInputData().getString("work_key_4_reply_guid");

        // A missing or empty guid ends as failure, which WorkManager does not retry.
        if (TextUtils.isEmpty(guid)) {
            VLog.error("QuickReplyVoiceWork", "guid是空的,直接返回");
            return ListenableWorker.Result.failure();
        }

        try {
            //检查下生成的文件是否存在
            if (QuickReplyVoiceManager.getInstance().isVoiceDownloaded(guid)) {
                VLog.info("QuickReplyVoiceWork", "下载的文件存在" + guid + ".mp3");
                return ListenableWorker.Result.success();
            }
        } catch (Exception e) {
            return ListenableWorker.Result.failure();
        }
        String voiceDownloadUrl = UrlUtil.getVoiceUrl(guid, "mp3");
        VLog.info("QuickReplyVoiceWork", "doWork: voiceDownloadUrl" + voiceDownloadUrl);

        // This is the same path isVoiceDownloaded checks, so once the download succeeds a later
        // check finds the clip.
        File file = new File(StoragePaths.getQuickReplyVoiceDir(), guid + ".mp3");

        if (DownloadManager.getInstance().downloadToFile(voiceDownloadUrl, file)) {
            VLog.info("QuickReplyVoiceWork", "doWork: 下载完了-->" + file.getName());
            if (listener != null) {
                listener.onDownloadSuccess(file.getAbsolutePath());
            }
            return ListenableWorker.Result.success();
        } else {
            VLog.info("QuickReplyVoiceWork", "doWork: 下载失败-->" + guid);
            if (listener != null) {
                listener.onDownloadFailed();
            }

            // Returns failure rather than retry, so WorkManager does not reschedule this download;
            // it runs again only if enqueued again.
            return ListenableWorker.Result.failure();
        }
    }
}
