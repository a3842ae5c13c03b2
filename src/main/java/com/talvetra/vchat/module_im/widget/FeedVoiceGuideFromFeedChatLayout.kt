/*
 * Shows a clickable voice bubble that plays a short audio clip, downloading it into the record
 * directory first when no local copy exists, and loops a PAG icon animation while that clip plays.
 * Callers set the guid, sonic id, duration and a player holder; a click then either stops playback
 * or runs playOrDownload, and both play and stop go to ThreadPool as background runnables.
 * Playback state comes back through the VoicePlayer.PlayerListener callbacks, which set playing
 * and post animation changes to the UI thread. Attaching registers the listener and restores that
 * state; detaching unregisters it, cancels any download and resets the animation.
 */
package com.talvetra.vchat.module_im.widget

import com.talvetra.vchat.R
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayControlView
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.util.download.DownloadManager
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.util.DoubleClickInterceptor

import java.io.File

import okhttp3.Call

import org.libpag.PAGView

class FeedVoiceGuideFromFeedChatLayout(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs), VoicePlayer.PlayerListener {

    private var pagLayout: FrameLayout? = null
    private var pagView: PAGView? = null
    private var durationView: TextView? = null

    private var audioPlayManagerHolder: VoicePlayControlView.VoiceAudioPlayManagerHolder? = null
    private var voiceFileGuid: String? = null
    private var voiceFilePath: String? = null
    private var downloadCall: Call? = null
    /**
     * Set from the player callbacks for this view's clip; the click handler reads it to choose
     * stop over play.
     */
    private var playing = false
    /**
     * It may be set before inflation, so onFinishInflate writes it to the text view once that view
     * exists.
     */
    private var voiceDurationTime = 0
    /**
     * Tag passed to the player and compared in the callbacks; setVoiceSonicId prefixes it with
     * feedVoice_, so a null id leaves just the prefix.
     */
    private var voiceSonicId = ""

    override fun onFinishInflate() {
        super.onFinishInflate()
        pagLayout = findViewById(R.id.guide_from_feed_chat_voice_pag_layout)
        pagView = findViewById(R.id.guide_from_feed_chat_voice_pag)
        durationView = findViewById(R.id.guide_from_feed_chat_voice_time)

        // Loads the icon, makes it loop without end (-1) and parks it on its first frame; it only
        // starts playing from the listener callbacks.
        pagView?.path = "assets://chat_voice_icon.pag"
        pagView?.setRepeatCount(-1)
        pagView?.progress = 0.0
        pagView?.flush()

        if (voiceDurationTime > 0) {
            durationView?.text = "${voiceDurationTime}″"
        }

        setOnClickListener {
            onPagLayoutClick(it)
        }
    }

    private fun onPagLayoutClick(v: View) {
        // Quick repeat taps are dropped, so one tap makes one play or stop request.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) return
        if (playing) {
            postStopPlay()
        } else {
            playOrDownload()
        }
    }

    /** The voice bubble takes the girl or boy colours of the feed owner. */
    fun setFemaleSex(female: Boolean) {
        pagLayout?.setBackgroundResource(if (female) R.drawable.chat_detail_voice_girl_bg else R.drawable.chat_detail_voice_boy_bg)
    }

    fun setOnVoiceAudioPlayManagerHolder(holder: VoicePlayControlView.VoiceAudioPlayManagerHolder?) {
        this.audioPlayManagerHolder = holder
        // When the view is already attached, onAttachedToWindow has already run, so the listener
        // is added here; otherwise attaching adds it.
        if (isAttachedToWindow) {
            audioPlayManagerHolder?.getVoicePlayer()?.addListener(this)
        }
    }

    fun setVoiceFileGuid(voiceFileGuid: String?) {
        this.voiceFileGuid = voiceFileGuid
        // A new guid cancels any download for the old one, and the cached path is kept only if the
        // local file already exists, so the view does not go on playing the previous clip.
        downloadCall?.cancel()
        downloadCall = null
        val path = getLocalVoicePath(UrlUtil.getSonicAudioUrl(voiceFileGuid))
        this.voiceFilePath = if (FileUtils.isExistingFile(path)) path else null
    }

    fun setVoiceSonicId(sonicId: String?) {
        this.voiceSonicId = "feedVoice_" + (sonicId ?: "")
    }

    fun setVoiceDurationTime(voiceDurationTime: Int) {
        this.voiceDurationTime = voiceDurationTime
        durationView?.text = "${this.voiceDurationTime}″"
    }

    /**
     * Held as fields so the same runnable object is handed to ThreadPool for every play or stop.
     */
    private val playRunnable = Runnable {
        doPlayAudio()
    }

    private val stopRunnable = Runnable {
        doStopAudio()
    }

    private fun doPlayAudio() {
        ThreadPool.setThreadName("Thread-FeedVoiceGuide-play")
        audioPlayManagerHolder?.getVoicePlayer()?.play(voiceFilePath, voiceSonicId)
    }

    private fun doStopAudio() {
        ThreadPool.setThreadName("Thread-FeedVoiceGuide-stop")
        audioPlayManagerHolder?.getVoicePlayer()?.stop()
    }

    /**
     * Returns true and shows a toast while a room id is set, and first stops any playback from
     * this view.
     */
    private fun blockIfInRoom(): Boolean {
        val roomInfo = ServiceManager.roomInfoService
        // Any non-empty current room id blocks playback; a clip this view is playing is stopped
        // and the view redrawn before the toast shows.
        if (!TextUtils.isEmpty(roomInfo?.getCurrentRoomId())) {
            if (playing) {
                playing = false
                postStopPlay()
                ViewCompat.postInvalidateOnAnimation(this)
            }
            ToastUtil.show("需要先退出房间，才能使用该功能")
            return true
        }
        return false
    }

