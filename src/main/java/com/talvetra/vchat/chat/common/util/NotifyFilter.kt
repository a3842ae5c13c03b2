/*
 * Finds a locally cached MP4 for a video URL, or downloads it and hands back its path. The file
 * name is the hash of the URL plus ".mp4", inside the MP4 storage directory. Because of this, a
 * finished download is found by the cache lookup on later calls. The callback gets either the path
 * or null, and download results always reach it on the main thread.
 */
package com.talvetra.vchat.chat.common.util

import android.os.Looper
import android.text.TextUtils
import com.talvetra.vchat.bb.common.util.download.DownloadManager
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.FileUtils
import com.mm.mmutil.HashUtil
import java.io.File

object NotifyFilter {
    /**
     * Returns the cached file path only when that file exists and is non-empty; a zero-length file
     * counts as missing.
     */
    private fun getCachedVideoPath(url: String?): String? {
        if (!url.isNullOrEmpty()) {
            val fileName = HashUtil.hash(url) + ".mp4"
            val absPath =
                StoragePaths.getMp4FileDirPath() + File.separator + fileName
            if (!FileUtils.isNonEmptyFile(absPath)) {
                return null
            }
            return absPath
        } else return null
    }

    /**
     * On a cache hit, block runs at once on the caller's thread. On a miss it runs later, once the
     * download succeeds or fails.
     */
    fun getVideoPath(url: String?, block: (String?) -> Unit) {
        // Must match the name built in getCachedVideoPath, or a downloaded file would never be
        // found as cached.
        val fileName = HashUtil.hash(url) + ".mp4"
        val filePath = getCachedVideoPath(url)
        if (TextUtils.isEmpty(filePath)) {
            DownloadManager.getInstance().downloadAsync(
                url,
                StoragePaths.getMp4FileDirPath(),
                fileName,
                object : DownloadManager.DownloadListener {
                    override fun onSuccess(file: File?) {
                        // The listener may fire on any thread, so the result is posted to the main
                        // handler unless it is already on the main looper.
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            block(file?.absolutePath)

                        } else {
                            ThreadPool.getMainHandler().post {
                                block(file?.absolutePath)
                            }
                        }
                    }

                    override fun onProgress(progress: Int) {
                    }

                    override fun onError(e: Exception?) {
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            block(null)

                        } else {
                            ThreadPool.getMainHandler().post {
                                block(null)
                            }
                        }
                    }

                    override fun onStart() {
                    }
                })
        } else {
            block(filePath)
        }
    }
}
