/*
 * Runs a screen where a host records a spoken answer to a randomly chosen topic, plays it back,
 * and uploads it through HostRecordViewModel. On entry, initEvent wires the views and the
 * recorder, asks the view model for a topic batch, and leaves the screen in its record-ready
 * layout. A record tap asks AudioRecordManager to prepare. Its prepared callback starts the
 * recording and a main-thread timer. Stopping by hand, or the timer reaching maxDuration, stores
 * the file path in the view model and switches to the playback layout. From there the user can
 * redo or upload, and a successful upload closes the activity.
 */
package com.talvetra.vchat.match.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.event.SpamWindowDismissEvent
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.event.EventSubscriber
import com.talvetra.vchat.chat.common.util.ThreadDispatcher
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.bb.common.widget.FeedVoiceIdentityRecordProgressLayout
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayControlView
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer
import com.talvetra.vchat.bb.common.widget.voiceplay.OpusAudioPlayUtil
import com.talvetra.vchat.bb.common.widget.voiceplay.file.AudioRecordManager
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.match.R
import com.talvetra.vchat.match.viewmodel.HostRecordViewModel
import com.talvetra.vchat.match.widget.VoiceIdentityPlayButton
import com.talvetra.vchat.util.DoubleClickInterceptor

import org.libpag.PAGFile
import org.libpag.PAGView

import kotlin.math.roundToInt

/**
 * Description: 认证考核 - 录制音频页面
 */
class HostApproveRecordActivity : BaseUIActivity() {

  /**
   * Created on first access, so it must not be touched before the activity is attached; initData
   * and initEvent are the first users.
   */
  private val viewModel: HostRecordViewModel by lazy { ViewModelProviders.of(this).get(HostRecordViewModel::class.java) }

  private var topicText: AppCompatTextView? = null
  private var recordButton: ImageView? = null
  private var playPauseButton: VoiceIdentityPlayButton? = null
  private var recordBtnRoot: View? = null

  // 录制状态
  private var playStatusText: TextView? = null
  private var recordBtnText: TextView? = null
  private var finishText: TextView? = null
  private var tipsText: TextView? = null
  private var recordBgView: PAGView? = null  // 录音按钮背景（带动效）
  private var recordImage: ImageView? = null
  private var analysisImage: ImageView? = null
  private var recordTimeText: TextView? = null
  private var progressLayout: FeedVoiceIdentityRecordProgressLayout? = null

  // 播放管理
  private var voicePlayer: VoicePlayer? = null
  private var audioRecorder: AudioRecordManager? = null

  /**
   * Holds the last elapsed recording time in whole seconds, written by the timer and reset to 0 by
   * showReviewUi. It caps the playback countdown and is shown by resetRecordProgress.
   */
  private var maxRecordTime = 0
  private var recordState = 0

  /**
   * Closes this screen whenever a SpamWindowDismissEvent arrives; it is registered in onCreate and
   * unregistered in finish.
   */
  private val spamWindowDismissSubscriber by lazy {
    object : EventSubscriber<SpamWindowDismissEvent>() {
      override fun onEventMainThread(event: SpamWindowDismissEvent) {
        super.onEventMainThread(event)
        finish()
      }
    }
  }

  override fun initBundleParms(bundle: Bundle?) {


  }

  /**
   * Hands the activity's single VoicePlayer to the play button. It throws if voicePlayer is still
   * null, which is why initVoicePlay runs before bindPlayButton. It always reports not playing and
   * ignores setPlaying, so the play state is tracked by viewModel.uploading instead.
   */
  private val onVoiceAudioPlayManagerHolder: VoicePlayControlView.VoiceAudioPlayManagerHolder by lazy {
    object : VoicePlayControlView.VoiceAudioPlayManagerHolder {
      override fun getVoicePlayer(): VoicePlayer {
        return voicePlayer!!
      }

      override fun isPlaying(): Boolean {
        return false
      }

      override fun setPlaying(playing: Boolean) {

      }

    }
  }

  override fun onCreate(bundle: Bundle?) {
    super.onCreate(bundle)
    spamWindowDismissSubscriber.register()
  }

  override fun initData() {
    viewModel.createModel()
  }

