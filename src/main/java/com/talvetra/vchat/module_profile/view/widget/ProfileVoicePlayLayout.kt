/*
 * Plays a profile voice clip inside a LinearLayout. A click is debounced and refused while a room
 * is active; otherwise it toggles playback, first resolving a local file from a direct path or
 * from a cached or freshly downloaded copy of an http URL. Start and stop requests go through
 * ThreadDispatcher to the VoicePlayer from mVoiceAudioPlayManagerHolder, and the layout registers
 * itself as that player's listener. Player callbacks are filtered by file path and uuid, then
 * posted to the main thread to swap the play/stop SVGA animations, run the pitch animation and
 * count the duration text down. The holder must be set before attach or a click for any player
 * call to happen.
 */
package com.talvetra.vchat.module_profile.view.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.e.z_2
import com.talvetra.vchat.bb.common.dimen.formatString
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.chat.common.util.ThreadDispatcher
import com.talvetra.vchat.bb.common.util.download.DownloadManager
import com.talvetra.vchat.bb.common.util.download.DownloadManager.DownloadListener
import com.talvetra.vchat.bb.common.widget.MomoSVGAImageView
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayControlView.PlayerStateListener
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayControlView.VoiceAudioPlayManagerHolder
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer.PlayerListener
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_profile.R
import com.talvetra.vchat.satistics.constants.LogConstants
import com.talvetra.vchat.satistics.log.FamilyGroupLogger
import com.talvetra.vchat.satistics.log.Log377
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.io.File
import kotlin.math.ceil
import kotlin.math.min
import okhttp3.Call
import org.json.JSONException

class ProfileVoicePlayLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), PlayerListener {
    private var playAnim: MomoSVGAImageView? = null
    private var stopAnim: MomoSVGAImageView? = null
    private var pitchAnim: MomoSVGAImageView? = null
    private var durationText: TextView? = null
    /**
     * Remote http URL set by setOnlyAudioFileUrl. Its last path segment names the cached file in
     * the record directory, so two URLs ending in the same segment share one cache file.
     */
    private var sourceUrl: String? = null
    /**
     * Path handed to the player and compared with every player callback's filePath. Null means the
     * file still has to be resolved or downloaded.
     */
    private var localFilePath: String? = null
    private var downloadCall: Call? = null
    /**
     * Replaced on each cancelDownload, so late callbacks from a cancelled download reach a
     * forwarder whose delegate was cleared rather than downloadListener.
     */
    private var downloadForwarder: DownloadForwarder? = null
    /**
     * Local view of whether this clip plays. It is flipped by togglePlayback, set by onStart and
     * onAttachedToWindow, and cleared by resetPlayState and checkRoomActive.
     */
    private var playing = false
    /**
     * Full clip length in seconds from setDuration; the countdown text returns to it after each
     * stop, completion or error.
     */
    private var duration = 0
    /**
     * Last seconds value shown, kept so updateTimeText skips setText when the number has not
     * changed.
     */
    private var currentSeconds = 0

    var mVoiceAudioPlayManagerHolder: VoiceAudioPlayManagerHolder? = null
    var onPlayerStateListener: PlayerStateListener? = null
    /**
     * Identifies this clip to the shared player. When it is null, togglePlayback fills it with
     * localFilePath before the first play; while it stays null, callbacks with any uuid are
     * accepted.
     */
    var mVoiceObjUUID: String? = null
    var mVoiceSonicId: String? = null
    var mUserId: String? = null
    private var selfProfile = false
    var src: String? = null
    var playStateCallback: PlayStateCallback? = null

    val onPlayClickListener = View.OnClickListener { v -> handleClick(v) }

    private val downloadListener: DownloadListener = object : DownloadListener {
        override fun onStart() {}

        // Reached through downloadForwarder. After the rename, togglePlayback finds the file
        // existing and toggles, which starts playback when playing is false.
        override fun onSuccess(file: File?) {
            if (file != null) {
                val absolutePath = file.absolutePath
                // drop the ".tmp" suffix of the finished download
                localFilePath = absolutePath.substring(0, absolutePath.length - 4)
                file.renameTo(File(localFilePath))
                togglePlayback()
            }
        }

        override fun onProgress(progress: Int) {}

        override fun onError(e: Exception?) {
            ThreadPool.getMainThread().post { notifyErrorUi() }
        }
    }

    /**
     * Runs on ThreadDispatcher and reads localFilePath and mVoiceObjUUID when it runs, not when it
     * was queued.
     */
    private val startPlaybackTask = Runnable {
        playStateCallback?.onPlayRequested()
        getVoiceAudioPlayManager()?.play(localFilePath, mVoiceObjUUID)
    }

