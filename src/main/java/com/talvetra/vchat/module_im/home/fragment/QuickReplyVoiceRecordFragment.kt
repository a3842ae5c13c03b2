/*
 * Runs a dialog that asks the user to read a line of text aloud, records it, lets them play it
 * back, and passes the finished file to a caller-supplied callback. A start tap passes several
 * checks and then calls prepare on AudioRecordManager. Its prepared listener starts the recording
 * and a self-reposting progress runnable on the main handler. That runnable updates the ring and
 * bottom text until the user taps the progress background or 60 seconds pass. The recorded state
 * shows play, remove and submit; playback uses a lazily created VoicePlayer whose play and stop
 * calls run through ThreadDispatcher. The flags recording and playing, with filePath, guid,
 * duration and startTime, carry state between these steps, and the reading prompts are drawn
 * without repeats from the view model's list.
 */
package com.talvetra.vchat.module_im.home.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.bb.common.api.request.FeedAudioUploadRequest
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.feed.FeedAudioInfo
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.chat.common.util.ThreadDispatcher
import com.talvetra.vchat.bb.common.widget.FeedVoiceIdentityRecordProgressLayout
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer
import com.talvetra.vchat.bb.common.widget.voiceplay.file.AudioRecordManager
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_im.resonance.QuickReplyVoiceIdentityResponse
import com.talvetra.vchat.module_im.viewmodel.FeedVoiceIdentityViewModel
import com.talvetra.vchat.res.R
import com.talvetra.vchat.satistics.log.SoundEventLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.io.Serializable
import kotlin.math.floor

class QuickReplyVoiceRecordFragment : BaseDialogFragment() {

    private lateinit var topHeaderView: ImageView

    private lateinit var tipsTitleView: TextView

    private lateinit var readTextView: TextView

    private lateinit var recordStartView: View

    private lateinit var recordProgressLayout: FeedVoiceIdentityRecordProgressLayout

    private lateinit var recordProgressBgView: View

    private lateinit var recordProgressInnerBgView: View

    private lateinit var recordBottomTextView: TextView

    private lateinit var recordPlayView: View

    private lateinit var recordRemoveView: View

    private lateinit var recordSubmitView: View

    private lateinit var recordPlaySVGAView: MomoSVGARVFixImageView

    private lateinit var mAudioManager: AudioRecordManager

    /**
     * True from the moment a start tap passes its checks until a manual stop or the 60-second
     * limit; it blocks a second start and gates the stop tap.
     */
    private var recording = false

    /**
     * Path of the last kept recording, assigned only when a recording of at least 5 seconds ends
     * or the limit is reached; playback, submit and discard all read it.
     */
    private var filePath: String? = null

    /**
     * File name reported by the audio manager, used as the guid in both FeedAudioInfo and
     * FeedAudioUploadRequest.
     */
    private var guid: String? = null

    /**
     * Decides whether a play tap stops or starts playback and whether progress callbacks rewrite
     * the text; showPlayReady clears it.
     */
    private var playing = false

    private var uploadCallback: UploadCallback? = null

    /**
     * Wall-clock milliseconds at which recording began; both the progress runnable and the manual
     * stop measure elapsed time from it.
     */
    private var startTime: Long = 0

    /**
     * Whole recorded seconds, truncated by integer division, so a stop at 7.9 s stores 7.
     */
    private var duration = 0

    private val _viewModel: FeedVoiceIdentityViewModel by lazy {
        ViewModelProviders.of(this).get(FeedVoiceIdentityViewModel::class.java)
    }

    /**
     * Created on the first play tap and reused afterwards, so its listener is attached only once.
     */
    private var player: VoicePlayer? = null

    /**
     * If no callback is set, submit still validates and dismisses, but nothing receives the
     * recording.
     */
    fun setUploadCallback(callback: UploadCallback?) {
        uploadCallback = callback
    }

