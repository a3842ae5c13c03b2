/*
 * A RelativeLayout that gives each corner its own radius and can stroke a border over its
 * children. Radii and border settings come from XML attributes at construction. initRounding sets
 * up a MaskRenderer together with a callback that runs the superclass draw, and initBorderPaint
 * builds the stroke paint. Two paths follow the view size: clipPath, which goes to the renderer,
 * and borderPath, which is inset by half the stroke. Each setter stores its value, rebuilds the
 * paint or renderer, recomputes the paths from the measured size and then invalidates.
 */
package com.talvetra.vchat.bb.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.module_gift.shape.MaskRenderer

/**
 * 圆角/带边框相对布局
 */
class RoundCornerRelativeLayout @JvmOverloads constructor(context: Context,
                                                          attrs: AttributeSet? = null,
                                                          defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Corner radii in pixels; 0 keeps that corner square in both paths.
     */
    private var topLeftRadius = 0
    private var topRightRadius = 0
    private var bottomLeftRadius = 0
    private var bottomRightRadius = 0
    private var borderWidth = 0
    /**
     * When the attribute is absent, initAttributes overwrites this with getColor's fallback of 0.
     */
    private var borderColor = 0xFF000000.toInt()
    /**
     * When non-null, this takes priority over borderColor in initBorderPaint; setBorderColor
     * clears it.
     */
    private var borderShader: Shader? = null

    /**
     * Reused across repeated initRounding calls through the elvis operator, so setters never
     * create a second renderer.
     */
    private var roundHelper: MaskRenderer? = null
    private var drawCallback: MaskRenderer.DrawCallback? = null
    private var borderPaint: Paint? = null

    private val clipPath = Path()
    private val borderPath = Path()

    init {
        initAttributes(context, attrs)
    }

    /**
     * 初始化xml属性
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.bbc_RoundRelativeLayout).run {
            // radius is only the fallback: a specific corner attribute overrides it, so radius=8px
            // with topLeftRadius=0 rounds only three corners.
            val radius = getDimensionPixelOffset(R.styleable.bbc_RoundRelativeLayout_radius, 0)
            topLeftRadius = getDimensionPixelOffset(R.styleable.bbc_RoundRelativeLayout_topLeftRadius, radius)
            topRightRadius = getDimensionPixelOffset(R.styleable.bbc_RoundRelativeLayout_topRightRadius, radius)
            bottomLeftRadius = getDimensionPixelOffset(R.styleable.bbc_RoundRelativeLayout_bottomLeftRadius, radius)
            bottomRightRadius = getDimensionPixelOffset(R.styleable.bbc_RoundRelativeLayout_bottomRightRadius, radius)

            borderWidth = getDimensionPixelOffset(R.styleable.bbc_RoundRelativeLayout_borderWidth, 0)
            borderColor = getColor(R.styleable.bbc_RoundRelativeLayout_borderColor, 0)
            recycle()
        }

        // Rounding is enabled even with all radii at 0 when borderWidth is positive, because
        // initRounding also checks the border.
        initRounding()
        initBorderPaint()
    }

    /**
     * 根据配置初始化边框画笔
     */
    private fun initBorderPaint(): Boolean = if (borderWidth > 0) {
        borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = borderWidth.toFloat()
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            // A shader replaces the color; when a shader is set, the color keeps the Paint
            // default.
            borderShader?.let { shader = it } ?: let { color = borderColor }
        }
        true
    } else {
        borderPaint = null
        false
    }

    /**
     * 根据配置初始化圆角
     */
    private fun initRounding(): Boolean = if (topLeftRadius == 0 && topRightRadius == 0 && bottomLeftRadius == 0
            && bottomRightRadius == 0 && borderWidth <= 0) {
        roundHelper = null
        drawCallback = null
        false
    } else {
        // A ViewGroup skips draw by default, so clearing this flag is what lets the draw override
        // run.
        setWillNotDraw(false)
        roundHelper = roundHelper ?: MaskRenderer()
        // The callback calls RelativeLayout's draw through super@, skipping this class's draw
        // override, so the renderer cannot recurse back into it.
        drawCallback = drawCallback ?: MaskRenderer.DrawCallback {
            super@RoundCornerRelativeLayout.draw(it)
        }
        true
    }

    /**
     * 配置圆角半径
     *
     * @param radius 四角的圆角半径
     */
    fun setRadius(radius: Int) {
        setRadii(radius, radius, radius, radius)
    }

    /**
     * 配置圆角半径
     *
     * @param topLeftRadius 左上角的圆角半径
     * @param topRightRadius 右上角的圆角半径
     * @param bottomLeftRadius 左下角的圆角半径
     * @param bottomRightRadius 右下角的圆角半径
     */
    fun setRadii(topLeftRadius: Int, topRightRadius: Int, bottomLeftRadius: Int, bottomRightRadius: Int) {
        this.topLeftRadius = topLeftRadius
        this.topRightRadius = topRightRadius
        this.bottomLeftRadius = bottomLeftRadius
        this.bottomRightRadius = bottomRightRadius

        // invalidate still runs when rounding turns off, so the view redraws without the renderer.
        if (initRounding()) { // 需要裁剪
            // Before the first layout the measured size is 0x0; onSizeChanged rebuilds the paths
            // with the real size later.
            updatePaths(measuredWidth, measuredHeight)
        }

        invalidate()
    }

    /**
     * 配置边框宽度
     *
     * @param borderWidth 边框宽度
     */
    fun setBorderWidth(borderWidth: Int) {
        this.borderWidth = borderWidth

        // The borderPath inset depends on borderWidth, so the paths are recomputed whenever a
        // paint exists.
        if (initBorderPaint()) {
            updatePaths(measuredWidth, measuredHeight)
        }

        invalidate()
    }

    /**
     * 配置边框颜色
     *
     * @param color 边框颜色
     */
    fun setBorderColor(color: Int) {
        this.borderColor = color
        this.borderShader = null

        if (initBorderPaint()) {
            updatePaths(measuredWidth, measuredHeight)
        }

        invalidate()
    }

    /**
     * 配置边框shader
     *
     * @param shader 边框shader
     */
    fun setBorderShader(shader: Shader?) {
        this.borderShader = shader

        if (initBorderPaint()) {
            updatePaths(measuredWidth, measuredHeight)
        }

        invalidate()
    }

    /**
     * 更新尺寸变化相关的属性
     */
    private fun updatePaths(width: Int, height: Int) {
        // res is half the stroke rounded up; for example borderWidth 5 gives 2.5, which becomes 3.
        val res = Math.ceil((1.0f * borderWidth / 2).toDouble()).toInt()
        // The clip radius is the border radius plus res: topLeftRadius 10 with borderWidth 5 clips
        // at 13, while the border curve uses 10.
        val tl = if (topLeftRadius > 0) (topLeftRadius + res).toFloat() else 0f
        val tr = if (topRightRadius > 0) (topRightRadius + res).toFloat() else 0f
        val bl = if (bottomLeftRadius > 0) (bottomLeftRadius + res).toFloat() else 0f
        val br = if (bottomRightRadius > 0) (bottomRightRadius + res).toFloat() else 0f

        clipPath.run {
            reset()
            // The radii array holds x,y pairs in the order top-left, top-right, bottom-right,
            // bottom-left, as Path.addRoundRect expects.
            addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()),
                    floatArrayOf(tl, tl, tr, tr, br, br, bl, bl),
                    Path.Direction.CW)
        }
        roundHelper?.setPath(clipPath)

        // The stroke is centred on the path, so a half-stroke inset keeps it inside the bounds:
        // borderWidth 4 on a 100x50 view gives the rect 2,2,98,48.
        val dw = 1.0f * borderWidth / 2
        borderPath.run {
            reset()
            addRoundRect(RectF(dw, dw, width - dw, height - dw),
                    floatArrayOf(topLeftRadius.toFloat(), topLeftRadius.toFloat(),
                            topRightRadius.toFloat(), topRightRadius.toFloat(),
                            bottomRightRadius.toFloat(), bottomRightRadius.toFloat(),
                            bottomLeftRadius.toFloat(), bottomLeftRadius.toFloat()),
                    Path.Direction.CW)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Both paths depend on the size, so they are rebuilt on every size change, including the
        // first layout.
        updatePaths(w, h)
    }

    override fun draw(canvas: Canvas) {
        // MaskRenderer is set up only when a corner is rounded or a border exists. Otherwise
        // draw falls through to the plain super.draw with no clipping.
        roundHelper?.draw(canvas, drawCallback, MaskRenderer.hasSurfaceView(this))
                ?: super.draw(canvas)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The border is drawn after the children so it paints on top of them.
        super.dispatchDraw(canvas)
        borderPaint?.let { paint ->
            if (!borderPath.isEmpty) {
                canvas.drawPath(borderPath, paint)
            }
        }
    }
}
