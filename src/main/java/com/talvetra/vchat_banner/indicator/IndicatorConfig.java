/*
 * Holds the drawing settings for a banner page indicator: mode, padding, gap, radii, colors and
 * stroke sizes. The size defaults come from IndicatorDimens, which converts dp to pixels through
 * BannerUtil.dpToPx and truncates to int. Every setter returns this, so settings can be chained in
 * one expression such as new IndicatorConfig().setGap(8).setRadius(4).
 */
package com.talvetra.vchat_banner.indicator;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * @Description the indicator config.
 */
public class IndicatorConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    // the indicator mode
    private int mode = 1;

    // the indicator padding
    private Padding padding;

    // the indicator gap
    private int gap = IndicatorDimens.defaultGap;

    // the indicator's radius
    private int radius = IndicatorDimens.defaultRadius;

    // the selected indicator's radius
    private int selectedRadius = IndicatorDimens.selectedRadius;

    // the normal color
    private int normalColor = 0x88ffffff;

    // the selected color
    private int selectedColor = 0x88000000;

    // the stroke gap(the gap between the stroke indicator)
    private int strokeGap = IndicatorDimens.defaultStrokeGap;

    // the stroke width
    private int strokeWidth = IndicatorDimens.defaultStrokeWidth;

    /**
     * No method of this class assigns it, so isAutoPlay returns true for every instance.
     */
    private boolean autoPlay = true;

    public IndicatorConfig setPadding(Padding padding) {
        // The Padding is stored by reference, and its fields are public, so later edits to that
        // object change this config.
        this.padding = padding;
        return this;
    }

    public IndicatorConfig setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        return this;
    }

    public IndicatorConfig setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        return this;
    }

    public IndicatorConfig setGap(int gap) {
        this.gap = gap;
        return this;
    }

    public IndicatorConfig setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public IndicatorConfig setSelectedRadius(int selectedRadius) {
        this.selectedRadius = selectedRadius;
        return this;
    }

    public IndicatorConfig setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public IndicatorConfig setStrokeGap(int strokeGap) {
        this.strokeGap = strokeGap;
        return this;
    }

    public IndicatorConfig setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    /**
     * A plain holder of four public pixel insets with no range checks; negative values are kept as
     * given.
     */
    public static class Padding {
        public int left;
        public int top;
        public int right;
        public int bottom;

        public Padding() {
            // Uses IndicatorDimens.defaultMargin, 5 dp converted to pixels, on all four sides.
            this(IndicatorDimens.defaultMargin);
        }

        public Padding(int margin) {
            // Copies one margin to all four sides, so new Padding(10) gives left, top, right and
            // bottom of 10.
            this(margin, margin, margin, margin);
        }

        public Padding(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

}
