/*
 * Runs the voice card screen, which records a clip, plays it back, sends it for upload or voice
 * identification, shows the resulting card and can share the card to the feed. initEvent binds the
 * views and wires the click handlers, then registers the LiveData observers on the two view
 * models. Results then arrive through those observers (setupResultRecord, setupResultByVoice,
 * setupResultByVoiceID, shareResult, setupShareFeedResult), and they switch the layout between
 * record, review and card modes. menuStatus, duration, isUploaded and the view model's
 * recordStartTime, recordPath and isPlaying are shared across these steps. onCreate registers the
 * event subscribers and finish unregisters them, so the two calls must stay paired.
 */
package com.talvetra.vchat.match.activity

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.api.request.FeedAudioUploadRequest
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.FeedLableBean
import com.talvetra.vchat.bb.common.entity.feed.FeedAudioInfo
import com.talvetra.vchat.bb.common.entity.feed.FeedInfo
import com.talvetra.vchat.bb.common.entity.feed.FeedInfoResourceBean
import com.talvetra.vchat.app.common.event.FeedEvent
import com.talvetra.vchat.app.common.event.VoiceCardChangedEvent
import com.talvetra.vchat.app.common.event.VoiceCardUploadEvent
import com.talvetra.vchat.app.common.event.VoiceIdentityRefreshEvent
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.event.EventSubscriber
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.chat.common.util.ThreadDispatcher
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.bb.common.util.download.DownloadManager
import com.talvetra.vchat.bb.common.widget.ExtRippleCircleFrameLayout
import com.talvetra.vchat.bb.common.widget.FlowLayout
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.bb.common.widget.FeedVoiceIdentityRecordProgressLayout
import com.talvetra.vchat.bb.common.widget.voiceplay.OpusAudioPlayUtil
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayControlView
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer
import com.talvetra.vchat.bb.common.widget.voiceplay.file.AudioRecordManager
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.BaseEvent
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.match.R
import com.talvetra.vchat.match.model.response.VoiceDeleteResponse
import com.talvetra.vchat.match.model.response.VoiceIdentityResultResponse
import com.talvetra.vchat.match.model.response.VoiceIdentityUploadResponse
import com.talvetra.vchat.match.model.response.VoiceUserCard
import com.talvetra.vchat.match.mvp.presenter.VoiceDeletePresenter
import com.talvetra.vchat.match.router.MatchRouter
import com.talvetra.vchat.match.soulmatch.dialog.VoicePublishDialog
import com.talvetra.vchat.match.viewmodel.VoiceIdentityRecordViewModel
import com.talvetra.vchat.match.viewmodel.VoiceIdentityResultViewModel
import com.talvetra.vchat.match.widget.VoiceIdentityPlayButton
import com.talvetra.vchat.satistics.log.Log377
import com.talvetra.vchat.satistics.log.StatisticsLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper
import java.io.File
import java.io.Serializable
import java.util.Timer
import java.util.TimerTask
import kotlin.math.roundToInt
import okhttp3.Call
import org.libpag.PAGFile
import org.libpag.PAGView

/**
 * Every view reference is null until initEvent binds it, so nearly all view access uses safe
 * calls. Callbacks that can arrive before binding simply do nothing.
 */
class VoiceIdentityRecordActivity : BaseUIActivity() {
    /********************************************* DATA ********************************************/
    private val viewModel by lazy { ViewModelProviders.of(this).get(VoiceIdentityRecordViewModel::class.java) }
    /**
     * Used here only for getVoiceSonic requests and for responseLiveData, which shareResult
     * observes to open the result page.
     */
    private val resultViewModel by lazy { ViewModelProviders.of(this).get(VoiceIdentityResultViewModel::class.java) }

    /**
     * Registered in onCreate and unregistered in finish. It receives BaseEvent on the main thread.
     */
    private val spamWindowDismissSubscriber by lazy {
        object : EventSubscriber<BaseEvent>() {
            override fun onEventMainThread(event: BaseEvent?) {
            }
        }
    }

    /**
     * Handed to playButton in bindAudioBar so that the button drives this screen's VoicePlayer and
     * the shared viewModel.isPlaying flag. voicePlayer is read when each call happens, so the
     * button sees the instance that setupVoicePlayer created.
     */
    private val voiceAudioPlayManagerHolder by lazy {
        object : VoicePlayControlView.VoiceAudioPlayManagerHolder {
            override fun getVoicePlayer(): VoicePlayer? = voicePlayer

            override fun setPlaying(playing: Boolean) {
                viewModel.isPlaying = playing
            }

            override fun isPlaying(): Boolean = viewModel.isPlaying
        }
    }

    /********************************************* EVENT ********************************************/

    /**
     * 鉴定结果刷新事件
     */
    private val feedListUpdateEvent = object : EventSubscriber<VoiceIdentityRefreshEvent>() {

        // An event with an empty value always triggers a fetch. An event with a non-empty value
        // triggers one only when it equals the guid of the last identity result. For example, if
        // resultResponse.guid is "a", an event carrying "b" is ignored, and so is any valued event
        // that arrives before a result exists.
        override fun onEventMainThread(event: VoiceIdentityRefreshEvent?) {
            if(event == null) {
                return
            }

            if(!TextUtils.isEmpty(event.value)) {
                if(resultResponse == null) {
                    return
                }

                if(resultResponse!!.guid == null) {
                    return
                }
                if(resultResponse!!.guid != event.value) {
                    return
                }
            }

            // Cancelling the fallback timer from setupResultByVoiceID first keeps the same result
            // from being requested a second time when the timer fires.
            countdownTimer?.cancel()
            resultViewModel.getVoiceSonic(AccountHelper.getSelfUserId())
        }

    }

    /**
     * 录音准备完成
     */
    private val audioPreparedListener = object : AudioRecordManager.AudioPreparedListener {
        // Runs when the recorder reports it is ready after prepare() in the record click handler.
        // Recording only starts here, not in the click itself.
        override fun wellPrepared() {
            audioRecorder?.scheduleRecord(48000, 64000)
            // The start stamp must be set before cr.run(), because cr measures elapsed seconds
            // from this value. A stale stamp would make the timeout check fire at once.
            viewModel.recordStartTime = System.currentTimeMillis()
            showRecordFinished()
            cr.run()
        }
    }