    private fun playOrDownload() {
        if (blockIfInRoom()) return

        // Lookups run in order: the cached path, then an existing file for the feed audio URL,
        // then a download; a missing guid ends the attempt with no message.
        if (!voiceFilePath.isNullOrEmpty()) {
            ThreadPool.runAsync(playRunnable)
        } else {
            if (voiceFileGuid.isNullOrEmpty()) {
                return
            }
            val sonicUrl = UrlUtil.getFeedAudioUrl(voiceFileGuid!!)
            val voicePath = getLocalVoicePath(sonicUrl)
            if (FileUtils.isExistingFile(voicePath)) {
                voiceFilePath = voicePath
                ThreadPool.runAsync(playRunnable)
            } else {
                downloadVoice(sonicUrl)
            }
        }
    }

    private fun postStopPlay() {
        ThreadPool.runAsync(stopRunnable)
    }

    private fun downloadVoice(url: String?) {
        downloadCall?.cancel()
        downloadCall = null
        // For a URL a/b/c the save name is b/c.tmp, which is the path getLocalVoicePath gives for
        // the same URL once the suffix is removed.
        val saveName = url?.substring(url.indexOf("/") + 1) + ".tmp"
        downloadCall = DownloadManager.getInstance()
            .downloadAsync(
                url,
                StoragePaths.getRecordDir(),
                saveName,
                object : DownloadManager.DownloadListener {
                    override fun onProgress(process: Int) {
                    }

                    override fun onStart() {}

                    override fun onSuccess(file: File?) {
                        if (file != null) {
                            // 去掉 ".tmp" 后缀得到最终文件路径
                            val absolutePath = file.absolutePath
                            // Drops the four characters of .tmp, so .../b/c.tmp becomes .../b/c;
                            // calling playOrDownload again then finds voiceFilePath set and plays
                            // it after the room check.
                            voiceFilePath = absolutePath.substring(0, absolutePath.length - 4)
                            file.renameTo(File(voiceFilePath!!))
                            playOrDownload()
                        }
                    }

                    override fun onError(e: Exception?) {}
                })
    }

    private fun getLocalVoicePath(sonicUrl: String?): String? {
        if (sonicUrl.isNullOrEmpty()) {
            return null
        }
        // Everything after the first slash becomes the file name under the record directory, so
        // a/b/c maps to recordDir/b/c; an empty URL or one with no slash gives null.
        val firstIndex = sonicUrl.indexOf("/")
        if (firstIndex >= 0) {
            val fileName = sonicUrl.substring(firstIndex + 1)
            return StoragePaths.getRecordDir() + File.separator + fileName
        }
        return null
    }

    private fun startPagAnimation() {
        pagView?.play()
    }

    private fun stopPagAnimation() {
        // Stopping also rewinds to the first frame, so the icon returns to its resting look.
        pagView?.stop()
        pagView?.progress = 0.0
        pagView?.flush()
    }

    override fun onPrepare(path: String?, sonicId: String?) {
        if (path == voiceFilePath && audioPlayManagerHolder != null && sonicId != voiceSonicId) {

        }
    }

    override fun onStatus(streamType: Int, sonicId: String?) {

    }

    override fun onStart(path: String?, sonicId: String?) {
        // Events for other clips are ignored: the path must match, and when a holder is set the
        // tag must match as well, so a different tag playing the same file leaves this view alone.
        if (path == voiceFilePath && (audioPlayManagerHolder == null || sonicId == voiceSonicId)) {
            playing = true
            // post runs the animation change on the view's UI thread.
            post { startPagAnimation() }
        }
    }

    override fun onStop(path: String?, sonicId: String?) {
        if (path == voiceFilePath && (audioPlayManagerHolder == null || sonicId == voiceSonicId)) {
            playing = false
            post { stopPagAnimation() }
        }
    }

    override fun onError(errCode: Int, path: String?, sonicId: String?) {
        if (path == voiceFilePath && (audioPlayManagerHolder == null || sonicId == voiceSonicId)) {
            playing = false
            post { stopPagAnimation() }
        }
    }

    override fun onCompletion(path: String?, sonicId: String?) {
        if (path == voiceFilePath && (audioPlayManagerHolder == null || sonicId == voiceSonicId)) {
            playing = false
            post { stopPagAnimation() }
        }
    }

    override fun onFinish(path: String?, sonicId: String?) {
    }

    override fun onProgress(path: String?, sonicId: String?, position: Long, duration: Long) {
        if (path == voiceFilePath && (audioPlayManagerHolder == null || sonicId == voiceSonicId)) {
            playing = true
            // Progress also restores the playing state if onStart was not seen, and starts the
            // animation only when it is not already running.
            if (pagView?.isPlaying == false) {
                post { startPagAnimation() }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val voicePlayer = audioPlayManagerHolder?.getVoicePlayer()
        if (voicePlayer == null) {
            return
        }
        voicePlayer.addListener(this)
        // On reattach the animation resumes only if the player is still playing and its current
        // tag equals this view's sonic id.
        playing = voicePlayer.isPlaying() && voiceSonicId == voicePlayer.getCurrentTag()
        if (playing) {
            startPagAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregistering here stops callbacks from reaching a detached view, and cancelling the
        // download keeps onSuccess from starting playback afterwards.
        audioPlayManagerHolder?.getVoicePlayer()?.removeListener(this)
        downloadCall?.cancel()
        downloadCall = null
        stopPagAnimation()
    }
}