    override fun getLayoutId() = R.layout.quick_reply_fragment_new_voice_record

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Dims the window behind the dialog to half opacity before the base class inflates the
        // layout.
        setDimBehind(true, 0.5f)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewReady(view: View) {
        // The lateinit view fields are assigned only here; Kotlin throws
        // UninitializedPropertyAccessException if any of them is read before this runs.
        super.onViewReady(view)

        topHeaderView = view.findViewById(R.id.feed_new_voice_record_top_header)

        tipsTitleView = view.findViewById(R.id.feed_new_voice_record_tips_title)

        readTextView = view.findViewById(R.id.feed_new_voice_record_content)

        recordStartView = view.findViewById(R.id.feed_new_voice_record_start)

        recordProgressLayout = view.findViewById(R.id.feed_new_voice_record_progress)

        recordProgressBgView = view.findViewById(R.id.feed_new_voice_record_progress_bg)

        recordProgressInnerBgView = view.findViewById(R.id.feed_new_voice_record_progress_inner_bg)

        recordBottomTextView = view.findViewById(R.id.feed_new_voice_record_bottom_desc)

        recordPlayView = view.findViewById(R.id.feed_new_voice_record_play_btn)

        recordRemoveView = view.findViewById(R.id.feed_new_voice_record_remove)

        recordSubmitView = view.findViewById(R.id.feed_new_voice_record_submit)

        recordPlaySVGAView = view.findViewById(R.id.feed_new_voice_record_play_svga)
    }

    override fun initListeners() {
        super.initListeners()

        // Shuffling the three-entry list and taking its head picks one header image at random on
        // each opening.
        val imageUrl = backgroundUrls.shuffled().take(1).first()
        Glide.with(topHeaderView).load(imageUrl).into(topHeaderView)

        tipsTitleView.text = "邀你朗读"

        readTextView.text = "人是为了活着本身而活着，而不是为了活着之外的任何事物而活着。"

        // Requests the prompt list; the answer arrives through voiceIdentityLiveData, which
        // initWidgets observes.
        _viewModel.voiceUploadPilot()

        // Gets the recorder instance for the record directory and registers the prepared listener,
        // which releaseResources removes again.
        val recordFileDir = StoragePaths.getAudioRecordDir(DeviceInfo.getAppContext2(), "record/")
        mAudioManager = AudioRecordManager.getInstance(
            recordFileDir.absolutePath
        )

        mAudioManager.addListener(audioCallback)
    }

    override fun initWidgets() {
        super.initWidgets()

        // Observed with the fragment as owner, so updates stop when the fragment is destroyed.
        _viewModel.voiceIdentityLiveData.observe(
            this
        ) { response -> onVoiceListLoaded(response) }

        val closeView = contentView?.findViewById<View?>(
            R.id.feed_new_voice_record_cancel
        )
        closeView?.setOnClickListener { onCancelClick(it) }

        val touchOutsideView = contentView?.findViewById<View?>(
            R.id.touch_outside
        )
        touchOutsideView?.setOnClickListener { onTouchOutsideClick(it) }

        val jumpToDynamicView = contentView?.findViewById<View?>(
            R.id.feed_new_voice_record_track
        )
        jumpToDynamicView?.setOnClickListener { onTrackClick(it) }

        val contentChangeView = contentView?.findViewById<View?>(
            R.id.feed_new_voice_record_content_change
        )
        contentChangeView?.setOnClickListener { onContentChangeClick(it) }

        recordStartView.setOnClickListener { onStartClick(it) }

        recordProgressBgView.setOnClickListener { onProgressBgClick(it) }

        recordRemoveView.setOnClickListener { onRemoveClick(it) }

        recordSubmitView.setOnClickListener { onSubmitClick(it) }

        recordPlayView.setOnClickListener { onPlayClick(it) }
    }

    /**
     * Replaces uploadPilots with a mutable copy of the new list; a null list leaves it null, and
     * pickRandomText then does nothing. If a prompt was already picked, the pending entries are
     * only cleared and the text on screen stays; otherwise the first prompt is picked at once.
     */
    private fun onVoiceListLoaded(response: VchatResponse<QuickReplyVoiceIdentityResponse>?) {
        if (response != null && response.isOk()) {
            _viewModel.uploadPilots = (response.getData() as QuickReplyVoiceIdentityResponse).lists?.toMutableList()
            if (_viewModel.pendingUploadPilots.size > 0) {
                _viewModel.pendingUploadPilots.clear()
            } else {
                _viewModel.pendingUploadPilots.clear()
                pickRandomText()
            }
        } else {
            // On a failed or null response only a toast shows; recording goes on with the text on
            // screen, as in FeedNewVoiceRecordFragment.
            ToastUtil.show("网络错误，请稍后重试")
        }
    }

    /**
     * Only the cancel button is guarded against double taps; a tap outside dismisses directly.
     */
    private fun onCancelClick(view: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        dismissAllowingStateLoss()
    }