    private val stopPlaybackTask = Runnable {
        playStateCallback?.onStopRequested()
        getVoiceAudioPlayManager()?.stop()
    }

    fun setSelfProfile(selfProfile: Boolean) {
        this.selfProfile = selfProfile
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        playAnim = findViewById<MomoSVGAImageView?>(R.id.svga_new_profile_voice_play_anim)
        stopAnim = findViewById<MomoSVGAImageView?>(R.id.svga_new_profile_voice_stop_anim)
        pitchAnim = findViewById<MomoSVGAImageView?>(R.id.svga_new_profile_voice_picth_anim)
        durationText = findViewById<TextView?>(R.id.new_profile_voice_play_center_text)
        // Both transition animations are loaded once here; setPlayStatus only switches visibility
        // and starts one of them.
        stopAnim?.loadSvga("profile_voice_play_2_stop.svga", 1, null, false)
        playAnim?.loadSvga("profile_voice_stop_2_play.svga", 1, null, false)
    }

    /**
     * true shows and starts the stop-to-play animation, false the play-to-stop one, so exactly one
     * of the two views is visible afterwards.
     */
    private fun setPlayStatus(statusPlay: Boolean) {
        if (statusPlay) {
            stopAnim?.setVisibility(GONE)
            playAnim?.setVisibility(VISIBLE)
            playAnim?.startSvga()
        } else {
            stopAnim?.setVisibility(VISIBLE)
            playAnim?.setVisibility(GONE)
            stopAnim?.startSvga()
        }
    }

    private fun updateTimeText(seconds: Int) {
        if (currentSeconds != seconds) {
            currentSeconds = seconds
            durationText?.setText(formatString(R.string.profile_sonic_voice_time_duration, currentSeconds))
        }
    }

    /**
     * On other users' profiles this also shows the pitch animation and removes the duration text's
     * start margin. It must run after onFinishInflate, or the views are still null and only the
     * number is stored.
     */
    fun setDuration(duration: Int) {
        this.duration = duration
        updateTimeText(duration)
        if (!selfProfile) {
            pitchAnim?.setVisibility(VISIBLE)
            pitchAnim?.loadSvga("profile_voice_pitch_play.svga", Int.MAX_VALUE, null, false)
            val textView = durationText
            if (textView != null) {
                val layoutParams = textView.layoutParams as LinearLayout.LayoutParams
                layoutParams.marginStart = 0
                textView.layoutParams = layoutParams
            }
        }
    }

    fun hideCenterText() {
        durationText?.setVisibility(View.GONE)
    }

    fun clearLocalFilePath() {
        localFilePath = null
    }

