/*
 * Draws a 26dp square team mic slot: a background image filling the square plus a centred empty or
 * banned icon chosen by a flag. The images load once from the app context and get their bounds at
 * construction. setBanned changes the flag and requests a redraw through the host callback.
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
 *  队伍麦位drawable
 */
class TeamMicDrawable : Drawable() {
    private val size = DisplayUtils2.dpToPx(26, null)
    private val emptyDrawable =
        ContextCompat.getDrawable(DeviceInfo.getAppContext2(), R.drawable.room_player_killing_team_empty)
    private val bannedDrawable =
        ContextCompat.getDrawable(DeviceInfo.getAppContext2(), R.drawable.room_player_killing_team_banned)
    private val micBackgroundDrawable =
        ContextCompat.getDrawable(DeviceInfo.getAppContext2(), R.drawable.room_player_killing_team_mic_bg)
    private var banned = false

    init {
        micBackgroundDrawable?.apply {
            setBounds(0, 0, size, size)
        }
        // Icons are centred with half the spare space: a 78px square and a 30px icon give (78 -
        // 30) shr 1 = 24, so the bounds run 24..54.
        emptyDrawable?.apply {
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
        callback?.invalidateDrawable(this)
    }

    /**
     * A null image is simply not drawn, and the background is drawn whatever the flag says.
     */
    override fun draw(canvas: Canvas) {
        if (banned) {
            bannedDrawable
        } else {
            emptyDrawable
        }?.draw(canvas)
        micBackgroundDrawable?.draw(canvas)
    }

    override fun setAlpha(alpha: Int) {
        emptyDrawable?.setAlpha(alpha)
        micBackgroundDrawable?.setAlpha(alpha)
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
