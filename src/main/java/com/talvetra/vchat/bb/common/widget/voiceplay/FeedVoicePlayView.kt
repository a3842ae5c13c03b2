/*
 * Draws a voice clip as a row of rounded vertical bars and drives its playback through a
 * VoicePlayer. The source comes from setAudioFileUrl or setOnlyAudioFileUrl: an http URL maps to a
 * cache file named after its last path segment in the record directory, and any other string is
 * used as a local path. If the cached file is missing, it is downloaded under a ".tmp" name and
 * renamed once complete. Starting or stopping playback is posted to a background executor. Player
 * callbacks are filtered by path and stream id, and they move a clip rectangle that repaints bars
 * in the played colour and notify an optional PlayerStateListener. Attach and detach register and
 * release the event subscriber, the player listener, the player and any download in flight.
 */
package com.talvetra.vchat.bb.common.widget.voiceplay

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.app.common.event.ResumeEvent
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.event.EventSubscriber
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.chat.common.util.ThreadDispatcher
import com.talvetra.vchat.bb.common.util.download.DownloadManager
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.meldatra.easyfloat.utils.DisplayUtils
import okhttp3.Call
import java.io.File

/**
 * Acts as the VoicePlayer listener itself: registerPlayerListener adds this view to the player
 * when playback starts, and onDetachedFromWindow removes it.
 */
