/*
 * Lets the user pick a time slice of a local video and returns the chosen start and end
 * milliseconds to the caller as an activity result. startEditor launches it with the path, the
 * duration and any earlier slice. initEvent wires up the controls and starts thumbnail extraction.
 * Extraction reads cached frames or decodes new ones in batches on an IO thread, and setupRangeBar
 * then fills the range bar on the main thread. Range bar callbacks update sliceStart and sliceEnd,
 * and a 20 ms main-thread loop keeps looping playback inside that slice. The cancelled flag and
 * the lock on frameNodes let onDestroy stop the worker and free the decoder and bitmaps only
 * between decode batches.
 */
package com.talvetra.vchat.feed.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.galravan.mdlog.MDLog
import com.talvetra.logic.selectimage.album.loader.VideoDurationFormatter
import com.talvetra.mmdns.MomoMainThreadExecutor
import com.talvetra.moment.mediautils.VideoDataRetrieverBySoft
import com.talvetra.moment.mediautils.VideoDataRetrieverBySoft.FrameNode
import com.talvetra.moment.util.Md5Util
import com.talvetra.moment.util.StringUtil
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.feed.FeedImageCache
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.VchatLoadingView
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.feed.videorangebar.RangeBarListener
import com.talvetra.vchat.feed.videorangebar.RangeItem
import com.talvetra.vchat.feed.videorangebar.VideoRangeBar
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.talvetra.vchat.videoplayer.VideoPlayerScaleType
import com.talvetra.vchat.videoplayer.VideoPrimaryView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.math.floor

class FeedVideoEditSliceActivity : BaseUIActivity() {

    private var videoPath: String = ""
    private var videoDuration: Long = 0L

    /**
     * Slice bounds in milliseconds. They are -1 when no earlier selection was passed in, and any
     * sliceEnd of zero or below is treated as unset by the submit button and by setupRangeBar.
     */
    private var sliceStart: Long? = null
    private var sliceEnd: Long? = null

    private var sliceLayout: View ?= null
    private var videoView : VideoPrimaryView ?= null
    private var startTimeView : TextView? = null
    private var endTimeView: TextView ?= null
    private var durationView: TextView ?= null
    private var rangeBar : VideoRangeBar?= null
    private var rangeBarLine: View? = null
    private var loadingView : VchatLoadingView? = null
    private val videoDataRetriever by lazy { VideoDataRetrieverBySoft() }
    /**
     * Frame timestamps to decode. The list is also the lock that keeps onDestroy from releasing
     * the decoder or recycling bitmaps while a batch is decoding.
     */
    private val frameNodes = mutableListOf<FrameNode>()
    /**
     * Set only in onDestroy and read on the IO thread, so it is atomic. Once it is true,
     * extraction, the loading dialog and range setup all stop early.
     */
    private val cancelled = AtomicBoolean(false)
    /**
     * Set by the error handler so that the delayed showLoading call does not open the loading
     * dialog after a failure.
     */
    private var extractionFailed = false
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    override fun initBundleParms(bundle: Bundle?) {
        // Missing slice bounds fall back to -1, the no-selection marker. A missing duration gives
        // 0, which leads to zero frames.
        videoPath = bundle?.getString("bundle_key_4_feed_video_edit_path", "") ?: ""
        sliceStart = bundle?.getLong("bundle_key_4_feed_video_edit_time_start", -1L) ?: -1L
        sliceEnd = bundle?.getLong("bundle_key_4_feed_video_edit_time_end", -1L) ?: -1L
        videoDuration = bundle?.getLong("bundle_key_4_feed_video_edit_duration", 0)?: 0
    }

    override fun initData() {
        showCommonTitleLayout(false)
    }

    override fun onBindContentLayout(): Int {
        return R.layout.feed_activity_edit_video_slice
    }