    private fun onTouchOutsideClick(view: View) {
        dismissAllowingStateLoss()
    }

    /**
     * The dialog dismisses first, then the route is opened for result from the host activity with
     * request code 7007, passing the 5 and 60 second limits in the bundle.
     */
    private fun onTrackClick(view: View) {
        dismissAllowingStateLoss()
        val bundle = Bundle()
        bundle.putInt("VoiceRecordMinTime", 5)
        bundle.putInt("VoiceRecordMaxTime", 60)
        ARouter.getInstance().build("/select/video_withdraw").with(bundle).navigation(
            getActivity(),
            7007
        )
    }

    private fun onContentChangeClick(view: View) {
        pickRandomText()
    }

    /**
     * Three gates run in order: a recording already in progress, a busy call or open room, then
     * the app-ops check. recording is set before prepare, so taps while the recorder prepares are
     * ignored; the start time is set only when the prepared listener fires.
     */
    private fun onStartClick(view: View) {
        if (recording) {
            return
        }
        if (isRecordBlocked()) {
            return
        }
        if (!PermissionUtils.isAppOpsAllowed(
                getActivity(),
                DeviceInfo.getString2(R.string.app_name) + ("需要访问 \"设备信息\"、\"相册\"、\"定位\" 和 \"外部存储器\"," +
                        "请到 \"应用信息 -> 权限\" 中授予！")
            )
        ) {
            PermissionTipHelper.showAudioTip(getActivity())
            return
        }
        recording = true
        recordStartView.visibility = View.GONE
        mAudioManager.prepare()
    }

    /**
     * Manual stop. The progress runnable is removed first so it cannot repost itself, then elapsed
     * seconds are truncated; for example 4.9 s gives 4 and is discarded with a toast, while 5.2 s
     * gives 5 and is kept.
     */
    private fun onProgressBgClick(view: View) {
        if (!recording) {
            return
        }
        recording = false
        ThreadPool.getMainHandler().remove(progressRunnable)
        duration = ((System.currentTimeMillis() - startTime) / 1000).toInt()
        if (duration >= 5) {
            showRecordedState()
            mAudioManager.cancelSafely()
            filePath = mAudioManager.getFilePath()
            guid = mAudioManager.getFileName()
            VLog.info("FeedVoiceRecordActivity", "record:" + mAudioManager.getFilePath())
        } else {
            showIdleState()
            mAudioManager.release()
            ToastUtil.show("录制时间太短，不可少于5s，请重新录制")
        }
    }

    /**
     * Logs the retake, stops the player on this thread, deletes the file and returns to the idle
     * layout.
     */
    private fun onRemoveClick(view: View) {
        SoundEventLogger.INSTANCE.logSoundRemakeClick()
        discardRecording(true)
    }

    /**
     * Playback is stopped first; then the path must be non-empty and must name an existing file,
     * or a toast shows and the dialog stays open.
     */
    private fun onSubmitClick(view: View) {
        SoundEventLogger.INSTANCE.logSoundSubmitClick()
        stopPlayback()
        if (TextUtils.isEmpty(filePath)) {
            ToastUtil.show("录音文件不存在，请重新录制")
            return
        }
        if (!FileUtils.isExistingFile(filePath)) {
            ToastUtil.show("录音文件不存在，请重新录制")
            return
        }
        // Clamps duration into 5..60, so a stored 72 becomes 60 and a stored 3 becomes 5.
        if (duration < 5) {
            duration = 5
        }
        if (duration > 60) {
            duration = 60
        }
        val intent = Intent()
        val feedAudioInfo = FeedAudioInfo()
        feedAudioInfo.guid = guid
        feedAudioInfo.duration = duration
        feedAudioInfo.sticker_type = ""
        feedAudioInfo.isExtract = 0
        intent.putExtra("bundle_key_4_feed_record_info", feedAudioInfo as Serializable)
        // The request carries guid, the file size as a string and the path; the callback receives
        // a separately built request with the same arguments.
        intent.putExtra(
            "bundle_key_4_feed_record_request",
            FeedAudioUploadRequest(guid, "0", FileUtils.getFileSize(filePath).toString(), "0", filePath) as Serializable
        )
        uploadCallback?.onUploadRequested(
            feedAudioInfo,
            FeedAudioUploadRequest(guid, "0", FileUtils.getFileSize(filePath).toString(), "0", filePath)
        )
        dismissAllowingStateLoss()
    }

