/*
 * Hosts span helpers: a SpannableStringBuilder subclass marked Serializable and a TypefaceSpan
 * that draws and measures with a given Typeface, plus the platform line separator. Both span types
 * have private constructors, so only code in SpanUtils creates them.
 */
package com.talvetra.vchat.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;

/**
 * Description : SpanUtils
 */
public final class SpanUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static class SerializableSpannableStringBuilder extends SpannableStringBuilder implements Serializable {
        private static final long serialVersionUID = 4909567650765875771L;

        private SerializableSpannableStringBuilder() {
        }
    }

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    public static class CustomTypefaceSpan extends TypefaceSpan {
        public static ChangeQuickRedirect changeQuickRedirect;

        private final Typeface newType;

        /**
         * The empty family name is not used by the overridden methods, which set the stored
         * Typeface on the paint directly.
         */
        private CustomTypefaceSpan(final Typeface type) {
            super("");
            newType = type;
        }

        @Override
        public void updateDrawState(final TextPaint ds) {
            if (PatchProxy.proxy(new Object[]{ds}, this, changeQuickRedirect, false, 62750, new Class[]{TextPaint.class}, Void.TYPE).isSupported) {
                return;
            }
            apply(ds, newType);
        }

        /**
         * Applying the same typeface during measuring keeps measured widths matching the drawn
         * text.
         */
        @Override
        public void updateMeasureState(final TextPaint paint) {
            if (PatchProxy.proxy(new Object[]{paint}, this, changeQuickRedirect, false, 62751, new Class[]{TextPaint.class}, Void.TYPE).isSupported) {
                return;
            }
            apply(paint, newType);
        }

        private void apply(final Paint paint, final Typeface type) {
            if (PatchProxy.proxy(new Object[]{paint, type}, this, changeQuickRedirect, false, 62752, new Class[]{Paint.class, Typeface.class}, Void.TYPE).isSupported) {
                return;
            }
            final Typeface oldType = paint.getTypeface();
            final int oldStyle = oldType != null ? oldType.getStyle() : 0;
            // need holds styles the paint's current typeface has that the new one lacks, and these
            // are faked. Example: old BOLD|ITALIC (3) and new BOLD (1) give need 2, so only italic
            // is simulated with a -0.25 skew.
            final int need = oldStyle & ~type.getStyle();
            if ((need & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }
            if ((need & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }
            paint.getShader();
            paint.setTypeface(type);
        }
    }
}
