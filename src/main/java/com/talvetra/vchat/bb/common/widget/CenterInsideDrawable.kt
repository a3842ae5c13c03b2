/*
 * Wraps a drawable loaded once from a resource through the app context, and on each draw sizes it
 * against the measured size of the View it is attached to as callback. If the drawable is smaller
 * than the view on the limiting side, it keeps its intrinsic size and is centred. Otherwise it is
 * scaled to fill the view's width or height, keeping its aspect ratio, and centred on the other
 * axis. Alpha and colour filter go straight to the wrapped drawable.
 */
package com.talvetra.vchat.bb.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.talvetra.vchat.framework.AppEnvironment

class CenterInsideDrawable(@DrawableRes res: Int) : Drawable() {

    /**
     * Null when the resource could not be loaded; every override then draws nothing, ignores alpha
     * and filter, or reports -1 opacity.
     */
    private var drawable: Drawable?

    init {
        this.drawable = ContextCompat.getDrawable(AppEnvironment.context as Context, res)
    }


    override fun draw(canvas: Canvas) {
        val callback = callback
        var view: View? = null
        if (callback is View) {
            view = callback as View?
        }

        if (drawable == null) {
            return
        }

        val drawable = this.drawable
        if (view == null) {
            return
        }

        val measuredRatio = view.measuredHeight.toFloat() / view.measuredWidth
        val drawableRatio = drawable!!.intrinsicHeight.toFloat() / drawable.intrinsicWidth
        // True when the view is proportionally taller than the drawable, so width is the limiting
        // side; the three branches below cover every combination, so bounds are set on each draw.
        val isHeightDifferenceGreater = measuredRatio > drawableRatio

        if (isHeightDifferenceGreater && view.measuredWidth > drawable.intrinsicWidth
            || !isHeightDifferenceGreater && view.measuredHeight > drawable.intrinsicHeight
        ) {
            // View is larger than drawable, center it

            val dx = view.measuredWidth - drawable.intrinsicWidth shr 1
            // Kotlin's infix shr binds looser than minus, so this halves the leftover space: a
            // 100x200 view with a 50x50 drawable gives dx 25 and dy 75.
            val dy = view.measuredHeight - drawable.intrinsicHeight shr 1
            drawable.setBounds(dx, dy, dx + drawable.intrinsicWidth, dy + drawable.intrinsicHeight)
        } else if (isHeightDifferenceGreater && view.measuredWidth <= drawable.intrinsicWidth) {
            //View is taller, fill the width

            val scale = view.measuredWidth.toFloat() / drawable.intrinsicWidth
            // Example: view 100x300, drawable 200x200, scale 0.5, scaled height 100, dy 100,
            // bounds 0,100,100,200.
            val dy = view.measuredHeight - (drawable.intrinsicHeight * scale).toInt() shr 1
            drawable.setBounds(0, dy, view.measuredWidth, view.measuredHeight - dy)
        } else if (!isHeightDifferenceGreater && view.measuredHeight <= drawable.intrinsicHeight) {
            // View is wider, fill the height

            val scale = view.measuredHeight.toFloat() / drawable.intrinsicHeight
            val dx = view.measuredWidth - (drawable.intrinsicWidth * scale).toInt() shr 1
            drawable.setBounds(dx, 0, view.measuredWidth - dx, view.measuredHeight)
        }
        drawable.draw(canvas)
    }

    override fun setAlpha(alpha: Int) {
        if (drawable == null || drawable!!.alpha != alpha) {
            if (drawable != null) {
                drawable!!.alpha = alpha
            }
        }
    }

    override fun setColorFilter(cf: ColorFilter?) {
        drawable?.colorFilter = cf
    }

    override fun getOpacity(): Int {
        return if (drawable == null) -1 else drawable!!.opacity
    }
}
