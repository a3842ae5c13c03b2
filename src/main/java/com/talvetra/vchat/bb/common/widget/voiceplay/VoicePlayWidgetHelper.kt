/*
 * Plays one voice clip for a widget. It takes a local path or an http URL, maps the URL to a file
 * in the record directory and downloads that file when it is missing. Playback runs on a
 * VoicePlayer created here or taken from a PlayerHolder, and play and stop are posted to
 * ThreadDispatcher's executor. Player callbacks are dropped unless they match localPath and
 * playKey, and the rest reach progressListener on the main thread. startPlay sets up each clip
 * before togglePlay is used, and release undoes listeners, the owned player and any download.
 */
package com.talvetra.vchat.bb.common.widget.voiceplay

import android.text.TextUtils
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.chat.common.util.ThreadDispatcher
import com.talvetra.vchat.bb.common.util.download.DownloadManager
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.ToastUtil
import java.io.File
import okhttp3.Call

class VoicePlayWidgetHelper : VoicePlayer.PlayerListener {
    /**
     * Gets progress and start, complete and stop events; its isAttached result also gates every
     * auto-play path.
     */
    var progressListener: ProgressListener? = null
    /**
     * Created lazily by attachPlayer only when there is no holder; release releases it, while a
     * holder's player is left to its holder.
     */
    private var player: VoicePlayer? = null
    private var playerHolder: PlayerHolder? = null
    private var audioUrl: String? = null
    /**
     * Null means the clip is not yet resolved or downloaded; callbacks whose dataPath differs from
     * it are ignored.
     */
    private var localPath: String? = null
    /**
     * Built by startPlay as "roomId:uuid", e.g. room 7 and uuid "a1" give "7:a1"; it is passed to
     * play and matched against callback uuids, and togglePlay falls back to localPath when it is
     * null.
     */
    private var playKey: String? = null
    private var uuid: String? = null
    private var autoReplay = false
    /**
     * A pending auto start; autoPlay() clears it once a start succeeds, but only while
     * autoPlayEnabled is true, otherwise it stays set.
     */
    private var autoPlay = false
    private var autoPlayEnabled = true
    private var playing = false
    /**
     * At most one download is outstanding; downloadAudio cancels the call and detaches the
     * callback so a late result cannot write into this helper.
     */
    private var downloadCall: Call? = null
    private var downloadTask: DownloadCallback? = null
    private var playerTag: String? = null

    companion object

    interface ProgressListener {
        fun isAttached(): Boolean
        fun onProgressChanged(progress: Float, duration: Long)
        fun onPlayStarted(uuid: String?)
        fun onPlayCompleted(uuid: String?)
        fun onPlayStopped(uuid: String?)
    }

    interface PlayerHolder {
        fun getPlayer(): VoicePlayer?
        fun setPlaying(playing: Boolean)
        fun isBusy(): Boolean
    }

    /**
     * Order matters. The state is reset first, and autoPlay is configured before the source is
     * set, so setAudioSource can start playback at once when the file is already local.
     * playerHolder is assigned before both, so any auto play uses the new holder.
     */
    fun startPlay(roomId: Int, uuid: String?, path: String?, playerHolder: PlayerHolder?,
                            autoReplay: Boolean, autoPlay: Boolean, autoPlayEnabled: Boolean) {
        resetPlayState()
        this.uuid = uuid
        this.playKey = roomId.toString() + ":" + uuid
        this.autoReplay = autoReplay
        this.playerHolder = playerHolder
        this.configureAutoPlay(autoPlay, autoPlayEnabled)
        this.setAudioSource(path, false)
    }

    val isPlaying: Boolean
        get() = playing

