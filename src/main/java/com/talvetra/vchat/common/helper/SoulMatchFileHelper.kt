/*
 * Resolves a background-music path to a local mp3 file under the app's soul directory and
 * downloads the file when no cached copy exists. loadBgm takes the file name from the last path
 * segment and returns the cached path at once if present. Otherwise it starts an asynchronous
 * download to a .tmp file. The listener renames the finished file to .mp3 and reports it through
 * Callback2. Invalid input reports null, so results arrive either synchronously or later from the
 * download thread.
 */
package com.talvetra.vchat.common.helper

import android.text.TextUtils
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.bb.common.util.download.DownloadManager
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.FileUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import okhttp3.Call
import java.io.File

object SoulMatchFileHelper {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Computed once, from the app root directory, when the object is first used.
     */
    private var bgmDir =
        StoragePaths.getAppRootDir(DeviceInfo.getAppContext2()).toString() + "/soul"

    fun loadBgm(locPath: String?, callback2: Callback2?) {
        if (PatchProxy.isSupport(arrayOf<Any?>(locPath, callback2), this, changeQuickRedirect, false, 18024, arrayOf(String::class.java, Callback2::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(locPath, callback2), this, changeQuickRedirect, false, 18024, arrayOf(String::class.java, Callback2::class.java), Void.TYPE)
            return
        }
        if (TextUtils.isEmpty(locPath)) {
            callback2?.onPathReady(null)
            return
        }
        VLog.info("SoulMatchFileHelper", "soul bgm " + locPath!!)
        if (!locPath.endsWith(".mp3")) {
            callback2?.onPathReady(null)
            return
        }
        // Every .mp3 occurrence is removed before splitting; for example, a/b/song.mp3 becomes
        // a/b/song, and its last segment, song, is the name.
        val split = locPath.replace(".mp3", "").split("/").toTypedArray<String>()
        val bgmName = split[split.size - 1]
        // A path like dir/.mp3 leaves an empty last segment, which is rejected here.
        if (TextUtils.isEmpty(bgmName)) {
            callback2?.onPathReady(null)
            return
        }
        // Cache hit: the callback runs synchronously, and no download starts.
        if (FileUtils.isExistingFile("$bgmDir/$bgmName.mp3")) {
            callback2?.onPathReady("$bgmDir/$bgmName.mp3")
            VLog.info("SoulMatchFileHelper", "soul bgm exit $bgmDir/$bgmName.mp3")
            return
        }
        // Downloading under a temporary name keeps a partial file from matching the cached-mp3
        // check above.
        val bgmName2 = "$bgmName.tmp"

        // Assigned only after downloadAsync returns, so a listener callback that runs before then
        // sees null and cancels nothing.
        var call: Call? = null
        val downloadListener = object : DownloadManager.DownloadListener {
            override fun onStart() {
                if (PatchProxy.isSupport(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 18027, arrayOfNulls<Class<*>>(0), Void.TYPE)) {
                    PatchProxy.accessDispatch(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 18027, arrayOfNulls<Class<*>>(0), Void.TYPE)
                    return
                }
                VLog.info("SoulMatchFileHelper", "soul bgm onDownloadStart")
            }

            override fun onSuccess(file: File?) {
                if (PatchProxy.isSupport(arrayOf<Any?>(file), this, changeQuickRedirect, false, 18025, arrayOf(File::class.java), Void.TYPE)) {
                    PatchProxy.accessDispatch(arrayOf(file), this, changeQuickRedirect, false, 18025, arrayOf(File::class.java), Void.TYPE)
                    return
                }
                // The download is written under a .tmp name and renamed once complete
                val newPath = file?.absolutePath?.replace(".tmp", ".mp3")
                // Every .tmp in the absolute path is replaced; for example, /root/soul/song.tmp
                // becomes /root/soul/song.mp3.
                if (!TextUtils.isEmpty(newPath)) {
                    val newFile = File(newPath)
                    // The callback gets the new path even if the rename fails; the rename result
                    // is only logged.
                    val renameTo = file?.renameTo(newFile)
                    callback2?.onPathReady(newFile.absolutePath)
                    VLog.info("SoulMatchFileHelper", "soul bgm ${newFile.absolutePath} renameTo=$renameTo")
                }
                call?.cancel()
            }

            // Progress updates are ignored.
            override fun onProgress(progress: Int) {}

            override fun onError(e: Exception?) {
                if (PatchProxy.isSupport(arrayOf<Any?>(e), this, changeQuickRedirect, false, 18026, arrayOf(Exception::class.java), Void.TYPE)) {
                    PatchProxy.accessDispatch(arrayOf(e), this, changeQuickRedirect, false, 18026, arrayOf(Exception::class.java), Void.TYPE)
                    return
                }
                call?.cancel()
                VLog.info("SoulMatchFileHelper", "soul bgm $e")
            }
        }
        // The download source is the original locPath, and the file is saved in bgmDir as
        // name.tmp.
        call = DownloadManager.getInstance().downloadAsync(locPath, bgmDir, bgmName2, downloadListener)
    }

    /**
     * Receives either a local mp3 path or null when the input cannot be turned into a file name.
     */
    interface Callback2 {
        fun onPathReady(path: String?)
    }
}
