/*
 * Shows one feed voice clip as a play button, a progress bar and a duration label, and plays it
 * through a shared VoicePlayer taken from mVoiceAudioPlayManagerHolder. A source is set with
 * setOnlyAudioFileUrl as a local path or a remote URL. togglePlay turns a remote URL into a local
 * file from the record directory, downloading it as a ".tmp" file first when needed. The view
 * registers itself as a listener on the shared player and drops callbacks whose file path or uuid
 * is not its own. The playing flag is shared by clicks, player callbacks and attach/detach, and
 * those paths keep it in step with the player.
 */
package com.talvetra.vchat.feed.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.chat.common.util.ThreadDispatcher
import com.talvetra.vchat.bb.common.util.download.DownloadManager
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayControlView
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.io.File
import okhttp3.Call

/**
 * Because one player serves many views, every PlayerListener callback below first filters by
 * audioFilePath and mVoiceObjUUID.
 */
class FeedNewVoiceView : LinearLayout, VoicePlayer.PlayerListener {
    private var playImageView: ImageView? = null
    private var progressBar: ProgressBar? = null
    private var timeText: TextView? = null

    /**
     * 下载的URL文件地址
     */
    private var fileUrl: String? = null

    /**
     * 播放的音频文件本地地址
     */
    private var audioFilePath: String? = null
    /**
     * The download in flight, if any; cancelDownload cancels it and clears it.
     */
    private var downloadCall: Call? = null
    /**
     * Each download gets a fresh wrapper, so callbacks still arriving from a cancelled call hit a
     * wrapper whose delegate is null and are dropped.
     */
    private var downloadDelegate: DelegatingDownloadListener? = null

    /**
     * 是否正在播放
     */
    private var playing = false

    /**
     * 音频播放管理类
     */
    var mVoiceAudioPlayManagerHolder: VoicePlayControlView.VoiceAudioPlayManagerHolder? = null

    /**
     * 播放状态callback
     */
    var onPlayerStateListener: VoicePlayControlView.PlayerStateListener? = null

    /**
     * 音频播放唯一标识
     */
    var mVoiceObjUUID: String? = null

    /**
     * Passed as the argument of every onPlayerStateListener callback.
     */
    var mVoiceSonicId: String? = null

