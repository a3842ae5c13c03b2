/*
 * Downloads and plays quick-reply voice clips stored as guid.mp3 in the quick-reply voice
 * directory, through one shared instance reached via getInstance and InstanceHolder. enqueueWorks
 * schedules WorkManager downloads for the guids whose file is missing. download fetches one clip
 * to a .tmp file, renames it to .mp3 on success and keeps only its latest call live.
 * playOrDownload plays a local file at once or downloads it first. clearTempFiles removes .tmp
 * files that download has not renamed.
 */
package com.talvetra.vchat.module_room.workmanager.quickreply;

import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.talvetra.vchat.chat.common.util.StoragePaths;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.bb.common.util.download.DownloadManager;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.FileUtils;
import com.talvetra.vchat.roomlink.RoomLanriTiaHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 功能: 快捷回复,声音管理
 */
public class QuickReplyVoiceManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds the most recent call from download so the next download can cancel it; each call
     * replaces it and nothing clears it.
     */
    private Call downloadCall;

    private QuickReplyVoiceManager() {
    }

    /**
     * Returns the holder's instance, and the private constructor keeps other classes from creating
     * more.
     */
    public static QuickReplyVoiceManager getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 57036, new Class[0], QuickReplyVoiceManager.class);
        return proxy.isSupported ? (QuickReplyVoiceManager) proxy.result : InstanceHolder.INSTANCE;
    }

    /**
     * @param guids 详见{@link QuickReplyVoiceWork}
     */
    public void enqueueWorks(List<String> guids) {
        if (PatchProxy.proxy(new Object[]{guids}, this, changeQuickRedirect, false, 57038, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null or empty list schedules nothing.
        if (guids == null || guids.isEmpty()) {
            return;
        }
        List<OneTimeWorkRequest> workRequests = new ArrayList<>();
        // Each guid is checked on its own, so a missing guid listed twice gets two requests.
        for (String guid : guids) {
            //过滤条件: guid不能为空,guid对应的文件不存在
            if (!TextUtils.isEmpty(guid) && !getInstance().isVoiceDownloaded(guid)) {
                // Each request carries its guid under the input key that QuickReplyVoiceWork
                // reads, and the shared tag groups all quick-reply downloads in WorkManager.
                OneTimeWorkRequest downloadWork = new OneTimeWorkRequest.Builder(QuickReplyVoiceWork.class)
                        .addTag("work_tag_for_quick_reply")
                        .setInputData(buildWorkData(guid))
                        .build();
                workRequests.add(downloadWork);
            }
        }
        // beginWith with a list starts all the requests as parallel first steps of one chain; if
        // every guid was filtered out, WorkManager is not touched.
        if (!workRequests.isEmpty()) {
            WorkManager.getInstance(AppEnvironment.context)
                    .beginWith(workRequests)
                    .enqueue();
        }
    }

    public Data buildWorkData(String guid) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{guid}, this, changeQuickRedirect, false, 57039, new Class[]{String.class}, Data.class);
        // This key must match the one QuickReplyVoiceWork.doWork reads, or the worker sees an
        // empty guid and fails.
        return proxy.isSupported ? (Data) proxy.result : new Data.Builder()
                .putString("work_key_4_reply_guid", guid)
                .build();
    }

    /**
     * 删除没有正常下载好的
     */
    public void clearTempFiles() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 57042, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Deletes only names ending in .tmp, which is what download writes before renaming, so
        // finished .mp3 clips are kept.
        FileUtils.deleteFilesEndingWith(StoragePaths.getQuickReplyVoiceDir(), ".tmp");
    }

    public boolean isVoiceDownloaded(String guid) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{guid}, this, changeQuickRedirect, false, 57043, new Class[]{String.class}, Boolean.TYPE);
         if (proxy.isSupported) {
             return (Boolean) proxy.result;
         }
        try {
            // An empty guid gives false, and any exception while building the path or checking the
            // file is printed and also gives false, so callers treat the clip as not downloaded.
            if (TextUtils.isEmpty(guid)) return false;
            // The path is the directory, then a slash, the guid and .mp3; guid abc gives
            // dir/abc.mp3, and an abc.tmp in the same directory does not count.
            return new File(StoragePaths.getQuickReplyVoiceDir().concat("/").concat(guid).concat(".mp3")).exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public String getLocalPath(String guid) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{guid}, this, changeQuickRedirect, false, 57044, new Class[]{String.class}, String.class);
        // Returns the same path isVoiceDownloaded checks, or null when that file is absent, which
        // playOrDownload uses to choose between playing and downloading.
        return proxy.isSupported ? (String) proxy.result : isVoiceDownloaded(guid) ? StoragePaths.getQuickReplyVoiceDir().concat("/").concat(guid).concat(".mp3") : null;
    }

    /**
     * ps: download方法里的下载文件名是 guid + .tmp
     * 下载成功后改名为 guid + .mp3
     */
    public void download(String guid, ReplyDownloadListener listener) {
        if (PatchProxy.proxy(new Object[]{guid, listener}, this, changeQuickRedirect, false, 57045, new Class[]{String.class, ReplyDownloadListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // An empty guid is logged and ignored, and the listener gets no callback.
        if (TextUtils.isEmpty(guid)) {
            VLog.error("QuickReplyWorkUtil", "guid是空的,直接返回");
            return;
        }
        String voiceDownloadUrl = UrlUtil.getVoiceUrl(guid, "mp3");
        VLog.error("QuickReplyWorkUtil", "doWork: voiceDownloadUrl" + voiceDownloadUrl);

        // Starting a new download cancels only the previous downloadCall, leaving other calls on
        // the shared client's dispatcher running. So only the latest request is expected to finish.
        if (downloadCall != null) {
            downloadCall.cancel();
            VLog.error("OkHttpDownloadUtil", "取消任务: ");
        }
        // Writing to guid.tmp keeps isVoiceDownloaded, which looks only for .mp3, from reporting a
        // clip before its download has finished.
        downloadCall =  DownloadManager.getInstance().downloadAsync(voiceDownloadUrl, StoragePaths.getQuickReplyVoiceDir(), guid.concat(".tmp"), new DownloadManager.DownloadListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(File tmp) {
                if (PatchProxy.proxy(new Object[]{tmp}, this, changeQuickRedirect, false, 57047, new Class[]{File.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Turns dir/abc.tmp into dir/abc.mp3; the rename's result is only logged before
                // the listener is called.
                String mp3Path = tmp.getAbsolutePath().replace(".tmp", ".mp3");
                File mp3File = new File(mp3Path);
                boolean rename = tmp.renameTo(mp3File);
                VLog.error("QuickReplyWorkUtil", "下载的成功" + mp3File.getAbsolutePath() + " " + rename);
                if (listener != null) {
                    listener.onSuccess(mp3File.getAbsolutePath());
                }
            }

            @Override
            public void onError(Exception e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 57048, new Class[]{Exception.class}, Void.TYPE).isSupported) {
                    return;
                }
                VLog.error("QuickReplyWorkUtil", e.toString());
                if (listener != null) {
                    // The listener gets no cause, only onFailed, while the exception itself is
                    // logged above.
                    listener.onFailed();
                }
            }
        });
    }

    /**
     * 如果存在则播放,没有则下载,播放
     */
    public void playOrDownload(String guid) {
        if (PatchProxy.proxy(new Object[]{guid}, this, changeQuickRedirect, false, 57046, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // An empty guid does nothing.
        if (!TextUtils.isEmpty(guid)) {
            String localPath = getInstance().getLocalPath(guid);
            // getLocalPath returns null when the .mp3 is missing, so this branch downloads first
            // and plays from the success callback; a failed download only logs and nothing plays.
            if (TextUtils.isEmpty(localPath)) {
                VLog.error("QuickReplyWorkUtil", "playOrDownload: 不存在,下载" + guid);
                getInstance().download(guid, new ReplyDownloadListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(String filePath) {
                        if (PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 57049, new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        VLog.error("QuickReplyWorkUtil", "不存在--下载--playOrDownload:" + "下载完成: " + filePath);
                        // Any music playing is stopped before playMusic, in the same order on both
                        // paths.
                        RoomLanriTiaHelper.getInstance().stopMusic();
                        RoomLanriTiaHelper.getInstance().playMusic(filePath);
                    }

                    @Override
                    public void onFailed() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 57050, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        VLog.error("QuickReplyWorkUtil", "voiceDownloadFailed: 下载失败");
                    }
                });
            } else {
                VLog.error("QuickReplyWorkUtil", "直接播放存在--playOrDownload:" + "完整路径: " + localPath);
                RoomLanriTiaHelper.getInstance().stopMusic();
                RoomLanriTiaHelper.getInstance().playMusic(localPath);
            }
        }
    }


    /**
     * Callback for download, where onSuccess receives the absolute .mp3 path and onFailed carries
     * no cause.
     */
    public interface ReplyDownloadListener {
        void onSuccess(String filePath);

        void onFailed();
    }

    /**
     * INSTANCE is built when getInstance first touches this class, and class initialization runs
     * once, so every caller gets the same object.
     */
    public static class InstanceHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final QuickReplyVoiceManager INSTANCE = new QuickReplyVoiceManager();
    }
}
