/*
 * Keeps voice clips as .opus files in the app's record directory. A list of guids is downloaded
 * asynchronously to .tmp files, which are renamed to .opus on success, and a CloseEvent is posted
 * once every guid is accounted for. Recommendation lists are filtered down to guids on a worker
 * thread and then sent through the same download path. The two counters are object-wide state that
 * each downloadVoices call resets, so they only track the latest batch.
 */
package com.talvetra.vchat.match.util

import android.text.TextUtils
import com.talvetra.vchat.bb.common.entity.VoiceRecommendInfo
import com.talvetra.vchat.bb.common.util.download.DownloadManager
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.chat.common.util.ThreadDispatcher
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.match.event.CloseEvent
import okhttp3.Call
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

object VoiceSonicDataHelper {

    /**
     * Built once, when the object is first used, from the app root directory.
     */
    private var recordDir:String = StoragePaths.getAppRootDir(AppEnvironment.context).toString() + "/record"
    private var downloadedCount = 0
    private var totalCount = 0

    fun downloadVoices(guids: List<String?>?) {
        // Reset here, so a new batch restarts counting even while callbacks from an earlier batch
        // may still arrive.
        downloadedCount = 0
        totalCount = 0

        if (guids != null && guids.isNotEmpty()) {
            // Counts every entry, including null or empty ones.
            totalCount = guids.size
            guids.forEach {
                guid: String? ->
                run{
                    // Only guids whose file name resolves directly inside recordDir are
                    // downloaded.
                    if (!TextUtils.isEmpty(guid) && isInRecordDir("$guid.opus")) {
                        val isExist: Boolean = FileUtils.isExistingFile("$recordDir/$guid.opus")

                        if (!isExist) {
                            // Downloading under a .tmp name means the .opus check above only sees
                            // finished files.
                            val filename = guid + ".tmp"
                            val url:String = UrlUtil.getSonicAudioUrl(guid)
                            var call: Call? = null
                            call = DownloadManager.getInstance().downloadAsync(url, recordDir, filename,
                                object : DownloadManager.DownloadListener {
                                    override fun onStart() {
                                    }

                                    override fun onProgress(progress: Int) {
                                    }

                                    override fun onSuccess(tempFile: File?) {
                                        // the finished download is renamed from .tmp to .opus
                                        tempFile?.absolutePath?.replace(".tmp", ".opus")?.let { fileName:String ->
                                            if (!TextUtils.isEmpty(fileName)) {
                                                // replace swaps every ".tmp" in the path. For
                                                // example, /root/record/ab12.tmp becomes
                                                // /root/record/ab12.opus.
                                                val tempFile1 = File(fileName)
                                                tempFile.renameTo(tempFile1)

                                                downloadedCount ++
                                                if (downloadedCount >= totalCount) {
                                                    EventBusUtil.postEvent(CloseEvent())
                                                }
                                            }
                                        }
                                        call?.cancel()
                                    }

                                    override fun onError(e: Exception?) {
                                        // Failures count like successes, so one failed clip does
                                        // not stop CloseEvent from being posted.
                                        downloadedCount ++
                                        if (downloadedCount >= totalCount) {
                                            EventBusUtil.postEvent(CloseEvent())
                                        }
                                    }
                                })
                        } else {
                            VLog.error("VoiceSonicDataHelper-->", "文件${guid}.opus已存在")
                            // An existing file counts as done without a download.
                            downloadedCount ++
                        }
                    }
                }
            }
            // Handles batches where every file already existed, because then no callback runs to
            // post the event.
            if (downloadedCount >= totalCount) {
                EventBusUtil.postEvent(CloseEvent())
            }
        }
    }

    fun downloadRecommend(guids: List<VoiceRecommendInfo>?) {
        // collectGuids, and so downloadVoices, runs on the executor instead of the caller's
        // thread.
        ThreadDispatcher.executor.execute { collectGuids(guids) }
    }

    private fun collectGuids(guids: List<VoiceRecommendInfo>?) {
        // A null or empty list starts no download, so no CloseEvent follows.
        if (guids != null && guids.isNotEmpty()) {
            val recommentGuids = ArrayList<String>()

            guids.forEach {
                recommendInfo: VoiceRecommendInfo ->
                run{
                    // Keeps only theme 100 entries whose resource has a non-empty guid.
                    if (recommendInfo.theme == 100
                        && recommendInfo.resource != null) {
                        val id = recommendInfo.resource?.guid
                        if (!TextUtils.isEmpty(id)) recommentGuids.add(id!!)
                    }
                }
            }

            downloadVoices(recommentGuids)
        }
    }

    fun deleteVoice(guid: String?) {
        // Returns silently for an empty guid or a name that resolves outside recordDir.
        if(TextUtils.isEmpty(guid) || !isInRecordDir("$guid.opus")) return

        val fileName = "$recordDir/$guid.opus"
        val tempName = "$recordDir/$guid.tmp"

        // Both the finished and the partial file are removed if present, and each outcome is
        // logged.
        val localFile = File(fileName)
        if (localFile.exists()) {
            if (localFile.delete()) VLog.error("VoiceSonicDataHelper-->", "删除${fileName}成功") else VLog.error("VoiceSonicDataHelper-->", "删除${fileName}失败")
        }

        val tempFile = File(tempName)
        if (tempFile.exists()) {
            if (tempFile.delete()) VLog.error("VoiceSonicDataHelper-->", "删除${tempName}成功") else VLog.error("VoiceSonicDataHelper-->", "删除${tempName}失败")
        }
    }

    private fun isInRecordDir(name: String): Boolean {
        return try {
            val base = File(recordDir).canonicalFile
            // Canonical paths resolve "..". For example, "ab.opus" has parent base and passes,
            // while "../ab.opus" or "x/ab.opus" fail. An IOException also yields false.
            File(base, name).canonicalFile.parentFile == base
        } catch (e: IOException) {
            false
        }
    }

    fun isSameDay(time: Long, beenTime: Long): Boolean {
        val date = Date(beenTime)
        val calendar = Calendar.getInstance()
        calendar.time = date

        val beenDate = Date(time)
        val targetDate = Calendar.getInstance()
        targetDate.time = beenDate

        // Compares day, month and year in the default time zone. For example, 23:59 and 00:01 on
        // the next day give false, even though they are two minutes apart.
        return calendar[Calendar.DAY_OF_MONTH] == targetDate[Calendar.DAY_OF_MONTH] && calendar[Calendar.MONTH] == targetDate[Calendar.MONTH] && calendar[Calendar.YEAR] == targetDate[Calendar.YEAR]
    }
}
