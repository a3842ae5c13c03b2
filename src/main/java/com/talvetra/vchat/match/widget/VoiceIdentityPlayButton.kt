/*
 * An image button that plays one voice clip through a shared VoicePlayer taken from
 * mVoiceAudioPlayManagerHolder. A clip is set with setOnlyAudioFileUrl, and a click passes a
 * double-click check and a room check before togglePlay. togglePlay plays a local file, or
 * downloads the remote file into the record directory as ".tmp", renames it and toggles again on
 * the main handler. Play and stop requests run on ThreadDispatcher, and the player answers through
 * PlayerListener callbacks filtered by file path and uuid. The button registers with the player
 * when attached or when the holder changes, and on detach it unregisters, cancels any download and
 * stops its playback.
 */
package com.talvetra.vchat.match.widget


import com.talvetra.vchat.match.R
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.chat.common.util.ThreadDispatcher
import com.talvetra.vchat.bb.common.util.download.DownloadManager
import com.talvetra.vchat.bb.common.util.download.DownloadManager.DownloadListener
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayControlView
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.io.File
import okhttp3.Call
import org.json.JSONException

class VoiceIdentityPlayButton(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs), VoicePlayer.PlayerListener {
    var mVoiceObjUUID: String? = null
    private var remoteUrl: String? = null
    private var localFilePath: String? = null
    var mVoiceSonicId: String? = null
    /**
     * Only a different holder triggers registerToManager, which adds this view as a player
     * listener and re-derives playing from the player's current tag.
     */
    var mVoiceAudioPlayManagerHolder: VoicePlayControlView.VoiceAudioPlayManagerHolder? = null
        set(value) {
            if (field != value) {
                field = value
                registerToManager()
            } else {
                field = value
            }
        }
    var onPlayerStateListener: VoicePlayControlView.PlayerStateListener? = null
    private var downloadCall: Call? = null
    /**
     * Mirrors what the icon shows; togglePlay, onStart and registerToManager set it, and
     * resetPlayback clears it.
     */
    private var playing = false
    private var duration = 0
    private var progress = 0

    var mVoiceGuid: String? = null

    var src: String? = null

    fun bindClickListener() {
        setOnClickListener(clickListener)
    }

    private fun setPlayStatus(play: Boolean) {
        if (play) {
            setImageResource(R.drawable.match_voice_identity_pause)
        } else {
            setImageResource(R.drawable.match_voice_identity_play)
        }
    }

    private fun updateProgress(progress: Int) {
        if (this.progress != progress) {
            this.progress = progress
        }
    }

    fun setDuration(duration: Int) {
        this.duration = duration
        // Progress is reset to the full duration, so a clip that has not played yet counts as
        // whole.
        updateProgress(duration)
    }

    fun clearLocalFilePath() {
        localFilePath = null
    }

    fun getDuration(): Int {
        return duration
    }

    /**
     * An empty url is ignored and keeps the old state. An "http" url sets localFilePath only when
     * the cached copy already exists; otherwise togglePlay downloads it later. Any other string is
     * used directly as a local path.
     */
    fun setOnlyAudioFileUrl(url: String?) {
        if (TextUtils.isEmpty(url)) return
        playing = false
        localFilePath = null
        if (url!!.startsWith("http")) {
            remoteUrl = url
            val filePath = voiceCacheFilePathFromUrl
            if (!FileUtils.isExistingFile(filePath)) {
                return
            }
            localFilePath = filePath
        } else {
            localFilePath = url
        }
    }

    private fun startDownload() {
        // Cancelling first keeps at most one download in flight and installs a fresh
        // ForwardingCallback, so late results from an earlier call go nowhere.
        cancelDownload()
        // The name is the part after the last "/", so a url ending in "/b.amr" downloads to
        // "b.amr.tmp".
        val guid = if (remoteUrl != null) remoteUrl!!.substring(remoteUrl!!.lastIndexOf("/") + 1) else null
        val realName = guid + ".tmp"
        downloadCallback?.setDelegate(downloadListener)
        downloadCall = DownloadManager.getInstance().downloadAsync(remoteUrl, StoragePaths.getRecordDir(), realName, downloadCallback)
    }

    private var downloadCallback: ForwardingCallback? = null
    var guid: String
        get() = if (mVoiceGuid != null) mVoiceGuid!! else ""
        set(guid) {
            mVoiceGuid = guid
        }

    private fun cancelDownload() {
        if (downloadCall != null) {
            downloadCall!!.cancel()
            downloadCall = null
        }
        downloadCallback?.setDelegate(null)
        // Each download gets its own forwarder; the old one has just had its delegate cleared.
        downloadCallback = ForwardingCallback()
    }

