package com.talvetra.vchat.framework.util;

import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The y of the text baseline that centres a paint's text vertically in a rect.
 */
public class TextBaselineUtils {

    public static float getBaseline(Paint paint, Rect bounds) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // top is negative and bottom positive from the baseline. Example: top -30, bottom 8,
        // centerY 50 gives 50 - (-11) = 61.
        return bounds.centerY() - (fm.top + fm.bottom) / 2f;
    }

    public static float getTextBaseline(Paint paint, Rect bounds) {
        return getBaseline(paint, bounds);
    }

    public static float baselineOffset(Paint paint, Rect bounds) {
        return getBaseline(paint, bounds);
    }

    public static float getBaselineOffset(Paint paint, Rect bounds) {
        return getBaseline(paint, bounds);
    }
}
