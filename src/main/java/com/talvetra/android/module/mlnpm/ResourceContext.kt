/*
 * Holds the state of one download for a ResourceRequest. Version, sub-version and entry path are
 * copied from the request when the context is built, and the caller sets the temp path. A pending
 * file or an error is recorded through chainable setters. moveTo renames the temp file into its
 * final place, and hasTempFile reports whether that temp file is still on disk.
 */
package com.talvetra.android.module.mlnpm

import com.talvetra.android.module.mlnpm.util.toNonNull
import java.io.File
import kotlin.io.FileAlreadyExistsException
import kotlin.io.NoSuchFileException

class ResourceContext(val request: ResourceRequest) {

    val identity: String = request.identity

    /**
     * Copied once at construction, so later changes to request.version do not reach this field.
     */
    var versionPath: String = request.version.toNonNull()
    var subVersionPath: String = request.subVersion.toNonNull()
    val entryPath: String = request.entryFile.toNonNull()

    var tempPath: String = ""

    /* 下载下来的文件存放位置 非最终位置 */
    var pendingFile: String? = null
        private set

    /* 下载的错误 */
    var error: Throwable? = null
        private set

    val extras = mutableMapOf<String, String>()

    fun withPendingFile(pendingFile: String): ResourceContext {
        // The sub-version must already be set, or check throws IllegalStateException with the
        // message below.
        check(subVersionPath.isNotEmpty(), {
            "设置下载后的目标文件前 请指定相应具体子版本"
        })
        this.pendingFile = pendingFile
        return this
    }

    fun withError(error: Throwable): ResourceContext {
        this.error = error
        return this
    }

    /**
     * 移动文件到目标位置
     */
    fun moveTo(target: String): Boolean {
        // A missing source throws NoSuchFileException and an existing target throws
        // FileAlreadyExistsException, so a false return means only that renameTo itself failed.
        val file = File(tempPath)
        if (!file.exists()) {
            throw NoSuchFileException(file)
        }

        val targetFile = File(target)
        if (targetFile.exists()) throw FileAlreadyExistsException(targetFile)

        return file.renameTo(targetFile)
    }

    fun hasTempFile(): Boolean {
        // An empty tempPath counts as no temp file without touching the disk.
        return !tempPath.isNullOrEmpty() && File(tempPath).exists()
    }

    fun clearTempPath() {
        tempPath = ""
    }
}