class FeedVoicePlayView (context: Context, attrs: AttributeSet?) : View(context, attrs),
    VoicePlayer.PlayerListener {
    /**
     * Creates the VoicePlayer lazily whenever the field is null. After detach has released and
     * nulled the player, the next play or stop gets a fresh instance.
     */
    private val voiceManagerProvider = object {
        fun getVoicePlayer(): VoicePlayer? {
            if (this@FeedVoicePlayView.voiceAudioPlayerManager == null) {
                this@FeedVoicePlayView.voiceAudioPlayerManager = VoicePlayer()
            }
            return this@FeedVoicePlayView.voiceAudioPlayerManager
        }

        fun setPlayingState(isPlaying: Boolean) {}

        val isBlocked: Boolean
            get() = false
    }
    /**
     * Created in initAttributes, then released and set to null in onDetachedFromWindow.
     */
    var voiceAudioPlayerManager: VoicePlayer? = null
    private var paint: Paint? = null


    /**
     * Bar width is 1dp in pixels, and spacing is computed in initAttributes. startX stays 0, so
     * drawing and the progress clip both begin at the left edge.
     */
    private var barWidth = 0
    private var barSpacing = 0
    private var startX = 0

    private val barRect = RectF()
    private var barRadius = 0f

    private var unplayedColor = 0
    private var playedColor = 0

    /**
     * Clip region for the played colour. It runs from startX to startX + totalWidth * progress and
     * covers the full measured height.
     */
    private val progressRect = RectF()

    /**
     * Screen width minus 130dp. It is both the preferred measured width and the span the bars are
     * spread across.
     */
    private var totalWidth = 0
    /**
     * Heights in dp units (28 bars). initAttributes replaces them per mode and then multiplies
     * every entry by the pixel size of 1dp.
     */
    private var barHeights =
        intArrayOf(6, 8, 10, 8, 4, 9, 8, 12, 8, 6, 4, 2, 10, 8, 6, 9, 6, 4, 2, 5, 4, 2, 10, 8, 6, 4, 6, 8)


    /**
     * True while this view considers its clip playing. togglePlayback flips it, and the stop,
     * reset and room-block paths clear it.
     */
    var mVoicePlayStatus  = false
    var src: String? = null
    private var remoteUrl: String? = null
    private var localFilePath: String? = null
    private var downloadCall: Call? = null
    /**
     * Set when an auto-play attempt could not start, for example because a download had to begin
     * first. It is the condition the URL setters, download completion and onAttachedToWindow check
     * before calling play again.
     */
    private var pendingAutoPlay = false
    private var autoRepeat = false
    /**
     * Read from the bbc_voiceMode attribute and defaults to 0. Mode 3 changes the bar heights,
     * uses a fixed spacing and uses half-scale progress in updateProgress.
     */
    private var voiceMode = 0
    private var playerStateListener: PlayerStateListener? = null

    private var viewHeight = 0

    init {
        initAttributes(context, attrs, 0)
    }

    fun setPlayerStateListener(listener: PlayerStateListener?) {
        this.playerStateListener = listener
    }

    /**
     * When true, onCompletion plays the clip again if the view is still attached.
     */
    fun setAutoRepeatPlay(autoRepeat: Boolean) {
        this.autoRepeat = autoRepeat
    }

    /**
     * Stream id passed to the player and matched against callback stream ids. If it is unset when
     * playback starts, it falls back to the local file path.
     */
    fun setVoiceObjUUID(voiceObjUuid: String?) {
        this.voiceObjUuid = voiceObjUuid
    }

    /**
     * Opaque id handed back to PlayerStateListener callbacks. It takes no part in playback.
     */
    fun setVoiceSonicId(voiceSonicId: String?) {
        this.voiceSonicId = voiceSonicId
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(
                attrs,
                R.styleable.bbc_VoicePlayControlView,
                defStyleAttr,
                0
            )
            // The typed array is recycled right after reading the one attribute it needs.
            voiceMode = a.getInt(R.styleable.bbc_VoicePlayControlView_bbc_voiceMode, 0)
            a.recycle()
        }


        // Modes 1 and 2 assign the same 28 heights as the default. Mode 3 assigns 33 bars cycling
        // through 13, 14 and 15, and any other mode keeps the field's initial array.
        when (voiceMode) {
            1 -> barHeights =
                intArrayOf(6, 8, 10, 8, 4, 9, 8, 12, 8, 6, 4, 2, 10, 8, 6, 9, 6, 4, 2, 5, 4, 2, 10, 8, 6, 4, 6, 8)

            2 -> barHeights =
                intArrayOf(6, 8, 10, 8, 4, 9, 8, 12, 8, 6, 4, 2, 10, 8, 6, 9, 6, 4, 2, 5, 4, 2, 10, 8, 6, 4, 6, 8)

            3 -> barHeights =
                intArrayOf(13, 14, 15, 13, 14, 15, 13, 14, 15, 13, 14, 15, 13, 14, 15, 13, 14, 15, 13, 14, 15, 13, 14, 15, 13, 14, 15, 13, 14, 15, 13, 14, 15)
        }

        this.unplayedColor =
            ContextCompat.getColor(AppEnvironment.context, R.color.color_20_percent_000000)
        this.playedColor =
            ContextCompat.getColor(AppEnvironment.context, R.color.color_000000)

        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint?.style = Paint.Style.FILL

        this.barRadius = resources.getDimensionPixelSize(R.dimen.dimens_1_dp).toFloat()

        val density =
            AppEnvironment.getResources().getDimensionPixelSize(R.dimen.dimens_1_dp)
        // The scale factor is an integer pixel count for 1dp, so a height of 12 at a 3px dp
        // becomes 36px. The bars are bottom-aligned, so heights above viewHeight are clipped by
        // the view bounds.
        for (i in barHeights!!.indices) {
            barHeights!![i] *= density
        }

        this.barSpacing =
            AppEnvironment.getResources().getDimensionPixelSize(R.dimen.dimens_4_5_dp)
        this.barWidth =
            AppEnvironment.getResources().getDimensionPixelSize(R.dimen.dimens_1_dp)

        totalWidth =
            DeviceInfo.getScreenWidth() - DisplayUtils.dp2px(context, 130f)
        // Spreads the bars so the first starts at 0 and the last ends near totalWidth. With
        // totalWidth 950, 28 bars and barWidth 3, the spacing is (950 - 84) / 27 = 32.07,
        // truncated to 32, leaving a few pixels unused at the right.
        this.barSpacing =
            ((totalWidth - barHeights!!.size * barWidth) / (barHeights!!.size - 1).toFloat()).toInt()
        // Mode 3 ignores the computed spread and uses a fixed 3dp gap, so its 33 bars need not
        // reach totalWidth.
        if (voiceMode == 3) {
            barSpacing = density * 3
        }
        this.startX = 0

        this.voiceAudioPlayerManager = VoicePlayer()

    }


    /**
     * Height defaults to 16dp and width to totalWidth unless the spec supplies a size. viewHeight
     * is kept because onDraw anchors the bar bottoms to it.
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewHeight = Companion.resolveSize(
            (AppEnvironment.getResources()
                .getDimensionPixelSize(R.dimen.dimens_16_dp)),
            heightMeasureSpec
        )
        val width = Companion.resolveSize(totalWidth, widthMeasureSpec)

        setMeasuredDimension(width, viewHeight)
    }

    /**
     * Last fraction passed to setProgress. onDraw draws the played pass only when it is above 0.
     */
    private var progress_ =
        0f

    /**
     * Does not invalidate, so callers must request a redraw. For example, 0.5 with totalWidth 950
     * puts the clip's right edge at 475. The rectangle uses measuredHeight, so calls made before
     * measurement get zero height.
     */
    private fun setProgress(progress: Float) {
        this.progress_ = progress
        progressRect.set(startX.toFloat(), 0f, startX + totalWidth * progress, measuredHeight.toFloat())
    }






    /**
     * Draws in two passes. Every bar is first painted in the unplayed colour. Then, under a clip
     * limited to progressRect, the same bars are repainted in the played colour, so the boundary
     * can fall inside a bar. save and restore keep the clip from affecting later drawing.
     */
    public override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // 绘制未播放的进度条
        paint?.color = unplayedColor
        for (i in barHeights!!.indices) {
            // Bar i starts at i * (barWidth + barSpacing); with width 3 and spacing 32, bar 2
            // starts at 70.
            val left = startX + i * (barWidth + barSpacing)
            barRect.set(
                left.toFloat(),
                viewHeight - barHeights!![i].toFloat(),
                (left + barWidth).toFloat(),
                viewHeight.toFloat()
            )
            canvas?.drawRoundRect(barRect, barRadius, barRadius, paint!!)
        }

        // 绘制已播放的进度条
        if (this.progress_ > 0) {
            canvas?.save()
            canvas?.clipRect(progressRect)

            paint?.color = playedColor
            for (i in barHeights!!.indices) {
                val left = startX + i * (barWidth + barSpacing)
                barRect.set(
                    left.toFloat(),
                    viewHeight - barHeights!![i].toFloat(),
                    (left + barWidth).toFloat(),
                    viewHeight.toFloat()
                )
                canvas?.drawRoundRect(barRect, barRadius, barRadius, paint!!)
            }

            canvas?.restore()
        }
    }


    /**
     * Goes through the provider so a player released on detach is recreated on demand.
     */
    private fun getVoiceAudioPlayManager(): VoicePlayer? {
        return voiceManagerProvider.getVoicePlayer()
    }

    /**
     * Plays if idle or stops if playing. No auto-play bookkeeping is done, unlike play(true).
     */
    fun tryPlay(){

        if (isBlockedByRoom()) {
            return
        }
        togglePlayNow()
    }

    /**
     * 设置音频文件 url
     */
    fun setOnlyAudioFileUrl(remoteUrl: String?) {
        // Unlike setAudioFileUrl, an http URL without a cached file only records remoteUrl and
        // returns without downloading. togglePlayback later downloads when play is requested.
        if (TextUtils.isEmpty(remoteUrl)) {
            return
        }
        // Cleared first so a path from a previous source is never paired with the new URL.
        localFilePath = null
        if (remoteUrl!!.startsWith("http")) {
            this.remoteUrl = remoteUrl
            val maybeCache: String? = getVoiceCacheFilePathFromUrl()
            if (FileUtils.isExistingFile(maybeCache)) {
                localFilePath = maybeCache
            } else {
                return
            }
        } else {
            localFilePath = remoteUrl
        }
        if (pendingAutoPlay && isAttachedToWindow) {
            if (isManagerIdle()) {
                return
            }

            VLog.info("VoicePlayControlView", "autoPlay:setOnlyAudioFileUrl")

            play(autoPlay)
        }
    }



    /**
     * 设置音频文件 url
     */
    fun setAudioFileUrl(remoteUrl: String?) {
        // For an http URL whose cache file is absent, this starts a download and returns. The
        // download callback takes over any pending auto-play.
        if (TextUtils.isEmpty(remoteUrl)) {
            return
        }
        localFilePath = null
        if (remoteUrl!!.startsWith("http")) {
            this.remoteUrl = remoteUrl
            val maybeCache: String? = getVoiceCacheFilePathFromUrl()
            if (FileUtils.isExistingFile(maybeCache)) {
                localFilePath = maybeCache
            } else {
                downloadAudio()
                return
            }
        } else {
            localFilePath = remoteUrl
        }
        if (pendingAutoPlay && isAttachedToWindow) {
            if (isManagerIdle()) {
                return
            }
            VLog.info("VoicePlayControlView", "autoPlay:setAudioFileUrl")
            play(autoPlay)
        }
    }
    fun play(autoPlay: Boolean) {
        playInternal(autoPlay, false)
    }

    /**
     * Clearing mVoicePlayStatus first makes the toggle take its start branch instead of stopping.
     * On the auto path, pendingAutoPlay records whether the start failed, so a later trigger
     * retries it.
     */
    private fun playInternal(autoPlay: Boolean, fromVoiceControl: Boolean) {
        VLog.info("VoicePlayControlView", "autoPlay")
        if (isBlockedByRoom()) {
            return
        }
        mVoicePlayStatus = false
        if (autoPlay) {
            pendingAutoPlay = !togglePlayNow()
            ViewCompat.postInvalidateOnAnimation(this)
        } else {
            togglePlayback(fromVoiceControl)
        }
    }


    /**
     * 获取缓存的音频文件路径
     */
    private fun getVoiceCacheFilePathFromUrl(): String? {
        if (TextUtils.isEmpty(this.remoteUrl)) {
            return null
        }
        val idx = this.remoteUrl!!.lastIndexOf("/")
        return if (idx >= 0) (StoragePaths.getRecordDir()
                + File.separator + this.remoteUrl!!.substring(idx + 1))
        else null
    }

    /**
     * 获取音频文件路径
     */
    private fun getAndInitVoiceFilePath(): String {
        // Prefers a path already set. Otherwise it stores the derived cache path without checking
        // that the file exists, and returns "" when neither is available.
        if (!TextUtils.isEmpty(localFilePath)) {
            return localFilePath!!
        }
        val maybeCache: String? = getVoiceCacheFilePathFromUrl()
        if (!TextUtils.isEmpty(maybeCache)) {
            localFilePath = maybeCache
            return localFilePath!!
        } else {
            return ""
        }
    }

    /**
     * 立即播放或暂停
     */
    private fun togglePlayNow(): Boolean {
        return togglePlayback(false)
    }

    /**
     * Returns true only when playback was dispatched. It returns false with nothing to play, while
     * a download is started, when the file is missing, and when an ongoing playback is stopped.
     */
    private fun togglePlayback(fromVoiceControl: Boolean): Boolean {
        if (TextUtils.isEmpty(localFilePath) && TextUtils.isEmpty(remoteUrl)) {
            return false
        }
        // Only remoteUrl is known, so the cache is used if present; otherwise a download starts
        // and this call ends.
        if (TextUtils.isEmpty(localFilePath) && !TextUtils.isEmpty(remoteUrl)) {
            val maybeCache: String? = getVoiceCacheFilePathFromUrl()
            if (FileUtils.isExistingFile(maybeCache)) {
                localFilePath = maybeCache
            } else {
                downloadAudio()
                return false
            }
        }
        // A missing local-only file shows a toast. A missing file with a URL is treated as a stale
        // cache: the path is cleared and the file is downloaded again.
        if (!FileUtils.isExistingFile(localFilePath)) {
            if (TextUtils.isEmpty(remoteUrl)) {
                ToastUtil.show("音频文件不存在")
            } else {
                localFilePath = null
                downloadAudio()
            }
            return false
        }
        var played = true
        if (mVoicePlayStatus) {
            mVoicePlayStatus = false

            stopPlayer()
            voiceManagerProvider.setPlayingState(false)
            played = false
        } else {
            if (fromVoiceControl && isManagerIdle()) {
                played = false
            } else {
                mVoicePlayStatus = true
                // The listener is registered before the play task is queued, so the player's first
                // callbacks can reach this view.
                registerPlayerListener()
                if (voiceObjUuid == null) {
                    voiceObjUuid = localFilePath
                }
                voiceManagerProvider.setPlayingState(true)
                ThreadDispatcher.executor.execute(playRunnable)
            }
        }
        return played
    }

    /**
     * Runs on the ThreadDispatcher executor and reads localFilePath and voiceObjUuid when it runs,
     * not when it was queued.
     */
    private val playRunnable =
        Runnable { playVoiceFile(this@FeedVoicePlayView) }

    private fun stopPlayer() {
        ThreadDispatcher.executor.execute(stopRunnable)
    }

    private val stopRunnable =
        Runnable { this@FeedVoicePlayView.stopVoiceFile(this@FeedVoicePlayView) }

    /**
     * When true, a finished download starts playback directly, without checking pendingAutoPlay or
     * attachment.
     */
    var mAudioPlayNow = false

    /**
     * Never reassigned in this class, so every internal play(autoPlay) call takes the auto-play
     * path.
     */
    private var autoPlay = true

    /**
     * Cancels any earlier call so at most one download for this view is tracked. The file is
     * written under the cache name plus ".tmp", so the existence checks elsewhere never treat a
     * partial file as cached.
     */
    private fun downloadAudio() {
        if (downloadCall != null) {
            downloadCall!!.cancel()
            downloadCall = null
        }
        var name: String? = null
        if (remoteUrl != null) {
            val index = remoteUrl!!.lastIndexOf("/")
            name = remoteUrl!!.substring(index + 1)
        }
        name += ".tmp"
        downloadCall = DownloadManager.getInstance().downloadAsync(
            remoteUrl,
            StoragePaths.getRecordDir(),
            name,
            object : DownloadManager.DownloadListener {
                override fun onStart() {}

                override fun onProgress(progressPercent: Int) {}
                override fun onError(e: Exception) {}
                override fun onSuccess(file: File?) {
                    if (file != null) {
                        // Drop the ".tmp" suffix to get the final cache path
                        localFilePath = file.absolutePath.substring(0, file.absolutePath.length - 4)
                        // Renames to the exact path getVoiceCacheFilePathFromUrl produces, so
                        // later setters and toggles find it as a cache hit. For example,
                        // ".../b.opus.tmp" becomes ".../b.opus".
                        file.renameTo(File(localFilePath))

                        if (mAudioPlayNow) {
                            play(autoPlay)
                            VLog.info("VoicePlayControlView", "autoPlay:mAudioPlayNow")
                        } else {
                            // Outside the mAudioPlayNow case, a pending auto-play resumes only
                            // while the view is still attached.
                            if (pendingAutoPlay && isAttachedToWindow) {
                                if (!isManagerIdle()) {
                                    return
                                }
                                VLog.info("VoicePlayControlView", "autoPlay:downloadFinish")
                                play(autoPlay)
                            }
                        }
                    }
                }
            })
    }

    /**
     * Only clears the flag and queues the stop. Progress is reset later by the onStop callback.
     */
    fun stopIfPlaying() {
        if (mVoicePlayStatus) {
            mVoicePlayStatus = false

            stopPlayer()
        }
    }

    /**
     * 添加播放进度的监听器
     */
    private fun registerPlayerListener() {
        // Called on every start, and removed only in onDetachedFromWindow.
        val player = getVoiceAudioPlayManager()
        if (player != null) {
            player.addListener(this)
        }
    }



    /**
     * 重置播放进度
     */
    fun resetProgress() {
        // Does not invalidate, so the bars keep their old colouring until the next draw.
        // resetPlayback is the variant that also posts a redraw.
        mVoicePlayStatus = false
        setProgress(0f)
    }

    /**
     * 清除音频文件所在路径
     */
    fun clearLocalFilePath() {
        localFilePath = null
    }

    private var voiceObjUuid: String? = null
    private var voiceSonicId: String? = null

    private fun resetPlayback() {
        mVoicePlayStatus = false

        setProgress(0f)
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * Divides by the duration rounded down to whole seconds. For example, 2500 of 4800 ms divides
     * by 4000 to give 0.625. Once less than a full second remains, (4800 - 3900) / 1000 = 0 forces
     * 1, and any result above 1 is clamped.
     */
    private fun updateProgress(currentTime: Long, totalDuration: Long) {
        val progress = if (totalDuration > 0) {
            1.0f * currentTime / (totalDuration / 1000 * 1000)
        } else {
            0f
        }
        val remainSecond = (totalDuration - currentTime) / 1000
        var progress2 = progress
        if (remainSecond <= 0 && totalDuration > 0) {
            progress2 = 1f
        }
        val newProgress = if (progress2 > 1) {
            1f
        } else {
            progress2
        }
        // Mode 3 instead fills only half the width by the end: at 4800 of 4800 ms, pro is 0.5.
        val pro = 1.0f * currentTime * 0.5f / totalDuration

        VLog.error("xxxxxx", "currentTime=$currentTime---totalDuration$totalDuration ---progress =$pro---originprogress=${newProgress}")
        if (voiceMode == 3) {
            setProgress(pro)
        } else {
            setProgress(newProgress)
        }
        ViewCompat.postInvalidateOnAnimation(this)

    }

    private fun isBlockedByRoom(): Boolean {
        // Playback is refused while a room id is set; any current playback is stopped first and
        // a toast explains why.
        val roomId = ServiceManager.roomInfoService?.getCurrentRoomId() ?: return false
        // An empty room id is treated like no room.
        if (TextUtils.isEmpty(roomId)) {
            return false
        }
        if (mVoicePlayStatus) {
            mVoicePlayStatus = false

            stopPlayer()
            ViewCompat.postInvalidateOnAnimation(this)
        }
        ToastUtil.show("需要先退出房间，才能使用该功能")
        return true
    }

    private fun isManagerIdle(): Boolean {
        return !voiceManagerProvider.isBlocked
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        eventSubscriber.register()
        if (pendingAutoPlay && !TextUtils.isEmpty(getAndInitVoiceFilePath())) {
            if (isManagerIdle()) {
                return
            }
            VLog.info("VoicePlayControlView", "autoPlay:onAttachedToWindow")
            play(autoPlay)
        } else {
            // When playback is not pending, the flag is synced with OpusAudioPlayUtil. It is set
            // only when that player is busy with this view's file and stream id, so a re-attached
            // view shows the right state.
            val isPlayingLocalVoice = (OpusAudioPlayUtil.isPlaying()
                    && (OpusAudioPlayUtil.getPlayingPath() == localFilePath
                    && OpusAudioPlayUtil.getCurrentPath() == voiceObjUuid))
            mVoicePlayStatus = isPlayingLocalVoice
        }
    }

    /**
     * Order matters: stop first, then detach the listener before releasing the player so no
     * callback reaches this view afterwards. The download is cancelled so its success callback
     * cannot set paths on a detached view.
     */
    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (mVoicePlayStatus) {
            stopIfPlaying()
        }
        eventSubscriber.unregister()
        if (voiceAudioPlayerManager != null) {
            voiceAudioPlayerManager!!.removeListener(this)
        }
        if (voiceAudioPlayerManager != null) {
            voiceAudioPlayerManager!!.release()
            voiceAudioPlayerManager = null
        }
        if (downloadCall != null) {
            downloadCall!!.cancel()
            downloadCall = null
        }
    }

    /**
     * Stops this view's playback whenever a ResumeEvent is delivered on the main thread.
     */
    private val eventSubscriber: EventSubscriber<ResumeEvent> =
        object : EventSubscriber<ResumeEvent>() {
            override fun onEventMainThread(event: ResumeEvent?) {
                this@FeedVoicePlayView.stopIfPlaying()
            }
        }

    /**
     * Unlike the other callbacks, this one requires an exact stream id match, with no null
     * wildcard.
     */
    override fun onPrepare(path: String?, streamId: String?) {
        if (path == localFilePath && streamId == voiceObjUuid) {
            VLog.info("VoicePlayControlViewHH", "onPrepare uuid=$streamId")
        }
    }

    /**
     * Each callback ignores events for other files or stream ids. A null voiceObjUuid matches any
     * stream for the same path. The listener is notified through post, on the view's UI thread.
     */
    override fun onStart(path: String?, streamId: String?) {
        if (path == localFilePath && (voiceObjUuid == null || streamId == voiceObjUuid)) {
            VLog.info("VoicePlayControlViewHH", "onStart uuid=$streamId")
            mVoicePlayStatus= true
            post(Runnable {
                if (playerStateListener != null) {
                    playerStateListener!!.onStart(voiceSonicId)
                }
            })
        }
    }

    /**
     * The listener is called directly on the callback's thread. The reset waits 100ms on the main
     * thread, and the replay for autoRepeat is posted after the reset so it starts from zero
     * progress.
     */
    override fun onCompletion(path: String?, streamId: String?) {
        if (path == localFilePath && (voiceObjUuid == null || streamId == voiceObjUuid)) {
            if (playerStateListener != null) {
                playerStateListener!!.onCompletion(voiceSonicId)
            }
            VLog.info("VoicePlayControlViewHH", "onCompletion uuid=$streamId")
            ThreadPool.postToMainDelayed({
                resetPlayback()
                if (autoRepeat && isAttachedToWindow) {
                    ThreadPool.postToMain { play(autoPlay) }
                }
            }, 100)
        }
    }

    override fun onFinish(path: String?, streamId: String?) {
        if (path == localFilePath && (voiceObjUuid == null || streamId == voiceObjUuid)) {
            VLog.info("VoicePlayControlViewHH", "onCompletion uuid=$streamId")
        }
    }

    /**
     * Resets progress and notifies the listener together on the main thread, which completes
     * stopIfPlaying and the toggle's stop branch.
     */
    override fun onStop(path: String?, streamId: String?) {
        if (path == localFilePath && (voiceObjUuid == null || streamId == voiceObjUuid)) {
            VLog.info("VoicePlayControlViewHH", "onStop uuid=$streamId")
            ThreadPool.postToMain {
                resetPlayback()
                if (playerStateListener != null) {
                    playerStateListener!!.onStop(voiceSonicId)
                }
            }
        }
    }

    /**
     * updateProgress changes the clip rectangle directly and posts the redraw.
     */
    override fun onProgress(path: String?, streamId: String?, currentTime: Long, totalDuration: Long) {
        if (path == localFilePath && (voiceObjUuid == null || streamId == voiceObjUuid)) {


            updateProgress(currentTime, totalDuration)
        }
    }

    /**
     * Resets progress and shows an error toast on the main thread. The errorCode is not used.
     */
    override fun onError(errorCode: Int, path: String?, streamId: String?) {
        if (path == localFilePath && (voiceObjUuid == null || streamId == voiceObjUuid)) {
            VLog.info("VoicePlayControlViewHH", "onError uuid=$streamId")
            ThreadPool.postToMain { resetPlayback()
            ToastUtil.show("播放出错")}
        }
    }

    override fun onStatus(status: Int, streamId: String?) {}

    /**
     * Takes the view explicitly. The runnables pass this view, so the player comes from the
     * provider and may be newly created.
     */
    private fun playVoiceFile(view: FeedVoicePlayView) {
        val player = view.getVoiceAudioPlayManager()
        player?.play(view.localFilePath, view.voiceObjUuid)

    }

    private fun stopVoiceFile(view: FeedVoicePlayView) {
        val player = view.getVoiceAudioPlayManager()
        player?.stop()
    }


    /**
     * Receives the voiceSonicId instead of the path or stream id. onStart is posted to the UI
     * thread, onStop runs inside a main-thread post, and onCompletion is called on the player
     * callback's thread.
     */
    interface PlayerStateListener {
        fun onStart(voiceSonicId: String?)
        fun onStop(voiceSonicId: String?)
        fun onCompletion(voiceSonicId: String?)
    }

    companion object {
        // Takes the spec size for AT_MOST and EXACTLY, the given size otherwise
        fun resolveSize(baseSize: Int, measureSpec: Int): Int {
            val mode = View.MeasureSpec.getMode(measureSpec)
            val size = View.MeasureSpec.getSize(measureSpec)
            val result = when (mode) {
                // Unlike View.resolveSize, AT_MOST yields the full available size rather than the
                // smaller of the two, so wrap_content fills the space offered.
                View.MeasureSpec.AT_MOST, View.MeasureSpec.EXACTLY -> size
                else -> baseSize
            }
            return result
        }
    }
}
