/*
 * Shows a voice clip as a row of rounded bars with a play/pause icon and a progress fill. It
 * resolves the clip to a local file, downloading a remote one into the record directory when no
 * cached copy exists, and drives playback through a VoicePlayer. That player is either shared
 * through a VoiceAudioPlayManagerHolder or created by this view, and play and stop requests run on
 * ThreadDispatcher.executor. The player reports back through the PlayerListener callbacks, which
 * are filtered by path and voiceObjUUID, update progress and the playing flag, and hand redraws
 * and listener calls to the main thread. Auto-play is retried when a URL is set, a download
 * finishes, auto-play is switched on or the view is attached, unless a room is active or the
 * holder is idle.
 */
package com.talvetra.vchat.bb.common.widget.voiceplay

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.chat.common.util.ThreadDispatcher
import com.talvetra.vchat.bb.common.util.download.DownloadManager
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.TextBaselineUtils
import com.talvetra.vchat.framework.util.ToastUtil
import java.io.File
import okhttp3.Call

/**
 * Touch, drawing and the playing flag are driven from the main thread. Player callbacks mostly
 * reach the UI through post, the main handler or postInvalidateOnAnimation.
 */
class VoicePlayControlView constructor(context: Context, attrs: AttributeSet?) : View(context,attrs), VoicePlayer.PlayerListener {

    /**
     * At most one download per view is kept: downloadAudioFile cancels the previous call before
     * starting another, and detaching cancels it too.
     */
    private var downloadCall: Call? = null
    /**
     * 非房间语音播放器
     */
    private var voicePlayer: VoicePlayer? = null

    /**
     * When set, its player is used instead of voicePlayer, startPlayback reports play state to it,
     * and its isPlaying result gates every auto-play start.
     */
    private var audioPlayManagerHolder: VoiceAudioPlayManagerHolder? = null

    /**
     * Every automatic start path checks this flag. autoPlayInternal clears it after a real-mic
     * start succeeds, so later URL changes or attaches do not start playback again.
     */
    private var autoPlayEnabled: Boolean = false
    /**
     * Checked 100 ms after completion; if the view is still attached, playback restarts with
     * autoPlayFlag.
     */
    var autoRepeatPlay: Boolean = false
    /**
     * Read from the bbc_voiceMode attribute. Modes 1 and 2 choose their own bar heights and
     * offsets, and any other value keeps the default layout.
     */
    private var voiceMode: Int = 0

    /**
     * onStart is posted to this view's queue and onStop to the main handler. onCompletion is
     * called directly from the player callback. Each receives voiceSonicId.
     */
    interface PlayerStateListener {
        fun onStart(sonicId: String?)
        fun onStop(sonicId: String?)
        fun onCompletion(sonicId: String?)
    }

    var playerStateListener: PlayerStateListener? = null
    /**
     * Filters player callbacks: when null, any uuid matches. Otherwise the callback's uuid must
     * equal it. On first play startPlayback fills it with localPath, and playOnWorker passes it to
     * the player with the path.
     */
    var voiceObjUUID: String? = null
    var voiceSonicId: String? = null
    /**
     * When true, a finished download starts playback at once, without checking autoPlayEnabled,
     * attachment or the holder.
     */
    var mAudioPlayNow = false

    /**
     * Passed to setGioTag only when this view creates its own VoicePlayer.
     */
    var src: String? = null