  override fun onBindContentLayout(): Int {
    return R.layout.match_activity_voice_approve_record
  }

  /**
   * The order matters: views must be found before the click, player and observer setup, and
   * initVoicePlay must run before showReadyUi binds the play button holder.
   */
  override fun initEvent() {
    topicText = findViewById(R.id.voice_identity_topic_text)
    recordBgView = findViewById(R.id.voice_identity_record_bg)
    recordBtnRoot = findViewById(R.id.voice_identity_record_btn_root)
    recordButton = findViewById(R.id.voice_identity_record_btn)
    playPauseButton = findViewById(R.id.voice_identity_play_pause_btn)
    recordImage = findViewById(R.id.voice_identity_record)
    analysisImage = findViewById(R.id.voice_identity_analysis)
    recordTimeText = findViewById(R.id.voice_identity_record_time)
    playStatusText = findViewById(R.id.play_status)
    recordBtnText = findViewById(R.id.tv_record_btn)
    finishText = findViewById(R.id.tv_finish)
    tipsText = findViewById(R.id.voice_identity_tips)
    progressLayout = findViewById(R.id.voice_identity_record_progress)

    showCommonTitleDesc("主持认证考核")

    initClick()
    initVoicePlay()

    observeViewModelData()

    // One recorder instance for the "record/" directory; recordPreparedListener is removed again
    // in finish.
    audioRecorder = AudioRecordManager.getInstance(
      StoragePaths.getAudioRecordDir(AppEnvironment.context, "record/").absolutePath
    )
    audioRecorder?.addListener(recordPreparedListener)

    viewModel.voiceUploadPilot()
    // showReadyUi binds the play button when no file exists, and showReviewUi then overrides its
    // visibility, so the screen opens in the record-ready layout.
    showReadyUi()
    showReviewUi()
    observeUploadResults()
  }

  /**
   * 观察 ViewModel 的 LiveData。
   */
  private fun observeViewModelData() {
    // A failed or null response closes the screen. A good one replaces selectedPilots and shows a
    // random topic only if none is held yet.
    viewModel.voiceIdentityPilotLiveData.observe(this, Observer { topicsResponse ->
      if (topicsResponse != null && topicsResponse.isOk) {
        viewModel.selectedPilots = topicsResponse.data.lists
        // A new topic is shown only when none is currently held and the fetched batch is not
        // empty. Otherwise the held topic is simply cleared.
        if (viewModel.pilotList.size <= 0 && viewModel.selectedPilots?.isNotEmpty() == true) {
          viewModel.pilotList.clear()
          loadNextTopic()
        } else {
          viewModel.pilotList.clear()
        }
      } else {
        ToastUtil.show("网络错误，请稍后重试")
        finish()
      }
    })
  }


  /**
   * Picks and removes one random topic from selectedPilots and moves it into pilotList. An empty
   * batch triggers a new request instead, whose result comes back through the observer above.
   */
  private fun loadNextTopic() {
    if (viewModel.selectedPilots == null) {
      return
    }
    if (viewModel.selectedPilots!!.size <= 0) {
      viewModel.voiceUploadPilot()
    } else {
      // Example: with 5 topics and Math.random() giving 0.73, floor(3.65) selects index 3; the
      // index is always below size because random() is below 1.
      val targetIndex = Math.floor(Math.random() * viewModel.selectedPilots!!.size).toInt()
      val uploadPilot = (viewModel.selectedPilots!! as MutableList).removeAt(targetIndex)
      topicText?.text = uploadPilot.sonic_text
      viewModel.pilotList.add(uploadPilot)
    }
  }

  /**
   * viewModel.uploading is used here as the "audio is playing" flag that onPlayButtonClick
   * branches on.
   */
  private fun showPauseState() {
    viewModel.uploading = true
    playPauseButton?.setImageResource(R.drawable.match_voice_identity_pause)
  }

  private fun showPlayState() {
    viewModel.uploading = false
    playPauseButton?.setImageResource(R.drawable.match_voice_identity_play)
  }