    private val downloadListener: DownloadListener = object : DownloadListener {
        override fun onStart() {}
        override fun onProgress(progress: Int) {}

        override fun onSuccess(result: File?) {
            if (result != null) {
                // 去掉下载临时文件的 ".tmp" 后缀
                localFilePath = result.absolutePath.substring(0, result.absolutePath.length - 4)
                result.renameTo(File(localFilePath))
                // togglePlay touches the view, so it runs on the main handler; localFilePath now
                // exists, so this call starts playback.
                DeviceInfo.getHandler().post { togglePlay() }
            }
        }

        // Download errors are dropped, and the icon stays as it was.
        override fun onError(e: Exception?) {}
    }

    /**
     * 根据remoteUrl转化为文件路径
     */
    private val voiceCacheFilePathFromUrl: String?
        get() {
            if (TextUtils.isEmpty(remoteUrl)) {
                return null
            }
            // With no "/" in the url, lastIndexOf gives -1 and the getter returns null.
            val start = remoteUrl!!.lastIndexOf("/")
            return if (start >= 0) StoragePaths.getRecordDir() + File.separator + if (remoteUrl != null) remoteUrl!!.substring(start + 1) else null else null
        }

    /**
     * Returns true only when a play request is sent. A missing local file with a remote url means
     * a download and false, and a second click while playing means stop and false.
     */
    private fun togglePlay(): Boolean {
        if (TextUtils.isEmpty(localFilePath) && TextUtils.isEmpty(remoteUrl)) {
            // 本地资源与网络资源都没有，直接返回
            setPlayStatus(false)
            return false
        } else if (TextUtils.isEmpty(localFilePath) && !TextUtils.isEmpty(remoteUrl)) {
            // 检查本地资源是否存在
            val cacheFilePath = voiceCacheFilePathFromUrl
            if (!FileUtils.isExistingFile(cacheFilePath)) {
                // 如果本地资源不存在，则去下载
                startDownload()
                return false
            }
            // The cached path is kept, so later clicks skip this lookup.
            localFilePath = cacheFilePath
        }
        // A local path set but missing on disk is cleared and downloaded again when a remote url
        // exists; with no remote url the user only gets a toast.
        return if (!FileUtils.isExistingFile(localFilePath)) {
            if (TextUtils.isEmpty(remoteUrl)) {
                ToastUtil.show("音频文件不存在")
            } else {
                // 加载文件
                localFilePath = null
                startDownload()
            }
            false
        } else {
            return if (playing) {
                // 正在播放
                playing = false
                runStopTask()
                mVoiceAudioPlayManagerHolder?.setPlaying(playing)
                setPlayStatus(playing)
                false
            } else {
                playing = true
                noopHook()
                // The first played path becomes the uuid that the player callbacks must match.
                if (mVoiceObjUUID == null) mVoiceObjUUID = localFilePath
                mVoiceAudioPlayManagerHolder?.setPlaying(playing)
                setPlayStatus(playing)
                // The icon and holder are updated before the play request is queued, so a second
                // click sees playing and stops.
                runPlayTask()
                true
            }
        }
    }

    private fun runPlayTask() {
        ThreadDispatcher.execute(playRunnable)
    }

    private fun runStopTask() {
        ThreadDispatcher.execute(stopRunnable)
    }