    /**
     * Runnables, download callbacks and posted lambdas route through these helpers, and each one
     * only forwards to the given view's members.
     */
    companion object {
        private fun localPathOf(view: VoicePlayControlView): String? {
            return view.localPath
        }

        private fun setLocalPath(view: VoicePlayControlView, value: String?) {
            view.localPath = value
        }

        private fun autoPlayFlagOf(view: VoicePlayControlView): Boolean {
            return view.autoPlayFlag
        }

        private fun autoPlayEnabledOf(view: VoicePlayControlView): Boolean {
            return view.autoPlayEnabled
        }

        private fun isHolderIdleOf(view: VoicePlayControlView): Boolean {
            return view.isHolderIdle();
        }

        private fun playOnWorker(view: VoicePlayControlView) {
            view.voiceAudioPlayManager?.play(view.localPath, view.voiceObjUUID)
        }

        private fun stopOnWorker(view: VoicePlayControlView) {
            view.voiceAudioPlayManager?.stop()
        }

        private fun notifyStartOnMain(view: VoicePlayControlView) {
            view.playerStateListener?.onStart(view.voiceSonicId)
        }

        /**
         * Runs 100 ms after completion on the main handler. It clears progress and playing first,
         * so the restarted playback begins from an empty bar row.
         */
        private fun onCompletionDelayed(view: VoicePlayControlView) {
            view.resetPlayState()
            if (view.autoRepeatPlay && view.isAttachedToWindow) {
                ThreadPool.getMainHandler().post { startAutoPlayOnMain(view) }
            }
        }

        private fun startAutoPlayOnMain(view: VoicePlayControlView) {
            view.startAutoPlay(view.autoPlayFlag)
        }

        private fun notifyStopOnMain(view: VoicePlayControlView) {
            view.resetPlayState()
            view.playerStateListener?.onStop(view.voiceSonicId)
        }

        /**
         * Any playback error clears the progress and playing state before the toast, so the icon
         * returns to play.
         */
        private fun notifyErrorOnMain(view: VoicePlayControlView) {
            view.resetPlayState()
            ToastUtil.show("播放出错")
        }
    }

    fun setOnVoiceAudioPlayManagerHolder(holder: VoiceAudioPlayManagerHolder?) {
        audioPlayManagerHolder = holder
    }

    /**
     * Reads voiceMode, then sizes every bar, icon and text metric from dimension resources.
     * Heights in barHeights are given in dp units and turned into pixels here.
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.bbc_VoicePlayControlView, defStyleAttr, 0)
            voiceMode = a.getInt(R.styleable.bbc_VoicePlayControlView_bbc_voiceMode, 0)
            a.recycle()
        }
        // Mode 1 uses 17 bars and mode 2 uses 11. Any other mode keeps the 22-bar default declared
        // below.
        when (voiceMode) {
            1 -> {
                barHeights = intArrayOf(6, 8, 8, 8, 8, 9, 13, 14, 17, 22, 28, 22, 17, 14, 13, 9, 6)
            }
            2 -> {
                barHeights = intArrayOf(9, 13, 14, 17, 22, 28, 22, 17, 14, 13, 9)
            }
        }
        barBackgroundColor = ContextCompat.getColor(AppEnvironment.context, R.color.color_10_percent_000000)
        barProgressColor = ContextCompat.getColor(AppEnvironment.context, R.color.color_000000)
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint!!.style = Paint.Style.FILL
        barRadius = resources.getDimensionPixelSize(R.dimen.dimens_1_5_dp).toFloat()
        val dp1 = AppEnvironment.getResources().getDimensionPixelSize(R.dimen.dimens_1_dp)
        // Each height is multiplied by the pixel size of 1dp. At a density where 1dp is 2px, the
        // tallest bar of 28 becomes 56px.
        for (i in barHeights.indices) {
            barHeights[i] *= dp1
        }
        barSpacing = AppEnvironment.getResources().getDimensionPixelSize(R.dimen.dimens_4_5_dp)
        barWidth = AppEnvironment.getResources().getDimensionPixelSize(R.dimen.dimens_3_dp)
        // n bars plus n-1 gaps. Example: 11 bars of 6px with 9px spacing give 11*6 + 10*9 = 156px,
        // which is the width the progress fraction scales.
        barTotalWidth = barWidth * barHeights.size + (barHeights.size - 1) * barSpacing
        timePaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        timePaint!!.typeface = Typeface.DEFAULT_BOLD
        timePaint!!.isFakeBoldText = true
        timePaint!!.color = ContextCompat.getColor(AppEnvironment.context, R.color.color_000000)
        timePaint!!.textSize = resources.getDimensionPixelSize(R.dimen.dimens_13_dp).toFloat()
        timeRightMargin = AppEnvironment.getResources().getDimensionPixelSize(R.dimen.dimens_21_dp)
        playDrawable = ContextCompat.getDrawable(AppEnvironment.context, R.drawable.bbc_voice_identity_play_btn)
        pauseDrawable = ContextCompat.getDrawable(AppEnvironment.context, R.drawable.bbc_voice_identity_pause_btn)
        iconLeft = AppEnvironment.getResources().getDimensionPixelSize(R.dimen.dimens_14_dp)
        // Offsets the bar row to the right of the icon. Mode 2 also moves the icon itself.
        when (voiceMode) {
            0 -> {
                //房间底部
                barStartX = AppEnvironment.getResources().getDimensionPixelSize(R.dimen.dimens_68_dp)
            }
            1 -> {
                //语音档案
                barStartX = AppEnvironment.getResources().getDimensionPixelSize(R.dimen.dimens_56_dp)
            }
            2 -> {
                //可编辑语音档案
                barStartX = AppEnvironment.getResources().getDimensionPixelSize(R.dimen.dimens_66_dp)
                iconLeft = AppEnvironment.getResources().getDimensionPixelSize(R.dimen.dimens_18_dp)
            }
        }
    }

    private var paint: Paint? = null
    private var barWidth = 0
    private var barSpacing = 0
    private var barStartX = 0
    private var barCenterY = 0
    private var barRadius = 0f
    private var barBackgroundColor = 0
    private var barProgressColor = 0
    /**
     * Fraction from 0 to 1 of barTotalWidth that is painted in the progress color. Any value above
     * 0 also switches the icon to pause.
     */
    private var progress = 0f
    private var barTotalWidth = 0
    private var timePaint: TextPaint? = null
    private var timeRightMargin = 0
    private var timeX = 0f
    private var timeBaseline = 0f
    private var playDrawable: Drawable? = null
    private var pauseDrawable: Drawable? = null
    private var iconLeft = 0

