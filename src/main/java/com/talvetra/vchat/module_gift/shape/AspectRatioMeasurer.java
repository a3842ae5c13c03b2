/*
 * Computes a width and height that keep a fixed width-to-height ratio while fitting the measure
 * specs a view receives, for a custom view to call while measuring. measure or measureWithRatio
 * stores the pair in two nullable fields, and the getters read them back. A measuring call must
 * therefore come first, or the getters throw IllegalStateException.
 */
package com.talvetra.vchat.module_gift.shape;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 负责按固定宽高比进行尺寸测量的工具类。
 */
public class AspectRatioMeasurer {
    /**
     * Width divided by height: results are derived as width = height × ratio and height = width ÷
     * ratio.
     */
    private double aspectRatio;

    /**
     * Null until the first measuring call; afterwards it holds the last result.
     */
    private Integer measuredWidth = null;

    private Integer measuredHeight = null;

    public AspectRatioMeasurer(double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 测量
     */
    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, changeQuickRedirect, false, 31298, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Uses the ratio fixed at construction; measureWithRatio takes one per call and leaves the
        // stored ratio unchanged.
        this.measureWithRatio(widthMeasureSpec, heightMeasureSpec, this.aspectRatio);
    }

    /**
     * 测量
     */
    public void measureWithRatio(int widthMeasureSpec, int heightMeasureSpec, double ratio) {
        if (PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec, ratio}, this, changeQuickRedirect, false, 31299, new Class[]{Integer.TYPE, Integer.TYPE, Double.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        // Mode 0 is UNSPECIFIED, so its size becomes Integer.MAX_VALUE and any min() against it
        // picks the other bound.
        int widthSize = widthMode == 0 ? Integer.MAX_VALUE : View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = heightMode == 0 ? Integer.MAX_VALUE : View.MeasureSpec.getSize(heightMeasureSpec);
        // Both modes EXACTLY: the specs win and the ratio is ignored. One side exact: the other
        // side is capped by its own size, so the exact size may shrink; e.g. ratio 2.0, height
        // exactly 100 and width at most 150 gives width min(150, 200) = 150 and height 75. Neither
        // exact: the result is the largest box of that ratio inside both sizes.
        if (heightMode == 1073741824 && widthMode == 1073741824) {
            this.measuredWidth = widthSize;
            this.measuredHeight = heightSize;
        } else if (heightMode == 1073741824) {
            this.measuredWidth = (int)Math.min((double)widthSize, (double)heightSize * ratio);
            this.measuredHeight = (int)((double)this.measuredWidth / ratio);
        } else if (widthMode == 1073741824) {
            this.measuredHeight = (int)Math.min((double)heightSize, (double)widthSize / ratio);
            this.measuredWidth = (int)((double)this.measuredHeight * ratio);
        } else if ((double)widthSize > (double)heightSize * ratio) {
            this.measuredHeight = heightSize;
            this.measuredWidth = (int)((double)this.measuredHeight * ratio);
        } else {
            this.measuredWidth = widthSize;
            this.measuredHeight = (int)((double)this.measuredWidth / ratio);
        }
    }

    /**
     * 获取测量后的宽度
     */
    public int getMeasuredWidth() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31300, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        } else if (this.measuredWidth == null) {
            throw new IllegalStateException("You need to run measure() before trying to get measured dimensions");
        } else {
            return this.measuredWidth;
        }
    }

    /**
     * 获取测量后的高度
     */
    public int getMeasuredHeight() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31301, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        } else if (this.measuredHeight == null) {
            throw new IllegalStateException("You need to run measure() before trying to get measured dimensions");
        } else {
            return this.measuredHeight;
        }
    }
}
