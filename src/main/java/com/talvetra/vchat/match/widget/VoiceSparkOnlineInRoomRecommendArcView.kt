/*
 * Draws a thin white circle whose radius and centre are solved from the measured size. The
 * circle's top sits 0.75dp below the view's top edge. The chord where it crosses the bottom edge
 * is 12dp wider than the view, so it reaches 6dp past each side.
 */
package com.talvetra.vchat.match.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.talvetra.vchat.bb.common.dimen.dpToPx

class VoiceSparkOnlineInRoomRecommendArcView constructor(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var radius = 0F // 半径
    private var centerY = 0F // 圆心Y
    private var centerX = 0F // 圆心x
    private val paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = dpToPx(0.5F).toFloat()
        }
    }

    /**
     * Solving (h - r)^2 + (W/2)^2 = r^2 with W = width + 12dp gives r = (h^2 + W^2/4) / 2h. For
     * example, with h = 20, width = 100 and 12dp = 12px, r = (400 + 3136) / 40 = 88.4.
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 使用w与h的关系，求出半径，方程式：(h - r)^2 + (w/2)^2 = r^2
        radius = ((measuredHeight * measuredHeight) +
                ((measuredWidth + dpToPx(12F)) * (measuredWidth + dpToPx(12F))) / 4F) / measuredHeight / 2F
        // 圆心再x轴的值
        centerX = measuredWidth / 2F
        // 由勾股定理求得圆心在y轴的值
        centerY = radius + dpToPx(0.75F)
    }

    /**
     * The sweep from 0 to 360 degrees turns drawArc into a full circle, centred on the values
     * cached by onMeasure.
     */
    public override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
        canvas?.drawArc(centerX - radius, centerY - radius, centerX +
                radius, centerY + radius, 0F, 360F, false, paint)
    }
}
