package com.talvetra.svgaplayer

import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF

/**
 * One layer of an SVGA animation: the image it draws (imageKey), the layer that masks it
 * (matteKey) and its state in each frame.
 */
class SVGAVideoSpriteEntity(
    val imageKey: String?,
    val matteKey: String?,
    val frames: List<SVGAVideoSpriteFrameEntity>
)

/**
 * A layer in one frame: opacity (0..1), its box, its transform, the path it is clipped to and its
 * vector shapes.
 */
class SVGAVideoSpriteFrameEntity(
    val alpha: Double,
    val layout: RectF,
    val transform: Matrix,
    val maskPath: Path?,
    var shapes: List<SVGAVideoShapeEntity>
)

/**
 * A vector shape of a layer: its outline, its own transform and its fill and stroke (colours are
 * ARGB, null when not painted).
 */
class SVGAVideoShapeEntity(
    val keep: Boolean,
    val path: Path,
    val transform: Matrix?,
    val fill: Int?,
    val stroke: Int?,
    val strokeWidth: Float,
    val lineCap: Paint.Cap,
    val lineJoin: Paint.Join,
    val miterLimit: Float,
    val dashes: FloatArray?
)
