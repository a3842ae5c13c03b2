/*
 * A feed-list view that plays one voice clip through a VoicePlayer taken from a holder. startPlay
 * finds the audio file in one of three ways: a path already set, a local file derived from the
 * guid, or a download. Play and stop calls are then handed to ThreadPool. While attached, the view
 * is registered as a player listener and filters each callback by file path and, when a holder is
 * set, by its sonicId tag, keeping mVoicePlayStatus in step with the player. Listener
 * notifications are posted to the UI thread through PlayViewStateListener.
 */
package com.talvetra.vchat.bb.common.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.util.download.DownloadManager
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayControlView
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.ToastUtil
import okhttp3.Call
import java.io.File

/**
 * 用于feedlist的语音播放控件
 */
open class FeedListVoicePlayView : View, VoicePlayer.PlayerListener {
    var mVoiceFileGuid: String? = null
    var mVoiceFilePath: String? = null
    private var state = 0
    var mVoicePlayStatus = false
    /**
     * Tag passed to play and compared against callback sonicIds and getCurrentTag, so views
     * sharing one player react only to their own clip.
     */
    private var sonicId = ""
    private var downloadCall: Call? = null
    var playViewStateListener: PlayViewStateListener? = null
    private var playerHolder: VoicePlayControlView.VoiceAudioPlayManagerHolder? = null
    /**
     * Defaults to true; when true, detaching stops playback and cancels any pending download.
     */
    private var detachStopVoice = true