    /**
     * Toggles playback. When starting, the UI switches first, the player is created if needed, and
     * play is then handed to ThreadDispatcher.
     */
    private fun onPlayClick(view: View) {
        if (playing) {
            stopPlayback()
            showPlayReady()
        } else {
            SoundEventLogger.INSTANCE.logSoundAuditionClick()
            showPlayingState()
            initPlayer()
            startPlayback()
        }
    }

    /**
     * releaseResources runs from both onDestroyView and onDestroy; the handler is nulled and used
     * null-safely, and the recorder is touched only if it was initialized.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        releaseResources()
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseResources()
    }

    /**
     * For request code 38, only the first denied result matters, since a non-zero entry is not
     * PERMISSION_GRANTED. If the system will not show a rationale again, a dialog points the user
     * to the app settings; in every case the loop returns at that first denial.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        PermissionTipHelper.dismissTip(getActivity())

        if (requestCode == 38) {
            try {
                for (i in grantResults.indices) {
                    if (grantResults[i] != 0) {
                        if (getActivity() == null) {
                            return
                        }
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                getActivity() as Activity, permissions[i] ?: ""
                            )
                        ) {
                            PermissionUtils.showPermissionDialog(
                                getActivity(), "该功能需要使用 \"录音\" 权限,请到 \"应用信息 -> 权限\" 中授予！", false
                            )
                            return
                        }
                        return
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Reposts itself with no delay, so it runs on each pass of the main loop while recording. At
     * 60 seconds or more it stops the recorder and switches to the recorded state; otherwise it
     * shows elapsed seconds and progress as elapsed/60000, so 30000 ms gives 0.5.
     */
    private val progressRunnable: Runnable = object : Runnable {
        override fun run() {
            val elapsed = System.currentTimeMillis() - startTime
            val seconds = elapsed / 1000
            if (seconds >= 60) {
                mAudioManager.cancelSafely()
                // seconds is a Long; it is capped at 60 before the cast to Int.
                duration = if (seconds > 60) 60 else seconds.toInt()
                recording = false
                recordProgressLayout.setProgress(1.00f)
                filePath = mAudioManager.getFilePath()
                guid = mAudioManager.getFileName()
                showRecordedState()
                // Removes this runnable in case a copy is still queued, ending the repost loop.
                ThreadPool.getMainHandler().remove(this)
            } else {
                VLog.debug("mVoicePlayTipTv", "" + seconds)
                displayText(String.format("正在录音 %,ds", seconds))
                var pro = elapsed * 1.0f / 60000
                if (pro > 1.00f) {
                    pro = 1.00f
                }
                recordProgressLayout.setVisibility(View.VISIBLE)
                recordProgressLayout.setProgress(pro)
                recordProgressBgView.setVisibility(View.VISIBLE)
                recordProgressInnerBgView.setVisibility(View.VISIBLE)
                ThreadPool.getMainHandler().post(this)
            }
        }
    }

    /**
     * Fires once the recorder has finished preparing after onStartClick, and starts the actual
     * recording.
     */
    private val audioCallback = AudioRecordManager.AudioPreparedListener { startRecording() }

    private fun startRecording() {
        mAudioManager.scheduleRecord(48000, 64000)
        // startTime is set after recording is scheduled; the first progress tick then runs
        // synchronously and starts the repost loop.
        startTime = System.currentTimeMillis()
        progressRunnable.run()
    }

    /**
     * Posted from showRecordedState and cancelled by showIdleState and releaseResources.
     */
    private val resetProgressRunnable = Runnable { resetProgressUi() }

    private fun resetProgressUi() {
        recordProgressLayout.setProgress(0f)
        recordProgressLayout.setVisibility(View.GONE)
        recordStartView.setVisibility(View.GONE)
    }

