package com.talvetra.vchat_banner.indicator;

import com.talvetra.vchat_banner.util.BannerUtil;

/**
 * @Description the default indicator dimens.
 */
public class IndicatorDimens {

    /**
     * the normal radius.
     */
    public static final int defaultRadius = (int) BannerUtil.dpToPx(5.0F);

    /**
     * the selected radius.
     */
    public static final int selectedRadius = (int) BannerUtil.dpToPx(7.0F);

    /**
     * the default indicator gap.
     */
    public static final int defaultGap = (int) BannerUtil.dpToPx(5.0F);

    /**
     * the default margin for the indicator padding.
     */
    public static final int defaultMargin = (int) BannerUtil.dpToPx(5.0F);

    /**
     * the stroke width.
     */
    public static final int defaultStrokeWidth = (int) BannerUtil.dpToPx(3.0F);

    /**
     * the default stroke gap.
     */
    public static final int defaultStrokeGap = (int) BannerUtil.dpToPx(3.0F);
}
