/*
 * Shows a profile signature either with an edit tail for the user's own profile or collapsed to
 * four lines for others. bindSignText picks the path. The collapsible path measures the full text
 * with a StaticLayout at the view's width, waiting for the first global layout if the width is
 * still zero, then tells onTextExpandListener whether the text was cut. The measured text is
 * cached, so binding the same text again is skipped. Touches pass through unless a link span is
 * hit.
 */
package com.talvetra.vchat.module_profile.view.widget

import android.content.Context
import android.os.Build
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver

import androidx.appcompat.widget.AppCompatTextView

import com.talvetra.vchat.bb.common.widget.LinkTouchMovementMethod

class SignEditTailTextView(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(context, attrs) {
    /**
     * Text last measured by buildLayout. Only the collapsible path writes it, so self-profile and
     * precise binds leave it unchanged.
     */
    private var cachedText: CharSequence? = null

    private var layout: StaticLayout? = null
    private var selfProfile: Boolean = false

    /**
     * Told after each collapsible bind whether the text ran past four lines.
     */
    var onTextExpandListener: OnTextExpandListener? = null


    private var editClickListener: OnClickListener? = null


    fun setSelfProfile(selfProfile: Boolean) {
        this.selfProfile = selfProfile
    }

    private fun buildLayout(text: CharSequence) {
        // The layout is rebuilt only for new text. The cached text also lets bindSignText skip
        // repeat binds of the same collapsible text. It measures every line, whatever maxLines
        // the view has been clamped to.
        if (layout == null || text != cachedText) {
            cachedText = text
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Wraps at the view's current width, which is why bindSignText waits when the
                // width is zero.
                layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
                    .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
                    .setIncludePad(includeFontPadding)
                    .setEllipsize(TextUtils.TruncateAt.START)
                    .setEllipsizedWidth(0)
                    .setMaxLines(Int.MAX_VALUE)
                    .build()
            } else {
                // Below API M the builder is unavailable, so the constructor is looked up by
                // reflection. Any exception falls back to the public constructor, which wraps at
                // the view's width.
                layout = try {
                    StaticLayout::class.java.getConstructor(
                        CharSequence::class.java,
                        Integer.TYPE,
                        Integer.TYPE,
                        TextPaint::class.java,
                        Integer.TYPE,
                        Layout.Alignment::class.java,
                        java.lang.Float.TYPE,
                        java.lang.Float.TYPE,
                        java.lang.Boolean.TYPE,
                        TextUtils.TruncateAt::class.java,
                        Integer.TYPE,
                        Integer.TYPE
                    ).newInstance(
                        text,
                        0,
                        text.length,
                        paint,
                        0,
                        Layout.Alignment.ALIGN_NORMAL,
                        TextDirectionHeuristics.FIRSTSTRONG_LTR,
                        lineSpacingMultiplier,
                        lineSpacingExtra,
                        includeFontPadding,
                        TextUtils.TruncateAt.START,
                        0,
                        Int.MAX_VALUE
                    )
                } catch (e: Exception) {
                    StaticLayout(
                        text,
                        0,
                        text.length,
                        paint,
                        width,
                        Layout.Alignment.ALIGN_NORMAL,
                        lineSpacingMultiplier,
                        lineSpacingExtra,
                        includeFontPadding,
                        TextUtils.TruncateAt.START,
                        0
                    )
                }

            }
        }
    }

    /**
     * super always receives the event. With LinkTouchMovementMethod, the touch is reported
     * unhandled unless a link was hit, so parents still get taps on plain text.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        var result = false
        if (movementMethod is LinkTouchMovementMethod) {
            val handled = super.onTouchEvent(event)
            // Only consume the touch when a link was actually hit
            if ((movementMethod as LinkTouchMovementMethod).linkHit) {
                result = handled
            }
        } else {
            result = super.onTouchEvent(event)
        }
        return result

    }

    fun bindSignText(
        precise: Boolean,
        text: CharSequence?,
        selfProfile: Boolean,
        onEditSignClickListener: OnClickListener
    ) {
        // The listener is stored before the early return, so a repeated bind still replaces it.
        editClickListener = onEditSignClickListener

        // Equality compares content. A null text on a fresh view equals the null cache, so nothing
        // is bound.
        if (text == cachedText) return

        // The tag holds the latest text, so a deferred layout callback uses the last bind rather
        // than the one that registered it.
        tag = text

        if (selfProfile) {
            val ssb = SpannableStringBuilder()
            ssb.append(text)
            val start = ssb.length
            // The tail characters are covered by both spans below, which share the same range.
            ssb.append("[编辑]")
            ssb.setSpan(
                SignEditTailSpan(
                    SignEditTailDrawable(
                        false,
                        false,
                        false
                    ), this
                ), start, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            ssb.setSpan(
                ClickDelegate(onEditSignClickListener),
                start,
                ssb.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            setText(ssb)
        } else {
            if (precise) {
                setText(text)
            } else {
                // Measuring at zero width would wrap at zero, so it waits for the first layout
                // pass. The listener removes itself so it fires only once.
                if (width > 0) setCollapsibleText(text)
                else viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                        setCollapsibleText(tag as? CharSequence)
                    }

                })
            }
        }
    }

    private fun setCollapsibleText(newText: CharSequence?) {
        buildLayout(newText ?: "")
        // Example: text that wraps to 6 lines reports true and is clamped to 4. Text of 3 lines
        // reports false and leaves maxLines as it is. Null text is measured as empty.
        if ((layout?.lineCount ?: 0) > 4) {
            onTextExpandListener?.onExpandChanged(this, true)
            maxLines = 4
        } else onTextExpandListener?.onExpandChanged(this, false)
        // Set after maxLines so the view draws already clamped.
        text = newText
    }

    /**
     * expand is true when the text was clamped.
     */
    interface OnTextExpandListener {
        fun onExpandChanged(view: View, expand: Boolean)
    }

    companion object
}
