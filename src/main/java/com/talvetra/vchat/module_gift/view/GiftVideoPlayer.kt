/*
 * Adapts the gift engine's GiftPlayer to the app's VideoPlayer interface, so a gift animation
 * drawn into a GiftView can be driven like a video. The constructor builds the GiftPlayer and
 * registers one internal GiftPlayerListener. That listener forwards finish, prepared and failure
 * events to whichever VideoPlayer listeners were set last. Callers pass a path to setDataSource,
 * which builds a GiftEntity, then call startPlay. prepare, the asset-descriptor source, the effect
 * config and the render size do nothing, and the size and render-position listeners are stored but
 * never invoked.
 */
package com.talvetra.vchat.module_gift.view

import android.content.Context
import android.content.res.AssetFileDescriptor
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.velib.player.EffectConfig
import com.talvetra.velib.player.VideoPlayer
import com.dorviria.xeengine.gift.GiftEntity
import com.dorviria.xeengine.gift.GiftPlayer
import com.dorviria.xeengine.gift.GiftPlayerListener
import com.dorviria.xeengine.gift.GiftView

class GiftVideoPlayer(private val context: Context, private val giftView: GiftView) : VideoPlayer {
    /**
     * Set once in init and never cleared here, so getPlayer returns the same instance for the
     * wrapper's lifetime.
     */
    private var giftPlayer: GiftPlayer? = null
    private var sizeChangedListener: VideoPlayer.OnVideoSizeChangedListener? = null
    private var completionListener: VideoPlayer.OnVideoCompleteListener? = null
    private var renderPositionListener: VideoPlayer.OnRenderPositionChangedListener? = null
    private var errorListener: VideoPlayer.OnErrorListener? = null
    private var preparedListener: VideoPlayer.OnPreparedListener? = null

    /**
     * One object is handed to giftPlayer in init; each callback reads the listener fields when the
     * event fires, so listeners set after construction still receive events.
     */
    private val giftPlayerListener: GiftPlayerListener = object : GiftPlayerListener {
        override fun onGiftPlayFinished(player: GiftPlayer, giftEntity: GiftEntity, confId: String?) {
            completionListener?.onCompletion()
        }

        override fun onGiftPrepared(player: GiftPlayer, giftEntity: GiftEntity) {
            super.onGiftPrepared(player, giftEntity)
            // Prepared is reposted through DeviceInfo.getHandler(), so the listener runs later on that
            // handler's thread, not inside the gift player callback.
            DeviceInfo.getHandler().post { preparedListener?.onPrepared() }
        }

        override fun onGiftPlayFailed(player: GiftPlayer, giftEntity: GiftEntity, i: Int, s: String) {
            // Reports an analytics event through the app callback, if one is set, before the error
            // listener is told.
            AppEnvironment.getCallback()?.onEvent("gift_video_play_erro", "视频播放失败", "90003")
            // The engine's integer code is passed as both int arguments of onError; the message
            // string s is not forwarded.
            if (errorListener != null) errorListener!!.onError(this@GiftVideoPlayer, i, i)
        }

        override fun onGiftPlayCanceled(player: GiftPlayer, giftEntity: GiftEntity) {
            // Stops this wrapper's own player, not the one passed in
            getPlayer()?.stop()
        }
    }

    override fun prepare() {}
    /**
     * Each call replaces the entity with a new one whose path, id and name are all the given path;
     * pts is ignored, and nothing plays until startPlay.
     */
    override fun setDataSource(path: String?, pts: Int) {
        entity = GiftEntity()
        if (entity != null) {
            entity!!.setPath(path)
        }
        if (entity != null) {
            entity!!.setId(path)
        }
        if (entity != null) {
            entity!!.setName(path)
        }
    }

    override fun setDataSource(afd: AssetFileDescriptor?, pts: Int) {}
    override fun setEffectConfig(conf: EffectConfig?) {}
    override fun setRenderSize(dstWidth: Int, dstHeight: Int) {}
    /**
     * The argument is ignored; plays the entity from the last setDataSource, and does nothing if
     * none was set.
     */
    override fun startPlay(`object`: Any?) {
        if (entity != null && getPlayer() != null) {
            getPlayer()!!.play(entity)
        }
    }

    /**
     * The entity and listeners stay set, so a later startPlay calls play with the same entity
     * again.
     */
    override fun stopPlay() {
        if (giftPlayer != null) {
            giftPlayer!!.stop()
        }
    }

    override fun setVideoSizeChangedListener(listener: VideoPlayer.OnVideoSizeChangedListener?) {
        sizeChangedListener = listener
    }

    override fun setOnVideoCompleteListener(listener: VideoPlayer.OnVideoCompleteListener?) {
        completionListener = listener
    }

    override fun setRenderPositionChangedListener(listener: VideoPlayer.OnRenderPositionChangedListener?) {
        renderPositionListener = listener
    }

    /**
     * Null until the first setDataSource; kept across plays and stops.
     */
    private var entity: GiftEntity? = null

    init {
        giftPlayer = GiftPlayer(giftView)

        if (giftPlayer != null) {
            val vchatApplicationLikeService = ServiceManager.vchatApplicationLikeService
            // Engine logging is switched on only when the application service exists and reports
            // low memory.
            giftPlayer!!.setLogEnable(vchatApplicationLikeService != null && vchatApplicationLikeService.isLowMemory())
            giftPlayer!!.setListener(giftPlayerListener)
        }
    }

    /**
     * Used by startPlay and the cancel callback; exposes the engine player to callers as well.
     */
    fun getPlayer(): GiftPlayer? {
        return giftPlayer
    }

    override fun setOnPreparedListener(listener: VideoPlayer.OnPreparedListener?) {
        preparedListener = listener
    }
}
