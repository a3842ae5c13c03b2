/*
 * Wraps a SignEditTailDrawable in a UriDrawableSpan so the tag can sit inline in a TextView's
 * text. getSize reserves the drawable's intrinsic width plus 3 dp. It also sets the line metrics
 * to the TextView's own font metrics, so the span's line has the same height as plain text.
 */
package com.talvetra.vchat.module_profile.view.widget

import android.graphics.Paint
import android.widget.TextView
import com.talvetra.vchat.app.common.UiUtils
import com.talvetra.vchat.bb.common.widget.emoji.UriDrawableSpan
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * @Description 签名编辑标签span
 */
class SignEditTailSpan(
        private val tailDrawable: SignEditTailDrawable?,
        private val textView: TextView
) : UriDrawableSpan(tailDrawable) {
    /**
     * Extra horizontal space added after the drawable's width.
     */
    private val extraWidth = UiUtils.dpToPx(3)

    override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fmi: Paint.FontMetricsInt?
    ): Int {
        // When PatchProxy reports the call as supported, its result replaces the computed width.
        val result = PatchProxy.proxy(arrayOf<Any?>(paint, text, start, end, fmi), this, changeQuickRedirect, false, 41225,
                arrayOf<Class<*>?>(Paint::class.java, CharSequence::class.java, Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Paint.FontMetricsInt::class.java),
                Int::class.javaPrimitiveType)
        if (result.isSupported) {
            return (result.result as Int)
        }
        // 设置为字体高度
        fmi?.ascent = textView.paint.fontMetricsInt.ascent
        fmi?.descent = textView.paint.fontMetricsInt.descent
        fmi?.top = textView.paint.fontMetricsInt.top
        fmi?.bottom = textView.paint.fontMetricsInt.bottom

        // With a large drawable, 56 dp + 3 dp gives 59 dp; a null drawable reserves only the 3 dp.
        return (tailDrawable?.intrinsicWidth ?: 0) + extraWidth
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
