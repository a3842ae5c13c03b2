/*
 * Runs a voice assessment screen: the user gets a random topic text, records a clip with
 * AudioRecordManager, plays it back through VoicePlayer and submits it through
 * AccompanyCertificationRecordViewModel. playerState, recordSeconds and the view model's
 * uploading, timestamp, retryCount and voiceUrl fields carry state between the record, playback
 * and submit steps. Recording begins only after the recorder reports wellPrepared, which starts
 * progressTimerTask. That task reposts itself on the main handler until the maximum duration
 * passes or a second tap on the record button removes it. Static helpers in the companion object
 * let listeners and click handlers reach private members through a host reference.
 */
package com.talvetra.vchat.match.activity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProviders
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.chat.common.util.ThreadDispatcher
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.bb.common.widget.FeedVoiceIdentityRecordProgressLayout
import com.talvetra.vchat.bb.common.widget.voiceplay.OpusAudioPlayUtil
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayControlView
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer
import com.talvetra.vchat.bb.common.widget.voiceplay.file.AudioRecordManager
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.match.R
import com.talvetra.vchat.match.model.response.VoiceIdentityUploadPilot
import com.talvetra.vchat.match.viewmodel.AccompanyCertificationRecordViewModel
import com.talvetra.vchat.match.widget.VoiceIdentityPlayButton
import com.talvetra.vchat.util.DoubleClickInterceptor
import kotlin.math.floor
import kotlin.math.roundToInt
import org.libpag.PAGFile
import org.libpag.PAGView

/**
 * All view fields are nullable and are filled in initEvent; until then every safe call on them
 * does nothing.
 */
class AccompanyPlayerActivity : BaseUIActivity() {
    private var topicText: AppCompatTextView? = null
    private var randomNextView: AppCompatTextView? = null
    private var recordButton: ImageView? = null
    private var playPauseButton: VoiceIdentityPlayButton? = null
    private var recordButtonRoot: View? = null
    private var playStatusView: TextView? = null
    private var recordButtonText: TextView? = null
    private var resultDescView: TextView? = null
    private var descLayout: LinearLayout? = null
    private var finishTextView: TextView? = null
    private var tipsTextView: TextView? = null
    private var recordBgView: PAGView? = null
    private var recordIcon: ImageView? = null
    private var analysisIcon: ImageView? = null
    private var recordTimeView: TextView? = null
    private var recordProgressLayout: FeedVoiceIdentityRecordProgressLayout? = null
    private var voicePlayer: VoicePlayer? = null
    private var audioPlayer: AudioRecordManager? = null
    /**
     * Last whole-second count written by progressTimerTask while recording. showRecordLayout
     * resets it to 0, resetTimeDisplay shows it, and updateProgressBar caps its countdown at it.
     */
    private var recordSeconds: Int = 0
    /**
     * Mode marker written by the layout methods: 1 in showRecordLayout, 3 in showPlaybackLayout
     * and onRecordClicked, and 4 in showReviewLayout.
     */
    private var playerState: Int = 0

    /**
     * Scoped to this activity and resolved on first access, so every handler shares one instance
     * holding the topic lists, voiceUrl and timing fields.
     */
    private val viewModel: AccompanyCertificationRecordViewModel by lazy {
        ViewModelProviders.of(this@AccompanyPlayerActivity).get(AccompanyCertificationRecordViewModel::class.java)
    }

    /**
     * Lazy so that the register call in onCreate and the unregister call in finish act on the same
     * subscriber.
     */
    private val spamWindowDismissSubscriber by lazy { SpamWindowDismissSubscriber(this@AccompanyPlayerActivity) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Released in finish; an incoming SpamWindowDismissEvent closes the screen.
        spamWindowDismissSubscriber.register()
    }

    override fun initBundleParms(bundle: Bundle?) {}

    override fun initData() {
        viewModel.resetDefaults()
    }

    override fun onBindContentLayout(): Int = R.layout.match_activity_voice_accompany

