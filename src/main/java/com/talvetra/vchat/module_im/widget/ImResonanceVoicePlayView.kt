/*
 * A play button for the voice clip of a resonance message, with a progress bar and a duration
 * label. A tap finds a local audio file, either from a direct path or from a cache file derived
 * from the URL inside the record directory. If that file is absent, it downloads it under a ".tmp"
 * name, renames it, and then plays it. Playback runs on a background executor through the shared
 * VoicePlayer from mVoiceAudioPlayManagerHolder. Player callbacks are matched by file path and
 * uuid, then update the icon, the progress and onPlayerStateListener. The holder must be set
 * before the view is attached, or it never registers as a player listener.
 */
package com.talvetra.vchat.module_im.widget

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
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.im.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import okhttp3.Call
import org.json.JSONException
import java.io.File

/**
 * 共鸣消息播放语音的控件
 */
class ImResonanceVoicePlayView constructor(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs), VoicePlayer.PlayerListener {

    /**
     * Bound in onFinishInflate. They stay null until inflation completes, which is why every use
     * goes through `?.`.
     */
    private var playIconView: ImageView? = null
    private var progressBar: ProgressBar? = null
    private var timeText: TextView? = null

    // 设置音频文件的地址
    private var url: String? = null

    // 保存下载后音频文件的地址
    private var audioFilePath: String? = null

    // 正在播放中
    private var playing = false
    /**
     * The download in flight, if any. startDownload cancels it before starting another, so at most
     * one download runs per view.
     */
    private var downloadCall: Call? = null
    /**
     * A new delegating callback is made for each download. cancelDownload unhooks the old one, so
     * late events from a cancelled call reach nothing.
     */
    private var downloadListener: DelegatingDownloadCallback? = null

    /**
     * Supplies the shared VoicePlayer. While it is null, play, stop and listener registration all
     * do nothing.
     */
    var mVoiceAudioPlayManagerHolder: VoicePlayControlView.VoiceAudioPlayManagerHolder? = null

    // 通知外部播放的开始和停止
    var onPlayerStateListener: VoicePlayControlView.PlayerStateListener? = null

    // 音频对象的标识
    var mVoiceObjUUID: String? = null

    // 音频的声波id
    var mVoiceSonicId: String? = null