    /**
     * Exceptions from stop are caught and printed so that a failing stop cannot crash the
     * dispatcher thread.
     */
    private fun stopPlayerTask() {
        try {
            val voicePlayer = player
            voicePlayer?.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs off the calling thread through stopPlayback, but synchronously in discardRecording.
     */
    private val stopPlayerRunnable = Runnable { stopPlayerTask() }

    private fun startPlayerTask() {
        try {
            player?.play(filePath)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val startPlayerRunnable = Runnable { startPlayerTask() }

    /**
     * A busy call blocks silently; an open room shows a toast. A null service counts as not
     * blocking.
     */
    private fun isRecordBlocked(): Boolean {
        var isBlocked = false
        val soulMatchHelperService = ServiceManager.soulMatchHelperService
        if (soulMatchHelperService?.isCallBusy() == true) {
            return true
        }
        val roomInfoService = ServiceManager.roomInfoService
        if (!TextUtils.isEmpty(roomInfoService?.getCurrentRoomId())) {
            ToastUtil.show("需要先退出房间，才能使用该功能")
            isBlocked = true
        }
        return isBlocked
    }

    private fun showRecordedState() {
        // Removing before posting keeps at most one reset queued.
        ThreadPool.getMainHandler().remove(resetProgressRunnable)
        ThreadPool.getMainHandler().post(resetProgressRunnable)
        recordPlayView.setVisibility(View.VISIBLE)
        showPlayReady()
        recordRemoveView.setVisibility(View.VISIBLE)
        recordSubmitView.setVisibility(View.VISIBLE)
        // Drops queued text updates so that the text sent next is the one that shows.
        handler?.removeMessages(0)
        displayText(String.format("点击播放 %,ds音频", Integer.valueOf(duration)))
    }

    /**
     * Routes all bottom-text changes through the handler as message 0, so they apply in order and
     * can be cancelled with removeMessages(0). Once releaseResources nulls the handler, this does
     * nothing.
     */
    private fun displayText(text: String) {
        val msg = Message.obtain()
        msg.what = 0
        val data = Bundle()
        data.putString("text", text)
        msg.data = data
        handler?.sendMessage(msg)
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment.
     */
    private var handler: Handler? = object : Handler() {
        override fun handleMessage(message: Message) {
            super.handleMessage(message)
            recordBottomTextView.text = message.data["text"] as String
        }
    }

    /**
     * Resets playing and reloads the play animation in its stopped state; the playback callbacks
     * call it on completion and on error.
     */
    private fun showPlayReady() {
        playing = false
        recordPlayView.setVisibility(View.VISIBLE)
        recordPlaySVGAView.setVisibility(View.VISIBLE)
        recordPlaySVGAView.stopAnimation()
        recordPlaySVGAView.loadSVGAAnimWithListener(
            "feed_voice_svga_play.svga",
            -1,
            null,
            false
        )
        handler?.removeMessages(0)
        displayText(String.format("点击播放 %,ds音频", Integer.valueOf(duration)))
    }

    private fun showIdleState() {
        // Removes a queued reset first, because resetProgressUi hides the start button and would
        // undo the idle layout if it ran later.
        ThreadPool.getMainHandler().remove(resetProgressRunnable)
        recordStartView.setVisibility(View.VISIBLE)
        recordProgressLayout.setProgress(0f)
        recordProgressLayout.setVisibility(View.GONE)
        recordPlayView.setVisibility(View.GONE)
        recordRemoveView.setVisibility(View.GONE)
        recordSubmitView.setVisibility(View.GONE)
        recordProgressBgView.setVisibility(View.GONE)
        recordProgressInnerBgView.setVisibility(View.GONE)
        recordPlaySVGAView.setVisibility(View.GONE)
        handler?.removeMessages(0)
        displayText("点击开始录音")
    }

    /**
     * Removes all four runnables from the main handler, drops the text handler, stops and releases
     * the player, and unregisters the prepared listener so a late prepare cannot start recording
     * after teardown.
     */
    private fun releaseResources() {
        ThreadPool.getMainHandler().remove(resetProgressRunnable)
        ThreadPool.getMainHandler().remove(progressRunnable)
        ThreadPool.getMainHandler().remove(startPlayerRunnable)
        ThreadPool.getMainHandler().remove(stopPlayerRunnable)
        handler?.removeCallbacksAndMessages(null)
        handler = null
        player?.stop()
        player?.release()
        if (::mAudioManager.isInitialized) {
            mAudioManager.removeListener(audioCallback)
            mAudioManager.cancelSafely()
        }
        stopPlayback()
    }

    private fun discardRecording(deleteFile: Boolean) {
        stopPlayerRunnable.run()
        if (deleteFile) {
            FileUtils.deleteFile(filePath)
        }
        showIdleState()
    }

    private fun stopPlayback() {
        ThreadDispatcher.execute(stopPlayerRunnable)
    }

    private fun startPlayback() {
        ThreadDispatcher.execute(startPlayerRunnable)
    }

    /**
     * The listener acts only on events whose url equals the current filePath. Start, completion
     * and error post their UI work to the main handler, while progress updates call
     * updatePlayProgress directly.
     */
    private fun initPlayer() {
        if (player == null) {
            player = VoicePlayer()
            player?.addListener(object : VoicePlayer.PlayerListener {
                override fun onPrepare(url: String?, sourceKey: String?) {
                    if (TextUtils.equals(url, filePath)) {
                    }
                }

                override fun onStart(url: String?, sourceKey: String?) {
                    if (TextUtils.equals(url, filePath)) {
                        ThreadPool.getMainHandler().post(Runnable {
                            if (!playing) {
                                playing = true
                            }
                        })
                    }
                }

                override fun onCompletion(url: String?, sourceKey: String?) {
                    if (TextUtils.equals(url, filePath)) {
                        ThreadPool.getMainHandler().post(Runnable {
                            showPlayReady()
                        })
                    }
                }

                override fun onFinish(url: String?, sourceKey: String?) {
                    if (TextUtils.equals(url, filePath)) {
                    }
                }

                override fun onStop(url: String?, sourceKey: String?) {
                    if (TextUtils.equals(url, filePath)) {
                    }
                }

                override fun onError(errorCode: Int, url: String?, sourceKey: String?) {
                    if (TextUtils.equals(url, filePath)) {
                        ThreadPool.getMainHandler().post(Runnable {
                            showPlayReady()
                            ToastUtil.show("播放出错")
                        })
                    }
                }

                override fun onStatus(errorType: Int, errorMsg: String?) {
                }

                // Text updates happen only while playing, so a late progress event after a stop
                // does not overwrite the ready text.
                override fun onProgress(url: String?, sourceKey: String?, currentPos: Long, duration: Long) {
                    if (TextUtils.equals(url, filePath)) {
                        if (playing) {
                            updatePlayProgress(currentPos, duration)
                        }
                    }
                }
            })
        }
    }

    /**
     * playing is set at once, so a second tap stops playback even before the player reports
     * onStart.
     */
    private fun showPlayingState() {
        playing = true
        recordPlaySVGAView.startAnimation()
        displayText(String.format("点击播放 %,ds音频", Integer.valueOf(duration)))
    }

    private fun updatePlayProgress(currentPos: Long, duration: Long) {
        // Remaining seconds are (duration - currentPos) / 1000, so a total of 10000 ms at position
        // 3500 ms gives 6.5, shown as 6.
        var progressSeconds = if (duration > 0) ((duration - currentPos) / 1000f) else 0f
        VLog.debug("mVoicePlayTipTv", "" + progressSeconds.toInt())
        displayText(String.format("播放中 %,ds", progressSeconds.toInt()))
        // Once the remaining time truncates to zero, queued text messages are removed.
        if (progressSeconds.toInt() <= 0 && duration > 0) {
            handler?.removeMessages(0)
        }
    }

    /**
     * A null list does nothing, and an empty list requests a reload. Otherwise floor(random *
     * size) gives an index in 0..size-1, so with size 4 and random 0.8 the index is 3. The pick is
     * removed so it cannot repeat, and it is added to pendingUploadPilots, which onVoiceListLoaded
     * checks.
     */
    private fun pickRandomText() {
        if (_viewModel.uploadPilots == null) {
            return
        }
        if (_viewModel.uploadPilots!!.size <= 0) {
            _viewModel.voiceUploadPilot()
            return
        }
        val index = floor(Math.random() * _viewModel.uploadPilots!!.size).toInt()
        val pickPilot = _viewModel.uploadPilots!!.removeAt(index)
        readTextView.text = pickPilot.sonic_text
        tipsTitleView.text = pickPilot.title
        _viewModel.pendingUploadPilots.add(pickPilot)
    }

    /**
     * Called on submit with the metadata and the upload request; the dialog dismisses right after
     * the call.
     */
    interface UploadCallback {
        fun onUploadRequested(info: FeedAudioInfo, request: FeedAudioUploadRequest)
    }

    /**
     * Header images from which initListeners picks one at random.
     */
    companion object {
        private val backgroundUrls = arrayListOf(
            "https://cdn.example/assets/moments_pub_sound_bg_one.png",
            "https://cdn.example/assets/moments_pub_sound_bg_two.png",
            "https://cdn.example/assets/moments_pub_sound_bg_three.png"
        )
    }
}
