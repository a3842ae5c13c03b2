/*
 * A dialog fragment that records a spoken clip of 3 to 120 seconds, lets the user play it back,
 * and reports it to a listener on submit. A start click must pass several checks before
 * AudioRecordManager is prepared. The manager's prepared callback then starts recording and a
 * self-reposting progress loop, which ends either at the 120-second cap or when the progress
 * background is tapped. Ending a recording replaces the record views with play, remove and submit
 * controls; a lazily created VoicePlayer starts and stops on ThreadDispatcher, and UI work is
 * posted back to the main thread. The bottom tip text is only written by the fragment's own
 * Handler, so removing its what=0 messages cancels pending tip updates.
 */
package com.talvetra.vchat.feed.fragment

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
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
import com.talvetra.vchat.bb.common.widget.voiceplay.file.AudioRecordManager
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.feed.activity.FeedPublishActivity
import com.talvetra.vchat.feed.model.data.response.FeedVoiceIdentityResponse
import com.talvetra.vchat.feed.viewmodel.FeedVoiceIdentityViewModel
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.satistics.log.SoundEventLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.io.Serializable
import kotlin.math.floor

class FeedNewVoiceRecordFragment : BaseDialogFragment() {

    private lateinit var topHeaderView: ImageView
    private lateinit var tipsTitleView: TextView
    private lateinit var contentView: TextView
    private lateinit var recordStartView: View
    private lateinit var recordProgressLayout: FeedVoiceIdentityRecordProgressLayout
    private lateinit var recordProgressBgView: View
    private lateinit var recordProgressInnerBgView: View
    private lateinit var recordBottomTextView: TextView
    private lateinit var recordPlayView: View
    private lateinit var recordRemoveView: View
    private lateinit var recordSubmitView: View
    private lateinit var recordPlaySVGAView: MomoSVGARVFixImageView

    /**
     * Kept in a field so that the instance added to mAudioManager in initData is the same one
     * removed in releaseResources.
     */
    private val audioCallback: AudioRecordManager.AudioPreparedListener
    /**
     * Reposts itself on the main handler with no delay, so it runs on every main-loop pass until
     * the cap branch, onProgressBgClick or releaseResources stops it.
     */
    private val progressRunnable: Runnable
    private val resetRunnable: Runnable
    /**
     * Nullable because releaseResources sets it to null; showTipText and the removeMessages calls
     * then do nothing, which drops tip updates that arrive after teardown.
     */
    private var handler: Handler?
    private val releasePlayerRunnable: Runnable
    /**
     * The player runnables are single instances, so each can be run through ThreadDispatcher or
     * removed from the main handler by identity.
     */
    private val startPlayerRunnable: Runnable

    private lateinit var mAudioManager: AudioRecordManager
    /**
     * Set only when a recording is kept (cap reached, or a stop at 3 s or more). It is the
     * playback source, the submitted file, and the key the player listener uses to filter
     * callbacks.
     */
    private var filePath: String? = null
    /**
     * The manager's file name for the kept recording; it becomes the guid in both submit objects.
     */
    private var recordGuid: String? = null
    private var voicePlayer: VoicePlayer? = null
    private var onRecordFinishListener: OnRecordFinishListener? = null

    /**
     * Set before prepare() is called, so a second start click while the recorder is preparing or
     * running is ignored.
     */
    private var isRecording = false
    /**
     * True from startPlayback until showPlayState; progress callbacks are ignored while it is
     * false.
     */
    private var isPlaying = false
    /**
     * Taken in startRecording, after the prepared callback, so the elapsed time does not include
     * prepare time.
     */
    private var recordStartTime: Long = 0
    /**
     * Whole seconds, truncated: 3,999 ms of recording gives 3.
     */
    private var duration: Int = 0

    /**
     * Created on first use and scoped to this fragment. It holds the pilot lists that
     * onVoiceListLoaded and showRandomPilot share.
     */
    private val viewModel: FeedVoiceIdentityViewModel by lazy {
        ViewModelProviders.of(this).get(FeedVoiceIdentityViewModel::class.java)
    }