    /**
     * Views are looked up first because the listeners and layout calls below touch them.
     * showReviewLayout runs before showRecordLayout, so the screen ends in record mode
     * (playerState 1), while the review step has already bound the play button if voiceUrl is
     * blank.
     */
    override fun initEvent() {
        randomNextView = findViewById(R.id.voice_identity_random_next)
        resultDescView = findViewById(R.id.tv_result_decs)
        descLayout = findViewById(R.id.ll_decs)
        ViewUtil.applyTypeface(resultDescView)
        topicText = findViewById(R.id.voice_identity_topic_text)
        recordBgView = findViewById(R.id.voice_identity_record_bg)
        recordButtonRoot = findViewById(R.id.voice_identity_record_btn_root)
        recordButton = findViewById(R.id.voice_identity_record_btn)
        playPauseButton = findViewById(R.id.voice_identity_play_pause_btn)
        recordIcon = findViewById(R.id.voice_identity_record)
        analysisIcon = findViewById(R.id.voice_identity_analysis)
        recordTimeView = findViewById(R.id.voice_identity_record_time)
        ViewUtil.applyTypeface(recordTimeView)
        playStatusView = findViewById(R.id.play_status)
        recordButtonText = findViewById(R.id.tv_record_btn)
        finishTextView = findViewById(R.id.tv_finish)
        tipsTextView = findViewById(R.id.voice_identity_tips)
        recordProgressLayout = findViewById(R.id.voice_identity_record_progress)
        showCommonTitleDesc("聊愈师声音考核")
        bindClickListeners()
        initVoicePlayer()
        observeUploadResult()
        // The recorder writes into the record/ subfolder of the audio record directory.
        // playerListener is attached right away so that wellPrepared reaches this activity once
        // onRecordClicked calls prepare.
        audioPlayer = AudioRecordManager.getInstance(
            StoragePaths.getAudioRecordDir(AppEnvironment.context, "record/").absolutePath
        )
        audioPlayer?.addListener(playerListener)
        // Topics arrive later through voiceUploadPilotLiveData and are handled in
        // observeUploadResult.
        viewModel.fetchVoiceUploadPilot()
        showReviewLayout()
        showRecordLayout()
        observeSubmitResults()
    }

    /**
     * On success the fetched list goes into selectedPilots. If pilots (topics already shown) is
     * empty, a topic is drawn at once; otherwise pilots is only cleared. A refetch that
     * pickRandomTopic triggers after the list runs out therefore changes no text, and the next tap
     * draws from the new list. A null or failed response shows a toast and closes the screen.
     */
    private fun observeUploadResult() {
        viewModel.voiceUploadPilotLiveData.observe(this) { response ->
            if (response != null && response.isOk) {
                viewModel.selectedPilots = (response.data as VoiceIdentityUploadPilot).lists
                if (viewModel.pilots.size <= 0) {
                    viewModel.pilots.clear()
                    pickRandomTopic()
                } else {
                    viewModel.pilots.clear()
                }
            } else {
                ToastUtil.show("网络错误，请稍后重试")
                finish()
            }
        }
    }

    /**
     * Draws without replacement: the chosen entry is removed from selectedPilots and appended to
     * pilots, so each entry of a fetched list shows at most once. An emptied list triggers a fetch
     * instead, and a null list does nothing.
     */
    private fun pickRandomTopic() {
        val pilots = viewModel.selectedPilots ?: return
        if (pilots.size <= 0) {
            viewModel.fetchVoiceUploadPilot()
            return
        }
        // Math.random() is in [0,1), so the index is in 0..size-1; for example, size 5 and random
        // 0.73 give floor(3.65) = 3.
        val index = floor(Math.random() * pilots.size).toInt()
        // removeAt shrinks selectedPilots itself, which is what keeps later draws from repeating
        // this entry.
        val selected = (pilots as MutableList).removeAt(index)
        topicText?.text = selected.sonic_text
        viewModel.pilots.add(selected)
    }

    /**
     * viewModel.uploading serves as the is-playing flag; onPlayClicked and the VoicePlayer
     * listener read it to choose between play and stop.
     */
    private fun showPlayingState() {
        viewModel.uploading = true
        playPauseButton?.setImageResource(R.drawable.match_voice_identity_pause)
    }

    private fun showPausedState() {
        viewModel.uploading = false
        playPauseButton?.setImageResource(R.drawable.match_voice_identity_play)
    }

