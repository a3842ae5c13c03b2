/*
 * Wraps an SVGA animation as a Drawable: SVGACanvasDrawer paints the current frame at the chosen
 * scale type, and changing hidden or frame invalidates the drawable so its host redraws. It starts
 * hidden, so nothing shows until hidden is set to false.
 */
package com.talvetra.vchat.bb.common.widget

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.talvetra.svgaplayer.SVGACanvasDrawer
import com.talvetra.svgaplayer.SVGADynamicEntity
import com.talvetra.svgaplayer.SVGAVideoEntity

class SvgaVideoDrawable(
    val videoItem: SVGAVideoEntity,
    dynamicItem: SVGADynamicEntity
) : Drawable() {
    private val canvasDrawer = SVGACanvasDrawer(videoItem, dynamicItem)
    var hidden = true

    set(value) {
        // Equal values return early, so setting the same frame repeatedly causes no extra redraws.
        if (field == value) return
        field = value
        invalidateSelf()
    }

    var frame = 0
        set(value) {
            if (field == value) return
            field = value
            invalidateSelf()
        }

    var scaleType = ImageView.ScaleType.MATRIX

    override fun draw(canvas: Canvas) {
        if (hidden) return
        canvasDrawer.drawFrame(canvas, frame, scaleType)
    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    /**
     * Reports itself as transparent and ignores alpha and colour filters.
     */
    override fun getOpacity(): Int {
        return PixelFormat.TRANSPARENT
    }
}