    /**
     * Empty input is ignored and keeps the previous state. An http URL sets localFilePath only
     * when its cached copy already exists; otherwise the download waits for the first click. Any
     * other string is used as a local path as is, and sourceUrl is left unchanged.
     */
    fun setOnlyAudioFileUrl(url: String?) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        localFilePath = null
        if (url!!.startsWith("http")) {
            sourceUrl = url
            val cachePath = getVoiceCacheFilePathFromUrl()
            if (!FileUtils.isExistingFile(cachePath)) {
                return
            }
            localFilePath = cachePath
        } else {
            localFilePath = url
        }
    }

    /**
     * Cancelling first also installs a fresh forwarder, so only the latest download reaches
     * downloadListener. The file is written with a .tmp suffix, e.g. URL .../v/abc.aac becomes
     * abc.aac.tmp, and renamed on success to the name getVoiceCacheFilePathFromUrl expects.
     */
    private fun startDownload() {
        cancelDownload()
        val fileName = sourceUrl?.substring(sourceUrl!!.lastIndexOf("/") + 1) + ".tmp"
        downloadForwarder?.setDelegate(downloadListener)
        downloadCall = DownloadManager.getInstance()
            .downloadAsync(sourceUrl, StoragePaths.getRecordDir(), fileName, downloadForwarder)
    }

    private fun cancelDownload() {
        downloadCall?.cancel()
        downloadCall = null
        downloadForwarder?.setDelegate(null)
        downloadForwarder = DownloadForwarder()
    }

    private fun getVoiceCacheFilePathFromUrl(): String? {
        if (TextUtils.isEmpty(sourceUrl)) {
            return null
        }
        val separatorIndex = sourceUrl!!.lastIndexOf("/")
        if (separatorIndex >= 0) {
            return StoragePaths.getRecordDir() + File.separator + sourceUrl?.substring(separatorIndex + 1)
        }
        return null
    }

    /**
     * Returns true only when a play was requested. With no source at all it resets the icon. With
     * no local path but a URL, it uses the cache or starts a download and returns. A local path
     * whose file is gone triggers a re-download when a URL exists. Only an existing file reaches
     * the toggle, which flips playing, tells the holder and dispatches start or stop.
     */
    private fun togglePlayback(): Boolean {
        if (TextUtils.isEmpty(localFilePath) && TextUtils.isEmpty(sourceUrl)) {
            setPlayStatus(false)
            return false
        }

        if (TextUtils.isEmpty(localFilePath) && !TextUtils.isEmpty(sourceUrl)) {
            val cachePath = getVoiceCacheFilePathFromUrl()
            if (FileUtils.isExistingFile(cachePath)) {
                localFilePath = cachePath
            } else {
                startDownload()
                return false
            }
        }

        if (!FileUtils.isExistingFile(localFilePath)) {
            if (!TextUtils.isEmpty(sourceUrl)) {
                localFilePath = null
                startDownload()
            } else {
                ToastUtil.show("音频文件不存在")
            }
            return false
        }

        return if (playing) {
            playing = false
            dispatchStopPlayback()
            mVoiceAudioPlayManagerHolder?.onPlayStateChanged(false)
            false
        } else {
            playing = true
            // Registered before the start request so this layout hears the player's onStart for
            // this play.
            registerPlayListener()
            if (mVoiceObjUUID == null) {
                mVoiceObjUUID = localFilePath
            }
            mVoiceAudioPlayManagerHolder?.onPlayStateChanged(true)
            dispatchStartPlayback()
            true
        }
    }

    private fun dispatchStartPlayback() {
        ThreadDispatcher.execute(startPlaybackTask)
    }

    private fun dispatchStopPlayback() {
        ThreadDispatcher.execute(stopPlaybackTask)
    }

    private fun registerPlayListener() {
        mVoiceAudioPlayManagerHolder?.getManager()?.addListener(this)
    }

    private fun getVoiceAudioPlayManager(): VoicePlayer? {
        return mVoiceAudioPlayManagerHolder?.getManager()
    }

    private fun checkRoomActive(): Boolean {
        // When the room service is missing or the room id is empty, playback is allowed.
        // Otherwise any playback is stopped, and returning true blocks the click.
        val roomId = ServiceManager.roomInfoService?.getCurrentRoomId() ?: return false
        if (TextUtils.isEmpty(roomId)) {
            return false
        }
        if (playing) {
            playing = false
            dispatchStopPlayback()
            z_2.e(this)
        }
        ToastUtil.show("需要先退出房间，才能使用该功能")
        return true
    }

    private fun updateProgress(progress: Long, total: Long) {
        // A zero total would divide by zero in the ratio below, so such updates are dropped.
        if (total == 0L) {
            return
        }
        // Posted to durationText so the text changes on the UI thread. Example: duration 10,
        // progress 3000 of total 10000 gives ceil(0.7 * 10) = 7 seconds left, and min caps the
        // ratio at 1.
        durationText?.post {
            // remaining seconds, scaled from the full duration
            val seconds =
                ceil(min(1.0, (total - progress) * 1.0 / total) * duration).toInt()
            updateTimeText(seconds)
        }
    }

    /**
     * Common end state for completion, stop and error. On others' profiles the pitch animation
     * rewinds to frame 0, the play-to-stop animation shows, and the countdown returns to the full
     * duration.
     */
    private fun resetPlayState() {
        if (!selfProfile) {
            pitchAnim?.stopSvga()
            pitchAnim?.stepToFrame(0, false)
        }
        setPlayStatus(false)
        updateTimeText(duration)
        playing = false
    }

    // PlayerListener implementation

    override fun onPrepare(filePath: String?, uuid: String?) {
        if (filePath == localFilePath && (mVoiceAudioPlayManagerHolder == null || uuid == mVoiceObjUUID)) {
            VLog.info("ProfileVoicePlayLayout", "onPrepare uuid=$uuid")
        }
    }

    /**
     * The player is shared, so each callback acts only for this layout's file and uuid. onStart
     * confirms playing and starts the pitch animation on the main thread.
     */
    override fun onStart(filePath: String?, uuid: String?) {
        if (filePath == localFilePath && (mVoiceObjUUID == null || uuid == mVoiceObjUUID)) {
            VLog.info("ProfileVoicePlayLayout", "onStart uuid=$uuid")
            playing = true
            post { notifyPlayStartedUi() }
        }
    }

    override fun onCompletion(filePath: String?, uuid: String?) {
        if (filePath == localFilePath && (mVoiceObjUUID == null || uuid == mVoiceObjUUID)) {
            onPlayerStateListener?.onPlayComplete(mVoiceSonicId)
            VLog.info("ProfileVoicePlayLayout", "onCompletion uuid=$uuid")
            // The listener is told at once on the calling thread, while the UI reset waits 100 ms
            // on the main thread.
            ThreadPool.getMainThread().postDelayed({ notifyCompletionUi() }, 100L)
        }
    }

    override fun onPlayEnd(filePath: String?, uuid: String?) {
        if (filePath == localFilePath && (mVoiceObjUUID == null || uuid == mVoiceObjUUID)) {
            VLog.info("ProfileVoicePlayLayout", "onCompletion uuid=$uuid")
        }
    }

    override fun onStop(filePath: String?, uuid: String?) {
        if (filePath == localFilePath && (mVoiceObjUUID == null || uuid == mVoiceObjUUID)) {
            VLog.info("ProfileVoicePlayLayout", "onStop uuid=$uuid")
            ThreadPool.getMainThread().post { notifyStopUi() }
        }
    }

    override fun onError(code: Int, filePath: String?, uuid: String?) {
        if (filePath == localFilePath && (mVoiceObjUUID == null || uuid == mVoiceObjUUID)) {
            VLog.info("ProfileVoicePlayLayout", "onError uuid=$uuid")
            ThreadPool.getMainThread().post { notifyErrorUi() }
        }
    }

    override fun onInfo(code: Int, filePath: String?) {}

    override fun onProgress(filePath: String?, uuid: String?, progress: Long, total: Long) {
        if (filePath == localFilePath && (mVoiceObjUUID == null || uuid == mVoiceObjUUID)) {
            updateProgress(progress, total)
        }
    }

    /**
     * Re-registers with the player and recovers playing from it, so a view re-attached while its
     * clip still plays shows a consistent state. Without a holder or manager nothing happens.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val player = mVoiceAudioPlayManagerHolder?.getManager() ?: return
        player.addListener(this)
        playing = player.isPlaying() && mVoiceObjUUID == player.getPlayingUuid()
    }

    /**
     * Cancels any download and unregisters. A clip still marked playing is stopped, since this
     * view no longer receives its callbacks.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelDownload()
        mVoiceAudioPlayManagerHolder?.getManager()?.removeListener(this)
        if (playing) {
            dispatchStopPlayback()
        }
    }

    /**
     * Both methods are called on the dispatcher thread, just before play or stop is sent to the
     * player.
     */
    interface PlayStateCallback {
        fun onPlayRequested()
        fun onStopRequested()
    }

    /**
     * When a room is active, checkRoomActive stops playback and the click is ignored. Statistics
     * are logged only when starting, with type 1 for the own profile and 2 otherwise. The play
     * animation is shown before togglePlayback, which switches it back only when no source exists.
     */
    private fun handleClick(view: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }

        if (this.checkRoomActive()) {
            return
        }

        if (!playing) {
            val type = if (selfProfile) 1 else 2
            Log377.ProfileLog.clickSoundCardPlay(type, mUserId)
            FamilyGroupLogger.clickPersonalPageButton(mUserId, LogConstants.ProfileButtonType.VOICE_PLAY)
        }

        setPlayStatus(true)
        this.togglePlayback()
    }

    private fun notifyPlayStartedUi() {
        if (!selfProfile) {
            pitchAnim?.startSvga()
        }
        onPlayerStateListener?.onPlayStart(mVoiceSonicId)
    }

    private fun notifyCompletionUi() {
        resetPlayState()
    }

    private fun notifyStopUi() {
        resetPlayState()
        onPlayerStateListener?.onPlayStop(mVoiceSonicId)
    }

    private fun notifyErrorUi() {
        resetPlayState()
        ToastUtil.show("播放出错")
    }

    /**
     * Sits between DownloadManager and downloadListener. Clearing its delegate detaches a
     * cancelled download's callbacks without any call into DownloadManager.
     */
    class DownloadForwarder : DownloadListener {
        private var delegate: DownloadListener? = null
        fun setDelegate(delegate: DownloadListener?) {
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

        @Throws(JSONException::class)
        override fun onSuccess(file: File?) {
            delegate?.onSuccess(file)
        }
    }
}
