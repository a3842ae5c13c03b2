/*
 * Download listener that plays a voice message once its file is reported. On success it hands the
 * file, the view and the message to the handler's playAudioFile, while start, progress and error
 * are ignored.
 */
package com.talvetra.vchat.module_im.adapter;

import android.view.View;

import com.talvetra.vchat.bb.common.util.download.DownloadManager.DownloadListener;
import com.talvetra.vchat.module_im.entity.VchatUIMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;

public class FileExistsCallback implements DownloadListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    final MessageClickHandler outer;
    final View view;
    final VchatUIMessage uiMessage;

    FileExistsCallback(MessageClickHandler outer, View view, VchatUIMessage uiMessage) {
        this.outer = outer;
        this.view = view;
        this.uiMessage = uiMessage;
    }

    @Override
    public void onSuccess(File file) {
        if (PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 33297, new Class[]{File.class}, Void.TYPE).isSupported) {
            return;
        }
        // Playback is skipped when the reported file is not on disk, and nothing else is done in
        // that case.
        if (file.exists()) {
            outer.playAudioFile(view, file, uiMessage);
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