    /**
     * Creates the player once, so the later calls from onPlayClicked do nothing while voicePlayer
     * is set. Each callback posts its view changes to the main thread before touching views.
     */
    private fun initVoicePlayer() {
        if (voicePlayer == null) {
            voicePlayer = VoicePlayer()
            voicePlayer?.addListener(object : VoicePlayer.PlayerListener {
                override fun onStart(path: String?, key: String?) {
                    ThreadPool.postToMain(Runnable {
                        // The flag check keeps a start from repeating the switch to the pause icon
                        // after onPlayClicked has already made it.
                        if (!viewModel.uploading) {
                            viewModel.uploading = true
                            onPlaying(this@AccompanyPlayerActivity)
                        }
                        // 0 is View.VISIBLE.
                        recordTimeView?.visibility = 0
                    })
                }

                override fun onStop(path: String?, key: String?) {
                    ThreadPool.postToMain(Runnable {
                        onPaused(this@AccompanyPlayerActivity)
                        resetTimeDisplay(this@AccompanyPlayerActivity)
                    })
                }

                // Only the flag is cleared here; the icon is switched back to play in onStop and
                // onError.
                override fun onCompletion(path: String?, key: String?) {
                    ThreadPool.postToMain(Runnable {
                        viewModel.uploading = false
                        resetTimeDisplay(this@AccompanyPlayerActivity)
                    })
                }

                override fun onPrepare(path: String?, key: String?) {}

                override fun onFinish(path: String?, key: String?) {}

                override fun onError(code: Int, path: String?, key: String?) {
                    ThreadPool.postToMain(Runnable {
                        onPaused(this@AccompanyPlayerActivity)
                        resetTimeDisplay(this@AccompanyPlayerActivity)
                        ToastUtil.show("播放出错")
                    })
                }

                // Drives the countdown label and progress bar during playback through
                // updateProgressBar.
                override fun onProgress(path: String?, key: String?, current: Long, total: Long) {
                    DeviceInfo.getHandler().post(Runnable {
                        updateProgress(this@AccompanyPlayerActivity, current, total)
                    })
                }

                override fun onStatus(code: Int, message: String?) {}
            })
        }
    }

    /**
     * Switches the looping PAG background and tip text between recording and idle. When leaving
     * recording, skipTimeReset keeps the current seconds label instead of writing 0″; onPrepared
     * passes it so the value set by resetTimeDisplay stays.
     */
    private fun showRecordingUi(isRecording: Boolean, skipTimeReset: Boolean = false) {
        var bgFileName: String
        if (isRecording) {
            tipsTextView?.let {
                // The max-time tip is filled with pageSize and then maxDuration; onRecordClicked
                // also enforces pageSize as the minimum length in seconds.
                val format = String.format(
                    AppEnvironment.getString(R.string.match_voice_identity_record_max_time_tip),
                    viewModel.pageSize,
                    viewModel.maxDuration
                )
                it.text = format
            }
            bgFileName = "voice_identity_recording_bg.pag"
        } else {
            if (!skipTimeReset) {
                recordTimeView?.text = "0″"
            }
            tipsTextView?.text = AppEnvironment.getString(R.string.match_voice_host_record_time_tip)
            bgFileName = "voice_identity_record_bg.pag"
        }
        val composition = PAGFile.Load(
            getAssets(),
            bgFileName
        )
        // onRecordClicked reads this selected state to tell a running recording from an idle one.
        recordButton?.isSelected = isRecording
        recordBgView?.setComposition(composition)
        recordBgView?.setRepeatCount(-1)
        recordBgView?.play()
    }

    /**
     * Shows the post-recording controls: redo, submit and play. resetUiTask is removed before it
     * is posted, so at most one copy is pending. It runs after this method returns, hides the
     * record button and shows the progress bar.
     */
    private fun showPlaybackLayout() {
        randomNextView?.visibility = View.GONE
        descLayout?.visibility = View.GONE
        resultDescView?.visibility = View.VISIBLE
        playStatusView?.visibility = View.VISIBLE
        playStatusView?.text = "播放"
        playerState = 3
        ThreadPool.getMainHandler().remove(resetUiTask)
        ThreadPool.getMainHandler().post(resetUiTask)
        playPauseButton?.visibility = View.VISIBLE
        playPauseButton?.setOnClickListener { onPlayClicked(this@AccompanyPlayerActivity, it) }
        showPausedState()
        recordIcon?.visibility = View.VISIBLE
        analysisIcon?.visibility = View.VISIBLE
        finishTextView?.visibility = View.VISIBLE
        recordButtonText?.visibility = View.VISIBLE
        tipsTextView?.visibility = View.INVISIBLE
        recordTimeView?.visibility = View.VISIBLE
    }

