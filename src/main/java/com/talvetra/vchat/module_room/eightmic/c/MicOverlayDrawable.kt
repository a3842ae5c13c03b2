/*
 * Draws a square mic-seat overlay whose side is dimens_54_dp. It shows a centred icon, either the
 * banned tag or the remaining-position icon, with the seat background painted over it. All three
 * child drawables are loaded and given bounds once in init, relative to the origin and the
 * square's size, and draw uses those bounds as they are. setBanned flips which icon is drawn and
 * asks the attached callback to redraw.
 */
package com.talvetra.vchat.module_room.eightmic.c

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.module_room.R
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 麦上覆盖内容
 */
class MicOverlayDrawable : Drawable() {
    private var banned = false
    private val size: Int
    /**
     * Nullable because ContextCompat.getDrawable may return null; each use below is guarded by a
     * null check.
     */
    private val remainPositionDrawable: Drawable?
    private val bannedDrawable: Drawable?
    private val itemBgDrawable: Drawable?

    init {
        size = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_54_dp)

        remainPositionDrawable = ContextCompat.getDrawable(DeviceInfo.getAppContext2(), R.drawable.room_on_mic_remain_position)
        bannedDrawable = ContextCompat.getDrawable(DeviceInfo.getAppContext2(), R.drawable.mic_banned_tag)
        itemBgDrawable = ContextCompat.getDrawable(DeviceInfo.getAppContext2(), R.drawable.room_on_mic_grid_item_bg)

        itemBgDrawable?.setBounds(0, 0, size, size)
        remainPositionDrawable?.run {
            // Centres the icon in the square by halving the spare space: with size 162 px and an
            // intrinsic width of 60, x = (162 - 60) shr 1 = 51, giving horizontal bounds 51 to
            // 111.
            val x = (size - remainPositionDrawable.intrinsicWidth) shr 1
            val y = (size - remainPositionDrawable.intrinsicHeight) shr 1
            remainPositionDrawable.setBounds(x, y, x + remainPositionDrawable.intrinsicWidth, y + remainPositionDrawable.intrinsicHeight)
        }
        bannedDrawable?.run {
            val x = (size - bannedDrawable.intrinsicWidth) shr 1
            val y = (size - bannedDrawable.intrinsicHeight) shr 1
            bannedDrawable.setBounds(x, y, x + bannedDrawable.intrinsicWidth, y + bannedDrawable.intrinsicHeight)
        }


    }

    override fun getIntrinsicWidth(): Int {
        return size
    }

    override fun getIntrinsicHeight(): Int {
        return size
    }

    fun setBanned(banned: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>((if (banned) 1 else 0).toByte()), this, changeQuickRedirect, false, 47546, arrayOf<Class<*>>(java.lang.Boolean.TYPE), Void.TYPE).isSupported) {
            return
        }

        this.banned = banned
        // callback is null while the drawable is not attached, in which case only the flag
        // changes.
        callback?.invalidateDrawable(this)
    }

    override fun draw(canvas: Canvas) {
        if (PatchProxy.proxy(arrayOf(canvas), this, changeQuickRedirect, false, 47547, arrayOf<Class<*>>(Canvas::class.java), Void.TYPE).isSupported) {
            return
        }
        if (banned) {
            bannedDrawable?.draw(canvas)
        } else remainPositionDrawable?.draw(canvas)
        // Drawn last, so the background covers the icon wherever the background is opaque.
        itemBgDrawable?.draw(canvas)
    }

    override fun setAlpha(alpha: Int) {
        if (PatchProxy.proxy(arrayOf(alpha), this, changeQuickRedirect, false, 47548, arrayOf<Class<*>>(Integer.TYPE), Void.TYPE).isSupported) {
            return
        }

        // The banned tag is left out here, so it keeps its own alpha.
        remainPositionDrawable?.setAlpha(alpha)
        itemBgDrawable?.setAlpha(alpha)
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

companion object {
    @JvmField
    public var changeQuickRedirect:ChangeQuickRedirect?=null
}

}
