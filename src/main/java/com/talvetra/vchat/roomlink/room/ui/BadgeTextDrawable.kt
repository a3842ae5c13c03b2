/*
 * Draws a line of text and a small badge (a white circle with its own text) over an image span,
 * using the image drawable passed to the parent span. Every position is computed once from the
 * parent's contentBounds while the constructor runs, so later calls change only strings and
 * colours, and setText recentres the main text against those fixed positions. build creates and
 * configures the image drawable, wraps it, applies text, badge and colours, then starts the image
 * load. drawOverlay paints the main text first and the badge after it, and skips either one when
 * its string is empty.
 */
package com.talvetra.vchat.roomlink.room.ui

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.text.TextUtils
import android.widget.TextView

import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.framework.util.TextBaselineUtils
import com.talvetra.vchat.framework.AppEnvironment

/**
 * 在图片上绘制文字和带圆形底的角标
 */
class BadgeTextDrawable(
    drawable: RoundedImageDrawable,
    type: Int
) : TextDrawableSpan(drawable, type) {
    private var text: String? = null
    private var badgeText: String? = null

    /**
     * Assigned only in initPaints, which the init block runs, and never set back to null in this
     * class, so the later ?. and !! accesses find them.
     */
    private var textPaint: TextPaint? = null
    private var badgeTextPaint: TextPaint? = null
    private var circlePaint: Paint? = null
    /**
     * Right edge of the area to the left of the badge circle; setText centres the main text
     * between textPadding and this value.
     */
    private var textRight = 0f
    /**
     * The main text and the badge text share this baseline, so both sit on one line.
     */
    private var baselineY = 0f

    private var badgeTextX = 0f
    private var circleX = 0f
    private var circleY = 0f
    private var circleRadius = 0f
    /**
     * Starting value only; setText recomputes it from the text width.
     */
    private var textX = dpToPx(2f).toFloat()
    private var textPadding = dpToPx(2f).toFloat()
    fun getText(): String? {
        return text
    }

    fun setText(text: String?) {
        this.text = text

        // 文字在角标左侧区域内水平居中
        textPaint?.apply {
            // Worked example with textPadding 4px and textRight 81px: the centre is (4 + 81) / 2 =
            // 42.5px, so a 20px-wide string starts at 42.5 - 10 = 32.5px. A null text is measured
            // as "", which gives width 0.
            textX = (textPadding + textRight) / 2f - measureText(text ?: "") / 2f
        }
    }

    fun setBadgeText(text: String?) {
        this.badgeText = text
    }

     fun getBadgeText(): String? {
        return badgeText
    }
    /**
     * Declared above the init block because Kotlin runs property initializers and init blocks in
     * textual order; initPaints must see this value. The paint and position fields above depend on
     * the same order, because an initializer placed after init would overwrite what initPaints
     * set.
     */
    private var textColor = Color.parseColor("#ffffff")

    private var badgeColor = Color.parseColor("#31314A")

    init {
        initPaints()
    }

    private fun initPaints() {
        textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
         //设置画笔的字体的颜色
        textPaint!!.color = textColor
         //设置画笔的字体的大小
        textPaint!!.textSize = dpToPx(8f).toFloat()
           textPaint!!.isFakeBoldText = true
        badgeTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        badgeTextPaint!!.color = badgeColor
        badgeTextPaint!!.textSize = dpToPx(8f).toFloat()
        badgeTextPaint!!.isFakeBoldText = true
        badgeTextPaint?.typeface = ViewUtil.getTypeface(AppEnvironment.context)
        circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        circlePaint!!.color = Color.WHITE
        circlePaint!!.style = Paint.Style.FILL


        textPaint?.apply {
            // The offset comes from textPaint's metrics only; badgeTextPaint has the same size but
            // its own typeface, and it still draws on this baseline.
            baselineY = TextBaselineUtils.getBaselineOffset(this, contentBounds)
        }

        // This runs during construction, while badgeText is still null, so the measured term is 0
        // and the badge text starts 7dp left of the content width.
        badgeTextX = contentBounds.width()- dpToPx(7f).toFloat() - (textPaint?.measureText(badgeText ?: "") ?: 0f) / 2

        circleRadius = dpToPx(4f).toFloat()
        // Worked example, taking dpToPx(4f) as 8 and dpToPx(1.5f) as 3 on bounds whose right edge
        // is 100: circleX = 100 - 8 - 3 = 89, so the circle spans 81 to 97.
        circleX = contentBounds.right - circleRadius - dpToPx(1.5f).toFloat()
        circleY = contentBounds.height() / 2.0f

        // The text area ends at the circle's left edge, 81 in the example above.
        textRight = circleX - circleRadius
    }

    /**
     * Private, so colours are applied through build; a companion object can call the private
     * members of its class.
     */
    private fun setTextColor(color: Int) {
        this.textColor = color

        textPaint?.apply {
            this.color = color
        }
    }

    private fun setBadgeColor(color: Int) {
        this.badgeColor = color

        badgeTextPaint?.apply {
            this.color = color
        }
    }

    override fun drawOverlay(canvas: Canvas) {
        //draw text
        textPaint?.apply {
            // Null or empty text draws nothing, and textX is not used.
            if (TextUtils.isEmpty(text).not()) {
                canvas.drawText(text ?: "",  textX,baselineY, this)
            }
        }

        //draw badge
        badgeTextPaint?.apply {
            // The circle and the badge text are drawn only together, when badgeText is non-empty;
            // the circle comes first so the badge text lands on top of it.
            if (TextUtils.isEmpty(badgeText).not()) {
                circlePaint?.apply {
                     canvas.drawCircle(circleX, circleY, circleRadius, this)
                }
                canvas.drawText(badgeText ?: "", badgeTextX, baselineY, this)
            }
        }
    }

    companion object{

        /**
         * Sets the drawable's bounds and fixed size, then wraps it with type 3 for the parent
         * span. setText must run after the constructor because it centres against positions
         * computed there. The image load starts last, with the text view's context.
         */
        fun build(width : Int, height : Int, fixedWidth : Int, fixedHeight : Int, type : Int, textView: TextView?, imageUrl:String, content : String?, number : String?, textColor:Int, badgeColor : Int): BadgeTextDrawable {
            val drawable = RoundedImageDrawable()
            drawable.setBounds(0, 0, width, height)
            drawable.setRoundCorners(false)

            drawable.setFixedHeight(fixedHeight)
            drawable.setFixedWidth(fixedWidth)

            //创建BadgeTextDrawable
            val badgeTextDrawable = BadgeTextDrawable(drawable, 3)
            badgeTextDrawable.setEmotionType(type)
            badgeTextDrawable.bindTextView(textView)
            badgeTextDrawable.setText(content)
            badgeTextDrawable.setBadgeText(number)

            badgeTextDrawable.setTextColor(textColor)
            badgeTextDrawable.setBadgeColor(badgeColor)
            drawable.loadImage(textView?.context, imageUrl)
            return badgeTextDrawable
        }
    }
}