    override fun onBindView() {
        super.onBindView()
        durationView = findViewById(R.id.tv_feed_video_slice_time)
        startTimeView = findViewById(R.id.tv_feed_video_slice_time_start)
        endTimeView = findViewById(R.id.tv_feed_video_slice_time_end)
        rangeBar = findViewById(R.id.feed_video_edit_range_bar)
        sliceLayout = findViewById(R.id.feed_video_slice_layout)
        rangeBarLine = findViewById(R.id.video_range_bar_line)
        videoView = findViewById(R.id.feed_video_view)

        rangeBar?.setEmptyHeaderFooterWidth(DensityUtil.getScreenWidth() / 2)
        rangeBar?.setCancelSelectOnTouchOutside(false)
        videoView?.setPlayIconResource(R.drawable.icon_feed_edit_video_play)
    }

    override fun initEvent() {
        StatusBarUtil.setTranslucent(this)
        StatusBarUtil.setDarkMode(this)
        showCommonTitleLayout(false)
        findViewById<View>(R.id.tv_common_back).setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            finish()
        }
        findViewById<View>(R.id.tv_common_submit).setOnClickListener {
            // Before setupRangeBar has run with no earlier selection, sliceEnd is still -1, so the
            // activity closes without setting a result and the caller sees a cancel.
            if ((sliceEnd ?: 0) <= 0L) {
                finish()
                return@setOnClickListener
            }
            val intent = Intent()
            intent.putExtra("bundle_key_4_feed_video_edit_time_start", sliceStart)
            intent.putExtra("bundle_key_4_feed_video_edit_time_end", sliceEnd)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        videoView?.setScaleType(VideoPlayerScaleType.FIT_CENTER)
        videoView?.setLoopPlay(true)
        videoView?.setMuteMode(shouldMuteVideo())
        videoView?.setUseControl(false)
        rangeBar?.setThumbSize(DensityUtil.dp2px(44f), DensityUtil.dp2px(44f))
        rangeBar?.addRangeBarListener(rangeListener)
        rangeBar?.setOnScrollListener(object : VideoRangeBar.OnScrollListener {
            override fun onScrollStart() {
                videoView?.pauseVideo()
            }

            override fun onScroll(offset: Int) {

            }

            override fun onScrollEnd() {

            }
        })
        // Started last, after the range listener is registered, so the completion handler finds
        // the views and listeners ready.
        startFrameExtraction()
    }

