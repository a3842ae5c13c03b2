/*
 * Draws a rounded rectangle whose outline is stroked with a horizontal linear gradient and whose
 * inside is filled with a flat color, sized to the View that hosts it as callback. The setters
 * only record changes and set a dirty flag. draw() rebuilds the gradient shader lazily: when the
 * flag is set, when no shader exists yet, or when the host's measured size has changed since the
 * last build.
 */
package com.talvetra.vchat.module_room.ui

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.view.View
import java.util.Arrays

class GradientRoundRectDrawable : Drawable() {
    private var inset = 0.0f
    private var gradient: LinearGradient? = null
    /**
     * Set by setters whose values feed the shader or outline; cleared once draw() rebuilds the
     * shader.
     */
    private var dirty = false
    private var cornerRadius = 0
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Gradient stops, spread evenly from the left edge to the right edge.
     */
    private var colors = intArrayOf(0, 0)
    /**
     * Host size when the shader was last built, compared on each draw to catch a resize.
     */
    private var width = 0
    private var height = 0

    init {
        strokePaint.style = Paint.Style.STROKE
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = 0
    }

    fun setColors(colors: IntArray) {
        // Compares contents, so passing an equal array does not force a shader rebuild.
        if (!Arrays.equals(this.colors, colors)) {
            this.colors = colors
            dirty = true
        }
    }

    fun setFillColor(color: Int) {
        // The fill has no shader, so a new fill color needs no rebuild.
        fillPaint.color = color
    }

    fun setStrokeWidth(strokeWidth: Int) {
        if (strokePaint.strokeWidth != strokeWidth.toFloat()) {
            // The stroke is centered on the path, so the outline is inset by half its width
            inset = strokeWidth.toFloat() / 2
            strokePaint.strokeWidth = strokeWidth.toFloat()
            dirty = true
        }
    }

    fun setCornerRadius(radius: Int) {
        if (cornerRadius != radius) {
            cornerRadius = radius
            dirty = true
        }
    }

    override fun draw(canvas: Canvas) {
        if (dirty || gradient == null || height != intrinsicHeight || width != intrinsicWidth) {
            height = intrinsicHeight
            width = intrinsicWidth
            val height = (height shr 1).toFloat()
            val fraction = FloatArray(colors.size)
            // Even spacing: three colors get positions 0, 0.5 and 1.
            for (i in colors.indices) fraction[i] = i * 1.0f / (colors.size - 1)
            // Runs along the horizontal center line across the full width, for example y = 20 on a
            // host 41 px tall.
            gradient = LinearGradient(0f, height, width.toFloat(), height, colors, fraction, Shader.TileMode.CLAMP)
            strokePaint.shader = gradient
            dirty = false
        }
        // With stroke width 4 the path sits 2 px in from each edge, so the stroke covers exactly
        // the outer 0 to 4 px band.
        val l = inset
        val t = inset
        val r = intrinsicWidth - inset
        val b = intrinsicHeight - inset
        canvas.drawRoundRect(l, t, r, b, cornerRadius.toFloat(), cornerRadius.toFloat(), strokePaint)
        // The fill is inset by the full stroke width and its radius shrinks by twice that width,
        // so radius 20 with stroke 4 gives a 12 px fill radius.
        canvas.drawRoundRect(
                strokePaint.strokeWidth,
                strokePaint.strokeWidth,
                intrinsicWidth - strokePaint.strokeWidth,
                intrinsicHeight - strokePaint.strokeWidth,
                cornerRadius - strokePaint.strokeWidth * 2,
                cornerRadius - strokePaint.strokeWidth * 2,
                fillPaint
        )
    }

    override fun setAlpha(alpha: Int) {
        strokePaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        strokePaint.colorFilter = colorFilter
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun getIntrinsicWidth(): Int {
        // Size comes from the host View's last measurement, or 0 when the callback is not a View.
        val view = callback
        return (if (view is View) view.measuredWidth else 0)
    }

    override fun getIntrinsicHeight(): Int {
        val view = callback
        return (if (view is View) view.measuredHeight else 0)
    }

    override fun getMinimumWidth(): Int {
        return 0
    }

    override fun getMinimumHeight(): Int {
        return 0
    }
}