  private fun initVoicePlay() {
    if (voicePlayer == null) {
      voicePlayer = VoicePlayer()
      // Player callbacks are re-posted to the main thread before touching views.
      voicePlayer?.addListener(object : VoicePlayer.PlayerListener {
        override fun onProgress(url: String?, id: String?, position: Long, duration: Long) {
          DeviceInfo.getHandler().post { updateRecordProgress(position, duration) }
        }

        override fun onPrepare(url: String?, id: String?) {}

        override fun onStart(url: String?, id: String?) {
          ThreadPool.getMainHandler().post {
            if (!viewModel.uploading) {
              viewModel.uploading = true
              showPauseState()
            }
            recordTimeText?.visibility = View.VISIBLE
          }
        }

        override fun onCompletion(url: String?, id: String?) {
          ThreadPool.getMainHandler().post {
            showPlayState()
            resetRecordProgress()
          }
        }

        override fun onFinish(url: String?, id: String?) {

        }
        // Clears the playing flag and progress but leaves the button icon as it was.
        override fun onStop(url: String?, id: String?) {
          ThreadPool.getMainHandler().post {
            viewModel.uploading = false
            resetRecordProgress()
          }
        }

        override fun onError(code: Int, url: String?, id: String?) {
          ThreadPool.getMainHandler().post {
            showPlayState()
            resetRecordProgress()
            ToastUtil.show("播放出错")
          }
        }
        override fun onStatus(code: Int, message: String?) {

        }
      })
    }
  }

  /**
   * Shows the remaining playback seconds, capped at maxRecordTime. Example: duration 20000 ms,
   * position 7400 ms gives round(12.6) = 13, which becomes 12 if the recording lasted 12 s.
   */
  private fun updateRecordProgress(position: Long, duration: Long) {
    var curSec = 0
    if (duration > 0) {
      curSec = ((duration - position) / 1000.0f).roundToInt()
    }
    if (curSec > maxRecordTime) {
      curSec = maxRecordTime
    }
    recordTimeText?.text = curSec.toString() + "″"

    // Fraction played, clamped to at most 1 for the progress layout.
    var progress = position.toFloat() / duration

    if (progress >= 1.0f) {
      progress = 1.0f
    }

    progressLayout?.setProgress(progress)
  }


  /***
   * 开始录制前判断状态：是否正在语音匹配，或是否还在房间内
   */
  private fun checkCanRecord(): Boolean {
    // 获取到语音匹配服务
    val soulMatchService = ServiceManager.soulMatchHelperService
    // Returns true when recording is blocked: silently while a voice-match call is busy, or with a
    // toast while a room tag id is present. Returns false otherwise.
    if (soulMatchService == null || !soulMatchService.isCallBusy()) {
      /* 当前还在房间内 */
      val mRoomId = ServiceManager.roomInfoService?.getRoomTagId()
      if (!TextUtils.isEmpty(mRoomId)) {
        ToastUtil.show("需要先退出房间，才能使用该功能")
        return true
      }
    } else {
      return true
    }
    return false
  }

  /**
   * recording picks the looping "recording" animation and the min/max tip. recordFile = true keeps
   * the current time text instead of resetting it to 0″.
   */
  private fun updateRecordUi(recording: Boolean, recordFile: Boolean = false) {
    val svgPath = if (recording) {
      tipsText?.text = String.format(AppEnvironment.getString(R.string.match_voice_identity_record_max_time_tip), viewModel.minDuration, viewModel.maxDuration)
      "voice_identity_recording_bg.pag"
    } else {
      if (!recordFile) {
        recordTimeText?.text = "0″"
      }
      tipsText?.text = AppEnvironment.getString(R.string.match_voice_host_record_time_tip)
      "voice_identity_record_bg.pag"
    }
    // The PAG animation is loaded from assets each time and loops forever (repeat count -1). The
    // button's selected state is what onRecordButtonClick reads to choose start or stop.
    val file = PAGFile.Load(assets, svgPath)
    recordButton?.isSelected = recording
    recordBgView?.setComposition(file)
    recordBgView?.setRepeatCount(-1)
    recordBgView?.play()
  }

