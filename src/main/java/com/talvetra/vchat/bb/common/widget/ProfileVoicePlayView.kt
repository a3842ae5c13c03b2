/*
 * Draws a small animated voice icon and starts or stops voice clip playback through a shared
 * player that it gets from a holder. Callers set a guid, which resolves to a cached local path,
 * and a sonic id, then call playOrStopVoice. Playback runs on a background thread; if no cached
 * file exists, the clip is downloaded first and played when the download succeeds. The player
 * reports back through PlayerListener callbacks, which are filtered by file path and sonic id, and
 * these flip mVoicePlayStatus and start or stop a ValueAnimator on the UI thread. Each animator
 * repeat advances mAnimationStep, which dispatchDraw uses to reveal the two arcs in turn; a
 * nonzero state draws a cross instead.
 */
package com.talvetra.vchat.bb.common.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.util.download.DownloadManager
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayControlView
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.ToastUtil
import java.io.File
import okhttp3.Call

/**
 * 用于展示正在播放中音频的动画View
 */
open class ProfileVoicePlayView(context: Context, attributeSet: AttributeSet?) : View(context, attributeSet), VoicePlayer.PlayerListener {

    // 动画步骤，0~2 循环
    var mAnimationStep = 0
    // 语音文件
    var mVoiceFileGuid: String? = null
    /**
     * Local path handed to the player and the key every player callback is matched against; null
     * until a cached file is found or a download finishes.
     */
    var mVoiceFilePath: String? = null
    /**
     * Tag passed to the player with the path; when a holder is set, callbacks only apply if their
     * sonic id equals this one, so views playing the same file stay apart.
     */
    private var sonicId: String = ""
    // 播放状态
    var mVoicePlayStatus = false

    // 操作上下文
    private var holder: VoicePlayControlView.VoiceAudioPlayManagerHolder? = null
    // 请求信息
    private var call: Call? = null
    // 内部使用动画，用于刷新
    private var animator: ValueAnimator? = null
    /**
     * One paint is reused for every shape, so dispatchDraw sets style and stroke width again
     * before each shape.
     */
    var mPaint: Paint? = null
    // 状态：0 绘制声波样式，非0 绘制十字样式
    private var state = 0
    /**
     * Arc angles in degrees: the default sweeps from -25 to +25 around the right-hand horizontal,
     * and resetStyle widens this to -30..+30.
     */
    private var arcSweep: Float = 50f
    private var arcStart: Float = -25f

    /**
     * Sizes are read from dimension resources in init; every bound below is recomputed in
     * onMeasure from the measured size.
     */
    private var dotRadius: Float = 0f
    private var innerGap: Float = 0f
    private var ringStroke: Float = 0f
    private var outerGap: Float = 0f
    private var outerStroke: Float = 0f
    private var ringDiameter: Float = 0f
    private var barThickness: Float = 0f
    private var barLength: Float = 0f
    private var barCornerRadius: Float = 0f
    private var centerX: Float = 0f
    private var centerY: Float = 0f
    private var innerArcLeft: Float = 0f
    private var innerArcRight: Float = 0f
    private var innerArcTop: Float = 0f
    private var innerArcBottom: Float = 0f
    private var outerArcLeft: Float = 0f
    private var outerArcRight: Float = 0f
    private var outerArcTop: Float = 0f
    private var outerArcBottom: Float = 0f
    private var bar1Left: Float = 0f
    private var bar1Right: Float = 0f
    private var bar1Top: Float = 0f
    private var bar1Bottom: Float = 0f
    private var bar2Left: Float = 0f
    private var bar2Top: Float = 0f
    private var bar2Right: Float = 0f
    private var bar2Bottom: Float = 0f

    init {
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint?.style = Paint.Style.FILL
        mPaint?.strokeCap = Paint.Cap.ROUND
        mPaint?.color = ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_000000)

