/*
 * Manages dependency packages on disk. It keeps an architecture-specific root holding three areas:
 * built-in packages unzipped from app assets, other packages unzipped from backup zips, and a
 * backup folder for downloaded zips. downloadDep writes a zip into the backup folder under the
 * getDepZipName name, and unzipBackupFileIfExist later reads that same name, so both must use the
 * same group fields. findSourceRootDir then locates a package's sources folder inside an unzipped
 * directory and remembers it per directory.
 */
package com.ralrarix.fep_mlnpm.depend

import com.talvetra.mls.adapter.app.DepGroup
import com.talvetra.mls.util.DepLogger
import com.talvetra.mls.util.FileHelper
import com.talvetra.mls.utils.MLNUtils
import com.ralrarix.fep_mlnpm.reader.StringConvertor
import org.json.JSONObject
import org.luaj.vm2.Globals
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

object DependencyManager {

    /**
     * Resolves to the root dir's dependence/32 or dependence/64 subfolder, chosen by
     * Globals.is32bit. A plain file at that path is deleted and the folder is created on first
     * access.
     */
    private val dependenceDir by lazy {
        return@lazy File(
            FileHelper.getRootDir(),
            "dependence${File.separator}${if (Globals.is32bit()) "32" else "64"}${File.separator}"
        ).let {
            if (it.isFile) it.delete()
            if (!it.exists()) it.mkdirs()
            it.absolutePath
        }
    }

    //存内置(isBuildIn)zip包解压文件
    private val assetsDir by lazy {
        return@lazy File(
            dependenceDir,
            "assets" + File.separator
        ).let {
            if (it.isFile) it.delete()
            if (!it.exists()) it.mkdirs()
            it.absolutePath
        }
    }

    //存非内置zip包解压文件
    private val offlineDir by lazy {
        return@lazy File(
            dependenceDir,
            "offline" + File.separator
        ).let {
            if (it.isFile) it.delete()
            if (!it.exists()) it.mkdirs()
            it.absolutePath
        }
    }

    //下载cdn zip的备份地址
    private val backupDir by lazy {
        return@lazy File(
            dependenceDir,
            "backup" + File.separator
        ).absolutePath
    }

    val backupRoot get() = backupDir

    /**
     * Maps a package directory to its resolved sources path. An entry is used only while its path
     * still exists on disk.
     */
    private val sourceRootCache = hashMapOf<String, String>()

    /**
     * For example, name "a", identifier "b" and version "1.0" give <assets or offline>/a-b/1.0/. A
     * plain file at that path is removed, but the folder itself is not created here.
     */
    fun getDepOfflineDir(name: String, identifier: String, version: String, isBuildIn: Boolean): String {
        if (name.isBlank()) {
            throw IllegalArgumentException("getDepOfflineDir name 为空")
        }
        if (identifier.isBlank()) {
            throw IllegalArgumentException("getDepOfflineDir identifier 为空")
        }
        if (version.isBlank()) {
            throw IllegalArgumentException("getDepOfflineDir version 为空")
        }
        val path = "${name}-${identifier}${File.separator}${version}${File.separator}"
        val baseDir = if (isBuildIn) assetsDir else offlineDir
        return File(baseDir, path).let {
            if (it.isFile) it.delete()
            it
        }.absolutePath
    }

    /**
     * The test CDN is used only in the test environment when the last version segment is not "0".
     * So "1.2.3" goes to test, while "1.2.0" always goes to production. The zip suffix follows the
     * 32/64-bit build.
     */
    fun getDownloadUrl(bid: String, version: String) =
        (if (MLNUtils.isTestEnv && version.split(".").last() != "0")
            "https://test-cdn.example/offline"
        else
            "https://cdn.example/offline") + "/$bid" + "/$bid-$version-android-" + if (Globals.is32bit()) "32.zip" else "64.zip"

    fun getDepZipName(name: String, bid: String, version: String) = "$name-$bid-$version.zip"

    //找到业务静态文件资源的根目录，即 config.json 中 url 所指目录下的 sources
    fun findSourceRootDir(
        depRoot: String,
        useCache: Boolean = true
    ): String? {
        // A cache hit is trusted only if the cached folder still exists. Otherwise the lookup runs
        // again and overwrites the entry.
        if (useCache) {
            val sourcePath = sourceRootCache[depRoot]
            if (!sourcePath.isNullOrEmpty() && File(sourcePath).exists()) {
                return sourcePath
            }
        }
        return run {
            val depRootFile = File(depRoot)
            if (!depRootFile.exists()) {
                DepLogger.logDep(this, "findSourceRootDir depRootFile:$depRoot 不存在")
                return null
            }
            if (!depRootFile.isDirectory) {
                DepLogger.logDep(this, "findSourceRootDir depRootFile:$depRoot 不是文件夹")
                return null
            }
            val configJson = File(depRootFile, "config.json")
            return@run try {
                val json = JSONObject(configJson.readText())
                // The "url" value from config.json is resolved relative to depRoot. A missing key
                // gives an empty string, so depRoot itself is searched.
                val xxxRoot = File(depRootFile, json.optString("url"))

                val sourceRoot = File(xxxRoot, "sources")
                if (!sourceRoot.exists() || !sourceRoot.isDirectory) {
                    DepLogger.logDep(this, "findSourceRootDir sourceRoot:$sourceRoot 文件夹不存在")
                    return@run null
                }
                sourceRoot.absolutePath.also {
                    sourceRootCache[depRoot] = it
                }
            } catch (e: Exception) {
                DepLogger.logDep(
                    this,
                    "findSourceRootDir configJson 解析失败:\nexist:${configJson.exists()}\ne:$e"
                )
                return null
            }
        }
    }

    fun unzipFromAssets(group: DepGroup) {
        // If listing the asset folder gives an empty array, it is listed again with a trailing
        // separator. A null result ends the method without unzipping.
        val srcList = MLNUtils.getContext().assets.list(StringConvertor.luaDir)?.takeIf { it.isNotEmpty() }
            ?: MLNUtils.getContext().assets.list(StringConvertor.luaDir + File.separator)
            ?: return
        // Matches by substring, so the first listed asset whose name contains the identifier wins.
        srcList.firstOrNull {
            it.contains(group.identifier)
        }?.also { fileName ->
            MLNUtils.getContext().assets.open(File(StringConvertor.luaDir, fileName).path)
                .use {
                    FileHelper.unzip(
                        getDepOfflineDir(
                            group.name,
                            group.identifier,
                            group.version,
                            true
                        ), it
                    )
                }
        }
    }


    /**
     * 从本地文件备份中解压文件
     */
    fun unzipBackupFileIfExist(group: DepGroup) {
        val zipFile = File(backupRoot, getDepZipName(group.name, group.identifier, group.version))
        // A missing backup is reported by throwing, not by returning silently, so callers must
        // catch it.
        if (!zipFile.exists() || !zipFile.isFile) throw FileNotFoundException("unzipBackupFileIfExist:${zipFile} 未找到")
        FileInputStream(
            zipFile
        ).use {
            FileHelper.unzip(
                getDepOfflineDir(
                    group.name,
                    group.identifier,
                    group.version,
                    false
                ), it
            )
        }
    }

    fun downloadDep(depGroup: DepGroup) {
        FileDownloader.downloadFile(
            getDownloadUrl(
                bid = depGroup.identifier,
                version = depGroup.version
            ),
            backupRoot + File.separator + getDepZipName(
                depGroup.name,
                depGroup.identifier,
                depGroup.version
            )
        )
    }

}
