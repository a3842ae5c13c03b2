/*
 * Draws a fixed-size square mic slot: a grid background with either a banned tag or an
 * empty-position icon centred on it. The three child drawables are loaded and positioned once in
 * init. setBanned only flips which icon draw() paints and asks the callback to redraw.
 */
package com.talvetra.vchat.module_room.accompany.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.resources.R

/**
 * 麦位图标：空位或禁麦标签叠加在格子背景上
 */
class MicSlotDrawable : Drawable() {
    private var remainPositionDrawable: Drawable?
    private var bannedTagDrawable: Drawable?
    private var gridItemDrawable: Drawable?
    private var banned = false
    /**
     * Used for both intrinsic dimensions and the children's bounds; the children are positioned
     * from (0,0), so bounds set on this drawable do not move what draw() paints.
     */
    private var size = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_54_dp)

    init {
        remainPositionDrawable =
            ContextCompat.getDrawable(DeviceInfo.getAppContext2(), R.drawable.room_on_mic_remain_position)
        bannedTagDrawable =
            ContextCompat.getDrawable(DeviceInfo.getAppContext2(), R.drawable.mic_banned_tag)
        gridItemDrawable =
            ContextCompat.getDrawable(DeviceInfo.getAppContext2(), R.drawable.room_on_mic_grid_item_bg)

        gridItemDrawable?.setBounds(0, 0, size, size)
        remainPositionDrawable?.let {
            // Halving with shr 1 centres the icon; for example, size 162 and icon width 100 give
            // dx 31. An icon larger than size gets negative offsets and overhangs the background
            // equally on both sides.
            val dx = (size - it.getIntrinsicWidth()) shr 1
            val dy = (size - it.getIntrinsicHeight()) shr 1
            it.setBounds(dx, dy, dx + it.intrinsicWidth, dy + it.intrinsicHeight)
        }
        bannedTagDrawable?.let {
            val dx = (size - it.getIntrinsicWidth()) shr 1
            val dy = (size - it.getIntrinsicHeight()) shr 1
            it.setBounds(dx, dy, dx + it.intrinsicWidth, dy + it.intrinsicHeight)
        }
    }

    fun setBanned(b: Boolean) {
        this.banned = b
        // Without an attached callback nothing is invalidated, but the next draw() still uses the
        // new state.
        callback?.invalidateDrawable(this)
    }

    /**
     * The grid background is drawn first, so whichever icon is shown sits on top of it.
     */
    override fun draw(canvas: Canvas) {
        gridItemDrawable?.draw(canvas)
        if (banned) {
            bannedTagDrawable?.draw(canvas)
        } else {
            remainPositionDrawable?.draw(canvas)
        }
    }

    /**
     * Alpha is forwarded to all three children, so the background and the icon fade together.
     */
    override fun setAlpha(i: Int) {
        remainPositionDrawable?.alpha = i
        bannedTagDrawable?.alpha = i
        gridItemDrawable?.alpha = i
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity(): Int {
        // Always TRANSLUCENT, so callers never treat the slot as fully opaque.
        return PixelFormat.TRANSLUCENT
    }

    override fun getIntrinsicWidth(): Int {
        return size
    }

    override fun getIntrinsicHeight(): Int {
        return size
    }
}
