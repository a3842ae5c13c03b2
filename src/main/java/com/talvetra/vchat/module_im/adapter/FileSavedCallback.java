/*
 * Download listener that records where a voice file landed and then plays it. On success, if the
 * file exists, its absolute path is stored on the VchatMessage and the file is passed with the
 * view and UI message to the handler's playAudioFile. Start, progress and error do nothing.
 */
package com.talvetra.vchat.module_im.adapter;

import android.view.View;

import com.talvetra.vchat.bb.common.util.download.DownloadManager.DownloadListener;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.entity.VchatUIMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;

public class FileSavedCallback implements DownloadListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final MessageClickHandler outer;
    final VchatMessage vchatMessage;
    final View view;
    final VchatUIMessage uiMessage;
    FileSavedCallback(MessageClickHandler outer, VchatMessage vchatMessage, View view, VchatUIMessage uiMessage) {
        this.outer = outer;
        this.vchatMessage = vchatMessage;
        this.view = view;
        this.uiMessage = uiMessage;
    }
    @Override
    public void onSuccess(File file) {
    if (PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 33296, new Class[]{File.class}, Void.TYPE).isSupported) {
        return;
    }
if (file.exists()) {
// The path is stored before playback begins, so the message already points at the local file even
// if playAudioFile throws.
vchatMessage.setFilePath(file.getAbsolutePath());
outer.playAudioFile(view, file, uiMessage);
}
}
    @Override public void onStart() {

    }

    @Override public void onProgress(int current) {

    }

    @Override public void onError(Exception e) {

    }
}
