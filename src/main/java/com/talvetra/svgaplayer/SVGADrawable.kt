/*
 * Draws one frame of an SVGA video through an SVGACanvasDrawer built from the video and dynamic
 * entities; callers change the current frame or cleared flag, each change invalidates the
 * drawable, and draw passes frame and scale type to the drawer.
 */
package com.talvetra.svgaplayer

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.widget.ImageView

class SVGADrawable(val videoItem: SVGAVideoEntity, val dynamicItem: SVGADynamicEntity) : Drawable() {

    constructor(videoItem: SVGAVideoEntity) : this(videoItem, SVGADynamicEntity())

    /**
     * Starts true, so nothing is drawn until a caller sets it to false.
     */
    private var cleared = true

    fun getCleared(): Boolean {
        return cleared
    }

    fun setCleared(value: Boolean) {
        // Skips invalidateSelf when the value is unchanged, avoiding a redundant redraw.
        if (cleared == value) {
            return
        }
        cleared = value
        invalidateSelf()
    }

    private val _drawer: SVGACanvasDrawer = SVGACanvasDrawer(videoItem, dynamicItem)

    fun getCurrentFrame(): Int {
        return _currentFrame
    }

    fun setCurrentFrame(value: Int) {
        if (_currentFrame == value) {
            return
        }
        _currentFrame = value
        invalidateSelf()
    }

    private var _currentFrame: Int = 0

    fun getScaleType(): ImageView.ScaleType {
        return _scaleType
    }

    /**
     * Unlike the frame setter this does not invalidate; the new scale type shows on the next
     * redraw.
     */
    fun setScaleType(value: ImageView.ScaleType) {
        _scaleType = value
    }

    private var _scaleType: ImageView.ScaleType = ImageView.ScaleType.MATRIX

    override fun draw(canvas: Canvas?) {
        if (cleared) {
            return
        }
        if (canvas != null) {
            _drawer.drawFrame(canvas, _currentFrame, _scaleType)
        }
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun getOpacity(): Int {
        // Reports TRANSPARENT regardless of what the frames contain.
        return PixelFormat.TRANSPARENT
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

}