    var src: String? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * The three children must exist in the inflated layout; otherwise the fields stay null and the
     * calls on them do nothing.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        playImageView = findViewById(R.id.feed_new_voice_play_image)
        progressBar = findViewById(R.id.feed_new_voice_play_progress_bar)
        timeText = findViewById(R.id.feed_new_voice_play_time_text)
        playImageView?.setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            if (blockIfInRoom()) {
                return@setOnClickListener
            }
            // The icon is set before togglePlay, which may set it back to false when there is no
            // source at all.
            setPlayStatus(true)
            togglePlay()
        }

    }

    /**
     * 播放&暂停 按钮状态
     *
     * @param play
     */
    fun setPlayStatus(play: Boolean) {
        if (play) {
            playImageView?.setImageResource(R.drawable.feed_new_voice_play_icon)
        } else {
            playImageView?.setImageResource(R.drawable.feed_new_voice_pause_icon)
        }
    }

    fun setVoiceTimeText(timeText: String?) {
        this.timeText?.text = timeText
    }

    /**
     * 清除音频文件本地地址
     */
    fun clearAudioFilePath() {
        audioFilePath = null
    }

    /**
     * Empty input keeps the previous source. A string starting with "http" is remote:
     * audioFilePath is set only if the cached copy exists, otherwise left null so togglePlay
     * downloads it. Any other string is taken as a local path and fileUrl is cleared.
     */
    fun setOnlyAudioFileUrl(url: String?) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        this.audioFilePath = null
        if (url!!.startsWith("http")) {
            fileUrl = url
            val cachePath = voiceCacheFilePathFromUrl
            if (!FileUtils.isExistingFile(cachePath)) {
                return
            }
            audioFilePath = cachePath
        } else {
            fileUrl = null
            audioFilePath = url
        }
    }

    /**
     * 开始&停止下载音频文件
     */
    private fun startDownload() {
        // The name is the last URL segment plus ".tmp", e.g. a URL ending in /clip.aac is saved as
        // clip.aac.tmp in the record directory. cancelDownload runs first and also creates the
        // downloadDelegate used here.
        cancelDownload()
        val fileName = fileUrl?.substring(fileUrl!!.lastIndexOf("/") + 1) + ".tmp"
        downloadDelegate?.setDelegate(downloadListener)
        downloadCall = DownloadManager.getInstance().downloadAsync(
            fileUrl,
            StoragePaths.getRecordDir(),
            fileName,
            downloadDelegate
        )
    }

    /**
     * The old wrapper is detached before it is replaced, so the cancelled call can no longer reach
     * downloadListener.
     */
    private fun cancelDownload() {
        downloadCall?.cancel()
        downloadCall = null
        downloadDelegate?.setDelegate(null)
        downloadDelegate = DelegatingDownloadListener()
    }

    /**
     * Start, progress and error are no-ops here, so only a finished download changes the view.
     */
    private val downloadListener: DownloadManager.DownloadListener = object : DownloadManager.DownloadListener {
        override fun onSuccess(file: File?) {
            if (null != file) {
                val absolutePath = file.absolutePath
                // 去掉 ".tmp" 后缀作为最终文件名
                audioFilePath = absolutePath.substring(0, absolutePath.length - 4)
                file.renameTo(File(audioFilePath))
                // The file now exists, so this togglePlay goes on to start playback.
                togglePlay()
            }
        }

        override fun onStart() {
        }

        override fun onProgress(progress: Int) {
        }

        override fun onError(e: Exception?) {
        }
    }

    /**
     * voice cache file path
     *
     * @return
     */
    private val voiceCacheFilePathFromUrl: String?
        private get() {
            // Null or empty URL gives null. Otherwise the result is the record directory joined
            // with the text after the last slash, e.g. a URL ending in /x/clip.aac gives
            // recordDir/clip.aac. A URL without a slash also gives null.
            if (TextUtils.isEmpty(fileUrl)) {
                return null
            }
            val index = fileUrl!!.lastIndexOf("/")
            if (index >= 0) {
                return StoragePaths.getRecordDir(
                ).toString() + File.separator + fileUrl?.substring(index + 1)
            }
            return null
        }

    /**
     * Forwards each of the four callbacks to the current delegate, or drops it when the delegate
     * is null.
     */
    class DelegatingDownloadListener : DownloadManager.DownloadListener {
        private var delegate: DownloadManager.DownloadListener? = null
        fun setDelegate(delegate: DownloadManager.DownloadListener?) {
            this.delegate = delegate
        }

        override fun onSuccess(file: File?) {
            if (null != delegate) {
                delegate?.onSuccess(file)
            }
        }

        override fun onError(e: Exception?) {
            if (null != delegate) {
                delegate?.onError(e)
            }
        }

        override fun onProgress(progress: Int) {
            if (null != delegate) {
                delegate?.onProgress(progress)
            }
        }

        override fun onStart() {
            if (null != delegate) {
                delegate?.onStart()
            }
        }

    }

    /**
     * 暂停&播放状态切换
     *
     * @return return play status
     */
    fun togglePlay(): Boolean {
        // Returns true only when this call starts playback. It returns false when it pauses, when
        // there is no source, or while a download runs, in which case downloadListener restarts
        // it.
        if (TextUtils.isEmpty(audioFilePath) && TextUtils.isEmpty(fileUrl)) {
            setPlayStatus(false)
            return false
        }
        if (TextUtils.isEmpty(audioFilePath) && !TextUtils.isEmpty(fileUrl)) {
            val cachePath = voiceCacheFilePathFromUrl
            if (!FileUtils.isExistingFile(cachePath)) {
                startDownload()
                return false
            } else {
                audioFilePath = cachePath
            }
        }
        // A path that no longer exists on disk shows a toast for a local-only source. For a remote
        // source the path is cleared and the file downloaded again.
        if (!FileUtils.isExistingFile(audioFilePath)) {
            if (TextUtils.isEmpty(fileUrl)) {
                ToastUtil.showToast("音频文件不存在")
            } else {
                audioFilePath = null
                startDownload()
            }
            return false
        }
        var hasPlay = false
        // Pausing and playing are both dispatched off this thread through schedulePause and
        // schedulePlay. The listener is registered before the play request so onStart can reach
        // this view.
        if (playing) {
            playing = false
            schedulePause()
            mVoiceAudioPlayManagerHolder?.setPlaying(false)
        } else {
            playing = true
            registerManagerListener()
            if (null == mVoiceObjUUID) {
                mVoiceObjUUID = audioFilePath
            }
            mVoiceAudioPlayManagerHolder?.setPlaying(true)
            hasPlay = true
            schedulePlay()
        }
        return hasPlay
    }

    /**
     * 播放
     */
    private val playRunnable = Runnable { playOnManager() }
    /**
     * The same Runnable is reused. playOnManager reads audioFilePath and mVoiceObjUUID when it
     * runs, not when it is scheduled.
     */
    fun schedulePlay() {
        ThreadDispatcher.execute(playRunnable)
    }

    /**
     * 暂停
     */
    private val pauseRunnable = Runnable { pauseOnManager() }
    fun schedulePause() {
        ThreadDispatcher.execute(pauseRunnable)
    }

    /**
     * Called on each play start; onAttachedToWindow registers too.
     */
    private fun registerManagerListener() {
        if (null != mVoiceAudioPlayManagerHolder) {
            val manager = mVoiceAudioPlayManagerHolder?.getVoicePlayer()
            manager?.addListener(this)
        }
    }

    /**
     * 音频播放管理类
     *
     * @return
     */
    private val voiceAudioPlayManager: VoicePlayer?
        private get() = if (null != mVoiceAudioPlayManagerHolder) {
            // Null when no holder is set, which turns play, stop and listener registration into
            // no-ops.
            mVoiceAudioPlayManagerHolder?.getVoicePlayer()
        } else null

    /**
     * 如果在房间提示退出房间才能使用当前功能
     *
     * @return
     */
    private fun blockIfInRoom(): Boolean {
        // No room service or no room id means playback is allowed.
        val roomId = ServiceManager.roomInfoService?.currentRoomId ?: return false
        // A non-empty room id pauses any active clip, shows a toast, and returns true so the click
        // handler skips togglePlay.
        if (!TextUtils.isEmpty(roomId)) {
            if (playing) {
                playing = false
                schedulePause()
                ViewCompat.postInvalidateOnAnimation(this)
            }
            ToastUtil.showToast("需要先退出房间，才能使用该功能")
            return true
        }
        return false
    }

    /**
     * 更新进度
     *
     * @param position
     * @param total
     */
    private fun updateProgress(position: Long, total: Long) {
        // A zero total is skipped to avoid dividing by zero. Multiplying before dividing keeps
        // integer precision, e.g. 1500 of 6000 gives 25. The update is posted to run on the
        // progress bar's thread.
        if (total == 0L) return
        progressBar?.post{progressBar?.progress = (position * 100 / total).toInt()}
    }

    /**
     * 重置播放状态
     */
    private fun resetState() {
        // Shared end state for stop, error, completion and detach.
        setPlayStatus(false)
        progressBar?.progress = 0
        playing = false
    }

    override fun onStatus(errorCode: Int, uuid: String?) {}
    override fun onPrepare(playFile: String?, uuid: String?) {
        // onPrepare only logs, and only when no holder is set or the uuid matches.
        if (playFile != audioFilePath) return
        if (null == mVoiceAudioPlayManagerHolder || uuid == mVoiceObjUUID) {
            VLog.log("ImResonanceAvatarFrameLayout", "onPrepare uuid=$uuid")
        }
    }

    override fun onStart(playFile: String?, uuid: String?) {
        if (playFile != audioFilePath) return
        // Accepts any uuid while mVoiceObjUUID is unset; the listener call is posted to the UI
        // thread.
        if (null == mVoiceObjUUID || uuid == mVoiceObjUUID) {
            VLog.log("ImResonanceAvatarFrameLayout", "onStart uuid=$uuid")
            playing = true
            post { notifyStart() }
        }
    }

    override fun onCompletion(playFile: String?, uuid: String?) {
        if (playFile != audioFilePath) return
        if (null != mVoiceObjUUID && uuid != mVoiceObjUUID) return
        if (null != onPlayerStateListener) onPlayerStateListener?.onCompletion(mVoiceSonicId)
        VLog.log("ImResonanceAvatarFrameLayout", "onCompletion uuid=$uuid")
        // The listener hears of completion at once, while the view resets 100 ms later on the main
        // handler.
        ThreadPool.getMainHandler().postDelayed(Runnable { resetState() }, 100L)
    }

    override fun onFinish(playFile: String?, uuid: String?) {
        if (playFile != audioFilePath) return
        if (null != mVoiceObjUUID && uuid != mVoiceObjUUID) return
        // Only logs; state changes on finish come from onCompletion.
        VLog.log("ImResonanceAvatarFrameLayout", "onCompletion uuid=$uuid")
    }

    override fun onStop(playFile: String?, uuid: String?) {
        if (playFile != audioFilePath) return
        if (null != mVoiceObjUUID && uuid != mVoiceObjUUID) return
        VLog.log("ImResonanceAvatarFrameLayout", "onStop uuid=$uuid")
        // Stop resets the view and informs the listener on the main thread.
        ThreadPool.getMainHandler().post(Runnable { notifyStop() })
    }

    //播放出错状态
    override fun onError(errorCode: Int, playFile: String?, uuid: String?) {
        if (playFile != audioFilePath) return
        if (null != mVoiceObjUUID && uuid != mVoiceObjUUID) return
        VLog.log("ImResonanceAvatarFrameLayout", "onError uuid=$uuid")
        // An error resets the view and shows a toast on the main thread.
        ThreadPool.getMainHandler().post(Runnable { notifyError() })
    }

    private fun notifyStop() {
        resetState()
        if (null != onPlayerStateListener) onPlayerStateListener?.onStop(mVoiceSonicId)
    }

    /**
     * Kept as one instance so onAttachedToWindow can remove a reset that onDetachedFromWindow
     * posted.
     */
    private val resetRunnable = Runnable { resetState() }
    private fun notifyStart() {
        if (null != onPlayerStateListener) onPlayerStateListener?.onStart(mVoiceSonicId)
    }

    private fun notifyError() {
        resetState()
        ToastUtil.showToast("播放出错")
    }

    override fun onProgress(playFile: String?, uuid: String?, currentPosition: Long, total: Long) {
        if (playFile != audioFilePath) return
        if (null != mVoiceObjUUID && uuid != mVoiceObjUUID) return
        // Only matching file and uuid reach the progress bar.
        updateProgress(currentPosition, total)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Reattaching within 100 ms of a detach cancels the pending reset.
        ThreadPool.getMainHandler().remove(resetRunnable)
        val manager = voiceAudioPlayManager ?: return
        manager.addListener(this)
        // The view counts as playing only if the player is playing and its current tag equals this
        // clip's uuid.
        playing =
            manager.isPlaying() && mVoiceObjUUID == manager.getCurrentTag()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After the listener is removed, onStop no longer reaches this view, so a playing clip is
        // paused here and the reset is scheduled directly.
        cancelDownload()
        val manager = voiceAudioPlayManager
        manager?.removeListener(this)
        if (playing) {
            schedulePause()
            ThreadPool.getMainHandler().postDelayed(resetRunnable, 100)
        }
    }

    private fun playOnManager() {
        val manager = voiceAudioPlayManager
        // The uuid given here is the tag that onAttachedToWindow later compares with
        // getCurrentTag().
        manager?.play(audioFilePath, mVoiceObjUUID)
    }

    private fun pauseOnManager() {
        val manager = voiceAudioPlayManager
        // stop() takes no file or tag, so it stops whatever the shared player is playing.
        manager?.stop()
    }

}