    fun togglePlay(): Boolean {
        // Returns true only when it starts playback; it returns false when it stops, begins a
        // download or has nothing to play.
        if (!TextUtils.isEmpty(localPath) || !TextUtils.isEmpty(audioUrl)) {
            // A URL whose file has not been resolved yet: reuse the cached record file if it
            // exists, or else download it with play-after-download set.
            if (TextUtils.isEmpty(localPath) && !TextUtils.isEmpty(audioUrl)) {
                val path = buildLocalFilePath()
                if (!FileUtils.isExistingFile(path)) {
                    downloadAudio(true)
                    return false
                }
                localPath = path
            }
            // The file may have been deleted since it was resolved; with a URL the path is
            // forgotten and fetched again, and without one a toast is shown.
            return if (!FileUtils.isExistingFile(localPath)) {
                if (TextUtils.isEmpty(audioUrl)) {
                    ToastUtil.show("音频文件不存在")
                } else {
                    localPath = null
                    downloadAudio(true)
                }
                false
            } else {
                // A toggle while playing stops; the holder is told so that its shared playing
                // state matches.
                if (playing) {
                    playing = false
                    runStopTask()
                    val holder = playerHolder
                    if (holder != null) {
                        holder.setPlaying(false)
                    }
                    return false
                }
                playing = true
                // The listener is attached before the play task is posted, so onStart from the
                // player reaches this helper.
                attachPlayer()
                if (playKey == null) {
                    playKey = localPath
                }
                val holder = playerHolder
                if (holder != null) {
                    holder.setPlaying(true)
                }
                runPlayTask()
                true
            }
        }
        return false
    }

    /**
     * With a pending auto start and a resolvable path this starts playback; the audioPath getter
     * also caches that path into localPath.
     */
    fun onAttachedToWindow() {
        if (this.autoPlay && !TextUtils.isEmpty(this.audioPath)) {
            if (isHolderIdle) {
                return
            }
            VLog.info("VoicePlayWidgetHelper", "autoPlay:onAttachedToWindow")
            autoPlay()
        } else {
            // Otherwise it re-syncs: playing holds only if OpusAudioPlayUtil reports this file and
            // playKey as current and a holder exists, and then the listener is attached again to
            // keep receiving progress.
            playing = (OpusAudioPlayUtil.isPlaying()
                    && OpusAudioPlayUtil.getPlayingPath() == localPath)
                    && playerHolder != null
                    && OpusAudioPlayUtil.getCurrentPath() == playKey
            if (playing) {
                attachPlayer()
            }
        }
    }

    fun release() {
        // Both players are detached because attachPlayer may have registered on either one.
        playerHolder?.getPlayer()?.removeListener(this)
        if (player != null) {
            player!!.removeListener(this)
        }
        if (player != null) {
            player!!.release()
        }
        player = null
        if (downloadTask != null) {
            downloadTask!!.detach()
        }
        downloadTask = null
        if (downloadCall != null) {
            downloadCall!!.cancel()
        }
        downloadCall = null
    }

    /**
     * Http paths map to a record-dir file, and plain paths are used as they are. startPlay passes
     * autoDownload false, so a missing remote file waits for togglePlay to fetch it.
     */
    private fun setAudioSource(path: String?, autoDownload: Boolean) {
        if (TextUtils.isEmpty(path)) {
            return
        }
        localPath = null
        if (path!!.startsWith("http")) {
            audioUrl = path
            val localPath = buildLocalFilePath()
            if (!FileUtils.isExistingFile(localPath)) {
                if (autoDownload) {
                    downloadAudio(false)
                }
                return
            }
            this.localPath = localPath
        } else {
            localPath = path
        }
        // Auto-plays only when autoPlay is pending, the listener is attached and isHolderIdle is
        // false.
        if (autoPlay && progressListener != null && progressListener!!.isAttached() && !isHolderIdle) {
            VLog.info("VoicePlayWidgetHelper", "autoPlay:setAudioFileUrl")
            autoPlay()
            return
        }
    }

