/*
 * Builds FrameLayout.LayoutParams from sizes given in dp, converting non-negative sizes to pixels
 * and passing negative layout constants through unchanged.
 */
package com.talvetra.vchat.framework.util;

import android.widget.FrameLayout;

/**
 * 布局工具
 */
public class LayoutUtils {

    /**
     * 负值（如 MATCH_PARENT、WRAP_CONTENT）原样返回，其余按 dp 转为像素
     */
    private static int toPixelSize(final float maybeDp) {
        // For example, MATCH_PARENT (-1) stays -1 and WRAP_CONTENT (-2) stays -2, while 0 goes
        // through the conversion.
        if (maybeDp < 0) {
            return (int) maybeDp;
        }
        // The cast truncates toward zero, so a fractional pixel result loses its fraction.
        return (int) DensityUtil.dpToPx(maybeDp);
    }

    public static FrameLayout.LayoutParams createLayoutParams(final int width, final int height, final int gravity) {
        return new FrameLayout.LayoutParams(toPixelSize(width), toPixelSize(height), gravity);
    }

    /**
     * 宽度为{@code maybeMatchParent}，高度为{@code scale}，均按 dp 转为像素
     *
     * @param maybeMatchParent 宽度
     * @return 布局
     */
    public static FrameLayout.LayoutParams createScaledLayoutParams(final int maybeMatchParent, final float scale) {
        // The float height passes through the same rule, so a negative value here is also kept as
        // a layout constant.
        return new FrameLayout.LayoutParams(toPixelSize(maybeMatchParent), toPixelSize(scale));
    }
}