    /**
     * Set when playback is requested or reported started, and cleared on stop, reset and room
     * blocking. onDraw uses it to choose the icon.
     */
    private var playing = false
    private var iconPressed = false
    private var remoteUrl: String? = null
    private var localPath: String? = null
    private val barRect = RectF()
    private val progressRect = RectF()
    /**
     * Default heights used when voiceMode is neither 1 nor 2.
     */
    private var barHeights = intArrayOf(6, 8, 8, 8, 8, 9, 13, 14, 17, 22, 28, 22, 17, 14, 13, 9, 6, 6, 6, 9, 6, 6)
    private var timeText: String? = ""
    private val timeRect = RectF()

    /**
     * Layout depends on measuredHeight. It recomputes the progress clip, the time position and the
     * vertically centred icon bounds on every measure.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        barCenterY = measuredHeight shr 1
        // The clip spans the full height and ends at barStartX + barTotalWidth * progress.
        progressRect[barStartX.toFloat(), 0f, barStartX + barTotalWidth * progress] = measuredHeight.toFloat()
        // Measures the fixed sample "00:00", so timeX stays put as the digits change.
        val timeWidth = timePaint!!.measureText("00:00")
        timeX = (measuredWidth - timeRightMargin - timeWidth)
        timeRect[timeX, 0f, timeWidth] = measuredHeight.toFloat()
        timeBaseline = TextBaselineUtils.baselineOffset(timePaint, Rect().also { timeRect.round(it) })
        var playDrawable: Drawable? = playDrawable
        if (null != playDrawable) {
            // Infix shr binds looser than minus and plus, so top = (h - ih) / 2 and bottom = (h +
            // ih) / 2. For example, h = 48 and ih = 24 give 12 and 36.
            playDrawable.setBounds(iconLeft, measuredHeight - playDrawable.intrinsicHeight shr 1, iconLeft + playDrawable.intrinsicWidth, measuredHeight + playDrawable.intrinsicHeight shr 1)
        }
        val pauseDrawable: Drawable? = pauseDrawable
        if (null != pauseDrawable) {
            pauseDrawable.setBounds(iconLeft, measuredHeight - pauseDrawable.intrinsicHeight shr 1, iconLeft + pauseDrawable.intrinsicWidth, measuredHeight + pauseDrawable.intrinsicHeight shr 1)
        }
    }

    /**
     * @param progress 0-1
     */
    private fun setProgress(progress: Float) {
        // The rect uses measuredHeight. Before the first measure it has zero height, and onMeasure
        // rebuilds it from the stored progress.
        this.progress = progress
        progressRect[barStartX.toFloat(), 0f, barStartX + barTotalWidth * progress] = measuredHeight.toFloat()
    }