    /**
     * A single Runnable instance, so showPlaybackLayout and showRecordLayout can cancel a pending
     * run by identity.
     */
    private val resetUiTask = Runnable { onPrepared(this@AccompanyPlayerActivity) }

    /**
     * Shows playback controls without recording controls and resets the label to recordSeconds
     * with an empty bar. The play button gets the holder-based listener only while voiceUrl is
     * blank.
     */
    private fun showReviewLayout() {
        playStatusView?.visibility = View.INVISIBLE
        playerState = 4
        recordIcon?.visibility = View.GONE
        analysisIcon?.visibility = View.GONE
        finishTextView?.visibility = View.GONE
        recordButtonText?.visibility = View.GONE
        tipsTextView?.visibility = View.INVISIBLE
        playPauseButton?.visibility = View.VISIBLE
        recordButtonRoot?.visibility = View.GONE
        recordProgressLayout?.visibility = View.VISIBLE
        resetTimeDisplay(this@AccompanyPlayerActivity)
        showPausedState()
        playPauseButton?.visibility = View.VISIBLE
        if (TextFormatUtils.isBlank(viewModel.voiceUrl)) {
            bindPlayButton()
        }
    }

    /**
     * Returns to the idle record state. It cancels a pending resetUiTask so that task cannot hide
     * the record button again, zeroes the progress and recordSeconds, and restores the idle
     * background and 0″ label through showRecordingUi(false).
     */
    private fun showRecordLayout() {
        randomNextView?.visibility = View.VISIBLE
        descLayout?.visibility = View.VISIBLE
        resultDescView?.visibility = View.GONE
        playStatusView?.visibility = View.INVISIBLE
        playerState = 1
        ThreadPool.getMainHandler().remove(resetUiTask)
        recordProgressLayout?.setProgress(0f)
        recordSeconds = 0
        recordButtonRoot?.visibility = View.VISIBLE
        recordProgressLayout?.visibility = View.GONE
        playPauseButton?.visibility = View.GONE
        recordIcon?.visibility = View.GONE
        analysisIcon?.visibility = View.GONE
        finishTextView?.visibility = View.GONE
        recordButtonText?.visibility = View.GONE
        tipsTextView?.visibility = View.VISIBLE
        recordTimeView?.visibility = View.VISIBLE
        showRecordingUi(false)
    }

    private fun bindPlayButton() {
        playPauseButton?.bindClickListener()
        playPauseButton?.mVoiceAudioPlayManagerHolder = voiceAudioPlayManagerHolder
    }

    private val voiceAudioPlayManagerHolder: VoicePlayControlView.VoiceAudioPlayManagerHolder by lazy {
        AccompanyVoiceAudioPlayManagerHolder(this@AccompanyPlayerActivity)
    }

    private fun bindClickListeners() {
        recordButton?.setOnClickListener({ onRecordClicked(this@AccompanyPlayerActivity, it) })
        recordIcon?.setOnClickListener { onRedoClicked(this@AccompanyPlayerActivity, it) }
        randomNextView?.setOnClickListener { onRandomNextClicked(this@AccompanyPlayerActivity, it) }
        analysisIcon?.setOnClickListener { onSubmitClicked(this@AccompanyPlayerActivity, it) }
    }

    /**
     * Returns true when recording must not start: on a busy call (no message) or while the user is
     * in a room (with a toast). It returns false otherwise, including when both services are null.
     */
    private fun checkCanRecord(): Boolean {
        val matchHelperService = ServiceManager.soulMatchHelperService
        if (matchHelperService != null && matchHelperService.isCallBusy) {
            return true
        }
        val roomInfoService = ServiceManager.roomInfoService
        if (!TextUtils.isEmpty(roomInfoService?.currentRoomId)) {
            ToastUtil.show("需要先退出房间，才能使用该功能")
            return true
        }
        return false
    }

    /**
     * The label shows the remaining time, rounded and capped at recordSeconds. For example, total
     * 12000 and current 4300 leave 7700 ms, which rounds to 8. With recordSeconds 10 the label
     * reads 8″ and progress is 4300/12000, about 0.36.
     */
    private fun updateProgressBar(currentMs: Long, totalMs: Long) {
        var elapsed = if (totalMs > 0L) {
            ((totalMs - currentMs) / 1000f).roundToInt()
        } else {
            0
        }
        if (elapsed > recordSeconds) {
            elapsed = recordSeconds
        }
        this.recordTimeView?.text = "${elapsed}″"
        var progress = currentMs.toFloat() / totalMs
        if (progress >= 1.0f) {
            progress = 1.0f
        }
        this.recordProgressLayout?.setProgress(progress)
    }

