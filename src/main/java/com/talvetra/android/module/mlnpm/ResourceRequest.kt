/*
 * Describes one bundle download. Identity, tag, downloader, error handler and home directory are
 * fixed at construction. Version, sub-version, entry file, cache policy and output naming are set
 * through chainable with-methods. download passes the request to LuaProjectDownloader and returns
 * its Deferred, while isCached and cacheKey derive lookup data from identity, version and
 * subVersion.
 */
package com.talvetra.android.module.mlnpm

import java.io.File
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

class ResourceRequest(
    val identity: String,
    internal val tag: Any?,
    internal val downloader: (ResourceRequest) -> ResourceContext,
    internal val errorHandler: ErrorHandler,
    internal val homeDirectory: String
) {

    var version: String? = null
    var subVersion: String? = null
    /**
     * Defaults to "index.lua" and only withEntryFile changes it; a ResourceContext copies the
     * value when it is created.
     */
    var entryFile: String = "index.lua"
        private set

    var cachePolicy: CachePolicy = CachePolicy.ASSET_OR_NET

    /* Set when a cached bundle proved broken and the policy was switched to ONLY_NET. */
    var policyChanged: Boolean = false

    var forceUpdate: Boolean = false

    internal var callback: ((ResourceContext) -> Unit)? = null
        private set
    var job: CompletableDeferred<ResourceContext>? = null

    internal var fileName: String? = null
        private set
    internal var targetFile: String? = null
        private set

    fun withCallback(callback: ((ResourceContext) -> Unit)?): ResourceRequest {
        this.callback = callback
        return this
    }

    fun withVersion(version: String?): ResourceRequest {
        this.version = version
        return this
    }

    fun withSubVersion(subVersion: String): ResourceRequest {
        this.subVersion = subVersion
        return this
    }

    fun withEntryFile(entryFile: String): ResourceRequest {
        this.entryFile = entryFile
        return this
    }

    /**
     * 设置下载后的目标文件 需先指定子版本
     */
    fun withTargetFile(targetFile: String?): ResourceRequest {
        // withTargetFile and withFileName must come after withSubVersion; a null or empty
        // subVersion throws IllegalStateException.
        check(!subVersion.isNullOrEmpty(), {
            "设置下载后的目标文件前 请指定相应具体子版本"
        })
        this.targetFile = targetFile
        return this
    }

    /**
     * 设置下载后使用的文件名 需先指定子版本
     */
    fun withFileName(fileName: String?): ResourceRequest {
        check(!subVersion.isNullOrEmpty(), {
            "设置下载后的目标文件前 请指定相应具体子版本"
        })
        this.fileName = fileName
        return this
    }

    fun download(): Deferred<ResourceContext> {
        return LuaProjectDownloader.requestResource(this)
    }

    fun isCached(): Boolean {
        // Any missing part means not cached, with no filesystem check.
        if (identity.isEmpty()) return false
        if (version.isNullOrEmpty()) return false
        if (subVersion.isNullOrEmpty()) return false

        return File(combineFilePath(CombineType.FULL)).exists()
    }

    val cacheKey: String
        get() {
            // No separator is inserted: identity "a", version "1" and subVersion "2" give "a12",
            // and a null version appears as the text "null".
            return identity + version + subVersion
        }

    internal fun copy(): ResourceRequest {
        // Only the constructor arguments carry over; version, subVersion, entryFile, cachePolicy,
        // the flags, callback, job, fileName and targetFile go back to their defaults.
        return ResourceRequest(identity, tag, downloader, errorHandler, homeDirectory)
    }
}
