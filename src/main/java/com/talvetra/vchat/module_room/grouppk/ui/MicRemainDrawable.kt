/*
 * Draws a 40dp square icon for a remaining mic position, switching between a position image and a
 * banned image. Both images load once from the app context and are centred in the square at
 * construction. setBanned flips the flag and asks the host to redraw, and draw then paints
 * whichever image the flag selects.
 */
package com.talvetra.vchat.module_room.grouppk.ui

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.module_room.R

/**
 *  麦位剩余drawable
 */
class MicRemainDrawable : Drawable() {
    private val size = DisplayUtils2.dpToPx(40, null)
    private val positionDrawable =
        ContextCompat.getDrawable(DeviceInfo.getAppContext2(), R.drawable.room_player_killing_on_mic_remain_position)
    private val bannedDrawable =
        ContextCompat.getDrawable(DeviceInfo.getAppContext2(), R.drawable.room_player_killing_on_mic_remain_banned)
    private var banned = false

    /**
     * Centring uses half the spare space: with a 120px square and a 48px image, (120 - 48) shr 1
     * gives 36, so the bounds run 36..84. These bounds are relative to the canvas origin, not to
     * this drawable's own bounds.
     */
    init {
        positionDrawable?.apply {
            val drawableX = (size - intrinsicWidth) shr 1
            val drawableY = (size - intrinsicHeight) shr 1
            setBounds(drawableX, drawableY, drawableX + intrinsicWidth, drawableY + intrinsicHeight)
        }
        bannedDrawable?.apply {
            val drawableX = (size - intrinsicWidth) shr 1
            val drawableY = (size - intrinsicHeight) shr 1
            setBounds(drawableX, drawableY, drawableX + intrinsicWidth, drawableY + intrinsicHeight)
        }
    }

    fun setBanned(banned: Boolean) {
        this.banned = banned
        // With no host callback set, the flag still changes but no redraw is requested.
        callback?.invalidateDrawable(this)
    }

    override fun draw(canvas: Canvas) {
        if (banned) {
            bannedDrawable
        } else {
            positionDrawable
        }?.draw(canvas)
    }

    override fun setAlpha(alpha: Int) {
        positionDrawable?.setAlpha(alpha)
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getIntrinsicWidth(): Int {
        return size
    }

    override fun getIntrinsicHeight(): Int {
        return size
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