    private fun startFrameExtraction() {
        rangeBarLine?.visibility = View.GONE
        // The loading dialog appears only if extraction is still running after 300 ms; showLoading
        // skips it once the range bar line is visible.
        ThreadPool.postToMainDelayed({ showLoading() }, 300)
        // longer videos get a wider spacing between thumbnail frames
        val sliceInterval = when {
            // For example, a 45_000 ms video falls in the under-300_000 band, which gives a 3_000
            // ms interval and 15 frames. A video shorter than one second gives no frames.
            videoDuration < 10_000L -> 1_000L
            videoDuration < 30_000L -> 2_000L
            videoDuration < 300_000L -> 3_000L
            videoDuration < 600_000L -> 4_000L
            videoDuration < 1_200_000L -> 5_000L
            videoDuration < 1_800_000L -> 10_000L
            videoDuration < 3_000_000L -> 20_000L
            videoDuration < 6_000_000L -> 30_000L
            else -> 60_000L
        }
        // Integer division drops any tail shorter than one interval, so 47_000 / 3_000 also gives
        // 15 frames.
        val frameCount = (videoDuration / sliceInterval).toInt()
        rangeBar?.setupFrames(videoDuration, frameCount, sliceInterval)
        val disposable = Observable.create<String> { emitter ->
            try {
                bitmaps.clear()
                val md5Video = Md5Util.md5(videoPath) + "_video_slice"
                val cacheFiles = FeedImageCache.listCachedFiles(md5Video)
                // The cache is used only when its file count equals frameCount. Files that fail to
                // decode are skipped, so bitmaps can end up holding fewer entries than there are
                // frames.
                if (cacheFiles.isNotEmpty() && cacheFiles.size == frameCount) {
                    cacheFiles.forEach {
                        val bitmap = BitmapFactory.decodeFile(it.absolutePath)
                        bitmap?.let { values -> bitmaps.add(values) }

                    }
                    emitter.onNext("Task Complete")
                    emitter.onComplete()
                } else {
                    synchronized(frameNodes) {
                        // Checked under the lock so the decoder is never initialised after
                        // onDestroy has released it.
                        if (cancelled.get()) return@create
                        videoDataRetriever.init(videoPath)
                        for (i in 0 until frameCount) {
                            // node time is in microseconds
                            val node = FrameNode(i * 1000L * sliceInterval, 0)
                            frameNodes.add(node)
                        }
                    }
                    // frames are decoded in small batches so cancellation is checked in between
                    val tempNodes = mutableListOf<FrameNode>()
                    for (i in frameNodes.indices) {
                        synchronized(frameNodes) {
                            if (cancelled.get()) return@create
                            tempNodes.add(frameNodes[i])
                            // A batch is decoded at i = 5, 10 and so on, so the first batch holds
                            // six nodes (0 to 5) and later batches hold five. With 15 frames the
                            // batches are 0 to 5 and 6 to 10, and 11 to 14 are left for the call
                            // after the loop.
                            if (i != 0 && i % 5 == 0) {
                                loadFrameImages(tempNodes)
                                bitmaps.addAll(tempNodes.map { it.bitmap })
                                tempNodes.clear()
                            }
                        }
                    }
                    synchronized(frameNodes) {
                        // Decodes the final partial batch. When there are zero frames, this list
                        // is empty.
                        loadFrameImages(tempNodes)
                        bitmaps.addAll(tempNodes.map { it.bitmap })
                    }
                    // If cancellation happened during the last batch, nothing is emitted, so
                    // setupRangeBar never runs.
                    if (cancelled.get()) return@create
                    // The result is emitted before the thumbnails are written to the cache, so the
                    // range bar can show them without waiting for disk writes. A failure while
                    // saving is only logged, since completion has already been signalled.
                    emitter.onNext("Task Complete")
                    emitter.onComplete()
                    VLog.d(TAG, "图片存储开始")
                    try {
                        // A copy of bitmaps is taken under the lock so onDestroy cannot clear the
                        // list while it is being written out.
                        FeedImageCache.saveBitmaps(md5Video, synchronized(frameNodes) { bitmaps.toList() })
                        VLog.d(TAG, "图片存储完成")
                    } catch (e: Exception) {
                        MDLog.printErrStackTrace(TAG, e)
                    }
                }
            } catch (e: Exception) {
                // Any exception outside the cache-saving step reaches the error handler below.
                emitter.onError(e)
            }
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // the collected frames are applied in onComplete
            }, { throwable->
                extractionFailed = true
                loadingView?.dismiss()
                ToastUtil.show("视频提取失败，请重试")
                MDLog.printErrStackTrace(TAG, throwable)
                val msg = if (StringUtil.isNotEmpty(throwable.toString())) {
                    throwable.toString()
                } else ""
                // The failure is recorded and flushed at once through the log service. Nothing is
                // recorded when that service is null.
                ServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog(
                    "feed_video_edit_failed",
                    "视频截取封面提取失败: $msg",
                    VchatLocalErrorType.FEED_PUBLISH_FAIL
                )
                ServiceManager.vchatLogCacheDataHelperService?.flushCache()
            }, {
                // Completion, which arrives on the main thread, is what installs the frames and
                // the initial range.
                setupRangeBar()
            })
        // Kept so that onDestroy can dispose the subscription.
        disposables.add(disposable)
    }

    /**
     * Thumbnails for the range bar. The IO thread fills this list from cache files or from decoded
     * nodes, and setupRangeBar hands it to the range bar.
     */
    private val bitmaps : MutableList<Bitmap> = mutableListOf()

    private fun showLoading() {
        if (rangeBarLine?.visibility == View.VISIBLE) return
        if (extractionFailed || isFinishing || cancelled.get()) return
        if (loadingView == null) {
            // Inflated once and reused on later calls.
            loadingView = layoutInflater.inflate(R.layout.bbc_layout_loading, null, false) as? VchatLoadingView
        }
        loadingView?.show(this)
    }

    private fun loadFrameImages(nodes: List<FrameNode>) {
        if (cancelled.get()) return
        VLog.d(TAG,"开始获取图片 node数量: ${nodes.size}}")
        // Fills each node's bitmap in place. The loop below then replaces each bitmap with a
        // scaled copy, and a rotated one when needed.
        videoDataRetriever.getImageByList(nodes)
        VLog.d(TAG,"node数量: ${nodes.size}, bitmap数量: ${nodes.map { it.bitmap }.size}")
        try {
            for (node in nodes) {
                if (node.bitmap.isRecycled) continue
                // Scales to a 44 dp height and keeps the aspect ratio. For example, at 132 px a
                // 720x1280 frame gives scale ≈ 9.70 and newWidth ≈ 74.
                val scale = node.bitmap.height.toFloat() / DensityUtil.dp2px(44f)
                val newWidth = (node.bitmap.width / scale).toInt()
                val targetHeightPx = DensityUtil.dp2px(44f)
                node.bitmap = Bitmap.createScaledBitmap(node.bitmap, newWidth, targetHeightPx, true)

                // Rotation comes from the decoder and is applied after scaling. For 90 or 270
                // degrees, the resulting bitmap has its width and height swapped.
                val rotation = videoDataRetriever.getRotation()
                if (rotation != 0) {
                    val matrix = Matrix().apply { setRotate(rotation.toFloat()) }
                    node.bitmap = Bitmap.createBitmap(node.bitmap, 0, 0, newWidth, targetHeightPx, matrix, true)
                }
            }
        } catch (e: Exception) {
            // A failure leaves the current node and any later nodes in this batch with their
            // unscaled bitmaps; the error is only logged.
            MDLog.printErrStackTrace(TAG, e)
        }
    }

    private fun setupRangeBar() {
        // Skipped during destruction, since onDestroy may already have recycled or cleared the
        // bitmaps.
        if (cancelled.get()) return
        loadingView?.dismiss()
        rangeBar?.setFrameBitmaps(bitmaps)
        rangeBarLine?.visibility = View.VISIBLE
        // With no earlier selection, the slice defaults to the first 60 s, or to the whole video
        // if it is shorter.
        if ((sliceEnd ?: 0) <= 0L) {
            sliceStart = 0L
            sliceEnd = minOf(60_000L, videoDuration)
        }
        startTimeView?.text = VideoDurationFormatter.formatDuration(sliceStart ?: 0L)
        endTimeView?.text = VideoDurationFormatter.formatDuration(sliceEnd ?: 0L)
        // Seconds are floored separately, so a start of 1_500 and an end of 9_200 show 9 - 1 = 8
        // s.
        val sec = floor((sliceEnd ?: 0L) / 1000.toDouble()) - floor((sliceStart ?: 0L) / 1000.toDouble())
        durationView?.text = "已截取 ${sec.toInt()}s"

        // A null item means the range bar did not accept the range. The user then sees only a
        // toast, and playback never starts.
        val rangeItem = rangeBar?.addRange(sliceStart ?: 0L, sliceEnd ?: 0L, 1f, true, true, 3000L, 60200L, 1)
        if (rangeItem != null) {
            rangeItem.setSelected(false)
            rangeBar?.setPlayPosition(sliceStart ?: 0L, false)
            videoView?.setVideoUrl(videoPath)
            videoView?.seekTo(sliceStart ?: 0L)
            // Starts the main-thread loop that keeps playback inside the slice.
            schedulePlaybackSync()
        } else {
            ToastUtil.show("视频提取失败，请重试")
        }
    }

    private val rangeListener = object : RangeBarListener {
        // Commits the dragged range. The end is clamped to videoDuration before it is stored, and
        // playback jumps to the new start.
        override fun onRangeChanged(item: RangeItem?) {
            val startTM = item?.getStartTime() ?: 0L
            var endTM = item?.getEndTime() ?: 0L
            if (endTM > videoDuration) {
                endTM = videoDuration
            }
            sliceEnd = endTM
            sliceStart = startTM
            val sec = floor(endTM / 1000.0) - floor(startTM / 1000.0)
            durationView?.text = "已截取 ${sec.toInt()}s"
            videoView?.seekTo(startTM)
        }

        // Called during a drag. It pauses playback and refreshes the labels only; sliceStart and
        // sliceEnd change only in onRangeChanged.
        override fun onRangeMoving(item: RangeItem?) {
            if (videoView?.isPlaying() == true) {
                videoView?.pauseVideo()
            }
            val startTM = item?.getStartTime() ?: 0L
            val endTM = item?.getEndTime() ?: 0L
            startTimeView?.text = VideoDurationFormatter.formatDuration(startTM)
            endTimeView?.text = VideoDurationFormatter.formatDuration(endTM)
            val sec = floor(endTM / 1000.0) - floor(startTM / 1000.0)
            durationView?.text = "已截取 ${sec.toInt()}s"
        }

        override fun onRangeSelected(item: RangeItem?) {
        }
    }

    // keeps playback inside the selected range and moves the range bar cursor
    private fun schedulePlaybackSync() {
        if ((videoView?.isPlaying() == true)) {
            val currentPosition = videoView?.getCurrentPosition() ?: 0L
            // A position outside [sliceStart, sliceEnd) restarts playback at sliceStart. The
            // cursor below still uses the position read before the seek.
            if (currentPosition >= (sliceEnd?: 0L) || currentPosition < (sliceStart?: 0L)) {
                videoView?.seekTo(sliceStart?: 0L)
            }
            rangeBar?.setPlayPosition(currentPosition, true);
        }
        // Reschedules itself every 20 ms under TAG until onDestroy calls cancelAllRunnables(TAG).
        MomoMainThreadExecutor.postDelayed(TAG, { schedulePlaybackSync() }, 20)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Set first so the IO worker stops at its next check.
        cancelled.set(true)
        disposables.dispose()
        videoView?.releasePlayer()
        rangeBar?.setOnScrollListener(null)
        rangeBar?.removeRangeBarListener(rangeListener)
        MomoMainThreadExecutor.cancelAllRunnables(TAG)
        // Waits for any batch in progress to finish before releasing the decoder and recycling the
        // frame bitmaps.
        synchronized(frameNodes) {
            videoDataRetriever.release()
            if ((sliceEnd ?: 0L) >= 0) {
                frameNodes.forEach {
                    if (it.bitmap != null && !it.bitmap.isRecycled) {
                        it.bitmap.recycle()
                    }
                }
                frameNodes.clear()
                bitmaps.clear()
            }
        }
        MDLog.e(TAG, "onDestroy")
    }

    override fun onPause() {
        super.onPause()
        // Playback is paused whenever the activity leaves the foreground.
        videoView?.pauseVideo()
    }

    private fun shouldMuteVideo(): Boolean {
        // Video plays muted while the user is in a room, which is detected by a non-empty room
        // id.
        return !TextUtils.isEmpty(ServiceManager.roomInfoService?.getCurrentRoomId())
    }

    companion object {
        fun startEditor(
            activity: Activity?,
            path: String?,
            duration: Long?,
            sliceStart1: Long?,
            sliceEnd1: Long?,
            requestCode: Int
        ) {
            // These extra keys must match the ones read in initBundleParms. The caller receives
            // the chosen slice under the same start and end keys for requestCode, and nothing
            // starts when activity is null.
            val it = Intent(activity, FeedVideoEditSliceActivity::class.java)
            it.putExtra("bundle_key_4_feed_video_edit_path", path)
            it.putExtra("bundle_key_4_feed_video_edit_duration", duration)
            it.putExtra("bundle_key_4_feed_video_edit_time_start", sliceStart1)
            it.putExtra("bundle_key_4_feed_video_edit_time_end", sliceEnd1)
            activity?.startActivityForResult(it, requestCode)
        }
    }

}