    /**
     * The runnables and the handler are built here because they capture the fragment's own fields.
     */
    init {
        audioCallback = AudioRecordManager.AudioPreparedListener { startRecording() }
        progressRunnable = object : Runnable {
            override fun run() {
                // Integer division truncates, so 119,999 ms gives 119 s and the cap fires once
                // elapsed reaches 120,000 ms.
                val elapsed = System.currentTimeMillis() - recordStartTime
                val seconds = elapsed / 1000
                if (seconds >= 120) {
                    // The recorder is cancelled before its file path and name are read, so the
                    // kept file is the finished one.
                    mAudioManager.cancelSafely()
                    // seconds passes 120 only if a loop pass runs late; duration is clamped so it
                    // never exceeds the cap.
                    duration = if (seconds > 120) 120 else seconds.toInt()
                    isRecording = false
                    recordProgressLayout.setProgress(1f)
                    filePath = mAudioManager.getFilePath()
                    recordGuid = mAudioManager.getFileName()
                    showPlayControls()
                    // Drops any queued repost. Because this branch returns without posting, the
                    // loop ends here.
                    ThreadPool.getMainHandler().remove(this)
                    return
                }
                VLog.debug("mVoicePlayTipTv", seconds.toString() + "")
                // Shows the elapsed whole seconds. The %,d grouping only matters for values of
                // 1,000 or more, which the cap rules out.
                showTipText(
                    String.format(
                        "\u6b63\u5728\u5f55\u97f3 %,ds",
                        seconds
                    )
                )

                // Fraction of the 120,000 ms cap; for example, 30,000 ms gives 0.25. The clamp
                // holds it at 1 for late passes.
                var progress = elapsed * 1f / 120_000
                if (progress > 1f) {
                    progress = 1f
                }
                // Visibility is reapplied on every pass, so the progress views are showing from
                // the first pass onward.
                recordProgressLayout.visibility = View.VISIBLE
                recordProgressLayout.setProgress(progress)
                recordProgressBgView.visibility = View.VISIBLE
                recordProgressInnerBgView.visibility = View.VISIBLE
                ThreadPool.getMainHandler().post(this)
            }
        }
        resetRunnable = Runnable { resetRecordViews() }
        // Created with the no-argument constructor, so it uses the looper of the thread that
        // builds the fragment. Every message it receives comes from showTipText, which puts a
        // String under "text".
        handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                recordBottomTextView.setText(msg.data?.get("text") as String)
            }
        }
        releasePlayerRunnable = Runnable { releasePlayer() }
        startPlayerRunnable = Runnable { startPlayer() }
    }

    /**
     * The listener is called once, from onSubmitClick; passing null means a submit only dismisses
     * the dialog.
     */
    fun setRecordFinishListener(listener: OnRecordFinishListener?) {
        this.onRecordFinishListener = listener
    }

    /**
     * Runs from the manager's prepared callback. The first progress pass runs right away on the
     * calling thread, and later passes run on the main handler.
     */
    private fun startRecording() {
        mAudioManager.scheduleRecord(48000, 64000)
        recordStartTime = System.currentTimeMillis()
        progressRunnable.run()
    }

    /**
     * Posted by showPlayControls. It hides the progress layout and the start view but leaves the
     * play controls visible.
     */
    private fun resetRecordViews() {
        recordProgressLayout.setProgress(0f)
        recordProgressLayout.visibility = View.GONE
        recordStartView.visibility = View.GONE
    }

    /**
     * Normally runs on ThreadDispatcher. Exceptions from stop() are logged and swallowed; a null
     * player means nothing happens.
     */
    private fun releasePlayer() {
        try {
            if (voicePlayer != null) {
                voicePlayer!!.stop()
            }
        } catch (t: Exception) {
            t.printStackTrace()
        }
    }

    /**
     * Plays the current filePath. Exceptions are logged and swallowed, and a null player means
     * nothing happens.
     */
    private fun startPlayer() {
        try {
            if (voicePlayer != null) {
                voicePlayer!!.play(filePath)
            }
        } catch (t: Exception) {
            t.printStackTrace()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.feed_fragment_new_voice_record
    }

    /**
     * Assigns every lateinit view. Any method that touches a view depends on this having run
     * first.
     */
    override fun onViewReady(view: View) {
        super.onViewReady(view)
        topHeaderView = view.findViewById(R.id.feed_new_voice_record_top_header)
        tipsTitleView = view.findViewById(R.id.feed_new_voice_record_tips_title)
        contentView = view.findViewById(R.id.feed_new_voice_record_content)
        recordStartView = view.findViewById(R.id.feed_new_voice_record_start)
        recordProgressLayout = view.findViewById(R.id.feed_new_voice_record_progress)
        recordProgressBgView = view.findViewById(R.id.feed_new_voice_record_progress_bg)
        recordProgressInnerBgView =
            view.findViewById(R.id.feed_new_voice_record_progress_inner_bg)
        recordBottomTextView = view.findViewById(R.id.feed_new_voice_record_bottom_desc)
        recordPlayView = view.findViewById(R.id.feed_new_voice_record_play_btn)
        recordRemoveView = view.findViewById(R.id.feed_new_voice_record_remove)
        recordSubmitView = view.findViewById(R.id.feed_new_voice_record_submit)
        recordPlaySVGAView = view.findViewById(R.id.feed_new_voice_record_play_svga)
    }

    override fun initData() {
        super.initData()
        // Picks one of the three header images at random; the list is never empty, so first()
        // cannot throw.
        val url = backgroundUrls.shuffled().take(1).first()
        Glide.with(topHeaderView).load(url).into(topHeaderView)

        // These are placeholder title and reading text. showRandomPilot replaces them once pilots
        // have loaded.
        tipsTitleView.text = "\u9080\u4f60\u6717\u8bfb"
        contentView.text =
            "\u4eba\u662f\u4e3a\u4e86\u6d3b\u7740\u672c\u8eab\u800c\u6d3b\u7740\uff0c\u800c\u4e0d\u662f\u4e3a\u4e86\u6d3b\u7740\u4e4b\u5916\u7684\u4efb\u4f55\u4e8b\u7269\u800c\u6d3b\u7740\u3002"

        // The result arrives through identityResult, which initWidgets observes and routes to
        // onVoiceListLoaded.
        viewModel.loadVoiceIdentity()
        // mAudioManager is assigned only here. releaseResources checks isInitialized because
        // teardown can happen before this line runs.
        mAudioManager =
            AudioRecordManager.getInstance(
                StoragePaths.getAudioRecordDir(AppEnvironment.context, "record/")
                    .getAbsolutePath()
            )
        mAudioManager.addListener(audioCallback)
    }

    override fun initWidgets() {
        super.initWidgets()
        // The observer is tied to this fragment's lifecycle, so results stop arriving once it is
        // destroyed.
        viewModel.identityResult.observe(
            this,
            Observer { response: VchatResponse? -> this.onVoiceListLoaded(response) })
        // If getRootView() returns null, the ?. calls skip wiring these four views; the lateinit
        // views below are wired regardless.
        getRootView()?.findViewById<View>(R.id.feed_new_voice_record_cancel)
            ?.setOnClickListener(View.OnClickListener { view: View? -> this.onCancelClick(view) })
        getRootView()?.findViewById<View>(R.id.touch_outside)
            ?.setOnClickListener(View.OnClickListener { view: View? ->
                this.onTouchOutsideClick(
                    view
                )
            })
        getRootView()?.findViewById<View>(R.id.feed_new_voice_record_track)
            ?.setOnClickListener(View.OnClickListener { view: View? -> this.onTrackClick(view) })
        getRootView()?.findViewById<View>(R.id.feed_new_voice_record_content_change)
            ?.setOnClickListener(View.OnClickListener { view: View? ->
                this.onContentChangeClick(
                    view
                )
            })
        recordStartView.setOnClickListener(View.OnClickListener { view: View? ->
            this.onRecordStartClick(
                view
            )
        })
        recordProgressBgView.setOnClickListener(View.OnClickListener { view: View? ->
            this.onProgressBgClick(
                view
            )
        })
        recordRemoveView.setOnClickListener(View.OnClickListener { view: View? ->
            this.onRemoveClick(
                view
            )
        })
        recordSubmitView.setOnClickListener(View.OnClickListener { view: View? ->
            this.onSubmitClick(
                view
            )
        })
        recordPlayView.setOnClickListener(View.OnClickListener { view: View? ->
            this.onPlayClick(
                view
            )
        })
    }

    /**
     * On a failed or null response it shows a toast and stops. On success, the response data must
     * be a FeedVoiceIdentityResponse, because a null value there throws at the !!.
     */
    private fun onVoiceListLoaded(response: VchatResponse?) {
        if (response == null || !response.isOk()) {
            ToastUtil.showToast("\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5")
            return
        }

        viewModel.setVoiceUploadPilots((response.data as FeedVoiceIdentityResponse?)!!.lists)
        // pilotList holds pilots already shown. If it is empty, as on the first load, a pilot is
        // drawn now. Otherwise it is only emptied and the text on screen stays.
        if (viewModel.pilotList.size <= 0) {
            viewModel.pilotList.clear()
            showRandomPilot()
        } else {
            viewModel.pilotList.clear()
        }
    }

    /**
     * Only this button goes through DoubleClickInterceptor; a touch outside the dialog dismisses
     * it without that filter.
     */
    private fun onCancelClick(view: View?) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        dismissAllowingStateLoss()
    }

    private fun onTouchOutsideClick(view: View?) {
        dismissAllowingStateLoss()
    }

    /**
     * The dialog is dismissed first. The route is then opened from the host activity with the same
     * 3 and 120 second limits this fragment applies, so its result goes to the activity and not
     * here.
     */
    private fun onTrackClick(view: View?) {
        dismissAllowingStateLoss()

        val bundle = Bundle()
        bundle.putInt("VoiceRecordMinTime", 3)
        bundle.putInt("VoiceRecordMaxTime", 120)
        ARouter.getInstance().build("/select/video_withdraw").with(bundle)
            .navigation(getActivity(), 7007)
    }

    private fun onContentChangeClick(view: View?) {
        showRandomPilot()
    }

    /**
     * Checks run in this order: already recording, call or room block, permission (showing the
     * audio tip on failure), then a publish conflict reported by a FeedPublishActivity host. The
     * state changes only after every check passes; prepare() then leads to audioCallback and
     * startRecording.
     */
    private fun onRecordStartClick(view: View?) {
        if (isRecording) {
            return
        }
        if (checkRecordBlocked()) {
            return
        }

        if (!PermissionUtils.ensurePermission(
                getActivity(), AppEnvironment.getString(R.string.app_name)
                        + "\u9700\u8981\u8bbf\u95ee \"\u8bbe\u5907\u4fe1\u606f\"\u3001\"\u76f8\u518c\"\u3001\"\u5b9a\u4f4d\" \u548c \"\u5916\u90e8\u5b58\u50a8\u5668\",\u8bf7\u5230 \"\u5e94\u7528\u4fe1\u606f -> \u6743\u9650\" \u4e2d\u6388\u4e88\uff01"
            )
        ) {
            PermissionTipHelper.showAudioTip(getActivity())
            return
        }

        if (getActivity() is FeedPublishActivity) {
            val message =
                (getActivity() as FeedPublishActivity).getPublishConflictMessage()
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.showLongToast(message)
                return
            }
        }

        isRecording = true
        recordStartView.visibility = View.GONE
        mAudioManager.prepare()
    }

    /**
     * Stops the progress loop and measures whole seconds. For example, 2,900 ms gives 2, so the
     * manager is released and the start state returns with a toast; 3,000 ms keeps the file.
     */
    private fun onProgressBgClick(view: View?) {
        isRecording = false
        ThreadPool.getMainHandler().remove(progressRunnable)
        duration = ((System.currentTimeMillis() - recordStartTime) / 1000).toInt()
        if (duration >= 3) {
            showPlayControls()
            mAudioManager.cancelSafely()
            filePath = mAudioManager.getFilePath()
            recordGuid = mAudioManager.getFileName()
            VLog.info("FeedVoiceRecordActivity", "record:" + mAudioManager.getFilePath())
        } else {
            showStartState()
            mAudioManager.release()
            ToastUtil.showToast(
                "\u5f55\u5236\u65f6\u95f4\u592a\u77ed\uff0c\u4e0d\u53ef\u5c11\u4e8e3s\uff0c\u8bf7\u91cd\u65b0\u5f55\u5236"
            )
        }
    }

    /**
     * Stops the player synchronously, deletes the kept file and returns to the start state so the
     * user can record again.
     */
    private fun onRemoveClick(view: View?) {
        SoundEventLogger.logSoundRemakeClick()
        finishRecording()
    }

    /**
     * Playback is stopped asynchronously before the checks, so a rejected submit still halts
     * audio. The file must have a path and FileUtils.buildFilePart must accept it.
     */
    private fun onSubmitClick(view: View?) {
        SoundEventLogger.logSoundSubmitClick()
        releasePlayerAsync()

        if (TextUtils.isEmpty(filePath)) {
            ToastUtil.showToast("\u5f55\u97f3\u6587\u4ef6\u4e0d\u5b58\u5728\uff0c\u8bf7\u91cd\u65b0\u5f55\u5236")
            return
        }
        if (FileUtils.buildFilePart(filePath!!) == null) {
            ToastUtil.showToast("\u5f55\u97f3\u6587\u4ef6\u4e0d\u5b58\u5728\uff0c\u8bf7\u91cd\u65b0\u5f55\u5236")
            return
        }
        // Clamps duration into 3..120 seconds, matching the limits used for recording and for the
        // track route.
        if (duration < 3) {
            duration = 3
        }
        if (duration > 120) {
            duration = 120
        }

        val intent = Intent()
        val audioInfo = FeedAudioInfo()
        audioInfo.guid = recordGuid
        audioInfo.duration = duration
        audioInfo.sticker_type = ""
        audioInfo.isExtract = 0
        intent.putExtra(
            "bundle_key_4_feed_record_info",
            audioInfo as Serializable?
        )
        intent.putExtra(
            "bundle_key_4_feed_record_request",
            FeedAudioUploadRequest(
                recordGuid,
                "0",
                FileUtils.getFileLength(filePath!!).toString(),
                "0",
                filePath
            ) as Serializable?
        )

        // The listener gets the audio info and a request built from the same guid, file length and
        // path. With no listener set, the dialog still dismisses.
        onRecordFinishListener?.onRecordFinished(
            audioInfo, FeedAudioUploadRequest(
                recordGuid,
                "0",
                FileUtils.getFileLength(filePath!!).toString(),
                "0",
                filePath
            )
        )
        dismissAllowingStateLoss()
    }

    /**
     * Works as a toggle. To stop, it releases the player off-thread and restores the idle play
     * state. To play, it sets isPlaying before initPlayer and the start, so early progress
     * callbacks pass the isPlaying check.
     */
    private fun onPlayClick(view: View?) {
        if (isPlaying) {
            releasePlayerAsync()
            showPlayState()
            return
        }

        SoundEventLogger.logSoundAuditionClick()
        startPlayback()
        initPlayer()
        startPlayerAsync()
    }

    /**
     * releaseResources runs from both onDestroyView and onDestroy, so it has to tolerate being
     * called twice.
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
     * The tip is dismissed for every request code; only code 38 is examined further. The first
     * denied permission ends the loop.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionTipHelper.dismissTip(getActivity())

        if (requestCode != 38) {
            return
        }

        try {
            for (i in grantResults.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // The rationale check returns false once the user has chosen not to be asked
                    // again. In that case a dialog sends them to the app's settings instead of
                    // prompting again. If the fragment is detached, getActivity()!! throws, and
                    // the catch below logs it.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(
                            getActivity()!!, permissions[i] ?: ""
                        )
                    ) {
                        PermissionUtils.showPermissionDialog(
                            getActivity(),
                            "\u8be5\u529f\u80fd\u9700\u8981\u4f7f\u7528 \"\u5f55\u97f3\" \u6743\u9650,\u8bf7\u5230 \"\u5e94\u7528\u4fe1\u606f -> \u6743\u9650\" \u4e2d\u6388\u4e88\uff01",
                            false
                        )
                    }
                    return
                }
            }
        } catch (t: Exception) {
            t.printStackTrace()
        }
    }

    /**
     * A busy call blocks recording with no toast; a non-empty room tag id blocks with a toast. If
     * either service is null, it does not block.
     */
    private fun checkRecordBlocked(): Boolean {
        val soulMatchHelperService = ServiceManager.soulMatchHelperService
        if (soulMatchHelperService != null && soulMatchHelperService.isCallBusy()) {
            return true
        }

        val roomService = ServiceManager.roomInfoService
        var blocked = false
        if (!TextUtils.isEmpty(roomService?.getRoomTagId())) {
            ToastUtil.showToast(
                "\u9700\u8981\u5148\u9000\u51fa\u623f\u95f4\uff0c\u624d\u80fd\u4f7f\u7528\u8be5\u529f\u80fd"
            )
            blocked = true
        }
        return blocked
    }

    /**
     * Removing resetRunnable before posting it keeps at most one queued copy. Dropping what=0
     * messages stops late recording-time tips from overwriting the duration tip.
     */
    private fun showPlayControls() {
        ThreadPool.getMainHandler().remove(resetRunnable)
        ThreadPool.getMainHandler().post(resetRunnable)
        recordPlayView.visibility = View.VISIBLE
        showPlayState()
        recordRemoveView.visibility = View.VISIBLE
        recordSubmitView.visibility = View.VISIBLE
        handler?.removeMessages(0)
        showTipText(String.format("\u70b9\u51fb\u64ad\u653e %,ds\u97f3\u9891", duration))
    }

    /**
     * Sends a message instead of setting the text directly, so callers on any thread update the
     * view on the handler's thread. After teardown the call does nothing.
     */
    private fun showTipText(text: String?) {
        if (handler != null) {
            val message = Message.obtain()
            message.what = 0
            val data = Bundle()
            data.putString("text", text)
            message.data = data
            handler!!.sendMessage(message)
        }
    }

    /**
     * This is the idle but playable state. The play animation is stopped and reloaded, and the tip
     * shows the recorded duration.
     */
    private fun showPlayState() {
        isPlaying = false
        recordPlayView.visibility = View.VISIBLE
        recordPlaySVGAView.visibility = View.VISIBLE
        recordPlaySVGAView.stopAnimation()
        recordPlaySVGAView.loadSVGAAnimWithListener(
            "feed_voice_svga_play.svga",
            -1,
            null,
            false
        )
        handler?.removeMessages(0)
        showTipText(String.format("\u70b9\u51fb\u64ad\u653e %,ds\u97f3\u9891", duration))
    }

    /**
     * Removes any queued resetRunnable first; otherwise it could run later and hide the start view
     * shown here.
     */
    private fun showStartState() {
        ThreadPool.getMainHandler().remove(resetRunnable)
        recordStartView.visibility = View.VISIBLE
        recordProgressLayout.setProgress(0f)
        recordProgressLayout.visibility = View.GONE
        recordPlayView.visibility = View.GONE
        recordRemoveView.visibility = View.GONE
        recordSubmitView.visibility = View.GONE
        recordProgressBgView.visibility = View.GONE
        recordProgressInnerBgView.visibility = View.GONE
        recordPlaySVGAView.visibility = View.GONE
        handler?.removeMessages(0)
        showTipText("\u70b9\u51fb\u5f00\u59cb\u5f55\u97f3")
    }

    /**
     * Clears every queued runnable and tip message, then nulls handler so later tip calls do
     * nothing. It detaches the record callback only if initData assigned the manager.
     */
    private fun releaseResources() {
        ThreadPool.getMainHandler().remove(resetRunnable)
        ThreadPool.getMainHandler().remove(progressRunnable)
        ThreadPool.getMainHandler().remove(startPlayerRunnable)
        ThreadPool.getMainHandler().remove(releasePlayerRunnable)
        if (handler != null) {
            handler!!.removeCallbacksAndMessages(null)
            handler = null
        }
        voicePlayer?.reset()
        voicePlayer?.release()
        if (::mAudioManager.isInitialized) {
            mAudioManager.removeListener(audioCallback)
            mAudioManager.cancelSafely()
        }
        releasePlayerAsync()
    }

    /**
     * Stops the player on the calling thread, not through ThreadDispatcher. With the default
     * argument, the kept recording file is deleted.
     */
    private fun finishRecording(deleteFile: Boolean = true) {
        releasePlayerRunnable.run()
        if (deleteFile) {
            FileUtils.deleteFile(filePath)
        }
        showStartState()
    }

    /**
     * Runs the stop off the calling thread through ThreadDispatcher.
     */
    private fun releasePlayerAsync() {
        ThreadDispatcher.execute(releasePlayerRunnable)
    }

    /**
     * Runs the start off the calling thread through ThreadDispatcher.
     */
    private fun startPlayerAsync() {
        ThreadDispatcher.execute(startPlayerRunnable)
    }

    /**
     * The player is created once and reused for every play. Each callback ignores events whose url
     * differs from filePath, and UI work is posted to the main handler.
     */
    private fun initPlayer() {
        if (voicePlayer == null) {
            voicePlayer = VoicePlayer()
            voicePlayer!!.setPlayerListener(object : VoicePlayer.PlayerListener {
                override fun onPlayStart(url: String, cacheKey: String) {
                    if (url == filePath) {

                    }
                }

                // The idle state is restored only if playback is still marked as playing; a stop
                // from onPlayClick has already done so.
                override fun onPlayEnd(url: String, cacheKey: String) {
                    if (url != filePath) {
                        return
                    }
                    ThreadPool.getMainHandler().post(Runnable {
                        if (isPlaying) {
                            showPlayState()
                        }
                    })
                }

                override fun onPlayPause(url: String, cacheKey: String) {
                    if (url != filePath) {
                        return
                    }
                    ThreadPool.getMainHandler().post(Runnable { showPlayState() })
                }

                override fun onPlayResume(url: String?, cacheKey: String?) {
                    if (url == filePath) {

                    }
                }

                override fun onPlayStop(url: String?, cacheKey: String?) {
                    if (url == filePath) {

                    }
                }

                // On an error for this file, the idle state is restored and an error toast is
                // shown.
                override fun onPlayError(errorType: Int, url: String, cacheKey: String) {
                    if (url != filePath) {
                        return
                    }
                    ThreadPool.getMainHandler().post(Runnable {
                        showPlayState()
                        ToastUtil.showToast("\u64ad\u653e\u51fa\u9519")
                    })
                }

                override fun onPlayFailed(errorType: Int, cacheKey: String?) {
                }

                // Forwards progress only for this file and only while playing.
                override fun onPlayProgress(
                    url: String,
                    cacheKey: String,
                    totalDuration: Long,
                    remainDuration: Long
                ) {
                    if (url != filePath || !isPlaying) {
                        return
                    }
                    this@FeedNewVoiceRecordFragment.onPlayProgress(totalDuration, remainDuration)
                }
            })
        }
    }

    /**
     * Marks playback as running and starts the play animation before the player is created.
     */
    private fun startPlayback() {
        isPlaying = true
        recordPlaySVGAView.startAnimation()
        showTipText(String.format("\u70b9\u51fb\u64ad\u653e %,ds\u97f3\u9891", duration))
    }

    /**
     * The difference between the two durations is converted to whole seconds, truncated toward
     * zero. When remainDuration is not positive, seconds stays 0.
     */
    private fun onPlayProgress(totalDuration: Long, remainDuration: Long) {
        var seconds = 0
        if (remainDuration > 0) {
            seconds =
                ((remainDuration - totalDuration).toFloat() / 1000f).toInt()
        }

        VLog.debug("mVoicePlayTipTv", seconds.toString() + "")

        showTipText(String.format("\u64ad\u653e\u4e2d %,ds", seconds))
        if (seconds <= 0 && remainDuration > 0) {
            handler?.removeMessages(0)
        }
    }

    /**
     * A null list means nothing has loaded, so nothing happens. An empty list triggers a reload,
     * and the result returns through onVoiceListLoaded.
     */
    private fun showRandomPilot() {
        if (viewModel.voiceUploadPilots == null) {
            return
        }

        if (viewModel.voiceUploadPilots!!.size <= 0) {
            viewModel.loadVoiceIdentity()
            return
        }

        // Math.random() is in [0, 1), so the index is between 0 and size - 1. For example, size 4
        // and 0.73 give floor(2.92) = 2.
        val index = floor(Math.random() * viewModel.voiceUploadPilots!!.size).toInt()
        // The pilot is removed, so it cannot be drawn again until the list is reloaded. It is then
        // recorded in pilotList as already shown.
        val pilot = viewModel.voiceUploadPilots!!.removeAt(index)
        contentView.text = pilot.sonic_text
        tipsTitleView.text = pilot.title
        viewModel.pilotList.add(pilot)
    }

    /**
     * Called once, on submit. The request parameter is nullable, but this fragment always passes a
     * non-null request.
     */
    interface OnRecordFinishListener {
        fun onRecordFinished(recordInfo: FeedAudioInfo, request: FeedAudioUploadRequest?)
    }

    companion object {
        /**
         * One of these header images is chosen at random each time initData runs.
         */
        private val backgroundUrls: ArrayList<String> = arrayListOf(
            "https://cdn.example/sound/moments_pub_sound_bg_one.png",
            "https://cdn.example/sound/moments_pub_sound_bg_two.png",
            "https://cdn.example/sound/moments_pub_sound_bg_three.png"
        )
    }
}
