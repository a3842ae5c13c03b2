/*
 * Full-screen container for the two star SVGA views. It finds them by id and hands them to a
 * RoomStarFullScreenAnimHelper created on first use. playEffect forwards messages to that helper,
 * and detaching the layout stops both animations.
 */
package com.talvetra.vchat.module_room.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.entity.RoomMessage

class RoomStarSvgaAnimLayout : FrameLayout {

    private var primaryView: MomoSVGAImageView? = null
    private var secondaryView: MomoSVGAImageView? = null
    private var animHelper: RoomStarFullScreenAnimHelper? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Runs lazily, so the child views are looked up after inflation; if the primary id is missing,
     * the helper hands every message back to the holder.
     */
    private fun ensureHelper() {
        if (animHelper == null) {
            primaryView = findViewById(R.id.svga_star_image)
            secondaryView = findViewById(R.id.svga_star_image_front)
            animHelper = RoomStarFullScreenAnimHelper(this, primaryView, secondaryView)
        }
    }

    fun playEffect(message: RoomMessage?, effect: SvgaEffectHolder?) {
        // A null message is never queued; the holder plays it on its own.
        if (message == null) {
            effect?.play()
            return
        }
        ensureHelper()
        if (animHelper == null) {
            effect?.play()
        } else {
            animHelper?.enqueue(message, effect)
        }
    }

    fun clearQueue() {
        animHelper?.clearQueue()
    }

    /**
     * Stops both animations but keeps the helper, so it is reused if the layout is attached again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animHelper?.releaseViews()
    }
}