    private fun configureAutoPlay(autoPlay: Boolean, autoPlayEnabled: Boolean) {
        this.autoPlayEnabled = autoPlayEnabled
        this.autoPlay = autoPlay
        // Same conditions as in setAudioSource, so setting the flag on an attached widget can
        // start playback at once.
        if (autoPlay && progressListener != null && progressListener!!.isAttached() && !isHolderIdle) {
            VLog.info("VoicePlayWidgetHelper", "autoPlay:setAutoPlay")
            autoPlay()
        }
    }

    private fun resetPlayState() {
        playing = false
        if (progressListener != null) {
            // Progress 0 with -1 in the remaining-seconds slot tells the listener to show the
            // reset state.
            progressListener!!.onProgressChanged(0f, -1L)
        }
    }

    private fun autoPlay() {
        VLog.info("VoicePlayWidgetHelper", "autoPlay")
        if (isBlockedByRoom) {
            return
        }
        // Forcing playing false makes togglePlay start rather than stop. If it returns false
        // because a download began, autoPlay stays true so the download's success can still start
        // play.
        playing = false
        val startSuccess = togglePlay()
        if (autoPlayEnabled) {
            autoPlay = !startSuccess
        }
    }

    private fun downloadAudio(playAfterDownload: Boolean) {
        if (downloadCall != null) {
            downloadCall!!.cancel()
        }
        downloadCall = null
        if (downloadTask != null) {
            downloadTask!!.detach()
        }
        val name = audioUrl?.substring(audioUrl!!.indexOf("/") + 1)
        if (name == null || !isInRecordDir(name)) {
            downloadTask = null
            return
        }
        downloadTask = DownloadCallback(this, playAfterDownload)
        // The download is written as name.tmp, and DownloadCallback renames it to name on success.
        val fileName = name + ".tmp"
        downloadCall = DownloadManager.getInstance().downloadAsync(audioUrl, StoragePaths.getRecordDir(), fileName, downloadTask)
    }

