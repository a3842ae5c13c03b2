/*
 * Shows a preview of a video picked for a feed post, opens the cover and slice editors, and
 * compresses the video before handing it back to the caller. The chosen Photo is read in
 * initBundleParms. initEvent then sets up the player and the time bar and starts a loop that runs
 * every 20 ms. onActivityResult stores the chosen cover and slice bounds, and updateProgress uses
 * those bounds to keep playback inside the slice and to show times relative to its start. The
 * scrubbing flag is shared between the scrub listener and the loop. On submit, CompressCallback
 * writes the results back into the Photo and finishes with result code 9013.
 */
package com.talvetra.vchat.feed.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.media3.ui.DefaultTimeBar
import androidx.media3.ui.TimeBar
import com.galravan.mdlog.MDLog
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.logic.selectimage.album.loader.VideoDurationFormatter
import com.talvetra.logic.selectimage.album.model.Photo
import com.talvetra.logic.selectimage.compress.VideoCompressUtil
import com.talvetra.logic.selectimage.compress.VideoSizeUtil
import com.talvetra.mmdns.MomoMainThreadExecutor
import com.talvetra.moment.util.StringUtil
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.dialog.LoadingProgressDialog
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.voiceplay.file.MediaFileUtils
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.talvetra.vchat.videoplayer.VideoPlayerScaleType
import com.talvetra.vchat.videoplayer.VideoPrimaryView
import java.io.File

class FeedVideoEditPreviewActivity : BaseUIActivity() {

    companion object Launcher

    private var photo: Photo? = null

    private var selectedPath: String? = null

    /**
     * Holds the index returned by the cover picker, which is passed back to that picker when it is
     * opened again. It is null until the picker first returns, and it is also null when the result
     * Intent is null.
     */
    private var coverIndex: Int? = null

    /**
     * This and sliceEndMs stay null until the slice editor returns. While sliceEndMs is null or
     * not positive, progress and scrubbing use the full video's timeline.
     */
    private var sliceStartMs: Long? = null

    private var sliceEndMs: Long? = null

    private var videoView: VideoPrimaryView? = null

    private var positionText: TextView? = null

    private var durationText: TextView? = null

    private var timeBar: DefaultTimeBar? = null

    /**
     * True while the user drags the time bar, so that the 20 ms loop does not overwrite the
     * position being dragged.
     */
    private var scrubbing = false

    override fun initBundleParms(bundle: Bundle?) {
        photo = bundle?.getParcelable<Parcelable>("select_picker_type_bean") as? Photo
        // An existing compressed file from an earlier submit is previewed in place of the original
        // path, so reopening the screen shows the last processed video.
        selectedPath = if (FileUtils.isExistingFile(photo?.videoEditCompressPath)) {
            photo?.videoEditCompressPath
        } else {
            photo?.path
        }
    }

    override fun initData() {
        showCommonTitleLayout(false)
    }

    override fun onBindContentLayout(): Int {
        return R.layout.feed_activity_edit_video_preview
    }

    public override fun onBindView() {
        super.onBindView()
        videoView = findViewById(R.id.feed_video_view)
        videoView?.setPlayIconResource(R.drawable.icon_feed_edit_video_play)
        positionText = findViewById(R.id.exo_position)
        durationText = findViewById(R.id.video_duration_text)
        timeBar = findViewById(R.id.feed_video_slice_seek_bar)
    }

    override fun initEvent() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        showCommonTitleLayout(false)

        findViewById<View>(R.id.tv_common_back).setOnClickListener {
            onBackClick(it)
        }
        findViewById<View>(R.id.tv_common_submit).setOnClickListener {
            onSubmitClick(it)
        }

        findViewById<View>(R.id.tv_feed_video_edit_menu_cover).setOnClickListener {
            onCoverMenuClick(it)
        }
        findViewById<View>(R.id.tv_feed_video_edit_menu_slice).setOnClickListener {
            onSliceMenuClick(it)
        }

        positionText?.text = VideoDurationFormatter.formatDuration(0)
        durationText?.text = VideoDurationFormatter.formatDuration(photo?.duration?:0)
        timeBar?.addListener(scrubListener)
        timeBar?.setDuration(photo?.duration?:0)
        // Starts the thumb at half the duration, for example 15000 for a 30000 ms video.
        // updateProgress, called at the end of this method, replaces this with the player's
        // position whenever the duration is positive.
        timeBar?.setPosition((photo?.duration?:0)/2)