    /**
     * Shows the full recorded length with an empty bar, the state before a playback starts or
     * after it ends.
     */
    private fun resetTimeDisplay() {
        recordProgressLayout?.setProgress(0f)
        recordTimeView?.visibility = View.VISIBLE
        recordTimeView?.text = "${recordSeconds}″"
    }

    /**
     * Stop and play are both handed to ThreadDispatcher rather than run inline; the player's
     * listener posts the resulting UI changes back to the main thread.
     */
    private fun stopPlayback() {
        ThreadDispatcher.execute(stopPlayTask)
    }

    private fun startPlayback() {
        ThreadDispatcher.execute(startPlayTask)
    }

    override fun onStop() {
        super.onStop()
        val applicationLike = ServiceManager.vchatApplicationLikeService
        // Playback is stopped on onStop only when the app is in the background.
        if (applicationLike != null && applicationLike.isInBackground) {
            stopPlayback()
            playPauseButton?.resetPlayback()
        }
    }

    /**
     * Cleanup is tied to finish, so it runs on every path shown that closes the screen: a failed
     * topic fetch, the confirm dialog and the spam event.
     */
    override fun finish() {
        super.finish()
        voicePlayer?.stop()
        voicePlayer?.release()
        spamWindowDismissSubscriber.unregister()
        audioPlayer?.removeListener(playerListener)
        // The listener is removed before the cancel, so wellPrepared can no longer start the
        // timer.
        audioPlayer?.cancelSafely()
        stopPlayback()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Closes the explanation that PermissionTipHelper.showAudioTip showed once the system
        // dialog answers.
        PermissionTipHelper.dismissTip(this)
    }

    /**
     * uploadVoiceLiveData only reports messages: a response with em hides the loading shown by
     * onSubmitClicked and toasts em. authApplyLiveData always hides the loading. On success it
     * opens a confirm dialog whose button closes the screen; on failure it toasts em when present.
     */
    private fun observeSubmitResults() {
        viewModel.uploadVoiceLiveData.observe(this) { response ->
            if (response != null && !TextUtils.isEmpty(response.em)) {
                vchatLoadingDismiss()
                ToastUtil.show(response.em)
            }
        }
        viewModel.authApplyLiveData.observe(this) { response ->
            vchatLoadingDismiss()
            if (response != null && response.isOk) {
                CommonConfirmDialog.factory.show(
                    supportFragmentManager,
                    "accompanyPlayerDialog",
                    "已提交审核",
                    "声音考核已提交，审核后，将以系统消息的方式告知结果",
                    null,
                    object : CommonConfirmDialog.ClickListener {
                        override fun onClick(view: View) {
                            finish()
                        }
                    },
                    null,
                    "我知道了",
                    true
                )
            } else {
                if (response != null && !TextUtils.isEmpty(response.em)) {
                    ToastUtil.show(response.em)
                }
            }
        }
    }

    /**
     * Runs once the recorder is ready after prepare in onRecordClicked. It starts recording with
     * the values 48000 and 64000, stamps the start time that progressTimerTask and onRecordClicked
     * measure from, then runs the first timer tick directly.
     */
    private val playerListener = object : AudioRecordManager.AudioPreparedListener {
        override fun wellPrepared() {
            val recordManager = getAudioPlayer(this@AccompanyPlayerActivity)
            recordManager?.scheduleRecord(48000, 64000)
            viewModel.timestamp = System.currentTimeMillis()
            getProgressTimerTask(this@AccompanyPlayerActivity).run()
        }
    }