    /**
     * Both paths are canonicalized so that ".." segments resolve. The trailing separator stops a
     * sibling such as "rec2" from passing a prefix check against "rec", and any exception counts
     * as outside.
     */
    private fun isInRecordDir(name: String): Boolean {
        return try {
            val recordDir = StoragePaths.getRecordDir()
            val base = File(recordDir + File.separator).canonicalFile
            val target = File(recordDir + File.separator + name).canonicalFile
            val basePath = if (base.path.endsWith(File.separator)) base.path else base.path + File.separator
            target.path.startsWith(basePath)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Same name rule as downloadAudio; it returns null when there is no URL, no "/" or the name
     * resolves outside the record dir.
     */
    private fun buildLocalFilePath(): String? {
        if (TextUtils.isEmpty(audioUrl)) {
            return null
        }
        val index = if (audioUrl == null) -1 else audioUrl!!.indexOf("/")
        val name = if (index >= 0) audioUrl?.substring(index + 1) else null
        return if (name != null && isInRecordDir(name)) {
            StoragePaths.getRecordDir() + File.separator + name
        } else null
    }

    /**
     * It caches a resolved path into localPath and returns "" when there is nothing to play.
     */
    private val audioPath: String
        get() {
            if (!TextUtils.isEmpty(localPath)) {
                return localPath!!
            }
            val path = buildLocalFilePath()
            if (!TextUtils.isEmpty(path)) {
                localPath = path
                return path!!
            }
            return ""
        }

    private fun runStopTask() {
        ThreadDispatcher.executor.execute(stopTask)
    }

    private fun runPlayTask() {
        ThreadDispatcher.executor.execute(playTask)
    }

    private fun attachPlayer() {
        // With a holder only a listener is added to the holder's player; without one the owned
        // player is created once and reused.
        if (playerHolder != null) {
            if (playerHolder!!.getPlayer() != null) {
                playerHolder!!.getPlayer()!!.addListener(this)
            }
        } else if (player == null) {
            player = VoicePlayer()
            player?.setGioTag(playerTag)
            if (player != null) {
                player!!.addListener(this)
            }
        }
    }

    private val playerForTask: VoicePlayer?
        get() {
            return if (playerHolder != null) playerHolder!!.getPlayer() else player
        }

    private fun updateProgress(position: Long, duration: Long) {
        var progress = 0f
        // Duration is cut to whole seconds before dividing: position 1500 and duration 3700 give
        // 1500/3000 = 0.5 with 2 seconds remaining.
        if (duration > 0) {
            progress = position * 1.0f / (duration / 1000 * 1000)
        }
        val remainingSeconds = (duration - position) / 1000
        // At position 3000 of 3700, the integer remaining time is 0, so the bar shows full even
        // though 700 ms are left.
        if (remainingSeconds <= 0 && duration > 0) {
            progress = 1f
        }
        if (progress > 1f) {
            progress = 1f
        }
        if (progressListener != null) {
            progressListener!!.onProgressChanged(progress, remainingSeconds)
        }
    }

    // Being in a room blocks playback: stops any current play and tells the user.
    private val isBlockedByRoom: Boolean
        get() {
            // A null id means the room state is unknown and does not block. Only a non-empty
            // id blocks.
            val roomId = ServiceManager.roomInfoService?.getCurrentRoomId()
            if (roomId == null) return false
            val inRoom = !TextUtils.isEmpty(roomId)
            if (inRoom) {
                if (playing) {
                    playing = false
                    runStopTask()
                }
                ToastUtil.show("需要先退出房间，才能使用该功能")
                return true
            }
            return false
        }

    /**
     * True only when a holder exists and is not busy; with no holder it is false.
     */
    private val isHolderIdle: Boolean
        get() {
            return playerHolder != null && !playerHolder!!.isBusy()
        }

    /**
     * Each Runnable is made once and reused for every post to the executor.
     */
    private val playTask: Runnable = Runnable { this.doPlay() }
    private val stopTask: Runnable = Runnable { this.doStop() }

    private fun doPlay() {
        val audioPlayer = this.playerForTask
        // localPath and playKey are read when the task runs on the executor, not when it is
        // posted.
        audioPlayer?.play(localPath, playKey)
    }

    private fun doStop() {
        val audioPlayer = this.playerForTask
        audioPlayer?.stop()
    }

    private fun notifyStarted() {
        if (progressListener != null) {
            progressListener!!.onPlayStarted(uuid)
        }
    }

    private fun notifyCompleted() {
        if (progressListener != null) {
            progressListener!!.onPlayCompleted(uuid)
        }
    }

    private fun replayIfNeeded() {
        resetPlayState()
        if (autoReplay && progressListener != null && progressListener!!.isAttached()) {
            autoPlay()
        }
    }

    private fun notifyStopped() {
        resetPlayState()
        if (progressListener != null) {
            progressListener!!.onPlayStopped(uuid)
        }
    }

    private fun notifyError() {
        resetPlayState()
        if (progressListener != null) {
            progressListener!!.onPlayStopped(uuid)
        }
        ToastUtil.show("播放出错")
    }

    override fun onStatus(code: Int, msg: String?) {}
    override fun onPrepare(dataPath: String?, uuid: String?) {
        if (dataPath != localPath) {
            return
        }
        if (playerHolder == null || uuid == playKey) {
            VLog.info("VoicePlayWidgetHelper", "onPrepare uuid=$uuid")
        }
    }

    /**
     * The player may be shared, so events for other clips are dropped; when playKey is null only
     * the path has to match.
     */
    override fun onStart(dataPath: String?, uuid: String?) {
        if (dataPath != localPath) {
            return
        }
        if (playKey != null && uuid != playKey) {
            return
        }
        VLog.info("VoicePlayWidgetHelper", "onStart uuid=$uuid")
        playing = true
        if (progressListener != null) {
            ThreadPool.postToMain(Runnable { notifyStarted() })
        }
    }

    override fun onCompletion(dataPath: String?, uuid: String?) {
        if (dataPath != localPath) {
            return
        }
        if (playKey != null && uuid != playKey) {
            return
        }
        VLog.info("VoicePlayWidgetHelper", "onCompletion uuid=$uuid")
        // The completion event is posted first, and the reset and optional replay follow 100 ms
        // later, so listeners see completion before the reset.
        ThreadPool.postToMain(Runnable { notifyCompleted() })
        ThreadPool.postToMainDelayed(Runnable { replayIfNeeded() }, 100)
    }

    /**
     * Only logs; the reset and replay come from onCompletion.
     */
    override fun onFinish(datapath: String?, uuid: String?) {
        if (datapath != localPath) {
            return
        }
        if (playKey != null && uuid != playKey) {
            return
        }
        VLog.info("VoicePlayWidgetHelper", "onCompletion uuid=$uuid")
    }

    override fun onStop(dataPath: String?, uuid: String?) {
        if (dataPath != localPath) {
            return
        }
        if (playKey != null && uuid != playKey) {
            return
        }
        VLog.info("VoicePlayWidgetHelper", "onStop uuid=$uuid")
        ThreadPool.postToMain(Runnable { notifyStopped() })
    }

    override fun onError(errorIndex: Int, dataPath: String?, uuid: String?) {
        if (dataPath != localPath) {
            return
        }
        if (playKey != null && uuid != playKey) {
            return
        }
        VLog.info("VoicePlayWidgetHelper", "onError uuid=$uuid")
        // Resets state, reports a stop and shows an error toast on the main thread.
        ThreadPool.postToMain(Runnable { notifyError() })
    }

    /**
     * Unlike the other events, progress is handled on the calling thread without a post to main.
     */
    override fun onProgress(dataPath: String?, uuid: String?, position: Long, duration: Long) {
        if (dataPath != localPath) {
            return
        }
        if (playKey != null && uuid != playKey) {
            return
        }
        updateProgress(position, duration)
    }

    /**
     * Holds the helper until detach; after detach a late result can no longer set the helper's
     * path or start play.
     */
    class DownloadCallback(playerHelper: VoicePlayWidgetHelper?, playAfterDownload: Boolean) : DownloadManager.DownloadListener {
        private var voicePlayWidgetHelper: VoicePlayWidgetHelper? = playerHelper
        private val playAfterDownload: Boolean
        override fun onStart() {}
        override fun onProgress(progress: Int) {}
        override fun onSuccess(file: File?) {
            if (file == null) {
                detach()
                return
            }
            val path = file.absolutePath
            if (voicePlayWidgetHelper != null) {
                // strip the ".tmp" suffix
                voicePlayWidgetHelper!!.localPath = path.substring(0, path.length - 4)
            }
            val target = if (voicePlayWidgetHelper != null && voicePlayWidgetHelper!!.localPath != null) voicePlayWidgetHelper!!.localPath else ""
            file.renameTo(File(target!!))
            // Without an explicit play request it starts play only when auto play is still pending
            // on an attached, non-idle helper, and otherwise it just keeps the renamed file.
            if (!playAfterDownload && (voicePlayWidgetHelper == null || !voicePlayWidgetHelper!!.autoPlay || voicePlayWidgetHelper!!.progressListener == null || !voicePlayWidgetHelper!!.progressListener!!.isAttached() || voicePlayWidgetHelper!!.isHolderIdle)) {
                detach()
                return
            }
            voicePlayWidgetHelper?.autoPlay()
            detach()
        }

        /**
         * localPath is left unchanged, so the next toggle tries the download again.
         */
        override fun onError(e: Exception?) {
            detach()
        }

        fun detach() {
            voicePlayWidgetHelper = null
        }

        init {
            this.playAfterDownload = playAfterDownload
        }
    }
}
