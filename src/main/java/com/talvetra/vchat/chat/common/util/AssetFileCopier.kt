/*
 * Copies one bundled asset into a target directory, writing it only when the destination is
 * missing or zero bytes long. Any IOException, such as a missing asset or an unwritable directory,
 * is logged and swallowed.
 */
package com.talvetra.vchat.chat.common.util

import android.app.Activity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 资源文件复制工具类
 * 用于从 assets 目录复制文件到指定目录
 */
object AssetFileCopier {
    /**
     * 从 assets 目录复制文件到指定目录
     *
     * @param activity Activity 实例
     * @param fileName assets 目录下的文件名
     * @param targetFileDir 目标目录路径（不包含文件名）
     */
    fun copyAssetFile(
        activity: Activity,
        fileName: String,
        targetFileDir: String
    ) {
        try {
            val assetManager = activity.assets
            val inputStream = assetManager.open(fileName)
            // The destination is the directory joined with the asset name, so a fileName
            // containing subfolders needs those folders to exist already, otherwise
            // FileOutputStream throws.
            val file = File(targetFileDir + File.separator + fileName)

            // 检查文件是否存在且不为空
            if (!file.exists() || file.length() == 0L) {
                val fos = FileOutputStream(file)
                val buffer = ByteArray(1024)
                var len: Int

                // Copies in 1024-byte chunks until read returns -1, and writes only len bytes so a
                // short final read adds nothing extra.
                while (inputStream.read(buffer).also { len = it } != -1) {
                    fos.write(buffer, 0, len)
                }

                fos.flush()
                inputStream.close()
                fos.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
