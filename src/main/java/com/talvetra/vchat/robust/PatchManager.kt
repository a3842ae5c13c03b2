/*
 * Decides whether to download and start a hot-fix patch, using patch info from three sources: the
 * copy cached in preferences, a server check, and a pushed bean. All three go through
 * applyPatchInfo. It saves new remote info, rejects a version mismatch or a disabled patch, and
 * keeps the patch file inside the hotfix directory. It then either starts PatchExecutor when the
 * file's MD5 matches or downloads the patch zip. After a download, PatchDownloadCallback unzips
 * the archive, renames the expected entry to the patch name and starts the executor. The
 * preference key "robust_hotfix_patch", the hotfix directory and downloadTask are shared by every
 * path.
 */
package com.talvetra.vchat.robust

import android.text.TextUtils
import com.talvetra.mmdns.DNSManager
import com.talvetra.module_net.dns.NetDnsConfig
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.bb.common.util.download.DownloadManager
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.DeviceInfoUtils
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.framework.util.PreferenceCache
import com.meituan.robust.PatchExecutor
import com.mm.mmutil.HashUtil
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File

object PatchManager {

    var patchTag: String? = null
    /**
     * Cleared to false by launchPatchExecutor right before each executor start.
     */
    var patchStarted = false

    /**
     * The directory path is resolved once on first use and reused for every patch path and zip
     * target built here.
     */
    private val hotfixDirLazy by lazy {
        StoragePaths.getHotfixRobustDir()
    }

    fun getHotfixDir(): String {
        return hotfixDirLazy
    }

    /**
     * Held in a field so rescheduleDownloadTask can remove and repost the same Runnable instance.
     */
    private var downloadTask: PatchApplyTask? = null

    /**
     * Each call builds a fresh PatchExecutor. Callers reach it only after the patch file's MD5
     * matched, or after a download was unzipped and renamed.
     */
    private fun launchPatchExecutor() {
        patchStarted = false
        PatchExecutor(
            AppEnvironment.context,
            PatchManipulateImpl(),
            RobustCallBackImpl()
        ).start()
    }

    /**
     * Re-applies the info saved by an earlier remote check and does nothing when none is stored.
     * Because isLocal is true, a version mismatch also wipes the cache and the patch files.
     */
    fun checkAndUsePatch() {
        val localPatchInfo = getLocalPatchInfo() ?: return
        applyPatchInfo("checkAndUsePatch", localPatchInfo, isLocal = true)
    }


