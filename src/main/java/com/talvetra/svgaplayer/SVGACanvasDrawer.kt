package com.talvetra.svgaplayer

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Xfermode
import android.text.TextPaint
import android.text.TextUtils
import android.widget.ImageView
import com.talvetra.svgaplayer.bean.InsertTextBean
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Draws one frame of an SVGA animation onto a canvas: each sprite's image (or the dynamic image
 * set for its key), its vector shapes and its dynamic text, with the frame's opacity, transform
 * and clip path, and masked by its matte sprite when it has one. The movie is fitted to the canvas
 * by the scale type.
 */
class SVGACanvasDrawer(val videoItem: SVGAVideoEntity, val dynamicItem: SVGADynamicEntity) {
    /**
     * These are reused across sprites and frames to avoid allocations while drawing, so one drawer
     * must not draw on two threads at once.
     */
    private val paint = Paint()
    private val matrix = Matrix()
    private val drawMatrix = Matrix()
    private val path = Path()
    /**
     * DST_IN keeps the sprite's pixels only where the matte is opaque, scaled by the matte's
     * alpha.
     */
    private val maskMode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

    fun drawFrame(canvas: Canvas, frameIndex: Int, scaleType: ImageView.ScaleType) {
        val width = canvas.width.toFloat()
        val height = canvas.height.toFloat()
        // Nothing is drawn for an empty movie or a canvas of zero size.
        val scale = videoMatrix(videoItem, width, height, scaleType) ?: return
        for (sprite in videoItem.sprites) {
            val key = sprite.imageKey
            // A sprite with fewer frames than frameIndex is skipped for this frame.
            val frame = sprite.frames.getOrNull(frameIndex) ?: continue
            if (frame.alpha <= 0.0 || (key != null && key.endsWith(".matte"))) continue
            if (key != null && dynamicItem.dynamicHidden[key] == true) continue
            val matte = sprite.matteKey?.let { matteKey -> videoItem.sprites.firstOrNull { it.imageKey == matteKey } }
            if (matte == null) {
                drawSprite(canvas, sprite, frame, scale, null)
            } else {
                // An offscreen layer, so that DST_IN masks only this sprite. Without it, the matte
                // would also cut away everything already drawn beneath.
                val layer = canvas.saveLayer(0f, 0f, width, height, null)
                drawSprite(canvas, sprite, frame, scale, null)
                // When the matte has no frame here, the sprite stays unmasked.
                matte.frames.getOrNull(frameIndex)?.let { drawSprite(canvas, matte, it, scale, maskMode) }
                canvas.restoreToCount(layer)
            }
        }
    }

    private fun drawSprite(canvas: Canvas, sprite: SVGAVideoSpriteEntity, frame: SVGAVideoSpriteFrameEntity, scale: Matrix, mode: Xfermode?) {
        matrix.set(scale)
        // preConcat applies the frame transform to points first, then the movie-to-canvas scale.
        matrix.preConcat(frame.transform)
        val saved = canvas.save()
        // The mask path is in sprite space and is mapped by the same matrix as the sprite.
        frame.maskPath?.let {
            path.set(it)
            path.transform(matrix)
            canvas.clipPath(path)
        }
        // For example, alpha 0.5 gives 127; values above 1 are clamped to 255.
        val alpha = (frame.alpha * 255).toInt().coerceIn(0, 255)
        val key = sprite.imageKey
        // Lookup order: the dynamic image, the movie's image, then for a matte the image under its
        // key without ".matte".
        val bitmap = key?.let { dynamicItem.dynamicImages[it] ?: videoItem.images[it] ?: videoItem.images[it.removeSuffix(".matte")] }
        val layoutWidth = frame.layout.width()
        val layoutHeight = frame.layout.height()
        // Drawing a recycled bitmap throws, and an empty layout box has nothing to scale to.
        if (bitmap != null && !bitmap.isRecycled && layoutWidth > 0f && layoutHeight > 0f) {
            resetPaint(alpha, mode)
            drawMatrix.set(matrix)
            // Fits the bitmap's pixels to the layout box. For example, a 200x100 bitmap in a
            // 100x100 box scales by (0.5, 1).
            drawMatrix.preScale(layoutWidth / bitmap.width, layoutHeight / bitmap.height)
            canvas.drawBitmap(bitmap, drawMatrix, paint)
        }
        for (shape in frame.shapes) {
            if (shape.keep) continue
            drawMatrix.set(matrix)
            shape.transform?.let { drawMatrix.preConcat(it) }
            path.set(shape.path)
            path.transform(drawMatrix)
            shape.fill?.let {
                resetPaint(alpha, mode)
                paint.style = Paint.Style.FILL
                // The color is set before the alpha because setting the color also overwrites the
                // alpha.
                paint.color = it
                // For example, fill alpha 200 with sprite alpha 128 gives 200 * 128 / 255 = 100.
                paint.alpha = android.graphics.Color.alpha(it) * alpha / 255
                canvas.drawPath(path, paint)
            }
            val stroke = shape.stroke
            if (stroke != null && shape.strokeWidth > 0f) {
                // The square root of the matrix's area factor. For example, a uniform scale of 2
                // has a determinant of 4 and gives 2.
                val s = matrixScale(drawMatrix)
                resetPaint(alpha, mode)
                paint.style = Paint.Style.STROKE
                paint.color = stroke
                paint.alpha = android.graphics.Color.alpha(stroke) * alpha / 255
                paint.strokeWidth = shape.strokeWidth * s
                paint.strokeCap = shape.lineCap
                paint.strokeJoin = shape.lineJoin
                if (shape.miterLimit > 0f) paint.strokeMiter = shape.miterLimit
                shape.dashes?.let {
                    // dashes needs at least three entries: dash, gap and phase. Each length stays
                    // at least 1 px after scaling.
                    paint.pathEffect = DashPathEffect(floatArrayOf(max(1f, it[0] * s), max(1f, it[1] * s)), it[2] * s)
                }
                canvas.drawPath(path, paint)
            }
        }
        // Text is drawn only in the sprite's own pass, never while drawing it as a matte mask.
        if (key != null && mode == null) drawText(canvas, key, layoutWidth, layoutHeight, alpha)
        // Also undoes the clip path set above.
        canvas.restoreToCount(saved)
    }

