/*
 * Image span that centres its drawable on the midpoint of the line's ascent and descent instead of
 * sitting it on the baseline. It logs an error-level message on every draw.
 */
package com.talvetra.vchat.magic

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import com.talvetra.vchat.framework.log.VLog

class CenterAlignImageSpan : ImageSpan {

    constructor(drawable: Drawable) : super(drawable)
    constructor(b: Bitmap) : super(b)

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float,
        top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val drawable = drawable
        val fm = paint.fontMetricsInt
        // Example: y=100, ascent=-40, descent=10 gives (100+10+100-40)/2 = 85. A bounds bottom of
        // 40 subtracts 20, so the top lands at 65. Integer division truncates.
        val transY = (y + fm.descent + y + fm.ascent) / 2 - drawable.bounds.bottom / 2
        // save and restore keep the translation from affecting later drawing on the same canvas.
        canvas.save()
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
        VLog.error("ImageSpan draw")
    }
}