    private fun setTimeText(timeText: String?) {
        this.timeText = timeText
    }

    /**
     * Draws every bar in the background color, then the same bars again in the progress color,
     * clipped to progressRect. A bar cut by the progress edge appears partly filled.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        paint?.color = barBackgroundColor

        var left: Int
        for (i in barHeights.indices) {
            left = barStartX + (barSpacing + barWidth) * i
            barRect[left.toFloat(), barCenterY - barHeights[i] / 2f, (left + barWidth).toFloat()] = barCenterY + barHeights[i] / 2f
            canvas?.drawRoundRect(barRect, barRadius, barRadius, paint!!)
        }
        //播放的进度
        if (progress > 0) {
            // save and restore keep the clip from affecting the icon drawn after it.
            canvas?.save()
            canvas?.clipRect(progressRect)
            paint?.color = barProgressColor
            var left: Int
            for (i in barHeights.indices) {
                left = barStartX + (barSpacing + barWidth) * i
                barRect[left.toFloat(), barCenterY - barHeights[i] / 2f, (left + barWidth).toFloat()] = barCenterY + barHeights[i] / 2f
                canvas?.drawRoundRect(barRect, barRadius, barRadius, paint!!)
            }
            canvas?.restore()
        }

        if (canvas != null) {
            // Pause shows while playing or while any progress remains. Play shows only after a
            // reset to zero.
            if (playing || progress > 0f) {
                pauseDrawable?.draw(canvas)
            } else {
                playDrawable?.draw(canvas)
            }
        }
    }

    /**
     * Same resolution as setAudioFileUrl, except that a remote URL with no cached file is only
     * remembered and nothing is downloaded.
     */
    fun setOnlyAudioFileUrl(audioFileUrl: String?) {
        if (TextUtils.isEmpty(audioFileUrl)) {
            return
        }
        localPath = null
        // Any value starting with "http" is treated as remote. Its cache file is the record
        // directory plus the URL's last path segment. Anything else is used directly as a local
        // path.
        if (audioFileUrl!!.startsWith("http")) {
            this.remoteUrl = audioFileUrl
            val filePath = voiceCacheFilePathFromUrl
            if (FileUtils.isExistingFile(filePath)) {
                localPath = filePath
            } else {
                return
            }
        } else {
            localPath = audioFileUrl
        }
        // Auto-play needs the flag and attachment. isHolderIdle returning true skips it, and
        // without a holder it returns false, so auto-play proceeds.
        if (autoPlayEnabled && isAttachedToWindow()) {
            if (isHolderIdle()) {
                return
            }
            VLog.info("VoicePlayControlView", "autoPlay:setOnlyAudioFileUrl")
            startAutoPlay(autoPlayFlag)
        }
    }

    /**
     * 设置音频文件下载地址
     */
    fun setAudioFileUrl(audioFileUrl: String?) {
        // Empty input is ignored and keeps the previous source. Otherwise localPath is cleared
        // first, so a stale file is never played for the new URL.
        if (TextUtils.isEmpty(audioFileUrl)) {
            return
        }
        localPath = null
        if (audioFileUrl!!.startsWith("http")) {
            this.remoteUrl = audioFileUrl
            // 本地文件存在
            val filePath = voiceCacheFilePathFromUrl
            if (FileUtils.isExistingFile(filePath)) {
                localPath = filePath
            } else {
                // 不存在则下载
                downloadAudioFile()
                // Auto-play for this source is retried from the download's onSuccess.
                return
            }
        } else {
            localPath = audioFileUrl
        }
        if (autoPlayEnabled && isAttachedToWindow()) {
            if (isHolderIdle()) {
                return
            }
            VLog.info("VoicePlayControlView", "autoPlay:setAudioFileUrl")
            startAutoPlay(autoPlayFlag)
        }
    }

    /**
     * Stores the isRealMic value from setAutoPlay. Every automatic start replays it.
     */
    private var autoPlayFlag = true

