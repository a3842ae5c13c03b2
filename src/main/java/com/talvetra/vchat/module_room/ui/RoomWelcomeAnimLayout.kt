/*
 * Plays welcome animations for room messages inside a FrameLayout by passing each message to a
 * RoomWelcomeEffectPlayer. The child views and the player are created lazily on the first non-null
 * play() call. That player receives this layout plus the SVGA view and the queued video effect
 * view. After that, play() queues messages and cancel() clears the queue. Detaching from the
 * window or calling release() frees the player, and release() also frees the video effect view.
 */
package com.talvetra.vchat.module_room.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.module_gift.view.VideoEffectView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.entity.RoomMessage

/**
 * 欢迎动画
 */
//欢迎动画
class RoomWelcomeAnimLayout : FrameLayout {
    //控制动画播放
    private var animController: RoomWelcomeEffectPlayer? = null

    var welcomeRl: RelativeLayout? = null
    var avatarPv: PortraitView? = null
    var nickNameTv: TextView? = null
    var welcomeBgIv: ImageView? = null
    var levelIconIv: ImageView? = null
    var mountIconIv: ImageView? = null
    var mountNameTv: TextView? = null
    var queuedVideoSvgEffectView: VideoEffectView? = null
    private var svgaInRoomView: MomoSVGAImageView? = null

    /**
     * Only the XML-inflation constructor exists. Child lookups are deferred to the first play()
     * rather than done here.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * The block runs once, because it sets animController. The children must exist by the first
     * play(), or the fields and the views handed to the player stay null.
     */
    private fun initViews() {
        if (animController == null) {
            welcomeRl = findViewById(R.id.rl_welcome_layout)
            avatarPv = findViewById(R.id.pv_avatar)
            nickNameTv = findViewById(R.id.tv_nick_name)
            welcomeBgIv = findViewById(R.id.iv_welcome_bg)
            mountIconIv = findViewById(R.id.iv_mount)
            levelIconIv = findViewById(R.id.iv_level)
            mountNameTv = findViewById(R.id.tv_mount_name)
            queuedVideoSvgEffectView = findViewById(R.id.qvsvga_inroom)
            svgaInRoomView = findViewById(R.id.svga_inroom)
            animController = RoomWelcomeEffectPlayer(
                this,
                svgaInRoomView,
                queuedVideoSvgEffectView
            )
        }
    }

    fun play(message: RoomMessage?) {
        // Null messages are dropped before any setup, so null-only input never creates the player.
        if (message != null) {
            initViews()
            animController?.addMessage(message)
        }
    }

    fun cancel() {
        // Before the first play() there is no player, so this does nothing.
        animController?.clearQueue()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases the player whenever the view leaves the window.
        animController?.release()
    }

    fun release() {
        // Unlike detaching, release() also frees the video effect view.
        queuedVideoSvgEffectView?.release()
        animController?.release()
    }
}