    /** The dynamic text of this key, fitted into the sprite's box in the sprite's own space. */
    private fun drawText(canvas: Canvas, key: String, width: Float, height: Float, alpha: Int) {
        val text = dynamicItem.dynamicTexts[key] ?: return
        val textPaint = dynamicItem.dynamicTextPaints[key] ?: return
        if (width <= 0f || height <= 0f) return
        // A copy, so that alpha and alignment do not change the caller's paint.
        val paint = TextPaint(textPaint)
        paint.alpha = textPaint.alpha * alpha / 255
        val shown = TextUtils.ellipsize(text, paint, width, TextUtils.TruncateAt.END).toString()
        val x = when (dynamicItem.dynamicTextAligns[key] ?: InsertTextBean.ALIGN_CENTER) {
            InsertTextBean.ALIGN_LEFT -> {
                paint.textAlign = Paint.Align.LEFT
                0f
            }
            InsertTextBean.ALIGN_RIGHT -> {
                paint.textAlign = Paint.Align.RIGHT
                width
            }
            else -> {
                paint.textAlign = Paint.Align.CENTER
                width / 2
            }
        }
        val metrics = paint.fontMetrics
        // Centers the text vertically. For example, with ascent -30, descent 10 and height 100,
        // the baseline is 50 + 10 = 60.
        val baseline = height / 2 - (metrics.ascent + metrics.descent) / 2
        canvas.save()
        // matrix still holds the scale times the frame transform set in drawSprite; the shape loop
        // only changes drawMatrix.
        canvas.concat(matrix)
        canvas.drawText(shown, x, baseline, paint)
        canvas.restore()
    }

    private fun resetPaint(alpha: Int, mode: Xfermode?) {
        // The reset clears the style and dash effect of the previous shape, so they do not carry
        // over into the next fill.
        paint.reset()
        paint.isAntiAlias = true
        paint.isFilterBitmap = true
        paint.alpha = alpha
        paint.xfermode = mode
    }

    private fun matrixScale(m: Matrix): Float {
        val v = FloatArray(9)
        m.getValues(v)
        return sqrt(abs(v[Matrix.MSCALE_X] * v[Matrix.MSCALE_Y] - v[Matrix.MSKEW_X] * v[Matrix.MSKEW_Y]))
    }

    companion object {
        /** The matrix that fits the movie onto a canvas of this size as the scale type says; null for an empty movie. */
        @JvmStatic
        fun videoMatrix(videoItem: SVGAVideoEntity, width: Float, height: Float, scaleType: ImageView.ScaleType): Matrix? {
            val vw = videoItem.videoWidth.toFloat()
            val vh = videoItem.videoHeight.toFloat()
            // Also guards the divisions below against zero.
            if (vw <= 0f || vh <= 0f || width <= 0f || height <= 0f) return null
            val m = Matrix()
            val fit = min(width / vw, height / vh)
            when (scaleType) {
                // CENTER never scales; it only centers the movie at its own size.
                ImageView.ScaleType.CENTER -> m.setTranslate((width - vw) / 2, (height - vh) / 2)
                // CENTER_CROP fills the canvas. For example, a 100x100 movie on 300x200 scales by
                // 3 and is cropped top and bottom.
                ImageView.ScaleType.CENTER_CROP -> centered(m, max(width / vw, height / vh), vw, vh, width, height)
                // CENTER_INSIDE never enlarges. For example, a 100x100 movie on 300x200 stays at
                // scale 1, offset (100, 50).
                ImageView.ScaleType.CENTER_INSIDE -> centered(m, min(1f, fit), vw, vh, width, height)
                ImageView.ScaleType.FIT_CENTER -> centered(m, fit, vw, vh, width, height)
                ImageView.ScaleType.FIT_START -> m.setScale(fit, fit)
                ImageView.ScaleType.FIT_END -> {
                    m.setScale(fit, fit)
                    m.postTranslate(width - vw * fit, height - vh * fit)
                }
                ImageView.ScaleType.FIT_XY -> m.setScale(width / vw, height / vh)
                else -> m.reset()
            }
            return m
        }

        private fun centered(m: Matrix, s: Float, vw: Float, vh: Float, width: Float, height: Float) {
            m.setScale(s, s)
            // For example, a 100x100 movie on 300x200 with s = 2 is offset by (50, 0).
            m.postTranslate((width - vw * s) / 2, (height - vh * s) / 2)
        }
    }
}