    // Ticks the recording timer and ends the recording once the maximum duration is passed.
    private val progressTimerTask = object : Runnable {
        override fun run() {
            val elapsedSec = (System.currentTimeMillis() - viewModel.timestamp) / 1000
            // Ends at maxDuration + 1 whole seconds. With maxDuration 60, a start 61.2 s ago gives
            // elapsedSec 61 and stops recording. Inside this branch elapsedSec exceeds
            // maxDuration, so retryCount becomes 60.
            if (elapsedSec >= viewModel.maxDuration + 1) {
                audioPlayer?.cancelSafely()
                viewModel.retryCount = if (elapsedSec > viewModel.maxDuration) {
                    viewModel.maxDuration
                } else {
                    elapsedSec.toInt()
                }
                // The recorded file path becomes voiceUrl, which playback, redo and submit all
                // read.
                viewModel.voiceUrl = audioPlayer?.filePath
                viewModel.content = audioPlayer?.fileName
                this@AccompanyPlayerActivity.randomNextView?.isEnabled = true
                // Re-enables the topic switch and back button that onRecordClicked disabled when
                // recording started.
                this@AccompanyPlayerActivity.commonBack.isEnabled = true
                showPlayingLayout(this@AccompanyPlayerActivity)
                ThreadPool.getMainHandler().remove(this)
            } else {
                this@AccompanyPlayerActivity.recordTimeView?.text = "$elapsedSec″"
                // Keeps recordSeconds at the latest whole second, so the playback countdown and
                // resetTimeDisplay reflect the recorded length.
                setRecordSeconds(this@AccompanyPlayerActivity, elapsedSec.toInt())
                // The loop continues only while the time label is visible; onRecordClicked's
                // remove call and the success branch above end it.
                if (this@AccompanyPlayerActivity.recordTimeView?.visibility == View.VISIBLE) {
                    ThreadPool.getMainHandler().post(this)
                }
            }
        }
    }

    /**
     * Fixed Runnable instances that stopPlayback and startPlayback hand to ThreadDispatcher.
     */
    private val stopPlayTask = Runnable { stopPlayerTask(this@AccompanyPlayerActivity) }

    private val startPlayTask = Runnable {
        playRecordTask(this@AccompanyPlayerActivity)
    }