    fun setAutoPlay(autoPlay: Boolean, isRealMic: Boolean) {
        VLog.info("VoicePlayControlView", "setAutoPlay:$autoPlay")
        // Both flags are stored before the start attempt, so a later download or attach reuses
        // them.
        this.autoPlayFlag = isRealMic
        this.autoPlayEnabled = autoPlay
        if (autoPlay && isAttachedToWindow()) {
            if (isHolderIdle()) {
                return
            }
            VLog.info("VoicePlayControlView", "autoPlay:setAutoPlay")
            startAutoPlay(isRealMic)
        }
    }

    /**
     * 自动播放
     *
     * @param isRealMic 是否是上真麦后调用的自动播放。
     */
    fun startAutoPlay(isRealMic: Boolean) {
        // isAutoPlay is always false from here, so startPlayback skips its holder check. The
        // auto-play call sites test isHolderIdle themselves beforehand.
        autoPlayInternal(isRealMic, false)
    }

    /**
     * 自动播放
     *
     * @param isRealMic 是否是上真麦后调用的自动播放。
     */
    private fun autoPlayInternal(isRealMic: Boolean, isAutoPlay: Boolean) {
        VLog.info("VoicePlayControlView", "autoPlay")
        if (isBlockedByRoom()) {
            return
        }
        // Forcing playing to false makes the toggle below always take its start branch.
        playing = false
        if (isRealMic) {
            val playWasStopped = togglePlayback()
            // togglePlayback returns true only when a start was issued. Auto-play is therefore
            // turned off once it has started, and stays on while a download or missing file
            // prevents the start, so download completion can retry.
            autoPlayEnabled = !playWasStopped
            ViewCompat.postInvalidateOnAnimation(this)
            return
        }
        startPlayback(isAutoPlay)
    }

    /**
     * Downloads remoteUrl into the record directory under a .tmp name, then renames it to the
     * plain cache path that voiceCacheFilePathFromUrl checks. A partial file is therefore never
     * taken as cached.
     */
    private fun downloadAudioFile() {
        if (downloadCall != null) {
            downloadCall!!.cancel()
        }
        downloadCall = null

        val fileName = remoteUrl?.substring(remoteUrl!!.lastIndexOf("/") + 1)

        // For a URL ending in /abc.opus, the temp file is abc.opus.tmp. onStart, onProgress and
        // onError do nothing.
        downloadCall = DownloadManager.getInstance().downloadAsync(
            remoteUrl, StoragePaths.getRecordDir(), fileName + ".tmp",
            object : DownloadManager.DownloadListener {
                override fun onStart() {}
                override fun onProgress(progress: Int) {}
                override fun onError(e: Exception?) {}
                override fun onSuccess(file: File?) {
                    if (file != null) {
                        val localPathF = file.absolutePath
                        // Dropping the last 4 characters removes ".tmp", giving the same path
                        // voiceCacheFilePathFromUrl builds, and that path becomes localPath.
                        setLocalPath(
                            this@VoicePlayControlView,
                            localPathF.substring(0, localPathF.length - 4)
                        )
                        file.renameTo(File(localPathOf(this@VoicePlayControlView)))
                        // mAudioPlayNow starts unconditionally. Otherwise the same auto-play gate
                        // as the URL setters applies.
                        if (mAudioPlayNow) {
                            startAutoPlay(autoPlayFlagOf(this@VoicePlayControlView))
                            VLog.info("VoicePlayControlView", "autoPlay:mAudioPlayNow")
                        } else if (autoPlayEnabledOf(this@VoicePlayControlView) && isAttachedToWindow()) {
                            if (isHolderIdleOf(this@VoicePlayControlView)) {
                                return
                            }
                            VLog.info("VoicePlayControlView", "autoPlay:downloadFinish")
                            startAutoPlay(autoPlayFlagOf(this@VoicePlayControlView))
                        }
                    }
                }
            }
        )
    }

    /**
     * 停止播放
     */
    fun pausePlayback() {
        // Stops only when this view believes it is playing, then sends the stop through the
        // executor.
        if (playing) {
            playing = false
            postStop()
        }
    }

