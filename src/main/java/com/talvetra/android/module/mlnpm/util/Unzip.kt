/*
 * Extracts the zip at this path into a directory, then deletes the zip whether or not extraction
 * succeeded; toNonNull maps null to an empty string.
 */
package com.talvetra.android.module.mlnpm.util

import java.io.File

fun String?.unzipTo(destDirectory: String) {

    val targetFilePath = this ?: throw NullPointerException("目标压缩文件路径为空")
    val targetFile = File(targetFilePath)
    if (!targetFile.exists()) {
        throw NullPointerException("目标压缩文件不存在")
    }

    try {
        ZipExtractor.extractZip(targetFile, destDirectory)
    } finally {
        // 删除目标文件
        targetFile.delete()
    }
}

fun String?.toNonNull(): String = this ?: ""