  /**
   * 显示录制完成的UI状态：
   * - 显示播放控件和录制时长
   * - 显示进度布局，隐藏录制按钮
   */
  private fun showPlaybackUi() {
    playStatusText?.visibility = View.VISIBLE
    playStatusText?.text = "播放"
    recordState = 3
    // 更新UI显示（显示播放按钮和时长）
    ThreadPool.getMainHandler().remove(resetUiTask)
    // Removing before posting keeps at most one resetUiTask queued.
    ThreadPool.getMainHandler().post(resetUiTask)
    // 显示播放/暂停按钮
    playPauseButton?.visibility = View.VISIBLE
    playPauseButton?.setOnClickListener { view -> onPlayButtonClick(view) }
    showPlayState()
    recordImage?.visibility = View.VISIBLE
    analysisImage?.visibility = View.VISIBLE
    finishText?.visibility = View.VISIBLE
    recordBtnText?.visibility = View.VISIBLE
    tipsText?.visibility = View.INVISIBLE
    recordTimeText?.visibility = View.VISIBLE
  }

  /**
   * 播放按钮点击事件处理
   * @param view 被点击的视图
   */
  private fun onPlayButtonClick(view: View?) {
    // Repeated taps within the interceptor's window are dropped.
    if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
      return
    }
    // A playing recording is stopped; otherwise playback of viewModel.fileUrl starts on a worker
    // thread.
    if (viewModel.uploading) {
      showPlayState()
      stopPlaybackInBackground()
      playStatusText?.text = "播放"
    } else {
      showPauseState()
      initVoicePlay()
      // 开始播放
      startPlaybackInBackground()
      playStatusText?.text = "暂停"
    }
  }

  /**
   * Shows the playback controls with progress and time reset; the play button is bound only while
   * there is no recorded file path.
   */
  private fun showReadyUi() {
    playStatusText?.visibility = View.INVISIBLE
    recordState = 4
    recordImage?.visibility = View.GONE
    analysisImage?.visibility = View.GONE
    finishText?.visibility = View.GONE
    recordBtnText?.visibility = View.GONE
    tipsText?.visibility = View.INVISIBLE

    playPauseButton?.visibility = View.VISIBLE
    recordBtnRoot?.visibility = View.GONE
    progressLayout?.visibility = View.VISIBLE

    resetRecordProgress()
    showPlayState()
    playPauseButton?.visibility = View.VISIBLE

    // The holder is attached only while there is no recorded file path.
    if (TextFormatUtils.isBlank(viewModel.fileUrl)) {
      bindPlayButton()
    }
  }

  /**
   * Returns to the record-ready layout: cancels any pending resetUiTask, clears progress and
   * maxRecordTime, and hides the playback controls.
   */
  private fun showReviewUi() {
    playStatusText?.visibility = View.INVISIBLE
    recordState = 1
    ThreadPool.getMainHandler().remove(resetUiTask)
    progressLayout?.setProgress(0f)
    maxRecordTime = 0
    recordBtnRoot?.visibility = View.VISIBLE
    progressLayout?.visibility = View.GONE
    playPauseButton?.visibility = View.GONE
    recordImage?.visibility = View.GONE
    analysisImage?.visibility = View.GONE
    finishText?.visibility = View.GONE
    recordBtnText?.visibility = View.GONE
    tipsText?.visibility = View.VISIBLE
    recordTimeText?.visibility = View.VISIBLE
    updateRecordUi(false)
  }

  /**
   * Clears the button's playback state before giving it the player holder.
   */
  private fun bindPlayButton() {
    playPauseButton?.resetPlayback()
    playPauseButton?.mVoiceAudioPlayManagerHolder = onVoiceAudioPlayManagerHolder
  }

  private fun initClick() {
    recordButton?.setOnClickListener { view -> onRecordButtonClick(view) }
    recordImage?.setOnClickListener { view -> onRedoClick(view) }
    analysisImage?.setOnClickListener { view -> onUploadClick(view) }
  }


  /**
   * Starting only prepares the recorder; actual recording and the timer begin in
   * recordPreparedListener. Stopping decides whether the take is long enough to keep.
   */
  private fun onRecordButtonClick(view: View?) {
    // Not selected means idle, so this tap starts recording; selected means this tap stops it.
    val isRecord = recordButton?.isSelected?.not() ?: false
    if (isRecord) { //点击了录制，设置不可返回
      if (checkCanRecord()) return
      if (!PermissionUtils.ensurePermission(this,
          AppEnvironment.getString(R.string.app_name) + "需要访问 \"设备信息\"、\"相册\"、\"定位\" 和 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！")) {
        PermissionTipHelper.showAudioTip(this)
        return
      }
      // Back is disabled for the whole recording and re-enabled on stop or at the time limit.
      commonBack.isEnabled = false
      updateRecordUi(true)
      recordTimeText?.visibility = View.VISIBLE
      audioRecorder?.scheduleDefaultRecord()
    } else { //点击了停止录制
      commonBack.isEnabled = true
      // While a room tag id is present, the stop tap returns early and the recording UI and timer
      // stay as they are.
      if (!TextUtils.isEmpty(ServiceManager.roomInfoService?.getRoomTagId())) return
      updateRecordUi(false)
      ThreadPool.getMainHandler().remove(recordTimerTask)

      // Elapsed whole seconds since wellPrepared stored its start time. Example: start 1000000 ms,
      // now 1007900 ms gives 7.
      viewModel.retryCount = ((System.currentTimeMillis() - viewModel.recordDuration) / 1000).toInt()

      // Example: with minDuration 5, 7 s is kept and switches to playback; 4 s discards the take
      // with release and a toast.
      if (viewModel.retryCount >= viewModel.minDuration) { // 达到最短时长才保留
        showPlaybackUi()
        audioRecorder?.cancelSafely()
        viewModel.fileUrl = audioRecorder?.filePath
        viewModel.voiceUrl = audioRecorder?.fileName
        VLog.info("VoiceIdentityActivity", "record:" + audioRecorder?.filePath)
        recordState = 3
      } else {
        showReviewUi()
        audioRecorder?.release()
        ToastUtil.show("录制时间太短，不可少于" + viewModel.minDuration + "s，请重新录制")
      }
    }
  }

  /**
   * Deletes the recorded file and goes back to the record-ready layout; viewModel.fileUrl keeps
   * its old value.
   */
  private fun onRedoClick(view: View?) {
    stopPlaybackInBackground()
    FileUtils.deleteFile(viewModel.fileUrl)
    showReviewUi()
  }

  /**
   * Both an empty path and a file that cannot be turned into a multipart part stop the upload with
   * the same toast.
   */
  private fun onUploadClick(view: View?) {
    stopPlaybackInBackground()
    if (TextUtils.isEmpty(viewModel.fileUrl)) {
      ToastUtil.show("录音文件不存在，请重新录制")
      return
    }

    val part = FileUtils.buildFilePart(viewModel.fileUrl)
    if (part == null) {
      ToastUtil.show("录音文件不存在，请重新录制")
      return
    }

    // The value sent as fileCreateTime is the file length, narrowed to Int.
    val fileCreateTime = FileUtils.getFileLength(viewModel.fileUrl).toInt()
    val fileDurationLong = OpusAudioPlayUtil.getFileDuration(viewModel.fileUrl)
    // A negative duration from the Opus reader leaves retryCount as the elapsed time measured
    // during recording.
    if (fileDurationLong >= 0) {
      viewModel.retryCount = (fileDurationLong / 1000).toInt()
    }

    // The loading indicator stays up until one of the observers in observeUploadResults dismisses
    // it.
    viewModel.uploadVoiceFile(viewModel.voiceUrl, "0", fileCreateTime.toString(), "0",part)
    vchatLoadingShow()//显示loading
  }

  /**
   * 监听 VM 上传结果，统一关闭 loading。
   */
  private fun observeUploadResults() {
    // The upload response only dismisses loading and shows a toast when it carries a non-empty em.
    viewModel.audioUploadLiveData.observe(this, Observer { uploadResp ->
      if (uploadResp != null && !TextUtils.isEmpty(uploadResp.em)) {
        vchatLoadingDismiss()
        ToastUtil.show(uploadResp.em)
      }
    })
    // The final response always dismisses loading. Success closes the screen, and a failure with a
    // message shows it.
    viewModel.imVoiceLiveData.observe(this, Observer { imResp ->
      vchatLoadingDismiss()

      if (imResp != null && imResp.isOk) {
        ToastUtil.show("上传成功")
        finish()
      } else if (imResp != null && !TextUtils.isEmpty(imResp.em)) {
        ToastUtil.show(imResp.em)
      }
    })
  }

  /**
   * Puts the time text back to the full recording length in seconds.
   */
  private fun resetRecordProgress() {
    progressLayout?.setProgress(0f)
    recordTimeText?.visibility = View.VISIBLE
    recordTimeText?.text = "$maxRecordTime″"
  }

  /**
   * Player calls run off the main thread through ThreadDispatcher.
   */
  private fun stopPlaybackInBackground() {
    ThreadDispatcher.execute(stopPlaybackTask)
  }

  private fun startPlaybackInBackground() {
    ThreadDispatcher.execute(startPlaybackTask)
  }

  override fun onStop() {
    super.onStop()
    val vchatService = ServiceManager.vchatApplicationLikeService
    // Playback stops unless the top activity is HomeActivity with its match tab selected.
    if (vchatService != null && !vchatService.isMatchTabSelected()) {
      stopPlaybackInBackground()
      playPauseButton?.resetPlayback()
    }
  }

  /**
   * Releases the player and the recorder hook, and unregisters the subscriber along with the
   * activity finishing.
   */
  override fun finish() {
    super.finish()
    voicePlayer?.stop()
    voicePlayer?.release()
    spamWindowDismissSubscriber.unregister()
    audioRecorder?.removeListener(recordPreparedListener)
    audioRecorder?.cancelSafely()
    stopPlaybackInBackground()
  }

  /**
   * Posted by showPlaybackUi. resetRecordProgress first writes maxRecordTime, and
   * updateRecordUi(false, true) then keeps that text and clears the record button's selected
   * state.
   */
  private val resetUiTask = Runnable {
    resetRecordProgress()
    progressLayout?.setVisibility(View.VISIBLE)
    recordBtnRoot?.setVisibility(View.GONE)
    updateRecordUi(false, true)
  }

  /** 时长计时器  */
  private val recordTimerTask = object : Runnable {
    // Re-posted with no delay, so it runs on each main-looper pass while the time text is visible.
    // The stop tap removes it.
    override fun run() {
      val recordDurationSec = (System.currentTimeMillis() - viewModel.recordDuration) / 1000   //当前录制时长
      // Example: with maxDuration 60, elapsed 60 keeps recording, while 61 force-stops and stores
      // retryCount 60.
      if (recordDurationSec >= viewModel.maxDuration + 1) {
        audioRecorder?.cancelSafely()   //强制停止
        commonBack.isEnabled = true
        viewModel.retryCount = if (recordDurationSec > viewModel.maxDuration) viewModel.maxDuration else recordDurationSec.toInt()
        viewModel.fileUrl = audioRecorder?.filePath
        viewModel.voiceUrl = audioRecorder?.fileName

        showPlaybackUi()
        ThreadPool.getMainHandler().remove(this)
      } else {
        recordTimeText?.text = recordDurationSec.toString() + "″"
        maxRecordTime = recordDurationSec.toInt()
        // If the time text is hidden, the timer stops rescheduling itself.
        if (recordTimeText?.visibility == View.VISIBLE) {
          ThreadPool.getMainHandler().post(this)
        }
      }
    }
  }

  /**
   * Called once the recorder is ready. It starts the actual recording, records the start time the
   * timer counts from, and runs the timer's first tick immediately.
   */
  private val recordPreparedListener = object : AudioRecordManager.AudioPreparedListener {
    override fun wellPrepared() {
      audioRecorder?.scheduleRecord(48 * 1000, 64 * 1000)
      viewModel.recordDuration =    System.currentTimeMillis()
      recordTimerTask.run()
    }
  }

  /**
   * Exceptions from the player are caught and printed so they stay on the worker thread.
   */
  private val stopPlaybackTask = Runnable {
    try {
      voicePlayer?.stop()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  private val startPlaybackTask = Runnable {
    try {
      voicePlayer?.play(viewModel.fileUrl)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

}