    /**
     * 通过远端的url生成本地的音频缓存文件路径
     */
    private val voiceCacheFilePathFromUrl: String?
        get() {
            // Returns null when remoteUrl is empty or has no '/'. Otherwise it returns the record
            // directory joined with the text after the last '/'.
            var filePath: String? = null
            if (TextUtils.isEmpty(remoteUrl)) {
                return filePath
            }
            val fileNameIndex = remoteUrl!!.lastIndexOf("/")
            if (fileNameIndex >= 0) filePath = StoragePaths.getRecordDir() + File.separator + remoteUrl?.substring(fileNameIndex + 1)
            return filePath
        }

    private val andInitVoiceFilePath: String
        get() {
            // Fills localPath from the derived cache path without checking that the file exists.
            // onAttachedToWindow relies on this side effect.
            if (!TextUtils.isEmpty(localPath)) return localPath!!
            var path = voiceCacheFilePathFromUrl
            if (!TextUtils.isEmpty(path)) localPath = path else path = ""
                return path.orEmpty()
        }

    private fun togglePlayback(): Boolean {
        // Used for taps and real-mic auto-play: stops when playing, otherwise starts without the
        // holder check.
        return startPlayback(false)
    }

    /**
     * @param playNow 为 true 时，若播放持有者未处于播放状态则不播放
     */
    private fun startPlayback(playNow: Boolean): Boolean {
        // 本地无缓存路径
        if (TextUtils.isEmpty(localPath) && TextUtils.isEmpty(remoteUrl)) {
            // Returns true only when this call starts playback. Stopping and every early exit
            // return false, including exits that begin a download.
            return false
        }
        // 本地无缓存路径,但是有远程路径
        if (TextUtils.isEmpty(localPath) && !TextUtils.isEmpty(remoteUrl)) {
            val filePath = voiceCacheFilePathFromUrl
            // 本地文件不存在
            if (FileUtils.isExistingFile(filePath)) {
                localPath = filePath
            } else {
                downloadAudioFile()
                return false
            }
        }
        // 本地路径文件不存在,异常处理
        // 有下载地址则重新下载,无则Toast提示
        if (!FileUtils.isExistingFile(localPath)) {
            // A missing local file with no URL only shows a toast. With a URL, the cached path is
            // dropped and the file is downloaded again.
            if (TextUtils.isEmpty(remoteUrl)) {
                ToastUtil.show("音频文件不存在")
            } else {
                localPath = null
                downloadAudioFile()
            }
            return false
        }

        //正在播放：点击即关闭（暂停）
        if (playing) {
            // The stop goes through the executor, and the holder is told playback ended.
            playing = false
            postStop()
            if (audioPlayManagerHolder != null) {
                audioPlayManagerHolder!!.setPlaying(false)
            }
        } else {
            if (playNow) {
                // With playNow set and the holder not playing, nothing starts.
                if (isHolderIdle()) {
                    return false
                }
            }
            //播放
            playing = true
            // The listener is attached before the play runnable is queued, so the player's first
            // callbacks reach this view.
            connectPlayer()
            if (voiceObjUUID == null) {
                // The default uuid is the file path, so callback filtering still works when no id
                // was supplied.
                voiceObjUUID = localPath
            }
            if (audioPlayManagerHolder != null) {
                audioPlayManagerHolder!!.setPlaying(true)
            }
            // playOnWorker plays localPath with voiceObjUUID on the executor thread, through the
            // holder's player when one is set.
            ThreadDispatcher.executor.execute(playRunnable)
            return true
        }
        return false
    }

    private fun postStop() {
        ThreadDispatcher.executor.execute(stopRunnable)
    }

    /**
     * With a holder, this view is added as a listener on the holder's player each time it is
     * called. Without one, its own player is created and tagged only once.
     */
    private fun connectPlayer() {
        if (audioPlayManagerHolder != null) {
            audioPlayManagerHolder!!.getVoicePlayer()?.addListener(this)
        } else if (voicePlayer == null) {
            voicePlayer = VoicePlayer()
            voicePlayer!!.setGioTag(src)
            voicePlayer?.addListener(this)
        }
    }

    /**
     * Prefers the holder's player. Without a holder this is null until connectPlayer has run.
     */
    private val voiceAudioPlayManager: VoicePlayer?
        get() = if (audioPlayManagerHolder != null) audioPlayManagerHolder!!.getVoicePlayer() else voicePlayer

    /**
     * Supplies a shared player and tracks whether it is playing. This view calls setPlaying from
     * startPlayback and reads isPlaying to decide whether auto-play may start.
     */
    interface VoiceAudioPlayManagerHolder {

