package com.talvetra.vchat.bb.common.widget;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Draws its text with the given typeface (a null typeface leaves the text's own); the family name
 * is kept for TypefaceSpan only.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Measuring with the same typeface keeps layout widths in line with the drawn glyphs.
        apply(paint);
    }

    private void apply(Paint paint) {
        // A null typeface leaves the paint's typeface unchanged.
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
    }
}
