/*
 * Looks on disk for an already unpacked version of the requested resource and returns it, or else
 * passes the request down the chain. Forced updates go straight to proceed. Cached requests are
 * checked only at their full path. Other requests not marked ONLY_NET take the newest version
 * directory when no version is given, then the newest subversion directory inside it. Directories
 * are sorted with compareVersionNameDesc, so the first entry is the newest.
 */
package com.talvetra.android.module.mlnpm.interceptor

import com.talvetra.android.module.mlnpm.CachePolicy
import com.talvetra.android.module.mlnpm.CombineType
import com.talvetra.android.module.mlnpm.ResourceContext
import com.talvetra.android.module.mlnpm.ResourceRequest
import com.talvetra.android.module.mlnpm.combineFilePath
import com.talvetra.android.module.mlnpm.app.Interceptor2
import java.io.File
import java.io.FileFilter
import java.util.Comparator

/**
 * 按版本号分段比较，数字段按数值比较，结果为降序
 */
private fun compareVersionNameDesc(name1: String, name2: String): Int {
    // Segments are compared in pairs, and a name that runs out of segments first sorts after the
    // longer one, so 1.2.1 comes before 1.2.
    val p1 = name1.split('.')
    val p2 = name2.split('.')
    for (i in 0 until maxOf(p1.size, p2.size)) {
        val s1 = p1.getOrNull(i) ?: return 1
        val s2 = p2.getOrNull(i) ?: return -1
        val n1 = s1.toLongOrNull()
        val n2 = s2.toLongOrNull()
        // Numeric segments compare by value and otherwise as reversed strings; for example, 1.10
        // against 1.9 gives 9.compareTo(10) = -1, which puts 1.10 first.
        val c = if (n1 != null && n2 != null) n2.compareTo(n1) else s2.compareTo(s1)
        if (c != 0) return c
    }
    return 0
}

/**
 * 检查本地的版本信息
 */
class LocalVersionInterceptor : Interceptor2 {

    override fun intercept(chain: Interceptor2.Chain): ResourceContext {
        val resourceRequest = chain.request
        // 强制更新，不拦截
        if (resourceRequest.forceUpdate) {
            return chain.proceed(chain.request)
        } else {
            // A cached request is returned only when its full path has a temp file, and otherwise
            // it goes to proceed without scanning any version directories.
            if (resourceRequest.isCached()) { // 内置且存在
                val path = ResourceContext(resourceRequest).let {
                    it.tempPath = it.combineFilePath(CombineType.FULL)
                    if(it.hasTempFile()) it
                    else null
                }
                if (path != null) return path
            } else if (resourceRequest.cachePolicy != CachePolicy.ONLY_NET) {
                if (!resourceRequest.version.isNullOrEmpty()) {
                    // 本地版本不为空，直接去找子版本的资源
                    val resultRes = findLatestVersion(resourceRequest)
                    if (resultRes != null && resultRes.hasTempFile()) return resultRes
                } else {
                    // 本地版本为空，先找最新的版本目录
                    val versionPath = resourceRequest.combineFilePath(CombineType.ID)
                    // With no version given, every directory under the ID path is a candidate
                    // version.
                    val versionDir = File(versionPath)
                    if (versionDir.exists()) {
                        // 找到最新的版本目录
                        val latestVersion = versionDir
                            .listFiles(VersionDirectoryFilter)?.sortedWith(VersionNameComparator)
                            ?.firstOrNull()
                            ?.also {
                                // The chosen directory name is written into the request's version
                                // before findLatestVersion builds the MAJOR path from that
                                // request, and the change stays on the request for later
                                // interceptors.
                                resourceRequest.version = it.name
                            }
                        // 有版本，检查子版本
                        if (latestVersion != null) {
                            // 不为空，直接去找子版本的资源
                            val resultRes = findLatestVersion(resourceRequest)
                            if (resultRes != null && resultRes.hasTempFile()) return resultRes
                        }
                    }
                }
            }
        }
        // 走下一个检查
        return chain.proceed(resourceRequest)
    }

    /**
     * 找最新的子版本目录，注意，这里版本号有可能为空，也有可能存在
     */
    private fun findLatestVersion(resourceRequest: ResourceRequest): ResourceContext? {
        // Yields a context for the newest subdirectory of the MAJOR path, or null when that
        // directory is missing, cannot be listed or has no subdirectories; it doesn't check that
        // files exist, so callers test hasTempFile.
        val mainDirPath = resourceRequest.combineFilePath(CombineType.MAJOR)
        val mainDir = File(mainDirPath)
        if (mainDir.exists()) {
            val latestSubVersion = mainDir.listFiles(MajorDirectoryFilter)
                ?.sortedWith(MajorVersionComparator)
                ?.firstOrNull()
            if (latestSubVersion != null) {
                val resultRes = ResourceContext(resourceRequest).apply {
                    subVersionPath = latestSubVersion.name
                    tempPath = combineFilePath(CombineType.FULL)
                }
                return resultRes
            }
        }
        return null
    }

    /**
     * Only directories count as versions, so plain files next to them are ignored.
     */
    object VersionDirectoryFilter : FileFilter {
        override fun accept(file: File): Boolean {
            return file.isDirectory
        }
    }

    object MajorDirectoryFilter : FileFilter {
        override fun accept(file: File): Boolean {
            return file.isDirectory
        }
    }

    /**
     * The descending order lets firstOrNull pick the highest version name.
     */
    object VersionNameComparator : Comparator<File> {
        override fun compare(f1: File, f2: File): Int {
            // 按目录名降序
            return compareVersionNameDesc(f1.name, f2.name)
        }

    }

    object MajorVersionComparator : Comparator<File> {
        override fun compare(f1: File, f2: File): Int {
            // 按目录名降序
            return compareVersionNameDesc(f1.name, f2.name)
        }
    }
}
