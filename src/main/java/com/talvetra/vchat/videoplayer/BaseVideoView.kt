/*
 * Plays one video at a time with ExoPlayer inside an abstract frame layout, while subclasses
 * supply the cover image, play icon and loading indicator. setVideoAndCoverUrl first tears down
 * any previous player. For http URLs it starts a local preload proxy, registers a preload task and
 * plays through the proxy URL. It then builds a new player, inserts a freshly inflated PlayerView
 * at child index 0 and starts playback. Player listener callbacks, together with the pause,
 * loading and coverShown flags, decide when the cover hides and whether the play icon or loading
 * indicator shows; resetPlayer undoes all of this on release or detach.
 */
package com.talvetra.vchat.videoplayer

import android.content.Context
import android.graphics.SurfaceTexture
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.talvetra.vchat.R
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.dorviria.proxy.ProxyContextHolder
import com.dorviria.proxy.ProxyPreload

open abstract class BaseVideoView constructor(context: Context,
                                              attrs: AttributeSet?
): FixAspectRatioRoundFrameLayout(context, attrs) {

    private var videoUrl: String? = null  // 视频Url
    private var coverUrl: String? = null   // 封面Url

    private var player : ExoPlayer? = null
    private var playerView : PlayerView? = null
    private var durationText : TextView? = null

    private var startPosition = 0
    private var endPosition = 0

    private var surfaceTexture : SurfaceTexture? = null

    private var proxyPreload: ProxyPreload? = null
    private var preloadTaskId = 0

    /**
     * Returns false whenever no player exists, such as before a URL is set or after release.
     */
    fun isPlaying() = null != player && player!!.isPlaying

    /**
     * Set by pauseVideo and cleared by resumeVideo and setVideoAndCoverUrl; the listener reads it
     * to choose the play icon over the loading indicator, and the click handler reads it to choose
     * the toggle direction.
     */
    var pause = false  // 是否暂停了

    /**
     * Mirrors the last onIsLoadingChanged value so that a stop without a pause can show the
     * loading indicator.
     */
    private var loading = false

    private var useController = true

    /**
     * When false, the cover stays visible even after the first frame renders.
     */
    var canHideCover = true

    private var muted = false  // false不静音, true静音状态

    private var coverShown = true

    /**
     * Only read in initPlayerView, so a new value shows up in the duration text only when the next
     * URL is set.
     */
    private var displayDuration : Int? = null

    private var loopPlay = true

    /**
     * Applies to the current player at once and is kept for players built later in
     * setVideoAndCoverUrl.
     */
    fun setLoopPlay(_loopPlay: Boolean) {
        loopPlay = _loopPlay
        player?.repeatMode = if (loopPlay) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
    }

    private var scaleType = VideoPlayerScaleType.CENTER_CROP
    /**
     * Affects only the cover image; CENTER_CROP_TOP has no ImageView counterpart here and falls
     * back to CENTER_CROP.
     */
    public fun setScaleType(scaleType: VideoPlayerScaleType) {
        this.scaleType = scaleType
        when (scaleType) {
            VideoPlayerScaleType.CENTER_CROP -> {
                getMyCoverView().setScaleType(ImageView.ScaleType.CENTER_CROP)
            }
            VideoPlayerScaleType.FIT_CENTER -> {
                getMyCoverView().setScaleType(ImageView.ScaleType.FIT_CENTER)
            }
            VideoPlayerScaleType.FIT_XY -> {
                getMyCoverView().setScaleType(ImageView.ScaleType.FIT_XY)
            }
            VideoPlayerScaleType.CENTER_CROP_TOP -> {
                getMyCoverView().setScaleType(ImageView.ScaleType.CENTER_CROP)
            }
        }
    }

    abstract fun getMyCoverView(): ImageView
    abstract fun getMyPlayIconView(): ImageView
    abstract fun setLoadingVisible(visible: Boolean)


    fun getDuration(): Long {
        return player?.duration ?: 0
    }

    fun getCurrentPosition(): Long {
        return player?.currentPosition ?: 0
    }

    fun setDisplayDuration(duration: Int) {
        displayDuration = duration
    }

    /**
     * Takes effect only when the next player view is inflated, not on the current one.
     */
    fun setUseControl(useControl: Boolean) {
        useController = useControl
    }

    /**
     * Clears both stored URLs, then delegates with no cover.
     */
    open fun setVideoUrl(url: String?) {
        videoUrl = null
        coverUrl = null
        setVideoAndCoverUrl(url, null)
    }


    fun setVideoAndCoverUrl(url: String?, coverUrl: String?) {
        this.pause = false

        // Releasing first keeps a single live player and proxy task, and shows the cover again.
        if (player != null) {
            resetPlayer(true)
        }

        // With a null or empty URL the view is left with no player and the cover visible.
        if (TextUtils.isEmpty(url)) {
            return
        }

        // The startsWith check matches both http and https, so either scheme goes through the
        // proxy, which must exist before the preload task is added.
        if (url != null && url.startsWith("http")) {
            initProxy()
            addPreloadTask(url)
        }
        player = ExoPlayer.Builder(context).build()
        // Reapplies the stored loop and mute settings, since this player is new and calls made
        // before it existed only updated the fields.
        player?.repeatMode = if (loopPlay) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
        player?.volume = if (muted) 0f else 1f
        player?.addListener(object : Player.Listener {
            override fun onRenderedFirstFrame() {
                super.onRenderedFirstFrame()
                if (coverShown && canHideCover) {
                    hideCover()
                }
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)

                if (isPlaying) {
                    if (coverShown && canHideCover) {
                        hideCover()
                    }
                }

                // 播放状态 处理
                if (isPlaying) {
                    getMyPlayIconView().visibility = View.GONE
                    setLoadingVisible(false)
                } else {
                    // A stop caused by pauseVideo shows the play icon; any other stop shows
                    // loading only while the player reports loading.
                    if (pause) {
                        getMyPlayIconView().visibility = View.VISIBLE
                        setLoadingVisible(false)
                    } else {
                        if (loading) {
                            setLoadingVisible(true)
                        }
                    }
                }

                VLog.error("视频播放", "播放中。。。 ${isPlaying}")
            }

            override fun onIsLoadingChanged(isLoading: Boolean) {
                super.onIsLoadingChanged(isLoading)
                VLog.error("视频播放", "加载中。。。 ${isLoading}")
                loading = isLoading //记录下加载状态

                // loading 状态处理
                if (isPlaying() || pause) {
                    setLoadingVisible(false)
                } else {
                    setLoadingVisible(true)
                }
            }
        })
        initPlayerView()

        // Remote URLs play through the address returned by the proxy; other URLs, such as local
        // paths, are parsed and played directly.
        if (url != null && url.startsWith("http")) {
            player?.setMediaItem(MediaItem.fromUri(getProxyPlayUrl(url) ?: ""))
        } else {
            player?.setMediaItem(MediaItem.fromUri(Uri.parse(url)))
        }

        player?.prepare()
        player?.play()
    }

    open fun pauseVideo() {
        // The flag is set before pausing so that onIsPlayingChanged(false) sees pause and shows
        // the play icon, not loading.
        pause = true  // 标识视频已经暂停

        player?.pause()
        playerView?.onPause()

        getMyPlayIconView().visibility = View.VISIBLE
        setLoadingVisible(false)   //暂停显示 暂停按钮，隐藏loading
    }

    open fun resumeVideo() {
        // pause is cleared before play so the listener treats the coming state change as a resume.
        if (!isPlaying()) {  // 如果没有在播放才允许
            pause = false    // 标识视频继续播放中
            player?.play()
            playerView?.onResume()
        }
    }

    open fun releasePlayer() {
        resetPlayer(true)
    }

    fun seekTo(progress: Long) {
        player?.seekTo(progress)
    }


    fun setMuteMode(mute: Boolean) {
        muted = mute
        player?.volume = if (mute) 0f else 1f
    }

    private fun initPlayerView() {
        // A new view is inflated for every player, and the previous one was already removed in
        // resetPlayer.
        playerView = LayoutInflater.from(context).inflate(R.layout.layout_exoplayer_view, null, false) as? PlayerView
        playerView?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        durationText = playerView?.findViewById(R.id.video_duration_text)
        playerView?.setUseController(useController)
        playerView?.setControllerHideOnTouch(false)  // 关闭点击屏幕，自动hide controller的行为
        playerView?.setControllerShowTimeoutMs(-1)  // 关闭controller自动隐藏的时效性
        playerView?.setControllerAutoShow(true)   // 默认会显示controller
        playerView?.setPlayer(player)

        if (useController) {
            playerView?.showController()
        }

        playerView?.setOnClickListener {
            onViewClick(it)
        }

        // Index 0 places the video beneath the cover, icon and loading views that the subclass
        // inflated earlier.
        if (getChildAt(0) != playerView) {
            addView(playerView, 0)
        }

        val d = displayDuration ?: 0
        if (d > 0) {
            durationText?.text = formatTime(displayDuration?.toLong() ?: 0)
        }

    }

    /**
     * Takes seconds: 3725 gives 3725/3600 = 1 hour, (3725 - 3600)/60 = 2 minutes and 3725 % 60 = 5
     * seconds, so "01:02:05"; 125 gives "02:05".
     */
    open fun formatTime(duration: Long) : String {
        var time = ""
        time = if (duration >= 60 * 60) {
            String.format("%1\$02d:%2\$02d:%3\$02d", duration / 3600, (duration - duration / 3600 * 3600) / 60, duration % 60)
        } else {
            String.format("%1\$02d:%2\$02d", duration / 60, duration % 60)
        }
        return time;
    }


    // 点击event，切换暂停与播放
    private fun onViewClick(view: View) {
        // 限制非法点击
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return

        // Toggles on the pause flag, not on the player state, so a stop caused by buffering is
        // paused on the first tap.
        if (!pause) {
            pauseVideo()
        } else {
            resumeVideo()
        }
    }


    private fun showCover() {
        coverShown = true
        getMyCoverView().visibility = View.VISIBLE
    }

    private fun hideCover() {
        getMyCoverView().visibility = View.GONE
        coverShown = false
    }


    /**
     * Order: cancel preload, optionally show the cover, then stop and release the player before
     * removing its view; the playerView reference stays until initPlayerView replaces it.
     */
    private fun resetPlayer(showCover : Boolean) {
        removePreloadTask()
        startPosition = 0
        endPosition = 0

        if (showCover)
            showCover()

        player?.let { player ->
            player.stop()
            player.release()
            this.player = null
        }
        surfaceTexture?.let {
            it.release()
            surfaceTexture = null
        }

        playerView?.let { viewPlayer ->
            removeView(viewPlayer)
        }
    }

    /**
     * Releases before calling super so the player never outlives the attached view.
     */
    public override fun onDetachedFromWindow() {
        releasePlayer()
        super.onDetachedFromWindow()
    }


    // 初始化本地代理预加载服务
    open fun initProxy() {
        // Runs once per view instance; later URLs reuse the same proxy.
        if (proxyPreload == null) {
            ProxyContextHolder.init(DeviceInfo.getAppContext2())
            proxyPreload = ProxyPreload.getInstance()
            proxyPreload?.proxyInit(StoragePaths.getPreloadCacheDir(), "127.0.0.1", 9001, 8, 4)
            proxyPreload?.proxyUpdatePlayerPreloadSize((2 * 1024 * 1024).toLong())
            proxyPreload?.proxyHttpServerStart()
        }
    }


    private fun addPreloadTask(url: String) {
        // Without an initialized proxy no task is registered and preloadTaskId keeps its old
        // value.
        val preload = proxyPreload ?: return

        val sessionId = preload.proxyGenerateSession()
        val path = Uri.parse(url).path
        // The returned id is kept so removePreloadTask can cancel it; 0 means no task.
        preloadTaskId = proxyPreload!!.proxyAddPreloadTaskWithPreloadDuration(
            1,
            url,
            path,
            0,
            (30 * 1024 * 1024).toLong(),
            2000,
            null,
            2,
            5 * 1000 * 1000L,
            sessionId
        )
    }

    open fun removePreloadTask() {
        if (null != proxyPreload && preloadTaskId > 0) {
            proxyPreload!!.proxyRemovePreloadTaskWithId(preloadTaskId)
            preloadTaskId = 0
        }
    }

    open fun getProxyPlayUrl(url: String?): String? {
        // Returns null when initProxy has not run for this view.
        val preload = proxyPreload ?: return null
        val path = Uri.parse(url).path
        return preload.proxySwitchPlayURL(url, path, null)
    }





}