    // 语音文件的Url
    var src: String? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        playIconView = findViewById(R.id.im_resonance_voice_play_image)
        progressBar = findViewById(R.id.im_resonance_voice_play_progress_bar)
        timeText = findViewById(R.id.im_resonance_voice_play_time_text)
        playIconView?.setOnClickListener {
            // The room check runs before toggling because, inside a room, it also stops current
            // playback and shows a toast instead of playing.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            if (isInRoom()) return@setOnClickListener
            setPlayStatus(true)
            // 切换播放和暂停
            togglePlayback()
        }
    }

    /**
     * 设置播放状态图标
     * [isStart]true:显示播放,false:显示暂停
     */
    private fun setPlayStatus(isStart: Boolean) {
        if (isStart) {
            playIconView?.setImageResource(R.drawable.im_resonance_voice_play_icon)
        } else {
            playIconView?.setImageResource(R.drawable.im_resonance_voice_pause_icon)
        }
    }

    /**
     * 设置播放语音的时长
     */
    fun setVoiceTimeText(timeText: String?) {
        this.timeText?.text = timeText
    }

    // 同步语音文件的地址,不用下载
    fun setOnlyAudioFileUrl(audioFilePath: String?) {
        // An empty argument leaves the previous url and path unchanged.
        if (TextUtils.isEmpty(audioFilePath)) return
        this.audioFilePath = null
        // For an http address, audioFilePath is set only when the cache file already exists.
        // Otherwise it stays null, so togglePlayback downloads on the next tap.
        if (audioFilePath!!.startsWith("http")) {
            this.url = audioFilePath
            val tempVoiceFilePath: String? = getVoiceCacheFilePathFromUrl()
            if (!FileUtils.isExistingFile(tempVoiceFilePath)) {
                return
            } else {
                this.audioFilePath = tempVoiceFilePath
            }
        } else {
            this.audioFilePath = audioFilePath
        }
    }

    // 清空AudioFilePath地址
    fun clearAudioFilePath() {
        this.audioFilePath = null
    }

    // 获取生成缓存的文件路径
    private fun getVoiceCacheFilePathFromUrl(): String? {
        if (TextUtils.isEmpty(url)) {
            return null
        }
        val index: Int = url!!.indexOf("/")
        return if (index >= 0) {
            val path = StoragePaths.getRecordDir() + File.separator + url?.substring(index + 1)
            // A path that would escape the record directory, for example through "..", yields
            // null, which later counts as no cache.
            if (isInsideRecordDir(path)) path else null
        } else {
            null
        }
    }

    // 判断路径是否位于录音目录之内
    private fun isInsideRecordDir(path: String): Boolean {
        return try {
            // Both paths are canonicalized, which resolves ".." segments and symlinks. The target
            // must start with base plus a separator, so neither the directory itself nor a sibling
            // such as "recordX" passes. Any I/O or security exception returns false.
            val base = File(StoragePaths.getRecordDir().toString()).canonicalFile
            val target = File(path).canonicalFile
            target.path.startsWith(base.path + File.separator)
        } catch (e: Exception) {
            false
        }
    }

    // 下载完成后去掉临时后缀并开始播放
    private val downloadCallback = object : DownloadManager.DownloadListener {
        override fun onStart() {
        }

        override fun onProgress(progress: Int) {
        }

        override fun onSuccess(downloadedFile: File?) {
            if (downloadedFile !== null) {
                // Dropping the last 4 characters removes ".tmp". For example, "…/h/a.amr.tmp"
                // becomes "…/h/a.amr", the same path getVoiceCacheFilePathFromUrl produces, so
                // later taps find the cache.
                audioFilePath = downloadedFile.absolutePath.let {
                    it.substring(0, it.length - 4)
                }
                downloadedFile.renameTo(File(audioFilePath))
                // Re-enters togglePlayback. The local file now exists, so this call starts
                // playback.
                togglePlayback()
            }
        }

        override fun onError(e: Exception?) {
        }
    }

    // 开始下载音频
    private fun startDownload() {
        cancelDownload()
        // Uses the same name as the cache path plus ".tmp", so a partial file is never taken for a
        // finished cache file.
        val fileName =
            url?.substring(url!!.indexOf("/") + 1) + ".tmp"
        // Applies the same directory guard as the cache lookup. If it fails, no download starts.
        if (!isInsideRecordDir(StoragePaths.getRecordDir().toString() + File.separator + fileName)) {
            return
        }
        downloadListener?.setDelegate(downloadCallback)
        downloadCall = DownloadManager.getInstance().downloadAsync(
            url, StoragePaths.getRecordDir(), fileName,
            downloadListener
        )
    }

    // 取消下载
    private fun cancelDownload() {
        downloadCall?.cancel()
        downloadCall = null
        downloadListener?.setDelegate(null)
        // Also creates the listener the first time, so it is non-null when startDownload passes it
        // to downloadAsync.
        downloadListener = DelegatingDownloadCallback()
    }

    // 切换暂停或播放
    fun togglePlayback(): Boolean {
        // Returns true only when this call starts playback. It returns false for pause, missing
        // source, missing file and a pending download.
        if (TextUtils.isEmpty(audioFilePath) && TextUtils.isEmpty(url)) {
            setPlayStatus(false)
            return false
        }
        // There is no local path but there is a URL. An existing cache file is used directly.
        // Otherwise a download starts, and its success callback calls back into this method.
        if (TextUtils.isEmpty(audioFilePath) && !TextUtils.isEmpty(url)) {
            var tempVoiceFilePath: String? = getVoiceCacheFilePathFromUrl()
            // 若不存在缓存文件则下载文件
            if (!FileUtils.isExistingFile(tempVoiceFilePath)) {
                startDownload()
                return false
            } else {
                audioFilePath = tempVoiceFilePath
            }
        }
        // The file vanished after it was resolved. With no URL the user gets a toast; with a URL
        // the path is cleared and the file is downloaded again.
        if (!FileUtils.isExistingFile(audioFilePath)) {
            if (TextUtils.isEmpty(url)) {
                ToastUtil.show("音频文件不存在")
            } else {
                audioFilePath = null
                startDownload()
            }
            return false
        }
        var start: Boolean = false
        if (playing) {
            // 暂停播放
            playing = false
            stopPlayInBackground()
            mVoiceAudioPlayManagerHolder?.setPlaying(false)
        } else {
            // 开始播放
            start = true
            playing = true
            registerPlayListener()
            // With no uuid set, the file path becomes the tag. Player callbacks and
            // onAttachedToWindow compare against it.
            if (mVoiceObjUUID == null) {
                mVoiceObjUUID = audioFilePath
            }
            mVoiceAudioPlayManagerHolder?.setPlaying(true)
            startPlayInBackground()
        }
        return start
    }

    // 在子线程开始语音播放
    private fun startPlayInBackground() {
        // Play and stop run on ThreadDispatcher.executor rather than the UI thread.
        ThreadDispatcher.executor.execute(playRunnable)
    }

    // 播放的任务
    private val playRunnable: Runnable = Runnable {
        // Reads audioFilePath and mVoiceObjUUID when the task runs, not when it is queued.
        getVoiceAudioPlayManager()?.play(audioFilePath, mVoiceObjUUID)
    }

    // 停止播放的任务
    private val stopRunnable: Runnable = Runnable {
        getVoiceAudioPlayManager()?.stop()
    }

    // 在子线程停止语音播放
    private fun stopPlayInBackground() {

        ThreadDispatcher.executor.execute(stopRunnable)
    }

    // 注册语音播放的监听
    private fun registerPlayListener() {
        mVoiceAudioPlayManagerHolder?.getVoicePlayer()?.addListener(this)
    }

    // 获取音频播放的管理器
    private fun getVoiceAudioPlayManager(): VoicePlayer? {
        return mVoiceAudioPlayManagerHolder?.getVoicePlayer()
    }

    // 是否进入房间
    private fun isInRoom(): Boolean {
        // If the room service is absent, this counts as not in a room. A non-empty room id
        // blocks playback and stops any current playback.
        val roomId: String? = ServiceManager.roomInfoService?.getCurrentRoomId() ?: return false
        // Returning early while playing sets the flag and queues a stop but leaves the icon alone.
        // The onStop callback then resets the UI.
        if (!TextUtils.isEmpty(roomId)) {
            if (playing) {
                // 暂停播放
                playing = false
                stopPlayInBackground()
                ViewCompat.postInvalidateOnAnimation(this)
            }
            ToastUtil.show("需要先退出房间，才能使用该功能")
            return true
        }
        return false
    }

    override fun onPrepare(audioFilePath: String?, uuid: String?) {
        if (audioFilePath == this.audioFilePath) {
            // Unlike the other callbacks, this check passes when the holder, not the uuid, is
            // null. It only logs.
            if (null == mVoiceAudioPlayManagerHolder || uuid == mVoiceObjUUID) {
                VLog.d("ImResonanceAvatarFrameLayout", "onPrepare uuid=$uuid")
            }
        }
    }

    override fun onStart(audioFilePath: String?, uuid: String?) {
        // Every player callback first checks the file path, then the uuid when one is set, so one
        // view ignores events meant for other clips.
        if (audioFilePath == this.audioFilePath) {
            if (null == mVoiceObjUUID || uuid == mVoiceObjUUID) {
                VLog.d("ImResonanceAvatarFrameLayout", "onStart uuid=$uuid")
                playing = true
                // The listener call is posted to this view's queue.
                post { onPlayerStateListener?.onStart(mVoiceSonicId) }
            }
        }
    }

    private fun resetStateDelayed() {
        setPlayStatus(false)
        progressBar?.setProgress(0)
        playing = false
    }

    override fun onStop(audioFilePath: String?, uuid: String?) {
        if (audioFilePath == this.audioFilePath) {
            if (null == mVoiceObjUUID || uuid == mVoiceObjUUID) {
                VLog.d("ImResonanceAvatarFrameLayout", "onStop uuid=$uuid")
                // The icon, progress and flag are reset on the main thread before onStopped
                // listeners are told.
                ThreadPool.postToMain(Runnable {
                    resetStateDelayed()
                    onPlayerStateListener?.onStop(mVoiceSonicId)
                })

            }
        }
    }

    override fun onFinish(audioFilePath: String?, uuid: String?) {
        if (audioFilePath == this.audioFilePath) {
            if (null == mVoiceObjUUID || uuid == mVoiceObjUUID) {
                // The listener is notified on the calling thread right away. The UI reset follows
                // 100 ms later on the main thread.
                onPlayerStateListener?.onCompletion(mVoiceSonicId)
                VLog.d("ImResonanceAvatarFrameLayout", "onCompletion uuid=$uuid")
                ThreadPool.postToMainDelayed(Runnable { resetStateDelayed() }, 100L)

            }
        }
    }

    override fun onCompletion(audioFilePath: String?, uuid: String?) {
        if (audioFilePath == this.audioFilePath) {
            if (null == mVoiceObjUUID || uuid == mVoiceObjUUID) {
                VLog.d("ImResonanceAvatarFrameLayout", "onCompletion uuid=$uuid")
            }
        }
    }

    override fun onError(
        what: Int,
        audioFilePath: String?,
        uuid: String?
    ) {
        if (audioFilePath == this.audioFilePath) {
            if (null == mVoiceObjUUID || uuid == mVoiceObjUUID) {
                VLog.d("ImResonanceAvatarFrameLayout", "onError uuid=$uuid")
                // Resets the UI and shows an error toast on the main thread.
                ThreadPool.postToMain(Runnable {
                    resetStateDelayed()
                    ToastUtil.show("播放出错")
                })
            }
        }
    }

    override fun onProgress(
        audioFilePath: String?,
        uuid: String?,
        currentPosition: Long,
        totalDuration: Long
    ) {
        if (audioFilePath == this.audioFilePath) {
            if (null == mVoiceObjUUID || uuid == mVoiceObjUUID) {
                updateProgress(currentPosition, totalDuration)
            }
        }
    }

    // 更新播放的进度
    private fun updateProgress(currentPosition: Long, totalDuration: Long) {
        // A zero duration is skipped to avoid division by zero. Otherwise the value is a
        // percentage: 1500 of 6000 gives 25.
        if (totalDuration == 0L) return
        progressBar?.post(Runnable {
            progressBar?.setProgress((currentPosition * 100 / totalDuration).toInt())
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers again after reattachment. `playing` is true only if the player is busy with
        // this view's tag, so a reused view shows the right state.
        val audioPlayMgr = mVoiceAudioPlayManagerHolder?.getVoicePlayer() ?: return
        audioPlayMgr.addListener(this)
        playing = audioPlayMgr.isPlaying() && mVoiceObjUUID == audioPlayMgr.getCurrentTag()
    }

    override fun onDetachedFromWindow() {
        // Detaching cancels the download, unregisters from the player, and stops playback this
        // view started.
        super.onDetachedFromWindow()
        // 停止下载
        cancelDownload()
        // 取消注册语音播放的回调监听
        mVoiceAudioPlayManagerHolder?.getVoicePlayer()?.removeListener(this)
        if (playing) {
            // 停止播放
            stopPlayInBackground()
        }
    }

    /**
     * Status events are ignored.
     */
    override fun onStatus(what: Int, audioFilePath: String?) {
    }

    /**
     * Forwards every download event to a replaceable delegate. A null delegate silently drops
     * events.
     */
    class DelegatingDownloadCallback : DownloadManager.DownloadListener {

        private var delegate: DownloadManager.DownloadListener? = null

        fun setDelegate(delegate: DownloadManager.DownloadListener?) {
            this.delegate = delegate
        }

        override fun onStart() {
            delegate?.onStart()
        }

        override fun onProgress(progress: Int) {
            delegate?.onProgress(progress)
        }

        override fun onError(e: Exception?) {
            delegate?.onError(e)
        }

        /**
         * Declares JSONException for callers and forwards success to the delegate.
         */
        @Throws(JSONException::class)
        override fun onSuccess(downloadedFile: File?) {
            delegate?.onSuccess(downloadedFile)
        }
    }

}
