/*
 * Download listener for voice files that moves the finished download to a chosen target path and
 * plays it from there. On success the downloaded file is renamed to target, and target is handed
 * to the handler's playAudioFile with the view and message. Start, progress and error are ignored.
 */
package com.talvetra.vchat.module_im.adapter;

import android.view.View;

import com.talvetra.vchat.bb.common.util.download.DownloadManager.DownloadListener;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.module_im.entity.VchatUIMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;

/**
 * 语音文件下载回调
 */
public class FileRenameCallback implements DownloadListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    final MessageClickHandler outer;
    final View view;
    final File target;
    final VchatUIMessage message;

    FileRenameCallback(MessageClickHandler outer, File target, View view, VchatUIMessage uiMessage) {
        this.outer = outer;
        this.target = target;
        this.view = view;
        this.message = uiMessage;
    }

    @Override
    public void onSuccess(File file) {
        if (PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 33295, new Class[]{File.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null file skips both the rename and playback.
        if (file != null) {
            // A failed rename is only logged with the source path; playback is still asked to use
            // target.
            if (!file.renameTo(target)) {
                VLog.info("ChatAdapter", "rename fail:" + file.getAbsolutePath());
            }
            outer.playAudioFile(view, target, message);
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(int current) {

    }

    @Override
    public void onError(Exception e) {

    }


}