    fun setOnVoiceAudioPlayManagerHolder(holder: VoicePlayControlView.VoiceAudioPlayManagerHolder?) {
        playerHolder = holder
        // When not yet attached, onAttachedToWindow does the registration instead.
        if (this.isAttachedToWindow) {
            val vPlayer = holder?.getVoicePlayer()
            vPlayer?.addListener(this)
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    fun setState(type: Int) {
        state = type
        // Type 1 while playing queues a stop; any other type is only stored before the redraw.
        if (mVoicePlayStatus && type == 1) {
            scheduleStop()
        }
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * 设置语音文件的guid，本地已有缓存文件时同时记录其路径
     * @param voiceFileGuid 语音文件的guid
     */
    fun setVoiceFileGuid(voiceFileGuid: String?) {
        this.mVoiceFileGuid = voiceFileGuid
        val sonicAudioUrl = UrlUtil.getSonicAudioUrl(voiceFileGuid)
        val localPath = buildLocalPath(sonicAudioUrl)
        // Left null when no cached file exists, so startPlay later retries the lookup or
        // downloads.
        mVoiceFilePath = if (FileUtils.isExistingFile(localPath)) localPath else null
    }

    fun setVoiceSonicId(sonicId: String?) {
        // A null id gives just "first_", so the tag is never null.
        this.sonicId = "first_" + (sonicId ?: "")
    }

    fun togglePlay() {
        if (mVoicePlayStatus) {
            scheduleStop()
        } else {
            startPlay()
        }
    }

    fun setDetachStopVoice(detachStopVoice: Boolean) {
        this.detachStopVoice = detachStopVoice
    }

    /**
     * 当前在房间中时禁止播放，停止正在播放的语音并提示
     * @return 是否被拦截
     */
    open fun isBlockedByRoom(): Boolean {
        val roomInfoService = ServiceManager.roomInfoService
        // A null service or an empty room id means no room, so playback is allowed.
        if (!TextUtils.isEmpty(roomInfoService?.getCurrentRoomId())) {
            if (mVoicePlayStatus) {
                // Status is cleared at once instead of waiting for onStop, so the redraw already
                // shows the stopped state.
                mVoicePlayStatus = false
                scheduleStop()
                ViewCompat.postInvalidateOnAnimation(this)
            }
            ToastUtil.show("需要先退出房间，才能使用该功能")
            return true
        }
        return false
    }

    open fun startPlay() {
        if (isBlockedByRoom()) return
        // A path set earlier is played directly; otherwise the guid is mapped to a local path, and
        // only a missing file triggers a download.
        if (!TextUtils.isEmpty(mVoiceFilePath)) {
            ThreadPool.runAsync(mPlayVoiceRunnable)
        } else {
            if (TextUtils.isEmpty(mVoiceFileGuid)) {
                return
            }
            val sonicAudioUrl = UrlUtil.getSonicAudioUrl(mVoiceFileGuid)
            val localPath = buildLocalPath(sonicAudioUrl)
            if (FileUtils.isExistingFile(localPath)) {
                mVoiceFilePath = localPath
                ThreadPool.runAsync(mPlayVoiceRunnable)
            } else {
                downloadVoice(sonicAudioUrl)
            }
        }
    }

    fun scheduleStop() {
        // Runs the stop on a pool thread, unlike stopNow, which stops on the caller's thread.
        ThreadPool.runAsync(stopRunnable)
    }

    fun stopNow() {
        stopRunnable.run()
    }

    fun downloadVoice(url: String?) {
        // Any earlier download is cancelled first, so only the latest request can start playback.
        downloadCall?.cancel()
        downloadCall = null
        // Temp name is the URL text after its first slash plus ".tmp"; for "audio/x.mp3" this is
        // "x.mp3.tmp" in the record directory.
        downloadCall = DownloadManager.getInstance().downloadAsync(url, StoragePaths.getRecordDir(), url?.substring(url.indexOf("/") + 1) + ".tmp", object : DownloadManager.DownloadListener {
            override fun onStart() {}
            override fun onProgress(percent: Int) {}
            override fun onError(e: Exception?) {}
            override fun onSuccess(file: File?) {
                file?.apply {
                    // 下载完成后去掉".tmp"后缀再播放
                    this@FeedListVoicePlayView.mVoiceFilePath = absolutePath.substring(0, absolutePath.length - 4)
                    file.renameTo(File(this@FeedListVoicePlayView.mVoiceFilePath))
                    // mVoiceFilePath is now non-empty, so startPlay takes the direct-play branch.
                    this@FeedListVoicePlayView.startPlay()
                }
            }
        })
    }

    fun buildLocalPath(sonicUrl: String?): String? {
        if (TextUtils.isEmpty(sonicUrl)) {
            return null
        }
        // For "audio/x.mp3" this gives recordDir + separator + "x.mp3"; a URL without a slash
        // yields null.
        sonicUrl?.indexOf("/")?.takeIf { it >= 0 }?.let {
            val fileName = sonicUrl.substring(it + 1)
            return StoragePaths.getRecordDir() + File.separator + fileName
        }
        return null
    }

    override fun onPrepare(voicePath: String?, sonicId: String?) {
        if (voicePath == mVoiceFilePath) {
            if (playerHolder != null && sonicId != this.sonicId) {
                return
            }
        }
    }

    override fun onFinish(voicePath: String?, sonicId: String?) {}
    override fun onStatus(flag: Int, sonicId: String?) {}
    /**
     * The path must match; with a holder the tag must also match, while without one the path alone
     * decides.
     */
    override fun onStart(voicePath: String?, sonicId: String?) {
        if (voicePath == mVoiceFilePath) {
            if (playerHolder == null || sonicId == this.sonicId) {
                mVoicePlayStatus = true
                // post moves the listener call onto the UI thread.
                post { notifyStarted(this) }
            }
        }
    }

    override fun onStop(voicePath: String?, sonicId: String?) {
        if (voicePath == mVoiceFilePath) {
            if (playerHolder == null || sonicId == this.sonicId) {
                mVoicePlayStatus = false
                post { notifyStopped(this) }
            }
        }
    }

    override fun onError(what: Int, voicePath: String?, sonicId: String?) {
        if (voicePath == mVoiceFilePath) {
            if (playerHolder == null || sonicId == this.sonicId) {
                mVoicePlayStatus = false
                post { notifyError(this) }
            }
        }
    }

    override fun onCompletion(voicePath: String?, sonicId: String?) {
        if (voicePath == mVoiceFilePath) {
            if (playerHolder == null || sonicId == this.sonicId) {
                mVoicePlayStatus = false
                post { notifyComplete(this) }
            }
        }
    }

    override fun onProgress(voicePath: String?, sonicId: String?, duration: Long, total: Long) {
        if (voicePath == mVoiceFilePath) {
            // Progress reasserts the playing state under the same path and tag filter.
            if (playerHolder == null || sonicId == this.sonicId) mVoicePlayStatus = true
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val voicePlayer = playerHolder?.getVoicePlayer()
        if (voicePlayer == null) {
            return
        }
        voicePlayer.addListener(this)
        // On re-attach, status is rebuilt from the player: true only if it is playing this view's
        // tag.
        mVoicePlayStatus = voicePlayer.isPlaying() && sonicId == voicePlayer.getCurrentTag()
    }

    override fun onDetachedFromWindow() {
        // Posted before detaching completes; notifyDetached passes true so the listener also stops
        // its drawable.
        post { notifyDetached(this) }
        super.onDetachedFromWindow()
        // Removing the listener ends callbacks for this view even when detachStopVoice is false.
        playerHolder?.getVoicePlayer()?.removeListener(this)
        if (detachStopVoice) {
            if (mVoicePlayStatus) scheduleStop()
            this.pivotX
            // Cancels only a call that is not already cancelled.
            downloadCall?.takeIf { !it.isCanceled }?.cancel()
        }
    }

    val mPlayVoiceRunnable = Runnable {
        ThreadPool.setThreadName("Thread-FeedVoicePV-play")
        val voicePlayer = playerHolder?.getVoicePlayer()
        // Plays with sonicId as the tag; with no holder or player nothing happens.
        voicePlayer?.play(mVoiceFilePath, sonicId)
    }
    private val stopRunnable = Runnable {
        ThreadPool.setThreadName("Thread-FeedVoicePV-stop")
        val voicePlayer = playerHolder?.getVoicePlayer()
        voicePlayer?.stop()
    }
    private val resetRunnable = Runnable {
        val voicePlayer = playerHolder?.getVoicePlayer()
        voicePlayer?.stop()
        startPlay()
    }

    interface PlayViewStateListener {
        fun onStart()
        /**
         * stopDrawable is true only for the detach notification.
         */
        fun stopPlayAnim(stopDrawable: Boolean = false)
    }

    companion object {
        private fun notifyStarted(view: FeedListVoicePlayView) {
            view.playViewStateListener?.onStart()
        }

        private fun notifyStopped(view: FeedListVoicePlayView) {
            view.playViewStateListener?.stopPlayAnim()
        }

        private fun notifyError(view: FeedListVoicePlayView) {
            view.playViewStateListener?.stopPlayAnim()
        }

        private fun notifyComplete(view: FeedListVoicePlayView) {
            view.playViewStateListener?.stopPlayAnim()
        }

        private fun notifyDetached(view: FeedListVoicePlayView) {
            view.playViewStateListener?.stopPlayAnim(true)
        }
    }
}
