/*
 * Records a voice clip while the user holds the record button, then lets them listen to it,
 * re-record it or submit it with an optional sticker tag as the activity result. A touch-down
 * clears startTime, sets pressing and asks the shared AudioRecordManager to prepare. Its
 * wellPrepared callback starts recording and the self-reposting recordTimerTask, which drives the
 * progress ring and tip text and stops the recording on its own at maxDuration. Touch-up checks
 * the held time against minDuration and moves to either the edit state (listen, reset and submit
 * buttons) or the idle state. Playback runs on a VoicePlayer off the main thread, and its
 * callbacks post UI work back to the main handler; finish detaches the listener and releases the
 * player and recorder.
 */
package com.talvetra.vchat.feed.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.api.request.FeedAudioUploadRequest
import com.talvetra.vchat.app.common.base.BaseActivity
import com.talvetra.vchat.bb.common.entity.feed.FeedAudioInfo
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.chat.common.util.ThreadDispatcher
import com.talvetra.vchat.bb.common.widget.ExtRippleCircleFrameLayout
import com.talvetra.vchat.bb.common.widget.FeedVoiceIdentityRecordProgressLayout
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer
import com.talvetra.vchat.bb.common.widget.voiceplay.file.AudioRecordManager
import com.talvetra.vchat.feed.FeedVoiceTagStyle
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.satistics.log.SoundEventLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import kotlin.math.roundToInt

/**
 * The screen moves between three UI states, each set by its own method: idle (showIdleState),
 * recording (touch-down plus recordTimerTask), and edit (showEditState, with showPauseState and
 * showPreviewState switching the listen button).
 */
class FeedVoiceRecordActivity : BaseActivity() {

    /**
     * Set only in initListeners through getInstance, so finish and onDestroy check isInitialized
     * before touching it; playerListener is added there and must be removed in both teardown
     * paths.
     */
    private lateinit var mAudioManager: AudioRecordManager

    // 存储音频文件路径
    private var filePath: String? = null
    /**
     * File name reported by the recorder, sent as the guid in both result extras.
     */
    private var guid: String? = null
    /**
     * True from showPauseState until showPreviewState; it picks the branch of the listen button
     * and lets onProgress update the tip.
     */
    private var playing = false
    /**
     * Zero means recording has not started yet; wellPrepared stamps the real start, and touch-up
     * treats zero as a zero-second recording.
     */
    private var startTime: Long = 0L
    @Volatile
    private var pressing = false
    /**
     * Whole seconds of the accepted recording; clamped to the minDuration..maxDuration range
     * before submit.
     */
    private var duration = 0
    private var player: VoicePlayer? = null

    /**
     * Limits in seconds: a 4-second hold is rejected at touch-up, and recordTimerTask stops
     * recording once 120 seconds have passed.
     */
    private var minDuration = 5
    private var maxDuration = 120
    /**
     * Empty until a tag is picked, and tagNone after a tag is deselected; sent as sticker_type.
     */
    private var sticker = ""

    lateinit var root: View
    lateinit var mVoiceRecordProgressLayout: FeedVoiceIdentityRecordProgressLayout
    lateinit var mVoicePlayTipTv: TextView

    private lateinit var tvFeedMood: TextView
    private lateinit var tvFeedMusic: TextView
    private lateinit var tvFeedPia: TextView
    private lateinit var tvFeedDiary: TextView

    private lateinit var mRecordBtn: ImageView
    private lateinit var mPlayOrPauseVoice: TextView
    private lateinit var mResetRecordBtn: TextView
    private lateinit var mVoiceAnalysisBtn: TextView

    private lateinit var mRippleCircleLayout: ExtRippleCircleFrameLayout

    private val playerListener: AudioRecordManager.AudioPreparedListener =
        object : AudioRecordManager.AudioPreparedListener {
            override fun wellPrepared() {
                // If the finger was lifted before preparation finished, recording never starts,
                // and touch-up then sees startTime as zero.
                if (!pressing) {
                    return
                }
                mAudioManager.scheduleRecord(48000, 64000)
                // startTime is stamped only after recording starts, so the timer and touch-up
                // measure from the real start; run() is called directly so the first tick happens
                // at once.
                startTime = System.currentTimeMillis()
                recordTimerTask.run()
            }
        }

