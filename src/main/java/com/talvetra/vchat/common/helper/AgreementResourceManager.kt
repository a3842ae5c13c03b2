/*
 * Keeps the privacy policy and user agreement as HTML bundles on local storage, each version in
 * its own numerically named subfolder. prepareAgreements unpacks the bundled default zip from
 * assets when the default folder is missing or empty. The path getters pick the highest-numbered
 * non-empty folder and fall back to the default index.html. The download methods compare a server
 * map of version to URL with the local maximum and fetch a newer zip. Its callback hands the zip
 * to scheduleSave, which renames, unzips and prunes other folders on a background executor,
 * sparing the version last resolved by a getter.
 */
package com.talvetra.vchat.common.helper

import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.chat.common.util.ThreadDispatcher
import com.talvetra.vchat.bb.common.util.download.DownloadManager
import com.talvetra.vchat.framework.util.FileUtils
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * 协议资源管理类
 */
object AgreementResourceManager {

    /**
     * Version last resolved by getPrivacyAgreementPath; moveAndCleanup spares the folder with this
     * name, and resetPrivacyVersion sets it back to 0.
     */
    private var privacyVersion : Float = 0f
    private var userAgreementVersion : Float = 0f

    /**
     * Both unpacks share one try, so an exception in the privacy step is printed and the user
     * agreement step is skipped for this call.
     */
    fun prepareAgreements() {
        try {
            unpackPrivacyAgreement()
            unpackUserAgreement()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 解压assets内的隐私协议资源文件
     * 完成初始化
     */
    private fun unpackPrivacyAgreement() {
        val agreementsResDir = StoragePaths.getPrivacyAgreementDirPath()
        // 查找默认资源文件
        val defaultResFolder = File(agreementsResDir, "3.0")
        // The default folder counts as ready only if it exists and lists at least one entry; a
        // null listing (missing folder or I/O error) also leads to re-extraction.
        if (defaultResFolder.exists() && defaultResFolder.listFiles() != null && (defaultResFolder.listFiles()?.size ?: 0) > 0) {
            // exit
        } else {
            // Any partial folder is cleared first so leftover files don't mix with the freshly
            // extracted ones.
            FileUtils.deleteDirectory(defaultResFolder)
            // 从asset中读取
            val inputStream = DeviceInfo.getAppContext2().assets.open("pa/3.0.zip")
            // 写出文件
            val outputZip = File(agreementsResDir, "3.0.zip")
            // The asset is written as a zip beside the version folders, extracted into the folder,
            // and then the zip is deleted.
            FileUtils.copyStreamToFile(inputStream, outputZip.absolutePath)
            // 解压
            FileUtils.unzipFile(outputZip.absolutePath, defaultResFolder.absolutePath)
            // 删除压缩文件
            outputZip.delete()
        }
    }

    /**
     * 解压用户协议资源文件并初始化
     */
    private fun unpackUserAgreement() {
        val agreementsResDir = StoragePaths.getUserAgreementDirPath()
        // 查找默认资源文件
        val defaultResFolder = File(agreementsResDir, "0.7")
        // Same readiness check as the privacy bundle, applied to the default user agreement
        // folder.
        if (defaultResFolder.exists() && defaultResFolder.listFiles() != null && (defaultResFolder.listFiles()?.size ?: 0) > 0) {
            // exit
        } else {
            FileUtils.deleteDirectory(defaultResFolder)
            // 从asset中读取
            val inputStream = DeviceInfo.getAppContext2().assets.open("ua/0.7.zip")
            // 写出文件
            val outputZip = File(agreementsResDir, "0.7.zip")
            FileUtils.copyStreamToFile(inputStream, outputZip.absolutePath)
            // 解压
            FileUtils.unzipFile(outputZip.absolutePath, defaultResFolder.absolutePath)
            // 删除压缩文件
            outputZip.delete()
        }
    }

    /**
     * 查找最新的隐私协议
     */
    fun getPrivacyAgreementPath(): String {
        // Finds the highest-numbered folder that has children; e.g. folders 3.0, 3.5 and "tmp"
        // give 3.5, because "tmp" fails to parse, counts as 0 and is never chosen.
        var privacyAgreementPath = ""
        var version = 0f
        val resContainerFile = File(StoragePaths.getPrivacyAgreementDirPath())
        val resFiles = resContainerFile.listFiles()
        if (!resFiles.isNullOrEmpty()) {
            for (resDir in resFiles) {
                if (!resDir.isDirectory) continue
                var ver = 0f
                try {
                    ver = resDir.name.toFloat()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val subFiles = resDir.listFiles()
                // Only a strictly higher version with a non-empty listing wins. version advances
                // even when the folder holds no plain file, and then the path keeps the earlier
                // match.
                if (ver > version && !subFiles.isNullOrEmpty()) {
                    // 取第一份文件
                    for (resFile in subFiles) {
                        // "First" follows listFiles order, which the file system does not sort.
                        if (resFile.isFile) {
                            privacyAgreementPath = resFile.absolutePath
                            break
                        }
                    }
                    version = ver
                }
            }
        }

        // Zero means no numeric, non-empty folder was found, so the bundled default is used.
        if (version > 0) {
            privacyVersion = version
        } else {
            // Re-extracts the bundled zip, then returns a fixed path to its index.html whether or
            // not extraction succeeded.
            try {
                // 解压本地的包
                unpackPrivacyAgreement()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // 无
            privacyVersion = 3.0F
            privacyAgreementPath =
                StoragePaths.getPrivacyAgreementDirPath() + File.separator + "3.0" + File.separator + "index.html"
        }
        return privacyAgreementPath
    }

    /**
     * 查找最新的用户协议
     */
    fun getUserAgreementPath(): String {
        // Same scan as getPrivacyAgreementPath over the user agreement directory, with fallback
        // version 0.7.
        var userAgreementPath = ""
        var version = 0f
        val resContainerFile = File(StoragePaths.getUserAgreementDirPath())
        val resFiles = resContainerFile.listFiles()
        if (!resFiles.isNullOrEmpty()) {
            for (resDir in resFiles) {
                if (!resDir.isDirectory) continue
                var ver = 0f
                try {
                    ver = resDir.name.toFloat()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val subFiles = resDir.listFiles()
                if (ver > version && !subFiles.isNullOrEmpty()) {
                    // 取第一份文件
                    for (resFile in subFiles) {
                        if (resFile.isFile) {
                            userAgreementPath = resFile.absolutePath
                            break
                        }
                    }
                    version = ver
                }
            }
        }

        // Zero means nothing usable was found, so the default 0.7 bundle is unpacked and used.
        if (version > 0) {
            userAgreementVersion = version
        } else {
            try {
                // 解压本地的包
                unpackUserAgreement()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // 无
            userAgreementVersion = 0.7f
            userAgreementPath =
                StoragePaths.getUserAgreementDirPath() + File.separator + "0.7" + File.separator + "index.html"
        }
        return userAgreementPath
    }

    /**
     * 用于外部重置
     */
    fun resetPrivacyVersion() {
        // After a reset, cleanup's spared name becomes "0.0", so the folder that was in use is no
        // longer protected.
        privacyVersion = 0f
    }

    /**
     * 用于外部重置
     */
    fun resetUserAgreementVersion() {
        userAgreementVersion = 0f
    }


    /**
     * 隐私协议下载回调
     */
    class PrivacyDownloadCallback(
        private val agreementsResDir: String,
        private val ref : Ref.FloatRef
    ) : DownloadManager.DownloadListener {
        override fun onStart() {
        }

        override fun onProgress(updateProgress: Int) {
        }

        /**
         * A null file is ignored. Otherwise the zip goes to scheduleSave as type 0, with the
         * version read from the shared FloatRef; e.g. 3.5f becomes "3.5".
         */
        override fun onSuccess(file: File?) {
            val obj : File = file ?: return
            AgreementResourceManager.scheduleSave(
                0,
                agreementsResDir,
                "",
                ref.element.toString(),
                obj,
            )
        }

        override fun onError(e: Exception?) {
        }
    }

    /**
     * 用户协议下载回调
     */
    class UserAgreementDownloadCallback(
        private val agreementsResDir: String,
        private val ref : Ref.FloatRef
    ) : DownloadManager.DownloadListener {
        override fun onStart() {
        }

        override fun onProgress(updateProgress: Int) {
        }

        /**
         * Same as the privacy callback but with type 1, so cleanup spares the folder named by
         * userAgreementVersion.
         */
        override fun onSuccess(file: File?) {
            val obj : File = file ?: return
            AgreementResourceManager.scheduleSave(
                1,
                agreementsResDir,
                "",
                ref.element.toString(),
                obj,
            )
        }

        override fun onError(e: Exception?) {
        }
    }
    /**
     * Keys of versionMap are version strings and values are download URLs; a null or empty map
     * does nothing.
     */
    fun downloadPrivacyAgreements(
        versionMap: Map<String, String>?
    ) {
        versionMap?.apply {
            if (isNotEmpty()) {
                // The baseline is the default 3.0, so server versions at or below it never
                // download, even when no local folder exists.
                var current = 3.0f
                //查找当前已存在的最新版本（比默认高）
                val agreementsResDir = StoragePaths.getPrivacyAgreementDirPath()
                val resContainerFile = File(agreementsResDir)
                val resFiles = resContainerFile.listFiles()
                if (!resFiles.isNullOrEmpty()) {
                    for (resDir in resFiles) {
                        if (!resDir.isDirectory) continue
                        var ver = 0f
                        try {
                            ver = resDir.name.toFloat()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        val subFiles = resDir.listFiles()
                        // Raises the baseline to the highest local folder that is non-empty.
                        if (ver > current && !subFiles.isNullOrEmpty()) {
                            current = ver
                        }
                    }
                }
                //循环服务器版本列表找到最高的
                var version: Float
                var downloadUrl = ""
                // The FloatRef starts at 0f and is shared with the callback, so onSuccess sees the
                // chosen version.
                val ref = Ref.FloatRef()
                try {
                    // Picks the largest key; e.g. {"3.2": u1, "4.0": u2} gives 4.0 and u2. Any key
                    // that fails toFloat aborts the whole method through the catch.
                    for (v in keys) {
                        version = v.toFloat()
                        if ((ref.element < version)) {
                            ref.element = version
                            downloadUrl = getValue(v)
                        }
                    }
                } catch (e: Exception) {
                    return
                }
                //大于当前本地的才继续
                if (ref.element > current) {
                    DownloadManager.getInstance().downloadAsync(
                        downloadUrl,
                        agreementsResDir,
                        ref.element.toString() + ".zip.tmp",
                        PrivacyDownloadCallback(
                            agreementsResDir,
                            ref,
                        ),
                    )
                }
            }
        }
    }
    /**
     * There is no isNotEmpty check here, but an empty map leaves the ref at 0, which never exceeds
     * 0.7, so nothing downloads.
     */
    fun downloadUserAgreements(
        versionMap: Map<String, String>?
    ) {
        versionMap?.apply {
            //查找当前已存在的最新版本（比默认高）
            var current = 0.7f
            val agreementsResDir = StoragePaths.getUserAgreementDirPath()
            val resContainerFile = File(agreementsResDir)
            val resFiles = resContainerFile.listFiles()
            if (!resFiles.isNullOrEmpty()) {
                for (resDir in resFiles) {
                    if (!resDir.isDirectory) continue
                    var ver = 0f
                    try {
                        ver = resDir.name.toFloat()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    val subFiles = resDir.listFiles()
                    if (ver > current && !subFiles.isNullOrEmpty()) {
                        current = ver
                    }
                }
            }
            //循环服务器版本列表找到最高的
            var version: Float
            var downloadUrl = ""
            val ref = Ref.FloatRef()
            try {
                // Same selection as the privacy flow; a non-numeric key returns before any
                // download starts.
                for (v in keys) {
                    version = v.toFloat()
                    if ((ref.element < version)) {
                        ref.element = version
                        downloadUrl = getValue(v)
                    }
                }
            } catch (e: Exception) {
                return
            }
            //大于当前本地的才继续
            if (ref.element > current) {
                DownloadManager.getInstance().downloadAsync(
                    downloadUrl,
                    agreementsResDir,
                    ref.element.toString() + ".zip.tmp",
                    UserAgreementDownloadCallback(
                        agreementsResDir,
                        ref,
                    ),
                )
            }
        }
    }
    /**
     * 在线程池中移动并解压文件
     */
    private fun scheduleSave(
        agreementType: Int,
        agreementsResDir: String,
        defaultVersion: String,
        maxVersion: String,
        file: File,
    ) {
        // The rename, unzip and directory deletion run on ThreadDispatcher.executor instead of the
        // calling thread.
        ThreadDispatcher.executor.execute {
            moveAndCleanup(
                agreementsResDir,
                maxVersion,
                file,
                agreementType,
                defaultVersion,
            )
        }
    }

    /**
     * 移动文件并清理文件夹
     */
    private fun moveAndCleanup(
        agreementsResDir: String,
        maxVersion: String,
        file: File,
        agreementType: Int,
        defaultVersion: String,
    ) {
        //移动文件
        val targetFile = File(agreementsResDir, "$maxVersion.zip")
        // Renames "X.zip.tmp" to "X.zip" in the same directory.
        file.renameTo(targetFile)
        //解压，失败则删除压缩包和解压目录
        val unzipPath = agreementsResDir + File.separator + maxVersion
        // On unzip failure both the zip and any partial folder are removed, so a half-extracted
        // folder is not picked up by the getters.
        if (!FileUtils.unzipFile(targetFile.absolutePath, unzipPath)) {
            FileUtils.deleteFile(targetFile.absolutePath)
            FileUtils.deleteFile(unzipPath)
            return
        }
        //清理文件夹
        val withSuffix = if (agreementType == 0) "$privacyVersion" else "$userAgreementVersion"
        val resContainerFile = File(agreementsResDir)
        val resFiles = resContainerFile.listFiles()
        if (resFiles != null) {
            for (resDir in resFiles) {
                if (resDir.isDirectory) {
                    val dirName = resDir.name
                    // Any other directory is deleted, including the bundled default, since both
                    // callbacks pass "" as defaultVersion. Example: folders 3.0, 3.5 and 4.0 with
                    // maxVersion "4.0" and privacyVersion 3.5 remove only 3.0.
                    if (dirName != maxVersion && dirName != defaultVersion && dirName != withSuffix) {
                        FileUtils.deleteDirectory(resDir)
                    }
                    continue
                }
                // Loose files are deleted, including the just-extracted "X.zip" and any other
                // ".tmp" files present.
                resDir.delete()
            }
        }
    }
}
