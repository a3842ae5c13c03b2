/*
 * Classifies picture files as GIF or not by reading their first 8 bytes. isNotGifType calls
 * getImageMimeType. That calls getImageType, which opens the file, reads the header with readBytes
 * and checks it with isGifBytes. A successful check turns the type into "gif", so the MIME string
 * becomes "image/gif". Any IOException turns into a null MIME type, and isNotGifType treats null
 * as not a GIF.
 */
package com.talvetra.vchat.module_profile.helper

import java.io.File
import java.io.FileInputStream
import java.io.IOException

object PicTypeFileUtil {
    private val GIF_MIME_TYPES = arrayOf("image/gif")


    fun isGifBytes(buf: ByteArray): Boolean {
        if (startsWith(buf, "".toByteArray())) {
            return true
        }
        return startsWith(buf, "".toByteArray())
    }

    //得到图片的MIME类型，读取失败时返回null
    fun getImageMimeType(filePath: String?): String? {
        if (filePath == null) return null
        return try {
            String.format(
                "image/%s", getImageType(
                    filePath
                )
            )
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    @Throws(IOException::class)
    private fun getImageType(filePath: String): String {
        var fis: FileInputStream? = null
        try {
            val file = File(filePath)
            // The header read below takes 8 bytes, so shorter files are rejected here rather than
            // read.
            if (!file.exists() || file.isDirectory || file.length() < 8) throw IOException("the file [" + file.absolutePath + "] is not image !")
            fis = FileInputStream(file)
            var tempType = ""
            if (isGifBytes(
                    readBytes(
                        fis,
                        0,
                        8
                    )
                )
            ) tempType = "gif"
            return tempType
        } finally {
            // Close failures are only printed, so they never replace the returned type or an
            // exception already thrown.
            try {
                fis?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Compares only the first prefix.size bytes. data must be at least that long, or indexing
     * throws.
     */
    private fun startsWith(data: ByteArray, prefix: ByteArray): Boolean {
        for (i in prefix.indices) {
            if (data[i] != prefix[i]) {
                return false
            }
        }
        return true
    }

    @Throws(IOException::class)
    private fun readBytes(fis: FileInputStream, offset: Long, length: Int): ByteArray {
        val b = ByteArray(length)
        fis.skip(offset)
        fis.read(b, 0, length)
        return b
    }

    /**
     * Returns false only when the trimmed MIME type is in GIF_MIME_TYPES. Null and any other type
     * return true.
     */
    fun isNotGifType(picPath: String?): Boolean {
        val mimeType = getImageMimeType(picPath)
        if (mimeType != null && GIF_MIME_TYPES.contains(mimeType.trim())) {
            return false
        }
        return true
    }
}
