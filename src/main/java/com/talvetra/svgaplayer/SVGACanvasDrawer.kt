package com.talvetra.svgaplayer

import android.graphics.Canvas
import android.widget.ImageView

/**
 * Stand-in for the SVGA renderer, which is not part of this tree: drawing a frame paints nothing.
 */
class SVGACanvasDrawer(val videoItem: SVGAVideoEntity, val dynamicItem: SVGADynamicEntity) {
    fun drawFrame(canvas: Canvas, frameIndex: Int, scaleType: ImageView.ScaleType) {
    }
}
