/*
 * Keeps per-key image folders under the video-edit storage directory and turns failures into empty
 * results instead of exceptions. Every public method goes through ensureDir to get the folder.
 * saveBitmaps writes JPEG files into it and returns their paths, and the listing methods read it
 * back. clearAllAsync deletes the whole root on a background thread.
 */
package com.talvetra.vchat.bb.common.feed

import android.graphics.Bitmap
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.BitmapUtils
import com.talvetra.vchat.framework.util.FileUtils
import java.io.File

/**
 * 图片缓存
 */
object FeedImageCache {

    /**
     * Returns null only when an exception is thrown; otherwise the File comes back whether or not
     * mkdir succeeded.
     */
    private fun ensureDir(key: String): File? {
        var dir: File? = File(StoragePaths.getVideoEditDirPath(), key)
        try {
            if (!dir!!.exists()) {
                dir.mkdir()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            dir = null
        }
        return dir
    }

    fun listCachedFiles(key: String): List<File> {
        val dir = ensureDir(key) ?: return emptyList()
        return try {
            dir.listFiles()?.asList() ?: emptyList()
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    fun saveBitmaps(key: String, bitmaps: List<Bitmap>):List<String>{
        var resultList = emptyList<String>()
        val dir = ensureDir(key) ?: return resultList
        try {
            val list = mutableListOf<String>()
            bitmaps.forEachIndexed { index, bitmap ->
                val fileName = "$key$index.jpeg"
                BitmapUtils.saveBitmapWithQuality(bitmap, dir.absolutePath, fileName,100)
                val resultFile = "${dir.absolutePath + File.separator}$fileName"
                list.add(resultFile)
            }
            // Paths are published only after every bitmap is saved. An exception leaves the result
            // empty even if earlier files were written.
            resultList = list
        }catch (e:Exception){
            e.printStackTrace()
        }
        return resultList
    }

    fun getLatestFile(key: String): File? {
        val dir = ensureDir(key) ?: return null
        return try {
            // Returns whatever entry listFiles reports last; nothing here sorts by modification
            // time.
            dir.listFiles()?.lastOrNull()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    fun getDir(key: String): File? {
        return ensureDir(key)
    }

    fun clearAllAsync() {
        ThreadPool.runAsync { deleteRootDir() }
    }

    private fun deleteRootDir() {
        val dir = File(StoragePaths.getVideoEditDirPath())
        try {
            FileUtils.deleteDirectory(dir)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