        fun getVoicePlayer(): VoicePlayer?

        fun setPlaying(playing: Boolean)

        fun isPlaying(): Boolean
    }

    /**
     * Logs only. Unlike the other callbacks, the uuid check is skipped when no holder is set.
     */
    override fun onPrepare(path: String?, uuid: String?) {
        if (path == localPath) {
            if (audioPlayManagerHolder == null || uuid == voiceObjUUID) {
                VLog.info("VoicePlayControlViewHH",
                        "onPrepare uuid=$uuid")
            }
        }
    }

    /**
     * Accepts the event only for this view's path and uuid. It sets playing, then posts the
     * listener call to this view's queue.
     */
    override fun onStart(path: String?, uuid: String?) {
        if (path == localPath) {
            if (voiceObjUUID == null || uuid == voiceObjUUID) {
                VLog.info("VoicePlayControlViewHH",
                        "onStart uuid=$uuid")
                playing = true
                post { notifyStartOnMain(this@VoicePlayControlView) }
            }
        }
    }

    /**
     * The listener is called at once on the callback's thread, while the state reset and any
     * repeat are delayed 100 ms on the main handler.
     */
    override fun onCompletion(path: String?, uuid: String?) {
        if (path == localPath) {
            if (voiceObjUUID == null || uuid == voiceObjUUID) {
                playerStateListener?.onCompletion(voiceSonicId)

                VLog.info("VoicePlayControlViewHH",
                        "onCompletion uuid=$uuid")
                ThreadPool.getMainHandler().postDelayed({ onCompletionDelayed(this@VoicePlayControlView) }, 100)
            }
        }
    }

    /**
     * Logs only and changes no state.
     */
    override fun onFinish(path: String?, uuid: String?) {
        if (path == localPath) {
            if (voiceObjUUID == null || uuid == voiceObjUUID) {
                VLog.info("VoicePlayControlViewHH",
                        "onCompletion uuid=$uuid")
            }
        }
    }

    /**
     * The reset and the listener call run on the main handler, so a stop from any thread updates
     * the icon safely.
     */
    override fun onStop(path: String?, uuid: String?) {
        if (path == localPath) {
            if (voiceObjUUID == null || uuid == voiceObjUUID) {
                VLog.info("VoicePlayControlViewHH",
                        "onStop uuid=$uuid")
                ThreadPool.getMainHandler().post { notifyStopOnMain(this@VoicePlayControlView) }
            }
        }
    }

    override fun onError(type: Int, path: String?, uuid: String?) {
        if (path == localPath) {
            if (voiceObjUUID == null || uuid == voiceObjUUID) {
                VLog.info("VoicePlayControlViewHH",
                        "onError uuid=$uuid")
                ThreadPool.getMainHandler().post { notifyErrorOnMain(this@VoicePlayControlView) }
            }
        }
    }

    override fun onStatus(type: Int, message: String?) {
    }

    /**
     * updateProgress posts its redraw through postInvalidateOnAnimation, so it may run on the
     * callback's thread.
     */
    override fun onProgress(path: String?, uuid: String?, current: Long,
                            duration: Long) {
        if (path == localPath) {
            if (voiceObjUUID == null || uuid == voiceObjUUID) {
                updateProgress(current,duration)
            }
        }
    }

    /**
     * Created once and reused for every play request, so each request reads localPath and
     * voiceObjUUID at the moment it runs.
     */
    private val playRunnable = Runnable {
        playOnWorker(this@VoicePlayControlView)
    }

    private val stopRunnable = Runnable {
        stopOnWorker(this@VoicePlayControlView)
    }

    /**
     * Property initializers and init blocks run in declaration order. Keeping this after every
     * field means the values set by initAttributes are not overwritten by the fields' defaults.
     */
    init {
        initAttributes(context, attrs, 0)
    }

    /**
     * Unlike resetPlayState, no redraw is posted here.
     */
    fun resetProgress() {
        playing = false
        setProgress(0f)
    }

    /**
     * The next play re-derives the path from remoteUrl, or downloads it again if the cache file is
     * gone.
     */
    fun clearLocalPath() {
        localPath = null
    }