        videoView?.setScaleType(VideoPlayerScaleType.FIT_CENTER)
        videoView?.getMyCoverView()?.let {
			GlideManagers.with(it).load(photo?.videoCoverPath).into(it)
        }
        videoView?.setUseControl(false)
        videoView?.setLoopPlay(true)
        // Sound is muted whenever the room service reports a non-empty room id.
        videoView?.setMuteMode(shouldMute())
        videoView?.setVideoUrl(selectedPath)

        // Starts the self-rescheduling progress loop. It keeps running until onDestroy cancels the
        // runnables posted under TAG.
        updateProgress()
    }

    private fun onBackClick(v : View){
        if (!DoubleClickInterceptor.isNoDoubleClick(v))return
        finish()
    }

    private fun onSubmitClick(v : View){
        // When a Photo is present, the activity stays open and is finished by
        // CompressCallback.onSuccess. Without a Photo, the screen just closes.
        photo?.let {
            compressAndPublish()
            return
        }
        finish()
    }

    private fun onCoverMenuClick(v : View){
        // Request code 1 is the one onActivityResult treats as a cover result.
        FeedVideoEditSelectCoverActivity.start(this, selectedPath, coverIndex, 1)
    }

    private fun onSliceMenuClick(v : View){
        // Request code 2 is the one onActivityResult treats as a slice result. The current bounds
        // are passed so the editor can show the previous choice.
        FeedVideoEditSliceActivity.startEditor(this, selectedPath, photo?.duration, sliceStartMs, sliceEndMs, 2)
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView?.releasePlayer()
        VideoCompressUtil.release()
        // Without this, the 20 ms tick posted by updateProgress would keep rescheduling itself
        // after the screen is gone.
        MomoMainThreadExecutor.cancelAllRunnables(TAG)
    }

    override fun onPause() {
        super.onPause()
        videoView?.pauseVideo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            //选择封面返回
            coverIndex = data?.getIntExtra("bundle_key_4_feed_video_edit_cover_index", -1)
            photo?.videoCoverPath = data?.getStringExtra("bundle_key_4_feed_video_edit_cover_path")
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            //剪辑返回
            sliceStartMs = data?.getLongExtra("bundle_key_4_feed_video_edit_time_start", 0)
            sliceEndMs = data?.getLongExtra("bundle_key_4_feed_video_edit_time_end", 0)
            // 更新时间轴到新的截取区间
            timeBar?.setDuration((sliceEndMs?:0) - (sliceStartMs?:0))
            // 从截取起始点开始播放
            videoView?.seekTo(sliceStartMs?:0)
            positionText?.text = VideoDurationFormatter.formatDuration(0)
            durationText?.text = VideoDurationFormatter.formatDuration((sliceEndMs?:0) - (sliceStartMs?:0))
        }
    }

    /**
     * Polls the player position. While a slice is set and the video is playing, any position
     * outside [start, end) jumps back to start: with 3000..8000, a position of 8100 seeks to 3000.
     * Shown positions are offset by the start, so 5500 shows as 2500.
     */
    private fun updateProgress() {
        val pos = (videoView?.getCurrentPosition()?:0)
        if (sliceEndMs != null && sliceEndMs!! > 0 && videoView?.isPlaying() == true) {
            if (pos < (sliceEndMs?:0) && pos >= (sliceStartMs?:0)) {
                // 截取区间内，继续播放
            } else {
                // 超出截取区间，从起始点播放
                videoView?.seekTo(sliceStartMs?:0)
            }
        }
        // Skipped during a drag, so the label and the thumb follow the user's finger rather than
        // the player.
        if (!scrubbing) {
            if (sliceEndMs != null && sliceEndMs!! > 0) {
                positionText?.text = VideoDurationFormatter.formatDuration(pos - (sliceStartMs?:0))
                timeBar?.setPosition(pos - (sliceStartMs?:0))
            } else if ((photo?.duration?:0) > 0) {
                positionText?.text = VideoDurationFormatter.formatDuration(pos)
                timeBar?.setPosition(pos)
            }
        }
        // Posted under TAG so onDestroy can cancel it. Each tick schedules the next one.
        MomoMainThreadExecutor.postDelayed(TAG, { tickProgress() }, 20L)
    }

    private fun tickProgress() {
        updateProgress()
    }

    private fun compressAndPublish() {
        // The 60 s limit applies only when no slice was chosen. A 75000 ms video without a slice
        // shows the toast and is not compressed, while the same video with a slice skips this
        // check.
        if (sliceEndMs == null) {
            if ((photo?.duration?:0) > 60000) {
                ToastUtil.show("视频长度不能超过60s")
                return
            }
        }

        try {
            val pd = LoadingProgressDialog.newInstance("压缩中...")

            pd?.setNonNullDismissListener {
                onDialogDismiss(it)
            }

            val compressVideoFile: File =
                MediaFileUtils.getCompressVideoFile(this, "videoPublish.mp4")
            val newPath: String = compressVideoFile.absolutePath
            // Any output left at this path from an earlier run is deleted before compressing into
            // it.
            if (FileUtils.isExistingFile(compressVideoFile)) {
                FileUtils.deleteFile(compressVideoFile)
            }

            // When no slice was chosen, -1 is passed for both bounds.
            VideoCompressUtil.compressVideo(
                selectedPath,
                newPath,
                VideoSizeUtil.getScreenSize(),
                false,
                sliceStartMs?:-1,
                sliceEndMs?:-1,
                CompressCallback(pd, this, compressVideoFile)
            )
        } catch (e: java.lang.Exception) {
            // Exceptions thrown while getting the output file or starting compression end up here.
            // The error text is cached under the feed publish failure type and flushed right away.
            ToastUtil.show("存储卡不可用，压缩视频失败")
            vchatLoadingDismiss()
            var error = ""
            if (StringUtil.isNotEmpty(e.toString())) {
                error = e.toString()
            }
            ServiceManager.vchatLogCacheDataHelperService
                ?.cacheErrorLog(
                    "feed_video_edit_failed",
                    "视频压缩失败: $error",
                    VchatLocalErrorType.FEED_PUBLISH_FAIL
                )
            ServiceManager.vchatLogCacheDataHelperService?.flushCache()
        }
    }

    /**
     * Receives compression events for one submit. It holds the dialog, the activity and the output
     * file so that success can update the Photo and return it.
     */
    private class CompressCallback(
        private val dialog: LoadingProgressDialog?,
        private val activity: FeedVideoEditPreviewActivity,
        private val file: File
    ) :
        VideoCompressUtil.CompressListener {
        override fun onStart() {
            dialog?.show(activity.supportFragmentManager, LoadingProgressDialog.TAG)
        }

        override fun onProgress(percent: Float) {
            MDLog.i("xxx", "压缩进度：$percent")
            if (dialog != null && dialog.isAdded) {
                // Converts the fraction to a whole percent: 0.456 becomes 45. The text is updated
                // only while the dialog is attached.
                dialog.setTipText("压缩中" + ((percent * 100).toInt()).toInt() + "%")
            }
        }

        override fun onSuccess(result: String, isInfoStickerVideo: Boolean) {
            MDLog.i("xxx", "压缩成功：$result")
            // Stores the output path, so a reopened preview picks this file in initBundleParms.
            activity.photo?.videoEditCompressPath = file.absolutePath
            if (dialog != null && dialog.isAdded) {
                dialog.dismissAllowingStateLoss()
            }
            // The slice bounds are copied only when both are set. Otherwise the Photo keeps its
            // earlier values.
            if (activity.sliceStartMs != null && activity.sliceEndMs != null) {
                activity.photo?.videoSliceTimeStart = activity.sliceStartMs
                activity.photo?.videoSliceTimeEnd = activity.sliceEndMs
            }
            val intent = Intent()
            intent.putExtra("select_picker_type_bean", activity.photo as Parcelable?)
            // The updated Photo goes back under the same key initBundleParms read it from.
            activity.setResult(9013, intent)
            activity.finish()
        }

        override fun onFailed(result: String) {
            MDLog.i("xxx", "压缩失败：$result")
            ToastUtil.show("视频处理失败")
            if (dialog != null && dialog.isAdded) {
                dialog.dismissAllowingStateLoss()
            }
        }
    }

    private fun shouldMute(): Boolean {
        return !TextUtils.isEmpty(ServiceManager.roomInfoService?.getCurrentRoomId())
    }

    private fun onDialogDismiss(di: DialogInterface) {

    }

    /**
     * Positions reported by the bar are relative to the slice start when a slice is set.
     */
    private val scrubListener = object : TimeBar.OnScrubListener {
        override fun onScrubStart(timeBar: TimeBar, positionMs: Long) {
            scrubbing = true
            positionText?.text = VideoDurationFormatter.formatDuration(positionMs)
        }

        override fun onScrubMove(timeBar: TimeBar, positionMs: Long) {
            scrubbing = true
            positionText?.text = VideoDurationFormatter.formatDuration(positionMs)
        }

        override fun onScrubStop(timeBar: TimeBar, positionMs: Long, canceled: Boolean) {
            scrubbing = false
            positionText?.text = VideoDurationFormatter.formatDuration(positionMs)
            // Converts back to an absolute position: dropping the thumb at 1200 with a slice start
            // of 3000 seeks to 4200. With no slice, it seeks to 1200.
            videoView?.seekTo((positionMs + (sliceStartMs?:0)).toLong())
        }
    }

}
