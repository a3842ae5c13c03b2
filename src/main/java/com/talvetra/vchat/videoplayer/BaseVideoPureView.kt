/*
 * Plays one video in a Media3 ExoPlayer inside a FrameLayout, and keeps a cover image and a play
 * icon (both supplied by subclasses) in step with playback. startPlayback stores the first-frame
 * listener and calls preparePlayer. preparePlayer releases any earlier player, applies the saved
 * loop and mute flags, puts a fresh PlayerView at child index 0, and prepares either an
 * OkHttp-backed progressive source for http URLs or a plain media item otherwise. The mute, loop
 * and pause flags live in fields, so they carry over to each new player. Tapping the video toggles
 * between pausePlayback and resumePlayback.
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
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.PlayerView

import com.talvetra.vchat.R
import com.talvetra.module_net.HttpDnsResolver
import com.talvetra.module_net.CompositeEventListenerFactory
import com.talvetra.module_net.dns.NetDnsConfig
import com.talvetra.module_net.dns.HttpDnsEventListener
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.talvetra.vchat.videoplayer.datasource.HttpDataSourceFactory

import okhttp3.Dns
import okhttp3.OkHttpClient

abstract class BaseVideoPureView : FrameLayout {

    /**
     * Receives a single callback per prepared player, when the first video frame has been
     * rendered.
     */
    interface FirstFrameListener {
        fun onFirstFrame()
    }

    private var frameListener: FirstFrameListener? = null

    private var player: ExoPlayer? = null
    private var playerView: PlayerView? = null

    /**
     * Records the user's pause intent rather than the player's real state; handleClick reads it to
     * choose between pausing and resuming.
     */
    private var paused = false

    private var muted = false
    /**
     * Stays true until hideCover runs, so the playing listener hides the cover only once per
     * showCover.
     */
    private var coverVisible = true
    private var loopPlay = true
    private var scaleType = VideoPlayerScaleType.CENTER_CROP
    private var useControl = true

    abstract val myCoverView: ImageView

    abstract val myPlayIconView: ImageView

    /**
     * Subclass hook. Inside this class it is only called with false, from pausePlayback.
     */
    abstract fun setPlaying(playing: Boolean)


    var pause: Boolean
        get() = paused
        set(pause) {
            paused = pause
        }

    /**
     * When false, the cover stays over the video even after playback starts.
     */
    var canHideCover: Boolean = true

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Returns false when there is no player, for example before the first start or after
     * releasePlayer.
     */
    fun isPlaying(): Boolean {

        return player?.isPlaying ?: false

    }

    /**
     * Returns 0 when there is no player. Otherwise it is whatever Media3 reports, which can be
     * C.TIME_UNSET while the duration is still unknown.
     */
    val duration: Long
        get() = player?.duration ?: 0L

    val currentPosition: Long
        get() = player?.currentPosition ?: 0L

    /**
     * The listener is set before preparing, so the new player's first frame is reported to it. A
     * null or empty path only releases the previous player.
     */
    open fun startPlayback(path: String?, loop: Int, listener: FirstFrameListener?) {
        this.primaryUrl = null
        this.secondaryUrl = null
        this.frameListener = listener
        preparePlayer(path, loop)
    }

    private var displayDuration: Int? = null

    /**
     * 展示时长
     */
    fun setDisplayDuration(duration: Int) {
        displayDuration = duration
    }

    fun setUseControl(useControl: Boolean) {
        this.useControl = useControl
    }

    private var savedPosition: Int = 0
    private var savedIndex: Int = 0
    private var surfaceTexture: SurfaceTexture? = null
    private var primaryUrl: String? = null
    private var secondaryUrl: String? = null
    private var coverUrl: String? = null

    private fun preparePlayer(videoUrl: String?, loop: Int) {
        paused = false
        // Releasing first stops the old player and removes its view, so two players never share
        // this layout.
        if (player != null) {
            releasePlayer()
        }
        if (TextUtils.isEmpty(videoUrl)) {
            return
        }

        this.myPlayIconView.visibility = View.GONE

        // Repeat mode and volume are reapplied to every player this returns, because the flags may
        // have changed while no player existed.
        player = ExoPlayerHolder.getPlayer(context)
        val loopMode: Int = if (loopPlay) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
        player?.repeatMode = loopMode
        player?.volume = if (muted) 0f else 1f
        // Reports only the first rendered frame, so the callback fires once per prepare, while the
        // listener stays attached for playing changes.
        player?.addListener(object : Player.Listener {
            private var firstFrameSeen = false

            override fun onRenderedFirstFrame() {
                super.onRenderedFirstFrame()
                if (!firstFrameSeen) {
                    firstFrameSeen = true
                    frameListener?.onFirstFrame()
                }
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)
                if (isPlaying && coverVisible && canHideCover) {
                    hideCover()
                }
            }
        })

        // Binds the new PlayerView to this player before the media source is set and prepare() is
        // called.
        setupPlayerView(loop)

        // 开启 HttpDns 时使用带账号的解析器
        val dnsResolver: Dns = if (NetDnsConfig.useHttpDns) {
            HttpDnsResolver("YOUR_HTTPDNS_ACCOUNT_ID")
        } else {
            HttpDnsResolver()
        }
        // Every prepare builds a new OkHttpClient. Its listener factory returns the same
        // HttpDnsEventListener instance for every call that client makes.
        val compositeFactory = CompositeEventListenerFactory()
        val httpDnsEventListener = HttpDnsEventListener()
        compositeFactory.addFactory { httpDnsEventListener }

        val okhttp = OkHttpClient.Builder()
                .dns(dnsResolver)
                .eventListenerFactory(compositeFactory)
                .build()

        val dataSourceFactory = HttpDataSourceFactory(okhttp)

        // The prefix test covers both http and https. Anything else, such as a file path or
        // content URI, is parsed as a Uri and handed to the player as a MediaItem.
        if (videoUrl != null && videoUrl.startsWith("http")) {
            val mediaItem = MediaItem.fromUri(videoUrl ?: "")
            val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
            player?.setMediaSource(mediaSource)
        } else {
            val mediaItem = MediaItem.fromUri(Uri.parse(videoUrl))
            player?.setMediaItem(mediaItem)
        }
        player?.prepare()
        player?.play()
    }

    /**
     * Sets the flag and shows the play icon even when no player exists.
     */
    open fun pausePlayback() {
        paused = true
        player?.pause()
        playerView?.onPause()
        this.myPlayIconView.visibility = View.VISIBLE
        setPlaying(false)
    }

    /**
     * Does nothing while already playing. With no player, isPlaying() is false, so the flag is
     * still cleared and the icon hidden.
     */
    open fun resumePlayback() {
        if (!isPlaying()) {
            paused = false
            player?.play()
            playerView?.onResume()
            this.myPlayIconView.visibility = View.GONE
        }
    }

    fun setLoopPlay(loopPlay: Boolean) {
        this.loopPlay = loopPlay
        player?.repeatMode = if (loopPlay) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
    }

    fun seekTo(time: Long) {
        player?.seekTo(time)
    }

    /**
     * Only the cover's ImageView scale type changes here. CENTER_CROP_TOP falls back to plain
     * CENTER_CROP.
     */
    fun setScaleType(scaleType: VideoPlayerScaleType) {
        this.scaleType = scaleType
        when (scaleType) {
            VideoPlayerScaleType.CENTER_CROP -> this.myCoverView.scaleType = ImageView.ScaleType.CENTER_CROP
            VideoPlayerScaleType.FIT_CENTER -> this.myCoverView.scaleType = ImageView.ScaleType.FIT_CENTER
            VideoPlayerScaleType.FIT_XY -> this.myCoverView.scaleType = ImageView.ScaleType.FIT_XY
            VideoPlayerScaleType.CENTER_CROP_TOP -> this.myCoverView.scaleType = ImageView.ScaleType.CENTER_CROP
            else -> {
            }
        }
    }

    /**
     * The value is kept so the next preparePlayer applies the same volume.
     */
    fun setMuteMode(muteMode: Boolean) {
        muted = muteMode
        player?.volume = if (muteMode) 0f else 1f
    }

    private fun setupPlayerView(loop: Int) {
        // A new PlayerView is inflated on every prepare; releasePlayer removes the previous one
        // from the layout.
        playerView = LayoutInflater.from(context).inflate(R.layout.layout_exoplayer_pure_view, null, false) as? PlayerView
        playerView?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        playerView?.useController = useControl
        playerView?.controllerHideOnTouch = false
        // A timeout of 0 together with hide-on-touch off keeps the controller on screen once it is
        // shown.
        playerView?.controllerShowTimeoutMs = 0
        playerView?.controllerAutoShow = true
        playerView?.player = player
        if (useControl) {
            playerView?.showController()
        }
        playerView?.setOnClickListener(::handleClick)
        // Index 0 puts the video beneath every other child of this layout, so the cover and icon
        // can draw over it.
        val primaryLayer = 0
        if (getChildAt(primaryLayer) != playerView) {
            addView(playerView, primaryLayer)
        }
    }

    /**
     * Taps rejected by DoubleClickInterceptor.isNoDoubleClick are ignored, so a quick double tap
     * cannot pause and resume at once.
     */
    private fun handleClick(view: View) {
        if (DoubleClickInterceptor.isNoDoubleClick(view)) {
            if (!paused) {
                pausePlayback()
            } else {
                resumePlayback()
            }
        }
    }

    fun showCover() {
        coverVisible = true
        this.myCoverView.visibility = View.VISIBLE
    }

    fun hideCover() {
        this.myCoverView.visibility = View.GONE
        coverVisible = false
    }

    /**
     * Setting player to null makes isPlaying, duration and currentPosition fall back to false or 0
     * until the next start.
     */
    open fun releasePlayer() {
        savedPosition = 0
        savedIndex = 0
        player?.stop()
        player?.release()
        player = null
        surfaceTexture?.let { texture ->
            texture.release()
            surfaceTexture = null
        }
        playerView?.let { view ->
            removeView(view)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    fun setCoverUrl(url: String) {
        coverUrl = url
    }


}