    private fun resetPlayState() {
        playing = false
        setProgress(0f)
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * The divisor is the duration cut down to whole seconds. For duration 5400 and current 2700,
     * progress = 2700 / 5000 = 0.54, and time = 2700 / 1000 = 2 s, shown as "00:02".
     */
    private fun updateProgress(current: Long, duration: Long) {
        var progress = 0f
        if (duration > 0) {
            progress = (current * 1.0f / (duration / 1000 * 1000))
        }
        var time = (duration - current) / 1000
        // Once less than a second remains, the bar row is filled. Durations under one second make
        // the divisor zero, but time is then 0, so progress is forced to 1.
        if (time <= 0 && duration > 0) {
            progress = 1.0f
        }
        if (progress > 1.0f) {
            progress = 1.0f
        }
        val minutes = time / 60
        val seconds = time % 60
        setProgress(progress)
        // Shows minutes and seconds remaining, each padded to two digits. The value is stored in
        // timeText.
        val text = String.format("%1\$02d:%2\$02d", minutes, seconds)
        setTimeText(text)
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * Only the icon's horizontal span, over the full height, reacts. Returning true for every
     * event keeps the UP event coming after DOWN.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        val playDrawable = playDrawable
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                // A press is recorded only when DOWN lands on the icon. UP must also land there
                // and the room check must pass before the toggle runs.
                if (null != playDrawable && ev.x >= iconLeft && ev.x <= iconLeft + playDrawable.intrinsicWidth && ev.y >= 0 && ev.y <= measuredHeight) {
                    iconPressed = true
                }
            }
            MotionEvent.ACTION_UP -> {
                if (iconPressed && playDrawable != null && ev.x >= iconLeft && ev.x <= iconLeft + playDrawable.intrinsicWidth && ev.y >= 0 && ev.y <= measuredHeight && !isBlockedByRoom()) {
                    togglePlayback()
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                iconPressed = false
            }
        }
        return true
    }

    /**
     *
     * @return true 房间内禁用
     */
    private fun isBlockedByRoom(): Boolean {
        // With no room service, or no room id, playback is allowed. Inside a room, any current
        // playback is stopped first.
        val roomId = ServiceManager.roomInfoService?.currentRoomId ?: return false
        // A non-empty room id blocks playback: any current playback is stopped, a toast is shown
        // and true is returned.
        if (!TextUtils.isEmpty(roomId)) {
            if (playing) {
                playing = false
                postStop()
                ViewCompat.postInvalidateOnAnimation(this)
            }
            ToastUtil.show("需要先退出房间，才能使用该功能")
            return true
        }
        return false
    }

    /**
     * True only when a holder exists and reports it is not playing. Without a holder it returns
     * false, which never blocks auto-play.
     */
    private fun isHolderIdle(): Boolean {
        if (audioPlayManagerHolder != null) {
            return !audioPlayManagerHolder!!.isPlaying()
        }
        return false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resolving the file path here may set localPath from the cache path as a side effect.
        if (autoPlayEnabled && !TextUtils.isEmpty(andInitVoiceFilePath)) {
            if (isHolderIdle()) {
                return
            }
            VLog.info("VoicePlayControlView", "autoPlay:onAttachedToWindow")
            startAutoPlay(autoPlayFlag)
        } else {
            // Without auto-play, the playing state is restored only when the shared player is
            // playing this view's file under its uuid and a holder is set. The listener is then
            // reconnected so progress keeps arriving.
            playing = (OpusAudioPlayUtil.isPlaying()
                    && OpusAudioPlayUtil.getPlayingPath() == localPath
                    && audioPlayManagerHolder != null
                    && OpusAudioPlayUtil.getCurrentPath() == voiceObjUUID)
            if (playing) {
                connectPlayer()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the player this view created itself is released here. A holder's player is left to
        // the holder, and only this view's listener is removed from it.
        audioPlayManagerHolder?.getVoicePlayer()?.removeListener(this)
        voicePlayer?.removeListener(this)
        voicePlayer?.release()
        voicePlayer = null

        // The pending download is cancelled, so it cannot keep running for a detached view.
        if (downloadCall != null) {
            downloadCall!!.cancel()
        }
        downloadCall = null
    }
}
