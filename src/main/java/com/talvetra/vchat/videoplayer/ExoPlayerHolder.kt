/*
 * Keeps at most one ExoPlayer alive across the app: each getPlayer call tears down the previous
 * instance and builds a new one, and release drops it. Both methods first ask Robust's PatchProxy
 * whether a patch handles the call, and return early if one does.
 */
package com.talvetra.vchat.videoplayer

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object ExoPlayerHolder {
    private var player: ExoPlayer? = null
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    fun getPlayer(context: Context): ExoPlayer {
        val patchProxyResult =
            PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 62944, arrayOf(Context::class.java), ExoPlayer::class.java)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ExoPlayer
        }
        //一个页面只能用一个播放器
        player?.apply {
            // Clears the old player's surface before stopping and releasing it, so anyone still
            // holding that instance has a dead player.
            setVideoSurface(null)
            stop()
            release()
        }
        return ExoPlayer.Builder(context)
            .build().apply {
                player = this
            }
    }

    fun release() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 62945, arrayOf(), Void.TYPE).isSupported) {
            return
        }
        player?.release()
        // Clearing the field stops the next getPlayer from releasing this player a second time.
        player = null
    }
}
