/*
 * In collapse mode, shows text cut to a set number of lines, with a tappable label drawn in the
 * bottom-right corner that switches between the collapsed height and up to the expanded line
 * count. setText measures the text with a StaticLayout. If the text overflows, blank padding lines
 * are set first so the view lays out at the collapsed height, and a one-shot layout listener then
 * pins that height and restores the full text. onLayout places the label and its tap rectangle,
 * onDraw paints them while collapsed, and a touch inside calls toggleExpand, which flips the state
 * and re-sets fullText.
 */
package com.talvetra.vchat.module_profile.view.widget


import com.talvetra.vchat.module_profile.R
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristic
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.ViewTreeObserver

class CollapseTextView(context: Context, attrs: AttributeSet?) :
    androidx.appcompat.widget.AppCompatTextView(context, attrs) {
    private var collapsed = false// 默认不折叠

    private var fullText: CharSequence? = null //完整文案

    //文案整个view点击区域
    private var expandClickArea = RectF()

    //点击区域背景的画笔
    private val expandPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var expandTextColor = 0 //展开/收起字样颜色
    private var expandLabel = "展开" //展开字样
    private var expandLabelX = 0f //字样的x坐标
    private var expandLabelY = 0f //字样的Y坐标

    private var expanded = true

    private var collapsedLayout: StaticLayout? = null //工作单元，布局

    private var maxCollapsedLines = 2 //折叠时候的行数
    private var maxExpandLines: Int = 10//展开时候的行数
    private var collapseMode: Boolean = false//折叠模式

    private var collapsedPadding = ""//收起态的填充


    init {
        // 读取自定义属性
        initAttributes(context, attrs, 0)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.CollapseTextView,
            defStyleAttr,
            0
        )

        // 读取自定义属性值
        collapseMode = typedArray.getBoolean(R.styleable.CollapseTextView_collapseMode, false)
        //默认显示2行
        maxCollapsedLines =
            typedArray.getInt(R.styleable.CollapseTextView_maxCollapsedLines, 2)
        //默认最多展开到10行
        maxExpandLines = typedArray.getInt(R.styleable.CollapseTextView_maxExpandLines, 10)
        expandTextColor =
            typedArray.getColor(R.styleable.CollapseTextView_collapseExpandTextColor, 0)

        if (collapseMode) {
            // With maxCollapsedLines 2 the loop runs once, giving one newline and so two blank
            // lines; a value of 1 or less leaves the padding empty.
            for (i in 0 until maxCollapsedLines - 1) {
                collapsedPadding += "\n"
            }
        }

        // 初始化相关资源
        expandPaint.style = Paint.Style.FILL_AND_STROKE
        expandPaint.color = Color.WHITE

        typedArray.recycle()
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        if (collapseMode && expanded) {
            //需要折叠并且不是展开
            if (text != null && !fitsWithinLines(text)) {
                //如果符合这个折叠需求
                collapsed = true
                fullText = text
                // The blank lines make the next measure produce exactly the collapsed height.
                super.setText(collapsedPadding, type) //仅适用于TextView；
                setCollapseTextFixHeight(type)//折叠时修改高度
            } else {
                collapsed = false
                super.setText(text, type)

            }
        } else {//走正常设置TEXT逻辑
            // Stored here as well so toggleExpand has text to re-set after expanding.
            fullText = text //原文内容
            super.setText(text, type)
        }
    }

    //仅适用于TextView内部调用：
    fun setTextSuper(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)
    }

    //折叠时修改高度的解决方案
    private fun setCollapseTextFixHeight(type: BufferType?) {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                val layoutParams = layoutParams
                //把此时已被折叠的text的高度算出
                layoutParams.height = measuredHeight
                setLayoutParams(layoutParams)
                //把收起态的高度复制给展示态
                setTextSuper(fullText, type)
            }
        })
    }

    /**
     * Lays the text out at the current content width, capped at maxCollapsedLines, and reports
     * whether nothing was ellipsized; before the first measure the width is 0.
     */
    private fun fitsWithinLines(text: CharSequence): Boolean {
        collapsedLayout = if (Build.VERSION.SDK_INT >= 23) {
            // 创建StaticLayout对象
            StaticLayout.Builder.obtain(text, 0, text.length, paint, (measuredWidth - compoundPaddingLeft - compoundPaddingRight).coerceAtLeast(0))
                .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
                .setIncludePad(includeFontPadding)
                .setEllipsize(ellipsize)
                .setMaxLines(maxCollapsedLines)
                .build()
        } else {
            // Below API 23 the constructor that takes an ellipsized width and max lines is called
            // by reflection; here the outer width is the full measured width.
            try {
                val constructor = StaticLayout::class.java.getConstructor(
                    java.lang.CharSequence::class.java,
                    Integer.TYPE,
                    Integer.TYPE,
                    TextPaint::class.java,
                    Integer.TYPE,
                    Layout.Alignment::class.java,
                    TextDirectionHeuristic::class.java,
                    java.lang.Float.TYPE,
                    java.lang.Float.TYPE,
                    java.lang.Boolean.TYPE,
                    TextUtils.TruncateAt::class.java,
                    Integer.TYPE,
                    Integer.TYPE
                )
                constructor.newInstance(
                    text,
                    0,
                    text.length,
                    paint,
                    measuredWidth,
                    Layout.Alignment.ALIGN_NORMAL,
                    TextDirectionHeuristics.FIRSTSTRONG_LTR,
                    lineSpacingExtra,
                    lineSpacingMultiplier,
                    includeFontPadding,
                    ellipsize,
                    measuredWidth - compoundPaddingLeft - compoundPaddingRight,
                    maxCollapsedLines
                )
            } catch (e: Exception) {
                e.printStackTrace()
                // If reflection fails, the text counts as fitting and is shown uncollapsed.
                return true
            }
        }
        // An ellipsis on the last allowed line means the text overflows; without an ellipsize mode
        // the count stays 0 and any text counts as fitting.
        return collapsedLayout!!.getEllipsisCount(collapsedLayout!!.lineCount - 1) <= 0
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        //将绘制区限定在右下角
        expandLabelX =
            measuredWidth - paint.measureText(expandLabel) - 0
        // The tap rectangle spans one text line up from the bottom and starts 15 px left of the
        // label, e.g. width 300 and label width 28 give label x 272 and left edge 257.
        expandLabelY =
            measuredHeight -  paint.descent()
        expandClickArea.set(
            expandLabelX - 15,
            (measuredHeight + (paint.ascent() - paint.descent())).toFloat(),
            measuredWidth.toFloat(),
            measuredHeight.toFloat()
        )
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        //仅在折叠状态绘制区域
        if (collapseMode && collapsed) {
            // The white rectangle masks the text under the label; the paint color is restored so
            // the text keeps its own color on the next draw.
            val oldColor = paint.color
            canvas?.drawRect(expandClickArea, expandPaint)//点击区域拉出背景资源
            paint.color = expandTextColor
            canvas?.drawText(expandLabel, expandLabelX, expandLabelY, paint) //确定文案
            paint.color = oldColor
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Only a press inside the label rectangle toggles; the event still goes to super.
        if (event?.action == MotionEvent.ACTION_DOWN && collapseMode && collapsed && expandClickArea.contains(
                event.x,
                event.y
            )
        ) { //仅在折叠模式，且面板在折叠状态时候发生，否则不变
            toggleExpand()
        }
        return super.onTouchEvent(event)
    }

    private fun toggleExpand() {
        if(fullText == null){
            return
        }
        if (expanded) {  //需要展开
            expanded = false
            expandLabel = "收起"
            var layoutParams = layoutParams
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT  //展开时变化
            setLayoutParams(layoutParams)
            setMaxLines(maxExpandLines) //展开行数
            // expanded is now false, so setText takes the plain path; collapsed stays true, which
            // keeps the label drawn as the collapse action.
            setText(fullText) //此时正常设置文字
        } else {
            expanded = true
            expandLabel = "展开"
            setMaxLines(maxCollapsedLines) //折叠行数
            // With expanded true again, setText re-runs the fit check and, on overflow, collapses
            // and pins the height as before.
            setText(fullText)
        }

    }

}