    private val playRunnable = Runnable { playOnManager() }
    private val stopRunnable = Runnable { stopOnManager() }
    private val voiceAudioPlayManager: VoicePlayer?
        private get() = if (mVoiceAudioPlayManagerHolder == null) null else mVoiceAudioPlayManagerHolder!!.getVoicePlayer()
    private val clickListener = View.OnClickListener { v ->
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) return@OnClickListener
        if (isBlockedByRoom()) {
            return@OnClickListener
        }
        togglePlay()
    }

    private fun isBlockedByRoom(): Boolean {
        // With no room service, playback is never blocked; a non-empty room id stops any current
        // playback and refuses the click.
        val roomId = ServiceManager.roomInfoService?.getCurrentRoomId() ?: return false
        if (!TextUtils.isEmpty(roomId)) {
            if (playing) {
                playing = false
                runStopTask()
                // A view redraw is requested after the forced stop.
                ViewCompat.postInvalidateOnAnimation(this)
            }
            ToastUtil.show("需要先退出房间，才能使用该功能")
            return true
        }
        return false
    }

    private fun updatePlaybackProgress(remain: Long, total: Long) {
        // A zero total returns early and so avoids a division by zero.
        if (total == 0L) {
            return
        }
        // Long arithmetic runs before the division; with duration 30, total 60000 and remain 15000
        // it gives 45000*30/60000 = 22.
        var progress = ((total - remain) * duration / total).toInt()
        updateProgress(progress)
    }

    fun resetPlayback() {
        setPlayStatus(false)
        updateProgress(duration)
        playing = false
    }

    override fun onPrepare(url: String?, uuid: String?) {
        // Only logs. Its uuid check is skipped when there is no holder, unlike the other
        // callbacks, which skip it when mVoiceObjUUID is null.
        if (url == localFilePath && (mVoiceAudioPlayManagerHolder == null || uuid == mVoiceObjUUID)) {
            VLog.info("ProfileVoicePlayLayout", "onPrepare uuid=$uuid")
        }
    }

    override fun onStatus(percent: Int, uuid: String?) {
        // do nothing
    }

    override fun onStart(url: String?, uuid: String?) {
        // The same filter appears in every callback below, so events for other clips on the shared
        // player are ignored.
        if (url == localFilePath && (mVoiceObjUUID == null || uuid == mVoiceObjUUID)) {
            VLog.info("ProfileVoicePlayLayout", "onStart uuid=$uuid")
            playing = true
            // post runs the listener call on the view's UI thread.
            post { notifyStart() }
        }
    }

    override fun onCompletion(url: String?, uuid: String?) {
        if (url == localFilePath && (mVoiceObjUUID == null || uuid == mVoiceObjUUID)) {
            if (onPlayerStateListener != null) onPlayerStateListener!!.onCompletion(mVoiceSonicId)
            VLog.info("ProfileVoicePlayLayout", "onCompletion uuid=$uuid")
            // Icon and progress are reset 100 ms after the completion listener has been told.
            ThreadPool.postToMainDelayed(Runnable { resetAfterComplete() }, 100L)
        }
    }

    override fun onFinish(url: String?, uuid: String?) {
        if (url == localFilePath && (mVoiceObjUUID == null || uuid == mVoiceObjUUID)) {
            // Only logs.
            VLog.info("ProfileVoicePlayLayout", "onCompletion uuid=$uuid")
        }
    }

    override fun onStop(url: String?, uuid: String?) {
        if (url == localFilePath && (mVoiceObjUUID == null || uuid == mVoiceObjUUID)) {
            VLog.info("ProfileVoicePlayLayout", "onStop uuid=$uuid")
            // notifyStop resets the icon before telling onPlayerStateListener.
            ThreadPool.postToMain(Runnable { notifyStop() })
        }
    }

    override fun onError(what: Int, url: String?, uuid: String?) {
        if (url == localFilePath && (mVoiceObjUUID == null || uuid == mVoiceObjUUID)) {
            VLog.info("ProfileVoicePlayLayout", "onError uuid=$uuid")
            ThreadPool.postToMain(Runnable { notifyError() })
        }
    }

    override fun onProgress(url: String?, uuid: String?, current: Long, duration: Long) {
        if (url == localFilePath && (mVoiceObjUUID == null || uuid == mVoiceObjUUID)) {
            updatePlaybackProgress(current, duration)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerToManager()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Any pending download is cancelled, so its success can no longer toggle playback on a
        // detached view.
        cancelDownload()
        if (mVoiceAudioPlayManagerHolder != null) {
            val manager = mVoiceAudioPlayManagerHolder!!.getVoicePlayer()
            manager?.removeListener(this)
        }
        if (playing) {
            // Stop is sent only when this button believes it is playing, so other clips on the
            // shared player keep running.
            runStopTask()
        }
    }

    private fun registerToManager() {
        if (mVoiceAudioPlayManagerHolder != null) {
            val manager = mVoiceAudioPlayManagerHolder!!.getVoicePlayer()
            if (manager != null) {
                manager.addListener(this)
                // playing is true only when the player is busy with a tag equal to this button's
                // uuid; the icon is not refreshed here.
                playing = manager.isPlaying() && mVoiceObjUUID == manager.getCurrentTag()
            }
        }
    }

    fun getVoiceFile(): String? {
        return localFilePath
    }

    /**
     * 停止播放
     */
    private fun stopOnManager() {
        val manager = voiceAudioPlayManager
        manager?.stop()
    }

    private fun noopHook() {
        // do nothing
    }

    /**
     * 播放
     */
    private fun playOnManager() {
        val manager = voiceAudioPlayManager
        // Plays localFilePath under mVoiceObjUUID, which is the pair the callbacks filter on.
        manager?.play(localFilePath, mVoiceObjUUID)
    }

    private fun notifyStart() {
        if (onPlayerStateListener != null) onPlayerStateListener!!.onStart(mVoiceSonicId)
    }

    private fun resetAfterComplete() {
        resetPlayback()
    }

    private fun notifyStop() {
        resetPlayback()
        if (onPlayerStateListener != null) onPlayerStateListener!!.onStop(mVoiceSonicId)
    }

    private fun notifyError() {
        resetPlayback()
        ToastUtil.show("播放出错")
    }

    /**
     * Lets the view retarget or silence a running download's events through setDelegate, since the
     * call itself keeps this object.
     */
    class ForwardingCallback : DownloadListener {
        private var delegate: DownloadListener? = null
        fun setDelegate(listener: DownloadListener?) {
            delegate = listener
        }

        @Throws(JSONException::class)
        override fun onSuccess(result: File?) {
            // Every override forwards only while a delegate is set and does nothing otherwise.
            if (delegate != null) delegate!!.onSuccess(result)
        }

        override fun onProgress(progress: Int) {
            if (delegate != null) delegate!!.onProgress(progress)
        }

        override fun onError(e: Exception?) {
            if (delegate != null) delegate!!.onError(e)
        }

        override fun onStart() {
            if (delegate != null) delegate!!.onStart()
        }
    }
}