    /**
     * Queries the server for the current version name on the io scheduler and hands the response
     * to PatchCheckSubscriber on the main thread.
     */
    fun checkPatchFromApi() {
        ServiceLocator.instance
            .createDefaultService(PatchApi::class.java)
            .getPatchInfo(DeviceInfo.getVersionName())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PatchCheckSubscriber())
    }

    fun onImPatchReceived(bean: PatchInfoBean) {
        AndroidLogPrinter.INSTANCE.debug("robust", "receive im hotfix patch")
        applyPatchInfo("receiveImHotFix", bean, isLocal = false)
    }

    /**
     * A missing or non-String preference value becomes an empty string, which yields null rather
     * than a parse.
     */
    fun getLocalPatchInfo(): PatchInfoBean? {
        val localJson = (PreferenceCache.getInstance().get("robust_hotfix_patch", "") as? String).orEmpty()
        return if (localJson.isEmpty()) {
            null
        } else {
            GsonUtils.getGson().fromJson(localJson, PatchInfoBean::class.java)
        }
    }

    /**
     * With isLocal false, the info is first deduplicated against the cache and saved. With isLocal
     * true, a stale version clears the cache, and a missing or bad file is fetched through
     * PatchApplyTask instead of being downloaded directly.
     */
    private fun applyPatchInfo(logPrefix: String, patchInfo: PatchInfoBean, isLocal: Boolean) {
        try {
            if (!isLocal) {
                if (patchInfo.isEmpty()) {
                    AndroidLogPrinter.INSTANCE.debug("robust", "$logPrefix api patch info is empty")
                    return
                }
                val localPatchInfo = getLocalPatchInfo()
                // Relies on PatchInfoBean's equals. When it reports equal, nothing is saved again
                // or re-applied.
                if (localPatchInfo == patchInfo) {
                    AndroidLogPrinter.INSTANCE.debug("robust", "$logPrefix api patch not change")
                    return
                }
                // Saved before the checks below, so the next checkAndUsePatch sees this info even
                // if it is rejected here.
                PreferenceCache.getInstance().put("robust_hotfix_patch", GsonUtils.getGson().toJson(patchInfo))
                AndroidLogPrinter.INSTANCE.debug("robust", "$logPrefix localPatchInfo=$localPatchInfo remotePatchInfo=$patchInfo")
            }

            // 判断版本是否符合规定
            if (patchInfo.version != DeviceInfoUtils.getVersionName()) {
                // For example, cached version "1.0" on an app at "1.1" clears the stored JSON and
                // empties the hotfix directory. Remote info only logs, and the next local check
                // cleans it up.
                if (isLocal) {
                    PreferenceCache
                        .getInstance()
                        .put("robust_hotfix_patch", "")
                    deletePatchFiles()
                }
                AndroidLogPrinter.INSTANCE.debug("robust", "$logPrefix patch app version mismatch")
                return
            }

            // 判断状态是否开启
            if (patchInfo.status != "1") {
                AndroidLogPrinter.INSTANCE.debug("robust", "$logPrefix patch disable")
                // A disabled patch removes its files but leaves the cached info, so a later status
                // of "1" triggers a new download.
                deletePatchFiles()
                return
            }

            val patchFilePath = getHotfixDir() + File.separator + patchInfo.name
            // The name must resolve directly inside the hotfix directory. For example, "sub/p"
            // resolves to the parent "hotfix/sub" and "../p" to the directory above, so both are
            // rejected.
            if (File(patchFilePath).canonicalFile.parentFile != File(getHotfixDir()).canonicalFile) {
                AndroidLogPrinter.INSTANCE.debug("robust", "$logPrefix invalid patch name")
                return
            }
            // A missing file sends local info through PatchApplyTask, which sets up DNS first, and
            // sends remote info straight to the download.
            val fileExist = FileUtils.isExistingFile(patchFilePath)
            if (!fileExist) {
                if (isLocal) {
                    AndroidLogPrinter.INSTANCE.debug("robust", "$logPrefix local patch file not exist, start download")
                    downloadTask = PatchApplyTask(patchInfo)
                    downloadTask?.run()
                } else {
                    AndroidLogPrinter.INSTANCE.debug("robust", "$logPrefix patch file not exist, start download")
                    downloadPatchZip(patchInfo)
                }
                return
            }

            val targetApkHash = "app-0317-11-18-19"
            val fileMd5 = HashUtil.getFileMd5(File(patchFilePath))
            // The expected MD5 is looked up with the same key that names the entry the download
            // callback looks for in the zip. On a mismatch the file is deleted before it is
            // downloaded again.
            if (fileMd5 != patchInfo.getPatchMd5ByApkHash(targetApkHash)) {
                FileUtils.deleteFile(patchFilePath)
                if (isLocal) {
                    AndroidLogPrinter.INSTANCE.debug("robust", "$logPrefix local patch file md5 mismatch, start download ")
                    downloadTask = PatchApplyTask(patchInfo)
                    downloadTask?.run()
                } else {
                    AndroidLogPrinter.INSTANCE.debug("robust", "$logPrefix patch file md5 mismatch, start download")
                    downloadPatchZip(patchInfo)
                }
                return
            }

            // Patch信息正确，直接应用Patch
            launchPatchExecutor()
        } catch (ignored: Throwable) {
        }
    }

    // Retries the pending download task one second later.
    private fun rescheduleDownloadTask() {
        // Removing first keeps at most one delayed copy queued. The task keeps re-posting itself
        // for as long as DNS setup fails.
        ThreadPool.getMainHandler().remove(downloadTask)
        ThreadPool.getMainHandler().postDelayed(downloadTask, 1000)
    }

    /**
     * The zip is written to the hotfix directory as "<name>.zip" and is handled by
     * PatchDownloadCallback.
     */
    private fun downloadPatchZip(patchInfo: PatchInfoBean) {
        DownloadManager.getInstance().downloadAsync(
            patchInfo.download_url,
            getHotfixDir(),
            patchInfo.name + ".zip",
            PatchDownloadCallback(patchInfo)
        )
    }

    /**
     * Only the directory's contents are deleted; the cached patch info is left alone.
     */
    fun deletePatchFiles() {
        FileUtils.deleteFilesInDirectory(getHotfixDir())
    }

    /**
     * With a null patchInfo, a successful run downloads nothing.
     */
    class PatchApplyTask(private val patchInfo: PatchInfoBean?) : Runnable {
        override fun run() {
            if (initDnsManager()) {
                patchInfo?.let { downloadPatchZip(it) }
            } else {
                rescheduleDownloadTask()
            }
        }

        /**
         * Returns true when DNS is disabled. When it is enabled, it returns true unless
         * getInstance throws an Exception.
         */
        private fun initDnsManager(): Boolean {
            return try {
                if (NetDnsConfig.dnsEnabled) {
                    DNSManager.getInstance("YOUR_DNS_APP_ID")
                }
                true
            } catch (e: Exception) {
                false
            }
        }
    }

    class PatchCheckSubscriber : Observer<Any> {
        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(t: Any) {
            // The service stream is typed Any, so each item is cast to the response type before it
            // is handled.
            onPatchResponse(t as VchatResponse<PatchInfoBean>)
        }

        /**
         * Only a response that is ok and carries data is applied as remote info. A failure with a
         * message logs em, and every other case, including ok with null data, logs ec.
         */
        fun onPatchResponse(response: VchatResponse<PatchInfoBean>) {
            if (response.isOk && response.data != null) {
                AndroidLogPrinter.INSTANCE.debug("robust", "checkFromApi result ok")
                applyPatchInfo("checkFromApi", response.data!!, false)
            } else if (!response.isOk && !TextUtils.isEmpty(response.em)) {
                AndroidLogPrinter.INSTANCE.debug("robust", "checkFromApi result error:" + response.em)
            } else {
                AndroidLogPrinter.INSTANCE.debug("robust", "checkFromApi result errorCode:" + response.ec)
            }
        }

        override fun onError(e: Throwable) {
            AndroidLogPrinter.INSTANCE.debug("robust", "checkFromApi onError:" + e.message)
        }

        override fun onComplete() {

        }
    }

    class PatchDownloadCallback(private val bean: PatchInfoBean) : DownloadManager.DownloadListener {
        override fun onStart() {

        }

        override fun onProgress(progress: Int) {

        }

        /**
         * A null file is ignored. The zip is unzipped beside itself, then the entry named by
         * targetApkHash is renamed to bean.name, the path that applyPatchInfo checks.
         */
        override fun onSuccess(file: File?) {
            AndroidLogPrinter.INSTANCE.debug("robust", "downloadPatchFile success")
            if (file != null) {
                // A file with no parent unzips to an empty path string.
                val filePath = file.parent ?: ""
                val isSuccess = FileUtils.unzipFile(file.absolutePath, filePath)
                if (!isSuccess) {
                    AndroidLogPrinter.INSTANCE.debug("robust", "downloadPatchFile unzip fail")
                    return
                }
                val targetApkHash = "app-0317-11-18-19"
                val unzipFile = File(filePath + File.separator + targetApkHash)
                if (unzipFile.exists()) {
                    val isRenameSuccess = FileUtils.renameFile(unzipFile.absolutePath, filePath + File.separator + (bean.name ?: ""))
                    if (isRenameSuccess) {
                        launchPatchExecutor()
                    } else {
                        AndroidLogPrinter.INSTANCE.debug("robust", "downloadPatchFile rename fail")
                    }
                } else {
                    AndroidLogPrinter.INSTANCE.debug("robust", "downloadPatchFile no target apkHash patch")
                }
            }
        }

        override fun onError(e: Exception?) {
            // Nothing retries here. The patch file is still missing, so the next check starts the
            // download again.
            AndroidLogPrinter.INSTANCE.debug("robust", "downloadPatchFile failed:" + e?.message)
        }
    }
}