    /**
     * Runs through ThreadDispatcher from stopPlayerStatic, so the stop happens off the main
     * thread. Exceptions from stop are printed rather than propagated.
     */
    private val releasePlayerTaskRun = Runnable {
        try {
            voicePlayer?.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Plays the local file captured when recording ended, not the server copy.
     */
    private val playRecordTaskRun = Runnable {
        try {
            voicePlayer?.play(viewModel.recordPath)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 下载录音完成回调
     */
    private val recordCallback = object : DownloadManager.DownloadListener {
        // play() saved the download under its URL name plus ".tmp", so cutting the last four
        // characters gives the final name, for example "/dir/abc.tmp" becomes "/dir/abc". The
        // renamed file is then published as feed audio using the play button's guid and duration.
        override fun onSuccess(tmpSaveFile: File?) {
            if (tmpSaveFile != null) {
                val tmpFilePath = tmpSaveFile.absolutePath
                // 去掉 ".tmp" 后缀
                val path = tmpFilePath.substring(0, tmpFilePath.length - 4)
                tmpSaveFile.renameTo(File(path))
                // If playButton is null, the guid falls back to an empty string and the duration
                // to 0.
                uploadRecordAudio(
                    playButton?.guid.orEmpty(),
                    playButton?.getDuration() ?: 0,
                    path
                )
            }
        }

        override fun onStart() {
        }

        override fun onProgress(pro: Int) {
        }

        override fun onError(e: Exception?) {
        }
    }

    /**
     * showReplayStatus posts this to switch the layout into review mode on a later main loop pass.
     * resetToRecordState removes any pending copy, so a queued switch cannot override a fresh
     * record state.
     */
    private val recordFinishedTask = Runnable {
        resetProgress()
        topicTitle?.text = "欣赏一下自己的作品\n确认后就提交吧"
        voiceIdentityRecordProgress?.visibility = View.VISIBLE
        recordBtnLayout?.visibility = View.GONE
        // recordSaved = true keeps the recorded seconds in the time label instead of resetting it
        // to 0″.
        updateStatus(false, true)
    }

    /**
     * 录音计时，达到最长时间后自动结束
     */
    private val cr = object : Runnable {

        // seconds is the whole number of seconds since recordStartTime, using integer division.
        // With a timeout of 60, recording auto-stops once seconds reaches 61, and recordTime is
        // capped to 60. Until then, each run updates the label and duration and reposts itself.
        override fun run() {
            val seconds = (System.currentTimeMillis() - viewModel.recordStartTime) / 1000
            if (seconds >= viewModel.timeout + 1) {
                audioRecorder?.stopRecording()
                voiceIdentityRandomNext?.isEnabled = true
                commonBack.isEnabled = true
                // seconds is a Long and timeout is an Int, so the cap converts the value and keeps
                // recordTime at or below the timeout.
                viewModel.recordTime = (if (seconds > viewModel.timeout) viewModel.timeout else seconds.toInt())
                viewModel.recordPath = audioRecorder?.filePath
                viewModel.recordUuid = audioRecorder?.fileName
                showRecordFinished()
                showReplayStatus()
                // Drops any copy of this runnable that is already queued, so no tick runs after
                // the auto-stop.
                ThreadPool.getMainHandler().remove(this)
            } else {
                voiceIdentityRecordTime?.text = "$seconds″"
                duration = seconds.toInt()
                if (voiceIdentityRecordTime?.visibility == View.VISIBLE) {
                    // The runnable reposts with no delay, so it runs again on every main loop turn
                    // while the time label stays visible. The stop branch of the record click
                    // removes it from the handler.
                    ThreadPool.getMainHandler().post(this)
                }
            }

        }

    }

    /********************************************* UI ********************************************/

    private var sonicId: String? = null
    private var voiceIdentityRecordBtn: ImageView? = null
    private var playButton: VoiceIdentityPlayButton? = null
    private var recordBtnLayout: View? = null
    private var recordBtn: ImageView? = null
    private var analysisBtn: ImageView? = null
    private var voiceIdentityRecordTime: TextView? = null
    private var identityTips: TextView? = null
    private var topicText: AppCompatTextView? = null
    private var topicTitle: TextView? = null
    private var topicCardLayout: View? = null
    private var voiceIdentityRandomNext: View? = null
    private var voiceIdentityRecordProgress: FeedVoiceIdentityRecordProgressLayout? = null
    private var vsPrepare: ViewStub? = null
    private var recordingLayout: View? = null
    private var qlMenus: View? = null
    private var playStatus: TextView? = null
    private var playPauseBtn: TextView? = null
    private var tvFinish: TextView? = null
    /**
     * Created once by setupVoicePlayer and released in finish, or in onDestroy when the activity
     * is not finishing.
     */
    private var voicePlayer: VoicePlayer? = null
    /**
     * Obtained in initEvent for the app's "record/" audio directory. audioPreparedListener is
     * attached there and detached in finish or onDestroy.
     */
    private var audioRecorder: AudioRecordManager? = null
    private var recordWaveSpark: PAGView? = null
    private var recordWaveSparkClose: TextView? = null
    private var cardMask: View? = null
    private var cardMaskSec: View? = null
    private var cardMaskThird: View? = null
    private var vspc: PAGView? = null
    /**
     * Set in setupResultByVoiceID to fetch the identity result after a delay. It is cancelled by
     * the refresh event, by its own task, or when a newer result replaces it.
     */
    private var countdownTimer: Timer? = null
    /** 0 准备录音，1 待录音，2 录音中，3 录音完成，4 已上传名片 */
    private var menuStatus: Int = 0
    /**
     * The last successful identity result. Its guid filters which refresh events trigger a fetch.
     */
    private var resultResponse: VoiceIdentityResultResponse? = null
    private var topicProfileLayout: LinearLayout? = null
    private var voiceCardRippleLayout: ExtRippleCircleFrameLayout? = null
    private var avatarView: PortraitView? = null
    private var nameView: TextView? = null
    private var userInfoView: TextView? = null
    private var checkExamineStatus: TextView? = null
    private var flCardRoot: FlowLayout? = null
    /**
     * The seconds shown in the time label. cr sets it while recording, and showUserCard sets it
     * from the server. resetToRecordState resets it to 0, and updateProgressStatic uses it as the
     * ceiling for the countdown.
     */
    private var duration: Int = 0
    /**
     * The in-flight download started by play(). stopPlay cancels it and sets it to null.
     */
    private var call: Call? = null
    /**
     * Stays null until the first stopPlay. Each play() gets a fresh holder, and the old holder's
     * delegate is cleared, so callbacks from a cancelled download no longer reach recordCallback.
     */
    private var holder: VoiceIdentityPlayButton.ForwardingCallback? = null
    /**
     * Set to true by a successful upload and to false by resetToRecordState. In shareAction's
     * callback it chooses between downloading the server copy and uploading the local file.
     */
    private var isUploaded = false
    private var voicePublishDialog: VoicePublishDialog? = null

    /********************************************* LOGICS ********************************************/

    override fun onCreate(savedInstanceState: Bundle?) {
        // The registrations here pair with the unregister calls in finish.
        super.onCreate(savedInstanceState)
        feedListUpdateEvent.register()
        spamWindowDismissSubscriber.register()
    }

    /**
     * Falls back to identity mode off and from-type 2 when an extra is missing. Without any
     * bundle, the view model keeps its own defaults.
     */
    override fun initBundleParms(params: Bundle?) {
        params?.let {
            viewModel.isIdentityVoice = it.getBoolean("is_identity_voice", false)
            viewModel.identityFromType = it.getInt("is_identity_from_type", 2)
        }
    }

    override fun initData() {
        viewModel.loadCloudConfig()
    }

    override fun onBindContentLayout(): Int {
        return R.layout.match_activity_voice_identity_record
    }

    private fun hideMenu() {
        qlMenus?.visibility = View.GONE
    }

    /**
     * Acts only on the main thread; on any other thread nothing happens, and the activity does not
     * finish. If the fetched card explicitly says sonicIdentify is false, the user is routed back
     * into identity recording. Otherwise the result page opens for the current user, and in both
     * cases the activity finishes.
     */
    private fun showResultActivity() {
        hideMenu()
        if (Looper.myLooper() == Looper.getMainLooper()) {
            val result = viewModel.sonicLiveData.value
            var status = false
            if (result != null) {
                val data = result.data
                if (data != null) {
                    // sonicIdentify is a nullable Boolean, so null does not count as false. Only
                    // an explicit false reroutes.
                    status = data.sonicIdentify == false
                }
            }
            if(status) {
                MatchRouter.gotoAppVoiceIdentity(true, 2)
            } else {
                ARouter.getInstance().build("/match/voice_result")
                    .withString("bundle_key_4_user_id", AccountHelper.getSelfUserId())
                    .navigation()
            }
            finish()
        }
    }

    /**
     * Called when the user has no sonicid yet. A ViewStub replaces itself when inflated, so this
     * setup is expected to run only once per activity.
     */
    private fun showPrepareView() {
        Log377.SoundCardLog.logRecordPrePage(viewModel.identityFromType.toString())

        menuStatus = 0
        vsPrepare = findViewById(R.id.vs_recod_prepare)
        val recordPrepareView = vsPrepare?.inflate()
        recordWaveSpark = recordPrepareView?.findViewById(R.id.pag_match_wave)
        recordWaveSparkClose = recordPrepareView?.findViewById(R.id.btn_commit)

        recordPrepareView?.findViewById<TextView>(R.id.tv_prepare_title)?.let { DeviceInfo.setBold(it, true) }

        recordWaveSparkClose?.let {
            it.setOnClickListener {
                // Repeat taps on the prepare view are dropped. An accepted tap enters record state
                // and hides the overlay.
                if(!DoubleClickInterceptor.isNoDoubleClick(recordPrepareView)) {
                    return@setOnClickListener
                }
                resetToRecordState()
                recordPrepareView?.visibility = View.GONE
            }
        }

        val file = PAGFile.Load(
            assets, "match_voick_spark_wave.pag"
        )
        recordWaveSpark?.composition = file
        // In libpag, a repeat count of zero or less loops forever, so the wave animation keeps
        // playing until the view goes away.
        recordWaveSpark?.setRepeatCount(-1)
        recordWaveSpark?.play()
    }

    /**
     * Order matters here. The player is created before any playback can start, and the card mask
     * is sized next. The mode then decides between fetching the card and recording, and the
     * recorder and observers are set up. Finally voiceUploadPilot is called, and its result,
     * handled in setupRandomEvent, fills the topic card.
     */
    override fun initEvent() {
        voiceIdentityRandomNext = findViewById(R.id.voice_identity_random_next)
        topicProfileLayout = findViewById(R.id.voice_identity_profile_layout)
        voiceCardRippleLayout = findViewById(R.id.fl_ripple)
        avatarView = findViewById(R.id.pv_user_portrait)
        nameView = findViewById(R.id.tv_name)
        userInfoView = findViewById(R.id.tv_user_sign)
        checkExamineStatus = findViewById(R.id.tv_examine)
        flCardRoot = findViewById(R.id.fl_card_root)
        recordBtnLayout = findViewById(R.id.voice_identity_record_btn_root)
        playStatus = findViewById(R.id.play_status)
        qlMenus = findViewById(R.id.ll_menu_parent)
        vspc = findViewById(R.id.voice_identity_record_bg)
        recordingLayout = findViewById(R.id.layout_recording)
        voiceIdentityRecordBtn = findViewById(R.id.voice_identity_record_btn)
        playButton = findViewById(R.id.voice_identity_play_pause_btn)
        recordBtn = findViewById(R.id.voice_identity_record)
        analysisBtn = findViewById(R.id.voice_identity_analysis)
        voiceIdentityRecordTime = findViewById(R.id.voice_identity_record_time)
        playPauseBtn = findViewById(R.id.tv_record_btn)
        tvFinish = findViewById(R.id.tv_finish)
        playPauseBtn?.let { DeviceInfo.setBold(it, true) }
        playStatus?.let { DeviceInfo.setBold(it, true) }
        identityTips = findViewById(R.id.voice_identity_tips)
        topicText = findViewById(R.id.voice_identity_topic_text)
        topicTitle = findViewById(R.id.voice_identity_topic_title)
        tvFinish?.let { DeviceInfo.setBold(it, true) }
        topicCardLayout = findViewById(R.id.voice_identity_topic_card_layout)
        voiceIdentityRecordProgress = findViewById(R.id.voice_identity_record_progress)
        cardMask = findViewById(R.id.match_bg_voice_card)
        cardMaskSec = findViewById(R.id.match_bg_voice_card1)
        cardMaskThird = findViewById(R.id.match_bg_voice_card2)
        baseRootView.setOnClickListener {
            hideMenu()
        }

        setupVoicePlayer()

        // 卡片按 345:628 的比例撑满宽度，但不超过屏幕可用高度
        var cardHeight = (DeviceInfo.getScreenWidth() - AppEnvironment.dpToPx(40.0f)) * 628 / 345
        if (cardHeight > DeviceInfo.getScreenHeight() - AppEnvironment.dpToPx(140.0f)) {
            cardHeight = DeviceInfo.getScreenHeight() - AppEnvironment.dpToPx(140.0f)
        }
        // Only cardMask gets the computed height; cardMaskSec and cardMaskThird keep their layout
        // values.
        val layoutParams = cardMask?.layoutParams
        layoutParams?.height = cardHeight
        cardMask?.requestLayout()

        // Outside identity mode, the existing card is fetched, and setupResultByVoice then shows
        // either the card or the prepare view; a menu icon is also added. Identity mode goes
        // straight to the record state with no menu icon.
        if (!viewModel.isIdentityVoice) {
            viewModel.getSonicCard()
            showCommonRightIcon(R.drawable.match_voice_more)
            bindRightIconsClick {
                showQuickMenu()
            }
        } else {
            resetToRecordState()
        }

        updateStatus(false)
        showPublishStatic()
        setupRecordEvents()

        // Recording files land in the app's "record/" audio directory. Their path and name are
        // later read back into recordPath and recordUuid.
        audioRecorder = AudioRecordManager.getInstance(StoragePaths.getAudioRecordDir(AppEnvironment.context, "record/").absolutePath)
        audioRecorder?.addListener(audioPreparedListener)

        findViewById<View>(R.id.tv_check).setOnClickListener {
            showResultActivity()
            hideMenu()
        }

        // Re-records from the menu using the same steps as recordBtn, and also closes the menu.
        findViewById<View>(R.id.tv_record).setOnClickListener {
            stopPlayerStatic()
            FileUtils.deleteFile(viewModel.recordPath)
            showPublishStatic()
            resetToRecordState()
            hideMenu()
        }

        findViewById<View>(R.id.tv_delete).setOnClickListener {
            // sonicId comes from the last upload or the fetched card. When it is null, deleteAudio
            // only logs the click and returns.
            deleteAudio(sonicId)
            hideMenu()
        }

        findViewById<View>(R.id.tv_share).setOnClickListener {
            shareAction()
        }

        shareResult()
        setupRandomEvent()
        setupResultRecord()
        setupResultByVoice()
        setupResultByVoiceID()
        setupShareFeedResult()

        // Requests the topic list. The result goes to setupRandomEvent, whose observer is
        // registered just above.
        viewModel.voiceUploadPilot()
    }

    /**
     * Builds a feed item for the voice card and opens the share flow through the user helper
     * service. For duration, guid and sonicid, the fresh upload response wins over the fetched
     * card. For example, an upload guid "g2" beats a fetched guid "g1". Duration falls back to
     * recordTime when both are null.
     */
    private fun shareAction() {
        Log377.SoundCardLog.logShareButton(logSource())
        hideMenu()
        val data = FeedInfo()

        val bean = FeedInfoResourceBean()

        val audio = FeedAudioInfo()
        if(viewModel.uploadLiveData.value?.data?.duration == null) {
            audio.duration = viewModel.sonicLiveData.value?.data?.duration ?: viewModel.recordTime
        } else {
            audio.duration = viewModel.uploadLiveData.value?.data?.duration ?: viewModel.recordTime
        }

        val guid: String? = if(viewModel.uploadLiveData.value?.data?.guid == null) {
            viewModel.sonicLiveData.value?.data?.guid
        } else {
            viewModel.uploadLiveData.value?.data?.guid
        }
        audio.guid = guid
        audio.audio_type = "sonic"
        val sonicId = if(viewModel.uploadLiveData.value?.data?.sonicid == null) {
            viewModel.sonicLiveData.value?.data?.sonicid
        } else {
            viewModel.uploadLiveData.value?.data?.sonicid
        }
        audio.sonic_id = sonicId

        bean.content = "我录制了一段语音，你听听"

        bean.audio = audio
        bean.ownerUserAvatar = AccountHelper.getAvatar()
        bean.ownerUserName = ServiceManager.accountRouterService?.avatarGuid
        bean.ownerUserid = AccountHelper.getSelfUserId()
        // Builds a JSON action string by concatenation, with the current user id inserted unquoted
        // as userid. The backslash escapes stay in the output, so the result contains JSON escapes
        // and nested quoted JSON.
        bean.ownerPortraitGoto =
            "{\n" + "  \"m\": {\n" + "    \"t\": \"\\u70b9\\u51fb\\u67e5\\u770b\",\n" + "    \"a\": \"goto_user_profile\",\n" + "    \"prm\": \"{\\\"userid\\\" : " + AccountHelper.getSelfUserId() + ", \\\"source\\\":\\\"\\\"}\"\n" + "  }\n" + "}"

        data.resource = bean
        // The lambda handed to openFeed decides what gets published. Before an upload in this
        // session, it downloads the server copy by guid (play, then recordCallback, then
        // uploadRecordAudio). After an upload, it publishes the local recording directly.
        ServiceManager.vchatUserHelperService?.openFeed(this, {
            if (!isUploaded) {
                play(UrlUtil.getVoiceSonicFullUrl(playButton?.guid))
            } else {
                uploadMyRecordAudio()
            }
        }, data)
    }

    /**
     * Chooses the tip text and the looping background animation. While recording, the tip is
     * formatted with both maxDuration and timeout; otherwise only maxDuration is used. recordSaved
     * matters only when not recording, where it keeps the time label.
     */
    private fun updateStatus(isRecording: Boolean, recordSaved: Boolean = false) {
        val pagPath: String
        if(isRecording) {
            identityTips?.text = String.format(AppEnvironment.getString(R.string.match_voice_identity_record_max_time_tip), viewModel.maxDuration, viewModel.timeout)
            pagPath = "voice_identity_recording_bg.pag"
        } else {
            if(!recordSaved) {
                voiceIdentityRecordTime?.text = "0″"
            }
            identityTips?.text = String.format(AppEnvironment.getString(R.string.match_voice_identity_record_time_tip), viewModel.maxDuration)
            pagPath = "voice_identity_record_bg.pag"
        }
        val file = PAGFile.Load(assets, pagPath)
        // The record button's selected state is the recording flag that its own click listener
        // reads to choose between start and stop.
        voiceIdentityRecordBtn?.isSelected = isRecording
        vspc?.composition = file
        vspc?.setRepeatCount(-1)
        vspc?.play()
    }

    /**
     * Toggles the menu. States 0 to 3 show only the check entry, while state 4 (card uploaded)
     * shows check, re-record, delete, share and their dividers. Any other value opens the menu
     * with whatever item visibility was set last.
     */
    fun showQuickMenu() {
        if (qlMenus != null) {
            if (qlMenus!!.visibility != View.VISIBLE) {
                qlMenus!!.visibility = View.VISIBLE
                when (menuStatus) {
                    0, 1, 2, 3 -> {
                        findViewById<View>(R.id.tv_check).visibility = View.VISIBLE
                        findViewById<View>(R.id.tv_record).visibility = View.GONE
                        findViewById<View>(R.id.tv_delete).visibility = View.GONE
                        findViewById<View>(R.id.tv_share).visibility = View.GONE
                        findViewById<View>(R.id.tv_check_line).visibility = View.GONE
                        findViewById<View>(R.id.tv_record_line).visibility = View.GONE
                        findViewById<View>(R.id.tv_delete_line).visibility = View.GONE
                    }
                    4 -> {
                        findViewById<View>(R.id.tv_check).visibility = View.VISIBLE
                        findViewById<View>(R.id.tv_record).visibility = View.VISIBLE
                        findViewById<View>(R.id.tv_delete).visibility = View.VISIBLE
                        findViewById<View>(R.id.tv_share).visibility = View.VISIBLE
                        findViewById<View>(R.id.tv_check_line).visibility = View.VISIBLE
                        findViewById<View>(R.id.tv_record_line).visibility = View.VISIBLE
                        findViewById<View>(R.id.tv_delete_line).visibility = View.VISIBLE
                    }
                }
            } else {
                hideMenu()
            }
        }
    }

    private fun setupRecordEvents() {
        // When the button is not selected, a click starts recording after the recordLimit and
        // permission checks. When it is selected, the click stops recording. Audio actually begins
        // only in audioPreparedListener, after prepare() finishes.
        voiceIdentityRecordBtn?.setOnClickListener {
            if (voiceIdentityRecordBtn != null && !voiceIdentityRecordBtn!!.isSelected) {
                if(recordLimit()) {
                    return@setOnClickListener
                }
                if (!PermissionUtils.ensurePermission(
                        this as Activity,
                        AppEnvironment.getString(R.string.app_name) +
                            "需要访问 \"设备信息\"、\"相册\"、\"定位\" 和 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！"
                    )
                ) {
                    PermissionTipHelper.showDeviceTip(this as Activity)
                    return@setOnClickListener
                }
                // Back and topic switching stay disabled until cr's auto-stop or the stop branch
                // below enables them again.
                menuStatus = 2
                voiceIdentityRandomNext?.isEnabled = false
                commonBack.isEnabled = false
                updateStatus(true)

                voiceIdentityRecordTime?.visibility = View.VISIBLE

                audioRecorder?.prepare()

                voiceIdentityRandomNext?.visibility = View.GONE
                Log377.SoundCardLog.logRecordStartButton(logSource())
                return@setOnClickListener
            }
            // Stop branch. The controls are enabled again before the room check below, so an early
            // return still leaves them enabled.
            voiceIdentityRandomNext?.visibility = View.VISIBLE
            voiceIdentityRandomNext?.isEnabled = true
            commonBack.isEnabled = true

            val roomId = ServiceManager.roomInfoService?.getRoomTagId()
            if (!TextUtils.isEmpty(roomId)) {
                return@setOnClickListener
            }

            updateStatus(false)
            ThreadPool.getMainHandler().remove(cr)
            // recordTime is counted in whole seconds. With maxDuration 5, a 4.9 s take gives 4, so
            // it is cancelled with a toast and the screen resets. A 5.2 s take gives 5, which is
            // accepted, and the screen moves to review with menuStatus 3.
            viewModel.recordTime = ((System.currentTimeMillis() - viewModel.recordStartTime) / 1000).toInt()
            if (viewModel.recordTime >= viewModel.maxDuration) {
                Log377.SoundCardLog.logRecordFinishButton(logSource())
                showRecordFinished()
                showReplayStatus()
                audioRecorder?.stopRecording()
                viewModel.recordPath = audioRecorder?.filePath
                viewModel.recordUuid = audioRecorder?.fileName
                VLog.debug("VoiceIdentityActivity", "record:" + audioRecorder?.filePath)
                menuStatus = 3
            } else {
                showPublishStatic()
                resetToRecordState()
                audioRecorder?.cancelSafely()
                ToastUtil.show("录制时间太短，不可少于" + viewModel.maxDuration + "s，请重新录制")
            }
        }

        /**
         * 重新录制
         */
        recordBtn?.setOnClickListener {
            // Re-record stops playback, deletes the local file, and returns to the record state.
            stopPlayerStatic()
            FileUtils.deleteFile(viewModel.recordPath)
            showPublishStatic()
            resetToRecordState()
        }

        /**
         * 分析音频
         */
        analysisBtn?.setOnClickListener {
            // Stops playback, then checks that the file exists and can be packaged as a part.
            // Failing either check shows a toast and returns. Otherwise it sends the clip for
            // identification in identity mode, or for upload otherwise, behind a loading dialog
            // that the matching observer dismisses.
            stopPlayerStatic()
            showPublishStatic()

            if (TextUtils.isEmpty(viewModel.recordPath)) {
                ToastUtil.show("录音文件不存在，请重新录制")
                return@setOnClickListener
            }

            val voiceFile = FileUtils.buildFilePart(viewModel.recordPath)

            if (voiceFile == null) {
                ToastUtil.show("录音文件不存在，请重新录制")
                return@setOnClickListener
            }

            val fileSize = FileUtils.getFileSize(viewModel.recordPath).toInt()

            // The file's duration is in milliseconds; for example, 12 345 ms gives 12 s. A
            // negative result leaves the timer-based recordTime unchanged.
            val old = OpusAudioPlayUtil.getFileDuration(viewModel.recordPath)
            if (old >= 0L) {
                viewModel.recordTime = (old / 1000).toInt()
            }

            // Identification results arrive in resultLiveData (setupResultByVoiceID), and upload
            // results arrive in uploadLiveData (setupResultRecord).
            if (viewModel.isIdentityVoice) {
                viewModel.voiceIdentify(
                    viewModel.recordTime,
                    viewModel.recordUuid,
                    0,
                    fileSize,
                    0,
                    topicText?.text?.toString(),
                    voiceFile
                )

                vchatLoadingShow("声音鉴定中，耐心等等嘛")
            } else {
                viewModel.uploadVoiceFile(
                    viewModel.recordTime,
                    viewModel.recordUuid,
                    0,
                    fileSize,
                    0,
                    topicText?.text?.toString(),
                    voiceFile
                )

                vchatLoadingShow()
            }
        }

        /**
         * 随机事件
         */
        voiceIdentityRandomNext?.setOnClickListener {
            randomTitle()
            Log377.SoundCardLog.logRecordChangeButton(logSource())
        }
    }

    private fun stopPlayerStatic() {
        ThreadDispatcher.execute(releasePlayerTaskRun)
    }

    private fun playRecordStatic() {
        ThreadDispatcher.execute(playRecordTaskRun)
    }

    /**
     * 禁止录音
     * */
    private fun recordLimit(): Boolean {
        // Returns true to block recording. A busy call blocks it silently, while being in a room
        // blocks it with a toast.
        var isRequesting = false
        if(ServiceManager.soulMatchHelperService?.isCallBusy() == true) {
            return true
        }

        val roomId = ServiceManager.roomInfoService?.getRoomTagId()
        if (!TextUtils.isEmpty(roomId)) {
            ToastUtil.show("需要先退出房间，才能使用该功能")
            isRequesting = true

        }
        return isRequesting
    }

    /**
     * 显示标题
     */
    private fun showRecordFinished() {
        showCommonTitleDesc("我的声音名片")
    }

    /**
     * 显示标题
     */
    private fun showPublishStatic() {
        showCommonTitleDesc("我的声音名片")
    }

    /**
     * Picks a random topic, removes it so it cannot repeat until the list is refilled, applies its
     * text, title and colour, and records it in pendingUploads. It refetches once the list is
     * empty. With 3 items and random 0.7, floor(2.1) gives index 2. Because Math.random() is below
     * 1, the index always stays below the size.
     */
    private fun randomTitle() {
        if(viewModel.uploadPilots == null) {
            return
        }
        val list = viewModel.uploadPilots
        // An empty list only triggers a fetch, so the topic on screen stays unchanged for now.
        if (list!!.size <= 0) {
            viewModel.voiceUploadPilot()
            return
        }
        val random = Math.random()
        val index = Math.floor(random * viewModel.uploadPilots!!.size).toInt()
        val infoBean = viewModel.uploadPilots!!.removeAt(index)
        topicText?.text = infoBean.sonic_text
        findViewById<TextView>(R.id.voice_identity_random_title).text = infoBean.title
        val chooseColor = TextFormatUtils.parseColor(infoBean.colour)
        val o = topicCardLayout?.background
        // Only a GradientDrawable background is recoloured. Two equal colour stops give a flat
        // fill.
        if (o is GradientDrawable) {
            o.colors = intArrayOf(chooseColor, chooseColor)
        }
        viewModel.pendingUploads.add(infoBean)
        val rcs = viewModel.uploadPilots
        if (rcs!!.size <= 0) {
            viewModel.voiceUploadPilot()
        }
    }

    private fun showPlayingStatus() {
        viewModel.isPlaying = true
        playButton?.setImageResource(R.drawable.match_voice_identity_pause)
    }

    private fun showPauseStatus() {
        viewModel.isPlaying = false
        playButton?.setImageResource(R.drawable.match_voice_identity_play)
    }

    /**
     * Creates the player only once, so later calls do nothing. Listener callbacks post their view
     * updates to the main handler. Progress goes through DeviceInfo's handler instead.
     */
    private fun setupVoicePlayer() {
        if (voicePlayer == null) {
            voicePlayer = VoicePlayer()
            voicePlayer?.addListener(object : VoicePlayer.PlayerListener {
                override fun onStart(path: String?, id: String?) {
                    ThreadPool.getMainHandler().post {
                        voiceCardRippleLayout?.startRipple(true)
                        if (!viewModel.isPlaying) {
                            viewModel.isPlaying = true
                            showPlayingStatus()
                        }
                        voiceIdentityRecordTime?.visibility = View.VISIBLE
                    }
                }

                // onFinish restores the play icon, while onCompletion below only clears the
                // playing flag and resets the progress.
                override fun onFinish(path: String?, id: String?) {
                    ThreadPool.getMainHandler().post {
                        voiceCardRippleLayout?.stop()
                        showPauseStatus()
                        resetProgress()
                    }
                }

                override fun onStop(path: String?, id: String?) {
                    ThreadPool.getMainHandler().post {
                        voiceCardRippleLayout?.stop()
                    }
                }

                override fun onCompletion(path: String?, id: String?) {
                    ThreadPool.getMainHandler().post {
                        viewModel.isPlaying = false
                        resetProgress()
                        ThreadPool.getMainHandler().post {
                            voiceCardRippleLayout?.stop()
                        }
                    }
                }

                override fun onError(what: Int, path: String?, id: String?) {
                    ThreadPool.getMainHandler().post {
                        voiceCardRippleLayout?.stop()
                        showPauseStatus()
                        resetProgress()
                        ToastUtil.show("播放出错")
                    }
                }

                override fun onProgress(path: String?, id: String?, progress: Long, totalTime: Long) {
                    DeviceInfo.getHandler().post {
                        updateProgressStatic(progress, totalTime)
                    }
                }

                override fun onStatus(what: Int, id: String?) {}

                override fun onPrepare(path: String?, id: String?) {}
            })
        }
    }

    /**
     * 在上传成功后显示名片
     */
    private fun showUserCard(dataBean: VoiceIdentityUploadResponse) {
        // Switches to card mode with menuStatus 4. Status 2 shows the examine label, and duration
        // comes from the server. The audio bar is bound to the server copy only when there is no
        // local recordPath. Otherwise the play listener set by showReplayStatus stays in place.
        playStatus?.visibility = View.INVISIBLE
        recordingLayout?.visibility = View.VISIBLE
        menuStatus = 4
        topicProfileLayout?.visibility = View.VISIBLE
        topicCardLayout?.visibility = View.GONE
        recordBtn?.visibility = View.GONE
        analysisBtn?.visibility = View.GONE
        tvFinish?.visibility = View.GONE
        playPauseBtn?.visibility = View.GONE
        identityTips?.visibility = View.INVISIBLE
        playButton?.visibility = View.VISIBLE
        recordBtnLayout?.visibility = View.GONE
        voiceIdentityRecordProgress?.visibility = View.VISIBLE

        if (dataBean.status == 2) {
            checkExamineStatus?.visibility = View.VISIBLE
        } else {
            checkExamineStatus?.visibility = View.GONE
        }
        duration = dataBean.duration
        resetProgress()
        showPauseStatus()

        showUserDetailCard(dataBean.user)

        playButton?.visibility = View.VISIBLE

        if (TextFormatUtils.isNullOrEmpty(viewModel.recordPath)) {
            bindAudioBar(dataBean)
        }
    }

    /**
     * Cancels the OkHttp call and detaches the old holder, then creates a new holder for the next
     * download.
     */
    private fun stopPlay() {
        call?.cancel()
        call = null
        holder?.setDelegate(null)
        holder = VoiceIdentityPlayButton.ForwardingCallback()
    }

    /**
     * Downloads the audio instead of playing it directly. The file is named after the last URL
     * segment plus ".tmp" (for example, ".../abc" becomes "abc.tmp") and saved in the record dir,
     * and completion goes to recordCallback. stopPlay runs first so that holder is never null
     * here.
     */
    private fun play(audioFilePath: String) {
        stopPlay()

        val audioName = audioFilePath.substring(audioFilePath.lastIndexOf("/") + 1)
        val tmp = "$audioName.tmp"

        holder?.setDelegate(recordCallback)
        call = DownloadManager.getInstance().createDownloadCall(audioFilePath, StoragePaths.getRecordDir(), tmp, holder)
    }

    /**
     * Points the play button at the server copy built from the guid. Both mVoiceSonicId and
     * mVoiceObjUUID receive sonicid.
     */
    private fun bindAudioBar(dataBean: VoiceIdentityUploadResponse) {
        playButton?.resetPlayback()
        playButton?.setDuration(dataBean.duration)
        playButton?.bindClickListener()
        playButton?.mVoiceGuid = dataBean.guid
        playButton?.mVoiceSonicId = dataBean.sonicid
        playButton?.mVoiceObjUUID = dataBean.sonicid
        playButton?.setOnlyAudioFileUrl(UrlUtil.getVoiceSonicFullUrl(dataBean.guid))
        playButton?.mVoiceAudioPlayManagerHolder = voiceAudioPlayManagerHolder
    }

    /**
     * Sex "F" gets the female icon, and any other value, including null, gets the male one. The
     * tags are cleared before the new ones are added, and the avatar uses the medium size with the
     * same placeholder for loading and for errors.
     */
    private fun showUserDetailCard(userCard: VoiceUserCard) {
        voiceCardRippleLayout?.stop()
        val avatar: String = UrlUtil.getImageUrl(userCard.avatar, UrlUtil.ImageSizeType.MEDIUM)
        nameView?.text = userCard.name
        userInfoView?.text = userCard.sign
        if("F" == userCard.sex) {
            nameView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bbc_profile_sex_female, 0)
        } else {
            nameView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bbc_profile_sex_male, 0)
        }
        flCardRoot?.removeAllViews()
        flCardRoot?.addTextTags(userCard.info)

        val options = RequestOptions().error(R.drawable.match_placeholder_circle).placeholder(R.drawable.match_placeholder_circle)

        avatarView?.mCircleImageView?.let {
            it.borderColor = Color.WHITE
            it.borderWidth = AppEnvironment.dpToPx(1.5f)
            GlideManagers.with(it).load(avatar).apply(options).into(it)
        }
    }

    /**
     * Review mode, menuStatus 3. The play toggle reads viewModel.isPlaying to decide between
     * pausing and playing the local recording. recordFinishedTask is re-posted, after removing any
     * earlier copy, so only one layout switch is pending.
     */
    private fun showReplayStatus() {
        voiceIdentityRandomNext?.visibility = View.GONE
        playStatus?.visibility = View.VISIBLE
        playStatus?.text = "播放"
        recordingLayout?.visibility = View.VISIBLE
        topicProfileLayout?.visibility = View.GONE
        topicCardLayout?.visibility = View.VISIBLE
        menuStatus = 3
        ThreadPool.getMainHandler().remove(recordFinishedTask)
        ThreadPool.getMainHandler().post(recordFinishedTask)
        playButton?.visibility = View.VISIBLE
        playButton?.setOnClickListener {
            if (viewModel.isPlaying) {
                showPauseStatus()
                stopPlayerStatic()
                playStatus?.text = "播放"
            } else {
                showPlayingStatus()
                setupVoicePlayer()
                playRecordStatic()
                playStatus?.text = "暂停"
            }
        }
        showPauseStatus()
        recordBtn?.visibility = View.VISIBLE
        analysisBtn?.visibility = View.VISIBLE
        tvFinish?.visibility = View.VISIBLE
        playPauseBtn?.visibility = View.VISIBLE
        identityTips?.visibility = View.INVISIBLE
        voiceIdentityRecordTime?.visibility = View.VISIBLE
    }

    /**
     * 打点来源：3 来自类型 5，2 声音鉴定，1 其他
     */
    private fun logSource(): String {
        if (viewModel.identityFromType == 5) {
            return "3"
        }
        return if (viewModel.isIdentityVoice) "2" else "1"
    }

    /**
     * Returns to a fresh record state. It clears isUploaded, sets menuStatus 1, removes any
     * pending review switch, and zeroes the progress and duration.
     */
    private fun resetToRecordState() {
        isUploaded = false
        Log377.SoundCardLog.logRecordStartPage(logSource())
        voiceIdentityRandomNext?.visibility = View.VISIBLE
        playStatus?.visibility = View.INVISIBLE
        recordingLayout?.visibility = View.VISIBLE
        topicProfileLayout?.visibility = View.GONE
        topicCardLayout?.visibility = View.VISIBLE
        menuStatus = 1
        ThreadPool.getMainHandler().remove(recordFinishedTask)
        voiceIdentityRecordProgress?.setProgress(0.0f)
        duration = 0
        topicTitle?.text = "你可自由发挥\n也可诵读以下文字"
        recordBtnLayout?.visibility = View.VISIBLE
        voiceIdentityRecordProgress?.visibility = View.GONE
        playButton?.visibility = View.GONE
        recordBtn?.visibility = View.GONE
        analysisBtn?.visibility = View.GONE
        tvFinish?.visibility = View.GONE
        playPauseBtn?.visibility = View.GONE
        identityTips?.visibility = View.VISIBLE
        voiceIdentityRecordTime?.visibility = View.VISIBLE
        updateStatus(false)
    }

    /**
     * Shows the full duration in the time label with an empty progress bar, which is the resting
     * state after playback ends.
     */
    private fun resetProgress() {
        voiceIdentityRecordProgress?.setProgress(0.0f)
        voiceIdentityRecordTime?.visibility = View.VISIBLE
        voiceIdentityRecordTime?.text = "$duration″"
    }

    /**
     * The label counts down the remaining seconds, rounded and capped at duration. For example, a
     * 10 000 ms total with 2 600 ms played gives 7.4, so the label shows 7″ and the progress is
     * 0.26. When the total is 0, the label shows 0″.
     */
    private fun updateProgressStatic(
        progress: Long,
        totalTime: Long
    ) {
        var intervals = 0
        if (totalTime > 0L) {
            intervals = ((totalTime - progress) / 1000.0f).roundToInt()
        }
        if (intervals > duration) intervals = duration
        voiceIdentityRecordTime?.text = "$intervals″"
        var percent = progress.toFloat() / totalTime
        if (percent >= 1.0f) percent = 1.0f
        voiceIdentityRecordProgress?.setProgress(percent)
    }

    /**
     * 更新上传返回结果
     */
    private fun setupResultRecord() {
        // On success it marks the clip uploaded, saves the upload count and posts the card events.
        // It then shows a publish dialog that cannot be dismissed by tapping outside, and whose
        // action shares the card. After that it shows the card. On failure it shows em as a toast;
        // with no message, it only dismisses the loading dialog.
        viewModel.uploadLiveData.observe(this as LifecycleOwner, Observer {
            vchatLoadingDismiss()
            if (it != null && it.isOk) {
                isUploaded = true
                ToastUtil.show("上传成功")
                VchatCloundConfig.saveUploadVoiceCount(it.data.upload_count)
                EventBusUtil.postEvent(VoiceCardUploadEvent())
                EventBusUtil.postEvent(VoiceCardChangedEvent())
                voicePublishDialog = VoicePublishDialog.create(this) {
                    Log377.SoundCardLog.logShareDynamicSuccess()
                    shareAction()
                    voicePublishDialog?.dismiss()
                }
                voicePublishDialog?.setCanceledOnTouchOutside(false)

                voicePublishDialog?.setCancelable(false)
                StatisticsLog.voicePublishDialogShow()
                voicePublishDialog?.show()
                sonicId = it.data.sonicid
                showUserCard(it.data)
            } else if (it != null && !TextUtils.isEmpty(it.em)) {
                ToastUtil.show(it.em)
            }
        })
    }

    private fun setupResultByVoice() {
        // A fetched card with no sonicid means the user has no card yet, so the prepare overlay
        // opens. Otherwise the card is shown and its id kept for delete.
        viewModel.sonicLiveData.observe(this as LifecycleOwner, Observer {
            vchatLoadingDismiss()
            if (it != null && it.isOk) {
                if (TextFormatUtils.isNullOrEmpty(it.data.sonicid)) {
                    showPrepareView()
                } else {
                    sonicId = it.data.sonicid
                    showUserCard(it.data)
                }
            } else if (it != null && !TextUtils.isEmpty(it.em)) {
                ToastUtil.show(it.em)
            }
        })
    }

    /**
     * 上传本地录音并发布动态
     */
    private fun uploadMyRecordAudio() {
        // Publishes the local recording, using the recorder's file name as guid. publishFeed runs
        // in the upload callback. Its result goes to setupShareFeedResult, which always finishes
        // the activity.
        val feedLableBean = FeedLableBean()
        feedLableBean.name = "声音说说"
        feedLableBean.labelid = "120286"
        val labelList = arrayListOf<FeedLableBean?>()
        labelList.add(feedLableBean)
        val audio = FeedAudioInfo()
        audio.guid = audioRecorder?.fileName
        audio.duration = viewModel.recordTime
        audio.sticker_type = ""
        viewModel.audioInfo = audio
        viewModel.audioUpload(
            FeedAudioUploadRequest(
                audio.guid, "0", FileUtils.getFileSize(audioRecorder?.filePath).toString(), "0", audioRecorder?.filePath
            )
        ) {
            viewModel.publishFeed(
                topicText?.text?.toString(),
                labelList,
                arrayListOf(),
                "",
                "",
                "",
                1,
                viewModel.audioInfo
            )
            StatisticsLog.voiceFeedPublish()
        }
    }

    /**
     * Same publish flow as uploadMyRecordAudio, but for a downloaded file, with its guid and
     * duration passed in by recordCallback.
     */
    private fun uploadRecordAudio(audioId: String, duration: Int, path: String) {
        val feedLableBean = FeedLableBean()
        feedLableBean.name = "声音说说"
        feedLableBean.labelid = "120286"
        val labelList = arrayListOf<FeedLableBean?>()
        labelList.add(feedLableBean)
        val audio = FeedAudioInfo()
        audio.guid = audioId
        audio.duration = duration
        audio.sticker_type = ""
        viewModel.audioInfo = audio
        viewModel.audioUpload(
            FeedAudioUploadRequest(
                audio.guid, "0", FileUtils.getFileSize(path).toString(), "0", path
            )
        ) {
            viewModel.publishFeed(
                topicText?.text?.toString(),
                labelList,
                arrayListOf(),
                "",
                "",
                "",
                1,
                viewModel.audioInfo
            )
            StatisticsLog.voiceFeedPublish()
        }
    }

    /**
     * 删除声音名片
     */
    private fun deleteAudio(deleteSonicId: String?) {

        // The click is logged even when there is no id to delete.
        Log377.SoundCardLog.logDeleteButtonClick()

        if(deleteSonicId == null) {
            return
        }

        HAlertDialog.createWithMessage(
            this as Context,
            "确定删除吗？",
            { _ ->
            },
            { _ ->
                VoiceDeletePresenter().deleteVoice(deleteSonicId, object: ResponseCallback<VoiceDeleteResponse>() {
                    override fun onSuccess(data: VchatResponse<VoiceDeleteResponse>) {
                        if(data.isOk) {
                            ToastUtil.show("删除成功")
                            stopPlayerStatic()
                            FileUtils.deleteFile(viewModel.recordPath)
                            showPublishStatic()
                            resetToRecordState()
                        }
                    }

                    override fun onError() {
                        ToastUtil.show("删除失败,请重试")
                    }

                    override fun dissMissLoading() {
                    }

                    override fun onComplete() {
                    }

                    override fun onFailure(msg: String) {
                    }

                    override fun showLoading() {
                    }
                })
            }).show()
    }

    /**
     * 随机
     */
    private fun setupRandomEvent() {
        // Any failure here shows a network toast and finishes the activity, since the record
        // screen needs a topic.
        viewModel.pilotLiveData.observe(this as LifecycleOwner, Observer {
            if (it != null && it.isOk) {
                viewModel.uploadPilots = it.data.lists?.toMutableList()
                // A topic is picked automatically only when nothing has been picked before. A
                // refill after randomTitle emptied the list just clears pendingUploads and leaves
                // the current topic as it is.
                if (viewModel.pendingUploads.size <= 0) {
                    viewModel.pendingUploads.clear()
                    randomTitle()
                } else {
                    viewModel.pendingUploads.clear()
                }
            } else {
                ToastUtil.show("网络错误，请稍后重试")
                finish()
            }
        })
    }

    private fun setupResultByVoiceID() {
        // A successful identification does not dismiss the loading dialog here. The dialog stays
        // up until the result fetch leads to shareResult, which finishes the screen. identity_time
        // is in seconds, so 8 means the fallback fetch runs after 8000 ms unless a refresh event
        // cancels it first.
        viewModel.resultLiveData.observe(this as LifecycleOwner, Observer {
            if (it != null && it.isOk) {
                Log377.SoundCardLog.logIdentificationSuccess("2")
                resultResponse = it.data
                countdownTimer?.cancel()
                val expireTime = it.data?.identity_time
                if (expireTime != null) {
                    countdownTimer = Timer()
                    // The task runs on the Timer's own background thread. Cancelling inside the
                    // task ends that timer.
                    countdownTimer?.schedule(object : TimerTask() {
                        override fun run() {
                            resultViewModel.getVoiceSonic(AccountHelper.getSelfUserId())
                            countdownTimer?.cancel()
                        }

                    }, expireTime * 1000L)
                }
            } else if (it != null && !TextUtils.isEmpty(it.em)) {
                vchatLoadingDismiss()
                ToastUtil.show(it.em)
            } else {
                vchatLoadingDismiss()
                ToastUtil.show("鉴定失败，请重试")
            }
        })
    }

    private fun shareResult() {
        // Opens the result page with the result, a record descriptor for the local clip (sticker
        // type "diary") and its path, then finishes. On failure it dismisses the loading dialog
        // and shows a toast.
        resultViewModel.responseLiveData.observe(this as LifecycleOwner, Observer {
            if (it != null && it.isOk) {
                val subData = Bundle()
                subData.putSerializable("data", it.data as Serializable)

                val identityVoiceRecord = FeedAudioInfo()
                identityVoiceRecord.guid = audioRecorder?.fileName
                identityVoiceRecord.duration = viewModel.recordTime
                identityVoiceRecord.sticker_type = "diary"

                ARouter.getInstance().build("/match/voice_result")
                    .withSerializable("data", it.data as Serializable)
                    .withSerializable("bundle_key_4_feed_record_info", identityVoiceRecord)
                    .withString("bundle_key_4_feed_voice_identity_voice", viewModel.recordPath)
                    .navigation()
                finish()
            } else if (it != null && !TextUtils.isEmpty(it.em)) {
                vchatLoadingDismiss()
                ToastUtil.show(it.em)
            } else {
                vchatLoadingDismiss()
                ToastUtil.show("鉴定失败，请重试")
            }
        })
    }

    /**
     * super.finish() runs first. The player, subscribers, recorder listener and recording are then
     * released here, not in onDestroy.
     */
    override fun finish() {
        super.finish()
        voicePlayer?.release()
        voicePlayer?.clearListeners()
        feedListUpdateEvent.unregister()
        spamWindowDismissSubscriber.unregister()

        audioRecorder?.removeListener(audioPreparedListener)
        audioRecorder?.stopRecording()
        stopPlayerStatic()
    }

    override fun onDestroy() {
        // A destroy without finish (e.g. rotation) skips the cleanup in finish.
        if (!isFinishing) {
            audioRecorder?.removeListener(audioPreparedListener)
            voicePlayer?.release()
        }
        super.onDestroy()
    }

    /**
     * Playback stops only when the whole app goes to the background, so opening another screen of
     * the app leaves it running.
     */
    override fun onStop() {
        super.onStop()
        if(ServiceManager.vchatApplicationLikeService?.isInBackground() == true) {
            stopPlayerStatic()
            playButton?.resetPlayback()
        }
    }

    /**
     * 分享动态结果
     */
    private fun setupShareFeedResult() {
        // The activity finishes whatever the publish result is. Only a result with a non-empty
        // feedid posts a FeedEvent and shows the success toast.
        viewModel.publishLiveData.observe(this as LifecycleOwner, Observer {
            if (it != null && it.isOk && it.data != null && !TextUtils.isEmpty(it.data.feedid)) {
                val feedInfo = FeedInfo()
                feedInfo.resource = it.data
                EventBusUtil.postEvent(FeedEvent(feedInfo))
                ToastUtil.show("分享成功")
            }
            finish()
        })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionTipHelper.dismissTip(this as Activity)

        // 38：录音权限请求码
        if (requestCode == 38) {
            // Handling stops at the first denied permission. When the system will not show a
            // rationale, a dialog sends the user to the app's permission settings.
            for (i in grantResults.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this as Activity, permissions[i])) {
                        PermissionUtils.showPermissionDialog(
                            this@VoiceIdentityRecordActivity,
                            "该功能需要使用 \"录音\" 权限,请到 \"应用信息 -> 权限\" 中授予！",
                            false
                        )
                        return
                    }
                    return
                }
            }
        }
    }

    override fun netDisconnect() {

    }

    companion object
}
