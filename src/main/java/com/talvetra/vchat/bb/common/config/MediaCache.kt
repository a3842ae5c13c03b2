/*
 * Decides where media logs are stored. The mediaLog directory goes under external app storage,
 * falling back to internal files storage when creating it fails. A single log file is kept in a
 * directory the caller passes in, and a helper tests URLs for a gif suffix. The directory and the
 * file object are resolved once and then reused.
 */
package com.talvetra.vchat.bb.common.config

import android.text.TextUtils
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import java.io.File

/**
 * des: 媒体缓存配置
 */
object MediaCache {

    private val rootPath by lazy {
        // getExternalFilesDir may return null, so rootPath can be null, and File(null, child) then
        // holds just the child path.
        AppEnvironment.context.getExternalFilesDir("")?.absolutePath
    }

    private var cacheDir: File? = null
    private var mediaFile: File? = null

    fun getMediaCacheDir(): File {
        VLog.info("MediaLog", "getMediaCacheDir")
        if (cacheDir == null) {
            cacheDir = File(rootPath, "mediaLog")
            if (cacheDir != null) {
                try {
                    if (!cacheDir!!.exists()) {
                        if (!cacheDir!!.mkdirs()) {
                            // Either mkdirs returning false or an exception replaces cacheDir with
                            // the internal fallback.
                            createFallbackDir()
                        }
                    }
                } catch (e: Exception) {
                    createFallbackDir()
                }
            }
        }

        return cacheDir!!
    }

    private fun createFallbackDir() {
        try {
            cacheDir = File(AppEnvironment.context.filesDir, "mediaLog")
            if (!cacheDir!!.exists()) {
                cacheDir!!.mkdirs()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun getMediaLogFile(mediaCacheDirPath: String): File {
        val filePath = mediaCacheDirPath + File.separator + "mediaLog.log"
        // The first call fixes the path, so later calls with a different directory still return
        // the first file.
        if (mediaFile == null) {
            mediaFile = File(filePath)
        }
        try {
            if (!mediaFile!!.exists()) {
                mediaFile!!.createNewFile()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return mediaFile!!
    }

    fun isGifUrl(url: String): Boolean {
        var suffix = ""
        if (TextUtils.isEmpty(url)) {
            return false
        }

        val index = url.lastIndexOf(".")
        // For example, "a/b.GIF" gives index 3 and suffix "GIF", lowercased to "gif". A URL with
        // no dot, or one such as "x.gif?v=1", returns false.
        if (index >= 0 && index + 1 < url.length - 1) {
            suffix = url.substring(index + 1, url.length)
            suffix = suffix.lowercase()
        }
        return suffix == "gif"
    }

}
