/*
 * Callbacks that report whether a quick-reply voice download succeeded or failed.
 */
package com.talvetra.vchat.module_room.workmanager.quickreply;

public interface VoiceDownloadListener {
    /**
     * 下载成功
     *
     * @param filePath 下载结束后或完成后的文件存储地址
     */
    void onDownloadSuccess(String filePath);

    void onDownloadFailed();
}