    /**
     * Posted by showEditState and removed by showIdleState, so a pending hide cannot blank the
     * idle UI after a quick reset.
     */
    private val hideRecordingTask: Runnable = Runnable { hideRecordingUi() }
    /**
     * Used through stopPlayerInBackground and directly by the reset button; player exceptions are
     * only printed, so a failing stop does not crash the screen.
     */
    private val stopPlayerTask: Runnable = Runnable {
        try {
            player?.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private val playRecordingTask: Runnable = Runnable {
        try {
            player?.play(filePath)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles only what 0 messages carrying a "text" string; callers that write a fixed tip first
     * call removeMessages(0), so a queued progress message cannot overwrite it. finish sets it to
     * null, and the safe calls then drop later messages.
     */
    private var uiHandler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            mVoicePlayTipTv.text = msg.data?.get("text") as String
        }
    }

    /**
     * Each run works out elapsed seconds and progress from startTime. For example, 7350 ms elapsed
     * gives a 7 s tip and progress 7350 / 120000 ≈ 0.061; at 120000 ms the duration is 120, which
     * reaches maxDuration and ends the recording.
     */
    private val recordTimerTask: Runnable = object : Runnable {
        override fun run() {

            val elapsed = System.currentTimeMillis() - startTime
            // This local shadows the field; the field is assigned through the qualified this
            // below.
            val duration = elapsed / 1000
            if (duration >= maxDuration) {
                mAudioManager.cancelSafely()
                // Clamps to maxDuration when the tick comes late and the measured seconds
                // overshoot.
                this@FeedVoiceRecordActivity.duration = if (duration > maxDuration) maxDuration else duration.toInt()
                // 进度条100%
                mVoiceRecordProgressLayout.setProgress(1f)
                filePath = mAudioManager.getFilePath()
                guid = mAudioManager.getFileName()
                showEditState()
                ThreadPool.getMainHandler().remove(this)
                return
            }
            // %,d adds grouping separators, which show only from 1000 upward, so the seconds here
            // print plainly.
            val msg = String.format("录制中 %,ds", duration)
            VLog.debug("mVoicePlayTipTv", "$duration")
            sendTipMessage(msg)

            var progress = elapsed * 1f / (maxDuration * 1000)
            if (progress > 1f) {
                progress = 1f
            }
            // 进度条百分比
            mVoiceRecordProgressLayout.setProgress(progress)
            // The task reposts itself only while the tip is visible; touch-up and cancel remove
            // it, and reaching the maximum returns before this point.
            if (mVoicePlayTipTv.visibility == View.VISIBLE) {
                ThreadPool.getMainHandler().post(this)
            }
        }
    }

    /**
     * Restores the state before recording; used after a too-short recording and after a reset. It
     * clears queued tip messages before setting the idle prompt.
     */
    private fun showIdleState() {
        ThreadPool.getMainHandler().remove(hideRecordingTask)
        mRecordBtn.visibility = View.VISIBLE
        mVoiceRecordProgressLayout.setProgress(0f)
        mVoiceRecordProgressLayout.visibility = View.VISIBLE
        mRippleCircleLayout.startRipple(true)

        mPlayOrPauseVoice.visibility = View.GONE
        mResetRecordBtn.visibility = View.GONE
        mVoiceAnalysisBtn.visibility = View.GONE
        uiHandler?.removeMessages(0)
        mVoicePlayTipTv.text = "长按录制声音"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.setTranslucent(this)
        StatusBarUtil.setLightMode(this)
        // The status bar is set up before super.onCreate; initViews must run before initListeners
        // because the listeners use the looked-up views.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.feed_voice_record_activity)

        initViews()
        initListeners()
    }

    private fun initViews() {
        tvFeedMood = findViewById<TextView>(R.id.tv_feed_voice_mood_icon)
        tvFeedMusic = findViewById<TextView>(R.id.tv_feed_voice_music_icon)
        tvFeedPia = findViewById<TextView>(R.id.tv_feed_voice_pia_icon)
        tvFeedDiary = findViewById<TextView>(R.id.tv_feed_voice_diary_icon)

        root = findViewById(R.id.feed_voice_root)

        mVoiceRecordProgressLayout =
            findViewById<FeedVoiceIdentityRecordProgressLayout>(R.id.voice_identity_record_progress)
        mRecordBtn = findViewById(R.id.voice_identity_record_btn)
        mPlayOrPauseVoice = findViewById(R.id.voice_identity_play_pause_btn)
        mResetRecordBtn = findViewById(R.id.voice_identity_record)
        mVoicePlayTipTv = findViewById(R.id.voice_identity_tips)
        mVoiceAnalysisBtn = findViewById(R.id.voice_identity_analysis)
        mRippleCircleLayout = findViewById(R.id.fl_ripple)
    }

    /**
     * Besides wiring clicks, this creates mAudioManager with the "record/" audio directory and
     * adds playerListener, so recording works only after this call.
     */
    fun initListeners() {
        mRippleCircleLayout.setRippleColor(
            25, 3, 242, 224
        )
        mRippleCircleLayout.startRipple(true)


        findViewById<View>(R.id.iv_common_back).setOnClickListener { v ->
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return@setOnClickListener
            }
            finish()
        }

        tvFeedMood.setOnClickListener {
            selectSticker(it, FeedVoiceTagStyle.tagMood)
        }
        tvFeedMusic.setOnClickListener {
            selectSticker(it, FeedVoiceTagStyle.tagMusic)
        }
        tvFeedPia.setOnClickListener {
            selectSticker(it, FeedVoiceTagStyle.tagPia)
        }

        tvFeedDiary.setOnClickListener {
            selectSticker(it, FeedVoiceTagStyle.tagDiary)
        }

        bindRecordButtons()
        mAudioManager = AudioRecordManager.getInstance(
            StoragePaths.getAudioRecordDir(
                AppEnvironment.context, "record/"
            ).absolutePath
        )
        mAudioManager.addListener(playerListener)
    }

    /**
     * Run through hideRecordingTask once a recording is accepted; it hides the ring, the progress
     * layout and the record button.
     */
    private fun hideRecordingUi() {
        mVoiceRecordProgressLayout.setProgress(0f)
        mVoiceRecordProgressLayout.visibility = View.GONE
        mRippleCircleLayout.hide()
        mRecordBtn.visibility = View.GONE
    }

    private fun isInRoomBlocked(): Boolean {
        // TextUtils.isEmpty treats null as empty, so a missing room service or room id does not
        // block recording.
        if (!TextUtils.isEmpty(ServiceManager.roomInfoService?.getCurrentRoomId())) {
            ToastUtil.show("需要先退出房间，才能使用该功能")
            return true
        }
        return false
    }

    /**
     * Cleanup runs in finish, so it happens as soon as the activity finishes itself; onDestroy
     * covers a destroy without finish. The lateinit checks cover a finish before initListeners has
     * set those fields.
     */
    override fun finish() {
        super.finish()

        // Nulling the handler makes later sendTipMessage calls from the timer or playback progress
        // do nothing.
        uiHandler?.removeMessages(0)
        uiHandler = null

        player?.stop()
        player?.release()
        if (this::mRippleCircleLayout.isInitialized) {
            mRippleCircleLayout.hide()
        }
        if (this::mAudioManager.isInitialized) {
            mAudioManager.removeListener(playerListener)
            mAudioManager.cancelSafely()
        }
        stopPlayerInBackground()
    }

    override fun onDestroy() {
        // When the activity is finishing, finish already did this cleanup, so it is skipped here.
        if (!isFinishing) {
            if (this::mAudioManager.isInitialized) {
                mAudioManager.removeListener(playerListener)
            }
            player?.stop()
            player?.release()
        }
        super.onDestroy()
    }

    private fun bindRecordButtons() {
        mRecordBtn.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Returning false on ACTION_DOWN means the view gets no later events of this
                    // gesture, so no up or cancel branch runs for a blocked press.
                    if (isInRoomBlocked()) {
                        return@setOnTouchListener false
                    }
                    if (!PermissionUtils.ensurePermission(
                            this@FeedVoiceRecordActivity,
                            AppEnvironment.getString(R.string.app_name) + "需要访问 \"设备信息\"、\"相册\"、\"定位\" 和 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！"
                        )
                    ) {
                        PermissionTipHelper.showAudioTip(this)
                        return@setOnTouchListener false
                    }
                    // The back button stays disabled while the button is held and is enabled again
                    // on up or cancel.
                    findViewById<View>(R.id.iv_common_back).isEnabled = false

                    mRippleCircleLayout.hide()
                    mRecordBtn.setImageResource(R.drawable.feed_voice_record_pause)
                    // Clears the previous start so the up branch can tell whether wellPrepared ran
                    // for this press.
                    startTime = 0L
                    pressing = true
                    mAudioManager.prepare()
                }

                MotionEvent.ACTION_UP -> {
                    SoundEventLogger.INSTANCE.logSoundRecordClick()
                    pressing = false
                    findViewById<View>(R.id.iv_common_back).isEnabled = true
                    // If a room is active, up returns after clearing pressing and re-enabling
                    // back, without judging the recording.
                    if (!TextUtils.isEmpty(ServiceManager.roomInfoService?.getCurrentRoomId())) {
                        return@setOnTouchListener false
                    }
                    mRippleCircleLayout.startRipple(true)
                    mRecordBtn.setImageResource(R.drawable.feed_voice_record_record)
                    ThreadPool.getMainHandler().remove(recordTimerTask)
                    // Measured against startTime set in wellPrepared; it is reset on touch-down,
                    // so if preparation never completed the press counts as too short.
                    duration = if (startTime == 0L) 0 else ((System.currentTimeMillis() - startTime) / 1000).toInt()
                    // Example: lifting 5400 ms after the start gives 5, which is accepted; lifting
                    // after 4900 ms gives 4, which is rejected with a toast.
                    if (duration >= minDuration) {
                        showEditState()
                        mAudioManager.cancelSafely()
                        // Path and file name are read after cancelSafely and kept for playback and
                        // submit.
                        filePath = mAudioManager.getFilePath()
                        guid = mAudioManager.getFileName()
                        VLog.info("FeedVoiceRecordActivity", "record:" + mAudioManager.getFilePath())
                    } else {
                        showIdleState()
                        mAudioManager.release()
                        ToastUtil.show("录制时间太短，不可少于" + minDuration + "s，请重新录制")
                    }
                }

                MotionEvent.ACTION_CANCEL -> {
                    pressing = false
                    findViewById<View>(R.id.iv_common_back).isEnabled = true
                    if (!TextUtils.isEmpty(ServiceManager.roomInfoService?.getCurrentRoomId())) {
                        return@setOnTouchListener false
                    }
                    mRippleCircleLayout.startRipple(true)
                    mRecordBtn.setImageResource(R.drawable.feed_voice_record_record)
                    mVoiceRecordProgressLayout.setProgress(0f)
                    ThreadPool.getMainHandler().remove(recordTimerTask)
                    mAudioManager.release()
                    // A cancelled gesture discards the recording: the manager is released and its
                    // file deleted.
                    FileUtils.deleteFile(mAudioManager.getFilePath())
                }
            }
            // Consuming every event keeps the up and cancel events coming to this listener.
            true
        }
        mResetRecordBtn.setOnClickListener {
            SoundEventLogger.INSTANCE.logSoundRemakeClick()
            stopPlayerTask.run()
            // 删除文件
            FileUtils.deleteFile(filePath)
            showIdleState()
        }
        mVoiceAnalysisBtn.setOnClickListener {
            SoundEventLogger.INSTANCE.logSoundSubmitClick()
            stopPlayerInBackground()
            if (TextUtils.isEmpty(filePath)) {
                ToastUtil.show("录音文件不存在，请重新录制")
                return@setOnClickListener
            }
            val file = FileUtils.buildFilePart(filePath)
            if (file == null) {
                ToastUtil.show("录音文件不存在，请重新录制")
                return@setOnClickListener
            }
            // Clamps the duration for the result, e.g. a recorded 3 becomes 5 and 130 becomes 120.
            if (duration < minDuration) {
                duration = minDuration
            }
            if (duration > maxDuration) {
                duration = maxDuration
            }
            val intent = Intent()
            val audioInfo = FeedAudioInfo()
            audioInfo.guid = guid
            audioInfo.duration = duration
            audioInfo.sticker_type = sticker
            intent.putExtra("bundle_key_4_feed_record_info", audioInfo)
            // The upload request carries the guid, the file length as a string and the local path,
            // with "0" in the other two arguments.
            intent.putExtra(
                "bundle_key_4_feed_record_request", FeedAudioUploadRequest(
                    guid,
                    "0",
                    FileUtils.getFileLength(filePath).toString(),
                    "0",
                    filePath
                )
            )
            // The caller receives both extras under these keys with RESULT_OK; finish then runs
            // its cleanup.
            setResult(RESULT_OK, intent)
            finish()
        };
        mPlayOrPauseVoice.setOnClickListener {
            // While playing, the button stops playback and restores the edit tip; otherwise it
            // switches the button to pause, creates the player on first use and starts playback
            // off the main thread.
            if (playing) {
                showPreviewState()
                stopPlayerInBackground()
                uiHandler?.removeMessages(0)
                mVoicePlayTipTv.text = "编辑声音"
            } else {
                SoundEventLogger.INSTANCE.logSoundAuditionClick()
                showPauseState()
                initPlayer()
                playInBackground()
            }
        }
    }

    /**
     * Creates a single VoicePlayer the first time and adds the listener once. Each callback
     * ignores URLs other than filePath, and UI changes are posted to the main handler, so they run
     * on the main thread whichever thread delivers the callback.
     */
    private fun initPlayer() {
        if (player == null) {
            player = VoicePlayer()
            // 只处理当前录音文件的播放回调
            player?.addListener(object : VoicePlayer.PlayerListener {
                override fun onPrepare(url: String?, extra: String?) {
                    if (url != filePath) {
                        return
                    }
                }

                override fun onStart(url: String?, extra: String?) {
                    if (url != filePath) {
                        return
                    }
                    ThreadPool.getMainHandler().post {
                        if (!playing) {
                            playing = true
                        }
                        mVoicePlayTipTv.visibility = View.VISIBLE
                    }
                }

                override fun onCompletion(url: String?, extra: String?) {
                    if (url != filePath) {
                        return
                    }
                    ThreadPool.getMainHandler().post {
                        // Natural completion returns the button to the listen state.
                        showPreviewState()
                    }
                }

                override fun onFinish(url: String?, extra: String?) {
                    if (url != filePath) {
                        return
                    }
                }

                override fun onStop(url: String?, extra: String?) {
                    if (url != filePath) {
                        return
                    }
                }

                override fun onError(code: Int, url: String?, extra: String?) {
                    if (url != filePath) {
                        return
                    }
                    ThreadPool.getMainHandler().post {
                        showPreviewState()
                        ToastUtil.show("播放出错")
                    }
                }

                override fun onProgress(url: String?, extra: String?, position: Long, duration: Long) {
                    if (url == filePath && playing) {
                        // Updates the tip only while playing, and only for the current file.
                        updatePlaybackProgress(position, duration)
                    }
                }

                override fun onStatus(state: Int, url: String?) {}
            })
        }
    }

    /**
     * Marks playback as running before it starts, so a second tap takes the stop branch.
     */
    private fun showPauseState() {
        playing = true
        mPlayOrPauseVoice.text = "暂停"
        val playTipDraw: Drawable? = ContextCompat.getDrawable(
            DeviceInfo.getAppContext2(),
            R.drawable.feed_voice_record_try_pause
        )
        mPlayOrPauseVoice.setCompoundDrawablesWithIntrinsicBounds(playTipDraw, null, null, null)
    }

    /**
     * Sets playing to false, which stops onProgress from updating the tip.
     */
    private fun showPreviewState() {
        playing = false
        mVoicePlayTipTv.visibility = View.VISIBLE
        mPlayOrPauseVoice.text = "试听"
        val tipDrawable = ContextCompat.getDrawable(
            DeviceInfo.getAppContext2(),
            R.drawable.feed_voice_record_play
        )
        mPlayOrPauseVoice.setCompoundDrawablesWithIntrinsicBounds(tipDrawable, null, null, null)
    }

    private fun showEditState() {
        ThreadPool.getMainHandler().remove(hideRecordingTask)
        // Removing before posting leaves at most one hide pending.
        ThreadPool.getMainHandler().post(hideRecordingTask)
        mPlayOrPauseVoice.visibility = View.VISIBLE
        showPreviewState()
        mResetRecordBtn.visibility = View.VISIBLE
        mVoiceAnalysisBtn.visibility = View.VISIBLE
        uiHandler?.removeMessages(0)
        mVoicePlayTipTv.text = "编辑声音"
    }

    /**
     * Tip text goes through uiHandler as a what 0 message, so removeMessages(0) can drop queued
     * updates; after finish the safe call sends nothing.
     */
    private fun sendTipMessage(tip: String?) {
        val msg: Message = Message.obtain()
        msg.what = 0
        val data = Bundle()
        data.putString("text", tip)
        msg.data = data
        uiHandler?.sendMessage(msg)
    }

    /**
     * Works as a single-select toggle. Tapping the selected tag clears it to tagNone and resets
     * the gray background. Tapping another tag clears all four, selects it and uses the second
     * element of resolveTagStyle as the background color.
     */
    private fun selectSticker(view: View, tag: String) {
        if (view.isSelected) {
            sticker = FeedVoiceTagStyle.tagNone
            view.isSelected = false
            root.setBackgroundColor(Color.parseColor("#E8E8E8"))
        } else {
            tvFeedMood.isSelected = false
            tvFeedMusic.isSelected = false
            tvFeedDiary.isSelected = false
            tvFeedPia.isSelected = false
            view.isSelected = true
            sticker = tag
            SoundEventLogger.INSTANCE.logSoundStickClick(tag)
            root.setBackgroundColor(FeedVoiceTagStyle.resolveTagStyle(tag)[1])
        }
    }

    /**
     * Shows remaining seconds, rounded. Example: duration 8000, position 2600 gives 5.4, shown as
     * 5. At position 7600 it gives 0.4, rounded to 0, so the queued 0 s message is removed and the
     * edit tip is restored.
     */
    private fun updatePlaybackProgress(position: Long, duration: Long) {

        var playTime = 0
        if (duration > 0) {
            playTime = ((duration - position) / 1000f).roundToInt()
        }
        VLog.debug("mVoicePlayTipTv", "$playTime")
        val msg = String.format("播放中 %,ds", playTime)
        sendTipMessage(msg)
        if (playTime <= 0 && duration > 0) {
            // 停止播放时复原
            uiHandler?.removeMessages(0)
            mVoicePlayTipTv.text = "编辑声音"
        }
    }

    /**
     * Runs the stop on ThreadDispatcher so the click handler and finish do not wait for the
     * player.
     */
    private fun stopPlayerInBackground() {
        ThreadDispatcher.execute(stopPlayerTask)
    }

    /**
     * Starts playback of filePath on ThreadDispatcher; errors are printed inside the task.
     */
    private fun playInBackground() {
        ThreadDispatcher.execute(playRecordingTask)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionTipHelper.dismissTip(this)
        when (requestCode) {
            38 -> {
                // Stops at the first denied permission. The settings dialog appears only when the
                // system will not show a rationale for that permission; otherwise it just returns.
                for (i in grantResults.indices) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                permissions[i]
                            )
                        ) {
                            PermissionUtils.showPermissionDialog(
                                this,
                                "该功能需要使用 \"录音\" 权限,请到 \"应用信息 -> 权限\" 中授予！",
                                false
                            )
                        }
                        return
                    }
                }
            }

            else -> {}
        }
    }


}
