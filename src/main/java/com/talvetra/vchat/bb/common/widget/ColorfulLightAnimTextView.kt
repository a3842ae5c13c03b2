package com.talvetra.vchat.bb.common.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Shader
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatTextView
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse

/**
 * A name label that draws a colourful name: with two or more colours the text is filled with
 * their gradient, and when the name has the light effect the gradient keeps sliding along the
 * text. Without colours it is a plain TextView.
 */
class ColorfulLightAnimTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var colors: IntArray? = null
    private var lightEffect = false
    private val shaderMatrix = Matrix()
    private var animator: ValueAnimator? = null
    private var offset = 0f

    fun setColorfulName(name: CharSequence?, info: BaseProfileNoCompanionResponse.UserColorfulNameInfo?) {
        text = name
        val values = info?.convertToColorValueArray()
        // A gradient needs at least two colours, so fewer than two fall back to plain text.
        colors = if (values != null && values.size >= 2) values else null
        // The light effect needs a gradient, so it is dropped when there are no colours.
        lightEffect = colors != null && info?.nameEffect == true
        updateShader()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The gradient spans the view's width, so it is rebuilt whenever the width changes.
        updateShader()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts the light animation that onDetachedFromWindow stopped.
        updateShader()
    }

    override fun onDetachedFromWindow() {
        // Stops the infinite animator so it does not keep running while detached.
        stopLight()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        paint.shader?.let {
            // Shifts the gradient by the animator's offset, which is 0 when the light is off.
            shaderMatrix.setTranslate(offset, 0f)
            it.setLocalMatrix(shaderMatrix)
        }
        super.onDraw(canvas)
    }

    private fun updateShader() {
        val values = colors
        // The width is 0 before layout, so no gradient is built yet. onSizeChanged builds it
        // later.
        if (values == null || width == 0) {
            paint.shader = null
            stopLight()
            invalidate()
            return
        }
        val span = width.toFloat()
        paint.shader = if (lightEffect) {
            // The colours repeat over two widths so the sliding gradient has no seam.
            LinearGradient(0f, 0f, span, 0f, values + values.first(), null, Shader.TileMode.MIRROR)
        } else {
            LinearGradient(0f, 0f, span, 0f, values, null, Shader.TileMode.CLAMP)
        }
        // Animates only while attached; onAttachedToWindow calls back here to start it.
        if (lightEffect && isAttachedToWindow) startLight(span) else stopLight()
        invalidate()
    }

    private fun startLight(span: Float) {
        stopLight()
        // Slides over two widths, one full mirrored period, every 2 s. For example, a width of 300
        // gives offsets from 0 to 600.
        animator = ValueAnimator.ofFloat(0f, span * 2).apply {
            duration = 2000L
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                offset = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    private fun stopLight() {
        animator?.cancel()
        animator = null
        offset = 0f
    }
}