        dotRadius = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_1_dp).toFloat()
        innerGap = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_1_5_dp).toFloat()
        ringStroke = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_1_dp).toFloat()
        outerGap = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_2_dp).toFloat()
        outerStroke = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_1_dp).toFloat()
        // Width from the dot's left edge to the outer arc's right edge; e.g. pieces resolving to
        // 2, 3, 2, 4 and 2 px give 4+3+2+4+2 = 15 px.
        ringDiameter = dotRadius * 2 + innerGap + ringStroke + outerGap + outerStroke
        barThickness = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_2_dp).toFloat()
        barLength = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_8_dp).toFloat()
        barCornerRadius = barThickness / 2f
    }

    fun resetStyle() {
        mPaint?.color = ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_453577)
        arcSweep = 60f
        arcStart = -30f
        postInvalidate()
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Centres the dot-plus-arcs block of width ringDiameter, with the dot centre dotRadius
        // into it; e.g. width 40, ringDiameter 15 and dotRadius 2 give 12.5+2 = 14.5.
        centerX = (measuredWidth - ringDiameter) / 2f + dotRadius
        centerY = measuredHeight / 2f
        val cx = centerX
        val cy = centerY
        // Each arc's oval is a square around the dot: half side dotRadius+innerGap+ringStroke for
        // the inner arc, plus outerGap+outerStroke for the outer one.
        innerArcLeft = cx - dotRadius - innerGap - ringStroke
        innerArcRight = cx + dotRadius + innerGap + ringStroke
        innerArcTop = cy - dotRadius - innerGap - ringStroke
        innerArcBottom = cy + dotRadius + innerGap + ringStroke
        outerArcLeft = cx - dotRadius - innerGap - ringStroke - outerGap - outerStroke
        outerArcRight = cx + dotRadius + innerGap + ringStroke + outerGap + outerStroke
        outerArcTop = cy - dotRadius - innerGap - ringStroke - outerGap - outerStroke
        outerArcBottom = cy + dotRadius + innerGap + ringStroke + outerGap + outerStroke
        // bar1 is the horizontal bar and bar2 the vertical bar, both centred in the view; together
        // they form the cross drawn when state is nonzero.
        bar1Left = (measuredWidth - barLength) / 2f
        bar1Right = bar1Left + barLength
        bar1Top = (measuredHeight - barThickness) / 2f
        bar1Bottom = bar1Top + barThickness
        bar2Left = (measuredWidth - barThickness) / 2f
        bar2Right = bar2Left + barThickness
        bar2Top = (measuredHeight - barLength) / 2f
        bar2Bottom = bar2Top + barLength
    }

    /**
     * Registers with the player only when already attached; otherwise onAttachedToWindow does it,
     * so the listener is not added twice on a normal attach.
     */
    fun setOnVoiceAudioPlayManagerHolder(holder: VoicePlayControlView.VoiceAudioPlayManagerHolder?) {
        this.holder = holder
        if (isAttachedToWindow) {
            this.holder?.getVoicePlayer()?.addListener(this)
        }
    }

    /**
     * Only state 1 stops a playing clip; any other nonzero state still draws the cross but leaves
     * playback running.
     */
    fun setState(state: Int) {
        this.state = state
        if (mVoicePlayStatus && state == 1) {
            stopVoicePlayback()
        }
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * The path is kept only if the file already exists; otherwise it stays null, so playVoice
     * checks again or downloads.
     */
    fun setVoiceFileGuid(guid: String?) {
        mVoiceFileGuid = guid
        val tmp = buildLocalVoicePath(UrlUtil.getSonicAudioUrl(mVoiceFileGuid))
        mVoiceFilePath = if (FileUtils.isExistingFile(tmp)) tmp else null
    }

    /**
     * Prefixes "first_", while setSonicIdWithIndex appends the index instead: ("abc", 2) gives
     * "abc2", and a null id here gives "first_".
     */
    fun setVoiceSonicId(sonicId: String?) {
        this.sonicId = "first_" + (sonicId ?: "")
    }

    fun setSonicIdWithIndex(sonicId: String?, index: Int) {
        this.sonicId = (sonicId ?: "") + index
    }

    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
        if (state == 0) {
            mPaint?.style = Paint.Style.FILL
            canvas?.drawCircle(centerX, centerY, dotRadius, mPaint!!)
            // While the animator runs, step 0 shows the dot alone, step 1 adds the inner arc and
            // step 2 adds the outer arc; when it is not running, both arcs are always drawn.
            if (animator == null || !animator!!.isRunning || mAnimationStep > 0) {
                mPaint?.style = Paint.Style.STROKE
                mPaint?.strokeWidth = ringStroke
                canvas?.drawArc(innerArcLeft, innerArcTop, innerArcRight, innerArcBottom, arcStart, arcSweep, false, mPaint!!)
            }
            if (animator == null || !animator!!.isRunning || mAnimationStep > 1) {
                mPaint?.style = Paint.Style.STROKE
                mPaint?.strokeWidth = outerStroke
                canvas?.drawArc(outerArcLeft, outerArcTop, outerArcRight, outerArcBottom, arcStart, arcSweep, false, mPaint!!)
            }
        } else {
            mPaint?.style = Paint.Style.FILL
            canvas?.drawRoundRect(bar2Left, bar2Top, bar2Right, bar2Bottom, barCornerRadius, barCornerRadius, mPaint!!)
            canvas?.drawRoundRect(bar1Left, bar1Top, bar1Right, bar1Bottom, barCornerRadius, barCornerRadius, mPaint!!)
        }
    }

    /**
     * Chooses by mVoicePlayStatus, which only the player callbacks and checkRoomBlocked change;
     * the resonance card event logs "0" for a stop and "1" for a play.
     */
    fun playOrStopVoice(pfe: PlayFromEnum = PlayFromEnum.NONE) {
        if (mVoicePlayStatus) {
            stopVoicePlayback()
            if(pfe == PlayFromEnum.RESONANCE_CARD){
                ServiceManager.statLogService?.trackResonanceVoiceClick("0")
            }
        } else {
            playVoice()
            if(pfe == PlayFromEnum.RESONANCE_CARD){
                ServiceManager.statLogService?.trackResonanceVoiceClick("1")
            }
        }
    }

    open fun checkRoomBlocked(): Boolean {
        val roomId = ServiceManager.roomInfoService?.currentRoomId
        // A non-empty room id means the user is in a room. Voice playback is refused there, and
        // anything this view is playing is stopped.
        if (!TextUtils.isEmpty(roomId)) {
            if (mVoicePlayStatus) {
                // Cleared at once rather than waiting for the player's onStop, so an immediate
                // second toggle is treated as a play attempt and is blocked again.
                mVoicePlayStatus = false
                stopVoicePlayback()
                ViewCompat.postInvalidateOnAnimation(this)
            }
            ToastUtil.show("需要先退出房间，才能使用该功能")
            return true
        }
        return false
    }

    /**
     * Order: a known path plays at once; otherwise the guid is resolved and the clip is played if
     * cached, or downloaded, after which onSuccess calls back here. With both path and guid empty,
     * nothing happens.
     */
    open fun playVoice() {
        if (checkRoomBlocked()) {
            return
        }
        if (!TextUtils.isEmpty(mVoiceFilePath)) {
            ThreadPool.runAsync(mPlayVoiceRunnable)
        } else if (!TextUtils.isEmpty(mVoiceFileGuid)) {
            val url = UrlUtil.getSonicAudioUrl(mVoiceFileGuid)
            val tmp = buildLocalVoicePath(url)
            if (FileUtils.isExistingFile(tmp)) {
                mVoiceFilePath = tmp
                ThreadPool.runAsync(mPlayVoiceRunnable)
            } else {
                downloadVoice(url)
            }
        }
    }

    /**
     * The stop runs off the calling thread, so mVoicePlayStatus stays true until the player's
     * onStop or onCompletion callback arrives.
     */
    fun stopVoicePlayback() {
        ThreadPool.runAsync(stopRunnable)
    }


    private val stopRunnable = Runnable {
        ThreadPool.setThreadName("Thread-ProfileVoicePV-stop")
        holder?.getVoicePlayer()?.stop()
    }

    /**
     * Reads mVoiceFilePath and sonicId when it runs, not when it is queued, so values set in
     * between are the ones played.
     */
    val mPlayVoiceRunnable = Runnable() {
        ThreadPool.setThreadName("Thread-ProfileVoicePV-play")
        holder?.getVoicePlayer()?.play(mVoiceFilePath, sonicId)
    }

    /**
     * Stops the player and re-enters playVoice on the same thread, so the room check and path
     * resolution happen again.
     */
    private val restartRunnable = Runnable {
        holder?.getVoicePlayer()?.stop()
        playVoice()
    }

    /**
     * 同步执行stop动作
     */
    fun runStopNow(){
        // Runs the stop on the caller's thread instead of the pool.
        stopRunnable.run()
    }

    /**
     * Any earlier download is cancelled first. The file is saved as the last URL segment plus
     * ".tmp" in the record dir, e.g. ".../clip" becomes "clip.tmp". A partial file therefore never
     * matches the path that buildLocalVoicePath checks for.
     */
    fun downloadVoice(url: String?) {
        call?.cancel()
        call = null
        var fileName = url?.substring(url.lastIndexOf("/") + 1)
        fileName += ".tmp"

        call = DownloadManager.getInstance().downloadAsync(url,
                StoragePaths.getRecordDir(), fileName, object : DownloadManager.DownloadListener {
            override fun onSuccess(file: File?) {
                if (file != null) {
                    val path = file.absolutePath
                    // 去掉临时文件的 ".tmp" 后缀
                    mVoiceFilePath = path.substring(0, path.length - 4)
                    file.renameTo(File(mVoiceFilePath))
                    // Goes through playVoice rather than playing directly, so the room check
                    // applies again to a download that finishes late.
                    playVoice()
                }
            }

            override fun onError(ioException: Exception?) {

            }

            override fun onStart() {

            }

            override fun onProgress(progress: Int) {

            }
        })
    }

    /**
     * Maps a URL to the record dir plus its last segment, e.g. "a/b/clip" becomes recordDir/clip;
     * a null or empty URL, or one without a slash (index -1), returns null.
     */
    fun buildLocalVoicePath(url: String?): String? {
        val index = if (TextUtils.isEmpty(url)) null else url?.lastIndexOf("/")
        if (index != null && index >= 0) {
            val fileName = url?.substring(index + 1)
            return StoragePaths.getRecordDir() + File.separator + fileName
        }
        return null
    }

    /**
     * Reuses one animator of 400 ms per step that repeats until cancelled. Listeners are re-added
     * because stopAnimator removes them. Returning when the animator is already running keeps the
     * current step from being reset to 0.
     */
    private fun startAnimator() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 400
                addListener(animatorListener)
                repeatMode = ValueAnimator.RESTART
                repeatCount = ValueAnimator.INFINITE
            }
        } else {
            animator!!.removeAllListeners()
            animator!!.addListener(animatorListener)
        }
        if (animator!!.isRunning) {
            return
        }
        mAnimationStep = 0
        animator!!.start()
    }

    /**
     * With the animator cancelled and the step at 0, the redraw shows the full icon with both
     * arcs.
     */
    private fun stopAnimator() {
        animator?.cancel()
        animator?.removeAllListeners()
        mAnimationStep = 0
        ViewCompat.postInvalidateOnAnimation(this)
    }

    private val animatorListener = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
            // Cycles 0→1→2→0, one step per 400 ms repeat, so a full wave takes 1.2 s.
            mAnimationStep++
            if (mAnimationStep > 2) {
                mAnimationStep = 0
            }
            ViewCompat.postInvalidateOnAnimation(this@ProfileVoicePlayView)
        }

        override fun onAnimationEnd(animation: Animator) {
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
            ViewCompat.postInvalidateOnAnimation(this@ProfileVoicePlayView)
        }
    }

    override fun onPrepare(string: String?, sonicId: String?) {
        if (string == mVoiceFilePath && holder != null && sonicId != this.sonicId) {
        }
    }

    /**
     * The same filter is used by every playback callback: the path must match, and with a holder
     * present the sonic id must match too. Work is posted so the animator and listener run on the
     * UI thread.
     */
    override fun onStart(string: String?, sonicId: String?) {
        if (string == mVoiceFilePath) {
            if (holder == null || sonicId == this.sonicId) {
                mVoicePlayStatus = true
                post {
                    startAnimator()
                }
                post {
                    playViewStateListener?.onStart()
                }
            }
        }
    }

    override fun onStatus(errorCode: Int, errorMessage: String?) {
    }

    /**
     * A stop for this clip clears the status and posts the animator stop and the listener's
     * onStop.
     */
    override fun onStop(string: String?, sonicId: String?) {
        if (string == mVoiceFilePath) {
            if (holder == null || sonicId == this.sonicId) {
                mVoicePlayStatus = false
                post {
                    stopAnimator()
                }
                post {
                    playViewStateListener?.onStop()
                }
            }
        }
    }

    override fun onError(errorCode: Int, errorMessage: String?, sonicId: String?) {
        // The path is compared against errorMessage here, unlike the other callbacks, which
        // compare their first string argument.
        if (errorMessage == mVoiceFilePath) {
            if (holder == null || sonicId == this.sonicId) {
                mVoicePlayStatus = false
                post {
                    stopAnimator()
                }
                post {
                    playViewStateListener?.onStop()
                }
            }
        }
    }

    override fun onFinish(message: String?, sonicId: String?) {
    }

    /**
     * Natural completion is handled the same way as onStop.
     */
    override fun onCompletion(string: String?, sonicId: String?) {
        if (string == mVoiceFilePath) {
            if (holder == null || sonicId == this.sonicId) {
                mVoicePlayStatus = false
                post {
                    stopAnimator()
                }
                post {
                    playViewStateListener?.onStop()
                }
            }
        }
    }

    /**
     * Progress reasserts the playing state and starts the animation if it is not already running,
     * e.g. when onStart was missed.
     */
    override fun onProgress(string: String?, sonicId: String?, totalDuration: Long, currentDuration: Long) {
        if (string == mVoiceFilePath) {
            if (holder == null || sonicId == this.sonicId) {
                mVoicePlayStatus = true
                if (animator != null && animator!!.isRunning) {
                    return
                }
                post {
                    startAnimator()
                }
            }
        }
    }

    /**
     * Resyncs after a reattach: the view counts as playing only if the player is playing and its
     * current tag equals sonicId; the path is not checked here. Without a holder, nothing is
     * registered.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val player = holder?.getVoicePlayer() ?: return
        player.addListener(this)
        mVoicePlayStatus = player.isPlaying() && sonicId == player.getCurrentTag()
        if (mVoicePlayStatus) {
            startAnimator()
        }
    }

    /**
     * The animation always stops and the listener always gets onStop, but the playback stop and
     * the download cancel happen only when detachStopVoice is true.
     */
    override fun onDetachedFromWindow() {
        post { playViewStateListener?.onStop() }
        super.onDetachedFromWindow()
        holder?.getVoicePlayer()?.removeListener(this)
        stopAnimator()
        if (detachStopVoice) {
            if (mVoicePlayStatus) {
                stopVoicePlayback()
            }
            pivotX
            if (call != null && !call!!.isCanceled) {
                call?.cancel()
            }
        }
    }

    /**
     * When false, leaving the window keeps audio playing and any download running.
     */
    var detachStopVoice = true

    /**
     * Receives onStart and onStop, posted on the UI thread from matching player callbacks, and
     * onStop on every detach.
     */
    var playViewStateListener: PlayViewStateListener? = null

    interface PlayViewStateListener{
        fun onStart()
        fun onStop()
    }

    enum class PlayFromEnum{
        NONE,
        RESONANCE_CARD
    }
}