    /**
     * Static bridges that take the activity as host. The listeners, the click handlers and
     * AccompanyVoiceAudioPlayManagerHolder reach private members through them.
     */
    companion object {
        internal fun getVoicePlayer(host: AccompanyPlayerActivity): VoicePlayer? {
            return host.voicePlayer
        }

        private fun setRecordSeconds(host: AccompanyPlayerActivity, seconds: Int) {
            host.recordSeconds = seconds
        }

        private fun updateProgress(host: AccompanyPlayerActivity, currentMs: Long, totalMs: Long) {
            host.updateProgressBar(currentMs, totalMs)
        }

        private fun onPlaying(host: AccompanyPlayerActivity) {
            host.showPlayingState()
        }

        private fun onPaused(host: AccompanyPlayerActivity) {
            host.showPausedState()
        }

        private fun resetTimeDisplay(host: AccompanyPlayerActivity) {
            host.resetTimeDisplay()
        }

        private fun getAudioPlayer(host: AccompanyPlayerActivity): AudioRecordManager? {
            return host.audioPlayer
        }

        private fun getProgressTimerTask(host: AccompanyPlayerActivity): Runnable {
            return host.progressTimerTask
        }

        private fun showPlayingLayout(host: AccompanyPlayerActivity) {
            host.showPlaybackLayout()
        }

        private fun onPrepared(host: AccompanyPlayerActivity) {
            host.resetTimeDisplay()
            host.recordProgressLayout?.visibility = View.VISIBLE
            host.recordButtonRoot?.visibility = View.GONE
            // Passes skipTimeReset so the recorded seconds that resetTimeDisplay just wrote stay
            // on the label instead of 0″.
            host.showRecordingUi(false, true)
        }

        /**
         * A player exception is printed and dropped, so a failing stop does not propagate into
         * ThreadDispatcher.
         */
        private fun stopPlayerTask(host: AccompanyPlayerActivity) {
            try {
                host.voicePlayer?.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun playRecordTask(host: AccompanyPlayerActivity) {
            try {
                host.voicePlayer?.play(host.viewModel.voiceUrl)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Double taps within DoubleClickInterceptor's window are ignored. Otherwise it toggles on
         * viewModel.uploading: true means playback is running, so it stops; false makes sure a
         * player exists and plays voiceUrl. The status caption flips to match.
         */
        private fun onPlayClicked(host: AccompanyPlayerActivity, view: View) {
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            if (host.viewModel.uploading) {
                host.showPausedState()
                host.stopPlayback()
                host.playStatusView?.text = "播放"
            } else {
                host.showPlayingState()
                host.initVoicePlayer()
                host.startPlayback()
                host.playStatusView?.text = "暂停"
            }
        }

        /**
         * A tap while the button is selected stops recording, and the whole seconds since
         * viewModel.timestamp decide the outcome. With pageSize 5, 7 s goes to playback with the
         * file, while 3 s discards the take, returns to record mode and toasts the minimum. A tap
         * while idle checks call, room and permission state, locks the topic switch and back
         * button, shows the recording UI and calls prepare. Recording itself begins in
         * playerListener.
         */
        private fun onRecordClicked(host: AccompanyPlayerActivity, view: View) {
            // A missing record button is handled like a running recording.
            if (host.recordButton?.isSelected != false) {
                host.randomNextView?.visibility = View.VISIBLE
                host.randomNextView?.isEnabled = true
                host.commonBack.isEnabled = true
                val roomInfoService = ServiceManager.roomInfoService
                if (!TextUtils.isEmpty(roomInfoService?.currentRoomId)) {
                    return
                }
                host.showRecordingUi(false)
                ThreadPool.getMainHandler().remove(host.progressTimerTask)
                // Truncated to whole seconds, so 4.9 s counts as 4.
                host.viewModel.retryCount = ((System.currentTimeMillis() - host.viewModel.timestamp) / 1000).toInt()
                if (host.viewModel.retryCount >= host.viewModel.pageSize) {
                    host.showPlaybackLayout()
                    host.audioPlayer?.cancelSafely()
                    host.viewModel.voiceUrl = host.audioPlayer?.filePath
                    host.viewModel.content = host.audioPlayer?.fileName
                    VLog.info("VoiceIdentityActivity", "record:" + host.audioPlayer?.filePath)
                    host.playerState = 3
                } else {
                    host.showRecordLayout()
                    host.audioPlayer?.release()
                    ToastUtil.show("录制时间太短，不可少于${host.viewModel.pageSize}s，请重新录制")
                }
            } else {
                if (host.checkCanRecord()) {
                    return
                }
                val activity: Activity = host
                // If the permission is missing, only the audio tip is shown;
                // onRequestPermissionsResult later dismisses it.
                if (!PermissionUtils.ensurePermission(activity, "${AppEnvironment.getString(R.string.app_name)}需要访问 \"设备信息\"、\"相册\"、\"定位\" 和 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！")) {
                    PermissionTipHelper.showAudioTip(activity)
                    return
                }
                host.randomNextView?.isEnabled = false
                host.randomNextView?.visibility = View.GONE
                host.commonBack.isEnabled = false
                host.showRecordingUi(true)
                host.recordTimeView?.visibility = View.VISIBLE
                host.audioPlayer?.prepare()
            }
        }

        /**
         * Stops playback, deletes the file at voiceUrl and returns to the idle record layout.
         * voiceUrl keeps the deleted path until the next recording sets it.
         */
        private fun onRedoClicked(host: AccompanyPlayerActivity, view: View) {
            host.stopPlayback()
            FileUtils.deleteFile(host.viewModel.voiceUrl)
            host.showRecordLayout()
        }

        private fun onRandomNextClicked(host: AccompanyPlayerActivity, view: View) {
            host.pickRandomTopic()
        }

        /**
         * A blank path and a missing file part both give the same re-record toast. The seconds
         * sent are retryCount, replaced by the decoded file duration when that is non-negative
         * (12840 ms gives 12). The on-screen topic text goes with the file, and
         * observeSubmitResults hides the loading shown here.
         */
        private fun onSubmitClicked(host: AccompanyPlayerActivity, view: View) {
            host.stopPlayback()
            if (TextUtils.isEmpty(host.viewModel.voiceUrl)) {
                ToastUtil.show("录音文件不存在，请重新录制")
                return
            }
            val filePart = FileUtils.buildFilePart(host.viewModel.voiceUrl)
            if (filePart == null) {
                ToastUtil.show("录音文件不存在，请重新录制")
                return
            }
            FileUtils.getFileLength(host.viewModel.voiceUrl)
            val duration = OpusAudioPlayUtil.getFileDuration(host.viewModel.voiceUrl)
            if (duration >= 0) {
                host.viewModel.retryCount = (duration / 1000).toInt()
            }
            host.viewModel.uploadVoiceFile(
                host.viewModel.retryCount,
                host.topicText?.text?.toString() ?: "",
                filePart
            )
            host.vchatLoadingShow()
        }
    }
}
