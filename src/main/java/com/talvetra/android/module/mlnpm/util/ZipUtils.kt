/*
 * Streams a zip from an InputStream into a directory and rejects any entry whose name contains
 * "../" or "~/". For each file entry, it creates the parent directory and an empty .nomedia file
 * there, then copies the entry through an 8 KB buffer. unzip just delegates to unzipStream.
 * Closing the zip stream also closes the stream it wraps.
 */
package com.talvetra.android.module.mlnpm.util

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.zip.ZipInputStream

object ZipUtils {

    private var secureMode = true
    private val UNSAFE_PREFIXES = arrayOf("../", "~/")

    fun isSafeEntryName(name: String): Boolean {
        UNSAFE_PREFIXES.forEach {
            // Using contains rather than startsWith means "a/../b" is rejected as well as "../b".
            if (name.contains(it)) return false
        }
        return true
    }

    fun unzip(path: String, stream: InputStream?) {
        unzipStream(path, stream)
    }

    fun unzipStream(path: String, inputStream: InputStream?) {
        val zipInputStream = ZipInputStream(BufferedInputStream(inputStream))
        zipInputStream.use { zis ->
            generateSequence { zis.nextEntry }.forEach { zipEntry ->
                val entryName = zipEntry.name
                // The check runs before anything is created for this entry, but files from earlier
                // entries remain.
                if (!isSafeEntryName(entryName)) {
                    error("unsecurity zipfile!")
                }
                val file = File(path, entryName)
                if (zipEntry.isDirectory) {
                    if (!file.exists()) { // 文件不存在就创建
                        file.mkdirs()
                    }
                } else {
                    val parentDir = File(file.parent)
                    if (!parentDir.exists()) {
                        parentDir.mkdirs()
                    }
                    val noMediaFile = File(parentDir, ".nomedia") // 去除图库扫描
                    if (!noMediaFile.exists()) {
                        noMediaFile.createNewFile()
                    }

                    /**
                     * 解压出文件
                     */
                    writeToFile(file, zis)
                    zis.closeEntry()
                }
            }
        }
    }

    /**
     * 把zip中的文件写入指定文件
     *
     * @param file 文件
     * @param inputStream 输入流
     */
    fun writeToFile(file: File, inputStream: InputStream) {
        // 输出流
        val outputStream =
            BufferedOutputStream(FileOutputStream(file), 8 * 1024)
        val buffer = ByteArray(8 * 1024)
        var len: Int
        // ZipInputStream returns -1 at the end of the current entry, not the whole stream, so only
        // this entry's bytes are copied.
        while (inputStream.read(buffer, 0, buffer.size).also { len = it } != -1) {
            outputStream.write(buffer, 0, len)
        }
        outputStream.flush()
        outputStream.close()
    }
}
